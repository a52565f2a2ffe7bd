/*
 * Tests workareas on branch /default/main. Admin, who may create workareas there, creates them
 * with or without an owner and group. Once the workarea is handed to jdoe, jdoe may rename it, set
 * its description and group, and delete it. The branch can list the workareas a user owns on it,
 * owns in sub-branches too, or reaches through a group. Workareas made here are not removed,
 * except in the first test, and each test uses names of its own. A repeated name would hit the
 * taken-name refusal the last test expects.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.query.CSConstraint;
import com.melvaza.cssdk.common.query.CSQuery;
import com.melvaza.cssdk.common.query.CSSelector;

/**
 * Workareas on the stand-in: made from an edition, renamed, deleted, their owner, group and
 * description, and the workareas a user owns or shares through a group (seeded: jdoe owns
 * /default/main/WORKAREA/jdoe with group editors, admin owns .../admin without group).
 */
public class WorkareaTest {

    /**
     * The branch every test works in.
     */
    private static final CSVPath MAIN = new CSVPath("/default/main");

    /**
     * Collects vpaths without the server part into a sorted set, so checks depend neither on
     * listing order nor on duplicates.
     */
    private static Set<String> paths(CSWorkarea[] was) throws CSException {
        Set<String> out = new TreeSet<String>();
        for (CSWorkarea w : was)
            out.add(w.getVPath().getPathNoServer().toString());
        return out;
    }

