package com.melvaza.cssdk.sci.search;

import com.melvaza.cssdk.common.CSException;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A document result set with facets.
 *
 * Results are fetched from the backend server in batches; the iterator
 * fetches the next batch when the current one is exhausted.
 */
@Deprecated
final class DocumentFacetIterator extends LSCSIterator<Document>
{
    

    /** The context used to fetch the JSON results */
    private Context mContext;
    
    private LSCSClient mClient;
    
    /** The query to search for with the facet request */
    private String mQuery;
    
    /** document facet array */
    private String[] mFacetAttributes;

    /** starting offset into the result set */
    private int mStart;

    /** maximum number of results to return */
    private int mMax;
    
    /** MaxNumber of results to be fetch */
    private int mMaxResultsToFetch;

    /** The current index for fetching from the backend server */
    private int mCurBatchIndex = 0;
    
   
    /** The current index the user is searching */
    private int mCurIndex = 0;
    
    /**
     * Flag for if we have fetched the last batch from the current fetching
     * search
     */
    private boolean mIsLastBatch = false;

    /** The index the user wishes to stop searching at */
    private int mEndIndex = -1;

    /** The list of Document's returned in the search result set */
    private List<Document> mDocuments = new ArrayList<Document>();
    
    /** The list of facets in the search result set */
    private List<Facet> mFacets = new ArrayList<Facet>();
    
    /**
     * Requires start >= 0 and max >= -1, where -1 means no limit, and a positive batch size. The
     * first batch is fetched here, so request errors surface from the constructor.
     */
    public DocumentFacetIterator(Context context, String query, String[] facets, int start, int max, LSCSClient client)
    throws CSException
    {
        this.mContext = context;
        mClient = client;
        mQuery = query;
        mFacetAttributes = facets;
        mStart = start;
        mMax = max;      
        mMaxResultsToFetch = LscsHttpClient.getLscsMaxResultsToFetch();
        
        //Validate input
        if (!(mStart >= 0 && mMax >= -1 && mMaxResultsToFetch > 0))
        {
          throw new CSException(-1, "Invalid Input");   
        }
         
        // Starts one batch before start because fetchDocuments adds a batch size first. Start 20
        // with batch 50 gives -30, so the first request uses start=20.
        mCurBatchIndex = mStart - mMaxResultsToFetch;
        if (mMax >= 0)
        {
            // The end index is exclusive: start 20 with max 10 stops at 30.
            mEndIndex = mStart + mMax;
        }
        
        fetchDocuments();
    }

    /**
     * For facet search, this method fetches the batch of documents as per the starting offset
     * and facets requested.
     * 
     * @throws CSException if the request or the json parsing fails.
     */
    private void fetchDocuments()
    throws CSException
    {
        mCurBatchIndex += mMaxResultsToFetch;
        
        StringBuffer query = new StringBuffer();
        query.append("document/$?");
        query.append(mQuery);
        
        if (mFacetAttributes != null)
        {
            StringBuffer facets = new StringBuffer();
            for (int i=0; i<mFacetAttributes.length; i++)
            {
                // Facet names are joined by commas with no trailing comma: {"a","b"} gives "a,b".
                facets.append(mFacetAttributes[i] + (i == (mFacetAttributes.length - 1) ? "" : ","));
            }
            query.append("&"+"showFacet="+facets.toString());
        }
        
        // When max is smaller than one batch, only max results are requested.
        if (mMax != -1 && mMax < mMaxResultsToFetch)
        {
            query.append("&"+"start="+mCurBatchIndex+"&"+"max="+mMax);
        }
        else 
        {
            query.append("&"+"start="+mCurBatchIndex+"&"+"max="+mMaxResultsToFetch);
        }
        
        mTotalSize = JSONExtractionUtils.extractDocumentFacets(mContext, query.toString(), mDocuments, mFacets,mClient);
     
        
        // Lets see if we have fetched the last of the results
        if (mCurBatchIndex + mMaxResultsToFetch >= mTotalSize)
        {
            mIsLastBatch = true;
        }
        
        // Reset the current index because we just fetch the batch
        mCurIndex = 0;
    }

   
    /**
     * Check to see if there is any more results to return <br>
     * <br>
     * If the current batch of results is exhausted, the next batch is fetched
     * from the server.
     *
     * @return <code>boolean</code> that indicates if there are more results or not
     */
    public boolean hasNext()
    {
        // Quick check if we are already done, we could be searching for 0 results
        if (mMax == 0 || (mEndIndex >= 0 && mCurBatchIndex + mCurIndex >= mEndIndex) 
        		|| (mCurIndex == mTotalSize && mIsLastBatch) || mCurBatchIndex + mCurIndex >= mTotalSize )
        {
            return false;
        }
        
        // The current batch is used up, so the next one is fetched and the check is repeated. A
        // fetch failure becomes NoSuchElementException because hasNext cannot throw CSException.
        if (mCurIndex == mMaxResultsToFetch)
        {
            try
            {
                fetchDocuments();
            }
            catch(CSException e)
            {
                throw new NoSuchElementException();
            }
            return hasNext();
        }

        // Return if we have unfetched results
        return mCurBatchIndex - mStart + mCurIndex < mDocuments.size();
        
    }
   
    /**
     * Fetch the next <code>Document</code> in the result set
     *
     * @return <code>Document</code> in the result set or throws <code>NoSuchElementException</code>
     *   indicating that there are no more <code>Document</code>'s left
     */
    public Document next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }

        // The index is the offset from mStart. With start 20, the second batch at 70 and mCurIndex
        // 0, it is 50.
        return mDocuments.get(mCurBatchIndex - mStart + mCurIndex++);
    }
    
    /**
     * Get all the facets for the drill-down searching
     * 
     * @return array of facets; empty if no facets were returned.
     */
    public Facet[] getFacets()
    {
        return mFacets.toArray(new Facet[mFacets.size()]);
    }

}
