package com.melvaza.cssdk.factory;

import com.melvaza.cssdk.access.CSAuthenticationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSInvalidSessionStringException;
import com.melvaza.cssdk.access.java.AccessServiceAdapterImpl;
import com.melvaza.cssdk.access.pvt.CSLoginInfo;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSVersion;
import com.melvaza.cssdk.common.impl.CSClientImpl;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.java.CommonServiceAdapterImpl;
import com.melvaza.cssdk.filesys.java.FileServiceAdapterImpl;
import com.melvaza.cssdk.filesysauth.java.FileSysAuthServiceAdapterImpl;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.search.java.SearchServiceAdapterImpl;
import com.melvaza.cssdk.util.java.UtilServiceAdapterImpl;
import com.melvaza.cssdk.workflow.java.WorkflowServiceAdapterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

/**
 * Every CSClient built here shares the same static service adapters; only the CSLoginInfo from the
 * session call differs per client.
 */
public class CSJavaFactory extends CSFactory
{

   /**
    * This method can be used to create an instance of CSClient. This instance can then be used to
    * call different services.
    * 
    * @param userName
    *           The name of the user accessing the server.
    * @param password
    *           The password of the user accessing the server.
    * @param domain
    *           The domain from which the user is accessing the server.
    * @param locale
    *           The locale to be used.
    * @param host
    *           The name of the host to which we are trying to connect.
    * @param port
    *           The port on which the host is listening.
    * @return an instance of CSClient.
    * @throws CSAuthenticationException
    *            If there has been an authentication / authorization failure.
    * @throws CSRemoteException
    *            If there has been an error in communicating with the back end server
    * @throws CSException 
    */
   public CSClient getClient(String userName, String password, String domain, Locale locale,
         String host, String port) throws CSAuthenticationException, CSRemoteException, CSException
   {
      // locale must not be null, since toString() is called on it. The session is begun before the
      // client is built, so a login failure throws and no client is returned.
      CSLoginInfo cssLoginInfo = access.beginSessionUsingPassword(server(host, port), userName,
            password, domain, null, locale.toString());
      return new CSClientImpl(access, filesys, filesysauth, commonservice, workflow, search, util,
            null, cssLoginInfo);
   }

   /**
    * This method can be used to create an instance of CSClient for the given user using the trusted
    * credentials. This instance can then be used to call different services.
    * 
    * @param userName
    *           The name of the user accessing the server.
    * @param domain
    *           The domain from which the user is accessing the server.
    * @param locale
    *           The locale to be used.
    * @param host
    *           The name of the host to which we are trying to connect.
    * @param port
    *           The port on which the host is listening.
    * @return an instance of CSClient.
    * @throws CSAuthenticationException
    *            If there has been an authentication / authorization failure.
    * @throws CSRemoteException
    *            If there has been an error in communicating with the back end server
    * @throws CSException 
    */
   public CSClient getClientForTrustedUser(String userName, String domain, Locale locale,
         String host, String port) throws CSAuthenticationException, CSRemoteException, CSException
   {
      // sslKeyLocation is whatever the first successful getFactory call resolved.
      CSLoginInfo cssLoginInfo = access.beginSessionForTrustedUser(server(host, port), userName,
            domain, null, sslKeyLocation, locale.toString());
      return new CSClientImpl(access, filesys, filesysauth, commonservice, workflow, search, util,
            null, cssLoginInfo);
   }

   /**
    * This method can be used to create an instance of CSClient for the trusted system user of the
    * server: "system" on a Windows server, "iwui" otherwise. This instance can then be used to call
    * different services.
    * 
    * @param locale
    *           The locale to be used.
    * @param host
    *           The name of the host to which we are trying to connect.
    * @param port
    *           The port on which the host is listening.
    * @return an instance of CSClient.
    * @throws CSException
    *            If the session could not be started.
    */
   public CSClient getClientForCurrentUser(Locale locale, String host, String port)
         throws CSException
   {
      // Windows servers use "system", all others "iwui"; the domain is passed as null.
      String userName = "iwui";
      if ( CSSessionCache.getInstance().isTSWindowsOS() )
      {
         userName = "system";
      }
      CSLoginInfo cssLoginInfo = access.beginSessionForTrustedUser(server(host, port), userName,
            null, null, sslKeyLocation, locale.toString());
      return new CSClientImpl(access, filesys, filesysauth, commonservice, workflow, search, util,
            null, cssLoginInfo);
   }

