/*
 * Replaces DefaultRedirectHandler's location handling so that a redirect keeps only the host and
 * path of the Location header and takes its transport and port from the values given at
 * construction. When the Location carries a host, its scheme, port, query and fragment are
 * dropped. A location without a host is resolved against the current request. Unless circular
 * redirects are explicitly allowed, each resolved URI is recorded in the HttpContext, and the
 * handler fails when one repeats.
 */
package com.melvaza.cssdk.sci.search;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.client.RedirectLocations;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

@Deprecated
class LscsRedirectHandler extends DefaultRedirectHandler {

  /**
   * Logs at debug level only, so the location strings are not built when debugging is off.
   */
  private final Log mLogger = LogFactory.getLog(this.getClass());
  /**
   * Context key under which the visited redirect URIs are stored across the redirects of one
   * request.
   */
  private static final String REDIRECT_LOCATIONS = "http.protocol.redirect-locations";
  private String mTransportType;
  private int mPort;

  public LscsRedirectHandler(String transportType, int port) {
    this.mTransportType = transportType;
    this.mPort = port;
  }

  /**
   * Builds the redirect URI from the host and path of the location header,
   * using the configured transport type and port.
   *
   * @param response
   * @param context
   * @return URI
   * @throws ProtocolException
   */
  @Override
  public URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
    // Only the first Location header is used; a redirect without one fails with ProtocolException.
    Header locationHeader = response.getFirstHeader("location");
    if (locationHeader == null)
      throw new ProtocolException("Received redirect response " + response.getStatusLine()
              + " but no location header");
    
    // Spaces are encoded first because java.net.URI rejects raw spaces.
    String location = locationHeader.getValue().replaceAll(" ", "%20");
    if (mLogger.isDebugEnabled())
	  mLogger.debug("Location header value: '" + location + "'");

    URI uri;
    try {
      final URI locationUri = new URI(location);
      final String host = locationUri.getHost();
      final String path = locationUri.getPath();

      // set up the redirect with the appropriate transport type and port.
      String redirectStr = mTransportType + "://" + host + ":" + mPort + path;
      redirectStr = redirectStr.replaceAll(" ", "%20");
      if (mLogger.isDebugEnabled()) 
    	  mLogger.debug("Redirect requested to URI: '" + redirectStr + "'");
      // A location with no host, such as "/lscs/v1/doc", keeps its parsed form and is made
      // absolute below.
      uri = host == null ? locationUri : new URI(redirectStr);
    } catch (URISyntaxException ex) {
      throw new ProtocolException("Invalid redirect URI: " + location, ex);
    }

    HttpParams params = response.getParams();
    // Relative URIs fail only if REJECT_RELATIVE_REDIRECT is set; otherwise they resolve against
    // the request URI, which is first made absolute using the target host.
    if (!uri.isAbsolute()) {
      if (params.isParameterTrue(ClientPNames.REJECT_RELATIVE_REDIRECT))
        throw new ProtocolException("Relative redirect location '"
                + uri + "' not allowed");
      // Resolve a relative reference against the request URI.
      HttpHost target = (HttpHost) context.getAttribute(
              ExecutionContext.HTTP_TARGET_HOST);

      final HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
      try {
        URI requestURI = new URI(request.getRequestLine().getUri());
        URI absoluteRequestURI = URIUtils.rewriteURI(requestURI, target, true);
        uri = URIUtils.resolve(absoluteRequestURI, uri);
      } catch (URISyntaxException ex) {
        throw new ProtocolException(ex.getMessage(), ex);
      }
    }

    // isParameterFalse is true only when the parameter is explicitly set to false, so an unset
    // parameter skips the tracking.
    if (params.isParameterFalse(ClientPNames.ALLOW_CIRCULAR_REDIRECTS)) {
      RedirectLocations redirectLocations = (RedirectLocations) context.getAttribute(REDIRECT_LOCATIONS);
      if (redirectLocations == null) {
        redirectLocations = new RedirectLocations();
        context.setAttribute(REDIRECT_LOCATIONS, redirectLocations);
      }
      URI redirectURI;
      // The fragment is stripped before the lookup, so URIs that differ only in their fragment
      // count as the same location.
      if (uri.getFragment() != null) {
        try {
          HttpHost target = new HttpHost(
                  uri.getHost(),
                  uri.getPort(),
                  uri.getScheme());
          redirectURI = URIUtils.rewriteURI(uri, target, true);
        } catch (URISyntaxException ex) {
          throw new ProtocolException(ex.getMessage(), ex);
        }
      } else {
        redirectURI = uri;
      }
      // A repeat within this context throws CircularRedirectException; otherwise the URI is
      // recorded for the next redirect.
      if (redirectLocations.contains(redirectURI)) {
        throw new CircularRedirectException("Circular redirect to '" +
                redirectURI + "'");
      } else {
        redirectLocations.add(redirectURI);
      }
    }

    return uri;
  }
}
