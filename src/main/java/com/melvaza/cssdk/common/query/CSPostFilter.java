/*
 * Wraps a constraint's XML fragment in postfilter tags, and CSQuery appends the result after the
 * order-by part.
 */
package com.melvaza.cssdk.common.query;

/**
* Class for wrapping results using a postfilter.
*/
public class CSPostFilter extends CSConstraintContainer {
    public CSPostFilter(CSConstraint filter_constraint) {
        super(filter_constraint);
    }

    protected static final String POST_FILTER_START_TAG = "<postfilter>";
    protected static final String POST_FILTER_END_TAG = "</postfilter>";

    @Override
    public String toString() {
        //enclose postfilter query between tags
        String tagged = "";
        // A null or empty fragment yields an empty string, so no empty postfilter element reaches
        // the query.
        if (constraint != null && !("").equals(constraint)) {
            tagged = POST_FILTER_START_TAG + "\n" +
                    constraint +
                    POST_FILTER_END_TAG +
                    "\n";
        }
        return tagged;
    }
}
