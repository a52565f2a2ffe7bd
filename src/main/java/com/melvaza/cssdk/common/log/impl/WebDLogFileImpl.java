/*
 * Reads and administers one server-side log over HTTP by posting log-control requests to a
 * Webd/Servletd command URL. Most operations build a LogControlRequest carrying the log id and an
 * action (stat, head, tail or update), send it through generateMethod and fetchPostResponse with
 * the session cookie, and parse the reply into a LogControlResponse in sendLogControlRequest. Stat
 * replies also fill the rotation flags and log path that the isRotatable and getFilePath accessors
 * return. readFullContent posts to a sibling get-log command instead, and returns the raw body
 * split into lines.
 */
package com.melvaza.cssdk.common.log.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.log.CSInvalidLogOperationException;
import com.melvaza.cssdk.common.log.CSLogFile;
import com.melvaza.cssdk.common.log.CSLogRotationPolicy;
import com.melvaza.cssdk.common.log.LogControlRequest;
import com.melvaza.cssdk.common.log.LogControlResponse;
import com.melvaza.cssdk.common.log.RotationPolicy;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSLogUtils;
import com.melvaza.sharedutils100.http.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.dom4j.DocumentException;

public class WebDLogFileImpl implements CSLogFile {

   private static final Log LOGGER = LogFactory.getLog(WebDLogFileImpl.class);
   
   private String logFileName;
   private String uri;
   
   /**
    * While this is false, every stat reply overwrites the three fields below, and each accessor
    * for them runs a stat before answering.
    */
   private boolean lazyInitDone = false;
   private boolean rotatableBySize = false;
   private boolean rotatableByTime = false;
   private String logFilePath = "";
   
   /**
    * Package-private; every POST carries it so the server can match the request to a session.
    */
   BasicClientCookie cookie;
    
   /**
    * Implementation of Log File Access- Holds the definition to handle log
    * file access via Webd/Servletd requests.
    * @param cookie      - authentication cookie sent with each request
    * @param uri         - protocol + hostname + port + log control command
    * @param logFileName - logFileName as passed from Client App (TeamSite Client Log, Webd error, Webd access, ...)
    */   
   public WebDLogFileImpl(BasicClientCookie cookie, String uri, String logFileName){
      this.cookie = cookie;
      this.uri = uri;
      this.logFileName = logFileName;
      if(LOGGER.isDebugEnabled()){
         LOGGER.debug("Getting log file instance for Webd/Servletd...");
         LOGGER.debug("logFileName :: "+ logFileName);
         LOGGER.debug("uri :: "+ uri);
      }
   }
   

    public String getDescription()
            throws CSException
    {
        return null;
    }

    public Date getLastModified()
            throws CSException
    {
      	// Each call makes a fresh stat round trip; getLastMod is passed to Date(long), which reads
      	// it as milliseconds since the epoch.
      	LogControlResponse response = doLogFileStat();
        return new Date(response.getLastMod());	
    }

    
    public CSLogRotationPolicy getRotationPolicy()
            throws CSException
    {
       	LogControlResponse response = doLogFileStat();
        RotationPolicy xmlPolicy = response.getRotationPolicy();
        CSLogRotationPolicy csPolicy = new CSLogRotationPolicy();
                
       	// Maps the server policy onto a client policy. No time, size 0 and index 0 gives NONE. A
       	// known time name gives TIME. A positive size gives SIZE. Any other shape falls through to
       	// null.
       	if(( xmlPolicy.getRotationTime() ==null) && 
    			   xmlPolicy.getRotationSize() == 0 && 
    			   xmlPolicy.getMaxRollingIndex() == 0){
       		//NO Policy
       		csPolicy.setRotationBasis("NONE");
      	
		} else
        		if(	xmlPolicy.getRotationTime() != null &&
		            	    (xmlPolicy.getRotationTime().equals("DAILY") || 
		            	     xmlPolicy.getRotationTime().equals("TWICE_DAILY") || 
		            	     xmlPolicy.getRotationTime().equals("WEEKLY") || 
		            	     xmlPolicy.getRotationTime().equals("MONTHLY"))) {
                			// A recognised time takes precedence, so a policy with both WEEKLY and
                			// a size is reported as TIME only.
                			csPolicy.setRotationBasis("TIME");
                			csPolicy.setRotationTime(xmlPolicy.getRotationTime()); //DAILY/TWICE_DAILY/WEEKLY/MONTHLY
			    	    }
        		 	else if(xmlPolicy.getRotationSize() > 0 ){
			        			// Example: time null, size 1048576, index 5 gives basis SIZE with
			        			// size 1048576 and max roll index 5.
			        			csPolicy.setRotationBasis("SIZE");
			        			csPolicy.setRotationSize(xmlPolicy.getRotationSize());
			        			csPolicy.setMaxRollIndex(xmlPolicy.getMaxRollingIndex());
			    	    	} else {
        			    
			    	    		// Reached when the time is an unlisted string and the size is 0,
			    	    		// or when time is null and size is 0 but the max index is not;
			    	    		// callers then get null rather than a policy object.
			    	    		csPolicy = null;
        			    
        			    	}
        	
        if (LOGGER.isDebugEnabled()) {
       		LOGGER.debug("CSLogRotationPolicy : " + csPolicy);
       	}
        return csPolicy;
    }

