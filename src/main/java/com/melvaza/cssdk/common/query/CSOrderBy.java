package com.melvaza.cssdk.common.query;

/**
 * The order of the items a query returns: a list of CSOrderAttribute, the first one sorting
 * first.
 */
public class CSOrderBy {

    /**
     * Returns the orderBy element holding the attribute elements in the given order.
     */
    @Override
    public String toString() {
        return orderBy;
    }

    /**
     * @param attrs the attributes to sort by, the first one sorting first
     */
    public CSOrderBy(CSOrderAttribute[] attrs) {
        StringBuilder sb = new StringBuilder("<orderBy>\n");
        if (attrs != null) {
            for (int i = 0; i < attrs.length; i++) {
                sb.append(attrs[i].toString());
            }
        }
        orderBy = sb.append("</orderBy>\n").toString();
    }

    /**
     * Set only by the constructor.
     */
    protected String orderBy;
}
