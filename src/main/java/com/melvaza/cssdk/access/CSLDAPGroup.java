package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

/**
 * A group entry of an LDAP user database.
 * 
 * CSLDAPGroup is implemented by: CSLDAPGroupImpl
 */
public interface CSLDAPGroup {

    /**
     * Returns the distinguished name of this group.
     * @return the name
     */
    String getName();

    /**
     * Returns the first value of the distinguished name.
     * @return the display name
     */
    String getDisplayName();

    /**
     * Returns the groups directly below this group.
     * @return iterator over CSLDAPGroup objects
     * @throws CSException if the directory cannot be searched
     */
    CSIterator getSubGroups() throws CSException;

    /**
     * Returns the users below this group.
     * @param recurse true to search the whole subtree
     * @return iterator over CSNewUser objects
     * @throws CSException if the directory cannot be searched
     */
    CSIterator getUsers(boolean recurse) throws CSException;
}
