/*
 * Hands out LSCSClient instances through a replaceable process-wide singleton. getFactory lazily
 * creates the default instance under the class lock. setFactory swaps in another instance, such as
 * a subclass, since the constructor is protected, and passing null makes the next getFactory build
 * a fresh default. getLscsClient builds each client from properties through the shared Factory,
 * then copies the session string from the given CSClient's context.
 */
package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.common.CSClient;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
class LscsClientFactory {
	private static final Log LOGGER = LogFactory.getLog(LscsClientFactory.class);
	private static LscsClientFactory lscsClientFactory = null;
	private static Factory lscsFactory = new Factory();

	protected LscsClientFactory(){

	}

	protected static synchronized LscsClientFactory getFactory(){
		if ( lscsClientFactory == null ) {
			lscsClientFactory = new LscsClientFactory();
		}
		return lscsClientFactory;
	}

	public static synchronized void setFactory( LscsClientFactory lscsClientFactory ) {
		LscsClientFactory.lscsClientFactory = lscsClientFactory;
	}

	public LSCSClient getLscsClient(CSClient csClient, Properties props) {
		// Call us when needing to generate an LSCS SDK Client
		LSCSClient client = lscsFactory.getClient(props);
		// With a null CSClient, no session string is set here, and only a debug message records
		// that.
		if(csClient != null) {
			client.setSessionString(csClient.getContext().getSessionString());
		} else {
			if(LOGGER.isDebugEnabled()) {
				LOGGER.debug("getLscsClient with null CS client - no session string");
			}
		}
		return client;
	}
}
