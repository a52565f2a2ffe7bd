// Stand-in for the vendor's client library struct sci_branchinfo_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A branch found by vpath, with the names of its related objects. */
public class sci_branchinfo_s
{
	/** 0, or the error met resolving the vpath */
	public int errtype;
	/** the branch */
	public sci_branch_s vpathbrinfo = new sci_branch_s();
	/** the name of the edition it was based on */
	public String baseEdName;
	/** the name of its first edition */
	public String firstEdName;
	/** the name of its last edition */
	public String lastEdName;
	/** the name of its parent branch */
	public String parentBrName;
	/** the name of its store */
	public String storeName;
}
