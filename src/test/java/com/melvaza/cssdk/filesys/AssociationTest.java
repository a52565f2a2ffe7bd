/*
 * Exercises associations between workarea files and an external asset: creating child links,
 * reading them directly, recursively and from the parent side, querying related assets with query
 * XML, and checking that renames and deletions update both ends. The helpers reduce arrays and
 * iterators to sorted string sets so the assertions ignore order: uai trims the workarea prefix,
 * pairs prints each link as primary>secondary:type, and names collects file names. Both tests log
 * in as the same non-admin user and work in their own directories inside one workarea.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

/**
 * Asset associations on the stand-in: child and parent associations of files and of an external
 * asset, created, read (also recursively and from the other side), queried as related assets and
 * deleted.
 */
public class AssociationTest {

    /**
     * Workarea vpath with a trailing slash, so trimming it in uai leaves area-relative text such
     * as "as1/img.png".
     */
    private static final String WA = "/default/main/WORKAREA/jdoe/";

    private static String uai(CSAssociatable a) throws CSException {
        // The ^ anchor removes only a leading workarea prefix; a UAI of WA followed by as1/img.png
        // becomes as1/img.png, while the external asset's UAI does not start with it and is left
        // as it is.
        return a.getUAI().replaceFirst("^/default/main/WORKAREA/jdoe/", "");
    }

    /**
     * TreeSet sorts the strings and drops duplicates, so two identical links would count once.
     */
    private static Set<String> pairs(CSAssociation[] as) throws CSException {
        Set<String> out = new TreeSet<String>();
        for (CSAssociation a : as)
            out.add(uai(a.getPrimary()) + ">" + uai(a.getSecondary()) + ":" + a.getType());
        return out;
    }

    /**
     * Each result is cast to CSFile, so a result of any other type would throw ClassCastException.
     */
    private static Set<String> names(CSIterator it) throws CSException {
        Set<String> out = new TreeSet<String>();
        while (it.hasNext())
            out.add(((CSFile) it.next()).getName());
        return out;
    }

    @Test
    public void createsReadsQueriesAndDeletesAssociations() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        CSDir d = c.getWorkarea(new CSVPath(WA), true).createDirectory(new CSAreaRelativePath("as1"));
        CSSimpleFile page = d.createChildSimpleFile("page.html"), img = d.createChildSimpleFile("img.png"), css = d.createChildSimpleFile("s.css");
        // Page links to both img and css, and css links to img as well, so img is reachable from
        // page two ways; the recursive read below relies on the css link.
        page.createChildAssociations(new CSAssociatable[] { img, css }, "uses", false);
        css.createChildAssociations(new CSAssociatable[] { img }, "uses", false);
        CSExternalAsset ext = c.getExternalAsset("http://example.com/feed", 3);
        // The external asset is the primary here, so page gets a parent association of type feeds.
        ext.createChildAssociations(new CSAssociatable[] { page }, "feeds", false);

        assertEquals("[as1/page.html>as1/img.png:uses, as1/page.html>as1/s.css:uses]", pairs(page.getChildAssociations("uses", false, false)).toString());
        // With the second argument true, the read also follows css and adds its css>img link to
        // the two direct ones.
        assertEquals("[as1/page.html>as1/img.png:uses, as1/page.html>as1/s.css:uses, as1/s.css>as1/img.png:uses]",
                pairs(page.getChildAssociations("uses", true, false)).toString());
        // Read from the child side, each association is printed with img first and the parent
        // second, the reverse of how it was created.
        assertEquals("[as1/img.png>as1/page.html:uses, as1/img.png>as1/s.css:uses]", pairs(img.getParentAssociations("uses")).toString());
        // A null type returns parent associations of every type; only the feeds link exists, so
        // parents[0] is it.
        CSAssociation[] parents = page.getParentAssociations(null);
        assertEquals("[as1/page.html>http://example.com/feed:feeds]", pairs(parents).toString());
        assertTrue(parents[0].getSecondary().isExternal());
        // Seen from the external asset, the same link is printed with the asset first.
        assertEquals("[http://example.com/feed>as1/page.html:feeds]", pairs(ext.getChildAssociations("feeds", false, false)).toString());

        // Selects vpath, kind and areaRelativePath, and the predicate keeps every asset whose name
        // is not zzz, so in effect nothing is filtered out by name.
        String query = "<query><selector><attribute><name>vpath</name></attribute><attribute><name>kind</name></attribute>"
                + "<attribute><name>areaRelativePath</name></attribute></selector><predicate><attributeComparison><name>name</name>"
                + "<operator>NE</operator><value>zzz</value></attributeComparison></predicate></query>";
        // For page the result is its two direct children, not page itself.
        assertEquals("[img.png, s.css]", names(page.getRelatedAssets(query, 0, -1, false, false).getResultsIterator()).toString());
        // Asked on the directory with the fourth argument true, the result is the same two files,
        // and page.html is not among them.
        assertEquals("[img.png, s.css]", names(d.getRelatedAssets(query, 0, -1, true, false).getResultsIterator()).toString());
        // For img, with the last flag true, the result is an empty set.
        assertEquals("[]", names(img.getRelatedAssets(query, 0, -1, false, true).getResultsIterator()).toString());

        // After the rename both ends of page's links show home.html, as the next two assertions
        // check.
        page.rename("home.html", false, true);
        assertEquals("[as1/home.html>as1/img.png:uses, as1/home.html>as1/s.css:uses]", pairs(page.getChildAssociations("uses", false, false)).toString());
        assertEquals("[as1/img.png>as1/home.html:uses, as1/img.png>as1/s.css:uses]", pairs(img.getParentAssociations("uses")).toString());

        // Only the css link of this type is removed; the img link stays.
        page.deleteChildAssociations(new CSAssociatable[] { css }, "uses", false);
        assertEquals("[as1/home.html>as1/img.png:uses]", pairs(page.getChildAssociations("uses", false, false)).toString());
        // Removes every uses link into img, including the one from css, so even the recursive read
        // of page then finds nothing.
        img.deleteParentAssociations("uses");
        assertEquals("[]", pairs(page.getChildAssociations("uses", true, false)).toString());
        // Deleting the association through page's parent list removes it from the external asset's
        // side too.
        parents[0].delete();
        assertEquals("[]", pairs(ext.getChildAssociations("feeds", false, false)).toString());
    }

    @Test
    public void renamingAFolderKeepsTheAssociationsOfASiblingNamedLikeIt() throws Exception {
        CSWorkarea wa = TestClients.login("jdoe", "jdoe").getWorkarea(new CSVPath(WA), true);
        CSDir d = wa.createDirectory(new CSAreaRelativePath("pre"));
        CSDir sibling = wa.createDirectory(new CSAreaRelativePath("prefix"));
        CSSimpleFile page = sibling.createChildSimpleFile("page.html"), img = sibling.createChildSimpleFile("img.png");
        // The directory itself is the primary of a link to a file under the sibling directory.
        d.createChildAssociations(new CSAssociatable[] { page }, "uses", false);
        page.createChildAssociations(new CSAssociatable[] { img }, "uses", false);
        d.rename("post", false, true);
        // The directory's own link shows its new name, post, while the target keeps
        // prefix/page.html, and the link between the two files is unchanged.
        assertEquals("[post>prefix/page.html:uses]", pairs(d.getChildAssociations("uses", false, false)).toString());
        assertEquals("[prefix/page.html>prefix/img.png:uses]", pairs(page.getChildAssociations("uses", false, false)).toString());
    }
}
