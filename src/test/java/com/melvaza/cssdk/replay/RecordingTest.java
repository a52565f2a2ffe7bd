/*
 * Names a temporary record file through a system property before logging in, then makes two
 * service calls and reads the file back. Each recorded call starts with a line marked "+" and ends
 * with a line marked "-" that ends in "returned ". Both lines carry the same context token before
 * a tab.
 */
package com.melvaza.cssdk.replay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.filesys.CSVPath;

/**
 * Recording a client's service calls into the file named by -Dcssdk.record.file.
 */
public class RecordingTest {

    @Test
    public void recordsEachAdapterCallAndItsReturn() throws Exception {
        File recordFile = File.createTempFile("record", ".log");
        // Set before the login, so the recording is in place for the client created next.
        System.setProperty("cssdk.record.file", recordFile.getPath());
        CSClient client = TestClients.login("jdoe", "jdoe");
        assertEquals(1, client.getRoot().getStores().length);
        // the adapter's own CSObjectNotFoundException still reaches the client, which gives null
        assertNull(client.getBranch(new CSVPath("/default/nobranch"), true));
        List<String> lines = FileUtils.readLines(recordFile, "UTF-8");
        // The context token is whatever lies between the "+ " prefix and the first tab of the
        // first line. Later assertions reuse it rather than fixing its value.
        String ctx = lines.get(0).substring(2, lines.get(0).indexOf('\t'));
        assertEquals("[+ " + ctx + "\tgetStores  , - " + ctx + "\tgetStores returned ]", lines.subList(0, 2).toString());
        // The last line is the return of the branch lookup, recorded even though the client turns
        // that lookup into null.
        assertEquals("- " + ctx + "\tgetBranchData returned ", lines.get(lines.size() - 1));
    }
}
