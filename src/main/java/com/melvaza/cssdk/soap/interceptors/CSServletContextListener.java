/*
 * Configures log4j when the web application starts and can reconfigure it on demand through the
 * static initLog4j, which the URI interceptor calls for its reload path. The file is
 * config/log4j.xml under the component home directory, taken from the installer inventory or else
 * from the cssdk.services.home.dir system property; the first successful call also starts log4j's
 * file watch.
 */
package com.melvaza.cssdk.soap.interceptors;

import com.melvaza.cssdk.factory.CSConfig;
import com.melvaza.wcm.install.util.InstallException;
import com.melvaza.wcm.install.util.InstallerInventory;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.xml.DOMConfigurator;

public class CSServletContextListener implements ServletContextListener
{

	private static final String CSSDKSOAPSERVER_COMPONENT = "CSSDKSoapServices";

	/**
	 * Holds the resolved log4j.xml path after a successful initLog4j; it is left unchanged when no
	 * directory is found.
	 */
	public static String LOG4J_XML_PATH = "";

	/**
	 * Set after the first configureAndWatch so later calls use plain configure instead of starting
	 * another watcher.
	 */
	private static boolean watching = false;


    public void contextDestroyed(ServletContextEvent event) {
    }
	public static boolean initLog4j(){
		System.out.println("Configuring log4j for "+ CSSDKSOAPSERVER_COMPONENT);
		String csInstallDir = "";
		boolean success = true;
		try{
			InstallerInventory inventory = new InstallerInventory();
			csInstallDir = inventory.getComponentHomeDirectory(CSSDKSOAPSERVER_COMPONENT);

		}catch (InstallException ste){
			System.out.println("InstallException while reading component home: " + ste.getMessage());
		}catch (Exception e){
			System.out.println("Exception while reading component home: " + e.getMessage());
		}finally{
			// Runs in finally so the system-property fallback applies whether the inventory
			// returned null, returned empty, or threw.
			if((csInstallDir == null || csInstallDir.length()==0)){
				System.out.println("CSSDK SOAP Server is not installed, looking for jvm property 'cssdk.services.home.dir'");
				csInstallDir = System.getProperty("cssdk.services.home.dir");
				if(csInstallDir == null || csInstallDir.length()==0){
					System.out.println("Failed to initialise log4j configuration.");
					success = false;
				}
			}
		}
		if(success){
        	// Example: a home of /opt/cs with a / separator gives /opt/cs/config/log4j.xml.
        	LOG4J_XML_PATH = csInstallDir + File.separator + "config" + File.separator + "log4j.xml";
        	System.out.println("Reading log4j configuration : "+ LOG4J_XML_PATH);
        	// One thread watches the file for changes; later reloads read it once.
        	if (watching) {
        		DOMConfigurator.configure(LOG4J_XML_PATH );
        	} else {
        		DOMConfigurator.configureAndWatch(LOG4J_XML_PATH );
        		watching = true;
        	}
        }
        return success;
	}
	
    /**
     * The boolean from initLog4j is ignored here; a failed setup only prints messages and startup
     * continues.
     */
    public void contextInitialized(ServletContextEvent ctx) {
        try {
           initLog4j();
           String jvmCfgPath = System.getProperty("cssdk.cfg.path");
           if( jvmCfgPath == null || jvmCfgPath.length()==0){
        	   // No JVM config path given, so load the configuration from IR.
        	   CSConfig.setLoadingConfigFromIR(true);
           }
       
        } catch (Exception e) {
            System.out.println("Exception occured while initializing log4j: ");
            e.printStackTrace();
        }

    }

}
