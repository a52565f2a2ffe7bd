package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.common.CSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Holds the HTTP client, the LSCS session and the search context used to
 * fetch resources from LSCS.
 */
@Deprecated
final class Context
{
    /** format key for LSCS request */
    public final static String LSCS_RESPONSE_FORMAT_KEY = "format";
    /**
     * Default for mResponseFormat; setResponseFormat can replace it.
     */
    private final static String LSCS_RESPONSE_FORMAT_VALUE = "json";
    
    /** project key for LSCS request */
    public final static String LSCS_PROJECT_KEY = "project";
    
    /** context key for LSCS request */
    public final static String LSCS_CONTEXT_KEY = "context";
    
    private final static String UGC_PROJECT_NAME = "ugc";
    
    public final static String RESPONSE_INCLUDE_DCR_CONTENT_MARKER = "includeDCRContent";
    
    protected final Log mLogger = LogFactory.getLog(Context.class);
    
    /** Http Client RFC 2616 */
    private HttpClient mHttpClient = null;

    /** LSCS session, sent as the IWAUTH cookie */
    private String mSessionString = null;

    /** LSCS search context, added to requests when not empty */
    private String mContextString = "";
    
    /** LSCS response format - json(by default)*/
    private String mResponseFormat = LSCS_RESPONSE_FORMAT_VALUE;

    /**
     * Get the response format added to each request, json by default.
     * 
     * @return String - The response format
     */
    public String getResponseFormat()
    {
        return mResponseFormat;
    }

    
    /**
     * Used to set the response format
     * 
     * @param responseFormat the format in which the response is requested, json by default.
     */
    public void setResponseFormat(String responseFormat)
    {
        mResponseFormat = responseFormat;
    }
   
    /**
     * Get the value passed as the "context" query parameter of each request.
     * If the context is empty, no context parameter is added.
     * 
     * @return String - The String value of context
     */
    public String getContextString()
    {
        return mContextString;
    }

    
    /**
     * Used to set the value passed as the "context" query parameter of each request
     * 
     * @param context required Context
     */
    public void setContextString(final String context)
    {
        mContextString = context;
    }

    /**
     * Get the http client object for external use
     * 
     * @return Http Client object 
     */
    public HttpClient getHttpClient()
    {
        return mHttpClient;
    }

    /**
     * mHttpClient is always null when the constructor runs, so each Context gets its own client
     * from LscsHttpClient.initLscsHttpClient.
     */
    public Context(final Properties properties)
    {
       
        if (mHttpClient == null)
        {
            mHttpClient = LscsHttpClient.initLscsHttpClient(properties);
         
        }

    }
    
    /**
     * Fetch the document returns input stream instance from the specified URI
     * and add LSCS session string and LSCS URI context parameter to the URL.
     * 
     * @param url_ The URI String
     * @param lscsClient The lscs client object
     * @return InputStream The input stream returns the LSCS JSON Response.
     * @throws CSException On any kind of exception encountered in this method
     */
    public InputStream fetchURIAsStream(String url_,LSCSClient lscsClient)
    throws CSException
    {
        HttpGet method = null;
        try
        {
            // The path is appended directly to LscsHttpClient.getUrlBase(), so one leading slash
            // is dropped: "/document/x" becomes "document/x".
            if (url_.startsWith("/"))
            {
                url_ = url_.substring(1);
            }
           
            // Ensures a "?" so the split below always finds one. "document/abc" becomes
            // "document/abc?", giving an empty query.
            if(! url_.contains("?"))
            {
            	url_ += "?";
            }
                        
            // urlWithoutQuery keeps the "?". For "document/$?q=a" with context "c1", the result is
            // "document/$?q=a&context=c1&format=json".
            String query = url_.substring(url_.indexOf("?") + 1);
            String urlWithoutQuery = url_.substring(0, url_.indexOf("?") + 1);
            
            if (mContextString.length() != 0)
            {
                query = addHttpURLQueryParameter(query, LSCS_CONTEXT_KEY, mContextString);
            }

            //add format to query
            query = addHttpURLQueryParameter(query, LSCS_RESPONSE_FORMAT_KEY, getResponseFormat());
            
            url_ = urlWithoutQuery + query;
            // Only spaces are encoded; every other character is sent as given.
            url_ = url_.replaceAll(" ", "%20");
            
            method = new HttpGet(LscsHttpClient.getUrlBase() + url_);
            
            HttpContext localContext = null;
                        
            // The session is sent as the IWAUTH cookie only when one is set. Otherwise a null
            // context is passed and the client's own context is used.
            if (mSessionString != null) 
            {
                CookieStore cookieStore = new BasicCookieStore();
                BasicClientCookie sessionCookie = new BasicClientCookie("IWAUTH", mSessionString);
                sessionCookie.setDomain(LscsHttpClient.getLscsHost());
                sessionCookie.setPath("/");
                cookieStore.addCookie(sessionCookie);
                
                localContext = new BasicHttpContext();
                // "http.cookie-store" is the HttpClient attribute for a per-request cookie store.
                localContext.setAttribute("http.cookie-store", cookieStore);
            }
            
            HttpResponse response = mHttpClient.execute((HttpUriRequest) method, localContext);
            
            int status = response.getStatusLine().getStatusCode();
            
            if (mLogger.isInfoEnabled())
            {
            	mLogger.info("request URI: " + method.getURI());
                mLogger.info("response status: " + status);
            }
            
            // Any non-200 reply is read fully as UTF-8, closed, and turned into a CSException by
            // JSONExtractionUtils.extractError.
            if (status != 200)
            {
                InputStream inStream = response.getEntity().getContent();
                String responseContent = IOUtils.toString(inStream, "UTF-8");
                if (mLogger.isInfoEnabled())
                {
                    mLogger.info("response=" + responseContent);
                }
                inStream.close();
                
                CSException ex = JSONExtractionUtils.extractError(status, responseContent);
                throw ex;
            }
            
            // On 200 the entity stream is returned open. The caller must close it to release the
            // HTTP connection.
            return response.getEntity().getContent();
            
        }
        catch(RuntimeException e) 
        {
            mLogger.warn("HttpException:", e);
            
            if (method != null)
            {
                // Aborting releases the connection held by the failed request.
                method.abort();
            }
        
            throw new CSException(e);
          
        }
        catch(IOException e)
        {
            mLogger.warn("IOException:", e);

            if (method != null)
            {
                // Aborting releases the connection held by the failed request.
                method.abort();
            }

            throw new CSException(e);
        }
    }

