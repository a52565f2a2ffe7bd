package com.melvaza.cssdk.filesys;

/**
 * The outcome of comparing or updating one file between two areas: the path status plus the
 * kind of difference or update found for the file.
 */
public class CSFileCmpResult extends CSPathStatus
{
	private int kind;

	/**
	 * @param areaRelativePath the file, relative to its area
	 * @param kind the kind of difference or update
	 * @param primaryStatusCode 0 for success, else the exception id
	 * @param secondaryStatusCode the server error code
	 * @param statusMessage the error message, if any
	 */
	public CSFileCmpResult(String areaRelativePath, int kind, int primaryStatusCode, int secondaryStatusCode, String statusMessage)
	{
		super(areaRelativePath, primaryStatusCode, secondaryStatusCode, statusMessage);
		this.kind = kind;
	}

	/** @return the kind of difference or update */
	public int getKind()
	{
		return kind;
	}
}