    public long getSize()
            throws CSException
    {
    	return doLogFileStat().getSize();
	}

    public List read(int from, int to)
            throws CSException
    {
    	// Boundaries are checked before any network traffic, so bad ranges fail without a request.
    	CSLogUtils.validateLogLineBoundary(from, to);
    	LogControlResponse response = null;
    	LogControlRequest request = new LogControlRequest();
    	List lines = null;
    	request.setLogId(logFileName);
    	request.setAction("head");
    	// The head action asks the server for the lines between from and to; the reply carries
    	// them as a list.
    	request.setHead(from,to);
    	
    	HttpUtil.Response httpResponse = generateMethod(request);
    	response = sendLogControlRequest(httpResponse);
    	lines = response.getLines();
        
    	return lines;
    }

    public List readBytes(long offset, long pagesize)
            throws CSException
    {
        // Byte-offset paging is not offered over this transport, so every call fails with an
        // unrecognised-operation error.
        throw new CSInvalidLogOperationException(CSErrorCodes.UNRECOGNIZED_OPERATION_ERR, "readBytes() is undefined for TeamSite client logs", "");
    }

    private LogControlResponse doLogFileStat()
            throws CSException
    {
    	LogControlRequest request = null;
    	LogControlResponse response = null;
    	
    	request = new LogControlRequest();
    	request.setLogId(logFileName);
    	request.setAction("stat");
    	HttpUtil.Response httpResponse = generateMethod(request);
    	// The stat reply is the single source for size, modification time, rotation policy,
    	// rotation flags and log path.
    	response = sendLogControlRequest(httpResponse);
    	
    	//Remember rotation capabilities and log path
    	if(! lazyInitDone) {
    		// These fields cache what the accessors return, so they are only as current as the
    		// latest stat.
    		rotatableByTime = response.canRotateByTime();
    		rotatableBySize = response.canRotateBySize();
    		logFilePath = response.getLogPath();
    	}
    	
    	return response;
    	
    }
    
