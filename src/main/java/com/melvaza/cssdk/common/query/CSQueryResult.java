package com.melvaza.cssdk.common.query;

import com.melvaza.cssdk.common.CSIterator;

/**
 * Public interface for a query result.
 * Provides access to the query identification and an iterator
 * over the selected items.
 */
public interface CSQueryResult {
    /**
     * @return the unique identifier for this query.
     */
    public long getQueryId();

    /**
     * @return an iterator over the items returned by the query.
     * If the query execution returned no attributes (i.e. @see CSSelector),
     * calling next() on the iterator will result in a null return value.
     */
    public CSIterator getResultsIterator();
}
