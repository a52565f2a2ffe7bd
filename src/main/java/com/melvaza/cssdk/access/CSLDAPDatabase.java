package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;

/**
 * The connection details of an LDAP user database.
 * 
 * CSLDAPDatabase is implemented by: CSUserDatabaseImpl
 */
public interface CSLDAPDatabase extends CSUserDatabase {

    /**
     * Returns the LDAP server host.
     * @return the server name
     * @throws CSException if the details cannot be retrieved
     */
    String getServerName() throws CSException;

    /**
     * Returns the LDAP port.
     * @return the port
     * @throws CSException if the details cannot be retrieved
     */
    String getPort() throws CSException;

    /**
     * Returns the LDAP SSL port.
     * @return the SSL port
     * @throws CSException if the details cannot be retrieved
     */
    String getSSLPort() throws CSException;

    /**
     * Returns the directory of the CA file.
     * @return the CA file
     * @throws CSException if the details cannot be retrieved
     */
    String getCAFile() throws CSException;

    /**
     * Returns the attribute that holds the login name.
     * @return the search key
     * @throws CSException if the details cannot be retrieved
     */
    String getSearchKey() throws CSException;

    /**
     * Returns the base DN of the searches.
     * @return the DN base
     * @throws CSException if the details cannot be retrieved
     */
    String getDNBase() throws CSException;

    /**
     * Returns the account used to bind.
     * @return the account name
     * @throws CSException if the details cannot be retrieved
     */
    String getAccountName() throws CSException;

    /**
     * Returns the password of the bind account.
     * @return the account password
     * @throws CSException if the details cannot be retrieved
     */
    String getAccountPassword() throws CSException;

    /**
     * Returns the attribute that holds the email address.
     * @return the email attribute
     * @throws CSException if the details cannot be retrieved
     */
    String getAttrEmail() throws CSException;

    /**
     * Returns the attribute that holds the display name.
     * @return the display name attribute
     * @throws CSException if the details cannot be retrieved
     */
    String getAttrDisplayName() throws CSException;

    /**
     * Returns the synchronisation attribute name.
     * @return the sync attribute name
     * @throws CSException if the details cannot be retrieved
     */
    String getAttrSyncName() throws CSException;

    /**
     * Returns the synchronisation attribute values.
     * @return the sync attribute values
     * @throws CSException if the details cannot be retrieved
     */
    String getAttrSyncValues() throws CSException;

    /**
     * Returns the connection timeout.
     * @return the timeout
     * @throws CSException if the details cannot be retrieved
     */
    int getTimeout() throws CSException;

    /**
     * Tells whether the database is the OS database.
     * @return true for the OS database
     * @throws CSException if the details cannot be retrieved
     */
    boolean isDatabaseOS() throws CSException;
}
