package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;

/**
 * A named group of operations.
 * 
 * CSOperationCategory is implemented by: CSOperationCategoryImpl
 */
public interface CSOperationCategory {

    /**
     * Returns the name of this category.
     * @return the name
     * @throws CSException if the data cannot be retrieved
     */
    String getName() throws CSException;

    /**
     * Returns the display name of this category.
     * @return the display name
     * @throws CSException if the data cannot be retrieved
     */
    String getDisplayName() throws CSException;

    /**
     * Returns the description of this category.
     * @return the description
     * @throws CSException if the data cannot be retrieved
     */
    String getDescription() throws CSException;

    /**
     * Returns the operations of this category.
     * @return the operations, or null if there are none
     * @throws CSException if the data cannot be retrieved
     */
    CSOperation[] getOperations() throws CSException;

    /**
     * Returns the kind of this category (1 built-in, 2 custom).
     * @return the kind
     * @throws CSException if the data cannot be retrieved
     */
    int getKind() throws CSException;
}
