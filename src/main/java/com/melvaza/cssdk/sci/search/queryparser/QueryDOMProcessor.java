/*
 * Rewrites a parsed XML search query in place before it is translated, and answers one structural
 * question about it. The text of every term element gets a backslash before certain punctuation
 * characters. Every queryLocale value is reduced to a supported two-letter code, and the document
 * gets one if it has none. Scope elements gain a leading name element, and date-typed
 * attributeComparison elements are rebuilt with a day-before and a day-after bound. The locale set
 * and the default locale are static and shared by all instances, while the XPath strings are built
 * by the constructor.
 */
package com.melvaza.cssdk.sci.search.queryparser;

import com.melvaza.cssdk.sci.search.LSCSAttributeInfo;
import com.melvaza.cssdk.sci.search.LSCSClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class QueryDOMProcessor {
    private static Log logger = LogFactory.getLog(QueryDOMProcessor.class);

    /**
     * XPath union used by convertAttrs; it selects name elements under fulltext-attribute and
     * attributeComparison, plus the three scope element kinds themselves.
     */
    String xpathForAttrs;
    String xpathForSpecialChars;
    /**
     * Static and shared by every instance; it is used both as the fallback for an unsupported
     * locale and as the value inserted when a query has no queryLocale.
     */
    static String defaultQueryLocale;
    private boolean idxIndexingMode = true;

    public final static String FULLTEXT_ATTR = "fulltext-attribute";
    public final static String ATTR_COMPARISON = "attributeComparison";
    public final static String ATTR_NAME = "name";
    public final static String SCOPE_FILEEXT = "scope-fileExt";
    public final static String WILDCARD = "wildcard";
    public final static String SCOPE_LOCATION = "scope-location";
    public final static String TEMPLATING_ATTR = "templatingAttribute";
    public final static String AREA_RELATIVE_PATH = "areaRelativePath";

    public final static String QUERY_LOCALE = "queryLocale";
    public final static String DEFAULT_QUERY_LOCALE = "en";
    public final static String DEFAULT_QUERY_LOCALE_CONFIG = "iw.search.query.defaultQueryLocale";
    public final static String TERM = "term";
    /**
     * The leading "//" matches queryLocale elements at any depth, so a query may yield several of
     * them.
     */
    public final static String xpathForQueryLocale = "//" + QUERY_LOCALE;
    public final static String DAY_BEFORE_NODE = "date-before";
    private final static String DAY_AFTER_NODE = "date-after";

    /**
     * The root paths match or/accrue elements at any depth, while both child paths carry no axis
     * prefix, so they select only direct children of each matched root.
     */
    private static String xpathForSpecialQueryRoot;
    private static String[] xpathForSpecialQueryChildren;


    /**
     * Holds only two-letter codes; lookups compare against the first two characters of the
     * lowercased locale.
     */
    private static Set supportedQueryLocale;

    static {

        // currently supported locales
        String[] supportedQueryLocaleArray = {"en", "fr", "de", "ja", "zh", "zt", "ko", "cs", "da", "nl", "fi", "el", "hu", "it", "nb", "nn", "pl", "pt", "ro", "ru", "es", "sv", "tr", "un", "la"};

        // The set must be filled before the call below, because processLocaleString reads it.
        supportedQueryLocale = new HashSet();
        for (int i = 0; i < supportedQueryLocaleArray.length; i++) {
            supportedQueryLocale.add(supportedQueryLocaleArray[i]);
        }

        defaultQueryLocale = DEFAULT_QUERY_LOCALE;
        // Sends the built-in "en" through the same normalization as query values; "en" is in the
        // set, so the result is "en".
        defaultQueryLocale = processLocaleString(DEFAULT_QUERY_LOCALE, DEFAULT_QUERY_LOCALE);

        logger.debug("Default Search Server queryLocale is: \"" + defaultQueryLocale + "\".");

    }

    public QueryDOMProcessor() {

        // Attributes to be converted
        StringBuffer xpath = new StringBuffer();
        // Produces "//fulltext-attribute/name | //attributeComparison/name | //scope-fileExt |
        // //scope-location | //areaRelativePath".
        xpath.append("//").append(FULLTEXT_ATTR).append("/").append(ATTR_NAME);
        xpath.append(" | ");
        xpath.append("//").append(ATTR_COMPARISON).append("/").append(ATTR_NAME);
        xpath.append(" | ");
        xpath.append("//").append(SCOPE_FILEEXT);
        xpath.append(" | ");
        xpath.append("//").append(SCOPE_LOCATION);
        xpath.append(" | ");
        xpath.append("//").append(AREA_RELATIVE_PATH);
        this.xpathForAttrs = xpath.toString();

        // Textual
        StringBuffer xpath3 = new StringBuffer();
        // Selects text nodes rather than term elements, so processSpecialChars can rewrite each
        // node value directly.
        xpath3.append("//").append(TERM).append("/text()");
        this.xpathForSpecialChars = xpath3.toString();

        // During query validation
        initxpathForSpecialQuery();

    }

    /**
     * Static fields are rebuilt by every constructor call, always with the same strings;
     * isQuerySpecial is an instance method, so the paths exist before it runs.
     */
    private static void initxpathForSpecialQuery() {
        //		Path for query root and text query and scope location
        StringBuffer buff = new StringBuffer();
        buff.append("//or")
                .append(" | ")
                .append("//accrue");
        xpathForSpecialQueryRoot = buff.toString();

        //		Path for text query and scope location under the root
        xpathForSpecialQueryChildren = new String[2];
        //		Text query
        buff = new StringBuffer();
        buff.append("fulltext")
                .append(" | ")
                .append("fulltext-any")
                .append(" | ")
                .append("fulltext-accrue")
                .append(" | ")
                .append("fulltext-all")
                .append(" | ")
                .append("fulltext-phrase")
                .append(" | ")
                .append("fulltext-sentence")
                .append(" | ")
                .append("fulltext-near")
                .append(" | ")
                .append("fulltext-stem")
                .append(" | ")
                .append("fulltext-wildcard")
                .append(" | ")
                .append("fulltext-attribute")
                .append(" | ")
                .append("scope-fileExt");
        xpathForSpecialQueryChildren[0] = buff.toString();
        //		Scope location
        buff = new StringBuffer();
        buff.append("attributeComparison")
                .append(" | ")
                .append("areaRelativePath");

        xpathForSpecialQueryChildren[1] = buff.toString();
    }

    /**
     * Modify query DOM to escape special chars in text query element values, then pass them through the keyword escaping.
     */
    public Document processSpecialChars(Document doc) {
        try {
            // Each matched text node is rewritten on its own; a term split into several text nodes
            // is escaped piece by piece.
            final NodeList nl = XPathAPI.selectNodeList(doc.getDocumentElement(), this.xpathForSpecialChars);
            if (nl != null) {
                int n = nl.getLength();
                for (int i = 0; i < n; i++) {
                    Node node = nl.item(i);
                    String value = node.getNodeValue();

                    // Escape each invalid char
                    StringBuffer sb = new StringBuffer();
                    int len = value.length();
                    for (int j = 0; j < len; j++) {
                        char c = value.charAt(j);
                        // Each listed character gets a backslash in front of it, so "a(b)=c"
                        // becomes "a\(b\)\=c". The backslash is not in the list and is copied as
                        // it is.
                        switch (c) {
                            case '!':
                            case '(':
                            case ')':
                            case ',':
                            case '<':
                            case '=':
                            case '>':
                            case '@':
                            case '[':
                            case '`':
                            case '{':
                                // escape invalid special char
                                sb.append("\\").append(c);
                                break;
                            default:
                                sb.append(c);
                                break;
                        }
                    }

                    // Escape boolean keywords
                    node.setNodeValue(escapeNot(escapeOr(escapeAnd(sb.toString()))));
                }
            }
        } catch (Exception e) {
            // A failure stops the loop, and the document is still returned with the terms
            // processed so far already changed.
            logger.error("Error when skipping special characters in the search query.", e);
        }
        return doc;
    }

    private String escapeAnd(String value) {
        return escapeStr(value, "and");
    }

    private String escapeOr(String value) {
        return escapeStr(value, "or");
    }

    private String escapeNot(String value) {
        return escapeStr(value, "not");
    }

    /**
     * Keyword escaping; currently leaves the input unchanged.
     *
     * @return the input string.
     */
    private String escapeStr(String str, String keyword) {
        return str;
    }

    /**
     * The input is already lowercase when called from processLocaleString. "zh", "zh-cn…" and
     * "zh_cn…" stay as they are, while any other zh-prefixed value such as "zh-tw" becomes "zt".
     */
    private static String processTradChineseLocale(String queryLocale) {
        if (!queryLocale.startsWith("zh")) {
            // do nothing
            return queryLocale;
        }

        if (queryLocale.equalsIgnoreCase("zh") ||
                queryLocale.startsWith("zh-cn") ||
                queryLocale.startsWith("zh_cn")) {
            // simplified
            return queryLocale;
        }

        return "zt";
    }

    private static String processLocaleString(String queryLocale, String defaultQueryLocale) {

        // change to lowercase
        queryLocale = queryLocale.toLowerCase();    // make filtering case insensitive

        // map traditional Chinese locales to "zt"
        queryLocale = processTradChineseLocale(queryLocale);

        // extract first 2 chars and return it if found in list
        String lang = queryLocale.length() >= 2 ? queryLocale.substring(0, 2) : queryLocale;
        if (supportedQueryLocale.contains(lang)) {
            return lang;
        }

        // if reach here, can't determine if lang is supported
        if (defaultQueryLocale == null) {
            // use internal default
            defaultQueryLocale = DEFAULT_QUERY_LOCALE;
        }

        logger.error("The specified queryLocale value: \"" + queryLocale + "\" is not valid. " + "\"" + defaultQueryLocale + "\" will be used instead.");
        return defaultQueryLocale;
    }


    /**
     * Modify query DOM to enforce 'queryLocale' according to locale property and/or set default query locale if not exist
     */
    public Document processQueryLocale(Document doc) {

        try {

            Node docElement = doc.getDocumentElement();
            final NodeList nl = XPathAPI.selectNodeList(docElement, xpathForQueryLocale);
            boolean queryLocaleFound = false;

            if (nl != null) {
                int n = nl.getLength();
                for (int i = 0; i < n; i++) {
                    Node queryLocaleNode = nl.item(i);
                    Node localeTextNode = queryLocaleNode.getFirstChild();
                    // A queryLocale element with no child does not count as found, so a new
                    // queryLocale is still added beside it.
                    if (localeTextNode != null) {
                        String queryLocale = localeTextNode.getNodeValue();
                        if (queryLocale != null) {
                            queryLocaleFound = true;

                            // got some string as queryLocale. use locale setting to determine if it is valid
                            String revisedLocale = processLocaleString(queryLocale, defaultQueryLocale); // use previously set default query locale
                            logger.debug("Lang/ID for this query is: \"" + revisedLocale + "\".");
                            localeTextNode.setNodeValue(revisedLocale);
                        }
                    }
                }
            }

            if (!queryLocaleFound) {
                // didn't find queryLocale node in the tree. append one now using the previous default locale
                Node newQueryLocaleText = doc.createTextNode(defaultQueryLocale);

                Element newQueryLocaleNode = doc.createElement(QUERY_LOCALE);
                newQueryLocaleNode.appendChild(newQueryLocaleText);

                // The new element goes in as the first child of the root element.
                docElement.insertBefore(newQueryLocaleNode, docElement.getFirstChild());
            }
        } catch (Exception e) {
            logger.error("Error adjusting the queryLocale value in search query DOM. ", e);
            // On failure the document is returned with any locale values already rewritten.
            return doc;
        }
        return doc;
    }


    /**
     * Modify query DOM: add a name element to scope constraints, and convert each attributeComparison whose
     * attribute is of type date to attributeComparisonDate with date-before and date-after added.
     *
     * @return the document, or null if a scope constraint is not valid.
     */
    public Document convertAttrs(Document doc, LSCSClient client) {

        try {
            final NodeList nl = XPathAPI.selectNodeList(doc.getDocumentElement(), this.xpathForAttrs);

            // The map is keyed by attribute name; it is read below to decide whether an
            // attributeComparison refers to a date attribute.
            final Map attributeInfoMap = client.getAttributeInfoMap(LSCSAttributeInfo.AttributeInfoType.TA, null);
            if (nl != null) {
                int n = nl.getLength();
                for (int i = 0; i < n; i++) {
                    Element node = (Element) nl.item(i);
                    node.normalize();
                    String nodeName = node.getNodeName();

                    if (SCOPE_FILEEXT.equals(nodeName) || SCOPE_LOCATION.equals(nodeName) || AREA_RELATIVE_PATH.equals(nodeName)) {
                        // A rejected areaRelativePath stops processing at once, and the caller
                        // treats null as a query that cannot be built.
                        if (!processScopeConstraints(node, doc, nodeName))
                            return null;
                    } else {
                        Node parent = node.getParentNode();
                        // Name elements under fulltext-attribute match the XPath but are left
                        // untouched here.
                        if (!ATTR_COMPARISON.equals(parent.getNodeName())) {
                            continue;
                        }

                        Text txt = (Text) node.getFirstChild();
                        String attrName = txt.getData();

                        if (isTemplatingField(txt)) {
                            getTemplateType(txt);
                        }

                        // Conversion happens only when the map exists, is non-empty and holds an
                        // entry for this name whose type is DATE; otherwise the comparison stays
                        // unchanged.
                        if (attributeInfoMap != null && !attributeInfoMap.isEmpty() && attributeInfoMap.get(attrName) != null && ((LSCSAttributeInfo) attributeInfoMap.get(attrName)).getType().equals(LSCSAttributeInfo.AttributeType.DATE)) {

                            // only the node structure is changed here; the conversion itself is done later from the xml.
                            changeDateNode(parent, doc, client.getAttributeDateFormat());
                            continue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here, including a date parse failure, is logged and the document is
            // returned rather than null.
            logger.error("Error adjusting search query DOM. ", e);
        }
        return doc;
    }


    /**
     * Deep-clones every attribute and child of the source into a new element with the given name.
     * The source node itself is not modified.
     */
    private static Element copyElementToName(Document doc, Node toCopy, String name) {
        Element dateElement = doc.createElement(name);
        NamedNodeMap nodeMap = toCopy.getAttributes();
        for (int i = 0; i < nodeMap.getLength(); i++) {
            Node toSet = nodeMap.item(i).cloneNode(true);
            dateElement.setAttributeNode((Attr) toSet);
        }
        NodeList cNodes = toCopy.getChildNodes();
        for (int i = 0; i < cNodes.getLength(); i++) {
            Node cNode = cNodes.item(i).cloneNode(true);
            dateElement.appendChild(cNode);
        }
        return dateElement;
    }

    /**
     * An attributeComparison becomes attributeComparisonDate. The copy is appended rather than put
     * in the old position, so it ends up as the last child of its parent.
     */
    private void changeDateNode(Node node, Document doc, String dateFormat) throws ParseException {
        String parentNodeName = node.getNodeName();
        Element dateElement = copyElementToName(doc, node, parentNodeName + "Date");
        Node nodeToReplace = node.getParentNode();
        nodeToReplace.removeChild(node);
        nodeToReplace.appendChild(dateElement);

        // the date value is the text of the last child, or else of the one before it
        Node valueNode = dateElement.getLastChild().getFirstChild();
        String value = "";
        if (valueNode != null && (valueNode.getNodeType() == Node.TEXT_NODE || valueNode.getNodeType() == Node.CDATA_SECTION_NODE))
            value = ((Text) valueNode).getNodeValue();
        else
            value = ((Text) dateElement.getLastChild().getPreviousSibling().getFirstChild()).getNodeValue();

        // The value must match the client's attribute date format. A ParseException leaves the
        // renamed element in place without the two bound elements.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = sdf.parse(value);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // For a value on day D, date-before gets D+1 and the later -2 step makes date-after D-1.
        // Calendar handles month and year rollover.
        cal.add(Calendar.DATE, 1);
        Date afterDate = cal.getTime();
        Element child = doc.createElement(QueryDOMProcessor.DAY_BEFORE_NODE);
        child.setTextContent(sdf.format(afterDate));
        dateElement.appendChild(child);
        cal.add(Calendar.DATE, -2);
        date = cal.getTime();
        child = doc.createElement(QueryDOMProcessor.DAY_AFTER_NODE);
        child.setTextContent(sdf.format(date));
        dateElement.appendChild(child);
    }

    /**
     * Climbs from the text node to its name element, then to the attributeComparison, then to that
     * element's parent, and checks whether that parent is a templatingAttribute.
     */
    private final boolean isTemplatingField(Text node) {
        Node parent = node.getParentNode().getParentNode().getParentNode();
        if (TEMPLATING_ATTR.equals(parent.getNodeName())) {
            return true;
        } else {
            return false;
        }
    }

    private final String getTemplateType(Text node) {
        try {
            // From the text node, three steps up reach the templatingAttribute element, and
            // templateType is read from its child of that name.
            Node templateType = XPathAPI.selectSingleNode(node, "../../../templateType/text()");
            return templateType.getNodeValue();
        } catch (TransformerException e) {
            logger.error(e);
        }
        return null;
    }

    /**
     * The areaRelativePath check runs first. All three scope kinds then receive the same name
     * element with the text "AreaRelativePath".
     */
    private final boolean processScopeConstraints(Node node, final Document doc, final String nodeName) {
        if (AREA_RELATIVE_PATH.equals(nodeName)) {
            NodeList nodeList = node.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node childNode = nodeList.item(i);
                String name = childNode.getLocalName();
                // getLocalName is null for text nodes, so only elements are tested. The regex
                // "wildcard" has no special characters, so it matches only that exact name.
                if (name != null && name.matches(WILDCARD)) {
                    String matchTxt = childNode.getFirstChild().getNodeValue().trim();
                    // A wildcard whose trimmed text starts with "/" makes the whole query invalid.
                    if (matchTxt.startsWith("/"))
                        return false;
                }
            }
        }

        Text nameText = doc.createTextNode("AreaRelativePath");
        Element nameElement = doc.createElement("name");
        nameElement.appendChild(nameText);
        node.insertBefore(nameElement, node.getFirstChild());
        return true;
    }

    /**
     * Checks if the supplied query document has, under its or/accrue elements, both a full-text element
     * and an attributeComparison or areaRelativePath element.
     *
     * @param doc query document
     * @return true if the condition above is met else false.
     */
    public boolean isQuerySpecial(Document doc) {
        boolean isSpecial = false;
        try {
            // The two flags accumulate across all roots, so a full-text child under one or and a
            // path child under a different accrue together make the query special.
            boolean hasFulltext = false, hasPath = false;
            NodeList rootList = XPathAPI.selectNodeList(doc.getDocumentElement(), xpathForSpecialQueryRoot);

            if (rootList != null) {
                for (int i = 0, m = rootList.getLength(); i < m; i++) {
                    Node rootNode = rootList.item(i);
                    NodeList textTagsList = XPathAPI.selectNodeList(rootNode, xpathForSpecialQueryChildren[0]);
                    if (textTagsList != null && textTagsList.getLength() >= 1)
                        hasFulltext = true;
                    NodeList scopeLoc = XPathAPI.selectNodeList(rootNode, xpathForSpecialQueryChildren[1]);
                    if (scopeLoc != null && scopeLoc.getLength() >= 1)
                        hasPath = true;
                    // The loop stops once both flags are set. Any exception therefore happens
                    // before isSpecial is set, and the method returns false.
                    if (hasFulltext && hasPath) {
                        isSpecial = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Error during special query checking", e);
        }
        return isSpecial;
    }


}
