package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.common.CSException;

import java.io.InputStream;

/**
 * A Document represents a result item created from a search request.
 *
 * Users of this Document object can get meta data, actual content, and
 * additional attribute values using this interface.
 */
@Deprecated
interface Document
{

    /** 
     * Get document ID
     * @return String containing document ID.
     */
    public String getId();

    /** 
     * Get path for document.
     * 
     * @return path string
     */
    public String getPath();

    /** 
     * Get URI for document.
     * 
     * @return URI
     */
    public String getURI();

    /** 
     * Get document's context path.
     * 
     * @return context path for document.
     */
    public String getContextPath();

    /**
     * Get list of available attribute names.
     * 
     * @return array of attribute names.
     * @throws CSException on error.
     */
    public String[] getAttributeNames()
        throws CSException;

    /**
     * Get an attribute fro this document
     * @param name The name of the attribute to fetch, e.g. subject
     * 
     * @return The atributes value, e.g. some descriptive text.
     * @throws CSException on error.
     */
    public String getAttribute(String name)
        throws CSException;

    /**
     * Return the actual content of the document as a stream.
     * 
     * @return stream containing document content.
     * @throws CSException on error.
     * @see InputStream
     */
    public InputStream getContentStream()
        throws CSException;

    /**
     * Return the URL for the actual content of the document.
     * 
     * @return URL for the document.
     * @throws CSException on error.
     */
    public String getContentURL()
        throws CSException;

}
