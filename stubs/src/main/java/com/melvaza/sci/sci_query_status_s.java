// Stand-in for the vendor's client library struct sci_query_status_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** The state of a query and its columns. */
public class sci_query_status_s
{
	/** 1 running, 2 done */
	public int state;
	/** the number of rows */
	public int resultcount;
	/** the columns */
	public QueryKeys queryKeys = new QueryKeys();

	/** The columns of a query. */
	public static class QueryKeys
	{
		/** the number of columns */
		public int count;
		/** the columns */
		public Key[] array = new Key[0];
	}

	/** One column. */
	public static class Key
	{
		/** the attribute name */
		public String name;
		/** 1 int, 2 boolean, 3 string, 6 date */
		public int datatype;
		/** 1 standard, 2 extended attribute, 3 permission */
		public int infotype;
	}
}
