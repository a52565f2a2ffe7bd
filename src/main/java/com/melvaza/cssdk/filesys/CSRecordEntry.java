package com.melvaza.cssdk.filesys;

/**
 * One file of a submit or update record.
 */
public interface CSRecordEntry
{
	/** @return the file */
	public CSFile getFile();

	/** @return the kind of change made to the file */
	public int getType();

	/** @return true if the change was forced over a conflict */
	public boolean isForced();
}
