/*
 * Reads and rotates content-server logs through log manager 1, on a temporary copy of the stub
 * server folder named in cssdk.server.dir. Because the copy is shared by all tests in the class,
 * the deletes and rewrites below change only the copy. Reads are by line range, by bytes, by tail
 * and in full. Rotation changes are checked through the manager and in iwutild.cfg, and refused
 * for the non-master jdoe.
 */
package com.melvaza.cssdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.common.log.CSLogFile;
import com.melvaza.cssdk.common.log.CSLogManager;
import com.melvaza.cssdk.common.log.CSLogRotationPolicy;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Content-server logs (log manager 1): reading through utild and rotation policies through utild and
 * the server, on a copy of the server-files folder.
 */
public class TSLogTest {

    private static File dir;

    @BeforeClass
    public static void useACopyOfTheServerFiles() throws Exception {
        dir = Files.createTempDirectory("server").toFile();
        FileUtils.copyDirectory(new File("stubs/server"), dir);
        System.setProperty("cssdk.server.dir", dir.getPath());
    }

    @Test
    public void readsALogByLinesBytesAndTail() throws Exception {
        CSLogManager manager = TestClients.login("jdoe", "jdoe").getLogManager(1);
        CSLogFile log = manager.getLogFile(CSLogFile.TS_IWSERVER_LOG);
        File file = new File(dir, "logs/iwserver.log");
        List<String> lines = FileUtils.readLines(file, StandardCharsets.UTF_8);
        String text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);

        assertEquals(lines.subList(1, 3), log.read(2, 3));
        assertEquals(lines.subList(lines.size() - 2, lines.size()), log.tail(2));
        assertEquals(lines, log.readFullContent());
        // readBytes(5, 20) is expected to return text.substring(5, 25) as a single string; an
        // offset of 0 gives 5065.
        assertEquals(text.substring(5, 25), log.readBytes(5, 20).get(0));
        assertEquals(file.length(), log.getSize());
        // The modification time is compared in whole seconds, for example 12345 ms becomes 12000.
        assertEquals(new Date(file.lastModified() / 1000 * 1000), log.getLastModified());
        // The path is reported relative to the server folder.
        assertEquals("logs/iwserver.log", log.getFilePath());
        assertFalse(log.isRotatableBySize());

        assertEquals(5062, assertThrows(CSException.class, () -> manager.getLogFile("other.log")).getErrorCode());
        assertEquals(5064, assertThrows(CSException.class, () -> log.read(3, 2)).getErrorCode());
        assertEquals(5065, assertThrows(CSException.class, () -> log.readBytes(0, 10)).getErrorCode());
        assertEquals(5063, assertThrows(CSException.class, () -> log.tail(0)).getErrorCode());
        // This log refuses a size policy with 5066, and a tail of 0 lines gives 5063.
        assertEquals(5066, assertThrows(CSException.class, () -> log.setRotationPolicy(size(1 << 20))).getErrorCode());
        assertTrue(new File(dir, "logs/iwserver.log").delete());
        // With the file gone, getSize throws code 0.
        assertEquals(0, assertThrows(CSException.class, () -> log.getSize()).getErrorCode());
    }

    @Test
    public void readsALogWhoseCharactersCrossTheReadChunks() throws Exception {
        File file = new File(dir, "logs/iwevents.log");
        // 100 bytes a line: the 32768th byte of the file is the first byte of an "\u00e9"
        String line = StringUtils.repeat('x', 67) + "\u00e9" + StringUtils.repeat('x', 30) + "\n";
        // 400 lines make 40000 bytes, so a full read spans more than one 32768-byte chunk. The two
        // bytes of the split character have to be decoded together for the lines to equal a
        // whole-file UTF-8 read.
        FileUtils.writeStringToFile(file, StringUtils.repeat(line, 400), StandardCharsets.UTF_8);
        CSLogFile log = TestClients.login("jdoe", "jdoe").getLogManager(1).getLogFile(CSLogFile.TS_IWEVENTS_LOG);
        assertEquals(FileUtils.readLines(file, StandardCharsets.UTF_8), log.readFullContent());
    }

    @Test
    public void changesRotationPoliciesThroughUtildAndTheServer() throws Exception {
        CSLogManager manager = TestClients.login("admin", "admin").getLogManager(1);
        CSLogFile utild = manager.getLogFile(CSLogFile.TS_IWUTIILD_LOG);
        assertEquals("NONE", utild.getRotationPolicy().getRotationBasis());
        // 5L << 20 is 5242880 bytes; the policy is stored in iwutild.cfg as rotation="5MB".
        utild.setRotationPolicy(size(5L << 20));
        assertEquals(5L << 20, utild.getRotationPolicy().getRotationSize());
        assertTrue(FileUtils.readFileToString(new File(dir, "iwutild.cfg"), StandardCharsets.UTF_8).contains("rotation=\"5MB\""));

        CSLogFile trace = manager.getLogFile(CSLogFile.TS_IWTRACE_LOG);
        CSLogRotationPolicy daily = new CSLogRotationPolicy();
        daily.setRotationBasis("TIME");
        daily.setRotationTime("DAILY");
        trace.setRotationPolicy(daily);
        assertEquals("TIME DAILY", trace.getRotationPolicy().getRotationBasis() + " " + trace.getRotationPolicy().getRotationTime());
        // The events log still reports 10 MiB, so the two changes above touched only their own
        // logs.
        assertEquals(10L << 20, manager.getLogFile(CSLogFile.TS_IWEVENTS_LOG).getRotationPolicy().getRotationSize());

        // Logged in as jdoe, a rotation change is refused with CSAuthorizationException code 13.
        CSLogFile events = TestClients.login("jdoe", "jdoe").getLogManager(1).getLogFile(CSLogFile.TS_IWEVENTS_LOG);
        try {
            events.setRotationPolicy(daily);
            fail("jdoe is not a master");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
    }

    /**
     * Builds a size policy of the given bytes with a maximum roll index of 3.
     */
    private static CSLogRotationPolicy size(long bytes) {
        CSLogRotationPolicy p = new CSLogRotationPolicy();
        p.setRotationBasis("SIZE");
        p.setRotationSize(bytes);
        p.setMaxRollIndex(3);
        return p;
    }
}
