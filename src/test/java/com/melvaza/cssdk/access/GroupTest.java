/*
 * Drives groups end to end through logged-in clients: the admin client creates groups with its
 * principal manager, changes them through the returned handles, then re-reads them by name to see
 * what the server kept. The last test checks that each refused change throws its own exception
 * type and error code and leaves no trace.
 */
package com.melvaza.cssdk.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.filesys.CSObjectAlreadyExistsException;

/**
 * Groups: creating them, their users, sub-groups and administrators, description, member count,
 * and deleting them.
 */
public class GroupTest {

    @Test
    public void createsChangesCountsAndDeletesAGroup() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSPrincipalManager pm = admin.getPrincipalManager();
        // With false, getUser returns a handle even for an unknown name, and the error shows up
        // only in the call that uses it, as with nobody in the last test.
        CSUser jdoe = admin.getUser("jdoe", false), iwui = admin.getUser("iwui", false);
        // After the name come users, sub-groups, administrators, full name and description, as the
        // reads below and the alpha and beta groups show.
        CSGroup web = pm.createTSGroup("web", new CSUser[] { jdoe }, null, null, "Web team", "Runs the site");
        CSGroup ops = pm.createTSGroup("ops", new CSUser[] { iwui, jdoe }, null, null, "Operations", null);
        web.addGroups(new CSGroup[] { ops });
        web.addUsers(new CSUser[] { admin.getCurrentUser() });
        // jdoe leaves web as a direct member but stays in ops, so the nested lists below still
        // reach that user through the sub-group.
        web.removeUsers(new CSUser[] { jdoe });
        web.addAdministrators(new CSUser[] { iwui });
        web.setDescription("Runs the web site");

        CSGroup read = admin.getGroup("web", true);
        assertEquals("Web team", read.getFullName());
        assertEquals("Runs the web site", read.getDescription());
        assertEquals(Arrays.asList("admin"), TestClients.names(read.getUsers(false)));
        // The nested list gives the users of ops first, in the order ops holds them, and then
        // web's own user admin.
        assertEquals(Arrays.asList("iwui", "CORP\\jdoe", "admin"), TestClients.names(read.getUsers(true)));
        assertEquals(Arrays.asList("ops"), TestClients.names(read.getGroups(false)));
        assertEquals(Arrays.asList("iwui"), TestClients.names(read.getAdministrators()));
        assertEquals(Arrays.asList("web"), TestClients.names(ops.getParentGroups(false)));
        assertEquals(Arrays.asList("editors", "ops"), TestClients.names(jdoe.getParentGroups(false)));
        assertEquals(Arrays.asList("editors", "web", "ops"), TestClients.names(jdoe.getParentGroups(true)));
        assertEquals(Arrays.asList("web"), TestClients.names(iwui.getAdministrableGroups()));
        // The numbers show what the flags add: admin alone is 1 direct user, and the sub-group ops
        // makes the plain count 2. The nested users iwui, jdoe and admin make 3, and counting ops
        // too gives 4.
        assertEquals(2, read.getMemberCount());
        assertEquals(1, read.getMemberCount(false, false));
        assertEquals(3, read.getMemberCount(true, false));
        assertEquals(4, read.getMemberCount(true, true));

        web.delete();
        assertNull(admin.getGroup("web", true));
        assertEquals(Arrays.asList(), TestClients.names(ops.getParentGroups(false)));
    }

    @Test
    public void findsAGroupInAHashSetByItsServerQualifiedName() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        CSGroup bare = c.getGroup("editors", false), qualified = c.getGroup("localhost\\EDITORS", false);
        assertEquals(bare, qualified);
        // The set lookup works only if hashCode agrees with equals, so the server-qualified,
        // upper-case name must hash like the bare one.
        assertTrue(new HashSet<CSGroup>(Arrays.asList(bare)).contains(qualified));
    }

    @Test
    public void keepsGroupsConsistentAndGuarded() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSPrincipalManager pm = admin.getPrincipalManager();
        CSGroup alpha = pm.createTSGroup("alpha", null, null, new CSUser[] { admin.getUser("jdoe", false) }, null, null);
        CSGroup beta = pm.createTSGroup("beta", null, new CSGroup[] { alpha }, null, null, null);
        // beta already holds alpha, so adding beta to alpha would form a cycle, which the server
        // refuses.
        try {
            alpha.addGroups(new CSGroup[] { beta });
            fail("a group inside itself");
        } catch (CSException e) {
            assertEquals(22, e.getErrorCode());
        }
        try {
            beta.addGroups(new CSGroup[] { alpha });
            fail("a sub-group added twice");
        } catch (CSObjectAlreadyExistsException e) {
            assertEquals(17, e.getErrorCode());
        }
        try {
            alpha.removeUsers(new CSUser[] { admin.getCurrentUser() });
            fail("removing a user that is not a member");
        } catch (CSObjectNotFoundException e) {
            assertEquals(920, e.getErrorCode());
        }

        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        jdoe.getGroup("alpha", false).addUsers(new CSUser[] { jdoe.getUser("iwui", false) });
        assertEquals(Arrays.asList("iwui"), TestClients.names(jdoe.getGroup("alpha", false).getUsers(false)));
        try {
            // Administering alpha, which sits inside beta, gives jdoe no right to change beta
            // itself.
            jdoe.getGroup("beta", false).addUsers(new CSUser[] { jdoe.getUser("iwui", false) });
            fail("a change by a user who does not administer the group");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            jdoe.getPrincipalManager().createTSGroup("gamma", null, null, null, null, null);
            fail("a group created by a non-master");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            pm.createTSGroup("delta", new CSUser[] { admin.getUser("nobody", false) }, null, null, null, null);
            fail("a group with an unknown user");
        } catch (CSInvalidUserException e) {
            assertEquals(925, e.getErrorCode());
        }
        // The refused create leaves no partly made group named delta.
        assertNull(admin.getGroup("delta", true));
    }
}
