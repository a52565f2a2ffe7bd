package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.adapter.search.SearchServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSInstallationData;
import com.melvaza.cssdk.filesys.pvt.CSBranchData;
import com.melvaza.cssdk.filesys.pvt.CSEditionData;
import com.melvaza.cssdk.filesys.pvt.CSWorkareaData;
import com.melvaza.cssdk.sci.common.CommonServiceSciImpl;
import com.melvaza.cssdk.sci.data.CSSession;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.cssdk.sci.filesys.CSBranch;
import com.melvaza.cssdk.sci.filesys.CSPath;
import com.melvaza.cssdk.sci.search.queryparser.LSCSQueryContent;
import com.melvaza.cssdk.sci.search.queryparser.MalformedQueryException;
import com.melvaza.cssdk.sci.search.queryparser.QueryTranslator;
import com.melvaza.cssdk.search.pvt.CSIndexedAttributeData;
import com.melvaza.cssdk.search.pvt.CSSearchRecordData;
import com.melvaza.cssdk.search.pvt.CSSearchResultData;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.intScalar;
import com.melvaza.hunter.index.api.IndexException;
import com.melvaza.hunter.index.api.XmlRpcIndexAPI;
import com.melvaza.hunter.xmlrpc.XMLDataGram;
import com.melvaza.hunter.xmlrpc.XMLParseTree;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_session_s;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SearchService implementation backed by the search server and LSCS.
 */

public class SearchServiceSciImpl implements SearchServiceAdapter {

	private static Log searchLog = LogFactory.getLog(SearchServiceSciImpl.class);

	private CSSearchUtil searchUtil;
	
    /* Constant for the property that defines the connection pool size for search server */
    private static final String SEARCH_MAX_CONNECTIONS_PROP = "search.server.maxConnectionLimit";

    /* Constant for the property that contains socket read timeout */
    private static final String SEARCH_SOCKET_TIMEOUT_PROP = "search.server.socket.timeout";
    
    /* Constant for the property that contains socket retry on timeout flag */
    private static final String SEARCH_SOCKET_RETRY_ON_TIMEOUT_PROP = "search.server.socket.retryOnTimeout";
    
    /* Constant for the property that contains socket retry on timeout maxCount */
    private static final String SEARCH_SOCKET_MAX_RETRY_COUNT_PROP = "search.server.socket.retryOnTimeout.maxRetryCount";

    /* Maximum size of the search server connection pool */
    private int maxPoolSize = 10;
    
    /** Flag that used to prevent repetitive initialization */
    private static boolean initialized = false;
    
	/** Search server host property */
	private static final String SEARCH_HOST_PROP = "search.server.host";

	/** Search server port property */
	private static final String SEARCH_PORT_PROP = "search.server.port";
	
    /** Search server host property */
    private String searchHost = null;

    /** Search server port property */
    private int searchPort = 0;
    
    /** Prop key for lscs host */
    public static final String LSCS_HOST_KEY = "lscs.host";
    
    /** Prop key for lscs port */
    public static final String LSCS_PORT_KEY = "lscs.port";
    
    /** Prop key for lscs path */
    public static final String LSCS_CONTEXT_PATH_KEY = "lscs.context.path";
    
    /** Prop key for lscs version */
    public static final String LSCS_VERSION_KEY = "lscs.version";
    
    /** Context param delimiter */
    private static final Object PARAM_CONTEXT_DELIMETER = ",";
    

    /** lscs host property */
	private String lscsHost = null;
	
    /** lscs port property, kept as a String */
	private String lscsPort = null;
	
    /** lscs context path */
	private String lscsContextPath = null;
	
    /** lscs client version */
	private String lscsVersion = null;
	
	/** Map of other lscs params */
	private Map<String, String> lscsPropMap;
	
	
    /** Socket read timeout that gets sets on connection pool */
    private int socketReadTimeout;
    
    /**
     * Whether to retry when a socket read times out
     */
    private boolean socketRetryOnTimeout = false;
    
    /** Max retry count belong to the above flag */
    private int socketRetryMaxCount;
	   
	
	/** LSCS client */
	private LSCSClient lscsClient;
	
    /**
     * Translator, held per thread
     */
	private TranslatorThreadLocal translator;

    /**
     * Cached queries per user, looked up by searchId to run a
     * previously performed query again.
     */
    private HashMap<String, List<QueryInfo>> cachedQueryInfos = new HashMap<String, List<QueryInfo>>();

    /**
     * Set up the search util which will do all the query stuff.
     **/
    public SearchServiceSciImpl() {
        // init() must run before CSSearchUtil is built, because the host, port, timeout, pool size
        // and retry values passed here are all set by init().
        this.init();
        this.searchUtil = new CSSearchUtil(searchHost, searchPort, this.socketReadTimeout, 
                this.maxPoolSize, this.socketRetryOnTimeout, this.socketRetryMaxCount);
    }

