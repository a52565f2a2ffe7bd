package com.melvaza.cssdk.filesys;

/**
 * A file revision together with its status in a revision history (predecessor or successor).
 */
public interface CSFileStatus
{
	/** @return the file revision */
	public CSFile getFile();

	/** @return the status of the revision */
	public int getStatus();
}
