/*
 * Exposes search operations as native methods behind SearchServiceAdapter, reached through one
 * lazily created shared instance: area and branch queries, paging by search id, index status and
 * indexed attributes. Every call forwards its CSContext and arguments to native code, and returns
 * what that code builds or throws CSException.
 */
package com.melvaza.cssdk.search.jni;

import com.melvaza.cssdk.adapter.search.SearchServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.search.pvt.CSIndexedAttributeData;
import com.melvaza.cssdk.search.pvt.CSSearchResultData;

public class SearchServiceAdapterImpl implements SearchServiceAdapter {

    private SearchServiceAdapterImpl(){
    }
    private static SearchServiceAdapterImpl singleton = null;
    /**
     * The class-level lock makes the null check and the creation one atomic step, so only one
     * object is ever built.
     */
    public static synchronized SearchServiceAdapterImpl instance(){
        if(singleton == null){
            singleton = new SearchServiceAdapterImpl();
        } 
        return singleton;
    }

    public native CSSearchResultData searchAreas(CSContext context, String[] areas, String query,
        int maxhits) throws CSException;
    
    public native CSSearchResultData searchBranch(CSContext context, String branchName,
            int areaMode, String extendedQuery, int maxhits) throws CSException;
    
    public native int getIndexStatus (CSContext context, String branchName) throws CSException;

    /**
     * Returns an int, not a boolean. Java passes the native value through without mapping it.
     */
    public native int isSearchServerInstalled (CSContext context) throws CSException;
    
    public native CSIndexedAttributeData[] getIndexedExtendedAttributes (CSContext context) throws CSException;

    public native CSIndexedAttributeData[] getIndexedTemplatingAttributes (CSContext context, String[] templateTypes) throws CSException;

    /**
     * offset and pageSize are not validated in Java, so negative or zero values reach native code
     * unchanged.
     */
    public native CSSearchResultData searchWithSearchId(CSContext context, String searchId, int offset, int pageSize) throws CSException;

    public native CSSearchResultData search (CSContext context, String branchVPath, String[] areaVPaths, String query, int pageSize) throws CSException;

    public native String[] getIndexedBranches(CSContext context) throws CSException;
}
