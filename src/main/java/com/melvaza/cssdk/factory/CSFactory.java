package com.melvaza.cssdk.factory;

import com.melvaza.cssdk.access.CSAuthenticationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSInvalidSessionStringException;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSVersion;
import com.melvaza.cssdk.common.pvt.CSVersionInfo;
import com.melvaza.cssdk.util.pvt.CSBuildInfo;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

/**
 * Factory for creating a CSClient which allows utilizing Melvaza Workarea
 * objects (Workarea/CSFile etc.).
 * <br> Provides an interface definition for CSFactoryImpl, which returns specific 
 * implementations of CSClient.
 * <br> This interface provides a number of overloaded getClient functions.
 * As the CSClient implementation may have different capabilities depending on the
 * type of client requested, getClientxxx functions need to be called based on 
 * the type of client requested.
 * @see CSClient
 */
public abstract class CSFactory {
    /**
     * Possible return values of getOSType.
     */
    public static final int OS_TYPE_WINDOWS = 0;
    public static final int OS_TYPE_UNIX = 1;
    /**
     * The encoding name returned by getIWServerEncoding.
     */
    public static final String UTF_8 = "utf-8";
   

    /**
     * Static method that initializes, and returns the Factory Object for this CSSDK implementation.
     * The implementation class name must be specified in the properties under the key
     * "com.melvaza.cssdk.factory.CSFactory".
     * @param props properties to configure the Factory instance
     * @return CSFactory the instance of this CSFactoryImpl
     * @throws CSFactoryInitializationException
     */
    public static CSFactory getFactory(Properties props)
            throws CSFactoryInitializationException {
        Class implClass;
        Method m;
        // The properties must name the implementation class under this key. A null props throws
        // NullPointerException here, before the check below.
        String implClassName = props.getProperty("com.melvaza.cssdk.factory.CSFactory");
        if (implClassName == null) {
            CSFactoryInitializationException n = new CSFactoryInitializationException(
			"No factory implementation specified");
            throw n;
        }
        try {
            implClass = Class.forName(implClassName);
            // The implementation must declare its own static getFactory(Properties), because
            // getDeclaredMethod does not find inherited methods.
            m = implClass.getDeclaredMethod("getFactory", new Class[] {Properties.class});
            // The null target works because the method is static, and the same props are passed on
            // to the implementation.
            return (CSFactory) m.invoke(null, new Object[] {props});
        } catch (Exception e) {
            // Every reflective failure, including an exception thrown inside the implementation's
            // getFactory, reaches the caller as CSFactoryInitializationException.
            CSFactoryInitializationException n = new CSFactoryInitializationException(e);
            throw n;
        }
    }

    /**
     * Get a client instance from the specific IR Server instance, with the given user
     * credentials.
     *
     * @param server   a valid IR Server URL
     * @param username    a valid username
     * @param password    a valid password
     * @param locale  locale of session for the user's use in resolving
     * domain names (if locale==null, it will be set to Locale.getDefault())
     * @param domain  The domain or null; passed directly into the authentication routine
     * @param clientType type of client
     * @return a valid CSClient instance
     * @throws CSAuthenticationException
     * @throws CSRemoteException
     * @throws CSException
     */
    public abstract CSClient getClient(String server,
                              String username, String password, Locale locale,
                              String domain, String clientType) throws CSAuthenticationException,
            CSRemoteException, CSException;

    /**
     * Get a client instance for a trusted, pre-authenticated user.
     *
     * @param  username    a valid username
     * @param server   a valid IR Server URL
     * @param locale  locale of session for the user's use in resolving
     * domain names (if locale==null, it will be set to Locale.getDefault())
     * @param domain  domain of server to perform auth in
     * @param clientType type of client
     *
     * @return a valid CSClient instance
     * @throws CSAuthenticationException
     * @throws CSRemoteException
     * @throws CSException
     */
    public abstract CSClient getClientForTrustedUser(String username,
                                            String server, Locale locale,
                                            String domain, String clientType) throws CSAuthenticationException,
            CSRemoteException, CSException;

