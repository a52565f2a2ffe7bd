/*
 * Carries one page of search results: the search id, the page offset, its records and the total
 * hit count, all set in the constructor.
 */
package com.melvaza.cssdk.search.pvt;

public class CSSearchResultData {
    protected String searchId;
    protected int offset;
    protected CSSearchRecordData[] records;
    protected int totalResults;


    public CSSearchResultData() { }

    public CSSearchResultData(String searchId, int offset, CSSearchRecordData[] records, int totalResults) {
        this.searchId = searchId;
        this.offset = offset;
        this.records = records;
        this.totalResults = totalResults;
    }

    public String getSearchId() {
        return searchId;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Returns the held array itself, so a caller's changes to it show here.
     */
    public CSSearchRecordData[] getRecords() {
        return records;
    }

    public int getTotalResults() {
        return totalResults;
    }


}
