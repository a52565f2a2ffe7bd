/*
 * Reads and rotates web daemon logs through log manager 3. Setup copies the stub server folder,
 * starts LogControlServer on a free port and names its host and port in system properties before
 * any login. The first test reads the access log by range, tail and in full, and expects fixed
 * codes for bad requests and a deleted log. The second changes size and time policies as admin and
 * checks that jdoe's change is refused and leaves the policy as it was.
 */
package com.melvaza.cssdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.log.CSLogFile;
import com.melvaza.cssdk.common.log.CSLogManager;
import com.melvaza.cssdk.common.log.CSLogRotationPolicy;
import com.melvaza.webd.standin.LogControlServer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Web daemon logs (log manager 3): read and rotated through the daemon's log_control command, on a
 * copy of the server-files folder.
 */
public class WebDLogTest {

    private static File dir;

    @BeforeClass
    public static void startTheWebDaemon() throws Exception {
        dir = Files.createTempDirectory("server").toFile();
        FileUtils.copyDirectory(new File("stubs/server"), dir);
        System.setProperty("cssdk.server.dir", dir.getPath());
        System.setProperty("webd.server.host", "localhost");
        // Port 0 lets the server take a free port, and the port actually bound is passed on
        // through webd.server.port.
        System.setProperty("webd.server.port", String.valueOf(LogControlServer.start(0).port()));
    }

    @Test
    public void readsALog() throws Exception {
        CSLogManager manager = TestClients.login("jdoe", "jdoe").getLogManager(3);
        CSLogFile log = manager.getLogFile(CSLogFile.WEBD_ACCESS_LOG);
        File file = new File(dir, "webd/webd.access.log");
        List<String> lines = FileUtils.readLines(file, StandardCharsets.UTF_8);

        assertEquals(lines.subList(1, 3), log.read(2, 3));
        assertEquals(lines.subList(2, 4), log.read(3, 9));
        assertEquals(lines.subList(1, 4), log.tail(3));
        assertEquals(lines, log.readFullContent());
        assertEquals(file.length(), log.getSize());
        assertEquals(new Date(file.lastModified()), log.getLastModified());
        assertEquals(file.getAbsolutePath(), log.getFilePath());
        assertTrue(log.isRotatableByTime());
        assertFalse(log.isRotatableBySize());

        assertEquals(5062, assertThrows(CSException.class, () -> manager.getLogFile("other.log")).getErrorCode());
        // A start line of 0 gives 5064, and reading by bytes gives 5066.
        assertEquals(5064, assertThrows(CSException.class, () -> log.read(0, 2)).getErrorCode());
        assertEquals(5066, assertThrows(CSException.class, () -> log.readBytes(1, 10)).getErrorCode());
        CSLogFile error = manager.getLogFile(CSLogFile.WEBD_ERROR_LOG);
        assertTrue(new File(dir, "webd/webd.error.log").delete());
        // Once the error log is deleted, tail fails with code 1.
        assertEquals(1, assertThrows(CSException.class, () -> error.tail()).getErrorCode());
    }

    @Test
    public void changesTheRotationPolicy() throws Exception {
        CSLogManager manager = TestClients.login("admin", "admin").getLogManager(3);
        CSLogFile cc = manager.getLogFile(CSLogFile.SERVLETD_CC_LOG);
        // The cc log starts with a size policy of 10 MiB and a roll index of 5.
        assertEquals("SIZE " + (10L << 20) + " 5", text(cc.getRotationPolicy()));
        CSLogRotationPolicy size = new CSLogRotationPolicy();
        size.setRotationBasis("SIZE");
        size.setRotationSize(3L << 20);
        size.setMaxRollIndex(7);
        cc.setRotationPolicy(size);
        assertEquals("SIZE " + (3L << 20) + " 7", text(cc.getRotationPolicy()));

        CSLogFile access = manager.getLogFile(CSLogFile.WEBD_ACCESS_LOG);
        assertEquals("TIME DAILY", access.getRotationPolicy().getRotationBasis() + " " + access.getRotationPolicy().getRotationTime());
        // A default CSLogRotationPolicy reads back with basis NONE. The access log then refuses a
        // size policy with 5066, as it rotates by time only.
        access.setRotationPolicy(new CSLogRotationPolicy());
        assertEquals("NONE", access.getRotationPolicy().getRotationBasis());
        assertEquals(5066, assertThrows(CSException.class, () -> access.setRotationPolicy(size)).getErrorCode());

        CSLogFile asJdoe = TestClients.login("jdoe", "jdoe").getLogManager(3).getLogFile(CSLogFile.SERVLETD_CC_LOG);
        // jdoe's change fails with code 1 and the cc log keeps admin's 3 MiB policy with roll
        // index 7.
        assertEquals(1, assertThrows(CSException.class, () -> asJdoe.setRotationPolicy(new CSLogRotationPolicy())).getErrorCode());
        assertEquals("SIZE " + (3L << 20) + " 7", text(asJdoe.getRotationPolicy()));
    }

    /**
     * Formats basis, size and roll index on one line so a whole policy compares as one string.
     */
    private static String text(CSLogRotationPolicy p) {
        return p.getRotationBasis() + " " + p.getRotationSize() + " " + p.getMaxRollIndex();
    }
}