   /**
    * This method can be used to create an instance of CSClient. This instance can then be used to
    * call different services.
    * 
    * @param sessionString
    *           The session string for the user accessing the server.
    * @param locale
    *           The locale to be used.
    * @param host
    *           The name of the host to which we are trying to connect.
    * @param port
    *           The port on which the host is listening.
    * @return an instance of CSClient.
    * @throws CSInvalidSessionStringException
    *            If the SessionString being passed is invalid.
    * @throws CSExpiredSessionException
    *            If the SessionString being passed has expired.
    * @throws CSRemoteException
    *            If there has been an error in communicating with the back end server
    * @throws CSException 
    */
   public CSClient getClient(String sessionString, Locale locale, String host, String port)
         throws CSInvalidSessionStringException, CSExpiredSessionException, CSRemoteException,
         CSException
   {
      CSLoginInfo cssLoginInfo = access.beginSessionUsingSessionString(server(host, port),
            sessionString, null, locale.toString());
      return new CSClientImpl(access, filesys, filesysauth, commonservice, workflow, search, util,
            null, cssLoginInfo);
   }

   /**
    * Returns the default CSJavaFactory that can be used to create individual CSClients.
    * 
    * @param cssdkProps
    *           - Properties which may give the path of the cssdk.cfg file (cssdk.cfg.path), the
    *           cache timeout (data.cache.timeoutms) and the SSL key location
    *           (cssdk.ssl.key.location). It can be null, in which case the system properties are
    *           used. If no path is given, cssdk.cfg in the directory named by the cssdk_ws.home
    *           system property is used.
    * @return The Default CSJavaFactory.
    * @throws CSFactoryInitializationException
    *            This exception will be thrown if the cssdk.cfg file cannot be found.
    */
   public static CSFactory getFactory(Properties cssdkProps) throws CSFactoryInitializationException
   {
      // Only the first successful call reads any configuration; later calls return the existing
      // factory and ignore their cssdkProps argument.
      synchronized (CSJavaFactory.class)
      {
         // First check if it is already being initialized
         if ( singleton == null )
         {
            // First check if we can find out the cssdk.cfg.path
            String cssdkCfgPath = System.getProperty("cssdk.cfg.path"); // First from system
                                                                        // properties
            sslKeyLocation =  System.getProperty("cssdk.ssl.key.location");
            // Values in cssdkProps override the system properties, which remain the defaults when
            // a key is absent.
            if(cssdkProps != null)
            {
               cssdkCfgPath = cssdkProps.getProperty("cssdk.cfg.path", // then from params
                                                                       // passed in
                     cssdkCfgPath);
               // A missing data.cache.timeoutms sets 5000 ms; an unparsable value is swallowed and
               // the global timeout keeps its previous value. With null cssdkProps the timeout is
               // not touched at all.
               try{
                  long defaultTimeout = Long.parseLong(cssdkProps.getProperty("data.cache.timeoutms","5000"));
                  CSObject.setGlobalCacheTimeoutMillis(defaultTimeout);
               }catch(Exception e){} //intentional
               sslKeyLocation = cssdkProps.getProperty("cssdk.ssl.key.location", sslKeyLocation);
            }
            // An empty path counts the same as an unset one.
            if ( cssdkCfgPath == null || cssdkCfgPath.length()==0)
            { // then from the cssdk_ws.home system property
               // For example, cssdk_ws.home=/opt/cssdk on Unix gives /opt/cssdk/cssdk.cfg.
               cssdkCfgPath = System.getProperty( "cssdk_ws.home" ) + File.separator + "cssdk.cfg";
            }
            // First check to see if we have a path and that the config file exists.
            File cssdkCfgFile = null;
            if ( cssdkCfgPath != null )
            {
               cssdkCfgFile = new File(cssdkCfgPath);
            }
            // Throwing here leaves singleton null, so a later getFactory call tries again. The
            // cssdk.cfg.path system property is only overwritten once the file is known to exist.
            if ( cssdkCfgFile == null || !cssdkCfgFile.exists() )
            {
               String message = "No configuration file found. "
                     + "Either set cssdk.cfg.path=<path_to_cssdk.cfg> "
                     + "in the factory initialization properties or " +
                     "initialize your JVM with the flag -Dcssdk.cfg.path=<path_to_cssdk.cfg>.";
               CSFactoryInitializationException fExp = new CSFactoryInitializationException();
               fExp.setRootCause(new FileNotFoundException(message));
               throw fExp;
            }
            // Setup the "cssdk.cfg.path" System property so that it can be
            // used inside programs
            System.setProperty("cssdk.cfg.path", cssdkCfgPath);

            InputStream stream = null;
            // A read failure does not stop initialization: getConfigProperties() then returns null
            // on a first initialization if the file could not be opened, or the partly loaded
            // properties if load failed.
            try
            {
               stream = new FileInputStream(cssdkCfgPath);
               cssdkConfigProperties = new Properties();
               cssdkConfigProperties.load(stream);
            } catch (IOException ioEx)
            { // do not see a clean way to use this exception
            } finally
            {
               if ( stream != null )
               {
                  try
                  {
                     stream.close();
                  } catch (IOException closeEx)
                  {
                  }
               }
            }

            // Created last, so the singleton exists only after the config path and properties have
            // been resolved.
            singleton = new CSJavaFactory();
         }
         return singleton;
      }
   }

