/*
 * Tests permission entries, roles, operations and the inherit flag of nodes. One test adds entries
 * as the admin and checks that duplicates and changes by a non-master are refused. It then removes
 * what it added, so the branch again holds only its seeded entry. The other tests read entries for
 * a node alone or with what it inherits, ask whether an operation is permitted, and read roles,
 * delegable roles and permitted operations. The last one turns inheritance off and restores it in
 * a finally block. Helpers flatten results into sorted sets, so assertions compare content
 * regardless of order.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;

/**
 * Permission entries, roles, operations and the inherit flag of nodes, on the
 * stand-in's seeded entries: group editors is author on /default/main, jdoe is reviewer on
 * /default; author holds read, edit, lock, submit and is delegable; reviewer holds read.
 */
public class PermissionTest {

    private static CSVPath v(String p) {
        return new CSVPath(p);
    }

    /** Each object's vpath without server, then its entries as principal:role:kind. */
    private static Set<String> describe(CSPermissionInfo[] infos) throws CSException {
        Set<String> out = new TreeSet<String>();
        // A null array is treated as empty, giving an empty set.
        for (CSPermissionInfo i : infos == null ? new CSPermissionInfo[0] : infos) {
            // Strips a leading "//server" part, so "//h/default/main" becomes "/default/main".
            String path = i.getVPath().toString().replaceFirst("^//[^/]*", "");
            out.add(path);
            for (CSPermissionEntry e : i.getPermissionEntries())
                out.add(path + " " + e.getPrincipalName() + ":" + e.getRole().getName() + ":" + e.getKind());
        }
        return out;
    }

    private static Set<String> names(CSRole[] roles) throws CSException {
        Set<String> out = new TreeSet<String>();
        // A null roles array yields an empty set, so it compares equal to set().
        for (CSRole r : roles == null ? new CSRole[0] : roles)
            out.add(r.getName());
        return out;
    }

    private static Set<String> set(String... s) {
        return new TreeSet<String>(Arrays.asList(s));
    }

