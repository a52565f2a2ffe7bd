/*
 * Keeps one process-wide pool of server sessions, grouped by user name, together with caches that
 * map session strings to their decoded info and user or group names to ids and back. The
 * session-creating methods open a HOPI session and, where they obtain a session string, decode it
 * for its expiration and store a CSSessionStringInfo in sessionStringCache. Each of them then
 * appends a CSSession to that user's Vector in sciSessionCache under sciSessionCacheLock and
 * increments sessionCount. getSession checks and decodes the caller's session string, then borrows
 * an idle session through findUnusedSession, which marks it busy. The borrower hands it back with
 * releaseSession. Eviction of stale and least-recently-used idle sessions runs from a daemon
 * thread started by the constructor, and also inline whenever sessionCount passes twice
 * maxSessionCount.
 */
package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.factory.CSConfig;
import com.melvaza.cssdk.sci.access.CSUser;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.cssdk.sci.filesys.CSPNOHelper;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.StringScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_group_id_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_session_string_info_s;
import com.melvaza.sci.sci_user_id_s;
import com.melvaza.sharedutils100.codec.XMLEntityCodec;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Lazily created singleton. The tunables below are static but are overwritten by the constructor,
 * so they only take their configured values once getInstance has run.
 */
public class CSSessionCache {

	// Logging
	private static Log log = LogFactory.getLog(CSSessionCache.class);

	// Singleton
	private static CSSessionCache csSessionCache = null;
    /**
     * The constructor looks this key up in CSConfig first and, if it is absent there, in the JVM
     * system properties. A non-empty result switches every HOPI connection made here to HTTPS.
     */
    public static final String SSL_PATH_PROP = "cssdk.ssl.key.location";

	// CSSession Cache related
	private static final int DEFAULT_STALE_SESSION_TIMEOUT = 20;
	/**
	 * Unit is sessions. With the default of 32, inline eviction starts once sessionCount reaches
	 * 65 (more than 2 * 32), and the LRU pass then trims towards 16 (32 / 2).
	 */
	private static final int DEFAULT_MAX_SESSION_COUNT = 32;
	/**
	 * Replaced from SESSION_CACHE_MAX_SIZE_PROP when the constructor runs; a non-numeric value
	 * makes Integer.parseInt throw out of getInstance.
	 */
	private static int maxSessionCount = DEFAULT_MAX_SESSION_COUNT;
	/**
	 * Total number of CSSession objects across every user's Vector. It is incremented only inside
	 * sciSessionCacheLock when a session is appended, and decremented only in
	 * closeStaleSciSessionsWithLRU.
	 */
	private static int sessionCount = 0;
	/**
	 * Minutes since a session's last access after which the cleanup treats it as stale (added with
	 * Calendar.MINUTE).
	 */
	private static int staleSessionTimeout = DEFAULT_STALE_SESSION_TIMEOUT;
	/**
	 * Default number of minutes the cleanup thread sleeps between runs.
	 */
	private static int DEFAULT_CACHE_CLEANING_INTERVAL = 30;
	/**
	 * Read again on every loop of CSSessionCleanupThread and multiplied to milliseconds in int
	 * arithmetic. For example, 30 becomes 1,800,000 ms, and values above 35791 exceed the int
	 * range.
	 */
	private static int cacheCleaningInterval = DEFAULT_CACHE_CLEANING_INTERVAL;
	/**
	 * Overridden by the config key of the same literal name. The constructor logs it as a wait
	 * time in milliseconds.
	 */
	private static int WAIT_FOR_SESSION = 100;	//milliseconds	

	/**
	 * Replaced in the constructor by the raw TS_SERVER_OS_PROP value. A case-sensitive "win"
	 * prefix selects the Windows anonymous user name and makes isTSWindowsOS return true.
	 */
	private String tsServerOS = "win";
	/**
	 * Compared case-insensitively with "little" by isTSOnX86Platform.
	 */
	private String tsServerEndian = "little";
	/**
	 * Holds the SSL directory. Empty or null means plain HTTP for most connections, but
	 * getSessionStringForTrustedUser refuses to proceed without it.
	 */
	private String certLocation = null;
	
	//Anonymous related variables
	private String anonUserName = null;
	/**
	 * getSession compares this name case-insensitively, and unixUsername exactly, to send those
	 * users to the anonymous pool instead of starting a session from their string.
	 */
	public static final String winUsername = "system";
	public static final String unixUsername = "iwui";
	
	// Recursive queries caching
	private static int DEFAULT_SERVER_QUERY_CACHE_TIMEOUT = 30;
	/**
	 * Public and static so other code can read it; set from SERVER_QUERY_CACHE_TIMEOUT in the
	 * constructor, defaulting to 30.
	 */
	public static int recursiveQueryCacheTimeout = DEFAULT_SERVER_QUERY_CACHE_TIMEOUT;
	public static final String SERVER_QUERY_CACHE_TIMEOUT = "ServerQueryCache.timeout";
	
	public static final String TS_SERVER_OS_PROP = "ts.server.os";
	/**
	 * Names the config entry for tsHost. That value is the server used when a caller passes a null
	 * serverName and the only server anonymous connections go to.
	 */
	public static final String DEFAULT_TS_SERVER_HOST_PROP = "defaultTSServer";
	public static final String TS_SERVER_ENDIAN_PROP = "ts.server.endian";
	public static final String SESSION_CACHE_MAX_SIZE_PROP = "SessionCache.maxSize";
	public static final String SESSION_CACHE_CLEANUP_PERIOD_PROP = "SessionCache.cacheCleanupPeriod";
	public static final String SESSION_CACHE_STALE_SESS_TIMOUT_PROP = "SessionCache.staleSessionTimeout";
	
	public static final String SEARCH_SERVER_HOST_PROP = "search.server.host";
	public static final String SEARCH_SERVER_PORT_PROP = "search.server.port";
	public static final String SEARCH_SERVER_MAX_CONN_LIMIT_PROP = "search.server.maxConnectionLimit";
	public static final String LSCS_SERVER_HOST_PROP = "lscs.server.host";
	public static final String LSCS_SERVER_PORT_PROP = "lscs.server.port";
	public static final String LSCS_SERVER_CONTEXT_PATH_PROP = "lscs.server.context.path";
	public static final String LSCS_VERSION_PROP = "lscs.server.version";
	public static final String LSCS_PROPS_PREFIX = "lscs.server.props";
	
	
	/**
	 * Stays null when DEFAULT_TS_SERVER_HOST_PROP is not configured, so getTSHostName can return
	 * null.
	 */
	private String tsHost = null;
	
	// Cache of sci sessions, each user having one Vector of sessions
	private ConcurrentHashMap<String, Vector> sciSessionCache = new ConcurrentHashMap<String, Vector>();
	
	// Session string cache
	private ConcurrentHashMap<String, CSSessionStringInfo> sessionStringCache = new ConcurrentHashMap<String, CSSessionStringInfo>();

	// Cache for user IDs, group IDs and their names
	private ConcurrentHashMap<String, sci_user_id_s> userIdCache = new ConcurrentHashMap<String, sci_user_id_s>();
	/**
	 * Shared by getGroupId and translateGroupNameToId, keyed by group name. Entries are never
	 * removed, so an id once resolved is reused for the life of the process.
	 */
	private ConcurrentHashMap<String, sci_group_id_s> groupIdCache = new ConcurrentHashMap<String, sci_group_id_s>();
	/**
	 * Keyed by a CSUserId wrapper around the raw id, so lookups depend on that wrapper's equality.
	 * Filled with putIfAbsent, so the first name resolved for a key wins.
	 */
	private ConcurrentHashMap<CSUserId, String> userNameCache = new ConcurrentHashMap<CSUserId, String>();
	/**
	 * Group counterpart of userNameCache, filled the same way by translateGroupIdToName.
	 */
	private ConcurrentHashMap<CSGroupId, String> groupNameCache = new ConcurrentHashMap<CSGroupId, String>();

