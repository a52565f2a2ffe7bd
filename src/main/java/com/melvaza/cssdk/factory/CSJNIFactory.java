package com.melvaza.cssdk.factory;

import com.melvaza.cssdk.access.CSAuthenticationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSInvalidRoleException;
import com.melvaza.cssdk.access.CSInvalidSessionStringException;
import com.melvaza.cssdk.access.jni.AccessServiceAdapterImpl;
import com.melvaza.cssdk.access.pvt.CSLoginInfo;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSVersion;
import com.melvaza.cssdk.common.impl.CSClientImpl;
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
 * a singleton pattern. The first call to getFactory sets the 
 * configuration file location and the SSL key location.
 * It is important to note that calls to this method after the first one 
 * will be ignored. 
 * <p>
 * The location of the configuration file is taken from the cssdk.cfg.path
 * property of the properties passed to getFactory(), or else from the
 * cssdk.cfg.path system property.
 * 
 * @see CSFactory
 */
public class CSJNIFactory extends CSFactory {

	/**
	 * The singleton instance of the class.
	 */
	private static CSJNIFactory singleton;
	
	/**
	 * The singleton instance of the class that deals with accesing information
	 * from the access service. 
	 */
	private static AccessServiceAdapterImpl access = AccessServiceAdapterImpl.instance();
	
	/**
	 * The singleton instance of the class that deals with accesing information
	 * from the filesys service. 
	 */ 	
	private static FileServiceAdapterImpl filesys = FileServiceAdapterImpl.instance();

	/**
	 * The singleton instance of the class that deals with accesing information
	 * from the filesysauth service. 
	 */ 	
	private static FileSysAuthServiceAdapterImpl filesysauth = FileSysAuthServiceAdapterImpl.instance();

    /**
	 * The singleton instance of the class that deals with accesing information
	 * from the Common service. 
	 */ 
    private static CommonServiceAdapterImpl commonservice = CommonServiceAdapterImpl.instance();

    /**
	 * The singleton instance of the class that deals with accessing information
	 * from the workflow service. 
	 */ 
    private static WorkflowServiceAdapterImpl workflow = WorkflowServiceAdapterImpl.instance();

    /**
	 * The singleton instance of the class that deals accessing information
	 * from the search service. 
	 */ 
    private static SearchServiceAdapterImpl search = SearchServiceAdapterImpl.instance();

    /**
	 * The singleton instance of the class that deals accessing utility functions.
	 */ 
    private static UtilServiceAdapterImpl util = UtilServiceAdapterImpl.instance();

    /**
	 *  The singleton instance of server that begins particular types
	 *  of sessions. 
	 */ 
    private static final CSOtherJNIServer other = CSOtherJNIServer.instance();

    /**
     * Used to cache properties from config file
     */
    private static Properties cssdkConfigProperties;

    /**
     * Set once, by the first getFactory call that gets past the singleton check; null until then,
     * or when neither the properties nor the system property name a key. Every session start
     * except the current-user one passes it on.
     */
    private static String sslKeyLocation = null;
    
	/**
	 * Private constructor.
	 */
	private CSJNIFactory() {
	    
	}
	
	/**
	 * Public accessor method for a singleton instance
	 * of the class.
	 * If the class is not initialized, call getFactory() with arguments first.
	 * @return an instance of CSJNIFactory
	 */
	public static CSFactory instance() {
		
		// Returns null until a getFactory call has completed. A getFactory call that threw leaves
		// it null.
		return singleton;
	}
	
	/**
	 * This is the preferred way in which clients connect to Content Server.
	 * <p>
	 * If there is an exception in obtaining the client, no reconnection is 
	 * attempted.
	 * @param userName the name of the user
	 * @param domain the domain of the user
	 * @param password the password of the user
	 * @param locale the locale in which to send messages to the user so that error
	 *               messages are displayed in the desired language 
	 * @param applicationContext the application context that should be part of the
	 *                           URLs sent to the user
	 * @param serverName pass the primary server name (contains all services enabled 
	 * 					 except file service) or file service only 
	 * @return the client in a connected state
	 * @exception CSAuthenticationException - when credentials are invalid
     * @exception CSRemoteException - if there is a connection problem.
     * @exception CSException - any other problems
	 */
    public CSClient getClient(String userName, String domain, String password, 
    		Locale locale, String applicationContext, String serverName)
    throws CSAuthenticationException, CSRemoteException, CSException  {
        
    	// locale.toString() makes a null locale throw NullPointerException before any session is
    	// started. Locale.US, for example, is sent as "en_US".
    	CSLoginInfo login_info = other.beginSessionUsingPassword(serverName, userName, 
    		password, domain, locale.toString(), applicationContext, 
    		sslKeyLocation);
        // Every client shares the same static service adapters; only login_info differs from one
        // client to another.
        return new CSClientImpl(access, filesys, filesysauth, commonservice, workflow, 
        		search, util, null, login_info);
    }

