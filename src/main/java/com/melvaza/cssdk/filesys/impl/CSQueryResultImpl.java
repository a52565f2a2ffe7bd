/*
 * Pairs a query id with the iterator over that query's results for the related-asset lookups; both
 * are fixed at construction and only read afterwards.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.query.CSQueryResult;

public class CSQueryResultImpl implements CSQueryResult {	
	
	private CSIterator resultsIterator = null;
	private long queryId = -1L;
	 
	CSQueryResultImpl(long queryId, CSIterator resultsIterator){
		this.queryId = queryId;
		this.resultsIterator = resultsIterator;		
	}

	public long getQueryId() {
		return queryId;
	}
	
	public CSIterator getResultsIterator() {
		return resultsIterator;
	}

}
