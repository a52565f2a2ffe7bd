/*
 * Declares a second set of native session-opening methods plus a cache dump, all reached through
 * one shared instance from instance(). Unlike the adapter's versions, the password and
 * trusted-user methods take an sslKeyLocation, and the session-string method also takes a domain.
 * The four session methods declare CSAuthenticationException and CSRemoteException besides
 * CSException.
 */
package com.melvaza.cssdk.common.jni;

import com.melvaza.cssdk.access.CSAuthenticationException;
import com.melvaza.cssdk.access.pvt.CSLoginInfo;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSRemoteException;

public class CSOtherJNIServer {
    private CSOtherJNIServer() {
    }
    
    /**
     * Builds the instance on first use under synchronization, so every caller shares one object.
     */
    public static synchronized CSOtherJNIServer instance() {
        if (singleton == null)
            singleton = new CSOtherJNIServer();
        return singleton;
    }

    private static CSOtherJNIServer singleton = null;
    
    
    /**
     * Declares no checked exceptions, unlike the session methods of this class.
     */
    public native void dumpCacheInfo(String fileName, int flushFlag);

    public native CSLoginInfo beginSessionUsingPassword(String server,
            String userName, String password, String domain, String locale,
            String clientName, String sslKeyLocation)
            throws CSAuthenticationException, CSRemoteException, CSException;

    public native CSLoginInfo beginSessionUsingSessionString(String server,
            String sessionString, String domain, String locale,
            String clientName) throws CSAuthenticationException,
            CSRemoteException, CSException;

    public native CSLoginInfo beginSessionForCurrentUser(String server,
            String locale, String clientName)
            throws CSAuthenticationException, CSRemoteException, CSException;

    public native CSLoginInfo beginSessionForTrustedUser(String server,
            String userName, String domain, String locale, String clientName,
            String sslKeyLocation) throws CSAuthenticationException,
            CSRemoteException, CSException;
}
