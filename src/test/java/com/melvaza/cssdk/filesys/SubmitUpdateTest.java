/*
 * Drives one submit from jdoe's workarea into staging and one update from jdoe's workarea into
 * admin's. Along the way it checks compare kinds, per-file statuses, submit and update logs, and
 * the store's lookup of those records by id. A second test shows that a run with nothing to do
 * produces no record and no log entry. Compare results and record entries are folded into
 * path-sorted maps, so each assertion matches a single fixed string whatever order the service
 * returns.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;

/**
 * Compare, submit and update on the stand-in's seeded workareas: /default/main/WORKAREA/jdoe has
 * index.html changed and news/today.txt new against the staging area; .../admin holds the staging
 * files unchanged.
 */
public class SubmitUpdateTest {

    /**
     * Maps each compared path to its kind. The TreeMap sorts by path, so toString gives a fixed
     * order such as "{index.html=1, news=64, news/today.txt=64}"; a repeated path keeps its last
     * kind.
     */
    private static Map<String, Integer> kinds(CSFileCmpResult[] results) {
        Map<String, Integer> out = new TreeMap<String, Integer>();
        for (CSFileCmpResult r : results)
            out.put(r.getAreaRelativePath().toString(), r.getKind());
        return out;
    }

    /** area-relative path and type of each entry of a record */
    private static Map<String, Integer> entries(CSRecordEntry[] entries) throws CSException {
        // Same sorted folding as kinds, keyed by the entry's file path within its area; a file
        // named twice keeps only its last type.
        Map<String, Integer> out = new TreeMap<String, Integer>();
        for (CSRecordEntry e : entries)
            out.put(e.getFile().getVPath().getAreaRelativePath().toString(), e.getType());
        return out;
    }

    @Test
    public void comparesSubmitsAndUpdates() throws Exception {
        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        CSWorkarea wa = jdoe.getWorkarea(new CSVPath("/default/main/WORKAREA/jdoe"), true);
        CSStaging staging = wa.getBranch().getStaging();
        // Null paths compare the whole area, and the directory news appears as an entry of its own
        // beside the file it holds.
        assertEquals("{index.html=1, news=64, news/today.txt=64}", kinds(wa.compare(null, staging, 0, true)).toString());
        // Passing a path list narrows the comparison to those paths only.
        assertEquals("{index.html=1}", kinds(wa.compare(new CSAreaRelativePath[] { new CSAreaRelativePath("index.html") }, staging, 0, true))
                .toString());
        Map<String, Integer> kept = new TreeMap<String, Integer>();
        // Each update result carries a secondary status, and both changed files are expected to
        // get the same one.
        for (CSFileCmpResult r : wa.update(null, staging, 0).getResultOfUpdate())
            kept.put(r.getAreaRelativePath().toString(), r.getSecondaryStatusCode());
        assertEquals("{index.html=2016, news/today.txt=2016}", kept.toString());
        // Three differences still counted after the update show that it left jdoe's changes in
        // place.
        assertEquals(3, wa.checkForDifferences(staging, 0));

        CSPathStatus[] submitted = wa.submitDirect("first submit", "more", null, 0).getResultOfSubmit();
        // The first status is for the area root "." with secondary status 0.
        assertEquals(".:0", submitted[0].getAreaRelativePath() + ":" + submitted[0].getSecondaryStatusCode());
        // Checking both directions shows that the submit made the workarea and staging equal.
        assertEquals(0, wa.checkForDifferences(staging, 0));
        assertEquals(0, staging.checkForDifferences(wa, 0));
        CSSubmitRecord[] log = wa.getSubmitLog();
        assertEquals(1, log.length);
        assertEquals("first submit", log[0].getComment());
        // The log gives the user with the domain prefix, although the login used the bare name.
        assertEquals("CORP\\jdoe", log[0].getUser().getName());
        assertEquals("{index.html=2, news=1, news/today.txt=1}", entries(log[0].getRecordEntries()).toString());
        // The same record is reachable from both the workarea's and the staging area's logs.
        assertEquals(log[0].getId(), staging.getSubmitLog()[0].getId());
        CSStore store = wa.getBranch().getStore();
        // The info comment, the second argument to submitDirect, is checked only through the
        // store's lookup by id.
        assertEquals("more", store.getSubmitRecord(log[0].getId()).getInfoComment());

        CSClient admin = TestClients.login("admin", "admin");
        CSWorkarea other = admin.getWorkarea(new CSVPath("/default/main/WORKAREA/admin"), true);
        // From admin's side the new files show kind 128, where jdoe's compare against staging gave
        // 64; index.html keeps kind 1.
        assertEquals("{index.html=1, news=128, news/today.txt=128}", kinds(other.compare(null, wa, 0, true)).toString());
        CSUpdateResult updated = other.update(null, wa, 0);
        // Update results use the same numbers as the record-entry types seen in the submit log
        // above.
        assertEquals("{index.html=2, news=1, news/today.txt=1}", kinds(updated.getResultOfUpdate()).toString());
        assertEquals(0, other.checkForDifferences(wa, 0));
        CSUpdateRecord[] ulog = other.getUpdateLog();
        assertEquals(1, ulog.length);
        assertEquals("{index.html=2, news=1, news/today.txt=1}", entries(ulog[0].getRecordEntries()).toString());
        assertEquals(ulog[0].getId(), store.getUpdateRecord(ulog[0].getId()).getId());
        // endsWith keeps the check independent of whatever precedes the workarea part in the vpath
        // string.
        assertTrue(ulog[0].getSourceArea().getVPath().toString().endsWith("/WORKAREA/jdoe"));
    }

    @Test
    public void reportsRunsWithNothingToDo() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        // A fresh sub-branch gives a workarea and a staging area with the same content, so nothing
        // differs.
        CSBranch branch = admin.getBranch(new CSVPath("/default/main"), true).createSubBranch("quiet", null, null, "", null, 0);
        CSWorkarea wa = branch.createWorkarea("a", null, null, "", null);
        assertEquals(0, wa.compare(null, branch.getStaging(), 0, true).length);
        CSSubmitResult submitted = wa.submitDirect("nothing", null, null, 0);
        // A submit with nothing to do still returns a result, but with no record, and adds nothing
        // to either log.
        assertNull(submitted.getSubmitRecord());
        assertNull(wa.update(null, branch.getStaging(), 0).getUpdateRecord());
        assertEquals(0, wa.getSubmitLog().length);
        assertEquals(0, wa.getUpdateLog().length);
        assertEquals(0, branch.getStaging().getSubmitLog().length);
    }
}
