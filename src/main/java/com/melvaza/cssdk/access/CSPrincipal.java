package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.xml.Elementable;

/**
 * A principal is a user or a group that can hold roles and permissions.
 */
public interface CSPrincipal extends Elementable {

    /**
     * Returns the name of this principal.
     * @return the name
     */
    String getName();

    /**
     * Returns the name to show for this principal.
     * @return the display name
     * @throws CSException if the data cannot be retrieved
     */
    String getDisplayName() throws CSException;

    /**
     * Returns the full (human friendly) name of this principal.
     * @return the full name
     * @throws CSException if the data cannot be retrieved
     */
    String getFullName() throws CSException;

    /**
     * Sets the full name of this principal.
     * @param fullName the new full name
     * @throws CSException if the server refuses the change
     */
    void setFullName(String fullName) throws CSException;

    /**
     * Returns the description of this principal.
     * @return the description
     * @throws CSException if the data cannot be retrieved
     */
    String getDescription() throws CSException;

    /**
     * Sets the description of this principal.
     * @param description the new description
     * @throws CSException if the server refuses the change
     */
    void setDescription(String description) throws CSException;

    /**
     * Tells whether this principal exists on the server.
     * @return true if it could be loaded
     */
    boolean isValid();
}