    /**
     * Connects to Content Server as a trusted user, without a password.
     * <p>
     * Make sure to initialize CSFactory previously.
     * @param userName the name of the user
     * @param domain the domain of the user
     * @param locale the locale in which to send messages to the user so that error 
     * 	 			 messages are displayed  in the desired language 
     * @param applicationContext the application context that should be part of the 
     * 							 URLs  sent to the user
     * @param server pass the primary server name (contains all services enabled except 
     * 				 file service) or file service only 
     * @return the client in a connected state
     */
    public CSClient getClientForTrustedUser(String userName, String domain,
    					 Locale locale, String applicationContext, String server)
    throws CSAuthenticationException, CSRemoteException, CSInvalidRoleException, CSException {
        // This takes the same route as the password login but sends no password. It still passes
        // the SSL key location from initialization.
        CSLoginInfo login_info = other.beginSessionForTrustedUser(server, userName, 
                domain, locale.toString(), applicationContext, sslKeyLocation);

        return new CSClientImpl(access, filesys, filesysauth, commonservice, 
        						workflow, search, util, null, login_info);
    }
    
    /**
     * Attempts a connection to Content Server as the current user.
     * <p>
     * Make sure to initialize CSFactory previously.
     * @exception CSAuthenticationException - when credentials are invalid
     * @exception CSInvalidRoleException - invalid role name
     * @exception CSRemoteException - if there is a connection problem.
     * @exception CSException - other problems
     * @param locale the locale in which to send messages to the user so that error 
     * 	 			 messages are displayed  in the desired language 
     * @param applicationContext the application context that should be part of the 
     * 							 URLs  sent to the user
     * @param server pass the primary server name (contains all services enabled except 
     * 				 file service) or file service only 
     * @return the client in a connected state
     */
    public CSClient getClientForCurrentUser(Locale locale, 
            String applicationContext, String server)
    throws CSAuthenticationException, CSRemoteException, CSInvalidRoleException, 
            CSException {
        // Like the session-string start, this one does not pass sslKeyLocation.
        CSLoginInfo login_info = other.beginSessionForCurrentUser(
                server, locale.toString(), applicationContext);

        return new CSClientImpl(access, filesys, filesysauth, commonservice, 
        						workflow, search, util, null, login_info);
    }

    /**
     * Connects using an existing session string.
     * @param SessionString the session string
     * @param locale the locale in which to send messages to the user so that error 
     * 	 			 messages are displayed  in the desired language 
     * @param applicationContext the application context that should be part of the 
     * 							 URLs  sent to the user
     * @param appServer pass the primary server name (contains all services enabled 
     * 					except file service) or file service only 
     * @exception CSInvalidSessionStringException - invalid session string exception
     * @exception CSExpiredSessionException - if the session string expires
     * @return the client in a connected state
     */
    public CSClient getClient(String SessionString, Locale locale, String applicationContext, 
    		String appServer)    
    throws CSInvalidSessionStringException, CSExpiredSessionException, CSRemoteException, 
            CSException {
        
        // The session string is passed on unchanged. Invalid or expired strings are reported
        // through the declared exceptions.
        CSLoginInfo login_info = other.beginSessionUsingSessionString(appServer, SessionString,  
        	null, locale.toString(), applicationContext);

        return new CSClientImpl(access, filesys, filesysauth, commonservice, 
				workflow, search, util, null, login_info);
    }
    