    private LogControlResponse sendLogControlRequest(
    		HttpUtil.Response httpResponse) throws CSException {
    
    	LogControlResponse response = null;
     	
        byte[] bytesReturned = null;
        
        try {
        	int resultCode = httpResponse.getStatusCode();
        	// Any status other than 200, including other 2xx codes, is treated as failure and
        	// reported with the status line.
        	if(resultCode != 200){
        		LOGGER.error("Http method failed: " + httpResponse.getStatusLine());
        		throw new CSException(1, "Http method failed: " + httpResponse.getStatusLine());
        	} else {
        		if (LOGGER.isDebugEnabled()) {
        		LOGGER.debug("Http method succeeded: " + httpResponse.getStatusLine());
        		}
        	}
        	// The whole body is buffered into memory before the finally block releases the
        	// connection, so the stream is not used after release.
        	bytesReturned = IOUtils.toByteArray(httpResponse.getResponseDataStream());
			
        } catch (IOException ie) {
        		LOGGER.error("Fatal transport error: " + ie);
        		throw new CSException(ie);
        } finally {
        		// Release the connection.
        				HttpUtil.getInstance().releaseConnection(httpResponse.getClientWrapper());
        }
        	
        if (bytesReturned != null) {
        	try{
        		// The bytes are decoded with the platform default charset and parsed; a dom4j
        		// DocumentException means the body was not a well-formed document.
        		response = new LogControlResponse(new String(bytesReturned));
				
				if (LOGGER.isDebugEnabled()) {
    				LOGGER.info("LogControlResponse :" + response);
    			}
        	} catch (DocumentException de){
				LOGGER.error("Fatal HTTP Response processing error: " + de);
        		throw new CSException(de);
			}
        }
        return response;
    }

    
    private HttpUtil.Response generateMethod(LogControlRequest request)
                     throws CSException {

       Map<String,String> params = new HashMap<String,String>();
       // The whole request travels as one form field named request, holding its compact string
       // form.
       params.put("request", request.toCompactString());

       Map<String,String> headers= new HashMap<String,String>();
       headers.put("Content-Type","application/x-www-form-urlencoded");

       HttpUtil.Response response = fetchPostResponse(params, headers, uri);

       if(LOGGER.isDebugEnabled()){
          LOGGER.debug("request parameter value: " + request.toCompactString());
       }
       return response;
    }

    private HttpUtil.Response fetchPostResponse(Map<String,String> params, Map<String,String> headers, String url)
                     throws CSException {

       // HTTPRequestParameters is an inner class of HttpUtil, so it has to be created through the
       // HttpUtil singleton.
       HttpUtil.HTTPRequestParameters requestParameters = HttpUtil.getInstance().new HTTPRequestParameters();

       HttpUtil.Response response = null;
       requestParameters.setHeaders(headers);
       requestParameters.setParameters(params);
       requestParameters.setURL(url);
       // The cookie from the manager is attached here, so every log operation authenticates the
       // same way.
       requestParameters.setCookie(cookie);

        // Execute the POST.
        try {
        	//HttpUtil.Response (the client,the method & response) is returned here
           response = HttpUtil.getInstance().fetchPostResponse(requestParameters);
        } catch (IOException e) {
           // Transport and malformed-URL failures are both wrapped in CSException, leaving callers
           // a single exception type.
           throw new CSException(e);
        } catch (URISyntaxException e) {
           throw new CSException(e);
		}
        return response;
    }

    public void setRotationPolicy(CSLogRotationPolicy csPolicy)
            throws CSException
    {
    	LogControlRequest request = null;
    	LogControlResponse response = null;
    	
    	RotationPolicy xmlPolicy = null;
    	// TIME and SIZE are checked through CSLogUtils.validateRotation before any request. Any
    	// other basis, including NONE, sends size 0 and index 0, the shape that getRotationPolicy
    	// maps to NONE when no time is set.
    	if("TIME".equals(csPolicy.getRotationBasis())) {
    		CSLogUtils.validateRotation(this, "TIME");
    	
    	xmlPolicy = new RotationPolicy(csPolicy.getRotationTime());
    	
    	} else if("SIZE".equals(csPolicy.getRotationBasis())) {
    		CSLogUtils.validateRotation(this, "SIZE");
    		
    		xmlPolicy = new RotationPolicy(csPolicy.getRotationSize(), csPolicy.getMaxRollIndex());
	        		
	    	} else {
	    		xmlPolicy = new RotationPolicy(0L, 0);
	    	}
    		
	        request = new LogControlRequest(xmlPolicy);
	    	request.setLogId(logFileName);
	    	request.setAction("update");
	    	
	    	HttpUtil.Response httpResponse = generateMethod(request);
	    	response = sendLogControlRequest(httpResponse);
	    	
	    	// Only the literal status fail counts as an error; any other value is accepted as
	    	// success.
	    	if(response.getUpdateStatus().equals("fail")){
        		LOGGER.error("Log Rotation Policy updation failed with message: " + response.getMessages());
        		throw new CSException(1, "Log Rotation Policy updation failed with message :: " + response.getMessages());
        		
    		}
        
    }

