// Stand-in for the vendor's client library struct sci_wainfo_batch_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** The answers to a batch of workarea vpaths, in input order. */
public class sci_wainfo_batch_s
{
	/** the number filled */
	public int vpath_count;
	/** the answers */
	public sci_wainfo_s[] wainfo = fill(new sci_wainfo_s[25]);

	private static sci_wainfo_s[] fill(sci_wainfo_s[] a)
	{
		for (int i = 0; i < a.length; i++)
			a[i] = new sci_wainfo_s();
		return a;
	}
}
