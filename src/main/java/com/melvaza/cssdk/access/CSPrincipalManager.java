package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSErrorRecord;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

/**
 * Creates, lists and searches users, groups and user databases.
 * 
 * CSPrincipalManager is implemented by: CSPrincipalManagerImpl
 */
public interface CSPrincipalManager {

    /** The query that matches every user. */
    public static final String DEFAULT_USER_QUERY = "*";

    /** The query that matches every group. */
    public static final String DEFAULT_GROUP_QUERY = "*";

    /**
     * Returns all users of the server's user databases.
     * @return iterator over CSUser objects
     * @throws CSException if the users cannot be retrieved
     */
    CSIterator getAllTSUsers() throws CSException;

    /**
     * Returns all groups.
     * @return iterator over CSGroup objects
     * @throws CSException if the groups cannot be retrieved
     */
    CSIterator getAllTSGroups() throws CSException;

    /**
     * Creates a group.
     * @param name the name
     * @param users the member users
     * @param groups the member groups
     * @param admins the administrators
     * @param displayName the display name
     * @param description the description
     * @return the new group
     * @throws CSException if the group cannot be created
     */
    CSGroup createTSGroup(String name, CSUser[] users, CSGroup[] groups, CSUser[] admins,
            String displayName, String description) throws CSException;

    /**
     * Searches groups.
     * @param kind mask of group kinds
     * @param query the search term
     * @param offset index of the first result
     * @param pageSize maximum number of results, -1 for all
     * @return iterator over CSGroup objects
     * @throws CSException if the search fails
     */
    CSIterator searchGroups(int kind, String query, int offset, int pageSize) throws CSException;

    /**
     * Searches users.
     * @param kind mask of user kinds (CSUser constants)
     * @param query the search term
     * @param offset index of the first result
     * @param pageSize maximum number of results, -1 for all
     * @return iterator over CSUser objects
     * @throws CSException if the search fails
     */
    CSIterator searchUsers(int kind, String query, int offset, int pageSize) throws CSException;

    /**
     * Searches users in the given LDAP user databases.
     * @param databases the databases
     * @param query the search term
     * @param offset index of the first result
     * @param pageSize maximum number of results, -1 for all
     * @return iterator over CSNewUser objects
     * @throws CSException if the search fails
     */
    CSIterator searchUsers(CSUserDatabase[] databases, String query, int offset, int pageSize)
            throws CSException;

    /**
     * Creates a user.
     * @param name the name
     * @param kind the user kind
     * @param password the password
     * @param displayName the display name
     * @param description the description
     * @param emailAddress the email address
     * @param preferredUI the preferred UI
     * @param isMaster true for a master
     * @return the new user
     * @throws CSException if the user cannot be created
     */
    CSUser createTSUser(String name, int kind, String password, String displayName, String description,
            String emailAddress, String preferredUI, boolean isMaster) throws CSException;

    /**
     * Creates several users.
     * @param users the users to create
     * @return the error records of the users that could not be created
     * @throws CSException if the call fails
     */
    CSErrorRecord[] createTSUsers(CSNewUser[] users) throws CSException;

    /**
     * Tells whether user attributes can be modified.
     * @return true if they can
     * @throws CSException if the call fails
     */
    boolean canModifyUserAttributes() throws CSException;

    /**
     * Makes the description of a user to be created with createTSUsers.
     * @param username the name
     * @param displayname the display name
     * @param description the description
     * @param emailaddress the email address
     * @param preferredui the preferred UI
     * @param isMaster true for a master
     * @param usertype the user kind
     * @param database the user database name
     * @return the new user description, or null if the name is null
     * @throws CSException if the user kind is not valid
     */
    CSNewUser makeCSNewUser(String username, String displayname, String description, String emailaddress,
            String preferredui, boolean isMaster, int usertype, String database) throws CSException;

    /**
     * Makes an LDAP group.
     * @param ldapDatabase the database of the group
     * @param name the distinguished name of the group
     * @return the group, or null if an argument is null
     * @throws CSException if the database cannot be reached
     */
    CSLDAPGroup makeCSLDAPGroup(CSLDAPDatabase ldapDatabase, String name) throws CSException;

    /**
     * Returns the user databases of a type.
     * @param type one of the CSUserDatabase DB_ constants from 0 to 3
     * @return the databases
     * @throws CSException if the call fails
     */
    CSUserDatabase[] searchDatabases(int type) throws CSException;

    /**
     * Returns the users that accessed the server recently.
     * @return the recent users, or null
     * @throws CSException if the call fails
     */
    CSRecentUser[] getRecentUsers() throws CSException;
}
