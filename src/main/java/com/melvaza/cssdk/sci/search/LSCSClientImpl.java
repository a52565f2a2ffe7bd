package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.search.LSCSAttributeInfo.AttributeInfoType;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The session and context string live in the Context. The project and document attributes are held
 * only in this object.
 */
@Deprecated
final class LSCSClientImpl implements LSCSClient {
    /** The context for this LSCSClient instance.  */
    private Context context;
    
    /** The project name (context) for this LSCSClient instance.  */
    private String mProject = "";

    /** List of all the attributes with values that are associated with a
     *	document some of which will have to exist for a given project whereas
     *  some attributes will be associated with a document no matter which 
     *  project it is created or viewed in. 
     */
    private Map<String,String> mDocumentAttributes = new HashMap<String,String>();
    
    protected static final Log LOGGER = LogFactory.getLog(LSCSClientImpl.class);

    
    /**
     * Constructor for LSCSClientImpl which required properties.
     * It is done this way in order to reuse the properties in order to 
     * create LSCSClient(s) using multiple connections (different sessions)
     * @param properties
     */
    public LSCSClientImpl(Properties properties) {
    	// Each client builds its own Context, so several clients made from the same properties can
    	// carry different sessions.
    	context = new Context(properties);
    }
    
    @Override
	public Context getContext() {
		return context;
	}

	/* (non-Javadoc)
     * @see com.melvaza.cssdk.sci.search.LSCSClient#getSessionString()
     */
    @Override
	public String getSessionString() {
        return context.getSessionString();
    }
   
    /* (non-Javadoc)
     * @see com.melvaza.cssdk.sci.search.LSCSClient#setSessionString(java.lang.String)
     */
    @Override
	public void setSessionString(String sessionString) {
    	context.setSessionString(sessionString);
    }

    /**
     * Add an attribute to this LSCSClient with a name and value.
     * This is useful to add attributes to documents as they are being created.
     * 
     * @param attributeName
     * @param attributeValue
     */
    public void addDocumentAttribute(String attributeName, String attributeValue) {
        mDocumentAttributes.put(attributeName, attributeValue);
    }
    
    /**
     * Returns the attribute value for the attribute name passed in.
     *  
     * @param attributeName
     * @return
     */
    public String getDocumentAttribute(String attributeName) {
        return mDocumentAttributes.get(attributeName);
    }
    
    public Map<String,String> getAllDocumentAttributes() {
        // This returns the live map, so changes made by the caller change this client's document
        // attributes.
        return mDocumentAttributes;
    }
    
    /* (non-Javadoc)
	 * @see com.melvaza.cssdk.sci.search.LSCSClient#setProject(java.lang.String)
	 */
    @Override
	public void setProject(String project)
            throws CSException {
        // Only stored and returned by getProject. It does not change the context string used for
        // requests.
        mProject = project;
    }

    /* (non-Javadoc)
	 * @see com.melvaza.cssdk.sci.search.LSCSClient#getProject()
	 */
    @Override
	public String getProject() {
        return mProject;
    }
    
    /**
     * Sets the context for the LSCSClient. The
     * context of a client can be set for either the project or folder.
     * If the contextString is not null, then the context will be set within
     * LSCS. If context string is null, then no context is set and will
     * search against all projects for this application.
     * 
     * @throws CSException
     */
    @Override
	public void setContextString(String contextString) throws CSException {
    	// A null or empty context string makes attribute lookups request all attributes.
    	context.setContextString(contextString);
    }
    
    @Override
	public String getContextString() {
    	return context.getContextString();
    }
    
    /**
     * Returns a String arrays of project names
     * @return String[]
     */
    @Override
	public String[] getAllProjects() throws CSException {
    	String uri = "projects";
    	return JSONExtractionUtils.extractProjectList(context, uri, this);
    }
    
   
    /**
     * Gets the attribute info map without attribute or template type.
     * @return Returns the file attributes.
     * @throws CSException
     */
    @Override
	public Map<String, LSCSAttributeInfo> getAttributeInfoMap() throws CSException {
    	// With both arguments null, the query carries only getAllAttrs, and only when no context
    	// string is set.
    	return getAttributeInfoMap(null, null);
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.sci.search.LSCSClient#getAttributeInfoMap(com.melvaza.cssdk.sci.search.LSCSAttributeInfo.AttributeInfoType, java.lang.String)
     */
    @Override
	public Map<String, LSCSAttributeInfo> getAttributeInfoMap(AttributeInfoType attributeType, String templateType) throws CSException {
    	return JSONExtractionUtils.extractAttributeInfo(context, this, attributeType, templateType);
    }

    /**
     * Returns an attribute of the attribute name passed in.
     * 
     * @param attributeName
     * @return
     * @throws CSException
     */
    @Override
	public LSCSAttributeInfo getAttributeInfo(String attributeName)
            throws CSException {
        // Every lookup fetches the whole attribute map from the server. An unknown name gives
        // null.
        return getAttributeInfoMap().get(attributeName);
    }
    
    /**
     * Gets the Date Format for this instance.
     * 
     * @throws CSException
     */
    @Override
	public String getAttributeDateFormat() throws CSException {
        String uri = "metadata-dateformat";
        String json = "";
		InputStream input = null;

		try {
			input = context.fetchURIAsStream(uri, this);
            // Decoded with the platform default charset, whereas the JSON extractors use UTF-8.
            json = IOUtils.toString(input);
            input.close();
		} catch (Exception e) {
			LOGGER.error("Error calling getAttributeDateFormat: " + e.getMessage());
			throw new CSException(e);
		} finally {
			if (input != null) {
				try{
					input.close();
				} catch (IOException e) {
					LOGGER.warn("Error close the input stream.");
				}
			}
		}		
    	// The raw response body is returned unparsed.
    	return json;
    }
        
    /**
     * Perform a query and return an iterator of documents.
     * @return
     * @throws CSException
     */
    @Override
	public LSCSIterator<Document> getDocuments(String query, int pageNumber, int pageSize) throws CSException {   
    	return new DocumentFacetIterator(context, query, null, pageNumber, pageSize, this);
    }
}
