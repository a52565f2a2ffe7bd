/*
 * Acts as a servlet filter that lets only SOAP calls (POST requests carrying a SOAPAction header)
 * continue down the filter chain. Every other request is looked up by its lower-cased path info in
 * a table built in init, and a hit is forwarded to the matching service's WSDL query under the 2.0
 * services path. A path info of /log4j.read instead reloads log4j through
 * CSServletContextListener.initLog4j and writes an HTML result line. Requests matching neither are
 * neither chained nor given a body.
 */
package com.melvaza.cssdk.soap.interceptors;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSAxisURIInterceptor implements Filter
{
    /**
     * Maps lower-case path-info aliases to a service path plus a ?wsdl query; it is filled once in
     * init and only read afterwards, so doFilter depends on init having run first.
     */
    private HashMap<String, String> uriMap = null;

    /**
     * Prefix put in front of each mapped value to build the context-relative forward target.
     */
    private static final String SERVICES_2_0_PATH = "/services/cm/2.0";
    private static final String GET_METHOD = "GET";
    private static final String POST_METHOD = "POST";
    private static final String LOG4J_READ = "/log4j.read";

    private static Log LOGGER = LogFactory.getLog(CSAxisURIInterceptor.class);
    private static final String LOG4J_CONFIG_FAILED = "<h2>Log4j configuration failed. Please check the server log.</h2>";
    private static final String LOG4J_CONFIG_SUCCESS = "<h2>Log4j configuration (re)reading was successful!</h2>";
    
    
    /**
     * For each service this registers the bare name, the name with and without the service suffix
     * plus .wsdl, and the same under /contentservices; each service's types.wsdl points at
     * /types?wsdl. Keys must be lower case because doFilter lower-cases the path before the
     * lookup.
     */
    public void init(FilterConfig config) throws ServletException {

        uriMap = new HashMap<String, String>(45);
        uriMap.put("/contentservices", "/contentservices?wsdl");
        uriMap.put("/contentservices.wsdl", "/contentservices?wsdl");
        uriMap.put("/contentservices/contentservices.wsdl",
            "/contentservices?wsdl");
        uriMap.put("/contentservices/types.wsdl", "/types?wsdl");
        uriMap.put("/types.wsdl", "/types?wsdl");
        uriMap.put("/access", "/accessservice?wsdl");
        uriMap.put("/accessservice", "/accessservice?wsdl");
        uriMap.put("/accessservice.wsdl", "/accessservice?wsdl");
        uriMap.put("/contentservices/accessservice.wsdl",
            "/accessservice?wsdl");
        uriMap.put("/accessservice/types.wsdl", "/types?wsdl");
        uriMap.put("/file", "/fileservice?wsdl");
        uriMap.put("/fileservice", "/fileservice?wsdl");
        uriMap.put("/fileservice.wsdl", "/fileservice?wsdl");
        uriMap.put("/filesys.wsdl", "/fileservice?wsdl");
        uriMap.put("/contentservices/filesys.wsdl", "/fileservice?wsdl");
        uriMap.put("/fileservice/types.wsdl", "/types?wsdl");
        uriMap.put("/filesysauth", "/filesysauthservice?wsdl");
        uriMap.put("/filesysauthservice", "/filesysauthservice?wsdl");
        uriMap.put("/filesysauthservice.wsdl", "/filesysauthservice?wsdl");
        uriMap.put("/filesysauth.wsdl", "/filesysauthservice?wsdl");
        uriMap.put("/contentservices/filesysauth.wsdl",
            "/filesysauthservice?wsdl");
        uriMap.put("/filesysauthservice/types.wsdl", "/types?wsdl");
        uriMap.put("/search", "/searchservice?wsdl");
        uriMap.put("/searchservice", "/searchservice?wsdl");
        uriMap.put("/searchservice.wsdl", "/searchservice?wsdl");
        uriMap.put("/search.wsdl", "/searchservice?wsdl");
        uriMap.put("/contentservices/search.wsdl", "/searchservice?wsdl");
        uriMap.put("/searchservice/types.wsdl", "/types?wsdl");
        uriMap.put("/workflow", "/workflowservice?wsdl");
        uriMap.put("/workflowservice", "/workflowservice?wsdl");
        uriMap.put("/workflowservice.wsdl", "/workflowservice?wsdl");
        uriMap.put("/workflow.wsdl", "/workflowservice?wsdl");
        uriMap.put("/contentservices/workflow.wsdl",
            "/workflowservice?wsdl");
        uriMap.put("/workflowservice/types.wsdl", "/types?wsdl");
        uriMap.put("/common", "/commonservice?wsdl");
        uriMap.put("/commonservice", "/commonservice?wsdl");
        uriMap.put("/commonservice.wsdl", "/commonservice?wsdl");
        uriMap.put("/common.wsdl", "/commonservice?wsdl");
        uriMap.put("/contentservices/common.wsdl", "/commonservice?wsdl");
        uriMap.put("/commonservice/types.wsdl", "/types?wsdl");
        uriMap.put("/util", "/utilservice?wsdl");
        uriMap.put("/utilservice", "/utilservice?wsdl");
        uriMap.put("/utilservice.wsdl", "/utilservice?wsdl");
        uriMap.put("/util.wsdl", "/utilservice?wsdl");
        uriMap.put("/contentservices/util.wsdl", "/utilservice?wsdl");
        uriMap.put("/utilservice/types.wsdl", "/types?wsdl");
    }
    
    /**
     *  Intercepts HTTP calls to the WebServices and appropriately forwards
     *  the call to regular WebServices/WSDL
     */
    public void doFilter(ServletRequest request, ServletResponse response,
        FilterChain chain) throws IOException, ServletException
    {
        String servletPath = ((HttpServletRequest) request).getServletPath();
        String pathInfo = ((HttpServletRequest) request).getPathInfo();
        String soapActionHdr = ((HttpServletRequest) request).getHeader(
            "SOAPAction");
        String requestMethod = ((HttpServletRequest) request).getMethod();

        if (LOGGER.isDebugEnabled())
        	{
        	LOGGER.debug("ServletPath: " + servletPath);
        	LOGGER.debug("PathInfo: " + pathInfo);
        	LOGGER.debug("SoapActionHdr: " + soapActionHdr);
        	LOGGER.debug("RequestMethod: " + requestMethod);
        }

        boolean chainRequest = true; // default case, passing it down the chain
        // Both conditions are required: a POST without a SOAPAction header, or any GET, falls into
        // the else branch and is treated as a WSDL or log4j request.
        if (POST_METHOD.equalsIgnoreCase(requestMethod) && soapActionHdr != null)
        {
        	// send it along the chain as it could be the regular SOAP call
        	if(LOGGER.isDebugEnabled())
                LOGGER.debug("This is a SOAP Request...");
        }        
        else
        {
            // pathInfo is null when the URL ends at the servlet path, and that case skips the
            // lookup. Example: GET .../Search.WSDL gives pathInfo /Search.WSDL, lower-cased to
            // /search.wsdl, which maps to /searchservice?wsdl.
            String newLocation = pathInfo == null ? null : uriMap.get(pathInfo.toLowerCase());

            if (newLocation != null)
            {
                // Continuing the example, the target becomes /services/cm/2.0/searchservice?wsdl;
                // a dispatcher path starting with / is resolved against the context root.
                String servletURL = SERVICES_2_0_PATH + newLocation;
                if(LOGGER.isDebugEnabled())
                	LOGGER.debug("Forwarding to : " + servletURL);
                request.getRequestDispatcher(servletURL).forward(request,
                    response);
                // The forward has produced the response, so the request must not also go down the
                // chain.
                chainRequest = false;
            }
            
            // Checked separately from the map lookup, but no map key equals this path, so at most
            // one of the two branches acts; equalsIgnoreCase returns false for a null pathInfo.
            if(LOG4J_READ.equalsIgnoreCase(pathInfo))
            {
            	ServletOutputStream out = response.getOutputStream();
               	try
               		{
               		// A false return means no install directory was found; an exception from the
               		// reload is caught below so the client still gets the failure message.
               		if( CSServletContextListener.initLog4j()){
               			out.println(LOG4J_CONFIG_SUCCESS);
               		}else {
               			out.println(LOG4J_CONFIG_FAILED);
               		}
               	}catch (Exception e){
               		System.out.println("Exception occured while reading log4j: ");
                    e.printStackTrace();
                    out.println(LOG4J_CONFIG_FAILED);
               	}
               	// Commits the written heading to the client.
               	response.flushBuffer();
               	chainRequest=false;
            }

            // Reached only when neither the map nor the log4j path matched; nothing is written to
            // the response here.
            if(chainRequest)
            {
                /* 
                 * If this is not a SOAP or a forwardable request then we don't 
                 * handle it...don't send it down the chain;
                 */
                chainRequest = false;
                if(LOGGER.isDebugEnabled())
                	LOGGER.debug("No-Op Request.");
            }
        }

        // True only on the SOAP branch, since the else branch clears it on every path.
        if (chainRequest)
        {
            chain.doFilter(request, response);
        }
    }

    public void destroy()
    {}
}
