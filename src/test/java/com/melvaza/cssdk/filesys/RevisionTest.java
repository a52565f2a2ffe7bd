/*
 * Tests revision history. rv1.txt is created, written and submitted twice, and a third write is
 * left unsubmitted. The test checks the staging file's revision number, comment and revision
 * string, then its history, reading revisions, predecessors and successors, and common
 * predecessors. It then reverts the workarea file to a revision, to a history entry and to a file
 * on another path. put overwrites the whole content, submit submits one path, and describe formats
 * statuses as "vpath:status".
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;

/**
 * Revision history on the stand-in: each submit of a file leaves a revision of its staging path;
 * revisions are listed, read, compared as predecessors and successors, and a workarea file is
 * reverted to one of them or to another file.
 */
public class RevisionTest {

    private static final String WA = "/default/main/WORKAREA/jdoe/";

    private static void put(CSSimpleFile f, String text) throws Exception {
        // The length is in characters, which equals the byte count here only because the texts are
        // ASCII; true truncates, so a shorter text leaves no tail.
        f.write(text.getBytes("UTF-8"), 0, text.length(), true);
    }

    private static String text(CSFile f) throws Exception {
        return new String(IOUtils.toByteArray(((CSSimpleFile) f).getInputStream(false)), "UTF-8");
    }

    private static void submit(CSWorkarea wa, String path, String comment) throws Exception {
        // The per-path comment is null; the submit comment becomes the revision comment read
        // below.
        wa.submitDirect(comment, null, new CSPathCommentPair[] { new CSPathCommentPair(new CSAreaRelativePath(path), null) }, 0);
    }

    private static String describe(CSFileStatus[] st) throws CSException {
        StringBuilder b = new StringBuilder();
        for (CSFileStatus s : st)
            b.append(s.getFile().getVPath().getPathNoServer()).append(':').append(s.getStatus()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void keepsRevisionsAndReverts() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        CSWorkarea wa = c.getWorkarea(new CSVPath(WA), true);
        CSSimpleFile f = wa.createSimpleFile(new CSAreaRelativePath("rv1.txt"));
        put(f, "v1");
        submit(wa, "rv1.txt", "first");
        put(f, "v2");
        submit(wa, "rv1.txt", "second");
        put(f, "v3");

        String stPath = "/default/main/STAGING/rv1.txt";
        CSFile st = c.getFile(new CSVPath(stPath));
        assertEquals(2, st.getRevisionNumber());
        assertEquals("second", st.getRevisionComment());
        // Two submits give revision 2; the revision string is the branch path followed by "/2".
        assertEquals("/default/main/2", st.getRevisionString());
        // Newest first, up to 10: "second" before "first", so hist[1] holds v1.
        CSFile[] hist = st.getFileRevisionHistory(10);
        assertEquals(2, hist.length);
        assertEquals("second first", hist[0].getRevisionComment() + " " + hist[1].getRevisionComment());
        assertEquals("v1", text(hist[1]));
        assertEquals(1, f.getFileRevisionHistory(1).length);
        // A bare number resolves among the staging revisions: "1" yields v1, 2 bytes; the full
        // string "/default/main/9" names no existing revision and fails with code 2.
        CSFile r1 = f.getFileRevision("1");
        assertEquals("v1", text(r1));
        assertEquals(2, ((CSSimpleFile) r1).getSize());
        // Staging holds v2; the workarea's v3 was never submitted.
        assertEquals("v2", text(c.getFile(new CSVPath(stPath))));
        try {
            f.getFileRevision("/default/main/9");
            fail("an unknown revision");
        } catch (CSObjectNotFoundException e) {
            assertEquals(2, e.getErrorCode());
        }

        // Staging revision 2 comes from revision 1, and the workarea file from revision 2. Going
        // the other way, revision 1 leads to 2 and staging leads to the workarea file, which has
        // no successor and so yields "".
        assertEquals(stPath + ";1:1", describe(st.getPredecessors()));
        assertEquals(stPath + ";2:1", describe(f.getPredecessors()));
        assertEquals(stPath + ";2:1", describe(r1.getSuccessors()));
        assertEquals(WA + "rv1.txt:1", describe(st.getSuccessors()));
        assertEquals("", describe(f.getSuccessors()));
        // With staging the common predecessor is revision 2 and with r1 it is revision 1; with the
        // unrelated index.html it is null.
        assertEquals(2, f.getCommonPredecessor(st.getVPath()).getRevisionNumber());
        assertEquals(1, f.getCommonPredecessor(r1.getVPath()).getRevisionNumber());
        assertNull(f.getCommonPredecessor(new CSVPath("/default/main/STAGING/index.html")));

        // Takes revision 1 of the staging branch, so the content becomes v1; reverting to a file
        // object copies that file's content, even from another path such as the INITIAL edition's
        // index.html.
        f.revert(st.getRevisionBranch(), 1);
        assertEquals("v1", text(c.getFile(f.getVPath())));
        f.revert(hist[0]);
        assertEquals("v2", text(c.getFile(f.getVPath())));
        f.revert(c.getFile(new CSVPath("/default/main/EDITION/INITIAL/index.html")));
        assertEquals("<html><body>Welcome</body></html>", text(c.getFile(f.getVPath())));
        try {
            ((CSSimpleFile) c.getFile(new CSVPath(WA + "index.html"))).revert(st.getRevisionBranch(), 7);
            fail("a revert to an unknown revision");
        } catch (CSObjectNotFoundException e) {
            assertEquals(2, e.getErrorCode());
        }
    }
}
