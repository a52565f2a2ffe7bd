package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;

/**
 * A role: a named set of operations that a principal can hold on a node.
 * 
 * CSRole is implemented by: CSRoleImpl
 */
public interface CSRole {

    /**
     * Returns the name of this role.
     * @return the name
     */
    String getName();

    /**
     * Returns the display name of this role.
     * @return the display name
     * @throws CSException if the data cannot be retrieved
     */
    String getDisplayName() throws CSException;

    /**
     * Sets the display name of this role.
     * @param displayName the new display name
     * @throws CSException if the server refuses the change
     */
    void setDisplayName(String displayName) throws CSException;

    /**
     * Returns the description of this role.
     * @return the description
     * @throws CSException if the data cannot be retrieved
     */
    String getDescription() throws CSException;

    /**
     * Sets the description of this role.
     * @param description the new description
     * @throws CSException if the server refuses the change
     */
    void setDescription(String description) throws CSException;

    /**
     * Tells whether this role overrides workflow permissions.
     * @return true if it does
     * @throws CSException if the data cannot be retrieved
     */
    boolean isOverrideWorkflowPermissions() throws CSException;

    /**
     * Sets whether this role overrides workflow permissions.
     * @param override true to override
     * @throws CSException if the server refuses the change
     */
    void setOverrideWorkflowPermissions(boolean override) throws CSException;

    /**
     * Tells whether this role overrides workarea permissions.
     * @return true if it does
     * @throws CSException if the data cannot be retrieved
     */
    boolean isOverrideWorkareaPermissions() throws CSException;

    /**
     * Sets whether this role overrides workarea permissions.
     * @param override true to override
     * @throws CSException if the server refuses the change
     */
    void setOverrideWorkareaPermissions(boolean override) throws CSException;

    /**
     * Returns the locking model of this role.
     * @return the locking model
     * @throws CSException if the data cannot be retrieved
     */
    int getLockingModel() throws CSException;

    /**
     * Sets the locking model of this role.
     * @param lockingModel the new locking model
     * @throws CSException if the server refuses the change
     */
    void setLockingModel(int lockingModel) throws CSException;

    /**
     * Adds operations to this role.
     * @param operations the operations to add
     * @throws CSException if the server refuses the change
     */
    void addOperations(CSOperation[] operations) throws CSException;

    /**
     * Removes operations from this role.
     * @param operations the operations to remove
     * @throws CSException if the server refuses the change
     */
    void removeOperations(CSOperation[] operations) throws CSException;

    /**
     * Replaces the operations of this role.
     * @param operations the new operations
     * @throws CSException if the server refuses the change
     */
    void setOperations(CSOperation[] operations) throws CSException;

    /**
     * Returns the operations of this role.
     * @return the operations, or null if there are none
     * @throws CSException if the data cannot be retrieved
     */
    CSOperation[] getOperations() throws CSException;

    /**
     * Adds roles that holders of this role may delegate.
     * @param roles the roles to add
     * @throws CSException if the server refuses the change
     */
    void addDelegableRoles(CSRole[] roles) throws CSException;

    /**
     * Removes delegable roles from this role.
     * @param roles the roles to remove
     * @throws CSException if the server refuses the change
     */
    void removeDelegableRoles(CSRole[] roles) throws CSException;

    /**
     * Replaces the delegable roles of this role.
     * @param roles the new delegable roles
     * @throws CSException if the server refuses the change
     */
    void setDelegableRoles(CSRole[] roles) throws CSException;

    /**
     * Returns the roles that holders of this role may delegate.
     * @return the roles, or null if there are none
     * @throws CSException if the data cannot be retrieved
     */
    CSRole[] getDelegableRoles() throws CSException;

    /**
     * Deletes this role.
     * @throws CSException if the server refuses the deletion
     */
    void delete() throws CSException;

    /**
     * Tells whether this role exists on the server.
     * @return true if it could be loaded
     */
    boolean isValid();
}
