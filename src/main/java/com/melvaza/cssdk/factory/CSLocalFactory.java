package com.melvaza.cssdk.factory;

import com.melvaza.cssdk.access.CSAuthenticationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSInvalidSessionStringException;
import com.melvaza.cssdk.access.jni.AccessServiceAdapterImpl;
import com.melvaza.cssdk.access.pvt.CSLoginInfo;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSVersion;
import com.melvaza.cssdk.common.impl.CSClientImpl;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.jni.CSOtherJNIServer;
import com.melvaza.cssdk.common.jni.CommonServiceAdapterImpl;
import com.melvaza.cssdk.factory.jni.CSJNILoader;
import com.melvaza.cssdk.filesys.jni.FileServiceAdapterImpl;
import com.melvaza.cssdk.filesysauth.jni.FileSysAuthServiceAdapterImpl;
import com.melvaza.cssdk.search.jni.SearchServiceAdapterImpl;
import com.melvaza.cssdk.util.jni.UtilServiceAdapterImpl;
import com.melvaza.cssdk.workflow.jni.WorkflowServiceAdapterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * Implementation of abstract CSFactory class.
 * The purpose of this class is to return connected clients to a CS repository 
 * via the methods getClient().
 * <p>
 * Only one CSFactory object exists per JVM process. This is enforced via 
 * a singleton pattern. The first call to getFactory() sets the 
 * configuration file location, the data cache timeout and the SSL key location.
 * It is important to note that calls to this method after the first one 
 * will be ignored. 
 * <p>
 * The location of the configuration file is taken from the cssdk.cfg.path
 * property of the properties passed to getFactory(), or else from the
 * cssdk.cfg.path system property.
 * 
 * @see CSFactory
 */
public class CSLocalFactory extends CSFactory  {

	/**
	 * The singleton instance of the class.
	 */	
	private static CSLocalFactory singleton;
	
	/**
	 * The singleton instance of the class that deals with accesing information
	 * from the access service. 
	 */
	private static final AccessServiceAdapterImpl access = AccessServiceAdapterImpl.instance();
	
	/**
	 * The singleton instance of the class that deals with accesing information
	 * from the filesys service. 
	 */ 	
	private static final FileServiceAdapterImpl filesys = FileServiceAdapterImpl.instance();

	/**
	 * The singleton instance of the class that deals with accesing information
	 * from the filesysauth service. 
	 */ 	
	private static final FileSysAuthServiceAdapterImpl filesysauth = FileSysAuthServiceAdapterImpl.instance();

	/**
	 * The singleton instance of the class that deals with accesing information
	 * from the Common service. 
	 */ 
	private static final CommonServiceAdapterImpl commonservice = CommonServiceAdapterImpl.instance();
	
	/**
	 * The singleton instance of the class that deals with accesing information
	 * from the workflow service. 
	 */ 
	private static final WorkflowServiceAdapterImpl workflow = WorkflowServiceAdapterImpl.instance();
	
	/**
	 * The singleton instance of the class that deals accessing information
	 * from the search service. 
	 */ 
	private static final SearchServiceAdapterImpl search = SearchServiceAdapterImpl.instance();
	
	/**
	 * The singleton instance of the class that deals accessing utility functions.
	 */ 
	private static final UtilServiceAdapterImpl util = UtilServiceAdapterImpl.instance();

	/**
	 *  The singleton instance of server that begins particular types
	 *  of sessions. 
	 */ 
	private static final CSOtherJNIServer other = CSOtherJNIServer.instance();
    
    /**
     * Set once, by the first getFactory call that gets past the singleton check; null if no key
     * location is configured. It is passed to every session start except the current-user one.
     */
    private static String sslKeyLocation = null;
    
    /**
     * Used to cache properties from config file
     */
    private static Properties cssdkConfigProperties;
    
