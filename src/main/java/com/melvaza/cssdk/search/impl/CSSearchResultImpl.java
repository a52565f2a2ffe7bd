/*
 * Wraps one batch of search output, building a CSSearchRecordImpl for each raw record once in the
 * constructor, while search id, offset and total matches are read from the wrapped data on every
 * call.
 */
package com.melvaza.cssdk.search.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.search.CSSearchRecord;
import com.melvaza.cssdk.search.CSSearchResult;
import com.melvaza.cssdk.search.pvt.CSSearchRecordData;
import com.melvaza.cssdk.search.pvt.CSSearchResultData;

public class CSSearchResultImpl implements CSSearchResult {
	private RuntimeContext context;
	private CSSearchResultData data;
	private CSSearchRecord[] records;

	public CSSearchResultImpl(RuntimeContext context, CSSearchResultData data) {
		this.context = context;
		this.data = data;

		CSSearchRecordData[] recs = data.getRecords();

		// With no record array in the data, records stays null, so getRecords returns null rather
		// than an empty array and toString counts zero records.
		if (recs != null) {
			records = new CSSearchRecordImpl[recs.length];

			for (int i = 0; i < recs.length; i++) {
				records[i] = new CSSearchRecordImpl(context, recs[i]);
			}
		}
	}

	/**
	 *    Get a search id 
	 */
	public String getSearchId() {
		return data.getSearchId();
	}

	/**
	 *    Get the offset in the query that was supplied
	 */
	public int getOffset() {
		return data.getOffset();
	}

	/**
	 *    Get the records 
	 */
	public CSSearchRecord[] getRecords() {
		return records;
	}

	/**
	 * Get a string representation
	 */
	public String toString() {
		int recordCount = (records == null) ? 0 : records.length;
		String ret = "CSSearchResultImpl {\n";
		ret += "Search Id : " + this.getSearchId() + "\n";
		ret += "Offset : " + this.getOffset() + "\n";
		ret += "No. of Records : " + recordCount + "\n";
		ret += "Total no. of matches : " + this.getTotalResults();

		for (int i = 0; i < recordCount; i++) {
			// Each record prints through CSSearchRecordImpl.toString, which spreads its file path
			// and relevance over several lines.
			ret += "record[" + i + "] = " + records[i] + "\n";
		}

		ret += "}\n";

		return ret;
	}

	public int getTotalResults() {
		return data.getTotalResults();
	}

}
