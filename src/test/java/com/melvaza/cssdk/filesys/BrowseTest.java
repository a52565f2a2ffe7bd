/*
 * Walks the repository from the root through stores, branches, workareas, editions and staging,
 * then resolves vpaths to typed nodes. The names helper collects the last vpath segment of each
 * node into a sorted set, so listings compare regardless of order. The first test creates a
 * sub-branch with a workarea as admin and then browses as the non-admin user, which shows that
 * user can see what the admin made.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;

/**
 * Browsing the stand-in's seeded tree (store default, branch main with workareas jdoe and admin,
 * edition INITIAL, staging files index.html and css/site.css) from the root, and looking nodes up
 * by vpath.
 */
public class BrowseTest {

    private static Set<String> names(CSNode[] nodes) throws CSException {
        Set<String> out = new TreeSet<String>();
        for (CSNode n : nodes)
            out.add(n.getVPath().getName());
        return out;
    }

    @Test
    public void browsesFromTheRootDown() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        // No base edition is given, so the sub-branch gets INITIAL as its base, as the later
        // assertion shows; the workarea wb is owned by the non-admin user.
        admin.getBranch(new CSVPath("/default/main"), true).createSubBranch("browse", null, null, "Browsed", null, 0)
                .createWorkarea("wb", admin.getUser("jdoe", true), null, "", null);

        CSClient jdoe = TestClients.login("jdoe", "jdoe");
        CSStore[] stores = jdoe.getRoot().getStores();
        assertEquals(1, stores.length);
        assertEquals("default", stores[0].getName());
        assertEquals("/iwstores/default", stores[0].getStoragePath());
        CSBranch[] branches = stores[0].getBranches();
        assertEquals("[main]", names(branches).toString());
        // The listing above holds only main, so index 0 is main.
        CSBranch main = branches[0];
        assertEquals("[admin, jdoe]", names(main.getWorkareas()).toString());
        assertEquals("INITIAL", main.getEditions(true, false, -1)[0].getName());
        assertEquals("/default/main/STAGING", main.getStaging().getVPath().getPathNoServer().toString());
        // The staging root lists one directory, css, and one file, index.html.
        assertEquals("[css, index.html]", names(main.getStaging().getRootDir().getChildren()).toString());

        CSBranch sub = main.getSubBranches()[0];
        assertEquals("browse", sub.getName());
        assertEquals("Browsed", sub.getDescription());
        assertEquals("main", sub.getParentBranch().getName());
        assertEquals("INITIAL", sub.getBaseEdition().getName());
        assertEquals("[wb]", names(sub.getWorkareas()).toString());
        assertEquals("[INITIAL]", names(sub.getEditions(true, false, -1)).toString());
        // The new workarea already holds the same two entries as main's staging.
        assertEquals("[css, index.html]", names(sub.getWorkareas()[0].getRootDir().getChildren()).toString());
    }

    @Test
    public void looksNodesUpByVPath() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        CSRoot root = c.getRoot();
        assertTrue(root.lookupByVPath(new CSVPath("/default")) instanceof CSStore);
        assertTrue(root.lookupByVPath(new CSVPath("/default/main/WORKAREA/jdoe")) instanceof CSWorkarea);
        // The result array is parallel to the input, so each index below matches the vpath in the
        // same position.
        CSNode[] nodes = root.lookupByVPaths(new CSVPath[] { new CSVPath("/default/main"), new CSVPath("/default/main/EDITION/INITIAL"),
                new CSVPath("/default/main/STAGING"), new CSVPath("/default/main/WORKAREA/nobody"), new CSVPath("/default"),
                new CSVPath("/default/main/WORKAREA/jdoe/news/today.txt") });
        assertTrue(nodes[0] instanceof CSBranch);
        assertEquals("INITIAL", ((CSEdition) nodes[1]).getName());
        assertTrue(nodes[2] instanceof CSStaging);
        // A workarea that does not exist yields null in its slot instead of an exception for the
        // whole call.
        assertNull(nodes[3]);
        assertTrue(nodes[4] instanceof CSStore);
        assertEquals("today.txt", ((CSSimpleFile) nodes[5]).getName());

        // Unknown paths give null both from the root lookup and from the typed getters on the
        // client.
        assertNull(root.lookupByVPath(new CSVPath("/default/none")));
        assertNull(c.getWorkarea(new CSVPath("/default/main/WORKAREA/nobody"), true));
        assertNull(c.getEdition(new CSVPath("/default/main/EDITION/none"), true));
    }
}
