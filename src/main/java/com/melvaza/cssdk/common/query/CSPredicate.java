package com.melvaza.cssdk.common.query;

/**
 * Class for wrapping results using a predicate.
 */

public class CSPredicate extends CSConstraintContainer {
    /**
     * Same literals as the deprecated tags in CSConstraint, so both wrapping paths produce
     * identical output.
     */
    protected static final String PREDICATE_START_TAG = "<predicate>";
    protected static final String PREDICATE_END_TAG = "</predicate>";

    /**
     * Creates an instance of this class.
     * @param predicate_constraint Instance of any CSConstraint object
     */
    public CSPredicate(CSConstraint predicate_constraint) {
        super(predicate_constraint);
    }

    @Override
    public String toString() {
        //enclose predicate query between tags
        String tagged = "";
        // A null or empty fragment yields an empty string, so the query gets no empty predicate
        // element.
        if (constraint != null && !("").equals(constraint)) {
            tagged = PREDICATE_START_TAG + "\n" +
                    constraint +
                    PREDICATE_END_TAG +
                    "\n";
        }
        return tagged;
    }
}
