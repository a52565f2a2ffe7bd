package com.melvaza.cssdk.search.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;
import com.melvaza.cssdk.search.CSSearchRecord;
import com.melvaza.cssdk.search.pvt.CSSearchRecordData;

/**
 * Wraps one search hit: the file's vpath and its relevance score.
 */
public class CSSearchRecordImpl implements CSSearchRecord
{
    private RuntimeContext context;
    private CSSearchRecordData data;
    
    
    /**
     * Create a new instance of the search record.
     */ 
    public CSSearchRecordImpl(RuntimeContext context, CSSearchRecordData data)
    {
        this.data = data;
        this.context = context;
    }
    
   /*
    *    Return the file object representing this result.
    */ 
    public CSFile getFile()
    {
        try
        {
        	// The file is fetched from the server on every call, not cached. Any CSException is
        	// swallowed and becomes null, so callers must handle a null file.
        	return FileSysUtils.makeFileObject(this.context, 
        			this.context.filesys.getFileBasicData(this.context.csContext, data.getFileVPath()));
        } catch (CSException e)
        {
            return null;
        } 
    }
    
   /*
    * Return the relevance of this match to the query.
    */
    public float getRelevance()
    {
        return data.getRelevance();
    }


	/**
	 * Return a string representation of the object
	 */
	public String toString()
	{
	    String ret = "CSSearchRecordImpl {\n";
		ret += "File : " + data.getFileVPath() +"\n";
		ret += "Relevance : " + data.getRelevance() +"\n";
		ret += "}\n";

		return ret;
	}
}