    /**
     * Read the search server and LSCS settings from the configuration
     */
     private void init() {
         if (initialized) {
            // has been initialized once, just return
            return;
         }        
         
         // get the properties
         this.searchHost = CSSessionCache.getInstance().getConfigProperty(SEARCH_HOST_PROP, "localhost");
         String portString = CSSessionCache.getInstance().getConfigProperty(SEARCH_PORT_PROP, "6715");
         //Get lscs props
         lscsHost = CSSessionCache.getInstance().getConfigProperty("lscs.server.host", "localhost");
         lscsPort = CSSessionCache.getInstance().getConfigProperty("lscs.server.port", "8080");
         lscsContextPath = CSSessionCache.getInstance().getConfigProperty("lscs.server.context.path", "lscs");
         lscsVersion = CSSessionCache.getInstance().getConfigProperty("lscs.server.version", "v1");       
         // These fields and the matched map must be read before getLSCSClient below, which builds
         // the client from them.
         lscsPropMap = CSSessionCache.getInstance().getConfigMatching("^lscs\\.server\\.props\\..+");
         
         // get an instance of lscsClient used for the lscs REST service calls
         this.lscsClient = getLSCSClient();
         
         //convert port to int - if not successful, default to 6715
         try {
             // A value such as "abc" is logged and replaced by 6715. The same fallback pattern
             // applies to the pool size, timeout and retry count below.
             this.searchPort = Integer.parseInt(portString);
         } catch (NumberFormatException nfe) {
             //could not parse the search port number.. 
             //log error and set to default
             searchLog.error("search.server.port - NumberFormatError. Setting to defaultvalue 6715.");
             this.searchPort = 6715;
         }
         
         //Also find the maximum size that the connection pool will grow to
         String maxConnectionsProp = CSSessionCache.getInstance().getConfigProperty(SEARCH_MAX_CONNECTIONS_PROP, "10");
         try {
             this.maxPoolSize = Integer.parseInt(maxConnectionsProp);
         } catch (NumberFormatException nfe) {
             //could not parse the pool size.. use a default of 10 and log error
             searchLog.error("search.server.maxConnectionLimit - NumberFormatError. Setting to defaultvalue 10.");
             this.maxPoolSize = 10;
         }
         initialized = true;

        String socketTimeoutProp = CSSessionCache.getInstance().getConfigProperty(SEARCH_SOCKET_TIMEOUT_PROP, "3000");
        try {
          // The timeout is in milliseconds, as the 3000 default and its "3 seconds" log message
          // show.
          this.socketReadTimeout = Integer.parseInt(socketTimeoutProp);
        } catch (NumberFormatException nfe) {
          //could not parse the timeout.. use a 3 seconds as a defaul and log error
          searchLog.error("search.server.socket.timeout - NumberFormatError. Setting to defaultvalue 3 seconds.");
          this.socketReadTimeout = 3000;
        }
        
        // get a flag value that decides whether to re-try in case a socket read times out 
        socketRetryOnTimeout = Boolean.parseBoolean(CSSessionCache.getInstance().getConfigProperty(
                SEARCH_SOCKET_RETRY_ON_TIMEOUT_PROP, "true"));
        
        // and get the allowed max amount of retries in that case
        String socketRetryCountProp = CSSessionCache.getInstance().getConfigProperty(
                SEARCH_SOCKET_MAX_RETRY_COUNT_PROP, "10");
        // Boolean.parseBoolean above gives false for any value other than "true" (in any case),
        // including a typo. Only an unset property takes the "true" default.
        try {
          this.socketRetryMaxCount = Integer.parseInt(socketRetryCountProp);
        } catch (NumberFormatException nfe) {
          //could not parse the retry count.. use 10 attempts as a default and log error
          searchLog.error("search.server.socket.retryOnTimeout.maxRetryCount - NumberFormatError. Setting to defaultvalue 10.");
          socketRetryMaxCount = 10;
        }
        
        // setup translator threadLocal
        try {
        	// Building the ThreadLocal creates no translator. A QueryTranslator is built on each
        	// thread's first translate call, so a failure there surfaces as a RuntimeException
        	// from translate, not in this catch.
        	this.translator = new TranslatorThreadLocal();
        } catch (Exception e) {
        	searchLog.error("Could not create QueryTranslator", e);
        }        
    }
     
     /**
      * Re-Init search connections
      */
     private void reInitConnectionPool() {
        this.searchUtil.reInitPool(searchHost, searchPort, this.socketReadTimeout, this.maxPoolSize);         
     }

    /**
     * This acts as a wrapper method for this.searchUtil.executeCommand(...)
     * in order to handle exceptions and reset the connection pool.
     * 
     * @param request
     * @param response
     * @throws CSException
     */
    private void executeSearchUtilCommand(XMLDataGram request, XMLDataGram response) throws CSException {
        // Callers using this overload get one retry before the pool is rebuilt and the error
        // thrown.
        executeSearchUtilCommand(request, response, false);
    }
     /**
      * This acts as a wrapper method for this.searchUtil.executeCommand(...)
      * in order to handle exceptions and reset the connection pool.
      * 
      * @param request
      * @param response
      * @param reinitOnReadTimeout re-init the connection pool if a socket read timeout occurs
      * @throws CSException
      */
     private void executeSearchUtilCommand(XMLDataGram request, XMLDataGram response, boolean reinitOnReadTimeout) throws CSException {
         
         if (this.searchLog.isDebugEnabled()) {
             this.searchLog.debug("In executeSearchUtilCommand.");
         }
         
         // A CSException gets one retry when reinitOnReadTimeout is false. When it is true, the
         // pool is rebuilt and the exception rethrown at once. Exceptions thrown from a catch
         // block are not caught by the sibling catch below, so both rethrows reach the caller.
         try {
                 //if there is an error, it will throw the exception and not return.
                 this.searchLog.debug("request's command name: " + request.getCmd());
                 this.searchUtil.executeCommand(request, response, reinitOnReadTimeout);
         } catch (CSException searchUtilEcp) {
                 
                 if (this.searchLog.isDebugEnabled()) {
                     this.searchLog.debug("Exception while executing searchUtil.executeCommand :: " + searchUtilEcp.getErrorCode());
                     this.searchLog.debug("Error message ::" + searchUtilEcp.getMessage());
                 }
                 
                 // With reinitOnReadTimeout set, there is no retry here. searchUtil was already
                 // told to handle the read timeout itself.
                 if (reinitOnReadTimeout) {
                	 this.searchLog.debug("Re-initializing conetcion pool.");
                	 //re-init the connection poool to avoid client getting unresponsive from the previous connection timeout
                	 this.reInitConnectionPool();                	 
                	 //throw the exception to the upper level caller
                	 throw searchUtilEcp;
                 }
                 //retry once at this level also but without a re-try on timeout to avoid infinite loop
                 try {
                	 // reinitOnReadTimeout is always false here, since the true case rethrew
                	 // above.
                	 this.searchUtil.executeCommand(request, response, reinitOnReadTimeout);
				} catch (CSException retryCSEcp) {
	                 

	                 if (this.searchLog.isDebugEnabled()) {
	                     this.searchLog.debug("Exception while retrying searchUtil.executeCommand :: " + retryCSEcp.getErrorCode());
	                     this.searchLog.debug("Error message ::" + retryCSEcp.getMessage());                
	                     this.searchLog.debug("Re-initializing conetcion pool.");
	                 }        
	                 
	                 //re-init the connection poool to avoid client getting unresponsive from the previous connection timeout
	                 this.reInitConnectionPool();                	 
	                 //throw the exception to the upper level caller
	            	 throw retryCSEcp;
				}
         } catch (Exception ecp) {
             // Exceptions other than CSException are only logged. The caller then goes on to read
             // whatever the response holds.
             this.searchLog.error("searchUtil.executeCommand Failed ::" + ecp.getMessage());
             
         }
         
     }

