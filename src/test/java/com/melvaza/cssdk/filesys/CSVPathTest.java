/*
 * Checks how CSVPath parses and normalises vpath strings into server, store, branch, area
 * placeholder, area and area-relative parts, and how typed client getters treat vpaths of the
 * wrong kind. The parsing tests need no server; only the last test logs in. The assertions fix the
 * area types as 0 for WORKAREA, 1 for EDITION, 2 for STAGING and -1 for a path outside any area.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;

/**
 * The vpath rules: <code>[//server]/store/branch[/sub...][/WORKAREA/wa|/EDITION/ed|/STAGING][/path]</code>.
 */
public class CSVPathTest {

    @Test
    public void splitsAVPathIntoItsParts() {
        CSVPath p = new CSVPath("//host/default/main/dev/WORKAREA/jdoe/news/today.txt");
        assertEquals("host", p.getServerName());
        assertEquals("default", p.getStoreName());
        assertEquals("//host/default", p.getStore().toString());
        // The branch name keeps its leading slash and spans every segment up to the area keyword,
        // so main/dev gives "/main/dev".
        assertEquals("/main/dev", p.getBranchName());
        assertEquals("//host/default/main/dev", p.getBranch().toString());
        assertEquals("WORKAREA", p.getPlaceHolderName());
        assertEquals(0, p.getAreaType());
        // Area, store and branch paths keep the //host prefix; only getPathNoServer drops it.
        assertEquals("//host/default/main/dev/WORKAREA/jdoe", p.getArea().toString());
        assertEquals("news/today.txt", p.getAreaRelativePath().toString());
        assertEquals("/default/main/dev/WORKAREA/jdoe/news/today.txt", p.getPathNoServer().toString());
        assertEquals("//host/default/main/dev/WORKAREA/jdoe/news", p.getParentPath().toString());
        assertEquals("today.txt", p.getName());
    }

    @Test
    public void knowsStagingAreasAndEditions() {
        CSVPath st = new CSVPath("/default/main/STAGING/css/site.css");
        assertNull(st.getServerName());
        assertEquals(2, st.getAreaType());
        assertEquals("/default/main/STAGING", st.getArea().toString());
        assertEquals("css/site.css", st.getAreaRelativePath().toString());
        // Backslashes become slashes and the trailing separator is dropped, as the next assertion
        // shows.
        CSVPath ed = new CSVPath("\\default\\main\\EDITION\\INITIAL\\");
        assertEquals("/default/main/EDITION/INITIAL", ed.toString());
        assertEquals(1, ed.getAreaType());
        // A path that ends at an area is its own area, and its area-relative path is the empty
        // string, not null.
        assertEquals(ed, ed.getArea());
        assertEquals("", ed.getAreaRelativePath().toString());
        assertEquals("/default/main/EDITION", ed.getPlaceHolder().toString());
    }

    @Test
    public void knowsPathsOutsideAreas() {
        CSVPath branch = new CSVPath("/default/main");
        // Without an area keyword, area, relative path and placeholder are all null and the type
        // is -1.
        assertNull(branch.getArea());
        assertNull(branch.getAreaRelativePath());
        assertEquals(-1, branch.getAreaType());
        assertNull(branch.getPlaceHolder());
        // A placeholder keyword with no area name after it still yields the placeholder name but
        // no area.
        CSVPath holder = new CSVPath("/default/main/WORKAREA");
        assertEquals("WORKAREA", holder.getPlaceHolderName());
        assertNull(holder.getArea());
        assertNull(new CSVPath("/default").getBranch());
        // The segment right after the store is always read as the branch, so STAGING here is a
        // branch named "/STAGING" and not an area.
        CSVPath keywordBranch = new CSVPath("/default/STAGING");
        assertEquals("/STAGING", keywordBranch.getBranchName());
        assertNull(keywordBranch.getArea());
    }

    @Test
    public void refusesAVPathOfAnotherKind() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        try {
            // A staging vpath given to getWorkarea throws with code 5036 instead of returning
            // null.
            c.getWorkarea(new CSVPath("/default/main/STAGING"), true);
            fail("a staging area taken for a workarea");
        } catch (CSInvalidVPathException e) {
            assertEquals(5036, e.getErrorCode());
        }
        try {
            c.getBranch(new CSVPath("/default/main/WORKAREA/jdoe/index.html"), true);
            fail("a file taken for a branch");
        } catch (CSInvalidVPathException e) {
            assertEquals(5036, e.getErrorCode());
        }
        // The bare WORKAREA placeholder returns null from getWorkarea rather than throwing.
        assertNull(c.getWorkarea(new CSVPath("/default/main/WORKAREA"), true));
    }
}