	/**
	 * Resolved lazily by getServerId and then reused on every later call without another server
	 * round trip.
	 */
	private sci_objid_s serverId = null;

	/**
	 * Stays null if CSConfig.getInstance throws, in which case every tunable keeps its compiled
	 * default.
	 */
	private static CSConfig	config = null;

	// constructor
	private CSSessionCache() {

		// A config failure is only logged, so construction still finishes and starts the cleanup
		// thread.
		try {
			config = CSConfig.getInstance();		
		} catch (CSException e) {
			log.warn("Error while initiliazing CSConfig : " + e );
		}
		
		// Each numeric setting is parsed from the configured string, falling back to the default
		// rendered as text. Parsing happens here, once, and is not repeated later.
		if (config != null) {
			maxSessionCount = Integer.parseInt(config.getProperty(
					SESSION_CACHE_MAX_SIZE_PROP, "" + DEFAULT_MAX_SESSION_COUNT));
			cacheCleaningInterval = Integer
					.parseInt(config.getProperty(
							SESSION_CACHE_CLEANUP_PERIOD_PROP, ""
									+ DEFAULT_CACHE_CLEANING_INTERVAL));
			staleSessionTimeout = Integer
					.parseInt(config.getProperty(
							SESSION_CACHE_STALE_SESS_TIMOUT_PROP, ""
									+ DEFAULT_STALE_SESSION_TIMEOUT));
			recursiveQueryCacheTimeout = Integer.parseInt(config.getProperty(
					SERVER_QUERY_CACHE_TIMEOUT, "" + DEFAULT_SERVER_QUERY_CACHE_TIMEOUT));

			// Unlike the endian setting, no default is given here, so this replaces the "win"
			// initial value with whatever the config returns.
			tsServerOS = config.getProperty(TS_SERVER_OS_PROP);
			tsServerEndian = config.getProperty(TS_SERVER_ENDIAN_PROP, "little");

			tsHost = config.getProperty(DEFAULT_TS_SERVER_HOST_PROP, null);
			
			//Get CS SDK Certs location, if not available in the config then get if from system property
			certLocation = config.getProperty(SSL_PATH_PROP, System.getProperty(SSL_PATH_PROP));
			
			// Overwrites the static default with the configured value, using the current value as
			// the fallback.
			WAIT_FOR_SESSION = Integer.parseInt(config.getProperty("WAIT_FOR_SESSION", 
					""+ WAIT_FOR_SESSION));
			
			// Values still came from getProperty with defaults; this only warns that they were not
			// read from the configuration source.
			if (!config.isLoadedFromCfg())
				log.warn("Could not load CsConfig...Setting values, cacheCleaningInterval : " + cacheCleaningInterval + ", staleSessionTimeout : " + staleSessionTimeout );
						
		} else {
			// Reached when CSConfig.getInstance threw; every tunable keeps its default.
			log.fatal("CSConfig is null");			
		}

		if (log.isDebugEnabled()) {
			log.debug("---------- CSSessionCache initialized with following configuration -----------");
			log.debug("maxSessionCount : " + maxSessionCount );
			log.debug("cacheCleaningInterval : " + cacheCleaningInterval );
			log.debug("staleSessionTimeout : " + staleSessionTimeout );
			log.debug("recursiveQueryCacheTimeout : " + recursiveQueryCacheTimeout );
			log.debug("tsServerOS : " + tsServerOS );
			log.debug("tsServerEndian : " + tsServerEndian );
			log.debug("tsHost : " + tsHost );
			log.debug("certLocation : " + certLocation );
			log.debug("This is the number of milliseconds to wait before trying to getSession again : " + WAIT_FOR_SESSION);
			log.debug("----------------------------------");
		}
		
		// Runs CSSessionCleanupThread on a daemon thread so it does not keep the JVM alive. One
		// thread is started per constructed instance, and getInstance constructs only one.
		Runnable cleanupThread = new CSSessionCleanupThread();
		Thread t = new Thread(cleanupThread);
		t.setDaemon(true);
		if (log.isDebugEnabled())
			log.debug("Starting CSSessionCleanupThread...");
		t.start();

		// Initialize anon user name
		if(isTSWindowsOS()){
			// The anonymous user name follows the configured server OS and must be set before any
			// call to getAnonCSSession or openAnonConnection.
			anonUserName = winUsername;	
		}else{
			anonUserName = unixUsername;
		}
	}

	/**
	 * Synchronized lazy initialisation. The first call reads the configuration and starts the
	 * cleanup thread. If the constructor throws, csSessionCache stays null and the next call tries
	 * again.
	 */
	public static synchronized CSSessionCache getInstance() {
		if (csSessionCache == null) {
			csSessionCache = new CSSessionCache();
		}
		return csSessionCache;
	}

