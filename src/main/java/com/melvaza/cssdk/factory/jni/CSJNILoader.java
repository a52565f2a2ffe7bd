package com.melvaza.cssdk.factory.jni;

import com.melvaza.cssdk.common.jni.CSJNIHelper;
import com.melvaza.cssdk.factory.CSFactoryInitializationException;

import java.io.File;

/**
 * This class is responsible for loading <code>libcssdk</code> and initializing the configuration.
 */
public class CSJNILoader
{
   private static volatile boolean initialized = false;
   private static boolean libLoaded = false;
   private static String configFileLocation;

   /**
    * This method attempts to load the <code>libcssdk</code> library if not already loaded and passes the
    * absolute path of the configuration file to <code>CSJNIHelper</code>.
    */
   static public synchronized void init() throws CSFactoryInitializationException
   {
      if (initialized)
      {
         return;
      }

      // Only Exceptions are wrapped; an UnsatisfiedLinkError from the load is an Error and
      // propagates as is.
      try
      {
         // Tracked apart from initialized, so a retry after a failed configuration step skips the
         // load and the debugger pause.
         if (!libLoaded)
         {
            // Debugging support for attaching to the native binary. If "iwdebug" property is set,
            // breaks the execution of this loader to wait for debugger attach.

            System.loadLibrary ("cssdk");
            libLoaded = true;

            if (System.getProperty ("iwdebug") != null)
            {
               System.out.println ("Waiting for debug attach. Hit [Enter]");
               System.in.read();
            }
         }

         // A null location throws NullPointerException here, which becomes the root cause; a
         // relative one resolves against the working directory.
         File cssdkCfg = new File (configFileLocation);
         CSJNIHelper.init (cssdkCfg.getAbsolutePath ());
      }
      catch (Exception e)
      {
         CSFactoryInitializationException initException = new CSFactoryInitializationException();
         initException.setRootCause (e);
         throw initException;
      }

      // Reached only on success, so a failed call can be retried; once this is true, later config
      // locations are never read.
      initialized = true;
   }


   /**
    * This method reports whether the factory is initialized (<code>CSJNILoader.init</code> was called
    * and has successfully completed).
    * 
    * @return <code>boolean</code> indicating initialization state.
    */
   static public boolean isInitialized()
   {
      return initialized;
   }
   
   
   
   /**
    * @return configFileLocation
    */
   static public synchronized String getConfigFileLocation()
   {
      return configFileLocation;
   }
   
   
   
   /**
    * @param cfgFileLocation Set the location of the cssdk configuration.
    */
   static public synchronized void setConfigFileLocation(String cfgFileLocation)
   {
      configFileLocation = cfgFileLocation;
   }
}
