/*
 * Builds the SDK configuration from a central registry. The service information for one fixed
 * component supplies the host name and OS type. Further keys come from that component's generic
 * info namespace. The collected Properties are handed to loadFromProperies, inherited from
 * CSConfig, and the utild configuration properties are then pushed into the UtildConfigProp
 * instance. All of this work runs in the private constructor, which is reached through
 * getInstance.
 */
package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.factory.CSConfig;
import com.melvaza.serverutils100.utild.UtildConfigProp;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.GenericInfoNamespaceAdaptorClient;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.ServiceInfoAdaptorClient;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.UtildClientAdaptorClient;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.context.ContextProperties;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.context.ServiceInfoContext;
import com.melvaza.wcm.service.iwovregistry.utils.IwovComponentNames;
import com.melvaza.wcm.service.iwovregistry.utils.ServiceIdUtil;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible to provide configuration required by the sdk to operate, loaded from the IR.
 */
public class CSIRConfig extends CSConfig {
	private static Log log = LogFactory.getLog(CSIRConfig.class);
	/**
	 * Fallback value that initializeProperty substitutes when the registry returns nothing for
	 * ts.server.endian.
	 */
	private static final String BYTE_ORDER_LITTLE = "little";

	/**
	 * Builds a fresh instance on every call, so each call repeats all registry lookups;
	 * synchronized keeps concurrent calls from running those loads at the same time.
	 */
	public static synchronized CSConfig getInstance() throws CSException {
		return new CSIRConfig();
	}

	/**
	 * Runs the full registry load once; any failure surfaces as the CSException thrown by the
	 * constructor.
	 */
	public static void main(String[] args) throws CSException {
		new CSIRConfig();
	}

	/**
	 * initialize given property to specific value. If value is empty string ignore
	 * 
	 * @param prop target properties
	 * @param property property name
	 * @param value property value
	 */
	private void initializeProperty(Properties prop, String property, String value) {
		// A null or blank value (other than for the endian key, which defaults to little) leaves the key unset in prop, so loadFromProperies never sees an
		// empty entry for it.
		boolean hasValue = true;
		if ((value == null) || (value.trim().length() == 0)) {
			hasValue = false;
		}
		// For an endian value of "  ", the previous check sets hasValue to false; this branch then
		// replaces the value with the fallback and sets hasValue back to true.
		if ("ts.server.endian".equalsIgnoreCase(property.trim()) && ((value == null) || (value.trim().length() == 0))) {
			value = BYTE_ORDER_LITTLE;
			hasValue = true;
		}
		if (log.isDebugEnabled()) {
			log.debug("Obtained property (Key, Value): '" + property + "', '" + value + "'");
		}
		if (hasValue) {
			prop.setProperty(property, value);
		}
	}

	private CSIRConfig() throws CSException {
		try {
			log.info("Loading CSSDK configuration from IR...");
			ServiceInfoAdaptorClient sia = new ServiceInfoAdaptorClient();
			String serviceId = ServiceIdUtil.getServiceIdForComponent(IwovComponentNames.TeamSite.name());
			ContextProperties cp = new ContextProperties();
			// The same cp, carrying this service id, is passed to every lookup below, so all of
			// them resolve against one service.
			cp.setServiceId(serviceId);
			// The host name and OS type come from this context, not from the generic namespace.
			ServiceInfoContext siCtx = sia.getServiceInfoByComponentName(IwovComponentNames.TeamSite.name(), cp);
			GenericInfoNamespaceAdaptorClient client = new GenericInfoNamespaceAdaptorClient();
			UtildClientAdaptorClient utildClient = new UtildClientAdaptorClient();
			// These are fetched before the SDK keys but applied only after loadFromProperies
			// returns, so an earlier failure leaves UtildConfigProp unchanged.
			Properties utildProps = utildClient.getUtildConfigProperties();
			Properties cssdkProps = new Properties();
			// Each key is stored under the same name it is read from the registry with.
			initializeProperty(cssdkProps, "defaultTSServer", siCtx.getHostName());
			initializeProperty(cssdkProps, "ts.server.os", siCtx.getOsType());
			initializeProperty(cssdkProps, "ts.server.endian",
					client.getValue(IwovComponentNames.TeamSite.name(), "ts.server.endian", cp));
			initializeProperty(cssdkProps, "SessionCache.maxSize",
					client.getValue(IwovComponentNames.TeamSite.name(), "SessionCache.maxSize", cp));
			initializeProperty(cssdkProps, "SessionCache.cacheCleanupPeriod",
					client.getValue(IwovComponentNames.TeamSite.name(), "SessionCache.cacheCleanupPeriod", cp));
			initializeProperty(cssdkProps, "SessionCache.staleSessionTimeout",
					client.getValue(IwovComponentNames.TeamSite.name(), "SessionCache.staleSessionTimeout", cp));
			initializeProperty(cssdkProps, "ServerQueryCache.timeout",
					client.getValue(IwovComponentNames.TeamSite.name(), "ServerQueryCache.timeout", cp));
			initializeProperty(cssdkProps, "cssdk.ssl.key.location",
					client.getValue(IwovComponentNames.TeamSite.name(), "cssdk.ssl.key.location", cp));
			initializeProperty(cssdkProps, "search.server.host",
					client.getValue(IwovComponentNames.TeamSite.name(), "search.server.host", cp));
			initializeProperty(cssdkProps, "search.server.port",
					client.getValue(IwovComponentNames.TeamSite.name(), "search.server.port", cp));
			initializeProperty(cssdkProps, "search.server.maxConnectionLimit",
					client.getValue(IwovComponentNames.TeamSite.name(), "search.server.maxConnectionLimit", cp));
			loadFromProperies(cssdkProps);
			if (log.isDebugEnabled()) {
				log.debug("Initializing UTILD properties...with : " + utildProps);
			}
			UtildConfigProp.getInstance().setConfigProperties(utildProps);
			log.info("Loading CSSDK configuration... Completed.");
		} catch (Exception e) {
			log.error("Exception occured while initializing configuratoin from IR: " + e);
			if (log.isDebugEnabled()) {
				e.printStackTrace();
			}
			throw new CSException(e);
		}
	}

}
