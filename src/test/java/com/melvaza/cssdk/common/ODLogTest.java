/*
 * Reads deploy-server logs through log manager 2 and changes the rotation of its loggers. The
 * first test pages through a four-line log two lines at a time, reads the whole log, its tail and
 * metadata, and expects fixed error codes for bad requests. The second sets size and time policies
 * on two loggers, then checks they stay separate and that invalid changes are refused.
 */
package com.melvaza.cssdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.log.CSLogFile;
import com.melvaza.cssdk.common.log.CSLogManagerInitException;
import com.melvaza.cssdk.common.log.CSLogRotationPolicy;
import com.melvaza.cssdk.common.log.ODLogFile;
import com.melvaza.cssdk.common.log.ODLogManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * Deploy server logs (log manager 2): paging through a log, its size, and the rotation of the
 * server's loggers.
 */
public class ODLogTest {

    @Test
    public void pagesThroughALog() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        ODLogManager manager = (ODLogManager) client.getLogManager(2, "localhost", 9173);
        // The last argument is the page size, two lines here, so each read returns at most two
        // lines.
        ODLogFile log = (ODLogFile) manager.getLog(CSLogFile.OD_LOG, null, null, null, 2);
        File file = new File("stubs/server/deploy/od.log");
        List<String> lines = FileUtils.readLines(file, StandardCharsets.UTF_8);

        assertEquals(lines.subList(2, 4), log.readBackward());
        assertEquals(lines.subList(0, 2), log.readBackward());
        assertEquals(lines.subList(2, 4), log.readForward());
        log.setPageSize(1);
        assertEquals(lines.subList(1, 2), log.readBackward());
        assertEquals(lines, log.readFullContent());
        assertEquals(lines.subList(1, 4), log.tail(3));
        assertEquals(file.length(), log.getSize());
        assertEquals(file.getAbsolutePath(), log.getFilePath());
        assertEquals(new Date(file.lastModified()), log.getLastModified());
        // The macro log of deployment site comes from site.macro.log.
        assertEquals(FileUtils.readLines(new File("stubs/server/deploy/site.macro.log"), StandardCharsets.UTF_8),
                manager.getLog(CSLogFile.OD_MACRO_LOG, "site", null, null, 24).readFullContent());

        // An unknown deployment gives code 0, an unknown log name 5062 and a page size of 0 gives
        // 5063. Reading by bytes gives 5066, and a manager opened without host and port gives
        // 5060.
        assertEquals(0, assertThrows(CSException.class, () -> manager.getLog(CSLogFile.OD_MACRO_LOG, "nosuchdeployment", null, null, 24)).getErrorCode());
        assertEquals(5062, assertThrows(CSException.class, () -> manager.getLog("OTHER_LOG", null, null, null, 24)).getErrorCode());
        assertEquals(5063, assertThrows(CSException.class, () -> manager.getLog(CSLogFile.OD_LOG, null, null, null, 0)).getErrorCode());
        assertEquals(5066, assertThrows(CSException.class, () -> log.readBytes(1, 10)).getErrorCode());
        assertEquals(5060, assertThrows(CSLogManagerInitException.class, () -> client.getLogManager(2)).getErrorCode());
    }

    @Test
    public void changesTheRotationOfTheServerLoggers() throws Exception {
        ODLogManager manager = (ODLogManager) TestClients.login("jdoe", "jdoe").getLogManager(2, "localhost", 9174);
        CSLogFile agent = manager.getLogFile(CSLogFile.OD_BASE_LOG);
        assertEquals("NONE", agent.getRotationPolicy().getRotationBasis());
        CSLogRotationPolicy size = new CSLogRotationPolicy();
        size.setRotationBasis("SIZE");
        // 4L << 20 is 4194304 bytes, that is 4 MiB.
        size.setRotationSize(4L << 20);
        size.setMaxRollIndex(2);
        agent.setRotationPolicy(size);
        assertEquals("SIZE " + (4L << 20) + " 2", text(agent.getRotationPolicy()));

        CSLogFile od = manager.getLogFile(CSLogFile.OD_LOG);
        CSLogRotationPolicy weekly = new CSLogRotationPolicy();
        weekly.setRotationBasis("TIME");
        weekly.setRotationTime("WEEKLY");
        od.setRotationPolicy(weekly);
        assertEquals("TIME WEEKLY", od.getRotationPolicy().getRotationBasis() + " " + od.getRotationPolicy().getRotationTime());
        // Changing the od logger to weekly leaves the base logger's size policy untouched.
        assertEquals("SIZE " + (4L << 20) + " 2", text(agent.getRotationPolicy()));

        CSLogFile macro = manager.getLog(CSLogFile.OD_MACRO_LOG, "site", null, null, 24);
        // A macro log refuses any rotation policy with 5066, and a negative size is refused with
        // code 1.
        assertEquals(5066, assertThrows(CSException.class, () -> macro.setRotationPolicy(weekly)).getErrorCode());
        size.setRotationSize(-1);
        assertEquals(1, assertThrows(CSException.class, () -> agent.setRotationPolicy(size)).getErrorCode());
    }

    private static String text(CSLogRotationPolicy p) {
        return p.getRotationBasis() + " " + p.getRotationSize() + " " + p.getMaxRollIndex();
    }
}
