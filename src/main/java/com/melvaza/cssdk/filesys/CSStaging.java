package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

import java.util.Date;

/**
 * The staging area of a branch, which collects the files submitted from its workareas.
 */
public interface CSStaging extends CSArea
{
	/** @return the last modification date */
	public Date getLastModificationDate() throws CSException;

	/** @return the submits made to the staging area */
	public CSSubmitRecord[] getSubmitLog() throws CSException;

	/**
	 * Iterates over the files of the staging area.
	 * @param fileTypes the kinds of files to return
	 * @param sortKeys the sort order, may be null
	 * @param nameRegex a regular expression the file names must match, may be null
	 * @param offset the index of the first file returned
	 * @param maxElts the most files returned, -1 for all
	 * @return an iterator of CSFile
	 */
	public CSIterator getFiles(int fileTypes, CSSortKey[] sortKeys, String nameRegex, int offset, int maxElts)
		throws CSException;
}
