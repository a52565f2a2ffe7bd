package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSRemoteException;

/**
 * Represents the database a user is in (such as OS, LDAP or External)
 * 
 */
public interface CSUserDatabase {

    /**
     * Set to return the Teamsite LDAP Database.
     * Pass this to CSPrincipalManager.getUserDatabase(int)
     */
    public static final int DB_LDAP = 1;
    
    /**
     * Set to return the Teamsite External Database.
     * Pass this to CSPrincipalManager.getUserDatabase(int)
     */
    public static final int DB_EXTERNAL_SOURCE = 2;
    
    /**
     * Set to return the Teamsite LDAP and External Databases.
     * Pass this to CSPrincipalManager.getUserDatabase(int)
     */
    public static final int DB_LDAP_AND_EXTERNAL_SOURCE = 3;
    
    /**
     * Set to return the Unix OS Database.
     * Pass this to CSPrincipalManager.getUserDatabase(int)
     */
    public static final int DB_OS = 4;
    
    /**
     * Set to return the Teamsite ODB database.
     * Pass this to CSPrincipalManager.getUserDatabase(int)
     */
    public static final int DB_NONOS = 5;

    /**
     * Returns the database name, which is the name retrieved from LDAP or the
     * default from ODB.conf and external.conf for an external database
     * @return String database name
     * @throws CSException general error, occurs when neither LDAP or External Database info could be retrieved
     */
    String getName() throws CSException;

    /**
     * Returns the database display name, for LDAP if found from LDAP--an incorrect description value
     * or empty string will throw an exception--or else the name, or for an external database
     * the expanded name of the class name, if the className should start it with com or org, else
     * the expanded default from external.conf, and for an ODB database, the default name from ODB.conf
     * @return String database display name
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSInvalidUserException where no access to user
     * @throws CSException           Catch-all for nebulous failures
     */
    String getDisplayName() throws CSAuthorizationException,
          CSInvalidUserException, CSRemoteException, CSExpiredSessionException, CSException;

    /**
     * Returns the database description, the description returned from LDAP, the hardcoded default 
     * description if LDAP could be found but the description attribute could not, or 
     * the description supplied by the user in external.conf if an external database, if the user ever
     * redefines the description attribute in the entries for external.conf.  However if external.conf 
     * has not been edited to describe a database then null will be returned.
     * @return String database description
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSInvalidUserException where no access to user
     * @throws CSException           Catch-all for nebulous failures
     */
    String getDescription() throws CSAuthorizationException,
           CSInvalidUserException, CSRemoteException, CSExpiredSessionException, CSException;

    /**
     * Returns this database type from {@link #DB_LDAP} or {@link #DB_EXTERNAL_SOURCE}
     * @return int database type
     * @throws CSException general error because neither LDAP nor Extenral Database info could be retrieved
     */
    int getType() throws CSException;

    
    /**
     * If this User object has an LDAP DB, returns additional LDAP attributes as
     * a CSLDAPDatabase object.  The SDK implementation will retrieve missing
     * attributes dynamically from the server.
     * @return CSLDAPDatabase object roughly representing the LDAP database, or null if LDAP not set up or if this is an OS User
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    CSLDAPDatabase getLDAPDatabaseDetails()
            throws CSAuthorizationException, CSExpiredSessionException, CSRemoteException,
            CSException;

    /**
     * If this User object has an match in an EXTERNAL DB, returns additional 
     * external db attributes as
     * a CSExternalDatabase object.  The SDK implementation will retrieve missing
     * attributes dynamically from the server.
     * @return CSExternalDatabase object roughly representing the external database which this user belongs to, or null if this user does not come from the external db
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    CSExternalDatabase getExternalDatabaseDetails()
            throws CSAuthorizationException, CSExpiredSessionException, CSRemoteException,
            CSException;

    /**
     * Returns display name
     * @return String display name
     */
    String toString();
    
}
