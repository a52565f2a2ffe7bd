package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;

/**
 * Looks up and creates roles, operations, operation categories and permission entries.
 * 
 * CSRoleManager is implemented by: CSRoleManagerImpl
 */
public interface CSRoleManager {

    /**
     * Looks up a role by name.
     * @param roleName the role name
     * @return the role, or null if there is no such role
     * @throws CSException if the lookup fails
     */
    CSRole lookupRole(String roleName) throws CSException;

    /**
     * Returns all roles.
     * @return the roles, or null if there are none
     * @throws CSException if the roles cannot be retrieved
     */
    CSRole[] getAllRoles() throws CSException;

    /**
     * Creates a role.
     * @param roleName the name
     * @param roleDisplayName the display name
     * @param roleDescription the description
     * @param workflowPermissionOverride true to override workflow permissions
     * @param workareaPermissionOverride true to override workarea permissions
     * @param lockingModelPrivilege the locking model
     * @param ops the operations of the role
     * @param delegableRoles the roles its holders may delegate
     * @return the new role
     * @throws CSException if the role cannot be created
     */
    CSRole createRole(String roleName, String roleDisplayName, String roleDescription,
            boolean workflowPermissionOverride, boolean workareaPermissionOverride,
            int lockingModelPrivilege, CSOperation[] ops, CSRole[] delegableRoles) throws CSException;

    /**
     * Returns all operations.
     * @return the operations, or null if there are none
     * @throws CSException if the operations cannot be retrieved
     */
    CSOperation[] getAllOperations() throws CSException;

    /**
     * Returns the operations of the given kinds.
     * @param operationKindMask mask of operation kinds
     * @return the operations, or null if there are none
     * @throws CSException if the operations cannot be retrieved
     */
    CSOperation[] getOperations(int operationKindMask) throws CSException;

    /**
     * Returns all operation categories.
     * @return the categories, or null if there are none
     * @throws CSException if the categories cannot be retrieved
     */
    CSOperationCategory[] getAllOperationCategories() throws CSException;

    /**
     * Returns the operation categories of the given kinds.
     * @param opCategoryKindMask mask of category kinds
     * @return the categories, or null if there are none
     * @throws CSException if the categories cannot be retrieved
     */
    CSOperationCategory[] getOperationCategories(int opCategoryKindMask) throws CSException;

    /**
     * Creates a user operation.
     * @param operationName the name
     * @param operationDisplayName the display name
     * @param operationDescription the description
     * @param operationCategory the category name
     * @return the new operation
     * @throws CSException if the operation cannot be created
     */
    CSOperation createUserOperation(String operationName, String operationDisplayName,
            String operationDescription, String operationCategory) throws CSException;

    /**
     * Creates a user operation with its checks.
     * @param operationName the name
     * @param displayName the display name
     * @param description the description
     * @param categoryID the category name
     * @param objectType mask of the object types it applies to
     * @param requiredChecks the checks always required
     * @param roleBasedChecks the checks that depend on the role
     * @param overwriteExistingOp true to replace an operation of the same name
     * @return the new operation
     * @throws CSException if the operation cannot be created
     */
    CSOperation createUserOperation(String operationName, String displayName, String description,
            String categoryID, int objectType, String[] requiredChecks, String[] roleBasedChecks,
            boolean overwriteExistingOp) throws CSException;

    /**
     * Removes a user operation.
     * @param operationName the name
     * @throws CSException if the operation cannot be removed
     */
    void removeUserOperation(String operationName) throws CSException;

    /**
     * Creates an operation category.
     * @param categoryName the name
     * @param categoryDisplayName the display name
     * @param categoryDescription the description
     * @param overwrite true to replace a category of the same name
     * @return the new category
     * @throws CSException if the category cannot be created
     */
    CSOperationCategory createOperationCategory(String categoryName, String categoryDisplayName,
            String categoryDescription, boolean overwrite) throws CSException;

    /**
     * Removes an operation category.
     * @param categoryName the name
     * @param removeUserDefinedInCat true to remove the user operations of the category too
     * @throws CSException if the category cannot be removed
     */
    void removeOperationCategory(String categoryName, boolean removeUserDefinedInCat) throws CSException;

    /**
     * Returns the operations whose types mask meets the given mask.
     * @param kindMask mask of object types
     * @return the operations, or null if there are none
     * @throws CSException if the operations cannot be retrieved
     */
    CSOperation[] getAvailableOperations(int kindMask) throws CSException;

    /**
     * Makes a permission entry for a principal and a role.
     * @param principal the user or group
     * @param role the role
     * @param kind the entry kind
     * @return the entry
     * @throws CSException if an argument is null
     */
    CSPermissionEntry createPermissionEntry(CSPrincipal principal, CSRole role, int kind) throws CSException;
}
