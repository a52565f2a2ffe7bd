// Stand-in for the vendor's client library struct sci_brancharray_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A batch of branches. */
public class sci_brancharray_s
{
	/** the number filled */
	public int numberbranches;
	/** the branches */
	public sci_branch_s[] branches = new sci_branch_s[0];
}
