/*
 * Exercises Windows ACLs on jdoe's seeded files. Entries set on a directory show up as inherited
 * on the file below it. A file's own entries can be added and removed, but inherited ones cannot.
 * Turning inheritance off either copies the inherited entries onto the file or drops them. A third
 * test reads and sets Unix permission modes, including refusals for a staging file and for
 * out-of-range bits. The describe helper flattens an ACL into strings, so whole lists can be
 * compared in order.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSWindowsACE;
import com.melvaza.cssdk.access.CSWindowsACL;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;

/**
 * Windows ACLs and Unix modes of the seeded files of jdoe's workarea (index.html, news/today.txt)
 * through the file-system authorisation service.
 */
public class WindowsAclTest {

    /**
     * Ends with a slash so file names can be appended directly; WA + "." names the workarea root
     * itself.
     */
    private static final String WA = "/default/main/WORKAREA/jdoe/";

    /** The entries as principal:permission:folderMode, "+i" for inherited ones. */
    private static List<String> describe(CSWindowsACL acl) throws CSException {
        List<String> out = new ArrayList<String>();
        // getACEs gives null for an ACL with no entries, as asserted below, so null is turned into
        // an empty array before looping.
        for (CSWindowsACE a : acl.getACEs() == null ? new CSWindowsACE[0] : acl.getACEs())
            out.add(a.getPrincipal().getName() + ":" + a.getPermission() + ":" + a.getFolderMode() + (a.isInherited() ? "+i" : ""));
        return out;
    }

    @Test
    public void getsSetsAddsAndRemovesACEs() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        CSFile dir = jdoe.getFile(new CSVPath(WA + "."));
        CSFile file = jdoe.getFile(new CSVPath(WA + "index.html"));
        // The arguments are principal, permission and folder mode. The group entry goes on the
        // directory and the user entry on the file.
        CSWindowsACE editors = jdoe.createWindowsACE(jdoe.getGroup("editors", false), 5, 3);
        CSWindowsACE me = jdoe.createWindowsACE(jdoe.getUser("jdoe", false), 7, 0);
        // Null, not an empty array, marks an ACL with no entries.
        assertNull(file.getWindowsACL().getACEs());
        dir.setWindowsACEs(new CSWindowsACE[] { editors });
        file.addWindowsACEs(new CSWindowsACE[] { me });
        // The file's own entry lists first, followed by the directory's entry marked inherited.
        assertEquals(Arrays.asList("CORP\\jdoe:7:0", "editors:5:3+i"), describe(file.getWindowsACL()));
        file.removeWindowsACEs(new CSWindowsACE[] { me });
        assertEquals(Arrays.asList("editors:5:3+i"), describe(file.getWindowsACL()));
        try {
            // An inherited entry cannot be removed on the file; it has to be changed on the
            // directory, as the next step does.
            file.removeWindowsACEs(new CSWindowsACE[] { editors });
            fail("an inherited entry removed");
        } catch (CSException e) {
            assertEquals(920, e.getErrorCode());
        }
        // Setting null clears the directory's entries, and the file's inherited copy goes with
        // them.
        dir.setWindowsACEs(null);
        assertNull(file.getWindowsACL().getACEs());
        try {
            // jdoe may not change admin's workarea, so adding an entry there is refused.
            jdoe.getFile(new CSVPath("/default/main/WORKAREA/admin/.")).addWindowsACEs(new CSWindowsACE[] { me });
            fail("a file of a workarea of another user changed");
        } catch (CSException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            // The permission is checked when the entry is created, before any file is touched.
            jdoe.createWindowsACE(jdoe.getUser("jdoe", false), -1, 0);
            fail("a negative permission");
        } catch (CSException e) {
            assertEquals(5006, e.getErrorCode());
        }
    }

    @Test
    public void inheritanceOffKeepsOrDropsInheritedACEs() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        CSFile dir = jdoe.getFile(new CSVPath(WA + "news"));
        CSFile file = jdoe.getFile(new CSVPath(WA + "news/today.txt"));
        dir.addWindowsACEs(new CSWindowsACE[] { jdoe.createWindowsACE(jdoe.getGroup("editors", false), 1, 2) });
        // true keeps the inherited entries as the file's own, so the listing below has no "+i".
        file.disableWindowsACLInheritance(true);
        CSWindowsACL acl = file.getWindowsACL();
        assertFalse(acl.isInheritanceEnabled());
        assertEquals(Arrays.asList("editors:1:2"), describe(acl));
        // Removing the copied entries before re-enabling inheritance means the list afterwards
        // holds only the inherited entry, with no duplicate.
        file.removeWindowsACEs(acl.getACEs());
        file.enableWindowsACLInheritance();
        assertTrue(file.getWindowsACL().isInheritanceEnabled());
        assertEquals(Arrays.asList("editors:1:2+i"), describe(file.getWindowsACL()));
        // false drops the inherited entries, and the file's own were removed above, so no entries
        // remain.
        file.disableWindowsACLInheritance(false);
        assertNull(file.getWindowsACL().getACEs());
    }

    @Test
    public void getsAndSetsTheUnixMode() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        CSFile file = jdoe.getFile(new CSVPath(WA + "index.html"));
        // These are octal literals: 0644 for the seeded file and 0755 for the directory.
        assertEquals(0644, file.getUnixPermissionMode());
        assertEquals(0755, jdoe.getFile(new CSVPath(WA + "news")).getUnixPermissionMode());
        file.setUnixPermissionMode(0600);
        // Read through a new file object, so the check does not rest on state held by the object
        // that was changed.
        assertEquals(0600, jdoe.getFile(new CSVPath(WA + "index.html")).getUnixPermissionMode());
        try {
            jdoe.getFile(new CSVPath("/default/main/STAGING/index.html")).setUnixPermissionMode(0600);
            fail("a staging file changed");
        } catch (CSException e) {
            assertEquals(30, e.getErrorCode());
        }
        try {
            // 010000 is the first bit above 07777, so it lies outside the allowed mode bits.
            file.setUnixPermissionMode(010000);
            fail("bits outside 07777");
        } catch (CSException e) {
            assertEquals(22, e.getErrorCode());
        }
    }
}
