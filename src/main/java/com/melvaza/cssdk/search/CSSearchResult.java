package com.melvaza.cssdk.search;

/**
 * 
 * Represents the result of the search. It is returned by
 * the CSSearchEngine based on a search query. It contains
 * the search Id and an array of search records returned
 * in the current request.
 * @see CSSearchEngine
 */
public interface CSSearchResult
{
    /**
     * Returns a unique string that represents a particular search. It is used to haul in more results.
     */
    public String getSearchId();

    /**
     * Offset specifies the starting point from which results have been gathered.
     */
    public int getOffset();

    /**
     * Returns an array of search records.
     */
    public CSSearchRecord[] getRecords();

    /**
     * Returns the total number of matches for this search.
     */
    public int getTotalResults();
}