	/**
	 * Logs in with a user name and password and returns the decoded session-string info. It also
	 * pools the HOPI session it opened under the returned user name, so later getSession calls for
	 * that user can borrow it.
	 */
	public CSSessionStringInfo getSessionString(String userName,
			String roleName, String password, String locale, String appContext, String serverName) throws CSException {

		if (log.isDebugEnabled()) {
			log.debug("Enter getSessionString...");
			log.debug("userName :: " + userName);
			log.debug("roleName :: " + roleName);
			log.debug("locale :: " + locale);
			log.debug("appContext :: " + appContext);
			log.debug("serverName :: " + serverName);
		}

		//Double check for Max Cache Size			
		synchronized(sciSessionCacheLock) {

			// Inline eviction under the same lock closeStaleSciSessionsWithLRU takes; Java
			// monitors are reentrant, so the nested lock does not block. Eviction errors go to
			// handleGenericException instead of aborting the login.
			if (sessionCount > 2 * maxSessionCount) {
				if (log.isDebugEnabled()) {
					log
							.debug("sessionCount > 2 * maxSessionCount, so closing stale sessions...");
				}

				try {
					closeStaleSciSessionsWithLRU();
				} catch(Exception e) {
					ExceptionHandler.handleGenericException(e);
				}
			}
		}
		
		CSSessionStringInfo csSessionStringInfo = null;
		sci_session_s sciSession = new sci_session_s();
		sci_hopi_s hopiContext = new sci_hopi_s();
		
		// A null server falls back to the configured tsHost, which may itself be null.
		if(serverName== null){
			serverName = getTSHostName();
		}
		
		try {
			String domain = "";
			String user = userName;
			hopiContext.context.setServerHostname(serverName);
			
			int index = userName.indexOf("\\");
			if (index > 0) {
				StringTokenizer st = new StringTokenizer(userName, "\\");
				domain = st.nextToken();
				user = st.nextToken();
			}
			
			// A leading backslash, such as "\alice", means no domain: the backslash is dropped
			// from both user and userName, so the cache key becomes "alice".
			if(index==0) {
				user = user.substring(index+1, user.length());
				userName = user;
			}
						
			// Builds the XML credential for _StartHopiSession. User, password and domain are
			// entity-encoded so quotes or ampersands in them cannot break the attribute values.
			StringBuffer credBuff = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?> \n <iwcred v=\"1.0\"> <up u=\"");
			credBuff.append(XMLEntityCodec.encode(user));
			credBuff.append("\" p=\"");
			credBuff.append(XMLEntityCodec.encode(password));
			credBuff.append("\" d=\"");
			credBuff.append(XMLEntityCodec.encode(domain));
			credBuff.append("\"></up> </iwcred>");
			String hopiError = "";

			//Get certificate location from the config.			
			String sslPath = certLocation;				
			// HTTPS is used only when certLocation is non-empty; otherwise the connection uses
			// HTTP.
			if((sslPath != null) && (sslPath.length() > 0)){
				if(log.isDebugEnabled()){
					log.debug("Using HTTPS over HOPI...");
					log.debug("sslPath :: " + sslPath);
				}
				hopiContext.context.setSSLdir(sslPath);
				hopiContext.context.useHttps();
			}else{
				if(log.isDebugEnabled())
					log.debug("Using HTTP over HOPI...");
			}

			Sci._StartHopiSession(hopiContext, sciSession, credBuff.toString(), hopiError);
			
			if (log.isDebugEnabled())
                     log.debug("Got connected to TS");
			
			StringScalar sessionString = new StringScalar();

			// Asks the server for a session string for this user and domain; the result arrives in
			// sessionString.value.
			Sci.GetSessionStringWithDomain(hopiContext, sciSession, user,
					domain, 65536, password, sessionString);

			com.melvaza.sci.sci_session_string_info_s sessionStringInfo = new com.melvaza.sci.sci_session_string_info_s();
			// Decodes the string just issued, to read its expiration and turn it into a Date
			// through SciHelper.
			Sci.DecodeSessionString(hopiContext, sciSession,
					sessionString.value, 0,
					sessionStringInfo);

			Date expiration = SciHelper
					.getDateSinceUnixEpoch(sessionStringInfo.expiration);

			// get user name with domain name from user session string
		    userName = CSUser.splitUserName(hopiContext, sciSession, userName);
			
			// create session string info
			csSessionStringInfo = new CSSessionStringInfo(userName,
					sessionString.value, expiration);

			// put sessionString & user info into the cache
			sessionStringCache.put(sessionString.value, csSessionStringInfo);

			// get session

			CSSession session = new CSSession(hopiContext, sciSession,
					userName, serverName, new Date(), new Locale(
							locale), false);

			// Synchronize on sessionCache write operations
			synchronized (sciSessionCacheLock) {
				// The first session for a user creates that user's Vector; later ones append to
				// it. Both paths bump sessionCount inside the lock, so the count matches the
				// Vectors' total.
				if (!sciSessionCache.containsKey(userName)) {
					Vector sessions = new Vector();
					sessions.add(session);
					sciSessionCache.put(userName, sessions);
					sessionCount++ ;
					if (log.isDebugEnabled()) {
						log.debug(userName + " has " + sessions.size()
								+ " CSSession(s).");
						log.debug("getNewSession :: " + userName + " sessionCount :: " + sessionCount);
					}
				} else {
					Vector sessions = sciSessionCache.get(userName);
					sessions.add(session);
					sessionCount++ ;
					if (log.isDebugEnabled()){
						log.debug("Adding one more session to the Cache for the user " + userName + 	
								" cache Size is : "  + sessions.size());
						log.debug("getNewSession :: " + userName + " sessionCount :: " + sessionCount);
					}
				}
			}
		} catch (HopiException e) {
			// The HOPI context is disposed before the error is passed on, so the half-opened
			// connection is not left behind.
			hopiContext.context.dispose();
			ExceptionHandler.handleException(e, locale);
		} catch (Exception e) {
			// Any other exception is only logged, and the method then returns null, or the info if
			// it was already built.
			log.error("Error in getSessionString : ", e);
		}

