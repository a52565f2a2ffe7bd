// Stand-in for the vendor's client library struct sci_vpath_comment_batch_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A batch of up to 25 vpaths with comments. */
public class sci_vpath_comment_batch_s
{
	/** the number used */
	public int vpath_count;
	/** the entries */
	public Entry[] vpathentries = fill(new Entry[25]);

	/** One vpath with its comment. */
	public static class Entry
	{
		/** the vpath */
		public String vpath;
		/** the comment, or null */
		public String comment;
	}

	private static Entry[] fill(Entry[] a)
	{
		for (int i = 0; i < a.length; i++)
			a[i] = new Entry();
		return a;
	}
}
