// Stand-in for the vendor's client library struct sci_query_result_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** Rows of a query. */
public class sci_query_result_s
{
	/** the number of rows */
	public int count;
	/** the rows */
	public Row[] rows = new Row[0];

	/** One row. */
	public static class Row
	{
		/** the values, one per column */
		public Field[] array = new Field[0];
	}

	/** One value: a NUL-terminated UTF-8 string, a 4-byte big-endian int or date (seconds), or one boolean byte. */
	public static class Field
	{
		/** the bytes */
		public byte[] array;
		/** the number of bytes */
		public int count;
	}
}