    public int getIndexStatus(CSContext csContext, String branchVPath) throws CSException {

        if (searchLog.isDebugEnabled()) {
            this.searchLog.debug("getIndexStatus");
            this.searchLog.debug("branchVPath :: " + branchVPath);
        }

        //first check if the object for the vpath passed in exists..
        sci_locator_s l = new sci_locator_s();
        intScalar version = new intScalar();
        intScalar type = new intScalar();
        sci_hopi_s csHopiContext = null;
        
        CSSession session = null;
        
        try {
            // get the session
            session = CSSessionCache.getInstance().getSession(csContext);
            csHopiContext = session.getHopiContext();

            Sci.ServerLocateObjectWithVersionPath(csHopiContext, session
                    .getSciSession(), branchVPath, null, null, l, version, type);

        } catch (HopiException e) {
            csHopiContext.context.dispose();
            ExceptionHandler.handleException(e, csContext.getLocale());
        } catch (Exception e) {
            ExceptionHandler.handleGenericException(e);
        } finally {
        	//to avoid loading a second session to make a branchName valid check, 
        	//we use session cache.
            //we piggy back on that session that we are loading.
            CSSessionCache.getInstance().releaseSession(session);
        }

        XMLDataGram request = new XMLDataGram("is_get_index_status_vpath");

        request.setStringValue("vpath", branchVPath);
        request.setCmd("is_get_index_status_vpath");

        // Only the first branch_index_status element is read.
        int indexStatus = -1;

        XMLDataGram response = new XMLDataGram();

        boolean isServerBusy = true;

        /* Keep retrying while the server answers with an unknown-command error;
         every other error is thrown to the caller. */
        while (isServerBusy) {
            // The same request and response objects are sent again on each pass while the server
            // answers 10004.
            this.executeSearchUtilCommand(request, response);

            // A response without return_code reads as 0 and counts as success.
            int return_code = response.getIntValue("return_code", 0);
            if (return_code == 0) {
                break;

            } else if (return_code == 10004) {
                if (this.searchLog.isDebugEnabled()) {
                    this.searchLog.debug("ERROR_INDEX_UNKNOWN_COMMAND return while executing searchUtil.executeCommand :: "
                            + return_code + " " + response.getStringValue("return_detail"));
                }
                //Log and forever loop if under this error
            } else if (return_code == -1) {
              //throw exception now, don't retry
              throw new CSException(-1, "RPCConstants.ERROR_INDEX_UNKNOWN");
            } else {
                //break out for every other error and let the code continue the stack.
                throw new CSException(return_code, response.getStringValue("return_detail"));
            }

        }
        XMLParseTree dataSet = response.getData();

        // This call retrieves the values of the branch_index_status element
        // within this data set.
        Enumeration indexStatusEnum = dataSet.getValue("branch_index_status_list").getValues(
                "branch_index_status");

        if (indexStatusEnum != null && indexStatusEnum.hasMoreElements()) {
            XMLParseTree statusNode = (XMLParseTree) indexStatusEnum.nextElement();
            // A node without a status attribute is treated as status "10".
            String status = statusNode.getStringValue("status", "10");

            try {
                // Only the first space-separated token is parsed, so "3 indexing" gives 3. A token
                // that is not a number gives 10.
                indexStatus = Integer.parseInt(status.split(" ")[0]);
            } catch (NumberFormatException e) {
                this.searchLog.error("Unable to parse status code from index status: " + status);
                indexStatus = 10;
            }
            return indexStatus;

        }
        //default value;
        return -1;
    }

