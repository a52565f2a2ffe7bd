/*
 * Renders CSQuery objects built from selector, predicate, traversal and order-by parts with
 * toString, parses that text back with the JDK DOM parser, and checks element order and leaf text.
 * The helpers form one path: parse turns the rendered string into its root element, children reads
 * the element-only child names of a node in document order, and text follows a slash-separated
 * path of tag names to read one value.
 */
package com.melvaza.cssdk.common.query;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Query XML built with common.query, read back as the string the server is sent.
 */
public class CSQueryTest {

    /**
     * Parses exactly the string toString returns, so any XML that is not well formed fails the
     * test here with a parser exception.
     */
    private static Element parse(CSQuery query) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(query.toString()))).getDocumentElement();
    }

    /**
     * Skips text nodes, so the newlines the renderer puts between tags never appear in the list;
     * "<query>\n</query>" gives [].
     */
    private static List<String> children(Node parent) {
        List<String> out = new ArrayList<String>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                out.add(n.getNodeName());
        return out;
    }

    /**
     * Each step uses getElementsByTagName, which searches all descendants and not only direct
     * children, and takes the first match; if a step finds nothing, item(0) is null and the next
     * step or getTextContent throws NullPointerException.
     */
    private static String text(Element e, String path) {
        Node n = e;
        for (String name : path.split("/"))
            n = ((Element) n).getElementsByTagName(name).item(0);
        return n.getTextContent();
    }

    @Test
    public void buildsTheQueryFromSelectorPredicateTraverseAndOrderBy() throws Exception {
        CSSelector selector = new CSSelector(new String[] { "name" });
        selector.addAttribute("owner", CSInfoType.STANDARD, CSDataType.STRING, null, CSAttributeCase.CASE_INSENSITIVE);
        CSPredicate owner = new CSPredicate(new CSComparisonConstraint("owner", null, null, null, null, CSOperator.EQ, "jdoe"));
        CSTraverse html = new CSTraverse(new CSMatchesConstraint("name", ".*\\.html", CSAttributeCase.CASE_SENSITIVE));
        CSOrderBy bySize = new CSOrderBy(new CSOrderAttribute[] {
                new CSOrderAttribute("size", null, CSDataType.INTEGER, null, null, false) });

        Element query = parse(new CSQuery(selector, owner, html, bySize));
        assertEquals("query", query.getNodeName());
        // The expected order matches the constructor's argument order: selector, predicate,
        // traversal, then orderBy.
        assertEquals("[selector, predicate, traversal, orderBy]", children(query).toString());
        Element sel = (Element) query.getElementsByTagName("selector").item(0);
        // One attribute comes from the name array given to the constructor and one from
        // addAttribute, so item(1) at the next line is the added owner attribute.
        assertEquals("[attribute, attribute]", children(sel).toString());
        assertEquals("owner", ((Element) sel.getElementsByTagName("attribute").item(1)).getElementsByTagName("name").item(0).getTextContent());
        // CASE_INSENSITIVE is rendered as the word "insensitive"; text returns the first case
        // element found anywhere inside the selector.
        assertEquals("insensitive", text(sel, "case"));
        assertEquals("EQ", text(query, "predicate/attributeComparison/operator"));
        assertEquals("jdoe", text(query, "predicate/attributeComparison/value"));
        assertEquals(".*\\.html", text(query, "traversal/matches/value"));
        assertEquals("integer", text(query, "orderBy/attribute/dataType"));
        // The last CSOrderAttribute argument was false, and it comes out as "descending".
        assertEquals("descending", text(query, "orderBy/attribute/sort"));
    }

    @Test
    public void leavesOutTheSectionsThatAreNotGiven() throws Exception {
        // The cast picks the three-argument constructor; with every part null, only the empty
        // query element and its newlines are written.
        assertEquals("<query>\n</query>\n", new CSQuery(null, (CSConstraint) null, null).toString());
        // The CSPredicate cast picks the four-argument overload; the null predicate, traversal and
        // orderBy each leave their element out.
        Element query = parse(new CSQuery(new CSSelector(new String[] { "vpath" }), (CSPredicate) null, null, null));
        assertEquals("[selector]", children(query).toString());
    }
}