	/**
	 * Private constructor.
	 */
	private CSLocalFactory() {
        // Construction happens only inside getFactory, after configuration and native
        // initialization.
        super();
    }
	
	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.factory.CSFactory#getClient(java.lang.String, java.lang.String, java.lang.String, java.util.Locale, java.lang.String, java.lang.String)
	 */
	public CSClient getClient(String userName, String domain, String password, Locale locale, 
					String applicationContext, String appServer)
	throws CSAuthenticationException, CSRemoteException, CSException {

		// A null locale throws NullPointerException before the session starts; otherwise, for
		// example, Locale.GERMANY is sent as "de_DE".
		CSLoginInfo login_info = other.beginSessionUsingPassword(appServer, userName, password, 
				domain, locale.toString(), applicationContext, sslKeyLocation);
	
		// Every client shares the static adapters; only the login info is specific to each client.
		return new CSClientImpl(access, filesys, filesysauth, commonservice, workflow, 
								search, util, null, login_info);
	}

	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.factory.CSFactory#getClientForTrustedUser(java.lang.String, java.lang.String, java.util.Locale, java.lang.String, java.lang.String)
	 */
	public CSClient getClientForTrustedUser(String userName, String domain, 
					Locale locale, String applicationContext, String appServer)
	throws CSAuthenticationException, CSRemoteException, CSException {

		// This takes the same route as the password login but sends no password; the SSL key
		// location is still passed.
		CSLoginInfo login_info = other.beginSessionForTrustedUser(appServer, userName, 
				domain, locale.toString(), applicationContext, sslKeyLocation);
		
		return new CSClientImpl(access, filesys, filesysauth, commonservice, workflow, 
								search, util, null, login_info);
	}
	
	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.factory.CSFactory#getClientForCurrentUser(java.util.Locale, java.lang.String, java.lang.String)
	 */
	public CSClient getClientForCurrentUser(Locale locale, String applicationContext, String appServer)
	throws CSAuthenticationException, CSRemoteException, CSException {
	    
	    // Like the session-string start, this one does not pass sslKeyLocation.
	    CSLoginInfo login_info = other.beginSessionForCurrentUser(
	            appServer, locale.toString(), applicationContext);
        return new CSClientImpl(access, filesys, filesysauth, commonservice, workflow, 
                                search, util, null, login_info);
	}
	
	/* (non-Javadoc)
	 * @see com.melvaza.cssdk.factory.CSFactory#getClient(java.lang.String, java.util.Locale, java.lang.String, java.lang.String)
	 */
	public CSClient getClient(String SessionString, Locale locale, String applicationContext, String appServer)
	throws CSInvalidSessionStringException, CSExpiredSessionException, CSRemoteException, CSException {
		
		// Invalid or expired session strings are reported through the declared exceptions; no
		// reconnection is tried.
		CSLoginInfo login_info = other.beginSessionUsingSessionString(appServer, SessionString, 
				null, locale.toString(), applicationContext);
		
		return new CSClientImpl(access, filesys, filesysauth, commonservice, workflow, 
								search, util, null, login_info);
	}

