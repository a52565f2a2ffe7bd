package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;

import java.util.Date;

/**
 * The record of one update of a workarea from another area.
 */
public interface CSUpdateRecord
{
	/** @return the record id */
	public String getId();

	/** @return the date of the update */
	public Date getDate();

	/** @return the number of files updated */
	public int getNumberOfEntries();

	/** @return the files updated */
	public CSRecordEntry[] getRecordEntries() throws CSException;

	/** @return the area copied from, or null */
	public CSArea getSourceArea();

	/** @return the area updated */
	public CSArea getTargetArea();

	/** @return the user who made the update */
	public CSUser getUser();
}