		return csSessionStringInfo;
	}

	/**
	 * Returns cached info for a session string. On a cache miss it borrows an anonymous session to
	 * decode the string on the server and caches the result. The expiry check runs on cached and
	 * fresh entries alike.
	 */
	public CSSessionStringInfo decodeSessionString(String sessionString,
			String locale, String appContext, String serverName) throws CSException {

		CSSessionStringInfo csSessionStringInfo = null;

		// A null or empty string is reported as an invalid session string through
		// ExceptionHandler.
		if (sessionString == null || sessionString.length() == 0) {
			ExceptionHandler.handleExceptionCSErr(
					CSErrorCodes.INVALID_SESSIONSTR_ERR, null, locale);
		}

		if (sessionString == null || sessionString.length() == 0) {
			ExceptionHandler.handleExceptionCSErr(
					CSErrorCodes.INVALID_SESSIONSTR_ERR, null, locale);
		}

		if(serverName== null){
			serverName = getTSHostName();
		}
		
		CSSession session = null;
		sci_session_s sciSession = new sci_session_s();
		sci_hopi_s hopiContext = new sci_hopi_s();

		// Cache hit: no server call is made, and only the expiry check below runs.
		csSessionStringInfo = sessionStringCache
				.get(sessionString);
		if (csSessionStringInfo == null) {
			try {
				// Decoding needs a live server session, so an idle anonymous one is borrowed; the
				// finally block below hands it back.
				session = getAnonCSSession();
				sciSession = session.getSciSession();
				hopiContext = session.getHopiContext();

				com.melvaza.sci.sci_session_string_info_s sessionStringInfo = new com.melvaza.sci.sci_session_string_info_s();

				Sci.DecodeSessionString(hopiContext, sciSession, sessionString,
						0, sessionStringInfo);
				Date expiration = SciHelper
						.getDateSinceUnixEpoch(sessionStringInfo.expiration);

				// get user name with domain name from user session string
				
				String userName = CSUser.splitUserName(hopiContext, sciSession,
						new String(sessionStringInfo.user.str));

				// make user session into cache
				csSessionStringInfo = new CSSessionStringInfo(userName,
						sessionString, expiration);

				// Caching the decoded info lets later calls with the same string skip the server,
				// until clearSessionStringCache drops it after expiry.
				sessionStringCache.put(sessionString, csSessionStringInfo);

			} catch (HopiException e) {
				// A server INVAL_ERR on decode is reported as an invalid session string.
				if(e.getId() == CSErrorCodes.INVAL_ERR)
				{
					ExceptionHandler.handleExceptionCSErr(
							CSErrorCodes.INVALID_SESSIONSTR_ERR, null, locale);
				}
				hopiContext.context.dispose();
				ExceptionHandler.handleException(e, locale);
			} catch (Exception e) {
				// Other failures dispose the context and are otherwise swallowed.
				hopiContext.context.dispose();
			} finally {
				// Returns the borrowed anonymous session to the pool. releaseSession ignores null,
				// so a failure before borrowing changes nothing here.
				releaseSession(session);
			}
		}

		// An entry is rejected once its expiration has passed, even if it is still in the cache.
		if (csSessionStringInfo.isExpired()) {
			if (log.isDebugEnabled())
				log.debug("SciSession has expired for user : " + csSessionStringInfo.getUserName());
			ExceptionHandler.handleExceptionCSErr(
					CSErrorCodes.SESSIONSTR_EXPIRED_ERR, null, locale);

		}

		return csSessionStringInfo;
	}

	// the session string info was cracked by decodeSessionString
	// It's valid, haven't used a certain time or haven't reached max
	// number of sessions, so we need to start a new hopi session and create
	// a session object.
	public CSSession getNewSessionWithSessionString(
			CSSessionStringInfo sessionStringInfo, String locale,
			String appContext, String serverName) throws CSException {

		// Reached from getSession when the user has no idle pooled session; the new session is
		// built from the already decoded session string instead of a password.
		if (log.isDebugEnabled()) {
			log.debug("no sci sessions available for the user getNewSessionWithSessionString ");
			log.debug("username :: " + sessionStringInfo.getUserName());
			log.debug("locale :: " + locale);
			log.debug("appContext :: " + appContext);
			log.debug("serverName :: " + serverName);
		}

		// if the total number of sessions is > 2 * max number of sessions allowed
		// then we need to search for sessions that haven't been used for a certain length of time
		// and clean them up a bit
		
		//Check for Max Cache Size			
		synchronized(sciSessionCacheLock) {

			// Same inline eviction rule as the other creators: it runs once sessionCount exceeds
			// twice maxSessionCount.
			if (sessionCount > 2 * maxSessionCount) {
				try {
					if (log.isDebugEnabled()) {
						log.debug("sessionCount > 2 * maxSessionCount, so closing stale sessions...");
					}
					closeStaleSciSessionsWithLRU();
				} catch(Exception e) {
					ExceptionHandler.handleGenericException(e);
				}
			}
		}
		
		CSSession session = null;
		sci_session_s sciSession = null;
		sci_hopi_s hopiContext = null;
		
		// A null server falls back to tsHost, as in getSessionString.
		if(serverName== null){
			serverName = getTSHostName();
		}
		
		try {
			sciSession = new sci_session_s();
			hopiContext = new sci_hopi_s();
			hopiContext.context.setServerHostname(serverName);
			
			// The credential carries the entity-encoded session string inside an ic element
			// instead of user, password and domain attributes.
			StringBuffer credBuff = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?> \n <iwcred v=\"1.0\">");
			credBuff.append("<ic>");
			credBuff.append(XMLEntityCodec.encode(sessionStringInfo.getSessionString()));
			credBuff.append("</ic> </iwcred>");
			String hopiError = "";

			//Get certificate location from the config.			
			String sslPath = certLocation;
			
			// Transport choice follows certLocation, as in getSessionString.
			if((sslPath != null) && (sslPath.length() > 0)){
				if(log.isDebugEnabled()){
					log.debug("Using HTTPS over HOPI...");
					log.debug("sslPath :: " + sslPath);
				}
				hopiContext.context.setSSLdir(sslPath);
				hopiContext.context.useHttps();
			}else{
				if(log.isDebugEnabled())
					log.debug("Using HTTP over HOPI...");
			}
			
			Sci._StartHopiSession(hopiContext, sciSession, credBuff.toString(), hopiError);
			
			if (log.isDebugEnabled())
				log.debug("Connected to TS via Sci._StartHopiSession.");

			// Pools the session under the fully qualified name, the same key getSession passes to
			// findUnusedSession, so later requests for this user can find and reuse it.
			String userName = sessionStringInfo.getFullyQualifiedUserName();
			session = new CSSession(hopiContext, sciSession, userName, serverName, new Date(),new Locale(locale), true);
			
			// Synchronize on sessionCache write operations
			synchronized(sciSessionCacheLock) {
				
				// is this user already in the hashmap		
				if (!sciSessionCache.containsKey(userName)) {
					if (log.isDebugEnabled())
						log.debug(userName + " not in CSSessionCache");
					
					Vector sessions = new Vector();
					sessions.add(session);
					sciSessionCache.put(userName, sessions);
					sessionCount++ ;
					if (log.isDebugEnabled()) {
						log.debug(userName + " has " + sessions.size()
							+ " CSSession(s).");
						log.debug("sessionCount :: " + sessionCount);
					}
				} else {
					if (log.isDebugEnabled())
						log.debug(userName + " already in CSSessionCache");

					Vector sessions = sciSessionCache.get(userName);
					sessions.add(session);
					sessionCount++ ;
					if (log.isDebugEnabled()) {
						log.debug(userName + " now has " + sessions.size()
							+ " CSSession(s).");
						log.debug("sessionCount: " + sessionCount);
					}
				}
			}
		} catch (HopiException e) {
			// A server INVAL_ERR is reported as an invalid session string before the general
			// handling below.
			if(e.getId() == CSErrorCodes.INVAL_ERR)
			{
				ExceptionHandler.handleExceptionCSErr(
						CSErrorCodes.INVALID_SESSIONSTR_ERR, null, locale);
			}
			// Both dispose and disconnect the context before passing the error on.
			hopiContext.context.dispose();
			hopiContext.context.disconnect();
			ExceptionHandler.handleException(e, locale);
		} catch (Exception e) {
			// Other exceptions are swallowed after the context is torn down; the method then
			// returns session as it stands, which may be null.
			hopiContext.context.dispose();
			hopiContext.context.disconnect();
		}
		return session;
	}

	/**
	 * Gets a session string for a named user without a password, via openSession and a fake
	 * session string request, then pools the opened session. Only HopiException is caught; other
	 * exceptions propagate to the caller.
	 */
	public CSSessionStringInfo getSessionStringForCurrentUser(String uname, String domain,
			String locale, String appContext, String serverName) throws CSException {

		if (log.isDebugEnabled()) {
			log.debug("Enter getSessionStringForCurrentUser...");
			log.debug("name :: " + uname );
			log.debug("domain :: " + domain );
			log.debug("locale :: " + locale );
			log.debug("appContext :: " + appContext );
			log.debug("serverName :: " + serverName );
		}
		
		CSSessionStringInfo csSessionStringInfo = null;
		sci_session_s sciSession = new sci_session_s();
		sci_hopi_s hopiContext = new sci_hopi_s();
		try {
			StringScalar sessionString = new StringScalar();
			
			String name = uname;
			if(domain!=null)
				name = domain + "\\" + name ;
		
			// serverName is passed as given here; unlike getSessionString, a null server is not
			// replaced by tsHost.
			Sci.openSession(hopiContext, sciSession, uname, domain, serverName);
			// The domain-aware request is used only for a non-empty domain; a null or empty domain
			// takes the plain call.
			if(domain!=null && domain.length() != 0)
			    Sci.GetFakeSessionStringWithDomain(hopiContext, sciSession, uname, domain,
					65536, sessionString);
			else
				Sci.GetFakeSessionString(hopiContext, sciSession, uname,
						65536, sessionString);
			
			com.melvaza.sci.sci_session_string_info_s sessionStringInfo = new com.melvaza.sci.sci_session_string_info_s();
			Sci.DecodeSessionString(hopiContext, sciSession,
					sessionString.value, 0,
					sessionStringInfo);
			Date expiration = SciHelper
					.getDateSinceUnixEpoch(sessionStringInfo.expiration);

			// get user name with domain name from user session string

			name = CSUser.splitUserName(hopiContext, sciSession, name);

			// make user session into cache
			csSessionStringInfo = new CSSessionStringInfo(name,
					sessionString.value, expiration);
			sessionStringCache.put(sessionString.value, csSessionStringInfo);

			CSSession session = new CSSession(hopiContext, sciSession,name,
					serverName, new Date(), new Locale(locale), false);

			// Pooling follows the same create-or-append rule, with sessionCount kept in step under
			// the lock.
			synchronized(sciSessionCacheLock) {
				if (!sciSessionCache.containsKey(name)) {
					Vector sessions = new Vector();
					sessions.add(session);
					sciSessionCache.put(name, sessions);
					sessionCount++ ;
					if (log.isDebugEnabled()) {
						log.debug("New Session is put in the cache & Size is :" + name + sessions.size());
						log.debug("getSessionStringForCurrentUser :: " + name + " sessionCount :: " + sessionCount);
					}
				} else {
					Vector sessions = sciSessionCache.get(name);
					sessions.add(session);
					sessionCount++ ;
					if (log.isDebugEnabled()){
						log.debug("Adding one more session for the current user " + name 
								+ " cache size : "  + sessions.size());
						log.debug("getSessionStringForCurrentUser :: " + name + " sessionCount :: " + sessionCount);
					}
				}
			}

		} catch (HopiException e) {
			// The context is torn down before the error is handed on; the method then returns
			// whatever info was built, possibly null.
			hopiContext.context.dispose();
			hopiContext.context.disconnect();
			ExceptionHandler.handleException(e, locale);
		}
		return csSessionStringInfo;
	}

	/**
	 * Like getSessionStringForCurrentUser, but requires HTTPS: with no certLocation, AUTH_ERR is
	 * raised through the handler. The sslKeyLocation argument is not read beyond the debug log.
	 */
	public CSSessionStringInfo getSessionStringForTrustedUser(String name,
			String role, String locale, String appContext, String serverName, String sslKeyLocation) throws CSException {

		if (log.isDebugEnabled()) {
			log.debug("Enter getSessionStringForTrustedUser...");
			log.debug("name :: " + name);
			log.debug("role :: " + role);
			log.debug("locale :: " + locale);
			log.debug("appContext :: " + appContext );
			log.debug("serverName :: " + serverName );
			log.debug("sslKeyLocation :: " + sslKeyLocation );
		}
		
		CSSessionStringInfo csSessionStringInfo = null;
        sci_session_s sciSession = new sci_session_s();
        sci_hopi_s hopiContext = new sci_hopi_s();
        try {
            hopiContext.context.setServerHostname(serverName);

            //Get certificate location from the config.			            
            String sslPath = certLocation;  
            
            if((sslPath != null) && (sslPath.length() > 0)){
                if(log.isDebugEnabled()){
                    log.debug("Using HTTPS over HOPI...");
                    log.debug("sslPath :: " + sslPath);
                }
                
                hopiContext.context.setSSLdir(sslPath);
                hopiContext.context.useHttps();
	    }
            else {
                ExceptionHandler.handleExceptionSci(CSErrorCodes.AUTH_ERR,"SSL Certs are not present",new Locale(locale));
            }
	    
            String user = "";
            String domain = "";

            user = name;
            int index = name.indexOf("\\");
            if (index > 0) {
                StringTokenizer st = new StringTokenizer(name, "\\");
                domain = st.nextToken();
                user = st.nextToken();
            }
	
            Sci.openSession(hopiContext, sciSession, user, domain, serverName);
	    StringScalar sessionString = new StringScalar();
	    // The full name, domain prefix included, is what the session string is requested for.
	    Sci.GetFakeSessionString(hopiContext, sciSession, name, 65536,   sessionString);
	    com.melvaza.sci.sci_session_string_info_s sessionStringInfo = new com.melvaza.sci.sci_session_string_info_s();
	    Sci.DecodeSessionString(hopiContext, sciSession, sessionString.value, 0, sessionStringInfo);

	    Date expiration = SciHelper.getDateSinceUnixEpoch(sessionStringInfo.expiration);
	    String userName = CSUser.splitUserName(hopiContext, sciSession , new String(name));
	    //make user session into cache
	    csSessionStringInfo = new CSSessionStringInfo(userName, sessionString.value, expiration);
	    // Cached under the issued string, so decodeSessionString can later resolve it without a
	    // server call.
	    sessionStringCache.put(sessionString.value, csSessionStringInfo);

	    CSSession session = new CSSession(hopiContext, sciSession, userName, serverName, new Date(), new Locale(locale), false);
	
	    synchronized (sciSessionCacheLock) {
		// Create-or-append pooling under the lock, keyed by the name splitUserName returned.
		if (!sciSessionCache.containsKey(userName)) {
		    Vector sessions = new Vector();
		    sessions.add(session);
		    sciSessionCache.put(userName, sessions);
		    sessionCount++;
		    if (log.isDebugEnabled()) {
			log.debug("New Session is put in the cache & Size is :" + userName + sessions.size());
			log.debug("getSessionStringForTrustedUser :: " + userName + " sessionCount :: " + sessionCount);
		    }
		}
		else {
		    Vector sessions = sciSessionCache.get(userName);
		    sessions.add(session);
		    sessionCount++;
		    if (log.isDebugEnabled()){
			log.debug("Adding one more session for trusted user " + userName + "cache size : "  + sessions.size());
			log.debug("getSessionStringForTrustedUser :: " + userName + " sessionCount :: " + sessionCount);
		    }
		}
	    }
	    
	} catch (HopiException e){
	    // Only HopiException is handled; the context is disposed and disconnected first.
	    hopiContext.context.dispose();
	    hopiContext.context.disconnect();
	    ExceptionHandler.handleException(e,locale);
	}
	return csSessionStringInfo;
    }

	/**
	 * Strictly after, so a date equal to the current instant is not yet expired.
	 */
	public boolean isExpired(Date expirationDate) {
		Date currentDate = new GregorianCalendar().getTime();

		if (currentDate.after(expirationDate))
			return true;
		else
			return false;
	}

	/**
	 * Returns a busy session for the context's user. It checks the context's expiry, runs inline
	 * eviction if needed, decodes the session string, and then reuses an idle pooled session or
	 * creates one. The caller must hand the session back with releaseSession.
	 */
	public CSSession getSession(CSContext csContext) throws Exception {
		CSSession csSession = null;

		if(log.isDebugEnabled())
			log.debug("SESSION CACHE :: getSession");
		
		// The context's own expiration is checked before any cache or server work is done.
		if (isExpired(csContext.getExpirationDate())) {
			if (log.isDebugEnabled())
				log.debug("CSContext has expired");
			ExceptionHandler.handleExceptionCSErr(
					CSErrorCodes.SESSIONSTR_EXPIRED_ERR, csContext
							.getSessionString(), csContext.getLocale());
		}
		//Double check for Max Cache Size			
		synchronized(sciSessionCacheLock) {

			// Unlike the creators, eviction errors here are not wrapped and propagate out of
			// getSession.
			if (sessionCount > 2 * maxSessionCount) {
				if (log.isDebugEnabled()) {
					log.debug("sessionCount > 2 * maxSessionCount, so closing stale sessions...");
				}
				closeStaleSciSessionsWithLRU();
			}
		}
		
		CSSessionStringInfo  csSessionStringInfo = null;
		// Validates the string, using the cache when possible, and yields the user whose pool is
		// searched.
		csSessionStringInfo = decodeSessionString(csContext.getSessionString(),
				csContext.getLocaleStr(), csContext.getAppContext(), csContext.getServerName());
		csSession = findUnusedSession(csSessionStringInfo.getFullyQualifiedUserName());

		if (csSession == null) {
			// The anonymous user names share the anonymous pool instead of opening a session from
			// their string.
			if(csSessionStringInfo.getUserName().equalsIgnoreCase(winUsername)||
			   csSessionStringInfo.getUserName().equals(unixUsername)){
				csSession = getAnonCSSession();
			}else{
				csSession = getNewSessionWithSessionString(csSessionStringInfo,
						csContext.getLocaleStr(), csContext.getAppContext(), csContext.getServerName());
			}
		}

		// A composite operation is stamped on the borrowed session for this request;
		// releaseSession clears it again.
		String compositeOperation = csContext.getCompositeOperation(); 
		if(compositeOperation != null && compositeOperation.length() != 0) {
			csSession.getSciSession().perm_context.operation = compositeOperation;
		}
		
		return csSession;
	}

	/**
	 * Reads straight from sessionStringCache. A string that was never decoded here, or has been
	 * purged after expiry, makes get return null, and the chained call then throws
	 * NullPointerException.
	 */
	public String getUserForSession(String sessionString) {
		if (log.isDebugEnabled()) {				
			log.debug("getUserForSession");			
		}
		return sessionStringCache.get(sessionString).getFullyQualifiedUserName();
	}

	/**
	 * Tears down the HOPI connection only. Removing the session from its Vector and lowering
	 * sessionCount is left to the caller.
	 */
	private void closeSession(CSSession session) throws Exception {
		if (log.isDebugEnabled())
			log
					.debug("Closing CSSession, disposing and disconnecting hopicontext, Setting CSSession=null...");
		
		session.getHopiContext().context.dispose();
		session.getHopiContext().context.disconnect();
		session = null;
	}

	/**
	 * Case-sensitive prefix test: "windows" gives true, "Win" gives false.
	 */
	public boolean isTSWindowsOS() {
		if (tsServerOS.startsWith("win"))
			return true;
		else
			return false;
	}

	/**
	 * Any casing of "little" counts as little-endian.
	 */
	public boolean isTSOnX86Platform() {
		if (tsServerEndian.equalsIgnoreCase("little"))
			return true;
		else
			return false;
	}

	/**
	 * Maps the context's session string to a user name through sessionStringCache, then to an id
	 * through userIdCache or the server.
	 */
	public sci_user_id_s getUserId(CSContext csContext) throws CSException {
		return getUserId(getUserForSession(csContext.getSessionString()),
				csContext.getLocale());
	}

  	/**
  	 * Resolves the fixed server name once, using an anonymous session, and keeps the id in
  	 * serverId for later calls.
  	 */
  	public sci_objid_s getServerId(CSContext csContext) throws CSException {
		// Always returns the id of IWSERVER, not of the context server
		String serverName = "IWSERVER"; 
		if (log.isDebugEnabled())
			log.debug("Getting id for server : " + serverName);

		CSSession session = null;
		if (!serverName.equalsIgnoreCase("@local")) {
			try {
				// The lookup runs only while serverId is null; afterwards the stored id is
				// returned directly.
				if (serverId == null) {
					session = getAnonCSSession();
					serverId = new sci_objid_s();
					Sci.FindServerByName(session.getHopiContext(), session
							.getSciSession(), serverName,
							serverId); 
					
					releaseSession(session);
				}
			} catch (HopiException e) {
				session.getHopiContext().context.dispose();
				ExceptionHandler.handleException(e, csContext.getLocale());
			} catch (Exception e) {
				ExceptionHandler.handleGenericException(e);
			} finally {
				releaseSession(session);
			}
		} else {
			// Server Name is local, so no conversion is possible
			throw new CSException(CSErrorCodes.LOCALMODE_OP_DENIED_ERR, "");
		}
		return serverId;
	}
	
	/**
	 * Returns the cached id for userName or asks the server using a borrowed anonymous session,
	 * which the finally block releases. A successful result is cached for the life of the process.
	 */
	public sci_user_id_s getUserId(String userName, Locale locale) throws CSException {

		CSSession session = null;
		sci_user_id_s userId = null;
		
		if (!userIdCache.containsKey(userName)) {
			try {

				userId = new sci_user_id_s();
				session = getAnonCSSession();
				Sci.GetUserIDFromName(session.getHopiContext(), session
						.getSciSession(), userName, userId);
				userIdCache.put(userName, userId);

			} catch (HopiException e) {
				session.getHopiContext().context.dispose();
				ExceptionHandler.handleException(e, locale);
			} catch (Exception e) {
				ExceptionHandler.handleGenericException(e);
			} finally {
				releaseSession(session);
			}
		} else {
			userId = userIdCache.get(userName);
		}
		return userId;
	}

	/**
	 * Delegates to the CSConfig instance captured by the constructor.
	 */
	public String getConfigProperty(String key, String def) {
		return config.getProperty(key, def);
	}

	public Map<String, String> getConfigMatching(String nameFilterRegex) {
		return config.getPropertiesMatching(nameFilterRegex);
	}

	public String getTSHostName() {
		return tsHost;
	}

	/**
	 * Returns the cached id for groupName or resolves it through a borrowed anonymous session and
	 * caches it. appCtx is what gets passed to the exception handler.
	 */
	public sci_group_id_s getGroupId(String groupName, String appCtx) throws CSException {
		
		sci_group_id_s groupId = null;
		CSSession session = null;
		
		if (!groupIdCache.containsKey(groupName)) {
			try {
				groupId = new sci_group_id_s();

				// return pre-defined Group IDs if groupName == null
				if (groupName == null) {
					groupId = CSPNOHelper.kInvalidGroupID;
				} else {
					session = getAnonCSSession();
					Sci.GetGroupIDFromName(session.getHopiContext(), session
							.getSciSession(), groupName, groupId);
					groupIdCache.put(groupName, groupId);
					releaseSession(session);
				}
			} catch (HopiException e) {
				session.getHopiContext().context.dispose();
				ExceptionHandler.handleException(e, appCtx);
			} catch (Exception e) {
				ExceptionHandler.handleGenericException(e);
			} finally {
				releaseSession(session);
			}
		} else {
			groupId = groupIdCache.get(groupName);
		}
		
		return groupId;
	}

	/**
	 * Opens a fresh anonymous session to tsHost and pools it under anonUserName, running the same
	 * inline eviction first. A HopiException is only logged, so the method returns null in that
	 * case.
	 */
	private CSSession openAnonConnection() throws CSException {

		if (log.isDebugEnabled())
			log.debug("Enter openAnonConnection...");
        
		//Double check for Max Cache Size			
		synchronized(sciSessionCacheLock) {

			if (sessionCount > 2 * maxSessionCount) {
				try {
					closeStaleSciSessionsWithLRU();
				} catch(Exception e) {
					ExceptionHandler.handleGenericException(e);
				}
			}
		}
		
		CSSession session = null;
		sci_session_s sciSession = new sci_session_s();
		sci_hopi_s hopiContext = new sci_hopi_s();

		try {

			
			if (log.isDebugEnabled())
				log.debug("openAnonConnection to server : " + tsHost + " as: "
						+ anonUserName);

			// Logs in as the anonymous user with an empty domain on the configured default server.
			Sci.openSession(hopiContext, sciSession, anonUserName, "", tsHost);
			
			StringScalar sessionString = new StringScalar();
			// Requests and decodes a fake session string for the anonymous user over the new
			// connection.
			Sci.GetFakeSessionString(hopiContext, sciSession, anonUserName,
					65536, sessionString);
			com.melvaza.sci.sci_session_string_info_s sessionStringInfo = new com.melvaza.sci.sci_session_string_info_s();
			Sci.DecodeSessionString(hopiContext, sciSession,
					sessionString.value, 0,
					sessionStringInfo);
			SciHelper.getDateSinceUnixEpoch(sessionStringInfo.expiration);

			// Create a new SCISession bean for HOPI Session
			session = new CSSession(hopiContext, sciSession, anonUserName,
					tsHost, new Date(), Locale.getDefault(), true);
			if (log.isDebugEnabled())
				log.debug("Got new anonymous session and connected to TS");
			
			// Synchronize on sessionCache write operations
			synchronized(sciSessionCacheLock) {
				
				// is this user already in the hashmap		
				if (!sciSessionCache.containsKey(anonUserName)) {
					if (log.isDebugEnabled())
						log.debug(anonUserName + " not in CSSessionCache");

					Vector sessions = new Vector();
					sessions.add(session);
					sciSessionCache.put(anonUserName, sessions);
					sessionCount++;
					if (log.isDebugEnabled()) {
						log.debug(anonUserName + " has " + sessions.size() + " CSSession(s).");
						log.debug("sessionCount: " + sessionCount);
					}

				} else {
					if (log.isDebugEnabled())
						log.debug(anonUserName + " already in CSSessionCache");

					Vector sessions = sciSessionCache.get(anonUserName);
					sessions.add(session);
					sessionCount++;
					if (log.isDebugEnabled()) {
						log.debug(anonUserName + " now has " + sessions.size()
								+ " CSSession(s).");
						log.debug("sessionCount: " + sessionCount);
					}
				}
			}
		} catch (HopiException e) {
			log.error("openAnonConnection::openConnection error - ", e);

		}

		return session;
	}

	/**
	 * Reuses an idle anonymous session when there is one, otherwise opens a new one. Callers
	 * release it with releaseSession when done, as the lookups in this class do.
	 */
	public CSSession getAnonCSSession() throws CSException {

		CSSession session = null;
		session = findUnusedSession(anonUserName);
		if (session == null) {
			if (log.isDebugEnabled())
				log.debug("Did not find unused session for anonuser "
					+ anonUserName + ". Creating Anon session...");
			session = openAnonConnection();
		} else {
			return session;
		} 
		return session;
	}

	/**
	 * Returns a borrowed session to the pool by clearing its busy flag and any composite
	 * operation. The lock on the session keeps this from interleaving with findUnusedSession's
	 * check-and-set on the same object. A null argument does nothing.
	 */
	public void releaseSession(CSSession session){
		
		if(session!=null){
		    synchronized(session){
			session.setBusy(false);
			//Reset operation
			String operation = session.getSciSession().perm_context.operation;
			if(operation != null && operation.length() != 0) {
				session.getSciSession().perm_context.operation = "";
			}
		    }
		}
	}

	/**
	 * Returns the first non-busy session in the user's Vector, in insertion order, after marking
	 * it busy. It returns null when the user has no Vector or every session is busy. The busy test
	 * and set happen under both the cache lock and the session's own lock, so two threads cannot
	 * claim the same session.
	 */
	private CSSession findUnusedSession(String userName) {

		CSSession session;
		// If there is a need to look for matching sessions of a user,
		// ensure that an exclusive lock is taken on sciSessionCache and
		// then traverse the list to identify a session
		//
		// If this list traversal needs to be performed by multiple threads,
		// then the lock needs to be implemented at individual CSSession level

		synchronized (sciSessionCacheLock) {

			if (log.isDebugEnabled()) {
				log.debug("Finding unused session in CsSessionCache for user " + userName);
			}
			
			if (sciSessionCache.containsKey(userName)) {
	
				Vector sessions = sciSessionCache.get(userName);
				// This local shadows the static sessionCount field and only bounds the loop over
				// this user's Vector.
				int sessionCount = sessions.size();
				
				if (log.isDebugEnabled()) {
					log.debug(userName + " has " + sessionCount + " CsSession(s).");
				}
	
				for (int i = 0; i < sessionCount; ++i) {
	
					session = (CSSession) sessions.get(i);
	
					synchronized(session){
						if (session.isBusy()) {
							continue; // this session is being used by another request
						} else {
							session.setBusy(true);
							return session;
						}
					}
				}
			}
		}// end of synchronization block

		if (log.isDebugEnabled()) {
			log.debug("Did not find unused session in CsSsessionCache for user "
					+ userName);
		}
		return null;
	}

	/**
	 * Sleeps before the first run, so the first cleanup happens one full interval after startup.
	 * Exceptions, including one from a negative sleep time, are logged at debug level and the loop
	 * continues.
	 */
	class CSSessionCleanupThread implements Runnable {
		public void run() {
			while (true) {
				try {
					Thread.sleep(cacheCleaningInterval * 60 * 1000);

					if (log.isDebugEnabled())
						log.debug("Time to cleanup...");

					cleanUp();

					if (log.isDebugEnabled())
						log.debug("Done with cleanup...sleeping for a while.");

				} catch (Exception e) {
					if (log.isDebugEnabled())
						log.debug("Error in CSSessionCleanupThread : ", e);
				}

			}
		}
	}
	
	/**
	 * Drops every expired entry from sessionStringCache. ConcurrentHashMap iterators tolerate
	 * removal during iteration, so entries can be removed while iterating. The synchronized block
	 * only excludes other code that locks on the same map.
	 */
	public void clearSessionStringCache() {

		if (log.isDebugEnabled()) {
			log.debug("Enter clearSessionStringCache...");
		}

		synchronized (sessionStringCache) {

			Set set = sessionStringCache.entrySet();
			Iterator it = set.iterator();

			if (log.isDebugEnabled())
				log.debug("sessionStringCache size : " + set.size());

			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				CSSessionStringInfo sessionStringInfo = (CSSessionStringInfo) e
						.getValue();
				if (sessionStringInfo.isExpired())
					sessionStringCache.remove(e.getKey());
			}
			if (log.isDebugEnabled())
				log.debug("Exit clearSessionStringCache.");
		}
	}

	/**
	 * Guards sciSessionCache membership, every per-user Vector and sessionCount. Every add, borrow
	 * and eviction step locks on it.
	 */
	private Object sciSessionCacheLock = new Object() ;
	
	/**
	 * Runs in two passes under sciSessionCacheLock. The first pass closes and removes each idle
	 * session whose last access is more than staleSessionTimeout minutes old, and records every
	 * fresh session's last-access time and user in lruMap. The second pass closes idle sessions
	 * from the oldest time upward until sessionCount has dropped by sessionCount -
	 * maxSessionCount/2. Busy sessions are never closed.
	 */
	public void closeStaleSciSessionsWithLRU() throws Exception{
		//Clear CSSession Cache
		if (log.isDebugEnabled()) {
			log.debug("Close Stale Sci sessions with LRU. Session Count before LRU clean up :: " + sessionCount);
		}
		Set set;
		Iterator it;
		Map.Entry e;
		Vector sessions;
		Vector openSessions;
		
		// Keyed by last-access Date. When two fresh sessions share a time, the later put replaces
		// the earlier user name.
		Map lruMap = new HashMap();
		
        //Remove all timed out and idle sessions
		synchronized (sciSessionCacheLock) {
			
			set = sciSessionCache.entrySet();
			it = set.iterator();

			if(log.isDebugEnabled())
				log.debug("CsSessionCache has :: " + set.size() + " entries");
		        
			while (it.hasNext()) {
				// Remove Timed Out Sessions
				e = (Map.Entry) it.next();
				String username = (String) e.getKey();
				sessions = (Vector) e.getValue();				
				Calendar cal;
				
				if (log.isDebugEnabled()) {
					log.debug("*** Start cleaning sessions for '" + username + "'. Before clean up user has " + sessions.size() + " CsSession(s).");				
				}

				// Use HashSet for the sessions to be removed
				HashSet toBeremovedLRU = new HashSet();

				for (int i = 0; i < sessions.size(); i++) { // traverse the Vector

					CSSession session = (CSSession) sessions.get(i);
					// The session's locale only picks the calendar system; the computed instant is
					// last access plus staleSessionTimeout minutes. For example, last access at
					// 10:00 with a timeout of 20 expires after 10:20.
					cal = new GregorianCalendar(session
							.getLocale());
					cal.setTime(session.getLastAccessedTime());
					cal.add(Calendar.MINUTE, staleSessionTimeout);
					Date expirationDate = cal.getTime();
					Date currentDate = new GregorianCalendar(session
							.getLocale()).getTime();

					// Strictly after, so a session exactly at its limit survives this pass.
					if (currentDate.after(expirationDate)) {
						// the current bean has expired, close/remove it from
						// the
						// cache
						// if it isn't being used.
						if (!session.isBusy()) {

							// Sessions are closed now but removed from the Vector after the loop,
							// so index-based traversal does not skip elements.
							closeSession(session);
							toBeremovedLRU.add(session);
						}
					} else {
						// Only sessions that are not stale become LRU candidates. Stale but busy
						// sessions are neither closed nor listed.
						lruMap.put(session.getLastAccessedTime(), username);
					}

				}
		        
				// Now remove elements marked for removal
				sessions.removeAll(toBeremovedLRU);
				// sessionCount drops by exactly the number of sessions removed from this user's
				// Vector.
				sessionCount = sessionCount - toBeremovedLRU.size(); // update count
				
				toBeremovedLRU.clear();
				toBeremovedLRU = null; // release memory

				// Shrinks the Vector's capacity to its remaining size after removals.
				sessions.trimToSize(); // This will reduce memory hold up

				if (log.isDebugEnabled()) {
					log.debug("*** Done cleaning sessions for user '" + username
							+ "'.  After clean up user has " + sessions.size() + " CSSession(s)");			
				}
			}
			if (log.isDebugEnabled()) {
				log.debug("After cleaning up all timed out and idle sessions, sessionCount is :: " + sessionCount);
			}
			
			//Do LRU 					
			if(lruMap != null && lruMap.size() > 0) {
				// TreeMap orders the Date keys ascending, so the least recently used sessions are
				// visited first.
				TreeMap sortedLRUMap = new TreeMap(lruMap);
				// For example, maxSessionCount 32 and 40 sessions left after the first pass gives
				// 40 - 16 = 24 to close. A zero or negative result closes nothing, because the
				// loop condition fails at once.
				int noOfSessionToBeClosed = sessionCount - (maxSessionCount/2);
				int actuallyClosed = 0;
				if(log.isDebugEnabled())
					log.debug("Number of sessions to close to keep only configured number of sessions open is : "
							+ noOfSessionToBeClosed + ". lru map size: " + sortedLRUMap.size());
				it = sortedLRUMap.entrySet().iterator();
				// Stops once the target is met. All idle sessions matching one timestamp are
				// closed together, so ties can push the count past the target.
				while(it.hasNext() && actuallyClosed < noOfSessionToBeClosed) {
					Map.Entry entry = (Map.Entry) it.next();
						Date lastAccessedTime = (Date) entry
								.getKey();
						String username = (String) entry.getValue();
						if (log.isDebugEnabled()) {
							log.debug("Finding LRU victims for : '" + username + "'");
						}
	
						HashSet toBeremovedLRU = new HashSet();
						// Re-read from the cache by user name; a null result means the user has no
						// Vector, and that entry is skipped.
						openSessions = sciSessionCache.get(username);
						if (openSessions != null) {
							if (log.isDebugEnabled()) {
								log.debug("Number of sessions for user " + username + " = "
										+ openSessions.size());
							}
							
							for (int i = 0; i < openSessions.size(); i ++) {
								CSSession session = (CSSession) openSessions
										.get(i);
								// Victims are matched by exact equality of last-access time with
								// the LRU entry.
								if (session != null
										&& session.getLastAccessedTime().equals(
												lastAccessedTime)) {
									// Busy sessions are skipped and not counted towards
									// actuallyClosed.
									if (!session.isBusy()) {
										actuallyClosed ++;
										closeSession(session);
										toBeremovedLRU.add(session);
									}
								}
							}
	
							if (log.isDebugEnabled()) {
								log.debug("username :: '" + username + "' toBeRemovedLRU.size() :: " + toBeremovedLRU.size());			
							}
							
							// Now remove elements marked for removal
							openSessions.removeAll(toBeremovedLRU);
							// Keeps sessionCount equal to the total size of the Vectors after the
							// removal.
							sessionCount = sessionCount - toBeremovedLRU.size(); // update count
							
							if (log.isDebugEnabled()) {
								log.debug("Session Count after LRU clean up for user :: " + username + " session count :: " + sessionCount);
							}
	
							toBeremovedLRU.clear();
							toBeremovedLRU = null; // release memory
	
							openSessions.trimToSize(); // This will reduce memory hold up
						}
					} //it.hasNext()
					if (log.isDebugEnabled()) {
						log.debug("Number of Sessions actually closed after LRU cleanup :: " + actuallyClosed);
					}
			}
			if(log.isDebugEnabled()){
				log.debug("After clean up with LRU - number of sessions left :: " + sessionCount);
			}
		}     //synchronized(sciSessionCacheLock)
	}
	
	/**
	 * Purges expired session strings first, then evicts sessions. Exceptions from the eviction
	 * propagate to the cleanup thread's catch.
	 */
	public void cleanUp() throws Exception {
		clearSessionStringCache();
		closeStaleSciSessionsWithLRU();
	}

	/**
	 * Resolves a user name into a user id, using the cache when possible.
	 * @param hopi hopi context
	 * @param session sci session
	 * @param context context used for error locale
	 * @param userName user name
	 * @return sci_user_id_s user id object
	 * @throws CSException
	 */
	public sci_user_id_s translateUserNameToId(sci_hopi_s hopi, sci_session_s session, CSContext context, String userName) throws CSException{
		sci_user_id_s userId = null;
		// Uses the caller's own HOPI context and session instead of an anonymous one. It shares
		// userIdCache with getUserId, so a name resolved by either method is reused by both.
		if (!userIdCache.containsKey(userName)) {
			try {
				userId = new sci_user_id_s();
				Sci.GetUserIDFromName(hopi, session, userName, userId);
				userIdCache.put(userName, userId);
			} catch (HopiException e) {
				ExceptionHandler.handleException(e, context.getLocale());
			} catch (Exception e) {
				ExceptionHandler.handleGenericException(e);
			}
		} else {
			userId = userIdCache.get(userName);
		}
		return userId;
	}
	
	/**
	 * Takes an ambiguous userId, which could take many different values depending on
	 * invocation context, and resolves it into an authoritative userName
	 *
	 * @param userId to resolve
	 * @return an authoritative user name
	 */
	public String translateUserIdToName(sci_hopi_s hopi, sci_session_s session, CSContext context, sci_user_id_s userId) throws CSException{
		String name = null;
		// Wraps the raw id so it can serve as a map key in userNameCache.
		CSUserId key = new CSUserId(userId);
		if (!userNameCache.containsKey(key)) {
			try {
				StringScalar nameScalar = new StringScalar();
				Sci.GetUserNameFromID(hopi, session, userId, 255L, nameScalar);
				// putIfAbsent keeps the first name stored if two threads resolve the same id at
				// once.
				userNameCache.putIfAbsent(key, nameScalar.value);
			} catch (HopiException e) {
				ExceptionHandler.handleException(e, context.getLocale());
			} catch (Exception e) {
				ExceptionHandler.handleGenericException(e);
			}
		}

		// Read back from the cache, so if the lookup failed and the handler returned, the result
		// is null.
		name = userNameCache.get(key);
		return name;
	}
	
	public sci_group_id_s translateGroupNameToId(sci_hopi_s hopi, sci_session_s session, CSContext context, String groupName) throws CSException{
		sci_group_id_s groupId = null;
		// Shares groupIdCache with getGroupId but resolves through the caller's own HOPI context
		// and session.
		if (!groupIdCache.containsKey(groupName)) {
			try {
				groupId = new sci_group_id_s();
				Sci.GetGroupIDFromName(hopi, session, groupName, groupId);
				groupIdCache.put(groupName, groupId);
			} catch (HopiException e) {
				ExceptionHandler.handleException(e, context.getLocale());
			} catch (Exception e) {
				ExceptionHandler.handleGenericException(e);
			}
		} else {
			groupId = groupIdCache.get(groupName);
		}
		return groupId;		
	}

	/**
	 * Takes an ambiguous groupId, which could take many different values depending on
	 * invocation context, and resolves it into an authoritative groupName
	 *
	 * @param groupId to resolve
	 * @return an authoritative group name
	 */
	public String translateGroupIdToName(sci_hopi_s hopi, sci_session_s session, CSContext context, sci_group_id_s groupId) throws CSException{
		String name = null;
		// Wraps the raw group id so it can serve as a map key in groupNameCache.
		CSGroupId key = new CSGroupId(groupId);
		if (!groupNameCache.containsKey(key)) {
			try {
				StringScalar nameScalar = new StringScalar();
				Sci.GetGroupNameFromID(hopi, session, groupId, 255L, nameScalar);
				// putIfAbsent keeps the first resolved name when concurrent lookups race on the
				// same key.
				groupNameCache.putIfAbsent(key, nameScalar.value);
			} catch (HopiException e) {
				ExceptionHandler.handleException(e, context.getLocale());
			} catch (Exception e) {
				ExceptionHandler.handleGenericException(e);
			}
		}

		// Read back from the cache, so a failed lookup whose handler returns yields null.
		name = groupNameCache.get(key);
		return name;
	}
}
