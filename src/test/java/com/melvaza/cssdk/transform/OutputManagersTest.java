/*
 * Checks where transform output goes and how the template compiler derives its umask.
 * getTransformOutputManager(1, wa) returns a manager that keeps written bytes in memory under each
 * path, and 0 returns a GenerateOutputManager that writes into the workarea and replaces the
 * content on a second write. The umask test copies the stubs server folder, edits the permission
 * in iw.cfg and points cssdk.server.dir at the copy, clearing it again in finally.
 */
package com.melvaza.cssdk.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSWorkarea;
import com.melvaza.cssdk.transform.impl.GenerateOutputManager;
import com.melvaza.cssdk.transform.impl.PreviewOutputManager;

/**
 * Where transform output goes: kept in memory for a preview, written into the workarea otherwise.
 */
public class OutputManagersTest {

    /**
     * Each write closes its stream, and the assertions read the output only after that close.
     */
    private static void write(OutputManager manager, CSVPath file, String text) throws Exception {
        OutputStream out = manager.getOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void previewKeepsTheOutputAndGenerateWritesItIntoTheWorkarea() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        CSWorkarea wa = client.getWorkarea(new CSVPath("//localhost/default/main/WORKAREA/jdoe"), false);
        // The nanoTime in the name makes the file new on every run, so getFile can return null
        // until the generate manager writes it.
        CSVPath file = new CSVPath(wa.getVPath() + "/page-" + System.nanoTime() + ".html");

        PreviewOutputManager preview = (PreviewOutputManager) client.getTransformOutputManager(1, wa);
        write(preview, file, "<p>preview</p>");
        assertEquals("<p>preview</p>", new String(preview.getOutput(file), "UTF-8"));
        assertSame(wa, preview.getArea());
        // Preview output stays in memory and never creates the file in the store.
        assertNull(client.getFile(file));

        OutputManager generate = client.getTransformOutputManager(0, wa);
        assertEquals(GenerateOutputManager.class, generate.getClass());
        write(generate, file, "<p>generated at first</p>");
        // The second write to the same path replaces the first content; it does not append to it.
        write(generate, file, "<p>again</p>");
        CSSimpleFile written = (CSSimpleFile) client.getFile(file);
        assertEquals("<p>again</p>", IOUtils.toString(written.getInputStream(false), "UTF-8"));
    }

    @Test
    public void compilerUmaskFollowsTheServersDefaultFilePermission() throws Exception {
        // Each umask digit is 7 minus the permission digit, so the stock value 644 gives 1, 3, 3 =
        // "133".
        assertEquals("133", CSPTCompiler.getUMask());
        File server = Files.createTempDirectory("server").toFile();
        FileUtils.copyDirectory(new File("stubs/server"), server);
        File cfg = new File(server, "iw.cfg");
        System.setProperty("cssdk.server.dir", server.getPath());
        try {
            // a digit above 7 falls back to 664
            FileUtils.writeStringToFile(cfg, FileUtils.readFileToString(cfg, "UTF-8").replace("=644", "=680"), "UTF-8");
            // 680 falls back to 664, which gives 7-6, 7-6, 7-4 = "113".
            assertEquals("113", CSPTCompiler.getUMask());
        } finally {
            System.clearProperty("cssdk.server.dir");
        }
    }
}
