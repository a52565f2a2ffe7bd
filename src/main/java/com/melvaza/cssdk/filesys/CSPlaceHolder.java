package com.melvaza.cssdk.filesys;

/**
 * The node between a branch and its workareas (WORKAREA) or editions (EDITION).
 */
public interface CSPlaceHolder extends CSNode
{
	/** @return the branch the placeholder belongs to */
	public CSBranch getBranch();

	/** @return the placeholder name, WORKAREA or EDITION */
	public String getName();
}