    public String[] getIndexedBranches(CSContext csContext) throws CSException {
        XMLDataGram request = new XMLDataGram("is_list_indexed_branches");
        
        XMLDataGram response = new XMLDataGram();
        
        this.executeSearchUtilCommand(request, response);

        List indexedBranchesArrayList = new ArrayList();
        String[] indexedBranches = null;

        int return_code = response.getIntValue("return_code", 0);
        
        if (return_code == 0) {

            XMLParseTree dataSet = response.getData();

            // This call retrieves the values of the vpath
            // elements within this data set.
            Enumeration indexedBranchesEnum = dataSet
                    .getValues("vpath");
            if (this.searchLog.isDebugEnabled()) {
                this.searchLog.debug("indexedBranches :: "
                        + indexedBranchesEnum);
            }

            // With no vpath elements, null is returned rather than an empty array.
            if (indexedBranchesEnum == null)
                return indexedBranches;

            while (indexedBranchesEnum.hasMoreElements()) {
                XMLParseTree indexedBranch = (XMLParseTree) indexedBranchesEnum
                        .nextElement();
                // getBuffer gives the text held by each vpath element.
                indexedBranchesArrayList.add(indexedBranch.getBuffer());
            }

            indexedBranches = new String[indexedBranchesArrayList.size()];

            indexedBranchesArrayList.toArray(indexedBranches);

            return indexedBranches;

        } else if (return_code == -1) {
            //throw exception now, don't retry
            throw new CSException(-1, "ERROR_INDEX_UNKNOWN");
        } else {
            //break out for every other error and let the code continue the stack.
            throw new CSException(return_code, response.getStringValue("return_detail"));
        }        

    }

    /**
     * Lists every attribute LSCS reports for the session, mapping each LSCS type to a numeric data
     * type code.
     */
    public CSIndexedAttributeData[] getIndexedExtendedAttributes(CSContext csContext) throws CSException {
        // set context for getting attr infos
    	lscsClient.setSessionString(csContext.getSessionString());
    	// no area context: the attributes of the whole index, not of the last search's areas
    	lscsClient.setContextString("");
    	
    	// get attributes infos
    	Map<String,LSCSAttributeInfo> attrsInfoMap = lscsClient.getAttributeInfoMap();   	
    	
    	// convert to ret list of CSIndexAttribData
    	List<CSIndexedAttributeData> attrDataList = new ArrayList<CSIndexedAttributeData>();
    	
    	for (LSCSAttributeInfo attrInfo : attrsInfoMap.values()) {
    		int attrDataType = -1;
    		// Mapping: STRING and TEXT give 4, INTEGER and NUMERIC give 1, FLOAT gives 3, DATE
    		// gives 5, LONG gives 2 and BOOLEAN gives 6. Any other type keeps -1.
    		// getIndexedTemplatingAttributes repeats this mapping, and the two must stay in step.
    		switch (attrInfo.getType()) {
    		case STRING:
    		case TEXT:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_STRING;
    			break;
    		case INTEGER:
    		case NUMERIC:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_INT;
    			break;
    		case FLOAT:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_FLOAT;
    			break;
    		case DATE:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_DATE;
    			break;
    		case LONG:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_LONG;
    			break;
    		case BOOLEAN:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_BOOLEAN;
    			break;
    		}
    		
    		attrDataList.add(new CSIndexedAttributeData(
    				attrInfo.getName(),
    				attrDataType,
    				attrInfo.getTemplateType()));
    	}
    	
    	return attrDataList.toArray(new CSIndexedAttributeData[0]);
    }
    
    /**
     * Same as getIndexedExtendedAttributes, but limited to TA attributes whose template type is
     * one of templateTypes. A null templateTypes throws NullPointerException in Arrays.asList, and
     * an empty array returns an empty result.
     */
    public CSIndexedAttributeData[] getIndexedTemplatingAttributes(
    		CSContext csContext, String[] templateTypes) 
    	throws CSException 
    {
        // set context for getting attr infos
    	lscsClient.setSessionString(csContext.getSessionString());
    	// no area context: the attributes of the whole index, not of the last search's areas
    	lscsClient.setContextString("");
    	
    	// get attributes infos
    	Map<String,LSCSAttributeInfo> attrsInfoMap = lscsClient.getAttributeInfoMap(LSCSAttributeInfo.AttributeInfoType.TA, null);   	
    	
    	// convert to ret list of CSIndexAttribData
    	List<CSIndexedAttributeData> attrDataList = new ArrayList<CSIndexedAttributeData>();
    	
    	// convert to hash set to speed up
    	Set<String> templateTypeSet = new HashSet<String>(Arrays.asList(templateTypes));
    		
    	for (LSCSAttributeInfo attrInfo : attrsInfoMap.values()) {
    		if (!templateTypeSet.contains(attrInfo.getTemplateType())) {
    			continue;
    		}
    		
    		int attrDataType = -1;
    		switch (attrInfo.getType()) {
    		case STRING:
    		case TEXT:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_STRING;
    			break;
    		case INTEGER:
    		case NUMERIC:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_INT;
    			break;
    		case FLOAT:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_FLOAT;
    			break;
    		case DATE:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_DATE;
    			break;
    		case LONG:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_LONG;
    			break;
    		case BOOLEAN:
    			attrDataType = CSIndexedAttributeData.DATA_TYPE_BOOLEAN;
    			break;
    		}
    		
    		attrDataList.add(new CSIndexedAttributeData(
    				attrInfo.getName(),
    				attrDataType,
    				attrInfo.getTemplateType()));
    	}
    	
    	return attrDataList.toArray(new CSIndexedAttributeData[0]);
    }
    
