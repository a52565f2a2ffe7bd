// Stand-in for the vendor's index-server message tree (com.melvaza.hunter.xmlrpc), written from its callers.
package com.melvaza.hunter.xmlrpc;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.dom4j.Element;

/**
 * One element of a received message: its text, its attributes and its child elements.
 */
public class XMLParseTree
{
    private final Element element;

    /**
     * Wraps an element.
     */
    public XMLParseTree(Element element)
    {
        this.element = element;
    }

    /**
     * Returns the first child element of that name, or null.
     */
    public XMLParseTree getValue(String name)
    {
        Element e = element.element(name);
        return e == null ? null : new XMLParseTree(e);
    }

    /**
     * Returns the child elements of that name in order, or null when there are none.
     */
    public Enumeration getValues(String name)
    {
        List<Element> list = element.elements(name);
        if (list.isEmpty())
        {
            return null;
        }
        Vector<XMLParseTree> v = new Vector<XMLParseTree>();
        for (Element e : list)
        {
            v.add(new XMLParseTree(e));
        }
        return v.elements();
    }

    /**
     * Returns the text of the child element of that name, else the attribute of that name, else
     * the default.
     */
    public String getStringValue(String name, String defaultValue)
    {
        Element e = element.element(name);
        if (e != null)
        {
            return e.getText();
        }
        String a = element.attributeValue(name);
        return a != null ? a : defaultValue;
    }

    /**
     * Returns the element's own text.
     */
    public String getBuffer()
    {
        return element.getText();
    }
}
