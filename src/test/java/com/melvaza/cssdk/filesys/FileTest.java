/*
 * Exercises file and directory operations in the test user's workarea. The first test writes a
 * file through a stream and through offset writes, then copies, moves, renames and deletes. Every
 * content check reads the file again through text, which looks it up anew by vpath. The second
 * test builds directory l1 with four files of known sizes plus a subdirectory. It checks each
 * getFiles variant: kind filter, name pattern, offset and count, sort keys, recursion, and queries
 * given as XML or built from CSQuery. The names helper keeps iterator order, so those assertions
 * also check sorting.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.query.CSMatchesConstraint;
import com.melvaza.cssdk.common.query.CSOrderAttribute;
import com.melvaza.cssdk.common.query.CSOrderBy;
import com.melvaza.cssdk.common.query.CSPostFilter;
import com.melvaza.cssdk.common.query.CSQuery;
import com.melvaza.cssdk.common.query.CSSelector;
import com.melvaza.cssdk.common.query.CSTraverse;
import com.melvaza.cssdk.access.CSAuthorizationException;

/**
 * Files and directories of a workarea on the stand-in: created, written, read back, copied,
 * moved, renamed, deleted, and directories listed (all, filtered, paged, sorted, by query).
 */
public class FileTest {

    private static final String WA = "/default/main/WORKAREA/jdoe/";

    private static CSAreaRelativePath rel(String p) {
        return new CSAreaRelativePath(p);
    }

    private static String text(CSClient c, String path) throws Exception {
        // A fresh lookup each call, so the result reflects stored content rather than the caller's
        // object.
        InputStream in = ((CSSimpleFile) c.getFile(new CSVPath(WA + path))).getInputStream(false);
        return new String(IOUtils.toByteArray(in), "UTF-8");
    }

    private static List<String> names(CSIterator it) throws CSException {
        List<String> out = new ArrayList<String>();
        // A list, not a set: order and duplicates are kept for the assertions.
        while (it.hasNext())
            out.add(((CSFile) it.next()).getName());
        return out;
    }

    @Test
    public void createsWritesReadsCopiesMovesRenamesAndDeletes() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        CSWorkarea wa = c.getWorkarea(new CSVPath(WA), true);
        CSDir dir = wa.createDirectory(rel("f1"));
        CSSimpleFile f = dir.createChildSimpleFile("a.txt");
        OutputStream out = f.getOutputStream(false);
        out.write("hello world".getBytes("UTF-8"));
        out.close();
        assertEquals("hello world", text(c, "f1/a.txt"));
        assertEquals(11, ((CSSimpleFile) c.getFile(new CSVPath(WA + "f1/a.txt"))).getSize());
        // The read asks for up to 100 bytes from offset 6 but returns only the 5 that exist,
        // "world".
        assertArrayEquals("world".getBytes("UTF-8"), f.read(6, 100));
        // Writes 1 byte at offset 6 without truncating, so "hello world" becomes "hello Jorld" and
        // keeps its length of 11.
        f.write("J".getBytes("UTF-8"), 6, 1, false);
        assertEquals("hello Jorld", text(c, "f1/a.txt"));
        // With the last argument true the file ends after the written byte: "!" at offset 5 leaves
        // "hello!", 6 bytes.
        f.write("!".getBytes("UTF-8"), 5, 1, true);
        assertEquals("hello!", text(c, "f1/a.txt"));

        f.copy(rel("f1/b.txt"), false);
        assertEquals("hello!", text(c, "f1/b.txt"));
        try {
            // A second copy onto b.txt without overwrite raises code 17.
            f.copy(rel("f1/b.txt"), false);
            fail("a copy onto an existing file without overwrite");
        } catch (CSObjectAlreadyExistsException e) {
            assertEquals(17, e.getErrorCode());
        }
        CSDir sub = dir.createChildDirectory("sub");
        // The directory copy takes its content along: f2 gets b.txt and the empty sub directory.
        dir.copy(rel("f2"), false);
        assertEquals("hello!", text(c, "f2/b.txt"));
        assertEquals(CSDir.KIND, c.getFile(new CSVPath(WA + "f2/sub")).getKind());

        CSFile b = c.getFile(new CSVPath(WA + "f1/b.txt"));
        // A move can change name and directory at once; the old path then looks up as null rather
        // than throwing.
        b.move(rel("f1/sub/c.txt"), false);
        assertNull(c.getFile(new CSVPath(WA + "f1/b.txt")));
        assertEquals("hello!", text(c, "f1/sub/c.txt"));
        // Rename also updates the local object's name.
        f.rename("d.txt", false);
        assertEquals("d.txt", f.getName());
        assertNull(c.getFile(new CSVPath(WA + "f1/a.txt")));
        assertEquals("hello!", text(c, "f1/d.txt"));
        // Deleting sub removes the c.txt moved into it.
        sub.delete();
        assertNull(c.getFile(new CSVPath(WA + "f1/sub/c.txt")));
        try {
            // A parent that does not exist is not created; the call fails with code 2.
            wa.createSimpleFile(rel("f1/missing/e.txt"));
            fail("a file in a missing directory");
        } catch (CSObjectNotFoundException e) {
            assertEquals(2, e.getErrorCode());
        }
        try {
            // The admin creates x.txt in its own workarea, so the test user's delete finds the
            // file and must be refused with code 13.
            TestClients.login("admin", "admin").getWorkarea(new CSVPath("/default/main/WORKAREA/admin"), true).getRootDir()
                    .createChildSimpleFile("x.txt");
            c.getFile(new CSVPath("/default/main/WORKAREA/admin/x.txt")).delete();
            fail("a file deleted in another user's workarea");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
    }