    /**
     * Checks that branchVPath resolves, then searches only the given areas. A blank query or no
     * areas returns null instead of throwing.
     */
    public CSSearchResultData search(CSContext csContext, String branchVPath,
            String[] rgAreaVPaths, String query, int pageSize)
            throws CSException {
        // record the time taken for the query execution.
        long searchStartTime = System.currentTimeMillis();

        if (this.searchLog.isDebugEnabled()) {
            this.searchLog.debug("search");
            this.searchLog.debug("branchVPath :: " + branchVPath);
            this.searchLog.debug("limitToAreas length :: "
                    + (rgAreaVPaths == null ? 0
                            : rgAreaVPaths.length));
            this.searchLog.debug("query :: " + query);
            this.searchLog.debug("pageSize :: " + pageSize);
        }

        CSSearchResultData ret = null;

        //first check if the object for the vpath passed in exists..
        sci_locator_s l = new sci_locator_s();
        intScalar version = new intScalar();
        intScalar type = new intScalar();
        sci_hopi_s csHopiContext = null;
        
        CSSession session = null; 
        
        try {
            // get the session
            session = CSSessionCache.getInstance().getSession(csContext);
            csHopiContext = session.getHopiContext();

            Sci.ServerLocateObjectWithVersionPath(csHopiContext, session.getSciSession(), branchVPath, null, null, l, version, type);

        } catch (HopiException e) {
        	csHopiContext.context.dispose();
        	ExceptionHandler.handleException(e, csContext.getLocale());
        } catch (Exception e) {
            ExceptionHandler.handleGenericException(e);
        } finally {
        	//to avoid loading a second session to make a branchName valid check, 
        	//we use session cache.
            //we piggy back on that session that we are loading.
            CSSessionCache.getInstance().releaseSession(session);
        }

        // parameter validation
        if (pageSize <= 0) {
            // searchAreas reports the same condition with code -1.
            throw new CSException(20015,
                    "Incorrect search page size: " + pageSize);
        }
        
        if (query == null || query.trim().length() <= 0) {
            // empty/null query is presently treated as an error return null;
        	return ret;
        }

        if (rgAreaVPaths == null || rgAreaVPaths.length == 0) {
            // Presently treat no area to search as an error, return null
            return ret;
        }

        // execLSCSQuery sets the session and context strings again before querying. The ones set
        // here are what the client holds while translate runs.
        try {
            // set contexts, we need to merge area paths into query context
            lscsClient.setContextString(csContext.getSessionString());
            // set the area vpaths contexts
            lscsClient.setContextString(buildContextFromVPaths(rgAreaVPaths));
            
            // translate
            LSCSQueryContent qc = translator.translate(query, false, lscsClient);
            
            // The query sent to LSCS, and later kept in the cache, has the form
            // "lscsText=<text>&lscsField=<field text>", both parts URL-encoded as UTF-8. For
            // example, the text "a b" with empty field text gives "lscsText=a+b&lscsField=".
            searchLog.debug("Field Text:"+qc.getFieldText());
            searchLog.debug("Text: "+qc.getText());
    		
        	// do query
        	ret = execLSCSQuery(csContext, rgAreaVPaths,
        			"lscsText=" + URLEncoder.encode(qc.getText(),"UTF-8")
        			+ "&lscsField=" + URLEncoder.encode(qc.getFieldText(),"UTF-8"), 0, pageSize);
            
        	// log ret
            long processingStart = System.currentTimeMillis();
            
            if (searchLog.isDebugEnabled()) {
                    searchLog.debug("Records array length: " + ret.getRecords().length);
                    searchLog.debug("total results: " + ret.getTotalResults());
                    searchLog.debug("### searchAreas(): result processing end time: " + processingStart);
                    searchLog.debug("### searchAreas(): CS search query took " + 
                            (processingStart - searchStartTime) +
                            " to complete before returning results.");
            }
            
            return ret;            
        } catch (MalformedQueryException e) {
            searchLog.error("Invalid query, unable to parse", e);
            throw new CSException(20001, "Unable to parse input query");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            searchLog.error("Unable to encode lscs query", e);
            throw new CSException(20000, "Unable to encode lscs query");
        }           
    }

    /**
     * Same as search, but without resolving a branch first.
     */
    public CSSearchResultData searchAreas(CSContext csContext, String[] rgAreaVPaths, 
            String query, int pageSize) throws CSException  {

        // record the time taken for the query execution.
        long searchStartTime = System.currentTimeMillis();

        if (this.searchLog.isDebugEnabled()) {
            this.searchLog.debug("searchAreas");
            this.searchLog.debug("limitToAreas length :: "
                    + (rgAreaVPaths == null ? 0
                            : rgAreaVPaths.length));
            this.searchLog.debug("query :: " + query);
            this.searchLog.debug("pageSize :: " + pageSize);
            this.searchLog.debug("### searchAreas(): start time " + searchStartTime);
        }

        CSSearchResultData ret = null;

        long numberResults = 1000000L;
        
        if (pageSize <= 0) {
            // search reports the same condition with code 20015.
            throw new CSException(-1, "Incorrect search page size: " + pageSize);
        }

        if (query == null || query.trim().length() == 0) {
            //empty/null query is presently treated as an error 
            return ret;
        }

        if (rgAreaVPaths == null || rgAreaVPaths.length == 0) {
            // Presently treat no area to search as an error, return null
            return ret;
        }

        try {
            // set contexts, we need to merge area paths into query context
            lscsClient.setContextString(csContext.getSessionString());
            // set the area vpaths contexts
            lscsClient.setContextString(buildContextFromVPaths(rgAreaVPaths));
            
            // translate
            LSCSQueryContent qc = translator.translate(query, false, lscsClient);
            
            searchLog.debug("Field Text:"+qc.getFieldText());
            searchLog.debug("Text: "+qc.getText());
    		
        	// do query
        	ret = execLSCSQuery(csContext, rgAreaVPaths,
        			"lscsText=" + URLEncoder.encode(qc.getText(),"UTF-8")
        			+ "&lscsField=" + URLEncoder.encode(qc.getFieldText(),"UTF-8"), 0, pageSize);
            
        	// log ret
            long processingStart = System.currentTimeMillis();
            
            if (searchLog.isDebugEnabled()) {
                    searchLog.debug("Records array length: " + ret.getRecords().length);
                    searchLog.debug("total results: " + ret.getTotalResults());
                    searchLog.debug("### searchAreas(): result processing end time: " + processingStart);
                    searchLog.debug("### searchAreas(): CS search query took " + 
                            (processingStart - searchStartTime) +
                            " to complete before returning results.");
            }
            
            return ret;            
        } catch (MalformedQueryException e) {
            searchLog.error("Invalid query, unable to parse", e);
            throw new CSException(20001, "Unable to parse input query");
        } catch (UnsupportedEncodingException e) {
            searchLog.error("Unable to encode lscs query", e);
            throw new CSException(20000, "Unable to encode lscs query");
        }
    }
    