    public List tail()
            throws CSException
    {
    	// DEFAULT_PAGE_SIZE is not declared in this class, so it must come from the CSLogFile
    	// interface.
    	return tail(DEFAULT_PAGE_SIZE);
    }

    public List tail(int numOfLines)
            throws CSException
    {
    	// The default page size skips validation; any other count must pass
    	// CSLogUtils.validateLogFilePageSize.
    	if(numOfLines != DEFAULT_PAGE_SIZE) //not default page size
    		CSLogUtils.validateLogFilePageSize(numOfLines);
    	LogControlResponse response = null;
    	LogControlRequest request = new LogControlRequest();
    	List lines = null;
    	request.setLogId(logFileName);
    	// The server returns the last numOfLines lines of the log.
    	request.setNumTailLines(numOfLines);
    	request.setAction("tail");
    	
    	HttpUtil.Response httpResponse = generateMethod(request);
    	
    	response = sendLogControlRequest(httpResponse);
    	lines = response.getLines();
        
    	return lines;
    }

    
    public String getFilePath()
            throws CSException
    {
    	// Both branches return the cached field; the else branch first runs a stat round trip to
    	// fill it.
    	if(lazyInitDone){
    		return logFilePath;
    	}else{
    		doLogFileStat();
    		return logFilePath;
    	}
    }

    public boolean isRotatableBySize()
            throws CSException
    {
    	if(lazyInitDone){
    		return rotatableBySize;
    	}else{
    		doLogFileStat();
    		return rotatableBySize;
    	}
        
    }

    public boolean isRotatableByTime()
            throws CSException
    {
    	if(lazyInitDone){
    		return rotatableByTime;
    	}else{
    		doLogFileStat();
    		return rotatableByTime;
    	}
    }

    private HttpUtil.Response getReadFullContentLogMethod()
    		throws CSException {

    	Map<String,String> params = new HashMap<String,String>();
    	// Unlike the control actions, get_log takes the bare log id in a log_id field rather than
    	// an encoded request.
    	params.put("log_id", logFileName);
    	
    	Map<String,String> headers= new HashMap<String,String>();
    	headers.put("Content-Type","application/x-www-form-urlencoded");
    	StringBuffer strGetLogCommand = new StringBuffer(uri);
    	strGetLogCommand.replace(uri.indexOf(WebDLogManagerImpl.WEBD_LOG_CONTROL_COMMAND), uri.length(), WebDLogManagerImpl.WEBD_GET_LOG_COMMAND);
    	return fetchPostResponse(params, headers, strGetLogCommand.toString()); 
	} 
    
    @Override
    public List readFullContent() throws CSException {
    	
    	List contents = new ArrayList();
        HttpUtil.Response httpResponse = getReadFullContentLogMethod();
        try {
        		int resultCode = httpResponse.getStatusCode();
        		InputStream stream = null;
        		BufferedReader reader = null;
        		// The same rule as sendLogControlRequest applies: anything but 200 throws, and the
        		// finally block still releases the connection.
        		if(resultCode != 200){
        			LOGGER.error("Http method failed: " + httpResponse.getStatusLine());
        			throw new CSException(1, "Http method failed: " + httpResponse.getStatusLine());
        		} else {
        			if (LOGGER.isDebugEnabled()) {
        				LOGGER.debug("Http method succeeded: " + httpResponse.getStatusLine());
        			}
        		}
				stream = httpResponse.getResponseDataStream();
				// Lines are decoded with the platform default charset and kept in order, without
				// their line terminators.
				reader = new BufferedReader(new InputStreamReader(stream));
				String line = null;
				// A null stream leaves the list empty, so the caller gets an empty list rather
				// than an error.
				if(stream != null) {
					try {
						while((line = reader.readLine()) != null)
							contents.add(line);
					} catch(IOException e) {
						LOGGER.error("Fatal transport error: " + e);
						throw new CSException(e);
					}
				}
        } finally {
        		// Release the connection.
        		HttpUtil.getInstance().releaseConnection(httpResponse.getClientWrapper());
        }
        return contents;
    } 
    
}
