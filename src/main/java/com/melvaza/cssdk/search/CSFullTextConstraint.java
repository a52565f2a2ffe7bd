package com.melvaza.cssdk.search;

/**
 * A constraint on the text of the files: it matches files whose text holds the given words.
 * It can be searched on its own or limited to one attribute with CSFieldConstraint.
 */
public class CSFullTextConstraint extends CSConstraint
{
    /**
     * Creates a full-text constraint.
     *
     * @param text the words to look for
     */
    public CSFullTextConstraint(String text)
    {
        // The text goes inside CDATA so markup characters in it do not break the query.
        constraint = "<fulltext><term><![CDATA[" + cdataText(text) + "]]></term></fulltext>";
    }
}