    /**
     * Runs an encoded LSCS query over the given areas, caches it under a new 8-character id and
     * wraps the hits as records with a fixed score of 1.0. The total size is cast to int, so a
     * total above 2,147,483,647 does not keep its value.
     */
    private CSSearchResultData execLSCSQuery(CSContext csContext, 
    		String[] rgAreaVPaths, String query, int offset, int pageSize) 
    	throws CSException {
    	// set session string
    	lscsClient.setSessionString(csContext.getSessionString());
		// build contexts from area vpaths
    	String context = buildContextFromVPaths(rgAreaVPaths);
    	lscsClient.setContextString(context);
    	LSCSIterator searchResults = lscsClient.getDocuments(query, offset, pageSize);
    	List<CSSearchRecordData> resultRecords = new ArrayList<CSSearchRecordData>();
    	while (searchResults.hasNext()) {
    		Document doc = (Document)searchResults.next();
    		// The record path joins the document's context path and its path with "/". For
    		// example, context "x" and path "y/z.html" give "x/y/z.html".
    		resultRecords.add(new CSSearchRecordData(doc.getContextPath() + "/" + doc.getPath(), 1.0f));
    	}
    	
    	// save bare minimum attribute of the query
        String queryId = generateString(8);
        // The stored query is the already-encoded string built by the caller, so
        // searchWithSearchId replays it without translating again. searchWithSearchId also runs
        // through here, so each page fetched adds another entry under a new id.
        addQueryToCache(csContext, query, queryId, rgAreaVPaths);
        
    	// create ret objects with proper data
    	return new CSSearchResultData(queryId, offset, resultRecords.toArray(new CSSearchRecordData[0]), (int)searchResults.getTotalSize());   	
    }

