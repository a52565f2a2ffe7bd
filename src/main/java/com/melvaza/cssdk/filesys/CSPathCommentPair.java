package com.melvaza.cssdk.filesys;

/**
 * A file of an area together with the comment for an operation on it (lock, submit).
 */
public class CSPathCommentPair
{
	private CSAreaRelativePath areaRelativePath;
	private String comment;

	/**
	 * @param areaRelativePath the file, relative to its area
	 * @param comment the comment
	 */
	public CSPathCommentPair(CSAreaRelativePath areaRelativePath, String comment)
	{
		this.areaRelativePath = areaRelativePath;
		this.comment = comment;
	}

	/** @return the file, relative to its area */
	public CSAreaRelativePath getAreaRelativePath()
	{
		return areaRelativePath;
	}

	/** @return the comment */
	public String getComment()
	{
		return comment;
	}
}
