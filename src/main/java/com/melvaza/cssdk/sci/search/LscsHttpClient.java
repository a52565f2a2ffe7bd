/*
 * Builds one shared Apache HttpClient for the LSCS server from a Properties object and keeps host,
 * port, base URL and the properties in static fields that the getters below read.
 * initLscsHttpClient does the setup only while no client exists; any later call returns the same
 * client and ignores the properties it is given. Setup reads transport, host, port, timeouts and
 * connection limits, each with a string default. It registers one scheme whose socket factory
 * depends on the transport and the hostname-verification flag. It then adds a keep-alive strategy
 * and an LscsRedirectHandler built with the same transport and port.
 */
package com.melvaza.cssdk.sci.search;

import java.net.InetAddress;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.net.ssl.SSLContext;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

@Deprecated
final class LscsHttpClient {

  public static final String HTTP_CONNECTION_TIMEOUT_KEY = "http.connection.timeout";
  /**
   * Passed to HttpConnectionParams.setConnectionTimeout as milliseconds, so the default is 50
   * seconds; the socket timeout below uses the same unit and default.
   */
  private static final String HTTP_CONNECTION_TIMEOUT_DEFAULT = "50000";

  public static final String HTTP_SO_TIMEOUT_KEY = "http.socket.timeout";
  private static final String HTTP_SO_TIMEOUT_DEFAULT = "50000";

  public static final String HTTP_MAX_CONNECTIONS_HOST_KEY ="http.max.connections.host";
  private static final String HTTP_MAX_CONNECTIONS_HOST_DEFAULT = "20";

  public static final String HTTP_MAX_CONNECTIONS_TOTAL_KEY ="http.max.connections.total";
  /**
   * Equal to the per-host default, so with defaults the single route can use the whole pool.
   */
  private static final String HTTP_MAX_CONNECTIONS_TOTAL_DEFAULT = "20";

  public static final String LSCS_PORT_KEY = "lscs.port";
  private static final String LSCS_PORT_DEFAULT = "8080";

  public static final String LSCS_TRANSPORT_KEY = "lscs.transport";
  public static final String LSCS_SSL_VERIFY_HOSTNAME = "lscs.ssl.verify_hostname";
	  
  public static final String LSCS_HOST_KEY = "lscs.host";
  public static final String LSCS_TRANSPORT_DEFAULT = "http";
  private static final String LSCS_HOST_DEFAULT = "localhost";
  private static final String LSCS_SSL_VERIFY_HOSTNAME_DEFAULT = "true";

  public static final String LSCS_CONTEXT_PATH_KEY = "lscs.context.path";
  public static final String LSCS_CONTEXT_PATH_DEFAULT = "lscs";

  public static final String LSCS_VERSION_KEY = "lscs.version";
  private static final String LSCS_VERSION_DEFAULT = "v1";
  
  public static final String LSCS_MAX_RESULTS_TO_FETCH_KEY = "lscs.max.results.to.fetch";
  private static final String LSCS_MAX_RESULTS_TO_FETCH_DEFAULT = "50";
  
  
  /**
   * Set once by initLscsHttpClient and read by the getters; before that they hold null, 0 and
   * false.
   */
  private static String mTransportType;
  private static String mHost;
  private static int mPort;
  private static boolean mVerifyHostname;

  /**
   * Guard for initLscsHttpClient: non-null means setup has already run.
   */
  private static HttpClient mHttpClient = null;
  private static Properties mProperties;
  private static String mUrlBase;
  
  private LscsHttpClient() {
  }

