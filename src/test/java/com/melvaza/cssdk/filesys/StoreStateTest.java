/*
 * Checks that a master login can freeze the store for a number of seconds, during which workarea
 * changes fail, and then thaw it. It also checks that a master can deactivate the store, so its
 * branches no longer resolve while the store stays listed under the root, and then activate it
 * again by name. Users who are not masters are refused both thaw and activate. Each test ends with
 * /default active and unfrozen, as it began.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSObjectNotFoundException;

/** The state of the stand-in's store /default: frozen and thawed, deactivated and activated (masters only). */
public class StoreStateTest {

    /**
     * The one seeded store both tests act on.
     */
    private static final CSVPath STORE = new CSVPath("/default");

    @Test
    public void freezesAndThaws() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSStore store = admin.getStore(STORE, true);
        // State 0 with no expiration is the unfrozen starting point, so the store must not be left
        // frozen before this runs.
        assertEquals(0, store.getState());
        assertNull(store.getFreezeExpiration());
        // Read before freezing, so the expiration can be bounded from below.
        long before = System.currentTimeMillis();
        store.freeze(600);
        assertEquals(1, store.getState());
        long until = store.getFreezeExpiration().getTime();
        // freeze takes seconds, so 600 means 600000 ms. The lower bound is eased to 599000 ms,
        // which lets an expiration up to a second short of before+600000 still pass.
        assertTrue(until >= before + 599000 && until <= System.currentTimeMillis() + 600000);

        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        try {
            // A fresh lookup through another user's client shows that the freeze belongs to the
            // store, not to admin's object.
            jdoe.getWorkarea(new CSVPath("/default/main/WORKAREA/jdoe"), true).setDescription("while frozen");
            fail("a workarea changed in a frozen store");
        } catch (CSReadOnlyFileSystemException e) {
            assertEquals(30, e.getErrorCode());
        }
        try {
            // jdoe can still fetch the store, so the refusal comes from thaw itself.
            jdoe.getStore(STORE, true).thaw();
            fail("a store thawed by a user who is no master");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        store.thaw();
        assertEquals(0, store.getState());
        assertNull(store.getFreezeExpiration());
        // This succeeds only because the thaw above took effect; otherwise it would throw as
        // before.
        jdoe.getWorkarea(new CSVPath("/default/main/WORKAREA/jdoe"), true).setDescription("thawed");
    }

    @Test
    public void deactivatesAndActivates() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        admin.getStore(STORE, true).deactivate();
        // While the store is deactivated, a branch lookup yields null instead of throwing.
        assertNull(admin.getBranch(new CSVPath("/default/main"), true));
        // The deactivated store stays listed under the root, here as the first entry.
        assertEquals("default", admin.getRoot().getStores()[0].getName());
        try {
            TestClients.login("jdoe", "jdoe").getRoot().activateStore("default");
            fail("a store activated by a user who is no master");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        CSStore active = admin.getRoot().activateStore("default");
        // Activation returns the store object, carrying its storage location.
        assertEquals("/iwstores/default", active.getStoragePath());
        assertNotNull(admin.getBranch(new CSVPath("/default/main"), true));
        try {
            // Even for a master, an unknown name fails with a not-found error rather than an
            // authorisation one.
            admin.getRoot().activateStore("nostore");
            fail("an unknown store activated");
        } catch (CSObjectNotFoundException e) {
            assertEquals(2, e.getErrorCode());
        }
    }
}
