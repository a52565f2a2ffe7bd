package com.melvaza.cssdk.common.query;

/**
 * The comparison of a CSComparisonConstraint; written as the text of an operator element.
 */
public class CSOperator {
    /**
     * The constructor is private, so the constants below are the only instances.
     */
    private CSOperator(String string) {
        value = string;
    }

    /**
     * Only classes in this package read this value, which they write into the query XML.
     */
    protected String getOperator() {
        return value;
    }

    /**
     * Equal to.
     */
    public static final CSOperator EQ = new CSOperator("EQ");

    /**
     * Not equal to.
     */
    public static final CSOperator NE = new CSOperator("NE");

    /**
     * Less than.
     */
    public static final CSOperator LT = new CSOperator("LT");

    /**
     * Less than or equal to.
     */
    public static final CSOperator LE = new CSOperator("LE");

    /**
     * Greater than.
     */
    public static final CSOperator GT = new CSOperator("GT");

    /**
     * Greater than or equal to.
     */
    public static final CSOperator GE = new CSOperator("GE");

    /**
     * Holds the literal that is written into the query XML.
     */
    private String value;
}