    /**
     * function to generate a random alphanumeric string
     * @param numChars
     * @return
     */
    private static final String generateString(final int numChars) {
        // Eight characters from a 36-character alphabet give 36^8, about 2.8 trillion, possible
        // ids.
        StringBuffer buffer = new StringBuffer(numChars);
        Random rand = new Random(System.currentTimeMillis());
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < numChars; ++i) {
            buffer.append(chars.charAt(rand.nextInt(chars.length())));
        }
        return buffer.toString();
    }
    /**
     * Adds a query to the per-user cache of query objects.
     * The cache has no expiration.
     *  
     * @param csContext - Server Context.
     * @param query - Query that was performed.
     * @param qId - Id under which the query is stored.
     * @param limitToAreas - Vpaths of the areas which were searched.
     */
    private void addQueryToCache(CSContext csContext, String query, String qId, String[] limitToAreas) {
        // Reading and updating the per-user list both happen inside this lock. All sessions of one
        // user share a single list.
        synchronized (this.cachedQueryInfos) {
            //store query in the cache
            String userName = 
                CSSessionCache.getInstance().getUserForSession(csContext.getSessionString());
            List<QueryInfo> queries = cachedQueryInfos.get(userName);
            if (queries == null) {
                queries = new ArrayList<QueryInfo>();
            }
            queries.add(new QueryInfo(qId, query, limitToAreas));
            cachedQueryInfos.put(userName, queries);
        } //end sync    
    }
    
    /**
     * This will examine the cache for a particular querySession and
     * return the QueryInfo object if found or null if not found.
     */
    protected QueryInfo lookupFromCache(CSContext csContext, final String searchId) {
        // The lookup is scoped to the calling user, so an id produced by another user's search is
        // not found.
        synchronized (this.cachedQueryInfos) {
            String userName = 
                CSSessionCache.getInstance().getUserForSession(csContext.getSessionString());

            List<QueryInfo> queries = cachedQueryInfos.get(userName);
            
            if (queries != null) {

                //loop through to see if we have it
                for (QueryInfo q : queries) {
                    // Ids are compared exactly. If a user holds two entries with the same id, the
                    // oldest one is returned.
                    if (q.getqId().equals(searchId)) {
                        return q;
                    }
                }
            }
            
            return null;
        } //end sync
    }

    public CSSearchResultData searchBranch(CSContext csContext, String branchVPath, 
            int areaMode, String query, int pageSize) throws CSException {

        // Get the limitToAreas List
        if (this.searchLog.isDebugEnabled()) {
            this.searchLog.debug("searchBranch");
            this.searchLog.debug("branchVPath :: " + branchVPath);
        }

        CSSearchResultData ret = null;

        //validate search parameters
        if (pageSize <= 0) {
            // pageSize is checked before any branch walking, and a blank query returns null before
            // it too.
            throw new CSException(0, "sci_EINVAL");
        }

        if (query == null || query.trim().length() == 0) {
            //empty/null query is presently treated as an error 
            return ret;
        }
        String[] limitToAreas = null;
        // Mode 2 takes workareas, editions and staging of this branch only. Mode 1 takes the
        // staging areas of this branch and all its sub-branches. Mode 0 takes every area of this
        // branch and all its sub-branches. Any other mode is rejected.
        if (areaMode == 2) {
            limitToAreas = getBranchAreas(csContext, branchVPath, false, false);
        } else if (areaMode == 1) {
            limitToAreas = getBranchAreas(csContext, branchVPath, true, true);
        } else if (areaMode == 0) {
            limitToAreas = getBranchAreas(csContext, branchVPath, true, false);
        } else {
            throw new CSException(0, "sci_EINVAL");
        }
        // search resolves branchVPath again before running the query.
        ret = search(csContext , branchVPath, limitToAreas, query, pageSize);
        return ret;
    }


    /**
     * Reruns a cached query by id for the calling user. A missing or blank id, a negative offset
     * or a page size below 1 is rejected with 20015, and an unknown id with 20002.
     */
    public CSSearchResultData searchWithSearchId(CSContext csContext, String searchId,
            int offset, int pageSize) throws CSException {

    	long start = System.currentTimeMillis();
    	
        if (this.searchLog.isDebugEnabled()) {
            this.searchLog.debug("searchWithSearchId");
            this.searchLog.debug("searchId :: " + searchId);
            this.searchLog.debug("offset :: " + offset);
            this.searchLog.debug("pageSize :: " + pageSize);
            this.searchLog.debug("### searchWithSearchId(): start time " + start);
        }

        //validate parameters
        if ((searchId == null) || (searchId.trim().length() == 0)
                || (offset < 0) || (pageSize <= 0)) {
            throw new CSException(20015,
                    "One or more invalid search input param: "
                                    + "searchId: " + searchId + "\n or offset: "
                                    + offset + " or page size: " + pageSize);
        }


        QueryInfo q = lookupFromCache(csContext, searchId);
        
        if (q == null) {
            this.searchLog.error("Cannot find query with Id: " + searchId);
            throw new CSException(20002,
                    "Unable to encode lscs query");
        }
        
        // execute query with page params
        CSSearchResultData ret = execLSCSQuery(csContext, q.getLimitToAreas(), q.getQuery(), offset, pageSize);
        
        long middle_mark = System.currentTimeMillis();
        
        long end = System.currentTimeMillis();
        //just for debugging/logging purposes.
        if (this.searchLog.isDebugEnabled()) {
        	this.searchLog.debug("Records array length : " 
                        + ret.getRecords().length);
            this.searchLog.debug("### searchWithSearchId(): result processing end time: " + end);
            this.searchLog.debug("### searchWithSearchId(): CS search query took " + 
                    (end - middle_mark) + " ms to process returned search results and fill in empty records");
            this.searchLog.debug("### searchAreas(): CS search query took " + 
                           (end - start) + " ms to complete before returning results.");
        }

        return ret;
    }


    /**
     * Collects the vpaths of the areas of a branch: its workareas and
     * editions (unless only staging is wanted), its staging area and,
     * optionally, the areas of its sub branches.
     * 
     * @param csContext
     * @param branchVpath
     * @param recurseSubBranches
     * @param onlyStaging
     * @return
     * @throws CSException
     */
    private String[] getBranchAreas(CSContext csContext, String branchVpath,
            boolean recurseSubBranches, boolean onlyStaging) throws CSException {
        if (this.searchLog.isDebugEnabled()) {
            this.searchLog.debug("getBranchAreas");
            this.searchLog.debug("branchVPath :: " + branchVpath);
            this.searchLog.debug("recurse :: " + recurseSubBranches);
            this.searchLog.debug("onlyStaging :: " + onlyStaging);
        }

        String[] areas = null;

        CSBranch branch = new CSBranch(branchVpath);

        sci_hopi_s csHopiContext = null;
        sci_session_s pSciSession = null;

        // Order of the result: workareas, then editions, then this branch's staging area, then
        // each sub-branch's list depth first. Duplicates are not removed.
        List areasArrayList = new ArrayList();
        
        CSSession session = null;
        
        try {
            // get the session out of the session cache
            session = CSSessionCache.getInstance().getSession(csContext);
            csHopiContext = session.getHopiContext();
            
            // get the sci session out of the session
            pSciSession = session.getSciSession();

            //determine workAreas
            if (!onlyStaging) {
                CSWorkareaData[] workareas = branch.getWorkareas(csHopiContext, pSciSession, csContext);

                for (int i = 0; i < workareas.length; i++) {
                    areasArrayList.add(workareas[i].getVpath());
                }

                CSEditionData[] editions = branch.getEditions(true, true, -1, csHopiContext, pSciSession, csContext);

                for (int i = 0; i < editions.length; i++) {
                    areasArrayList.add(editions[i].getVpath());
                }

            }
        } catch (Exception e) {
        	this.searchLog.error("Error in getBranchAreas -- ");
        	e.printStackTrace();
            ExceptionHandler.handleGenericException(e);
        } finally {
        	//to avoid loading a second session to make a branchName valid check, 
        	//we use session cache.
            //we piggy back on that session that we are loading.
            CSSessionCache.getInstance().releaseSession(session);
        }

        //Always add the staging area of the originating branch.
        CSPath branchSagingViewVPath = new CSPath(branchVpath, csContext.getLocale());
        branchSagingViewVPath.setAreaType(2);
        areasArrayList.add(branchSagingViewVPath.getPathStr(1));
        
        //Also add the areas of child branches recursively.
        if (recurseSubBranches) {
            // Each recursive call acquires and releases its own session, and recursion depth
            // follows branch nesting depth.
            CSBranchData[] allChildBranches = branch.getSubBranches(csHopiContext, pSciSession, csContext);
            
            for (int i = 0; i < allChildBranches.length; i++) {
            	// onlyStaging is passed down unchanged, so in staging-only mode each sub-branch
            	// contributes just its staging path.
            	List childBranchAreas = Arrays.asList(getBranchAreas(csContext, allChildBranches[i].getVpath(), recurseSubBranches, onlyStaging));
            	if (searchLog.isDebugEnabled()) {
            		searchLog.debug("Appending the children (Size:"+ childBranchAreas.size() +") to parent (Size: " + areasArrayList.size() + ") ... ");
            	}
            	areasArrayList.addAll(childBranchAreas);
            }
        }
        
        areas = new String[areasArrayList.size()];

        areasArrayList.toArray(areas);

        if (this.searchLog.isDebugEnabled()) {
            this.searchLog.debug("areas length :: " + areas.length);
        }

        return areas;
    }

    /**
     * Returns 1 when the configured search host is this machine and 2 when it is remote. It
     * returns 0 if the status call fails with an IOException while the host is local and no Search
     * product is found locally.
     */
    public int isSearchServerInstalled(CSContext csContext) throws CSException {
        if (this.searchLog.isDebugEnabled()) {
            this.searchLog.debug("isSearchServerInstalled");
        }
        
        //Get details of search installed on the local system
        CSInstallationData searchInstalledOnLocal = null;

        try {
            searchInstalledOnLocal = new CommonServiceSciImpl().getProduct("Search");
        
            // fall back to the lower-case product id
            if (searchInstalledOnLocal == null) {
                searchInstalledOnLocal = new CommonServiceSciImpl().getProduct("search");
                if (searchInstalledOnLocal == null) {
    	            this.searchLog.info("Search Server is not installed locally.");
    	            this.searchLog.info("Check if Search Server is installed remotely.");            	
                }
            }
        } catch (CSException ignored) {
        	this.searchLog.debug("SearchServiceSciImpl::isSearchServerInstalled: " +
        			             "Search Server is not installed locally");
        }
        
        String localHostName = null;
        try {
             // If the lookup fails, localHostName stays null and only the literal "localhost"
             // counts as local.
             localHostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ignored) {} 

        boolean isSearchServerLocallyInstalled = false;
        boolean isServerSet = false;
        int retCode = 0;
        XmlRpcIndexAPI idxApi = new XmlRpcIndexAPI(this.searchHost,
                this.searchPort);
        if (idxApi == null) {
            return retCode;
        } else {
            try {
            
                // The comparison is case-sensitive, so "LOCALHOST" counts as remote.
                isSearchServerLocallyInstalled = searchHost.equals(localHostName) || searchHost.equals("localhost");
            
                retCode++;

                if (!isSearchServerLocallyInstalled) {
                    retCode++;    
                }
                
                // Success only logs the status. retCode is already settled above.
                String retValue = idxApi.getStatus();

                if (this.searchLog.isDebugEnabled()) {
                    this.searchLog.debug("return value ::" + retValue);
                }
            } catch (IOException e) { 
            	// For any other IOException, retCode keeps its 1 or 2 even though the status call
            	// failed.
            	if (isSearchServerLocallyInstalled && searchInstalledOnLocal == null) {
            		return 0;
            	}
            } catch (IndexException ex) { 
                throw new CSException(0, "Server not found!!");
            } 
        }
        
        return retCode;
    }
    
    /**
     * Gets the lscs client.
     * 
     * @return the lscs client
     */
    private LSCSClient getLSCSClient() {
    	// The fixed host, port, context path and version keys are put after the pass-through
    	// entries, so they win on any clash.
    	Properties props = new Properties();
		// lscs server props
		for (Map.Entry<String,String> entry : lscsPropMap.entrySet()) {
			String value = entry.getValue();
			String key = entry.getKey();

			// Only the "lscs.server.props" part is cut, so a key "lscs.server.props.timeout"
			// becomes ".timeout", keeping its leading dot.
			props.put(key.substring("lscs.server.props".length()),value); 
		}
		// lscs host
		props.put(LSCS_HOST_KEY, lscsHost);
		props.put(LSCS_PORT_KEY, lscsPort);
        props.put(LSCS_CONTEXT_PATH_KEY, lscsContextPath);
        // lscs version
        props.put(LSCS_VERSION_KEY, lscsVersion);
        
    	return LscsClientFactory.getFactory().getLscsClient(null, props);		
	}
	  
    /**
     * Joins the vpaths with ",": {"/a", "/b"} gives "/a,/b". A null array gives null and an empty
     * one gives "".
     */
    private String buildContextFromVPaths(String[] vpaths) {
		if (vpaths == null) {
			return null;
		}
		
		StringBuilder context = new StringBuilder();
		int i = 0;
		for (String vpath : vpaths) {
			if (i++ != 0) {
				context.append(PARAM_CONTEXT_DELIMETER);
			}
			context.append(vpath);
		}
		
		return context.toString();
    }
    
    // Holds one QueryTranslator per thread
    protected static class TranslatorThreadLocal extends ThreadLocal {
		@Override
		public Object initialValue() {
			// Called once per thread on its first get, so each thread holds its own
			// QueryTranslator.
			try {
				return new QueryTranslator();
			} catch (Exception e) {
				throw new RuntimeException("Error getting QueryTranslator", e);
			}
		}
		
		public LSCSQueryContent translate(String query, boolean caseInsensitive,
                LSCSClient lscsClient) throws MalformedQueryException {
			
			// Both callers pass caseInsensitive as false.
			QueryTranslator translator = (QueryTranslator)get();
			
			LSCSQueryContent qc = translator.translate(query, caseInsensitive, lscsClient);
			if (qc == null) {
				// translate gives null for a query it cannot build, e.g. an absolute path wildcard.
				throw new MalformedQueryException("No query can be built from: " + query);
			}
			return qc;
		}
    }
}
