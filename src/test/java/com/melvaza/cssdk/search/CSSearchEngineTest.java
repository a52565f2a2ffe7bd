/*
 * Starts the search services from cssdk.cfg once and logs in as jdoe. The engine, jdoe's workarea
 * and staging are kept in static fields used by every test. The tests cover full-text, field and
 * path constraints, paging through a returned search id, refused queries, index metadata, and
 * whether the search server is installed. The files helper turns records into server-less paths
 * and requires each relevance to be exactly 1.0. Several assertions compare lists, so they depend
 * on the order in which hits come back.
 */
package com.melvaza.cssdk.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSExtendedAttribute;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.search.standin.SearchStandIns;

/**
 * Searching the seeded files through the LSCS and index-server stand-ins, and the index information.
 */
public class CSSearchEngineTest {

    /**
     * Includes the server part; files() strips it, so expected paths start at /default.
     */
    private static final String MAIN = "//localhost/default/main";

    /**
     * Set once in start() and shared by all tests.
     */
    private static CSClient client;
    private static CSSearchEngine engine;
    private static CSArea jdoe;
    private static CSArea staging;

    @BeforeClass
    public static void start() throws Exception {
        SearchStandIns.start("cssdk.cfg");
        client = TestClients.login("jdoe", "jdoe");
        engine = client.getSearchEngine();
        jdoe = client.getWorkarea(new CSVPath(MAIN + "/WORKAREA/jdoe"), false);
        staging = client.getStaging(new CSVPath(MAIN + "/STAGING"), false);
    }

    /** The files of the records, as vpaths without the server. */
    private static List<String> files(CSSearchRecord[] records) throws CSException {
        List<String> out = new ArrayList<String>();
        for (CSSearchRecord r : records) {
            // Every hit must carry relevance exactly 1.0, with a delta of 0.
            assertEquals(1.0f, r.getRelevance(), 0f);
            out.add(r.getFile().getVPath().getPathNoServer().toString());
        }
        return out;
    }

    @Test
    public void fullTextSearchFindsTheFilesHoldingAllTheWords() throws Exception {
        // "welcome" occurs in index.html of both areas.
        CSSearchResult r = engine.search(new CSArea[] {jdoe, staging}, new CSFullTextConstraint("welcome"), 10);
        assertEquals(2, r.getTotalResults());
        assertEquals(Arrays.asList("/default/main/WORKAREA/jdoe/index.html", "/default/main/STAGING/index.html"),
                files(r.getRecords()));
        // Every word must appear in a file, and only jdoe's index.html holds both.
        r = engine.search(new CSArea[] {jdoe, staging}, new CSFullTextConstraint("Welcome, draft"), 10);
        assertEquals(Arrays.asList("/default/main/WORKAREA/jdoe/index.html"), files(r.getRecords()));
    }

    @Test
    public void fieldSearchComparesAttributes() throws Exception {
        CSBranch main = client.getBranch(new CSVPath(MAIN), false);
        // This overload also takes a branch; the first argument is left null.
        CSSearchResult r = engine.search(null, main, new CSArea[] {jdoe},
                new CSFieldConstraint("FileSize", CSOperator.LESS_THAN, 15), 10);
        // Of jdoe's files, only today.txt has a FileSize below 15.
        assertEquals(Arrays.asList("/default/main/WORKAREA/jdoe/news/today.txt"), files(r.getRecords()));
        r = engine.search(new CSArea[] {jdoe, staging},
                new CSFieldConstraint("Name", new CSFullTextConstraint("site")), 10);
        assertEquals(Arrays.asList("/default/main/WORKAREA/jdoe/css/site.css", "/default/main/STAGING/css/site.css"),
                files(r.getRecords()));
        ((CSSimpleFile) client.getFile(new CSVPath(MAIN + "/WORKAREA/jdoe/news/today.txt"))).setExtendedAttributes(
                new CSExtendedAttribute[] {new CSExtendedAttribute("keywords", "local sports")});
        // The extended attribute set just above is found by its name in the very next search.
        r = engine.search(new CSArea[] {jdoe, staging},
                new CSFieldConstraint("keywords", CSOperator.EQUALS, "local sports"), 10);
        assertEquals(Arrays.asList("/default/main/WORKAREA/jdoe/news/today.txt"), files(r.getRecords()));
    }

