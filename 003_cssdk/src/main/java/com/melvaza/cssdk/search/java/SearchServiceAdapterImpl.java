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
     * Assigned only in the private constructor, which runs once through instance().
     */
    private static SearchServiceSciImpl sci_Impl = null;

    /**
     * Stays null until the first call to instance().
     */
    private static SearchServiceAdapterImpl singleton = null;


    /**
     * The lock makes sure only one adapter and one delegate are ever created. Later callers get
     * the stored object.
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
     * CSException passes straight through, and values such as maxResultCount and scopeType are not
     * checked here.
     */
    public int getIndexStatus(CSContext context, String name) throws CSException
    {
        return sci_Impl.getIndexStatus(context, name);
    }

    public String[] getIndexedBranches(CSContext context) throws CSException
    {
        return sci_Impl.getIndexedBranches(context);
    }

    public CSIndexedAttributeData[] getIndexedExtendedAttributes(CSContext context) throws CSException
    {
        return sci_Impl.getIndexedExtendedAttributes(context);
    }

    public CSIndexedAttributeData[] getIndexedTemplatingAttributes(CSContext context, String[] names) throws CSException
    {
        return sci_Impl.getIndexedTemplatingAttributes(context, names);
    }

    public int isSearchServerInstalled(CSContext context) throws CSException
    {
        return sci_Impl.isSearchServerInstalled(context);
    }

    public CSSearchResultData search(CSContext context, String searchString, String[] names, String viewName, int maxResultCount) throws CSException
    {
        return sci_Impl.search(context, searchString, names, viewName, maxResultCount);
    }

    public CSSearchResultData searchAreas(CSContext context, String[] names, String searchString, int maxResultCount) throws CSException
    {
        return sci_Impl.searchAreas(context, names, searchString, maxResultCount);
    }

    public CSSearchResultData searchBranch(CSContext context, String name, int scopeType, String searchString, int maxResultCount) throws CSException
    {
        return sci_Impl.searchBranch(context, name, scopeType, searchString, maxResultCount);
    }

    public CSSearchResultData searchWithSearchId(CSContext context, String name, int searchId, int maxResultCount) throws CSException
    {
        return sci_Impl.searchWithSearchId(context, name, searchId, maxResultCount);
    }
}
