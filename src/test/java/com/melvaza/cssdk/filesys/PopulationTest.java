/*
 * Runs StorePopulation as the admin on population.xml and checks what it built. That covers the
 * branch's description, owner, group and lock model, the workarea and its submit log, the edition
 * E1 and its differences, a file in the edition, and roles. The second test passes an inline
 * document with an unknown element; it expects code 22 and shows that the workarea named before
 * that element remains.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.Set;
import java.util.TreeSet;

import org.dom4j.DocumentHelper;
import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.population.StorePopulation;

/**
 * Store population from population.xml: a branch under /default/main, a workarea in it with a
 * directory and files, a submit, an edition and roles.
 */
public class PopulationTest {

    @Test
    public void populatesTheStore() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        // population.xml is loaded from the classpath, in the same package as this class.
        new StorePopulation(admin).populate(getClass().getResource("population.xml").getPath());

        CSBranch pop = admin.getBranch(new CSVPath("/default/main/pop"), true);
        assertEquals("Populated", pop.getDescription());
        assertEquals("CORP\\jdoe", pop.getOwner().getName());
        assertEquals("editors", pop.getGroup().getName());
        assertEquals(1, pop.getBranchLockModel());
        CSWorkarea w = admin.getWorkarea(new CSVPath("/default/main/pop/WORKAREA/w"), true);
        assertEquals("Populated workarea", w.getDescription());
        assertEquals("populated", w.getSubmitLog()[0].getComment());
        CSEdition e1 = admin.getEdition(new CSVPath("/default/main/pop/EDITION/E1"), true);
        assertEquals("First populated", e1.getDescription());
        // E1 differs from its previous edition by 3 and from the branch's staging by 0.
        CSEdition initial = e1.getPrevEdition();
        assertEquals(3, e1.checkForDifferences(initial, 0));
        assertEquals(0, e1.checkForDifferences(pop.getStaging(), 0));
        assertEquals("a.txt", admin.getFile(new CSVPath("/default/main/pop/EDITION/E1/docs/a.txt")).getName());
        // the roles given on the branch, to a user and to a group, beside those it inherits
        assertEquals("[administrator, author, reviewer]", roles(pop.getRoles(admin.getUser("jdoe", false))));
        assertEquals("[author, reviewer]", roles(pop.getRoles(admin.getUser("admin", false))));
    }

    /**
     * Returns the sorted names as a list string, such as "[author, reviewer]".
     */
    private static String roles(CSRole[] roles) throws CSException {
        Set<String> out = new TreeSet<String>();
        for (CSRole r : roles)
            out.add(r.getName());
        return out.toString();
    }

    @Test
    public void refusesAnUnknownElement() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        try {
            // The overload that takes a parsed dom4j document, so the input is built in memory.
            new StorePopulation(admin).populate(DocumentHelper.parseText(
                    "<populate><store name='default' create='false'><branch name='main' create='false'>"
                            + "<workarea name='odd'/><folder name='x'/></branch></store></populate>"));
            fail("an unknown element populated");
        } catch (CSException e) {
            assertEquals(22, e.getErrorCode());
        }
        // The workarea odd, which comes before the unknown folder element, is left created after
        // the failure.
        assertNotNull(admin.getWorkarea(new CSVPath("/default/main/WORKAREA/odd"), true));
    }
}