    @Test
    public void pathSearchIsLimitedToTheAreas() throws Exception {
        CSBranch main = client.getBranch(new CSVPath(MAIN), false);
        // A branch search covers every area under it, edition included, so site.css comes back
        // four times. The results are compared as sets, since their order is not asserted here.
        CSSearchResult r = engine.search(main, new CSPathConstraint("css/*"), 0, 10);
        assertEquals(new HashSet<String>(Arrays.asList("/default/main/WORKAREA/admin/css/site.css",
                "/default/main/WORKAREA/jdoe/css/site.css", "/default/main/EDITION/INITIAL/css/site.css",
                "/default/main/STAGING/css/site.css")), new HashSet<String>(files(r.getRecords())));
        // Within staging the pattern matches nothing, so the total is 0.
        r = engine.search(new CSArea[] {staging}, new CSPathConstraint("news/*"), 10);
        assertEquals(0, r.getTotalResults());
    }

    @Test
    public void pagesThroughASearchId() throws Exception {
        // A page size of 2 returns the first two of four hits, together with an id for the rest.
        CSSearchResult first = engine.search(new CSArea[] {jdoe, staging}, new CSFullTextConstraint("body"), 2);
        assertEquals(4, first.getTotalResults());
        // Reusing the id with offset 2 gets the next page.
        CSSearchResult second = engine.search(first.getSearchId(), 2, 2);
        assertEquals(2, second.getOffset());
        List<String> all = files(first.getRecords());
        all.addAll(files(second.getRecords()));
        assertEquals(Arrays.asList("/default/main/WORKAREA/jdoe/index.html", "/default/main/STAGING/index.html",
                "/default/main/WORKAREA/jdoe/css/site.css", "/default/main/STAGING/css/site.css"), all);
        // Offset 4 is past the last of the four hits, so the page is empty rather than an error.
        assertEquals(0, engine.search(first.getSearchId(), 4, 2).getRecords().length);
        // The iterator form reports the same total of four without a page size.
        CSIterator it = engine.search(new CSArea[] {jdoe, staging}, new CSFullTextConstraint("body"));
        assertEquals(4, it.getTotalSize());
        try {
            // An unknown id fails with code 20002, distinct from the malformed-query code 20001
            // below.
            engine.search("NOSUCHID", 0, 2);
            fail("an unknown search id");
        } catch (CSException e) {
            assertEquals(20002, e.getErrorCode());
        }
    }

    @Test
    public void refusesMalformedQueries() throws Exception {
        // A field name containing "<", a path pattern starting with "/", and a non-numeric value
        // for FileSize must each raise the bad-query exception.
        CSConstraint[] bad = {new CSFieldConstraint("a<b", CSOperator.EQUALS, "x"), new CSPathConstraint("/index.html"),
                new CSFieldConstraint("FileSize", CSOperator.EQUALS, "big")};
        for (CSConstraint c : bad) {
            try {
                engine.search(new CSArea[] {jdoe}, c, 10);
                fail("a malformed query: " + c);
            } catch (CSBadQueryException e) {
                assertEquals(20001, e.getErrorCode());
            }
        }
    }

    @Test
    public void tellsAboutTheIndex() throws Exception {
        // Exactly one branch is indexed, named with its server part.
        assertArrayEquals(new String[] {MAIN}, engine.getIndexedBranches());
        assertEquals(0, engine.getIndexStatus(client.getBranch(new CSVPath(MAIN), false)));
        // the attributes of the whole index, whatever the areas of the last search
        engine.search(new CSArea[] {staging}, new CSFullTextConstraint("welcome"), 10);
        ((CSSimpleFile) client.getFile(new CSVPath(MAIN + "/WORKAREA/jdoe/index.html"))).setExtendedAttributes(
                new CSExtendedAttribute[] {new CSExtendedAttribute("summary", "front page")});
        // Each name is paired with the simple name of its Java type, so "summary:String" shows the
        // newly set attribute is listed even though the last search covered only staging.
        List<String> names = new ArrayList<String>();
        for (CSIndexedAttribute a : engine.getIndexedExtendedAttributes()) {
            names.add(a.getName() + ":" + a.getType().getSimpleName());
        }
        // The list is the failure message, so a mismatch prints every name found.
        assertTrue(names.toString(),
                names.containsAll(Arrays.asList("Name:String", "FileSize:Long", "LastModifiedDate:Date", "summary:String")));
        // No templating attributes are indexed for this type name.
        assertEquals(0, engine.getIndexedTemplatingAttributes("news/article").length);
    }

    @Test
    public void tellsWhetherTheSearchServerIsInstalled() throws Exception {
        assertEquals(1, client.getFileParser().isSearchServerInstalled());
        // Stopping the services makes the check return 0. The finally block restarts them even if
        // that assertion fails, so the static engine is served again afterwards.
        SearchStandIns.stop();
        try {
            assertEquals(0, client.getFileParser().isSearchServerInstalled());
        } finally {
            SearchStandIns.start("cssdk.cfg");
        }
        assertEquals(1, client.getFileParser().isSearchServerInstalled());
    }
}
