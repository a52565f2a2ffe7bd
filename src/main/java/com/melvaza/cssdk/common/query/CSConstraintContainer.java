package com.melvaza.cssdk.common.query;

/**
 * A base class to construct constraint containers.
 * @see CSPostFilter, CSPredicate, CSTraverse
 */
public abstract class CSConstraintContainer {
    protected String constraint = null;

    /**
     * A base class for constructing constraint containers.
     * @param constr the constraint whose string representation is wrapped
     */
    protected CSConstraintContainer(CSConstraint constr) {
        // Copies the fragment when the container is created, so the constraint must already be
        // fully built. A null constr throws NullPointerException.
        constraint = constr.getStringRepresentation();
    }
}
