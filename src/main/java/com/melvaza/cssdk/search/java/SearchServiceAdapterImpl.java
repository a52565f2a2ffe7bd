/*
 * Exposes search and index queries as one shared adapter whose work is done by a
 * SearchServiceSciImpl. The adapter is created lazily on the first call to instance(), and that
 * call also creates the SciImpl object. Each later call on the adapter passes its arguments to
 * that object and returns its result. The search variants differ only in the arguments they hand
 * on: a branch with area paths, areas alone, a branch with an area mode, or an earlier searchId
 * with an offset.
 */
package com.melvaza.cssdk.search.java;

import com.melvaza.cssdk.adapter.search.SearchServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.search.SearchServiceSciImpl;
import com.melvaza.cssdk.search.pvt.CSIndexedAttributeData;
import com.melvaza.cssdk.search.pvt.CSSearchResultData;

/**
 * The implementation of the search service adapter for Java. The bulk of the
 * common implementation lives in {@link SearchServiceSciImpl}.
 */
public class SearchServiceAdapterImpl implements SearchServiceAdapter
{
    /**
     * Static, and assigned only by the private constructor. It is null until instance() first
     * runs, and after that it is shared by every caller of the adapter.
     */
    private static SearchServiceSciImpl sci_Impl = null;

    private static SearchServiceAdapterImpl singleton = null;


    /**
     * Synchronized so that concurrent first calls create a single adapter and a single
     * SearchServiceSciImpl.
     */
    public static synchronized SearchServiceAdapterImpl instance()
    {
        if (singleton == null)
            singleton = new SearchServiceAdapterImpl();

        return singleton;
    }

    private SearchServiceAdapterImpl()
    {
        sci_Impl = new SearchServiceSciImpl();
    }


    /**
     * Every method forwards its arguments unchanged to sci_Impl and returns the result.
     * CSException passes straight through, and values such as pageSize and areaMode are not
     * checked here.
     */
    public int getIndexStatus(CSContext context, String branchVPath) throws CSException
    {
        return sci_Impl.getIndexStatus(context, branchVPath);
    }

    public String[] getIndexedBranches(CSContext context) throws CSException
    {
        return sci_Impl.getIndexedBranches(context);
    }

    public CSIndexedAttributeData[] getIndexedExtendedAttributes(CSContext context) throws CSException
    {
        return sci_Impl.getIndexedExtendedAttributes(context);
    }

    public CSIndexedAttributeData[] getIndexedTemplatingAttributes(CSContext context, String[] templateTypes) throws CSException
    {
        return sci_Impl.getIndexedTemplatingAttributes(context, templateTypes);
    }

    public int isSearchServerInstalled(CSContext context) throws CSException
    {
        return sci_Impl.isSearchServerInstalled(context);
    }

    public CSSearchResultData search(CSContext context, String branchVPath, String[] areaVPaths, String query, int pageSize) throws CSException
    {
        return sci_Impl.search(context, branchVPath, areaVPaths, query, pageSize);
    }

    public CSSearchResultData searchAreas(CSContext context, String[] areaVPaths, String query, int pageSize) throws CSException
    {
        return sci_Impl.searchAreas(context, areaVPaths, query, pageSize);
    }

    public CSSearchResultData searchBranch(CSContext context, String branchVPath, int areaMode, String query, int pageSize) throws CSException
    {
        return sci_Impl.searchBranch(context, branchVPath, areaMode, query, pageSize);
    }

    /**
     * Takes a searchId in place of a branch, area list and query, and forwards offset and pageSize
     * with it. How a searchId relates to an earlier search result is decided by sci_Impl.
     */
    public CSSearchResultData searchWithSearchId(CSContext context, String searchId, int offset, int pageSize) throws CSException
    {
        return sci_Impl.searchWithSearchId(context, searchId, offset, pageSize);
    }
}
