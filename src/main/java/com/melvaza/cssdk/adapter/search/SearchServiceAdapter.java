package com.melvaza.cssdk.adapter.search;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.search.pvt.CSIndexedAttributeData;
import com.melvaza.cssdk.search.pvt.CSSearchResultData;

/**
 * Adapter interface for Search service.
 * Provides methods to search areas and to read the state of the index.
 * <br> All methods may throw {@link CSException}
 */
public interface SearchServiceAdapter 
{
	/**
	 * Returns the index status of the branch.
	 */
	public int getIndexStatus(CSContext context, String branchVPath) throws CSException;

	/**
	 * Returns the vpaths of the indexed branches.
	 */
	public String[] getIndexedBranches(CSContext context) throws CSException;

	/**
	 * Returns the indexed extended attributes.
	 */
	public CSIndexedAttributeData[] getIndexedExtendedAttributes(CSContext context) throws CSException;

	/**
	 * Returns the indexed templating attributes of the template types.
	 */
	public CSIndexedAttributeData[] getIndexedTemplatingAttributes(CSContext context,
			String[] templateTypes) throws CSException;

	/**
	 * Tells whether a search server is installed.
	 */
	public int isSearchServerInstalled(CSContext context) throws CSException;

	/**
	 * Searches the areas of the branch and returns the first page.
	 */
	public CSSearchResultData search(CSContext context, String branchVPath, String[] areaVPaths,
			String query, int pageSize) throws CSException;

	/**
	 * Searches the areas and returns the first page.
	 */
	public CSSearchResultData searchAreas(CSContext context, String[] areaVPaths, String query,
			int pageSize) throws CSException;

	/**
	 * Searches the areas of the branch chosen by the mode and returns the first page.
	 */
	public CSSearchResultData searchBranch(CSContext context, String branchVPath, int areaMode,
			String query, int pageSize) throws CSException;

	/**
	 * Returns a further page of an earlier search.
	 */
	public CSSearchResultData searchWithSearchId(CSContext context, String searchId, int offset,
			int pageSize) throws CSException;
}
