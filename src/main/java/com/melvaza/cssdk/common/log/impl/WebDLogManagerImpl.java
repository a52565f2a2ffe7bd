/*
 * Hands out WebDLogFileImpl objects for a fixed set of Webd and Servletd logs on one host and
 * port. getLogFile checks the name, builds an IWAUTH cookie from the runtime context's session
 * string, forms the log-control URL, and passes both to the file object, which makes all later
 * HTTP calls.
 */
package com.melvaza.cssdk.common.log.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.log.CSInvalidLogOperationException;
import com.melvaza.cssdk.common.log.CSLogFile;
import com.melvaza.cssdk.common.log.CSLogManager;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSLogUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.cookie.BasicClientCookie;

public class WebDLogManagerImpl implements CSLogManager {

	protected final RuntimeContext context;
	
	private String hostName = "";
	/**
	 * The default is always overwritten by the constructor argument.
	 */
	private int port = DEFAULT_WEBD_SERVER_PORT;
	
	/**
	 * WebDLogFileImpl swaps this suffix for WEBD_GET_LOG_COMMAND, so URLs built here must end with
	 * it.
	 */
	static final String WEBD_LOG_CONTROL_COMMAND = "/iw-cc/command/iw.teamsite.log_control";
	static final String WEBD_GET_LOG_COMMAND = "/iw-cc/command/iw.teamsite.get_log";
	
	/**
	 * Only these three names pass getLogFile; the error message lists them as the valid values.
	 */
	protected static final String[] managedLogFiles = {
        "servletd.content_center.log",
        "webd.access.log", "webd.error.log"
	};
			
	private static Log log = LogFactory.getLog(WebDLogManagerImpl.class);
	

    public WebDLogManagerImpl(RuntimeContext context, String hostName, int port) {
    	this.context = context;
    	this.hostName = hostName;
    	this.port = port;
    	if(log.isDebugEnabled()){
    		log.debug("Initializing WebDLogManager...");
    		log.debug("Webd Host :: "+ this.hostName);
    		log.debug("Webd Port :: "+ this.port);
    	}
    }

    /** Gives a CSLogFile.. 
     * If <code>logFileName</code> is invalid, a CSInvalidLogOperationException is thrown
     */
    public CSLogFile getLogFile(String logFileName)
            throws CSException {
    	
    	if(CSLogUtils.isInvalidLogFile(logFileName, managedLogFiles))
    		throw new CSInvalidLogOperationException(CSErrorCodes.UNRECOGNIZED_LOG_FILE_ERR, logFileName + " is uncognized for " +
    				"TeamSite Client/Webd LogManager. Valid values are " + CSLogUtils.getCSVOfValidLogFileNames(managedLogFiles), "");
    	
    	// Path / makes the cookie apply to every path on the host; it is not marked secure, which
    	// matches the plain http URL built below.
    	BasicClientCookie basicCookie = new BasicClientCookie("IWAUTH", context.csContext.getSessionString());
    	basicCookie.setPath("/");
        basicCookie.setSecure(false);

        String URI = "http://"+hostName+":"+port+WEBD_LOG_CONTROL_COMMAND;
        return new WebDLogFileImpl(basicCookie,URI,logFileName);
    }
    
}
