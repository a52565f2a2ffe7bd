package com.melvaza.cssdk.filesys;

/**
 * The outcome of an update.
 */
public interface CSUpdateResult
{
	/** @return one result per file */
	public CSFileCmpResult[] getResultOfUpdate();

	/** @return the update record, or null if nothing was updated */
	public CSUpdateRecord getUpdateRecord();
}
