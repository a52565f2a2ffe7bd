package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;

import java.util.Date;

/**
 * The record of one submit from a workarea to the staging area.
 */
public interface CSSubmitRecord
{
	/** @return the record id */
	public String getId();

	/** @return the date of the submit */
	public Date getDate();

	/** @return the submit comment */
	public String getComment();

	/** @return the additional comment */
	public String getInfoComment();

	/** @return the number of files submitted */
	public int getNumberOfEntries();

	/** @return the files submitted */
	public CSRecordEntry[] getRecordEntries() throws CSException;

	/** @return the workarea submitted from, or null */
	public CSArea getSourceArea();

	/** @return the area submitted to */
	public CSArea getTargetArea();

	/** @return the edition the submit was published in, or null */
	public CSEdition getEdition();

	/** @return the user who submitted */
	public CSUser getUser();
}
