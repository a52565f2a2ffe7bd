package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.factory.CSConfig;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible to provide configuration required by the sdk to operate, loaded from the config file
 * or from a given properties object.
 */
public class CSLocalConfig extends CSConfig {
	private static Log log = LogFactory.getLog(CSLocalConfig.class);

	/**
	 * Reads the configuration file on every construction.
	 */
	private CSLocalConfig() throws CSException {
		log.info("Loading CSSDK configuration from config file...");
		loadFromCfgFile();
		log.info("Loading CSSDK configuration... Completed.");
	}

	/**
	 * Returns a new instance each call, so the config file is read again every time.
	 */
	public static synchronized CSConfig getInstance() throws CSException {
		return new CSLocalConfig();
	}

	/**
	 * Configuration comes only from prop; this path never reads the config file.
	 */
	public static synchronized CSConfig getInstance(Properties prop) throws CSException {
		return new CSLocalConfig(prop);
	}

	private CSLocalConfig(Properties prop) throws CSException {
		log.info("Loading CSSDK configuration from properties object...");
		loadFromProperies(prop);
		log.info("Loading CSSDK configuration from ... Completed.");
	}

}