    /**
     * When given an existing query string, this method will directly add the (name, value) pair to
     * the end of the existing query via blind string manipulation. No URL encoding is performed;
     * the encoding of each individual String is up to the caller.
     * 
     * @param query
     *            The original query to modify
     * @param name
     *            The pair's name to add
     * @param value
     *            The pair's value to add
     * @return The new query string, appended with & if needed.
     */
    static private String addHttpURLQueryParameter(final String query, final String name,
            final String value)
    {
        // An empty or null query gets no leading "&". For example, ("", "format", "json") gives
        // "format=json" and ("q=a", "format", "json") gives "q=a&format=json".
        if (query == null || query.length() <= 0)
        {
            return name + "=" + value;
        }
        return query + "&" + name + "=" + value;
    }
    
    /**
     * Used to set the session string. If user authenticates with TeamSite server
     * a valid session string is returned in response.
     * 
     * @param sessionString_ String which helps to make further communications
     * till session expiry.
     */
    public void setSessionString(String sessionString_)
    {
        this.mSessionString = sessionString_;
    }

    /**
     * Get the session string value.
     * 
     * @return String
     */
    public String getSessionString()
    {
        return mSessionString;
    }
    
    /**
     * Get LSCS Url base
     * @return un-decoded url base.
     * 
     * @deprecated
     * Recommended to use {@link LscsHttpClient#getUrlBase()}
     */
    @Deprecated
    public String getUrlBase()
    {
        return LscsHttpClient.getUrlBase();
    }
    
    /**
     * Get LSCS Max search results
     * @return MaxNumber of results to be fetch
     * 
     * @deprecated
     * Recommended to use {@link LscsHttpClient#getLscsMaxResultsToFetch()}
     */
    @Deprecated
    public int getLscsMaxResultsToFetch()
    {
        return LscsHttpClient.getLscsMaxResultsToFetch();
    }

    /**
     * Get HTTP Max connection per host
     * @return the number of connections maximum per host.
     * 
     * @deprecated
     * Recommended to use {@link LscsHttpClient#getHttpMaxConnectionsPerHost()}
     */
    @Deprecated
    public int getHttpMaxConnectionsPerHost()
    {
        return LscsHttpClient.getHttpMaxConnectionsPerHost();
    }
    
    /**
     * Get HTTP Max connection total
     * @return the number of connections maximum total.
     * 
     * @deprecated
     * Recommended to use {@link LscsHttpClient#getHttpMaxConnectionsTotal()}
     */
    @Deprecated
    public int getHttpMaxConnectionsTotal()
    {
      return LscsHttpClient.getHttpMaxConnectionsTotal();
    }
}
