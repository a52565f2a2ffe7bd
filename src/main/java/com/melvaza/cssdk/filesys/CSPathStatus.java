package com.melvaza.cssdk.filesys;

/**
 * The outcome of an operation on one file of a batch (lock, unlock, delete, submit...).
 * A primary status code of 0 means success; otherwise it is the exception id (see
 * common.pvt.CSExceptionID) and the secondary code is the server error code.
 */
public class CSPathStatus
{
	private CSAreaRelativePath areaRelativePath;
	private int primaryStatusCode;
	private int secondaryStatusCode;
	private String statusMessage;

	/**
	 * @param areaRelativePath the file, relative to its area
	 * @param primaryStatusCode 0 for success, else the exception id
	 * @param secondaryStatusCode the server error code
	 * @param statusMessage the error message, if any
	 */
	public CSPathStatus(String areaRelativePath, int primaryStatusCode, int secondaryStatusCode, String statusMessage)
	{
		this.areaRelativePath = new CSAreaRelativePath(areaRelativePath);
		this.primaryStatusCode = primaryStatusCode;
		this.secondaryStatusCode = secondaryStatusCode;
		this.statusMessage = statusMessage;
	}

	/** @return the file, relative to its area */
	public CSAreaRelativePath getAreaRelativePath()
	{
		return areaRelativePath;
	}

	/** @return 0 for success, else the exception id */
	public int getPrimaryStatusCode()
	{
		return primaryStatusCode;
	}

	/** @return the server error code */
	public int getSecondaryStatusCode()
	{
		return secondaryStatusCode;
	}

	/** @return the error message, if any */
	public String getStatusMessage()
	{
		return statusMessage;
	}
}
