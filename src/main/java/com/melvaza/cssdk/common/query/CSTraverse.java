package com.melvaza.cssdk.common.query;

/**
 * Class for expressing a traversal attribute constraint.
 * The traversal predicate directive specifies selection criteria
 * applied to each node to independently decide whether to return the
 * node (whether or not a node determined to be a parent will actually
 * be included in the result is, entirely, due to the results of the
 * predicate on <it>that</it> node).)
 */
public class CSTraverse extends CSConstraintContainer {
    /**
     * The constraint is evaluated against each node independently, as the class comment describes.
     */
    public CSTraverse(CSConstraint predicate_constraint) {
        super(predicate_constraint);
    }

    protected static final String TRAVERSAL_START_TAG = "<traversal>";
    protected static final String TRAVERSAL_END_TAG = "</traversal>";

    @Override
    public String toString() {
        //enclose traversal query between tags
        String tagged = "";
        // A null or empty fragment yields an empty string, so no empty traversal element is
        // emitted.
        if (constraint != null && !("").equals(constraint)) {
            tagged = TRAVERSAL_START_TAG + "\n" +
                    constraint +
                    TRAVERSAL_END_TAG +
                    "\n";
        }
        return tagged;
    }
}
