package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;

/**
 * An operation that a role can permit.
 * 
 * CSOperation is implemented by: CSOperationImpl
 */
public interface CSOperation {

    /**
     * Returns the name of this operation.
     * @return the name
     */
    String getName();

    /**
     * Returns the display name of this operation.
     * @return the display name
     * @throws CSException if the data cannot be retrieved
     */
    String getDisplayName() throws CSException;

    /**
     * Returns the description of this operation.
     * @return the description
     * @throws CSException if the data cannot be retrieved
     */
    String getDescription() throws CSException;

    /**
     * Returns the category of this operation.
     * @return the category
     * @throws CSException if the data cannot be retrieved
     */
    CSOperationCategory getCategory() throws CSException;

    /**
     * Returns the mask of object types this operation applies to.
     * @return the types mask
     * @throws CSException if the data cannot be retrieved
     */
    int getTypesMask() throws CSException;

    /**
     * Returns the checks that are always required for this operation.
     * @return the required checks
     * @throws CSException if the data cannot be retrieved
     */
    String[] getRequiredChecks() throws CSException;

    /**
     * Returns the checks that depend on the role.
     * @return the role based checks
     * @throws CSException if the data cannot be retrieved
     */
    String[] getRoleBasedChecks() throws CSException;

    /**
     * Returns the kind of this operation (1 built-in, 2 custom).
     * @return the kind
     * @throws CSException if the data cannot be retrieved
     */
    int getKind() throws CSException;
}
