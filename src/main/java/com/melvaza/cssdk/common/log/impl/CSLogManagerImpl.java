/*
 * Implements CSLogManager with methods that return null for every requested log file and component
 * manager.
 */
package com.melvaza.cssdk.common.log.impl;

import com.melvaza.cssdk.common.log.CSLogFile;
import com.melvaza.cssdk.common.log.CSLogManager;

public class CSLogManagerImpl implements CSLogManager {

	public CSLogFile getLogFile(String logFileName) {
		return null;
	}

	public CSLogManager getLogManager(int component) {
		return null;
	}

}
