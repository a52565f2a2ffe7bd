/*
 * Copies local files and folders into a workarea with IoUtils and reads them back as UTF-8 through
 * the client. The single test covers a file copied into a folder, the refusal to replace an
 * existing file when the fourth argument is false and the replacement when it is true, a folder
 * tree, and a missing target folder when the last argument is false. TemporaryFolder gives each
 * test fresh local files.
 */
package com.melvaza.cssdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.CSVPath;

/**
 * Local import on the stand-in: a local file and a local folder (with a sub-folder) copied into a
 * workarea, then read back from the store.
 */
public class IoUtilsTest {

    private static final String WA = "/default/main/WORKAREA/jdoe/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String text(CSClient c, String path) throws Exception {
        // A store path is WA plus the relative path, read back as a simple file and decoded as
        // UTF-8.
        return new String(IOUtils.toByteArray(((CSSimpleFile) c.getFile(new CSVPath(WA + path))).getInputStream(false)), "UTF-8");
    }

    @Test
    public void importsAFileAndAFolder() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        File one = tmp.newFile("one.txt");
        FileUtils.writeStringToFile(one, "first file", "UTF-8");
        // The target is a folder, so the file lands under its own name, news/one.txt; 10 equals
        // the byte length of "first file".
        assertEquals(10, IoUtils.copyLocalFileToStore(c, one, new CSVPath(WA + "news"), false));
        assertEquals("first file", text(c, "news/one.txt"));
        FileUtils.writeStringToFile(one, "again", "UTF-8");
        try {
            IoUtils.copyLocalFileToStore(c, one, new CSVPath(WA + "news/one.txt"), false);
            fail("an existing file copied over without override");
        } catch (IOException e) {
            // The refused copy leaves the stored text as it was.
            assertEquals("first file", text(c, "news/one.txt"));
        }
        IoUtils.copyLocalFileToStore(c, one, new CSVPath(WA + "news/one.txt"), true);
        assertEquals("again", text(c, "news/one.txt"));

        File dir = tmp.newFolder("site");
        FileUtils.writeStringToFile(new File(dir, "a.html"), "<p>a</p>", "UTF-8");
        FileUtils.writeStringToFile(new File(dir, "img/b.svg"), "<svg/>", "UTF-8");
        // The tree holds two files, a.html and img/b.svg, in two folders, site and img, and the
        // call returns 4 for it.
        assertEquals(4, IoUtils.copyLocalDirToStore(c, dir, new CSVPath(WA + "site"), false, true));
        assertEquals("<p>a</p>", text(c, "site/a.html"));
        assertEquals("<svg/>", text(c, "site/img/b.svg"));
        try {
            // With false as the last argument the target folder is not created, so the copy fails
            // and nothing exists at nowhere.
            IoUtils.copyLocalDirToStore(c, dir, new CSVPath(WA + "nowhere"), false, false);
            fail("a missing target folder without createRootDirIfNeeded");
        } catch (IOException e) {
            assertEquals(null, c.getFile(new CSVPath(WA + "nowhere")));
        }
    }
}
