/*
 * Publishes editions from main's staging area, checks suggested names, sequence numbers, previous
 * and next links, differences and submit logs, then renames and deletes editions in fresh
 * sub-branches. Publishing needs something new in staging: a direct submit from a workarea puts
 * changes there, and a second publish without another change is refused. Suggested names add a
 * four-digit counter to an edition name; with only INITIAL (sequence 1) the suggestion is
 * INITIAL0002, and after INITIAL0002 is published it is INITIAL0003.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.OutputStream;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;

/**
 * Editions on the stand-in: published from the staging area of /default/main (seeded with edition
 * INITIAL and the changed workarea of jdoe), named after the last one, renamed and deleted.
 */
public class EditionTest {

    private static final CSVPath MAIN = new CSVPath("/default/main");

    @Test
    public void publishesEditions() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSBranch main = admin.getBranch(MAIN, true);
        // Nothing has been submitted yet, so even the first publish is refused with code 2424.
        try {
            main.publishEdition("EMPTY", "", false);
            fail("an edition with nothing new");
        } catch (CSTrivialPublishException e) {
            assertEquals(2424, e.getErrorCode());
        }
        assertEquals("INITIAL0002", main.suggestNextEditionName());
        // Submitting the workarea's news directory puts its changes into staging, which makes the
        // publish at the next step non-trivial.
        TestClients.login("jdoe", "jdoe").getWorkarea(new CSVPath("/default/main/WORKAREA/jdoe"), true).submitDirect("news", null, null, 0);

        CSEdition second = main.publishEdition(main.suggestNextEditionName(), "With news", false);
        assertEquals("INITIAL0002", second.getName());
        assertEquals("With news", second.getDescription());
        assertEquals(2, second.getSequenceNo());
        CSEdition initial = second.getPrevEdition();
        assertEquals("INITIAL", initial.getName());
        assertEquals("INITIAL0002", initial.getNextEdition().getName());
        // Compared with the staging it was just published from, the edition reports 0.
        assertEquals(0, second.checkForDifferences(main.getStaging(), 0));
        assertEquals(3, second.checkForDifferences(initial, 0));
        // With null as the other edition, the log holds the single news submission; against
        // INITIAL it is the same one, against itself it is empty, and INITIAL has none.
        assertEquals(1, second.getSubmitLog(null, 0).length);
        assertEquals("news", second.getSubmitLog(initial, 0)[0].getComment());
        assertEquals(0, second.getSubmitLog(second, 0).length);
        assertEquals(0, initial.getSubmitLog(null, 0).length);
        assertEquals("INITIAL0003", main.suggestNextEditionName());
        // With false and a limit of 1, only INITIAL0002 is returned.
        CSEdition[] newest = main.getEditions(false, false, 1);
        assertEquals(1, newest.length);
        assertEquals("INITIAL0002", newest[0].getName());
        try {
            main.publishEdition("AGAIN", "", false);
            fail("an edition with nothing new since the last");
        } catch (CSTrivialPublishException e) {
            assertEquals(2424, e.getErrorCode());
        }
    }

    @Test
    public void suggestsANameNoEditionHasYet() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        // A fresh sub-branch keeps the renames in this test away from main's editions.
        CSBranch b = admin.getBranch(MAIN, true).createSubBranch("named", null, null, "", null, 0);
        // The sub-branch's only edition now holds the name E0002, the one the suggestion would
        // otherwise land on.
        b.getEditions(true, false, -1)[0].rename("E0002");
        CSWorkarea wa = b.createWorkarea("w", null, null, "", null);
        // Writes and submits a file so the publish of E0001 at the later step has something new to
        // publish.
        OutputStream out = wa.createSimpleFile(new CSAreaRelativePath("a.txt")).getOutputStream(false);
        out.write("a".getBytes("UTF-8"));
        out.close();
        wa.submitDirect("a", null, null, 0);
        b.publishEdition("E0001", "", false);
        // With editions E0002 and E0001 present, the suggestion is E0003, a name neither of them
        // has.
        assertEquals("E0003", b.suggestNextEditionName());
    }

    @Test
    public void renamesAndDeletesEditions() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSBranch b = admin.getBranch(MAIN, true).createSubBranch("eds", null, null, "", null, 0);
        CSEdition first = b.getEditions(true, false, -1)[0];
        first.rename("FIRST");
        // The old name no longer resolves, while the sequence number stays 1 and the next
        // suggestion follows the new name.
        assertNull(admin.getEdition(new CSVPath("/default/main/eds/EDITION/INITIAL"), true));
        CSEdition renamed = admin.getEdition(new CSVPath("/default/main/eds/EDITION/FIRST"), true);
        assertEquals(1, renamed.getSequenceNo());
        assertEquals("FIRST0002", b.suggestNextEditionName());
        try {
            // The non-admin user cannot delete an edition of a branch the admin owns, and gets
            // code 13.
            TestClients.login("jdoe", "jdoe").getEdition(renamed.getVPath(), true).delete(false);
            fail("an edition deleted by a user who does not administer the branch");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            // The keyword EDITION is refused as a name with the same code as bad branch names.
            renamed.rename("EDITION");
            fail("a bad name");
        } catch (CSException e) {
            assertEquals(2100, e.getErrorCode());
        }
        renamed.delete(false);
        assertNull(admin.getEdition(new CSVPath("/default/main/eds/EDITION/FIRST"), true));
        // After the only edition is deleted the list is empty and there is nothing to base a
        // suggestion on, so it is null.
        assertEquals(0, b.getEditions(true, false, -1).length);
        assertNull(b.suggestNextEditionName());
    }

    @Test
    public void listsTheRootDirectoryAfterARename() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSEdition e = admin.getBranch(MAIN, true).createSubBranch("roots", null, null, "", null, 0).getEditions(true, false, -1)[0];
        // The child count is taken before the rename; afterwards the root directory's vpath
        // follows the edition's new vpath and lists the same number of children.
        int children = e.getRootDir().getChildren().length;
        e.rename("RENAMED");
        assertEquals(e.getVPath(), e.getRootDir().getVPath());
        assertEquals(children, e.getRootDir().getChildren().length);
    }
}
