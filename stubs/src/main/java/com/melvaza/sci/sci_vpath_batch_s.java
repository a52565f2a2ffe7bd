// Stand-in for the vendor's client library struct sci_vpath_batch_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A batch of up to 25 vpaths. */
public class sci_vpath_batch_s
{
	/** the number used */
	public int vpath_count;
	/** the vpaths */
	public sci_vpath_s[] vpathentries = fill(new sci_vpath_s[25]);

	private static sci_vpath_s[] fill(sci_vpath_s[] a)
	{
		for (int i = 0; i < a.length; i++)
			a[i] = new sci_vpath_s();
		return a;
	}
}
