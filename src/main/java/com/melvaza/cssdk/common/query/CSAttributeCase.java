package com.melvaza.cssdk.common.query;

/**
 * The case sensitivity of an attribute definition; written as the text of a case element.
 */
public class CSAttributeCase {
    /**
     * The constructor is private, so the constants below are the only instances.
     */
    private CSAttributeCase(String string) {
        value = string;
    }

    /**
     * Only classes in this package read this value, which they write into the query XML.
     */
    protected String getAttributeCase() {
        return value;
    }

    /**
     * Values are compared case-sensitively.
     */
    public static final CSAttributeCase CASE_SENSITIVE = new CSAttributeCase("sensitive");

    /**
     * Values are compared ignoring case.
     */
    public static final CSAttributeCase CASE_INSENSITIVE = new CSAttributeCase("insensitive");

    /**
     * Holds the literal that is written into the query XML.
     */
    private String value;
}
