package com.melvaza.cssdk.search.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.search.pvt.CSSearchRecordData;
import com.melvaza.cssdk.search.pvt.CSSearchResultData;

/**
 * This is a batch iterator of the search results returned from a query.
 * The results are gotten in batches at a time and when they have been iterated 
 * through, the next set of results is obtained from the server.
 * 
 * Note that if there is an error when getting the next batch of 
 * results after the current batch is exhausted the next method returns
 * null.
 */
public class CSSearchIteratorImpl extends CSIterator
{
    private final RuntimeContext context;
    /**
     * offset is the position of records[0] within the whole result, so curIndex + offset is the
     * position of the next record to return.
     */
    String searchId = null;
	int curIndex = 0;
	int offset = 0;
	int curSize = 0;
	CSSearchRecordData[] records = null;
	int totalResults = 0;
    
    /**
     * The constructor is never called from a Client application.
     */
    CSSearchIteratorImpl(RuntimeContext context, CSSearchResultData result) throws CSException
    {
        this.context = context;
        searchId = result.getSearchId();
        records = result.getRecords();
        curIndex = 0;
        // This must run after records is assigned, because getNumFetchedRecords reads that field.
        curSize = getNumFetchedRecords();
        offset = 0;
        totalResults = result.getTotalResults();
    }
    

    /**
     * Returns the number of records obtained for this iterator.
     * Note that if an iteration is in progress, then this returns the
     * number of records obtained in the current batch.
     */
    public int getNumFetchedRecords()
    {
        return ((records == null) || (records.length == 0)) ? 0 : records.length;
    }
    
    /**
     * Returns the total number of [matching] records.
     * Note that the total number of records obtained by the client
     * may be less that this.
     */
    public long getTotalSize()
    {
        return totalResults;
    }
    
    /**
     * Returns true if there are more records obtained in this iteration.
     */
    public boolean hasNext()
    {
        // The end is reached once the position meets the server's total. For example, with 60
        // matches and batches of 25, the third batch starts at offset 50, and iteration stops at
        // curIndex 10.
        if ((curIndex + offset) >= getTotalSize())
            return false;
        else if ((records == null) || (getTotalSize() == 0) || (curIndex >= curSize))
        {
            try
            {
                // A failure while fetching the next batch is swallowed and reported as the end of
                // the iteration.
                getNextBatch();
            } catch (CSException e)
            {
                return false;
            }
        }
        
        // This also returns false when the server sends back an empty batch, even if the total
        // says more records exist.
        if ((records != null) && (getTotalSize() != 0) && (curIndex < curSize))
            return true;
        else
            return false;
    }
    
    /**
     * Returns the next object. Call this method for all 
     * objects returned from the iterator.
     */
    public Object next()
    {
        // This repeats the checks in hasNext, so next can be called without hasNext. It returns
        // null at the end or on a fetch failure, rather than throwing.
        if ((curIndex + offset) >= getTotalSize())
            return null;
        else if ((records == null) || (getTotalSize() == 0) || (curIndex >= curSize))
        {
            try
            {
                getNextBatch();
            } catch (CSException e)
            {
                return null;
            }
        }
        
        if ((records != null) && (getTotalSize() != 0) && (curIndex < curSize))
            return new CSSearchRecordImpl(this.context, records[curIndex++]);
        else
            return null;
    }
    
    /**
     * This method should call the server to get records
     */
    protected void getNextBatch() throws CSException
    {
        // The request starts past the batch just consumed, at the first record not yet returned.
        // The offset moves only once that batch has been read.
        int nextOffset = offset + curSize;
        
        //get search record data
        CSSearchResultData result = 
            context.search.searchWithSearchId(this.context.csContext, searchId, nextOffset, 25);
        
        if (result != null)
        {
            offset = nextOffset;
            records = result.getRecords();
    		curIndex = 0;
            curSize = getNumFetchedRecords();
        }
    }
}