   private static CSJavaFactory singleton;

   /**
    * The server name the sci layer takes as host name: host, or host:port when a port is given;
    * null without a host, which selects the configured defaultTSServer.
    */
   private static String server(String host, String port)
   {
      return host == null || port == null || port.length() == 0 ? host : host + ":" + port;
   }

   private static AccessServiceAdapterImpl access;
   private static FileServiceAdapterImpl filesys;
   private static FileSysAuthServiceAdapterImpl filesysauth;
   private static CommonServiceAdapterImpl commonservice;
   private static WorkflowServiceAdapterImpl workflow;
   private static SearchServiceAdapterImpl search;
   private static UtilServiceAdapterImpl util;
   private static Properties cssdkConfigProperties;
   /**
    * Null unless cssdk.ssl.key.location was given; passed on to every trusted-user session.
    */
   private static String sslKeyLocation = null;

   /**
    * Stores each adapter's own singleton in the static fields; since only getFactory calls this,
    * the fields are set before any instance method can use them.
    */
   private CSJavaFactory()
   {

      access = AccessServiceAdapterImpl.instance();
      filesys = FileServiceAdapterImpl.instance();
      filesysauth = FileSysAuthServiceAdapterImpl.instance();
      commonservice = CommonServiceAdapterImpl.instance();
      workflow = WorkflowServiceAdapterImpl.instance();
      search = SearchServiceAdapterImpl.instance();
      util = UtilServiceAdapterImpl.instance();
      
   }

   /**
    * Get the domain list for the current/configured server
    * 
    * @param locale the locale to be used
    * @param ss the service specifier referring to the server
    * @return the domain list
    */
   public String[] getDomains(Locale locale, String ss) throws CSException
   {
      // locale must not be null here or in the other server queries.
      return access.getDomains(ss, locale.toString());
   }

   /**
    * Get OS type for the current/configured server
    * 
    * @param locale the locale to be used
    * @param ss the service specifier referring to the server
    * @return the OS type.
    */
   public int getOSType(Locale locale, String ss) throws CSException
   {
      return access.getServerOSType(ss, locale.toString());
   }

   /**
    * Get OS Encoding for the current/configured server
    * 
    * @param locale the locale to be used
    * @param ss the service specifier referring to the server
    * @return String which contains the OSEncoding
    */
   public String getOSEncoding(Locale locale, String ss) throws CSException
   {
      return access.getServerOSEncoding(ss, locale.toString());
   }
   
   /**
    * Returns the shared Properties object itself, so changes made by one caller are seen by every
    * other caller.
    */
   public Properties getConfigProperties()
   {
      return cssdkConfigProperties;
   }

	   public CSVersion getServerVersion() throws CSException
   {
	      return access.getServerVersion();
   }

}
