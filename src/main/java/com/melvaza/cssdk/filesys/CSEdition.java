package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

import java.util.Date;

/**
 * An edition: a read-only snapshot of the staging area of a branch.
 */
public interface CSEdition extends CSArea
{
	/**
	 * Deletes this edition.
	 * @param deleteContent true to remove anonymous editions as well
	 */
	public void delete(boolean deleteContent) throws CSException;

	/**
	 * Renames this edition.
	 * @param newName the new name
	 */
	public void rename(String newName) throws CSException;

	/** @return the publish date */
	public Date getPublishDate() throws CSException;

	/** @return the sequence number of the edition in its branch */
	public long getSequenceNo() throws CSException;

	/** @return the next edition, or null */
	public CSEdition getNextEdition() throws CSException;

	/** @return the previous edition, or null */
	public CSEdition getPrevEdition() throws CSException;

	/**
	 * @param stopEdition the edition at which to stop, may be null
	 * @param maxNumber the most records returned
	 * @return the submits published in this edition
	 */
	public CSSubmitRecord[] getSubmitLog(CSEdition stopEdition, int maxNumber) throws CSException;

	/**
	 * Iterates over the files of the edition.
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
