/*
 * Tests users through clients logged in with TestClients. One test reads users and their group
 * membership, one has admin create, change and delete a user, and one checks which changes the
 * non-master jdoe may make. Each change is confirmed by looking the user up again. Each refused
 * action is confirmed by its exception type and error code.
 */
package com.melvaza.cssdk.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSNameValuePair;

/**
 * Users: looking them up, their attributes, properties and groups, and deleting them.
 */
public class UserTest {

    @Test
    public void looksUpUsersAndTheirGroups() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        CSUser me = client.getCurrentUser();
        assertEquals("jdoe", me.getShortName());
        assertFalse(me.isMaster());
        assertTrue(client.getUser("admin", true).isMaster());
        // An unknown user name yields null rather than an exception.
        assertNull(client.getUser("nobody", true));
        assertEquals(Arrays.asList("editors"), TestClients.names(me.getParentGroups(false)));
        // With the flag set to true, iwui still has no parent groups, so the result is empty.
        assertEquals(Arrays.asList(), TestClients.names(client.getUser("iwui", false).getParentGroups(true)));
    }

    @Test
    public void changesAttributesAndPropertiesAndDeletes() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        // The user is created with password pw; the test later reads Tester back as the
        // description and TS_NON_OS_USER as the kind.
        CSUser kim = admin.getPrincipalManager().createTSUser("kim", CSUser.TS_NON_OS_USER, "pw", "Kim", "Tester", "kim@example.com",
                CSUser.PREFERRED_UI_NONE, false);
        kim.setFullName("Kim Lee");
        kim.setEmailAddress("kl@example.com");
        kim.setMaster(true);
        // A fresh lookup is used so the asserted values are the ones stored, not just those kept
        // in the kim object.
        CSUser read = admin.getUser("kim", true);
        assertEquals("Kim Lee", read.getFullName());
        assertEquals("kl@example.com", read.getEmailAddress());
        assertEquals("Tester", read.getDescription());
        assertTrue(read.isMaster());
        assertEquals(CSUser.TS_NON_OS_USER, read.getKind());

        // After setting team and desk and removing desk, asking for both names returns one pair
        // only: a missing property is left out, not returned empty.
        kim.setProperties(new CSNameValuePair[] { new CSNameValuePair("team", "web"), new CSNameValuePair("desk", "4") });
        kim.removeProperties(new String[] { "desk" });
        CSNameValuePair[] props = kim.getProperties(new String[] { "team", "desk" });
        assertEquals(1, props.length);
        assertEquals("web", props[0].getValue());

        // Login with the password given at creation works until the user is deleted. Afterwards
        // getUser returns null and login fails with CSAuthenticationException code 2419.
        assertEquals("kim", TestClients.login("kim", "pw").getCurrentUser().getName());
        kim.delete();
        assertNull(admin.getUser("kim", true));
        try {
            TestClients.login("kim", "pw");
            fail("a deleted user");
        } catch (CSAuthenticationException e) {
            assertEquals(2419, e.getErrorCode());
        }
    }

    @Test
    public void letsUsersChangeOnlyWhatTheyMay() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        CSUser me = client.getCurrentUser();
        CSUser admin = client.getUser("admin", false);
        // The test expects 27 for jdoe's own editable attributes and 0 for those of admin.
        assertEquals(27, me.getEditableAttributesOfUser());
        assertEquals(0, admin.getEditableAttributesOfUser());
        // jdoe may change its own description, but promoting itself, reading another user's
        // properties and deleting another user each throw CSAuthorizationException with code 13.
        me.setDescription("Writes the news");
        assertEquals("Writes the news", client.getUser("jdoe", true).getDescription());
        try {
            me.setMaster(true);
            fail("a user making itself a master");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            admin.getProperties(new String[] { "team" });
            fail("the properties of another user");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            admin.delete();
            fail("a user deleted by a non-master");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
    }
}