  /**
   * Returns the shared client, creating it on the first call; properties passed on later calls are
   * ignored.
   */
  public static HttpClient initLscsHttpClient(Properties properties) {
    if ( mHttpClient == null ) {
      mProperties = properties;
      mTransportType = properties.getProperty(LscsHttpClient.LSCS_TRANSPORT_KEY, LSCS_TRANSPORT_DEFAULT);
      mHost = properties.getProperty(LscsHttpClient.LSCS_HOST_KEY, LSCS_HOST_DEFAULT);
      // A non-numeric port throws NumberFormatException before any client is created, so
      // mHttpClient stays null and the next call retries.
      mPort = new Integer(properties.getProperty(LscsHttpClient.LSCS_PORT_KEY,LSCS_PORT_DEFAULT));
      // Only "true", in any case, gives true; any other value, such as "yes", gives false and
      // turns hostname checks off.
      mVerifyHostname = new Boolean(properties.getProperty(LscsHttpClient.LSCS_SSL_VERIFY_HOSTNAME, LSCS_SSL_VERIFY_HOSTNAME_DEFAULT));

      // create the url
      mUrlBase = mTransportType + "://" + mHost + ":" + mPort + "/" + properties.getProperty(LscsHttpClient.LSCS_CONTEXT_PATH_KEY, LSCS_CONTEXT_PATH_DEFAULT) + "/" +
              properties.getProperty(LscsHttpClient.LSCS_VERSION_KEY, LSCS_VERSION_DEFAULT) + "/";

      BasicHttpParams params = new BasicHttpParams();
      int MAX_CONNTOTAL = Integer.parseInt(mProperties.getProperty(LscsHttpClient.HTTP_MAX_CONNECTIONS_TOTAL_KEY,
              HTTP_MAX_CONNECTIONS_TOTAL_DEFAULT));
      int MAX_CONNPERHOST = Integer.parseInt(mProperties.getProperty(LscsHttpClient.HTTP_MAX_CONNECTIONS_HOST_KEY,
              HTTP_MAX_CONNECTIONS_HOST_DEFAULT));

      // The route is marked secure only when the transport is "https", ignoring case; the
      // per-route limit is bound to this one route.
      HttpHost httpHost = new HttpHost(mHost, mPort, mTransportType);
      HttpRoute route = new HttpRoute(httpHost, (InetAddress) null, mTransportType.equalsIgnoreCase("https"));
      ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean();
      connPerRouteBean.setMaxForRoute(route, MAX_CONNPERHOST);
      ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRouteBean);
      ConnManagerParams.setMaxTotalConnections(params, MAX_CONNTOTAL);

      // Like the connection limits, these values are parsed as integers, so a malformed value
      // throws NumberFormatException.
      int HTTP_CONNECTION_TIMEOUT = Integer.parseInt(mProperties.getProperty(LscsHttpClient.HTTP_CONNECTION_TIMEOUT_KEY,
              HTTP_CONNECTION_TIMEOUT_DEFAULT));
      int HTTP_SO_TIMEOUT = Integer.parseInt(mProperties.getProperty(LscsHttpClient.HTTP_SO_TIMEOUT_KEY,
              HTTP_SO_TIMEOUT_DEFAULT));
      HttpConnectionParams.setConnectionTimeout(params, HTTP_CONNECTION_TIMEOUT);
      HttpConnectionParams.setSoTimeout(params, HTTP_SO_TIMEOUT);
      HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
      HttpProtocolParams.setContentCharset(params, "UTF-8");

      SocketFactory socketFactory;
      // Any transport other than "https" gets plain sockets, still registered under its own scheme
      // name.
      if (mTransportType.equalsIgnoreCase("https")) {
    	  if (mVerifyHostname) {
    		  // Library default factory, which keeps hostname verification on.
    		  socketFactory = SSLSocketFactory.getSocketFactory();
    	  } else {
    		  // hostname checks are disabled by configuration
    		  SSLContext sslContext;
			try {
				sslContext = SSLContext.getInstance("TLS");
    			// Null arguments make the context use the platform's default key managers, trust
    			// managers and random source.
    			sslContext.init(null, null, null);  
    			socketFactory = new SSLSocketFactory(sslContext);
    			((SSLSocketFactory)socketFactory).setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			} catch (NoSuchAlgorithmException e1) {
				// Both checked exceptions are wrapped as unchecked, so initLscsHttpClient declares
				// none.
				throw new RuntimeException(e1);
			} catch (KeyManagementException e1) {
				throw new RuntimeException(e1);
			}
    	  }
      } else {
    	  socketFactory = PlainSocketFactory.getSocketFactory();
      }
      SchemeRegistry registry = new SchemeRegistry();
      // The scheme name must match the transport used in HttpHost and in the redirect URIs, or the
      // connection manager cannot find a socket factory for them.
      registry.register(new Scheme(mTransportType, socketFactory, mPort));
      ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, registry);

      // Client and connection manager share one params object, so the timeouts and limits apply to
      // both.
      mHttpClient = new DefaultHttpClient(cm, params);
      ((DefaultHttpClient)mHttpClient).setKeepAliveStrategy(new ConnectionKeepAliveStrategy() {
          // Reads the Keep-Alive header's timeout in seconds and returns milliseconds, for example
          // "timeout=5" gives 5000.
          public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
              // Honor 'keep-alive' header
              HeaderElementIterator it = new BasicHeaderElementIterator(
                      response.headerIterator(HTTP.CONN_KEEP_ALIVE));
              while (it.hasNext()) {
                  HeaderElement he = it.nextElement();
                  String param = he.getName();
                  String value = he.getValue();
                  // A timeout element with no value, or one that does not parse as a number, is
                  // skipped, and the loop tries the next element.
                  if (value != null && param.equalsIgnoreCase("timeout")) {
                      try {
                          return Long.parseLong(value) * 1000;
                      } catch(NumberFormatException ignore) {
                      }
                  }
              }

              // otherwise keep alive for 30 seconds
              return 30 * 1000;
          }

      });
      ((DefaultHttpClient)mHttpClient).setRedirectHandler(new LscsRedirectHandler(mTransportType, mPort));
    }
    // The same instance is returned on every call once it exists.
    return mHttpClient;
  }
  
  /**
   * Returns null before initLscsHttpClient has run.
   */
  public static String getHost() {
	return mHost;
  }
	  
  public static int getPort() {
	return mPort;
  }
	 
  /**
   * Parsed again on each call; throws NullPointerException if called before initLscsHttpClient has
   * set mProperties.
   */
  public static int getLscsMaxResultsToFetch() {
	  return Integer.parseInt(mProperties.getProperty(LscsHttpClient.LSCS_MAX_RESULTS_TO_FETCH_KEY,
        LSCS_MAX_RESULTS_TO_FETCH_DEFAULT));
  }
  
  public static int getHttpMaxConnectionsPerHost() {
	  return Integer.parseInt(mProperties.getProperty(LscsHttpClient.HTTP_MAX_CONNECTIONS_HOST_KEY,
        HTTP_MAX_CONNECTIONS_HOST_DEFAULT));
  }
  
  public static int getHttpMaxConnectionsTotal() {
	  return Integer.parseInt(mProperties.getProperty(LscsHttpClient.HTTP_MAX_CONNECTIONS_TOTAL_KEY,
        HTTP_MAX_CONNECTIONS_TOTAL_DEFAULT));
  }
  
  /**
   * Reads the property directly rather than mHost, but after setup both give the same value.
   */
  public static String getLscsHost() {
	return mProperties.getProperty(LscsHttpClient.LSCS_HOST_KEY, LSCS_HOST_DEFAULT);
  }
  
  /**
   * Ends with "/", so callers can append a relative path directly.
   */
  public static String getUrlBase() {
	return mUrlBase;
  }
}
