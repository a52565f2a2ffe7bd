package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;

/**
 * A permission entry: a principal holding a role.
 * 
 * CSPermissionEntry is implemented by: CSPermissionEntryImpl
 */
public interface CSPermissionEntry {

    /**
     * Returns the user or group of this entry.
     * @return the principal
     * @throws CSException if the principal cannot be made
     */
    CSPrincipal getPrincipal() throws CSException;

    /**
     * Returns the role of this entry.
     * @return the role
     * @throws CSException if the role cannot be made
     */
    CSRole getRole() throws CSException;

    /**
     * Returns the kind of this entry.
     * @return the kind
     * @throws CSException if the data cannot be retrieved
     */
    int getKind() throws CSException;

    /**
     * Tells whether the principal is a group.
     * @return true for a group
     */
    boolean isGroup();

    /**
     * Returns the name of the principal.
     * @return the principal name
     */
    String getPrincipalName();
}
