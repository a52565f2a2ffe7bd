package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.search.LSCSAttributeInfo.AttributeInfoType;

import java.util.Map;

/**
 * Interface for anything that requires a client, originally, just LSCS requests
 * but now also CS requests.
 */
@Deprecated
public interface LSCSClient {

    /** Sets the session string for the connection on the client.  */
    void setSessionString(String sessionString);

    /** Gets the session string for the connection on the client.  */
    String getSessionString();
    
    /** Sets the project context for the LSCSClient to connect to a particular project.  */
    public void setProject(String project) throws CSException;
    
    /** Gets the project for the current context. */
    public String getProject();

	/**
	 * Sets the folder context for the LSCS Client to connect to a particular
	 * folder (or repository). If contextString is set to null, then no
	 * project/folder context is set.
	 * 
	 * @param contextString
	 *            either folder or repository context:
	 *            /cs/Folder1/Folder1-1/ or
	 *            //LiveSite%20Content%20Services/Libraries/Content%20Library
	 * @throws CSException
	 */
	public void setContextString(String contextString) throws CSException;

	/**
	 * Gets either the folder or repository context for the current client.
	 * @return either Folder or repository context
	 */
	public String getContextString();
    
    /** Gets the names of all projects.  */
    public String[] getAllProjects() throws CSException;
    
    /**
     * Gets the attribute info map
     * @return
     * @throws CSException
     */
    public Map<String, LSCSAttributeInfo> getAttributeInfoMap() throws CSException;
    
    /**
     * Gets the attribute based on the attribute type and template type. When no
     * parameters are specified, it is equivalent to {@link com.melvaza.cssdk.sci.search.LSCSClient#getAttributeInfoMap()}
     * 
     * @param attributeType
     * @param templateType
     * @return
     * @throws CSException
     */
    public Map<String, LSCSAttributeInfo> getAttributeInfoMap(AttributeInfoType attributeType, String templateType) throws CSException;

    /**
     * Returns an attribute of the attribute name passed in.
     * 
     * @param attributeName
     * @return
     * @throws CSException
     */
    public LSCSAttributeInfo getAttributeInfo(String attributeName) throws CSException;
    
    /**
     * Gets the Date Format for this instance.
     * 
     * @throws CSException
     */
    public String getAttributeDateFormat() throws CSException;
    
    /**
     * Runs the query and returns an iterator over matching documents, positioned by pageNumber and
     * sized by pageSize.
     */
    public LSCSIterator<Document> getDocuments(String query, int pageNumber, int pageSize) throws CSException;

    /**
     * Returns the Context used for this client's requests. Session and context-string changes made
     * through it are seen by the client.
     */
    public Context getContext();
}
