package com.melvaza.cssdk.common.query;

/**
 * Where an attribute is kept; written as the text of an infoType element.
 */
public class CSInfoType {
    /**
     * The constructor is private, so the constants below are the only instances.
     */
    private CSInfoType(String string) {
        value = string;
    }

    /**
     * Only classes in this package read this value, which they write into the query XML.
     */
    protected String getInfoType() {
        return value;
    }

    /**
     * Any kind of attribute.
     */
    public static final CSInfoType ANY = new CSInfoType("*");

    /**
     * A system attribute of the file (for example owner, group or size).
     */
    public static final CSInfoType STANDARD = new CSInfoType("standard");

    /**
     * An extended attribute (metadata) of the file.
     */
    public static final CSInfoType EXTENDED = new CSInfoType("extended");

    /**
     * A permission of the caller on the file.
     */
    public static final CSInfoType PERMISSION = new CSInfoType("permission");

    /**
     * Holds the literal that is written into the query XML.
     */
    private String value;
}