    @Test
    public void listsDirectoriesFilteredPagedSortedAndByQuery() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        CSDir dir = c.getWorkarea(new CSVPath(WA), true).createDirectory(rel("l1"));
        for (String n : new String[] { "n3.txt", "n1.txt", "m2.txt", "n2.txt" })
            dir.createChildSimpleFile(n).write(n.getBytes("UTF-8"), 0, n.charAt(1) - '0', true);
        dir.createChildDirectory("nd").createChildSimpleFile("n4.txt");

        // Only direct children count: four files and nd, not n4.txt.
        assertEquals(5, dir.getChildren().length);
        // With 0 as the first argument every kind is listed, by default sorted by name ascending.
        // Offset 0 with count -1 returns all entries.
        assertEquals("[m2.txt, n1.txt, n2.txt, n3.txt, nd]", names(dir.getFiles(0, null, 29, null, 0, -1)).toString());
        // CSDir.KIND keeps only directories, while 1 in the lines below keeps only the four files.
        assertEquals("[nd]", names(dir.getFiles(CSDir.KIND, null, 29, null, 0, -1)).toString());
        // "n.*" is a regular expression over names, so m2.txt drops out; nd is already excluded by
        // kind.
        assertEquals("[n1.txt, n2.txt, n3.txt]", names(dir.getFiles(1, null, 29, "n.*", 0, -1)).toString());
        // Offset 2, count 2 over the name-sorted files [m2, n1, n2, n3] gives n2, n3.
        assertEquals("[n2.txt, n3.txt]", names(dir.getFiles(1, null, 29, null, 2, 2)).toString());
        CSSortKey[] bySize = { new CSSortKey("size", false) };
        // Size descending gives n3 (3), then m2 and n2 (both 2, ties in name order), then n1 (1).
        assertEquals("[n3.txt, m2.txt, n2.txt, n1.txt]", names(dir.getFiles(1, bySize, 29, null, 0, -1)).toString());
        // The added true descends into nd, appending n4.txt after the top-level entries.
        assertEquals("[m2.txt, n1.txt, n2.txt, n3.txt, nd, n4.txt]", names(dir.getFiles(0, null, 29, null, 0, -1, true)).toString());

        // The predicate's LIKE n* is a wildcard: it keeps n1.txt to n3.txt and nd but drops
        // m2.txt.
        String query = "<query><selector><attribute><name>vpath</name></attribute><attribute><name>kind</name></attribute>"
                + "<attribute><name>areaRelativePath</name></attribute></selector><predicate><attributeComparison><name>name</name>"
                + "<operator>LIKE</operator><value>n*</value></attributeComparison></predicate></query>";
        assertEquals("[n1.txt, n2.txt, n3.txt, nd]", names(dir.getFiles(query, 0, -1)).toString());
        assertEquals("[n1.txt, n2.txt, n3.txt, nd, n4.txt]", names(dir.getFiles(query, 0, -1, true)).toString());
        // a selector without kind, areaRelativePath and vpath; sorted by size, then name, both descending
        CSSelector nameAndSize = new CSSelector(new String[] { "name", "size" });
        // At the size tie of 2, name descending puts n2.txt before m2.txt, giving n3, n2, m2, n1,
        // then nd.
        CSOrderBy bySizeAndName = new CSOrderBy(new CSOrderAttribute[] { new CSOrderAttribute("size", null, null, null, null, false),
                new CSOrderAttribute("name", null, null, null, null, false) });
        assertEquals("[n3.txt, n2.txt, m2.txt, n1.txt, nd]", names(dir.getFiles(new CSQuery(nameAndSize, null, null, bySizeAndName, null)
                .toString(), 0, -1)).toString());
        // Both constraints apply: nd fails "*.txt" and m2.txt fails "n*", which leaves n1.txt to
        // n3.txt.
        CSQuery filtered = new CSQuery(nameAndSize, null, new CSTraverse(new CSMatchesConstraint("name", "*.txt", null)), null,
                new CSPostFilter(new CSMatchesConstraint("name", "n*", null)));
        assertEquals("[n1.txt, n2.txt, n3.txt]", names(dir.getFiles(filtered.toString(), 0, -1)).toString());
        try {
            // Sorting by an unknown attribute raises code 5006.
            dir.getFiles(0, new CSSortKey[] { new CSSortKey("colour", true) }, 29, null, 0, -1);
            fail("a sort by an unknown attribute");
        } catch (CSException e) {
            assertEquals(5006, e.getErrorCode());
        }
        // n3.txt was created and written here and never submitted, so it counts as modified.
        assertTrue(c.getFile(new CSVPath(WA + "l1/n3.txt")).isModified());
    }
}
