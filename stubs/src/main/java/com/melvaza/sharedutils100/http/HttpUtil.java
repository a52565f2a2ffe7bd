// Stand-in for the vendor HTTP helper (com.melvaza.sharedutils100.http.HttpUtil), over Apache HttpClient 4.5.
package com.melvaza.sharedutils100.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts forms over HTTP and hands back the status and body.
 */
public class HttpUtil
{
    private static final Log LOGGER = LogFactory.getLog(HttpUtil.class);

    private static final HttpUtil INSTANCE = new HttpUtil();

    private HttpUtil()
    {
    }

    /**
     * Returns the shared helper.
     */
    public static HttpUtil getInstance()
    {
        return INSTANCE;
    }

    /**
     * Posts the parameters as a URL-encoded form to the request's URL, with its headers and cookie.
     * The body is read in full; release the client with {@link #releaseConnection}.
     */
    public Response fetchPostResponse(HTTPRequestParameters request) throws IOException, URISyntaxException
    {
        HttpPost post = new HttpPost(new URI(request.url));
        if (request.headers != null)
        {
            for (Map.Entry<String, String> header : request.headers.entrySet())
                post.setHeader(header.getKey(), header.getValue());
        }
        if (request.cookie != null)
            post.addHeader("Cookie", request.cookie.getName() + "=" + request.cookie.getValue());
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        if (request.parameters != null)
        {
            for (Map.Entry<String, String> parameter : request.parameters.entrySet())
                form.add(new BasicNameValuePair(parameter.getKey(), parameter.getValue()));
        }
        post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));

        CloseableHttpClient client = HttpClients.createDefault();
        try (CloseableHttpResponse response = client.execute(post))
        {
            byte[] body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("POST " + request.url + ": " + response.getStatusLine());
            return new Response(response.getStatusLine(), body, client);
        }
        catch (IOException e)
        {
            client.close();
            throw e;
        }
    }

    /**
     * Closes the client a response came from.
     */
    public void releaseConnection(CloseableHttpClient client)
    {
        try
        {
            if (client != null)
                client.close();
        }
        catch (IOException e)
        {
            LOGGER.warn("Cannot close HTTP client: " + e.getMessage());
        }
    }

    /**
     * What to post: URL, headers, form parameters and an optional cookie.
     */
    public class HTTPRequestParameters
    {
        private String url;
        private Map<String, String> headers;
        private Map<String, String> parameters;
        private BasicClientCookie cookie;

        /** Sets the URL to post to. */
        public void setURL(String url)
        {
            this.url = url;
        }

        /** Sets the request headers. */
        public void setHeaders(Map<String, String> headers)
        {
            this.headers = headers;
        }

        /** Sets the form parameters. */
        public void setParameters(Map<String, String> parameters)
        {
            this.parameters = parameters;
        }

        /** Sets the cookie sent with the request. */
        public void setCookie(BasicClientCookie cookie)
        {
            this.cookie = cookie;
        }
    }

    /**
     * The status and body of a response, and the client it came from.
     */
    public static class Response
    {
        private final StatusLine statusLine;
        private final byte[] body;
        private final CloseableHttpClient client;

        Response(StatusLine statusLine, byte[] body, CloseableHttpClient client)
        {
            this.statusLine = statusLine;
            this.body = body;
            this.client = client;
        }

        /** Returns the HTTP status code. */
        public int getStatusCode()
        {
            return statusLine.getStatusCode();
        }

        /** Returns the HTTP status line. */
        public StatusLine getStatusLine()
        {
            return statusLine;
        }

        /** Returns the body, or null when the response had none. */
        public InputStream getResponseDataStream()
        {
            return body == null ? null : new ByteArrayInputStream(body);
        }

        /** Returns the client to release with {@link HttpUtil#releaseConnection}. */
        public CloseableHttpClient getClientWrapper()
        {
            return client;
        }
    }
}