    /**
     * Get a client instance for the current (login name should be equal to the user name used when authenticated)
     * authenticated user.
     *
     * @param locale  locale of session for the user's use in resolving domain names (if locale==null, it will be set to Locale.getDefault())
     * @param serverHost a valid IR Server URL
     * @param clientType type of client
     *
     * @return a valid CSClient instance
     * @throws CSAuthenticationException
     * @throws CSRemoteException
     * @throws CSException
     */
    public abstract CSClient getClientForCurrentUser(Locale locale, String serverHost, String clientType)
            throws CSAuthenticationException, CSRemoteException, CSException;

    
    /**
     * @param sessionString    a valid session encoded as a string
     * @param locale           locale of session for the user's use in resolving
     *                         domain names (if locale==null, it will be set to Locale.getDefault())
     * @param server       The ir server name to connect to
     * @param clientType type of client
     * @return a valid CSClient instance
     * @throws CSInvalidSessionStringException
     * @throws CSExpiredSessionException
     * @throws CSAuthenticationException
     * @throws CSRemoteException
     * @throws CSException
     */
    public abstract CSClient getClient(String sessionString,
                              Locale locale,
                              String server, String clientType)
            throws CSInvalidSessionStringException, CSExpiredSessionException,
            CSAuthenticationException, CSRemoteException, CSException;

    /**
     * Returns an array of String objects representing the domain names that 
     * can be used for the authentication scheme configured for the IR Server
     * within which the factory is deployed
     *
     * @param locale  locale of session for the user's use in resolving domain
     * names (if locale==null, it will be set to Locale.getDefault())
     * @param iRServerURL The ir server url to connect to
     *
     * @return an array of String objects
     * @throws CSException
     */ 
    public abstract String[] getDomains(Locale locale, String iRServerURL) throws CSException;
    


    /**
     * Returns OS type where the IR Server instance is deployed
     *
     * @param locale  locale of session for the user's use in resolving domain names 
     *                (if locale==null, it will be set to Locale.getDefault())
     * @param iRServerURL The IR server URL to connect to
     *
     * @return OS type
     * @throws CSException
     */
    public abstract int getOSType(Locale locale, String iRServerURL) throws CSException;

    /**
     * Returns the encoding scheme being used on the OS where the IR Server instance is deployed
     * @return encoding scheme as a string
     */
    public String getIWServerEncoding() {
        // Always returns "utf-8" and does not contact the server.
        return UTF_8;
    }

    /**
     * Gets the OS encoding. Gives encoding scheme being used on the OS where the IR Server instance is deployed
     *
     * @param locale  locale of session for the user's use in resolving domain names 
     *                (if locale==null, it will be set to Locale.getDefault())
     * @param iRServerURL The IR server URL to connect to
     *
     * @return an String object(OS encodings)
     * @throws CSException
     */
    public abstract String getOSEncoding(Locale locale, String iRServerURL) throws CSException;
    
    /**
     * Returns the configuration properties of this factory
     * 
     * @return the configuration properties
     */
    public abstract Properties getConfigProperties();

    /**
     * Returns the version of this client SDK
     *
     * @return version
     */
    public CSVersion getClientVersion() {
        // Built from compile-time constants of this SDK, so it describes the client library and
        // needs no server connection.
        return new CSVersionInfo(CSBuildInfo.SDK_CLIENT_VERSION_MJR_NUM, 
								 CSBuildInfo.SDK_CLIENT_VERSION_MNR_NUM, 
								 CSBuildInfo.SDK_CLIENT_VERSION_INC_NUM);
    }
    
    
    /** 
     * Gets the version of this server
     * 
     * @return   version
     * @throws CSException on error
     */
    public abstract CSVersion getServerVersion() throws CSException;
}
