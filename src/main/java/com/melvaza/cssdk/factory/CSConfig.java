package com.melvaza.cssdk.factory;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CSSDK configuration class. Can be used to read various 
 * configuration values for the SDK. The class is a singleton.
 * The Factory has to be initialized prior to an instance 
 * of this class is retrieved via CSConfig.getInstance method.
 */
public abstract class CSConfig {
    /**
     * The single shared instance. It is set once by either getInstance method and never replaced
     * afterwards.
     */
    private static CSConfig csConfig;
    private static final String LOCAL_CONFIG_CLASS = "com.melvaza.cssdk.sci.data.CSLocalConfig";
    private static final String IR_CONFIG_CLASS = "com.melvaza.cssdk.sci.data.CSIRConfig";
    
    private Properties cssdkConfigProperties;
    private static Log log = LogFactory.getLog(CSConfig.class);
    private boolean loadedFromCfg = false;
    /**
     * Chooses which implementation the no-argument getInstance loads. It must be set before the
     * first successful call, because the instance is cached after that.
     */
    private static boolean loadingConfigFromIR = false;
    
    
    public static boolean isLoadingConfigFromIR() {
		return loadingConfigFromIR;
	}
    
    
    
    public static void setLoadingConfigFromIR(boolean loadingConfigFromIR) {
		
			CSConfig.loadingConfigFromIR = loadingConfigFromIR;
		
	}

	/**
     * Make deep copy of properties
     */
    private Properties copyProperties(Properties srcProps)
    {
    	// keySet contains only entries stored directly in srcProps, so values that come only from
    	// defaults are not copied.
    	Set<Object> keys = srcProps.keySet();
    	Iterator<Object> keyItr = keys.iterator();
    	Properties retProps = new Properties();
    	String nKey = null;
        String nValue = null;
        while(keyItr.hasNext())
        {
        	nKey = new String(keyItr.next().toString());
        	nValue = new String(srcProps.getProperty(nKey).toString());
        	retProps.setProperty(nKey, nValue);
        }
    	return retProps;
    }//copyProperties

    /**
     * Returns a configuration instance intialized from the config file properties.
     * 
     * @return A valid instance if the configuration file (cssdk.cfg) 
     * has been loaded and null, if the configuration (cssdk.cfg) file 
     * was not found.
     * 
     */
    public static synchronized CSConfig getInstance() throws CSException {
        // Any failure is logged and swallowed, so callers receive null rather than an exception
        // when initialization fails.
        Class implClass;
        Method m;
        String implClassName;
        try {
            // the implementation class is loaded reflectively and its static getInstance is invoked
            if(csConfig == null) {
            	implClassName = isLoadingConfigFromIR() ? IR_CONFIG_CLASS : LOCAL_CONFIG_CLASS;
            	
            	implClass = Class.forName(implClassName);
                // A null parameter list selects the implementation's no-argument static
                // getInstance. getDeclaredMethod finds only methods declared on that class itself.
                m = implClass.getDeclaredMethod("getInstance", null);
                // The null target works because the invoked method is static.
                csConfig = (CSConfig)m.invoke(null, null);
            }
        } catch (Exception e) {
            log.error("Exception occured while initializing configuration: " + e);
        }
        
       // Once cached, this instance is returned to every later caller regardless of the loading
       // flag.
       return csConfig;
   }    
    
   /**
     * Returns a configuration instance intialized from a property object.
     * 
     * @return A valid instance if the properties object is non-null 
     * and has valid entries for the mandatory configuration properties.
     * 
     */
    public static synchronized CSConfig getInstance(Properties props) throws CSException {
        Class implClass;
        Method m;
        String implClassName;
        try {
            // the implementation class is loaded reflectively and its static getInstance is invoked
            if(csConfig == null) {
                // Always loads the local implementation, whatever the IR flag says. After the
                // first success, props is ignored.
                implClassName = "com.melvaza.cssdk.sci.data.CSLocalConfig";
                implClass = Class.forName(implClassName);
                m = implClass.getDeclaredMethod("getInstance", new Class [] {Properties.class});
                csConfig = (CSConfig)m.invoke(null, new Object [] {props});                
            }
        } catch (Exception e) {
        	// Reflection wraps exceptions thrown by the invoked method, so a CSException cause is
        	// unwrapped and rethrown. Any other failure is only logged, and null is returned.
        	if (e.getCause() instanceof CSException) {
        		throw ((CSException)e.getCause());
        	}
            log.error("Exception occured while initializing configuration: " + e);
        }
        
       return csConfig;
   }    
    /**
     * Returns a true/false flag telling whether this configuration was loaded
     * from the config file properties.
     * 
     * @return true if the configuration file (cssdk.cfg) 
     * has been loaded and false, if it couldn't be found.
     * 
     */
    public boolean isLoadedFromCfg() {
    	return loadedFromCfg;
    }

    
    /**
     * Get the value of a configuration property from the cssdkConfigProperties.
     * Returns default value if the property is not found.
     * 
     * @param key  Property name key to be retrieved, not null
     * @param defaultValue Default value to be returned if key is not found, not null
     *
     * @return String The value of the property or default if not found.
     */
    public String getProperty(String key, String defaultValue) {
        // Reads through the shared instance rather than this one, so getInstance must have
        // succeeded first.
        return csConfig.cssdkConfigProperties.getProperty(key, defaultValue);
    }


