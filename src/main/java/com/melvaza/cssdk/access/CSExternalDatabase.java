package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;

/**
 * The details of an external user database.
 * 
 * CSExternalDatabase is implemented by: CSUserDatabaseImpl
 */
public interface CSExternalDatabase extends CSUserDatabase {

    /**
     * Returns the name of the user name parameter.
     * @return the user name parameter
     * @throws CSException if the details cannot be retrieved
     */
    String getParamUsername() throws CSException;

    /**
     * Returns the name of the password parameter.
     * @return the password parameter
     * @throws CSException if the details cannot be retrieved
     */
    String getParamPassword() throws CSException;

    /**
     * Returns the URL that authenticates the users.
     * @return the authentication URL
     * @throws CSException if the details cannot be retrieved
     */
    String getAuthenticationUrl() throws CSException;
}
