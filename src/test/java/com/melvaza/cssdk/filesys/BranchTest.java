/*
 * Covers branch administration for an admin and a non-admin user: creating sub-branches with
 * owner, group, description, base edition and lock model, renaming and deleting them, changing
 * owner, group and description, and the changes that are refused. Each test logs in fresh and
 * works under /default/main; the paths helper turns branches into server-less vpath strings for
 * comparison. Ownership is what grants the non-admin user rights in these tests: after setOwner
 * the branch appears among that user's administrable branches and its description can be set.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSInvalidNameException;

/**
 * Branch administration on the stand-in: sub-branches made, renamed and deleted, their owner,
 * group and description; a branch is administered by masters, its owner and holders of "manage".
 */
public class BranchTest {

    private static final CSVPath MAIN = new CSVPath("/default/main");

    /**
     * getPathNoServer drops any //server prefix, so results compare with plain strings such as
     * "/default/main/dev".
     */
    private static List<String> paths(CSBranch[] branches) throws CSException {
        List<String> out = new ArrayList<String>();
        for (CSBranch b : branches)
            out.add(b.getVPath().getPathNoServer().toString());
        return out;
    }

    @Test
    public void createsRenamesAndDeletesSubBranches() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSBranch main = admin.getBranch(MAIN, true);
        // The base edition is main's first edition from getEditions(true, false, -1), and the lock
        // model 2 is read back unchanged at the next lines.
        CSBranch dev = main.createSubBranch("dev", admin.getUser("jdoe", true), admin.getGroup("editors", true), "Development",
                main.getEditions(true, false, -1)[0], 2);
        assertEquals("Development", dev.getDescription());
        assertEquals(2, dev.getBranchLockModel());
        // The owner was looked up by bare user name but its name comes back with a domain prefix.
        assertEquals("CORP\\jdoe", dev.getOwner().getName());
        assertEquals("editors", dev.getGroup().getName());
        assertEquals("INITIAL", dev.getBaseEdition().getName());
        assertTrue(paths(main.getSubBranches()).contains("/default/main/dev"));

        // After the rename the old vpath looks up as null rather than throwing, and the
        // description moves with the branch.
        dev.rename("devel");
        assertNull(admin.getBranch(new CSVPath("/default/main/dev"), true));
        CSBranch devel = admin.getBranch(new CSVPath("/default/main/devel"), true);
        assertEquals("Development", devel.getDescription());
        // A null owner, group and base edition, an empty description and lock model 0 are all
        // accepted.
        devel.createSubBranch("feature", null, null, "", null, 0);
        assertEquals("[/default/main/devel/feature]", paths(devel.getSubBranches()).toString());

        // Deleting devel also removes its sub-branch feature, as the null lookup at the next lines
        // shows.
        devel.delete();
        assertNull(admin.getBranch(new CSVPath("/default/main/devel"), true));
        assertNull(admin.getBranch(new CSVPath("/default/main/devel/feature"), true));
        assertFalse(paths(main.getSubBranches()).contains("/default/main/devel"));
    }

    @Test
    public void setsOwnerGroupAndDescription() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        // With no owner given, the creating admin becomes the owner and the group stays null.
        CSBranch b = admin.getBranch(MAIN, true).createSubBranch("attrs", null, null, "First", null, 0);
        assertEquals("admin", b.getOwner().getName());
        assertNull(b.getGroup());
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        // Before the owner change, the non-admin user administers no branch at all.
        assertEquals("[]", paths(jdoe.getCurrentUser().getAdministrableBranches()).toString());

        b.setOwner(admin.getUser("jdoe", true));
        b.setGroup(admin.getGroup("editors", true));
        // Fetched through the non-admin client, so setDescription runs with that user's rights;
        // the admin client sees the new text at the later assertion.
        CSBranch mine = jdoe.getBranch(b.getVPath(), true);
        mine.setDescription("Second");
        assertEquals("CORP\\jdoe", mine.getOwner().getName());
        assertEquals("editors", mine.getGroup().getName());
        assertEquals("Second", admin.getBranch(b.getVPath(), true).getDescription());
        assertEquals("[/default/main/attrs]", paths(jdoe.getCurrentUser().getAdministrableBranches()).toString());
        // A null group clears the group, seen afterwards through the admin client.
        mine.setGroup(null);
        assertNull(admin.getBranch(b.getVPath(), true).getGroup());
    }

    @Test
    public void refusesBadBranchChanges() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSBranch main = admin.getBranch(MAIN, true);
        // The first creation succeeds, so the second one with the same name collides.
        main.createSubBranch("taken", null, null, "", null, 0);
        try {
            main.createSubBranch("taken", null, null, "", null, 0);
            fail("a name taken");
        } catch (CSObjectAlreadyExistsException e) {
            assertEquals(17, e.getErrorCode());
        }
        try {
            // A name containing a slash is refused with code 2100.
            main.createSubBranch("a/b", null, null, "", null, 0);
            fail("a bad name");
        } catch (CSInvalidNameException e) {
            assertEquals(2100, e.getErrorCode());
        }
        // The edition belongs to branch other and is renamed to a name main's editions lack, so
        // passing it as the base of a sub-branch of main fails with CSInvalidBaseEditionException.
        CSEdition elsewhere = main.createSubBranch("other", null, null, "", null, 0).getEditions(true, false, -1)[0];
        elsewhere.rename("ONLYHERE");
        try {
            main.createSubBranch("nobase", null, null, "", elsewhere, 0);
            fail("no such base edition");
        } catch (CSInvalidBaseEditionException e) {
            assertEquals(2003, e.getErrorCode());
        }
        // The non-admin user neither owns main nor was given rights on it, so both the sub-branch
        // and the description change at the next steps are refused with code 13.
        CSBranch jdoeMain = TestClients.login("jdoe", "jdoe").getBranch(MAIN, true);
        try {
            jdoeMain.createSubBranch("jdoe", null, null, "", null, 0);
            fail("a sub-branch made by a user who does not administer the branch");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            jdoeMain.setDescription("not mine");
            fail("a description set by a user who does not administer the branch");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            // ".." as a new name is refused with the same code as the slash name above.
            admin.getBranch(new CSVPath("/default/main/taken"), true).rename("..");
            fail("a bad new name");
        } catch (CSInvalidNameException e) {
            assertEquals(2100, e.getErrorCode());
        }
    }
}
