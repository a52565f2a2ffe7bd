/*
 * Exercises the file parser on the stub iw.cfg: whole sections, single keys, missing sections and
 * keys, and bad arguments. A second test redirects reads to another folder through the utild
 * configuration. A third shows that appended settings reach the user-database list only after a
 * master resets the server. Setup points the settings property at a temporary copy, so the append
 * changes only that copy.
 */
package com.melvaza.cssdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSUserDatabase;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Properties;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server configuration files: iw.cfg read through the file parser, the utild configuration naming
 * the folder it is read from, and resetting the server.
 */
public class FileParserTest {

    private static File settings;

    @BeforeClass
    public static void useACopyOfTheServerSettings() throws Exception {
        settings = File.createTempFile("sci-standin", ".properties");
        FileUtils.copyFile(new File("stubs/src/main/resources/sci-standin.properties"), settings);
        System.setProperty("sci.standin.settings", settings.getPath());
    }

    @Test
    public void readsSectionsAndKeysOfIwCfg() throws Exception {
        CSParseFile parser = TestClients.login("jdoe", "jdoe").getFileParser();
        // A null key returns every pair of the section, here host and port in file order.
        CSNameValuePair[] webd = parser.getNameValuePair("iw.cfg", "iwwebd", null);
        assertEquals("[host=localhost, port=8080]", Arrays.toString(webd));
        assertEquals("64", parser.getNameValuePair("iw.cfg", "iwserver", "max_sessions")[0].getValue());
        // An empty section name still finds server_port.
        assertEquals("6715", parser.getNameValuePair("iw.cfg", "", "server_port")[0].getValue());
        // An unknown section gives null, but an unknown key gives an empty array; port in the
        // search section is also empty.
        assertNull(parser.getNameValuePair("iw.cfg", "nosuchsection", null));
        assertEquals(0, parser.getNameValuePair("iw.cfg", "iwtrace", "nosuchkey").length);
        assertEquals(0, parser.getNameValuePair("iw.cfg", "search", "port").length);
        // A null section or a file other than iw.cfg throws CSException with code 0.
        for (String[] bad : new String[][] {{"iw.cfg", null, ""}, {"other.cfg", "iwserver", null}}) {
            try {
                parser.getNameValuePair(bad[0], bad[1], bad[2]);
                fail(Arrays.toString(bad));
            } catch (CSException e) {
                assertEquals(0, e.getErrorCode());
            }
        }
    }

    @Test
    public void readsIwCfgFromTheFolderTheUtildConfigurationNames() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        // The copied folder has the web daemon port changed to 9090, so reading 9090 shows
        // setUtildConfig moved the parser to it.
        File dir = Files.createTempDirectory("server").toFile();
        FileUtils.copyDirectory(new File("stubs/server"), dir);
        File cfg = new File(dir, "iw.cfg");
        FileUtils.writeStringToFile(cfg, FileUtils.readFileToString(cfg, StandardCharsets.UTF_8)
                .replace("port=8080", "port=9090"), StandardCharsets.UTF_8);
        Properties utild = new Properties();
        utild.setProperty("cssdk.server.dir", dir.getPath());
        try {
            client.setUtildConfig(utild);
            assertEquals("9090", client.getFileParser().getNameValuePair("iw.cfg", "iwwebd", "port")[0].getValue());
            // Once the file is deleted the next read throws code 0, so each call goes back to the
            // file.
            assertTrue(cfg.delete());
            client.getFileParser().getNameValuePair("iw.cfg", "iwwebd", "port");
            fail("iw.cfg is gone");
        } catch (CSException e) {
            assertEquals(0, e.getErrorCode());
        } finally {
            // An empty Properties restores the default folder, which the 8080 read afterwards
            // confirms.
            client.setUtildConfig(new Properties());
        }
        assertEquals("8080", client.getFileParser().getNameValuePair("iw.cfg", "iwwebd", "port")[0].getValue());
    }

    @Test
    public void resetServerRereadsTheUserDatabasesForMastersOnly() throws Exception {
        try {
            // A non-master's reset is refused with CSAuthorizationException code 13.
            TestClients.login("jdoe", "jdoe").resetServer();
            fail("jdoe is not a master");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        CSClient admin = TestClients.login("admin", "admin");
        String before = names(admin.getPrincipalManager().searchDatabases(0));
        // The partners line appended to the settings copy does not show up until resetServer, and
        // afterwards it appears last in the list.
        Files.write(settings.toPath(), "\nuserdb.partners=2|Partners|http://localhost/auth||||||||||||30\n"
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        assertEquals(before, names(admin.getPrincipalManager().searchDatabases(0)));
        admin.resetServer();
        assertEquals(before + "partners,", names(admin.getPrincipalManager().searchDatabases(0)));
    }

    /**
     * Joins the database names, each followed by a comma, so whole lists compare as one string.
     */
    private static String names(CSUserDatabase[] dbs) throws CSException {
        StringBuilder b = new StringBuilder();
        for (CSUserDatabase db : dbs) {
            b.append(db.getName()).append(',');
        }
        return b.toString();
    }
}
