package com.melvaza.cssdk.filesys;

/**
 * One file of a submit record.
 */
public interface CSSubmitRecordEntry extends CSRecordEntry
{
	/** @return the submit comment of the file */
	public String getComment();
}
