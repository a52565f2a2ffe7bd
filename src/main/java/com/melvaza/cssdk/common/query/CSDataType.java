package com.melvaza.cssdk.common.query;

/**
 * The data type of an attribute; written as the text of a dataType element.
 */
public class CSDataType {
    /**
     * The constructor is private, so the constants below are the only instances.
     */
    private CSDataType(String string) {
        value = string;
    }

    /**
     * Only classes in this package read this value, which they write into the query XML.
     */
    protected String getDataType() {
        return value;
    }

    /**
     * Any data type.
     */
    public static final CSDataType ANY = new CSDataType("*");

    /**
     * Text.
     */
    public static final CSDataType STRING = new CSDataType("string");

    /**
     * Whole numbers.
     */
    public static final CSDataType INTEGER = new CSDataType("integer");

    /**
     * True or false.
     */
    public static final CSDataType BOOLEAN = new CSDataType("boolean");

    /**
     * Dates.
     */
    public static final CSDataType DATE = new CSDataType("date");

    /**
     * Holds the literal that is written into the query XML.
     */
    private String value;
}