    /**
     * Get the value of a configuration property from the cssdkConfigProperties.
     * Returns null if the key is not found.
     * 
     * @param key  Property name key to be retrieved, not null
     *
     * @return String The value of the property or null if not found.
     */
    public String getProperty(String key) {
        return csConfig.cssdkConfigProperties.getProperty(key);
    }

    /**
     * Finds and returns all properties whose names match the given regular expression.
     *   
     * @param regex  regular expression to match the property names against, not null
     *
     * @return Map&lt;String, String&gt; Map with the key,value pairs for the matching properties.
     */
    public Map<String, String> getPropertiesMatching(String regex) {
        Map<String, String> properties = new HashMap<String, String>();
        // propertyNames also includes keys from default properties. The cast assumes every key is
        // a String.
        Enumeration<String> propNames = (Enumeration<String>)csConfig.cssdkConfigProperties.propertyNames();
        while(propNames.hasMoreElements()) {
            String propName = propNames.nextElement();
            // String.matches must match the whole name. The regex "ts\\..*" matches
            // "ts.server.os", but "server" alone does not.
            if(propName.matches(regex)) {
                properties.put(propName, csConfig.cssdkConfigProperties.getProperty(propName));
            }
        }
        return properties;
    }

    /**
     * Returns a copy of the current configuration properties.
     *
     * @return Properties Copy of the current property set.
     */
    public Properties cloneProperties() {
        // Returns a new Properties object, so changing it does not alter this configuration.
        return copyProperties(cssdkConfigProperties);
    }

	protected void loadFromCfgFile() throws CSException {
        cssdkConfigProperties = new Properties();

	    // An explicit cssdk.cfg.path takes precedence. Only a missing or empty value falls back to
	    // the workspace home.
	    String cfgFilePath = System.getProperty("cssdk.cfg.path");
	    if((cfgFilePath == null) || (cfgFilePath.length() == 0)) {
            // For example, cssdk_ws.home=/opt/ws resolves on Unix to /opt/ws/cssdk.cfg.
            cfgFilePath = System.getProperty("cssdk_ws.home") + File.separator + "cssdk.cfg";
        }
	    
	    File cfgFile = null;
	    if (cfgFilePath != null) {
	    	cfgFile = new File(cfgFilePath);
	    }
        if ( cfgFile != null && cfgFile.exists()) {
            try (FileInputStream cfgFileStream = new FileInputStream(cfgFilePath)) {
                cssdkConfigProperties = new Properties();
                cssdkConfigProperties.load(cfgFileStream);
                // The flag is set only after load completes, so a failed read leaves it false.
                loadedFromCfg = true;
            } catch (IOException e) {
                // Read failures and a missing file both use error code 1, and only the message
                // tells them apart.
                throw new CSException(1, 
										"Error loading properties from " + cfgFilePath + " : " + e.getMessage());
            }
        } else {
            String msg = "No configuration file found. Either set cssdk.cfg.path=<path_to_cssdk.cfg> in the factory initialization properties or initialize your JVM with the flag -Dcssdk.cfg.path=<path_to_cssdk.cfg>.";
            throw new CSException(1, msg);
        }
	}

	/**
	 * On any failure nothing is copied, and the exception carries code 5061.
	 */
	protected void loadFromProperies(Properties props) throws CSException {
		/*	Loads the configuration from a properties object holding the mandatory properties */
		String errorMessage = "";
		boolean success = false;

		String defaultTSServer = "";
		String tsserveros = "";

		//validate the incoming properties.
		if (props == null) {
			errorMessage = "Initializing with invalid property object.";
		} else {
			//validate the properties object is has mandatory properties properly set.
			status: 
			{
				// Both defaultTSServer and ts.server.os must be present and non-empty. Breaking
				// out of the labeled block skips marking success.
				defaultTSServer = props.getProperty("defaultTSServer");
				if ((defaultTSServer == null) || (defaultTSServer.length() == 0)) {
					errorMessage = "defaultTSServer mandatory property not found.";
					break status; // fatal
				}
				tsserveros = props.getProperty("ts.server.os");
				String pCheckOutArea = tsserveros;
				if ((pCheckOutArea == null) || (pCheckOutArea.length() == 0)) {
					errorMessage = "ts.server.os mandatory property not found.";
					break status; // fatal
				}

				success = true;
				// The copy is taken only after validation passes.
				cssdkConfigProperties = copyProperties(props);
			}
		}
		if (!success) {
			throw new CSException(CSErrorCodes.MAND_CFG_PROPERTY_NOT_FOUND, errorMessage);
		}
	}
}
