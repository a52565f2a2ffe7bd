/*
 * Tests workarea template categories through CSTemplating and the WebDesk URLs built by
 * CSUrlsHelper. Before any test, addTemplates copies the /sci-standin.properties resource, adds
 * file entries under the workarea's templatedata folder, and points sci.standin.settings at the
 * copy; the clients logged in afterwards see those files. A category is named after the first
 * segment of a folder that holds form.cfg, and each such folder is one template type. The URL test
 * checks query encoding, parameter order and the error codes for a missing file and for a path
 * that is not a workarea.
 */
package com.melvaza.cssdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSVPath;

/**
 * The template categories of a workarea and the WebDesk URLs of the URL helper. The workarea of
 * jdoe gets template directories through a copy of the stand-in's settings.
 */
public class UtilTest {

    private static final String WA = "//localhost/default/main/WORKAREA/jdoe";

    @BeforeClass
    public static void addTemplates() throws Exception {
        // Each entry has the form file.<area
        // path>/templatedata/<category>/<type>/form.cfg=<form/>; readme.txt sits directly under a
        // category-level path and is no template type.
        String files = "";
        for (String f : new String[] { "news/article/form.cfg", "news/brief/form.cfg", "people/bio/form.cfg", "readme.txt" })
            files += "\nfile.default/main/WORKAREA/jdoe/templatedata/" + f + "=<form/>";
        // The added lines come after the resource's own lines, and the trailing newline ends the
        // last entry.
        String settings = IOUtils.toString(UtilTest.class.getResourceAsStream("/sci-standin.properties"), "UTF-8") + files + "\n";
        File file = File.createTempFile("sci-standin", ".properties");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(settings.getBytes("UTF-8"));
        }
        // The property is not cleared here, so it stays set for the rest of the JVM.
        System.setProperty("sci.standin.settings", file.getPath());
    }

    @Test
    public void listsTemplateCategoriesAndTheNewRecordPage() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        CSTemplating templating = client.getTemplating(new CSVPath(WA), false);
        CSTemplateCategory[] categories = templating.getTemplateCategories();
        // Three form.cfg files give two categories: news with article and brief, and people with
        // bio; readme.txt adds neither.
        assertEquals(2, categories.length);
        assertEquals("news", categories[0].getName());
        assertArrayEquals(new String[] { "news/article", "news/brief" }, categories[0].getTemplateTypes());
        assertArrayEquals(new String[] { "people/bio" }, categories[1].getTemplateTypes());
        // The admin workarea has no templatedata entries, so the result is an empty array.
        assertEquals(0, client.getTemplating(new CSVPath("//localhost/default/main/WORKAREA/admin"), false).getTemplateCategories().length);

        CSWebDeskHelper dcr = templating.getWebDeskNewDcrHelper("people/bio");
        assertEquals("http://localhost:8080/webdesk/newdcr", dcr.getUrl());
        // Parameter index 1 carries the template type asked for.
        assertEquals("people/bio", dcr.getParameters()[1].getValue());
        try {
            templating.getWebDeskNewDcrHelper("news/opinion");
            fail("a template type the workarea does not have");
        } catch (CSException e) {
            // A type that is not among the workarea's templates is refused with error code 5006.
            assertEquals(5006, e.getErrorCode());
        }
    }

    @Test
    public void buildsWebDeskUrls() throws Exception {
        CSUrlsHelper urls = TestClients.login("jdoe", "jdoe").getUrlsHelper();
        CSWebDeskUrlsAndContentsType file = urls.getFileUrls(new CSVPath(WA + "/index.html"), true, false, true, "fix title", null);
        // The vpath goes into the query URL-encoded, with each "/" as %2F.
        String q = "?vpath=%2F%2Flocalhost%2Fdefault%2Fmain%2FWORKAREA%2Fjdoe%2Findex.html";
        assertEquals("http://localhost:8080/webdesk/view" + q, file.getViewUrl());
        // The two true flags show up as getLatest=true and lock=true, and the lock comment is
        // form-encoded, so its space becomes "+".
        assertEquals("http://localhost:8080/webdesk/edit" + q + "&getLatest=true&lock=true&lockComment=fix+title", file.getEditUrl());
        assertEquals("http://localhost:8080/webdesk/preview" + q, file.getPreviewUrl());
        assertEquals("text/html", file.getContentType());

        CSWebDeskHelper submit = urls.getSubmitFilesUrl(new CSVPath(WA),
                new CSAreaRelativePath[] { new CSAreaRelativePath("index.html"), new CSAreaRelativePath("news/today.txt") }, "approve");
        assertEquals("http://localhost:8080/webdesk/submit", submit.getUrl());
        // The parameters are in a fixed order; index 2 holds the second relative path and index 3
        // the comment.
        assertEquals(4, submit.getParameters().length);
        assertEquals("news/today.txt", submit.getParameters()[2].getValue());
        assertEquals("approve", submit.getParameters()[3].getValue());
        CSWebDeskHelper upload = urls.getUploadFilesUrl(new CSVPath(WA), new CSAreaRelativePath[] { new CSAreaRelativePath("a.txt") }, "done.html", null);
        // The upload URL has three parameters, with the return page last.
        assertEquals(3, upload.getParameters().length);
        assertEquals("done.html", upload.getParameters()[2].getValue());
        // The first parameter of the import URL is the target folder's vpath.
        assertEquals(WA + "/news", urls.getImportFilesUrl(new CSVPath(WA + "/news"), new String[] { "/tmp/x.txt" }, null, null)
                .getParameters()[0].getValue());
        try {
            urls.getFileUrls(new CSVPath(WA + "/missing.html"), false, false, false, null, null);
            fail("the URLs of a file that is not there");
        } catch (CSObjectNotFoundException e) {
            // A file that does not exist raises CSObjectNotFoundException with error code 2.
            assertEquals(2, e.getErrorCode());
        }
        try {
            urls.getSubmitFilesUrl(new CSVPath(WA + "/index.html"), new CSAreaRelativePath[0], null);
            fail("a file where a workarea is wanted");
        } catch (CSException e) {
            // Passing a file where a workarea is expected gives error code 5036.
            assertEquals(5036, e.getErrorCode());
        }
    }
}
