package com.melvaza.cssdk.filesys;

/**
 * One key of a directory listing sort order: a file attribute name (as in the file query
 * vocabulary, e.g. "name", "size", "contentModificationDate") and a direction.
 */
public class CSSortKey
{
	private String attribute;
	private boolean ascending;

	/**
	 * @param attribute the file attribute to sort by
	 * @param ascending true for ascending order
	 */
	public CSSortKey(String attribute, boolean ascending)
	{
		this.attribute = attribute;
		this.ascending = ascending;
	}

	/** @return the file attribute to sort by */
	public String getAttribute()
	{
		return attribute;
	}

	/** @return true for ascending order */
	public boolean isAscending()
	{
		return ascending;
	}
}