	/**
	 * Returns a singleton CSLocalFactory instance. The location of the cssdk
	 * configuration file is required, either in props or as a system property.
	 * 
	 * @param props Java Properties. Properties supported: 
	 * 				cssdk.cfg.path: full path to cssdk.cfg 
	 * 				data.cache.timeoutms: timeout in millisecs for data caching
	 * 				cssdk.ssl.key.location: full path to the key for ssl encryption
	 * @return the factory for the given JVM process
	 * @throws CSFactoryInitializationException
	 */
	public static CSFactory getFactory(Properties props) throws
			CSFactoryInitializationException {
		
		// Class-level locking ensures a single instance and a single native init even when threads
		// race on the first call.
		synchronized (CSLocalFactory.class) {
			
			// Once the singleton exists, props is ignored, including the cache timeout and the key
			// location.
			if (singleton == null) {
				
		        // The system property supplies the default path, and props can override it.
		        String jniPropsLoc =
	            System.getProperty("cssdk.cfg.path");
		        
		        sslKeyLocation = 
                    System.getProperty("cssdk.ssl.key.location");
		        
	            // With null props, the global cache timeout is never set, so CSObject keeps its
	            // own setting.
	            if (props != null) {
	                jniPropsLoc = props.getProperty(
	                        "cssdk.cfg.path", jniPropsLoc);
	                
	                // The default is used when the key is absent. Because "5000" is then parsed
	                // and applied, any non-null props sets the timeout, to 5000 ms if nothing else
	                // is given.
	                long timeout_millis = 5000;                
                    try {
                        // Example: data.cache.timeoutms=30000 gives a 30-second cache. A
                        // non-numeric value throws NumberFormatException, which is ignored, so the
                        // timeout is left unchanged. Negative values are passed through as they
                        // are.
                        timeout_millis = Long.parseLong(props.getProperty("data.cache.timeoutms", "5000"));
                        CSObject.setGlobalCacheTimeoutMillis(timeout_millis);
                    }
                    catch(Exception ignored) { }
                    
	                // If props has no key location, the system property value (possibly null) is
	                // kept.
	                sslKeyLocation = props.getProperty(
				    		"cssdk.ssl.key.location", sslKeyLocation);
	            }
	            
		        File fileHandle = null;
		        if (jniPropsLoc != null) {
		            fileHandle = new File(jniPropsLoc);
		        }
		    
		        // A missing or nonexistent path throws, and the singleton stays null so the next
		        // call retries the full setup. A cache timeout from props has already been applied
		        // by this point.
		        if (fileHandle == null || !fileHandle.exists()) {
		            String errorMsg = "No configuration file found. " +
		                "Either set cssdk.cfg.path=" + "<path_to_cssdk.cfg>" +
		                " in the factory initialization properties or " +
		                "initialize your JVM with the flag -Dcssdk.cfg.path=" +
		                "<path_to_cssdk.cfg>.";
		            CSFactoryInitializationException ex = 
		                new CSFactoryInitializationException();
	            
		            ex.setRootCause(new FileNotFoundException(errorMsg));
		            throw ex;
		        }
	            
		        /* Pass config file to be loaded to native */
	            CSJNILoader.setConfigFileLocation(fileHandle.getAbsolutePath());
		        
		        // setConfigFileLocation has to come first so that native init loads the intended
		        // file; init is skipped if the loader is already initialized.
		        if (!CSJNILoader.isInitialized()) {
		            CSJNILoader.init();
		        }
		        
	            // cache the properties file
	            FileInputStream fin = null;
	            try {
	                // Opening uses the path as given. If it fails, cssdkConfigProperties stays
	                // null; a failed load leaves a partial set, because the IOException is
	                // ignored.
	                fin = new FileInputStream(jniPropsLoc);
	                cssdkConfigProperties = new Properties();
	                cssdkConfigProperties.load(fin);
                }
                catch (IOException ignored) { }
                finally {
                    if (fin != null) {
                        try { fin.close(); } catch (IOException ignored) { }
                    }
                }
	            
	            // This is assigned only after every earlier step succeeds.
	            singleton = new CSLocalFactory();
		  
			}
			return singleton;
		}
	}
	
	/**
	 * Used to get the domains of a repository
	 * @param locale
	 * @param appContext
	 * @return String array of domains
	 * @throws CSException
	 */
	public String[] getDomains(Locale locale, String appContext) throws CSException {
	    
	    // Normally already initialized, because only getFactory creates instances and it runs
	    // init.
	    if (!CSJNILoader.isInitialized()) {
			// Calling CSLocalFactory's getFactory method makes sure that 
	        // JNI library is loaded with proper config file location
	        CSJNILoader.init();
	    }
	    return access.getDomains(locale.toString(), appContext);
	}

	/**
	 * Returns the OS type of the server.
	 * @param locale
	 * @param appContext
	 * @return the OS type of the server
	 * @exception CSException
	 */
	public int getOSType(Locale locale, String appContext) throws CSException {
	    // A null locale throws NullPointerException. The meaning of the int is defined by the
	    // access service.
	    return access.getServerOSType(locale.toString(), appContext);
	}

	/**
	 * Determines the file encoding used by the target server.
	 * @param locale
	 * @param appContext
	 * @return String encoding name
	 * @exception CSException
	 */
	public String getOSEncoding(Locale locale, String appContext) throws CSException {
	    return access.getServerOSEncoding(locale.toString(), appContext);
	}

	/**
	 * Returns the configuration properties loaded from the cssdk
	 * configuration file.
	 * @return the configuration properties.
	 */
	public Properties getConfigProperties() {
	    // This returns the shared cached object, so changes are visible to every caller. It is
	    // null if the config file could not be opened.
	    return cssdkConfigProperties;
	}

	/**
	 * Gets the version of content server
	 * and returns an object representing this.
	 * @return the CS version
	 * @throws CSException
	 */
	public CSVersion getServerVersion() throws CSException {
	    
	    // Same guard as getDomains; the server version call itself takes no locale or application
	    // context.
	    if (!CSJNILoader.isInitialized()) {
			// Calling CSLocalFactory's getFactory method makes sure that 
	        // JNI library is loaded with proper config file location
	        CSJNILoader.init();
	    }	    
	    return access.getServerVersion();
	}
}
