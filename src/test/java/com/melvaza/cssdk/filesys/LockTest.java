/*
 * Tests file locks. The first test locks one file, reads its comment, owner and area, and checks
 * the errors raised on a second lock and on a second unlock. The second test locks a batch with a
 * status for each path. It lists locked files for a workarea, a directory and a branch, and
 * through a query. It then shows that the admin's workarea on the same branch cannot lock
 * index.html until the test user's workarea unlocks it. The paths helper reduces files to sorted
 * area-relative paths, so the comparisons do not depend on the order returned.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.query.CSConstraint;
import com.melvaza.cssdk.common.query.CSQuery;
import com.melvaza.cssdk.common.query.CSSelector;

/**
 * Locks on the stand-in: files locked and unlocked one at a time and in batches, the locked files
 * of a workarea, a directory and a branch; a lock is held for the whole branch, so locking a file
 * already locked (here or in another workarea) is refused.
 */
public class LockTest {

    private static final String WA = "/default/main/WORKAREA/jdoe/";

    /**
     * TreeSet sorts and removes duplicates, so the expected strings are alphabetical.
     */
    private static Set<String> paths(CSFile[] files) throws CSException {
        Set<String> out = new TreeSet<String>();
        for (CSFile f : files)
            out.add(f.getVPath().getAreaRelativePath().toString());
        return out;
    }

    private static CSPathCommentPair pair(String path, String comment) {
        return new CSPathCommentPair(new CSAreaRelativePath(path), comment);
    }

    @Test
    public void locksAndUnlocksOneFile() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        CSWorkarea wa = c.getWorkarea(new CSVPath(WA), true);
        CSFile f = wa.createSimpleFile(new CSAreaRelativePath("one.txt"));
        f.lock("mine now");
        // Fetched again so the lock state comes from the stored file.
        f = c.getFile(f.getVPath());
        assertTrue(f.isLocked());
        assertEquals("mine now", f.getLockComment());
        // The owner name is domain-qualified, while the lock area name is the plain workarea name.
        assertEquals("CORP\\jdoe", f.getLockOwner().getName());
        assertEquals("jdoe", f.getLockAreaName());
        try {
            // Locking again fails with code 5031, even when the same user holds the lock.
            f.lock("again");
            fail("a locked file locked again");
        } catch (CSFileAlreadyLockedException e) {
            assertEquals(5031, e.getErrorCode());
        }
        f.unlock();
        assertFalse(c.getFile(f.getVPath()).isLocked());
        try {
            // Unlocking a file that holds no lock fails with code 2015.
            f.unlock();
            fail("an unlocked file unlocked");
        } catch (CSFileNotLockedException e) {
            assertEquals(2015, e.getErrorCode());
        }
    }

    @Test
    public void locksManyAndListsLockedFiles() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        CSWorkarea wa = c.getWorkarea(new CSVPath(WA), true);
        wa.createDirectory(new CSAreaRelativePath("ld")).createChildSimpleFile("b.txt");
        // Failures do not stop the batch: statuses follow request order, 0 for both existing files
        // and 2 for the missing ld/none.txt.
        CSPathStatus[] st = wa.lockFiles(new CSPathCommentPair[] { pair("index.html", "x"), pair("ld/b.txt", "y"), pair("ld/none.txt", "z") });
        assertEquals(0, st[0].getSecondaryStatusCode());
        assertEquals(0, st[1].getSecondaryStatusCode());
        assertEquals(2, st[2].getSecondaryStatusCode());

        // With true as second argument ld/b.txt in the subdirectory is included; with false only
        // the top-level index.html is.
        assertEquals("[index.html, ld/b.txt]", paths(wa.getLockedFiles(false, true)).toString());
        assertEquals("[index.html]", paths(wa.getLockedFiles(false, false)).toString());
        assertEquals("[index.html, ld/b.txt]", paths(wa.getLockedFiles(true, true)).toString());
        CSClient admin = TestClients.login("admin", "admin");
        CSBranch main = admin.getBranch(new CSVPath("/default/main"), true);
        // The admin sees, through the branch, the locks held in the test user's workarea. With
        // true the list stays empty here, and later shows index.html once the admin's own workarea
        // holds that lock.
        assertEquals("[index.html, ld/b.txt]", paths(main.getLockedFiles(false)).toString());
        assertEquals("[]", paths(main.getLockedFiles(true)).toString());
        // The lookup by area-relative path returns the file in the workarea that holds the lock.
        assertEquals(WA + "ld/b.txt", main.getLockedFile(new CSAreaRelativePath("ld/b.txt")).getVPath().getPathNoServer().toString());
        assertEquals("[ld/b.txt]", paths(((CSDir) c.getFile(new CSVPath(WA + "ld"))).getLockedFiles(false, true)).toString());
        // a query whose selector leaves out kind, areaRelativePath and vpath
        String query = new CSQuery(new CSSelector(new String[] { "name", "locked", "lockAreaName" }), (CSConstraint) null, null).toString();
        Set<String> found = new TreeSet<String>();
        // Each result still yields its vpath and its lock area vpath, which the loop asserts.
        for (CSIterator it = wa.getLockedFiles(query, true, 0, -1); it.hasNext();) {
            CSFile f = (CSFile) it.next();
            found.add(f.getVPath().getAreaRelativePath().toString());
            assertEquals("/default/main/WORKAREA/jdoe", f.getLockAreaVPath().getPathNoServer().toString());
        }
        assertEquals("[index.html, ld/b.txt]", found.toString());

        CSWorkarea other = admin.getWorkarea(new CSVPath("/default/main/WORKAREA/admin"), true);
        // The lock is held for the branch, so the admin's workarea gets status 5031 instead of an
        // exception.
        st = other.lockFiles(new CSPathCommentPair[] { pair("index.html", "mine") });
        assertEquals(5031, st[0].getSecondaryStatusCode());

        st = wa.unlockFiles(new CSAreaRelativePath[] { new CSAreaRelativePath("index.html"), new CSAreaRelativePath("ld/b.txt") });
        assertEquals(0, st[0].getSecondaryStatusCode() + st[1].getSecondaryStatusCode());
        assertEquals("[]", paths(wa.getLockedFiles(false, true)).toString());
        // After the unlock above, the same request from the admin's workarea now succeeds with 0.
        assertEquals(0, other.lockFiles(new CSPathCommentPair[] { pair("index.html", "mine") })[0].getSecondaryStatusCode());
        assertEquals("[index.html]", paths(main.getLockedFiles(true)).toString());
    }
}