    @Test
    public void createsRenamesAndDeletesWorkareas() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        // Owner and group are looked up through admin's client and passed in; the last argument is
        // left null.
        CSWorkarea made = admin.getBranch(MAIN, true).createWorkarea("made", admin.getUser("jdoe", true), admin.getGroup("editors", true),
                "Made here", null);
        assertEquals("CORP\\jdoe", made.getOwner().getName());
        assertEquals("editors", made.getGroup().getName());
        assertEquals("Made here", made.getDescription());
        // The new workarea starts from the INITIAL edition and matches staging, so no differences
        // are found.
        assertEquals("INITIAL", made.getBaseEdition().getName());
        assertEquals(0, made.checkForDifferences(admin.getBranch(MAIN, true).getStaging(), 0));

        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        // Fetched again as jdoe, so the rename runs with the owner's rights.
        CSWorkarea mine = jdoe.getWorkarea(made.getVPath(), true);
        mine.rename("renamed");
        // The old path no longer resolves, and the lookup returns null rather than throwing.
        assertNull(jdoe.getWorkarea(new CSVPath("/default/main/WORKAREA/made"), true));
        CSWorkarea renamed = jdoe.getWorkarea(new CSVPath("/default/main/WORKAREA/renamed"), true);
        // Renaming keeps the description.
        assertEquals("Made here", renamed.getDescription());
        renamed.delete();
        assertNull(jdoe.getWorkarea(new CSVPath("/default/main/WORKAREA/renamed"), true));
    }

    @Test
    public void listsTheRootDirectoryAfterARename() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSWorkarea w = admin.getBranch(MAIN, true).createWorkarea("before", null, null, "", null);
        // The children are counted before the rename, so the listing afterwards can be compared
        // with it.
        int children = w.getRootDir().getChildren().length;
        w.rename("after");
        // The root directory's vpath follows the workarea's new name.
        assertEquals(w.getVPath(), w.getRootDir().getVPath());
        assertEquals(children, w.getRootDir().getChildren().length);
    }

    @Test
    public void setsOwnerGroupAndDescription() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSWorkarea w = admin.getBranch(MAIN, true).createWorkarea("handed", null, null, "", null);
        // With a null owner the creating user becomes owner. The name shows as "admin", without
        // the prefix jdoe's name carries, and no group is set.
        assertEquals("admin", w.getOwner().getName());
        assertNull(w.getGroup());
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        try {
            // Before ownership passes to jdoe, jdoe may not change the workarea.
            jdoe.getWorkarea(w.getVPath(), true).setDescription("not yet mine");
            fail("a description set by a user who may not change the workarea");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        // Once the workarea is handed to jdoe, jdoe's own client can set its description and
        // group.
        w.setOwner(admin.getUser("jdoe", true));
        CSWorkarea mine = jdoe.getWorkarea(w.getVPath(), true);
        mine.setDescription("mine now");
        mine.setGroup(admin.getGroup("editors", true));
        // Read back through admin's client, so the changes are shown to be visible to another
        // user.
        CSWorkarea read = admin.getWorkarea(w.getVPath(), true);
        assertEquals("CORP\\jdoe", read.getOwner().getName());
        assertEquals("editors", read.getGroup().getName());
        assertEquals("mine now", read.getDescription());
    }

    @Test
    public void listsTheWorkareasOfAUser() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSBranch main = admin.getBranch(MAIN, true);
        // "shared" is owned by admin and reaches jdoe only through group editors. "deep" is owned
        // by jdoe but sits in a sub-branch.
        main.createWorkarea("shared", null, admin.getGroup("editors", true), "", null);
        main.createSubBranch("below", null, null, "", null, 0).createWorkarea("deep", admin.getUser("jdoe", true), null, "", null);

        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        CSBranch b = jdoe.getBranch(MAIN, true);
        CSUser me = jdoe.getCurrentUser();
        // false limits the search to this branch. With true, sub-branches are searched as well,
        // which is why "deep" appears only in all.
        Set<String> owned = paths(b.getWorkareasOwnedByUser(me, false));
        Set<String> all = paths(b.getWorkareasOwnedByUser(me, true));
        // These are owned and group-shared workareas on this branch only. Admin's workarea, which
        // has no group, and the sub-branch workarea are absent.
        Set<String> shared = paths(b.getWorkareasForUser(me, false));
        assertTrue(owned.contains("/default/main/WORKAREA/jdoe") && !owned.contains("/default/main/WORKAREA/shared"));
        assertTrue(all.containsAll(owned) && all.contains("/default/main/below/WORKAREA/deep"));
        assertTrue(shared.containsAll(owned) && shared.contains("/default/main/WORKAREA/shared"));
        assertFalse(shared.contains("/default/main/WORKAREA/admin") || shared.contains("/default/main/below/WORKAREA/deep"));
        // "shared" counts as owned by admin, not by jdoe.
        assertTrue(paths(b.getWorkareasOwnedByUser(admin.getCurrentUser(), false)).contains("/default/main/WORKAREA/shared"));
        // The query selects name, vpath and canEdit with no constraint, and its string form is
        // passed to getWorkareas.
        String query = new CSQuery(new CSSelector(new String[] { "name", "vpath", "canEdit" }), (CSConstraint) null, null).toString();
        CSIterator it = b.getWorkareas(me, query, 0, -1);
        assertTrue(it.hasNext());
        // Every workarea the query returns must report itself writable for jdoe.
        while (it.hasNext())
            assertTrue(((CSWorkarea) it.next()).isWritable());
    }

    @Test
    public void listedWorkareasCarryTheirOwnWriteFlag() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        CSWorkarea[] owned = jdoe.getBranch(MAIN, true).getWorkareasOwnedByUser(jdoe.getCurrentUser(), false);
        assertTrue(paths(owned).contains("/default/main/WORKAREA/jdoe"));
        // Each workarea from the owned listing must carry a write flag of true for its owner.
        for (CSWorkarea w : owned)
            assertTrue(w.isWritable());
    }

    @Test
    public void refusesBadWorkareaChanges() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        try {
            // An existing workarea's name is refused with code 17, the same code the rename below
            // gets.
            admin.getBranch(MAIN, true).createWorkarea("jdoe", null, null, "", null);
            fail("a name taken");
        } catch (CSException e) {
            assertEquals(17, e.getErrorCode());
        }
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        try {
            // jdoe does not administer the branch, so even a workarea with every default is
            // refused.
            jdoe.getBranch(MAIN, true).createWorkarea("own", null, null, "", null);
            fail("a workarea made by a user who does not administer the branch");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            jdoe.getWorkarea(new CSVPath("/default/main/WORKAREA/admin"), true).delete();
            fail("another user's workarea deleted");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            // Renaming onto a taken name fails with the same code as creating one.
            jdoe.getWorkarea(new CSVPath("/default/main/WORKAREA/jdoe"), true).rename("admin");
            fail("renamed to a name taken");
        } catch (CSException e) {
            assertEquals(17, e.getErrorCode());
        }
    }
}
