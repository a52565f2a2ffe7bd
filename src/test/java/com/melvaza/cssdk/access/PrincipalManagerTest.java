/*
 * Checks the principal manager from both a plain user's and the admin client: listing and wildcard
 * search over users and groups, single and batch user creation with per-entry errors, and the
 * recent-users list with its access times.
 */
package com.melvaza.cssdk.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSErrorRecord;

/**
 * The principal manager: listing and searching users and groups, creating users, recent users.
 */
public class PrincipalManagerTest {

    @Test
    public void listsAndSearchesUsersAndGroups() throws Exception {
        CSPrincipalManager pm = TestClients.login("jdoe", "jdoe").getPrincipalManager();
        // subList(0, 4) pins only the head of the list, so further users after system do not
        // affect the check.
        assertEquals(Arrays.asList("admin", "iwui", "CORP\\jdoe", "system"), TestClients.names(pm.getAllTSUsers()).subList(0, 4));
        assertEquals(Arrays.asList("editors"), TestClients.names(pm.getAllTSGroups()));
        assertEquals(Arrays.asList("CORP\\jdoe"), TestClients.names(pm.searchUsers(CSUser.TS_USER, "jd*", 0, -1)));
        // The last two arguments are start index and count: from admin, iwui, jdoe, system,
        // starting at 1 and taking 2 yields iwui and jdoe, while -1 returns every match.
        assertEquals(Arrays.asList("iwui", "CORP\\jdoe"), TestClients.names(pm.searchUsers(CSUser.TS_USER, "*", 1, 2)));
        assertEquals(Arrays.asList(), TestClients.names(pm.searchUsers(CSUser.TS_NON_OS_USER, "*", 0, -1)));
        assertEquals(Arrays.asList("editors"), TestClients.names(pm.searchGroups(0, "ed?tors", 0, -1)));
        // admin is a user, not a group, so the group search finds nothing.
        assertEquals(Arrays.asList(), TestClients.names(pm.searchGroups(0, "admin*", 0, -1)));
    }

    @Test
    public void createsUsersOneByOneAndInABatch() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSPrincipalManager pm = admin.getPrincipalManager();
        pm.createTSUser("lee", CSUser.TS_OS_USER, "pw", "Lee", null, null, null, false);
        assertEquals("Lee", admin.getUser("lee", true).getFullName());
        List<CSNewUser> batch = new ArrayList<CSNewUser>();
        // i runs from 0 to 100 inclusive, giving 101 new users u000 to u100, and the zero padding
        // makes their name order match their numbers.
        for (int i = 0; i <= 100; i++)
            batch.add(pm.makeCSNewUser(String.format("u%03d", i), "User " + i, null, null, null, false, CSUser.TS_OS_USER, null));
        batch.add(pm.makeCSNewUser("lee", "Lee again", null, null, null, false, CSUser.TS_OS_USER, null));
        // The batch reports only the entries that failed: the duplicate lee is refused with code
        // 17 while all 101 others are still created.
        CSErrorRecord[] errors = pm.createTSUsers(batch.toArray(new CSNewUser[batch.size()]));
        assertEquals(1, errors.length);
        assertEquals("lee", errors[0].getName());
        assertEquals(17, errors[0].getErrorCode());
        List<String> found = TestClients.names(pm.searchUsers(CSUser.TS_USER, "u*", 0, -1));
        assertEquals(101, found.size());
        assertEquals("u100", found.get(100));
        assertEquals("User 7", admin.getUser("u007", true).getFullName());
        try {
            TestClients.login("jdoe", "jdoe").getPrincipalManager().createTSUser("ann", CSUser.TS_OS_USER, "pw", null, null, null, null, false);
            fail("a user created by a non-master");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
    }

    @Test
    public void tellsRecentUsersAndWhoMayChangeAttributes() throws Exception {
        long start = System.currentTimeMillis();
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        // The pause gives admin's login a later access time than jdoe's, so the order of the
        // recent list is fixed.
        Thread.sleep(5);
        CSClient admin = TestClients.login("admin", "admin");
        List<String> recent = new ArrayList<String>();
        for (CSRecentUser r : jdoe.getPrincipalManager().getRecentUsers()) {
            recent.add(r.getUser().getName());
            assertTrue(r.getLastAccessTime().getTime() >= start);
        }
        // The most recent login, admin, comes first even though jdoe's client asks.
        assertEquals("admin", recent.get(0));
        assertTrue(recent.indexOf("admin") < recent.indexOf("CORP\\jdoe"));
        assertFalse(recent.contains("system"));
        assertTrue(admin.getPrincipalManager().canModifyUserAttributes());
        assertFalse(jdoe.getPrincipalManager().canModifyUserAttributes());
    }
}
