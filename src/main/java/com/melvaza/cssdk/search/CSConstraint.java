package com.melvaza.cssdk.search;

import java.util.Locale;

/**
 * A search query. Subclasses set the query element; toString gives the query document the
 * search engine sends: the element inside a query root, with the locale of the query when one
 * is set.
 */
public abstract class CSConstraint
{
    /** The query element, set by the subclass constructors. */
    protected String constraint;

    /** The locale of the query, or null for the server default. */
    private Locale locale;

    /** Sets the locale the query text is in. */
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * Returns text for a CDATA section: a "]]>" in it is split across two sections, so it cannot
     * end the section early. Null gives "null".
     */
    protected static String cdataText(Object text)
    {
        return String.valueOf(text).replace("]]>", "]]]]><![CDATA[>");
    }

    /** Returns the query document. */
    public String toString()
    {
        String queryLocale = (locale == null) ? "" : "<queryLocale>" + locale + "</queryLocale>";

        return "<query>" + queryLocale + constraint + "</query>";
    }
}
