// Stand-in for the vendor's client library struct sci_branchinfo_batch_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** The answers to a batch of branch vpaths, in input order. */
public class sci_branchinfo_batch_s
{
	/** the number filled */
	public int vpath_count;
	/** the answers */
	public sci_branchinfo_s[] brinfo = fill(new sci_branchinfo_s[25]);

	private static sci_branchinfo_s[] fill(sci_branchinfo_s[] a)
	{
		for (int i = 0; i < a.length; i++)
			a[i] = new sci_branchinfo_s();
		return a;
	}
}