	/**
	 * Returns singleton CSJNIFactory instance. The location of the cssdk
	 * configuration file is required, either in props or as a system property.
	 * 
	 * @param props Java Properties. Properties supported: 
	 * 				cssdk.cfg.path: full path to cssdk.cfg 
	 * 				cssdk.ssl.key.location: full path to the key for ssl encryption
	 * @return the factory for the given JVM process
	 * @throws CSFactoryInitializationException
	 */
	public static CSFactory getFactory(Properties props) throws
		CSFactoryInitializationException {
		
		// Locking on the class object means that concurrent first calls produce one instance and
		// run the native initialization once.
		synchronized (CSJNIFactory.class) {

		    // After the first successful call, props is ignored completely, so later callers
		    // cannot change the config path or the key location.
		    if (singleton == null) {
		        
		    	// System properties supply the defaults, and matching entries in props override
		    	// them.
		    	String jniPropsLoc = System.getProperty("cssdk.cfg.path");
		    	sslKeyLocation = 
	    			System.getProperty("cssdk.ssl.key.location");
		    	
				// A null props means only the system properties are used.
				if (props != null) {
				    jniPropsLoc = props.getProperty(
				    		"cssdk.cfg.path", jniPropsLoc);

                    // If props has no key location, the system property value (possibly null) is
                    // kept.
                    sslKeyLocation = props.getProperty(
				    		"cssdk.ssl.key.location", sslKeyLocation);
				}

				File fileHandle = null;
				if (jniPropsLoc != null) {
					fileHandle = new File (jniPropsLoc);
				}
				
				// Without a path, or with a path that does not exist, this throws. The singleton
				// stays null, so a later call runs the whole setup again.
				if (fileHandle == null || !fileHandle.exists()) {
				    String errorMsg = "No configuration file found. " +
				    	"Either set cssdk.cfg.path=" + "<path_to_cssdk.cfg>" +
				    	" in the factory initialization properties or " +
				    	"initialize your JVM with the flag -Dcssdk.cfg.path=" +
				    	"<path_to_cssdk.cfg>.";
					CSFactoryInitializationException ex = 
						new CSFactoryInitializationException();
					
					// The user-facing text is carried in the root cause; the thrown exception
					// itself is created without a message.
					ex.setRootCause(new FileNotFoundException(errorMsg));
					throw ex;
				}

				/* Pass config file to be loaded to native */
				CSJNILoader.setConfigFileLocation(fileHandle.getAbsolutePath());
				
		        // The config location has to be set before init so that the native side reads the
		        // right file. init runs only if the loader is not already initialized.
		        if (CSJNILoader.isInitialized() == false) {
		            CSJNILoader.init();
		        }
				
		        // cache the properties file
	            FileInputStream fin = null;
	            try {
	                // This reads the path as given, not the absolute form passed to the loader; a
	                // relative path resolves against the working directory in both cases. If
	                // opening fails, cssdkConfigProperties stays null. If loading fails midway, it
	                // holds whatever was read, because the IOException is ignored.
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

				// This is assigned last, so a non-null singleton means config lookup and native
				// initialization have both finished.
				singleton = new CSJNIFactory();

		    }
		    // Later calls return the existing instance, whatever props they pass.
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
	    
	    // Instances come only from getFactory, which has already run init; this only re-runs init
	    // if the loader reports it is not initialized.
	    if (!CSJNILoader.isInitialized()) {
		    // Calling CSJNIFactory's getFactory method makes sure that 
	        // JNI library is loaded with proper config file location. 
	        CSJNILoader.init();
	    }
	    // The locale is sent in string form, for example "en_US". A null locale throws
	    // NullPointerException.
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
	    // A null locale throws NullPointerException here. The meaning of the returned int is
	    // defined by the access service.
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
	    // The encoding name comes from the server, not from this JVM's default charset.
	    return access.getServerOSEncoding(locale.toString(), appContext);
	}

	/**
	 * Returns the configuration properties loaded from the cssdk
	 * configuration file.
	 * @return the configuration properties.
	 */
	public Properties getConfigProperties() {
	    // This returns the shared cached object, not a copy, so changes made by one caller are
	    // seen by all. It is null when the config file could not be opened.
	    return cssdkConfigProperties;
	}

	/**
     * Gets the version of content server
     * and returns an object representing this.
     * @return the CS version
     * @throws CSException
     */
    public CSVersion getServerVersion() throws CSException {
	    // Unlike getDomains, this makes no loader initialization check before calling the access
	    // service.
	    return access.getServerVersion();
	}
}
