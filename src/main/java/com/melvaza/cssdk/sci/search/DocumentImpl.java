package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.common.CSException;

import java.io.InputStream;
import java.util.Map;

/**
 * A Document represents a result item created from a search request.
 *
 * Users of this Document class can get meta data, actual content, and
 * additional attribute values using this interface.
 */
@Deprecated
class DocumentImpl
    implements Document
{

    /**
     * Used to fetch the content; stays null with the id-only constructor.
     */
    private Context mContext;

    /** The LSCSClient passed on when fetching the document content. */
    private LSCSClient mClient;

    /** unique LSCS Document GUID  e.g TS GUID */
    private String mId;
    
    /** TeamSite Path */
    private String mPath;
    
    /** LSCS URI */
    private String mUri;

    /** LSCS Context URI */
    private String mLSCSContext;

    /** The document metadata */
    private Map<String, String> mMetadataMap;

    /**
     * Only the ID is set. The context, client, URI and metadata map stay null, so the attribute
     * and content methods need one of the other constructors.
     */
    public DocumentImpl(String id_)
    {
        mId = id_;
    }
    

    /**
     * The metadata map is stored as given, so later changes by the caller show through
     * getAttributeNames and getAttribute.
     */
    public DocumentImpl(Context context_, String id_, String path_, String uri_, Map<String, String> metadataMap_, LSCSClient client_)
    {
        mContext = context_;
        mClient = client_;        
        mId = id_;
        mPath = path_;
        mUri = uri_;
        mMetadataMap = metadataMap_;        
    }

    public DocumentImpl(Context context_, String id_, String path_, String uri_, String lscsContext_, Map<String, String> metadataMap_, LSCSClient client_)
    {
        this(context_, id_, path_, uri_, metadataMap_, client_);
        setLSCSContext(lscsContext_);
    }

    /**
     * Get document ID
     * 
     * @return String containing document ID.
     */
    public String getId()
    {
        return mId;
    }

    /**
     * Get path for document.
     * 
     * @return path string
     */
    public String getPath()
    {
        return mPath;
    }

    /**
     * Get URI for document.
     * 
     * @return URI
     */
    public String getURI()
    {
        return mUri;
    }

    /**
     * Set document's context path
     * 
     * @param lscsContext_ Set document Context
     */
    public void setLSCSContext(String lscsContext_)
    {
        mLSCSContext = lscsContext_;
    }

    /**
     * Get document's context path.
     * 
     * @return context path for document.
     */
    public String getLSCSContext()
    {
        return mLSCSContext;
    }

    /**
     * Get list of available attribute names.
     * 
     * @return array of attribute names.
     * @throws CSException on error.
     */
    public String[] getAttributeNames()
     throws CSException
    {
        return mMetadataMap.keySet().toArray(new String[0]);
    }

    /**
     * Get an attribute from this document
     * @param name_ The name of the attribute to fetch, e.g. subject
     * 
     * @return The atributes value, e.g. some descriptive text.
     * @throws CSException on error.
     */
    public String getAttribute(String name_)
     throws CSException
    {
        return mMetadataMap.get(name_);
    }

    /**
     * Return the actual content of the document as a stream.
     * 
     * @return stream containing document content.
     * @throws CSException on error.
     * @see InputStream
     */
    public InputStream getContentStream()
     throws CSException
    {
        // Fetches URI + "/context/" + context, e.g. "document/abc/context/ctx". A null context
        // yields "/context/null". fetchURIAsStream also adds the context and format parameters.
        return mContext.fetchURIAsStream(getURI() + "/context/" + getLSCSContext(),mClient);
    }

    /**
     * Return the URL for the actual content of the document.
     * 
     * @return URL for the document.
     * @throws CSException on error.
     */
    public String getContentURL()
     throws CSException
    {
       // The same path as getContentStream, appended to the URL base, without the context and
       // format query parameters that fetchURIAsStream adds.
       return  LscsHttpClient.getUrlBase() + getURI() + "/context/" + getLSCSContext();
    }

    /**
     * Get document's context path.
     * 
     * @return context path for document.
     */
    public String getContextPath()
    {
        // Returns the same field as getLSCSContext.
        return mLSCSContext;
    }

    /**
     * Describe the document's id, path, URI, context and metadata.
     * @return document description as string.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        try {
            result.append("id:" + getId());
            result.append("\npath:" + getPath());
            result.append("\nURI:" + getURI());
            result.append("\nlscs context:" + getLSCSContext());
            result.append("\nmetadata:");
            
            String[] names = getAttributeNames();
            for (int i = 0; i < names.length; i++) {
                result.append("\n   " + names[i] + "==>" + getAttribute(names[i]));
            }
            return result.toString();
        } catch (CSException e) {
            // If reading attributes fails, the whole description is replaced by this error text.
            return getClass().getName() + ":String conversion ERROR:";
        }
    }

    /**
     * @return the mClient
     */
    public LSCSClient getClient()
    {
        return mClient;
    }
}
