package com.melvaza.cssdk.search;

/**
 * The comparison operators of a CSFieldConstraint.
 */
public class CSOperator
{
    /** Equal to the value. */
    public static final CSOperator EQUALS = new CSOperator("eq");

    /** Not equal to the value. */
    public static final CSOperator NOT_EQUALS = new CSOperator("ne");

    /** Less than the value. */
    public static final CSOperator LESS_THAN = new CSOperator("lt");

    /** Less than or equal to the value. */
    public static final CSOperator LESS_THAN_OR_EQUALS = new CSOperator("le");

    /** Greater than the value. */
    public static final CSOperator GREATER_THAN = new CSOperator("gt");

    /** Greater than or equal to the value. */
    public static final CSOperator GREATER_THAN_OR_EQUALS = new CSOperator("ge");

    /** The text written into the operator element of the query. */
    private final String operator;

    private CSOperator(String operator)
    {
        this.operator = operator;
    }

    /** Returns the text written into the operator element of the query. */
    public String getOperator()
    {
        return operator;
    }
}
