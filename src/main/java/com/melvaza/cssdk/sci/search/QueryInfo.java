package com.melvaza.cssdk.sci.search;

/**
 * A search kept under its id: the encoded query and the areas it was run over.
 */
public class QueryInfo
{
    private String qId;
    private String query;
    private String[] limitToAreas;

    /**
     * Creates the entry for a search id.
     */
    public QueryInfo(String qId, String query, String[] limitToAreas)
    {
        this.qId = qId;
        this.query = query;
        this.limitToAreas = limitToAreas;
    }

    /**
     * Returns the search id.
     */
    public String getqId()
    {
        return qId;
    }

    /**
     * Returns the encoded query.
     */
    public String getQuery()
    {
        return query;
    }

    /**
     * Returns the vpaths of the areas searched.
     */
    public String[] getLimitToAreas()
    {
        return limitToAreas;
    }
}