    @Test
    public void addsAndRemovesPermissionEntries() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSNode branch = admin.getBranch(v("/default/main"), false);
        branch.addPermissionEntry(admin.getRole("reviewer", false), admin.getGroup("editors", false), 1);
        branch.addPermissionEntry(admin.getRole("author", false), admin.getUser("admin", false), 0);
        // The seeded editors:author:1 entry appears beside the two added.
        assertEquals(set("/default/main", "/default/main editors:author:1", "/default/main editors:reviewer:1", "/default/main admin:author:0"),
                describe(branch.getPermissionInfo(false, false)));
        try {
            // An entry with the same role, principal and kind a second time raises code 17.
            branch.addPermissionEntry(admin.getRole("reviewer", false), admin.getGroup("editors", false), 1);
            fail("the same entry twice");
        } catch (CSException e) {
            assertEquals(17, e.getErrorCode());
        }
        // Keeps only entries whose role is author and whose kind is not 0, which is the seeded
        // editors:author:1; the reviewer entry and admin:author:0 are removed.
        for (CSPermissionEntry e : branch.getPermissionInfo(false, false)[0].getPermissionEntries())
            if (!e.getRole().getName().equals("author") || e.getKind() == 0)
                branch.removePermissionEntry(e);
        assertEquals(set("/default/main", "/default/main editors:author:1"), describe(branch.getPermissionInfo(false, false)));
        try {
            // The test user is not a master, so changing entries is refused with code 13.
            TestClients.login("jdoe", "jdoe").getBranch(v("/default/main"), false)
                    .addPermissionEntry(admin.getRole("author", false), admin.getUser("jdoe", false), 1);
            fail("entries changed by a user who is no master");
        } catch (CSException e) {
            assertEquals(13, e.getErrorCode());
        }
    }

    @Test
    public void readsPermissionInfoOfTheNodeAndInherited() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        // With (true, false) the store yields only its own entries; with (false, true) on the
        // branch the entries of /default are added.
        assertEquals(set("/default", "/default CORP\\jdoe:reviewer:1"), describe(jdoe.getStore(v("/default"), false).getPermissionInfo(true, false)));
        assertEquals(set("/default/main", "/default/main editors:author:1", "/default", "/default CORP\\jdoe:reviewer:1"),
                describe(jdoe.getBranch(v("/default/main"), false).getPermissionInfo(false, true)));
        // every entry under a vpath that concerns a user (here through the group editors)
        assertEquals(set("/default/main", "/default/main editors:author:1"),
                describe(jdoe.getRoot().getAllPermissionInfo(jdoe.getUser("jdoe", false), v("/default/main"))));
        // A null user and null vpath return every node that carries entries.
        assertEquals(set("/default", "/default CORP\\jdoe:reviewer:1", "/default/main", "/default/main editors:author:1"),
                describe(jdoe.getRoot().getAllPermissionInfo(null, null)));
        try {
            // The unknown branch fails with code 2; the try covers both the lookup and the read.
            jdoe.getBranch(v("/default/nobranch"), false).getPermissionInfo(true, false);
            fail("an unknown vpath");
        } catch (CSException e) {
            assertEquals(2, e.getErrorCode());
        }
    }

    @Test
    public void tellsWhetherAnOperationIsPermitted() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        CSOperation edit = jdoe.getOperation("edit", false);
        // At /default the test user is only reviewer, which grants read but not edit.
        assertFalse(jdoe.getStore(v("/default"), false).isPermitted(edit));
        assertTrue(jdoe.getStore(v("/default"), false).isPermitted(jdoe.getOperation("read", false)));
        // At /default/main the author role, held through the group editors, grants edit.
        assertTrue(jdoe.getBranch(v("/default/main"), false).isPermitted(edit));
        assertTrue(jdoe.getWorkarea(v("/default/main/WORKAREA/jdoe"), false).isPermittedOnTask(edit, 1));
        try {
            // An unknown operation fails with code 5029, whether at getOperation or at
            // isPermitted.
            jdoe.getStore(v("/default"), false).isPermitted(jdoe.getOperation("fly", false));
            fail("an unknown operation");
        } catch (CSException e) {
            assertEquals(5029, e.getErrorCode());
        }
    }

    @Test
    public void readsRolesOfAUserOnANode() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        // On the branch the roles combine author, held through editors, and reviewer, inherited
        // from /default.
        assertEquals(set("author", "reviewer"), names(jdoe.getBranch(v("/default/main"), false).getRoles(jdoe.getUser("jdoe", false))));
        assertEquals(set("reviewer"), names(jdoe.getStore(v("/default"), false).getRoles(jdoe.getUser("jdoe", false))));
        // roles anywhere, and on a workarea (asked of its branch)
        assertEquals(set("author", "reviewer"), names(jdoe.getUser("jdoe", false).getRoles(null)));
        assertEquals(set("author", "reviewer"),
                names(jdoe.getUser("jdoe", false).getRoles(jdoe.getWorkarea(v("/default/main/WORKAREA/admin"), false))));
    }

    @Test
    public void readsDelegableRoles() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        // Of the test user's two roles only author is delegable.
        assertEquals(set("author"), names(jdoe.getBranch(v("/default/main"), false).getDelegableRoles(jdoe.getUser("jdoe", false))));
        // With no delegable role the result is null, not an empty array.
        assertNull(jdoe.getStore(v("/default"), false).getDelegableRoles(jdoe.getUser("jdoe", false)));
        assertEquals(set("administrator", "author", "reviewer"),
                names(jdoe.getStore(v("/default"), false).getDelegableRoles(jdoe.getUser("admin", false))));
    }

    @Test
    public void readsPermittedOperations() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        Set<String> ops = new TreeSet<String>();
        for (CSOperation o : jdoe.getRoot().getPermittedOperations(jdoe.getUser("jdoe", false)))
            ops.add(o.getName());
        // The union of author's operations and reviewer's read; read appears once because the set
        // removes duplicates.
        assertEquals(set("edit", "lock", "read", "submit"), ops);
        assertEquals(5, jdoe.getRoot().getPermittedOperations(jdoe.getUser("admin", false)).length);
    }

    @Test
    public void inheritanceChangesWhatIsInherited() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        CSNode branch = admin.getBranch(v("/default/main"), false);
        assertTrue(branch.isPermissionsInherited());
        // With inheritance off, the entries and roles from /default drop out of what the branch
        // reports.
        branch.setPermissionsInherited(false);
        try {
            assertFalse(branch.isPermissionsInherited());
            assertEquals(set("/default/main", "/default/main editors:author:1"),
                    describe(jdoe.getBranch(v("/default/main"), false).getPermissionInfo(false, true)));
            assertEquals(set("author"), names(jdoe.getBranch(v("/default/main"), false).getRoles(jdoe.getUser("jdoe", false))));
        } finally {
            // Restored in finally, so other tests still see the inherited reviewer role even if an
            // assertion above fails.
            branch.setPermissionsInherited(true);
        }
        // With inheritance back on, reviewer returns.
        assertEquals(set("author", "reviewer"), names(jdoe.getBranch(v("/default/main"), false).getRoles(jdoe.getUser("jdoe", false))));
    }
}
