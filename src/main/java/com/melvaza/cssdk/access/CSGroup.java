package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSCacheableObject;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

/**
 * A group of users and other groups. It is a type of CSPrincipal.
 * 
 * CSGroup is implemented by: CSGroupImpl
 */
public interface CSGroup extends CSPrincipal, CSCacheableObject {

    /**
     * Returns the users of this group.
     * @param recursive true to include the users of sub-groups
     * @return iterator over CSUser objects
     * @throws CSException if the users cannot be retrieved
     */
    CSIterator getUsers(boolean recursive) throws CSException;

    /**
     * Returns the sub-groups of this group.
     * @param recursive true to include nested sub-groups
     * @return iterator over CSGroup objects
     * @throws CSException if the groups cannot be retrieved
     */
    CSIterator getGroups(boolean recursive) throws CSException;

    /**
     * Returns the administrators of this group.
     * @return iterator over CSUser objects
     * @throws CSException if the administrators cannot be retrieved
     */
    CSIterator getAdministrators() throws CSException;

    /**
     * Returns the groups this group is a member of.
     * @param recursive true to follow the parents' parents
     * @return iterator over CSGroup objects
     * @throws CSException if the groups cannot be retrieved
     */
    CSIterator getParentGroups(boolean recursive) throws CSException;

    /**
     * Adds groups to this group.
     * @param groups the groups to add
     * @throws CSException if the server refuses the change
     */
    void addGroups(CSGroup[] groups) throws CSException;

    /**
     * Adds users to this group.
     * @param users the users to add
     * @throws CSException if the server refuses the change
     */
    void addUsers(CSUser[] users) throws CSException;

    /**
     * Removes groups from this group.
     * @param groups the groups to remove
     * @throws CSException if the server refuses the change
     */
    void removeGroups(CSGroup[] groups) throws CSException;

    /**
     * Removes users from this group.
     * @param users the users to remove
     * @throws CSException if the server refuses the change
     */
    void removeUsers(CSUser[] users) throws CSException;

    /**
     * Adds administrators to this group.
     * @param admins the users to add as administrators
     * @throws CSException if the server refuses the change
     */
    void addAdministrators(CSUser[] admins) throws CSException;

    /**
     * Removes administrators from this group.
     * @param admins the administrators to remove
     * @throws CSException if the server refuses the change
     */
    void removeAdministrators(CSUser[] admins) throws CSException;

    /**
     * Deletes this group.
     * @throws CSException if the server refuses the deletion
     */
    void delete() throws CSException;

    /**
     * Returns the kind of this group.
     * @return the group kind
     * @throws CSException if the data cannot be retrieved
     */
    int getKind() throws CSException;

    /**
     * Returns the number of direct members of this group, groups counted.
     * @return the member count
     * @throws CSException if the count cannot be retrieved
     */
    int getMemberCount() throws CSException;

    /**
     * Returns the number of members of this group.
     * @param recurse true to count the members of sub-groups too
     * @param countIndirect true to count groups as members
     * @return the member count
     * @throws CSException if the count cannot be retrieved
     */
    int getMemberCount(boolean recurse, boolean countIndirect) throws CSException;
}
