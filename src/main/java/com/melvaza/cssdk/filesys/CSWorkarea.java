package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

import java.util.Date;

/**
 * A workarea: the writable area of a branch in which files are created, changed, locked and
 * submitted to the staging area.
 */
public interface CSWorkarea extends CSArea
{
	/** Deletes this workarea. */
	public void delete() throws CSException;

	/**
	 * Renames this workarea.
	 * @param newName the new name
	 */
	public void rename(String newName) throws CSException;

	/** @return the last modification date */
	public Date getLastModificationDate() throws CSException;

	/** @return the edition the workarea is based on, or null */
	public CSEdition getBaseEdition() throws CSException;

	/**
	 * @param areaRelPath the new file
	 * @return the new, empty simple file
	 */
	public CSSimpleFile createSimpleFile(CSAreaRelativePath areaRelPath) throws CSException;

	/**
	 * @param areaRelPath the new directory
	 * @return the new directory
	 */
	public CSDir createDirectory(CSAreaRelativePath areaRelPath) throws CSException;

	/**
	 * @param filePaths the files to delete
	 * @return one status per file
	 */
	public CSPathStatus[] deleteFiles(CSAreaRelativePath[] filePaths) throws CSException;

	/**
	 * @param filePathComments the files to lock, with the lock comments
	 * @return one status per file
	 */
	public CSPathStatus[] lockFiles(CSPathCommentPair[] filePathComments) throws CSException;

	/**
	 * @param filePaths the files to unlock
	 * @return one status per file
	 */
	public CSPathStatus[] unlockFiles(CSAreaRelativePath[] filePaths) throws CSException;

	/**
	 * Submits files to the staging area.
	 * @param comment the submit comment
	 * @param infoComment an additional comment, may be null
	 * @param filePathComments the files with their comments; null submits all modified files
	 * @param overwriteFlag how to handle conflicts
	 * @return the per-file status and the submit record
	 */
	public CSSubmitResult submitDirect(String comment, String infoComment, CSPathCommentPair[] filePathComments,
									   int overwriteFlag) throws CSException;

	/**
	 * Copies files from another area into this workarea.
	 * @param filePaths the files to update
	 * @param sourceArea the area to copy from
	 * @param overwriteFlag how to handle conflicts
	 * @return the per-file result and the update record
	 */
	public CSUpdateResult update(CSAreaRelativePath[] filePaths, CSArea sourceArea, int overwriteFlag)
		throws CSException;

	/** @return the submits made from this workarea */
	public CSSubmitRecord[] getSubmitLog() throws CSException;

	/** @return the updates made to this workarea */
	public CSUpdateRecord[] getUpdateLog() throws CSException;

	/**
	 * @param onlyByCurrentUser true for the files modified by the current user only
	 * @param expandNewFolders how to report new folders
	 * @return the modified files
	 */
	public CSFile[] getModifiedFiles(boolean onlyByCurrentUser, int expandNewFolders) throws CSException;

	/**
	 * @param query a file query
	 * @param expandNewFolders how to report new folders
	 * @param offset the index of the first file returned
	 * @param maxElts the most files returned
	 * @return an iterator of the modified files
	 */
	public CSIterator getModifiedFiles(String query, int expandNewFolders, int offset, int maxElts)
		throws CSException;

	/**
	 * @param ownedByUser true for the files locked by the current user only
	 * @return the locked files
	 */
	public CSFile[] getLockedFiles(boolean ownedByUser) throws CSException;

	/**
	 * @param ownedByUser true for the files locked by the current user only
	 * @param recursively true to include subfolders
	 * @return the locked files
	 */
	public CSFile[] getLockedFiles(boolean ownedByUser, boolean recursively) throws CSException;

	/**
	 * @param query a file query
	 * @param expandFolders true to include subfolders
	 * @param offset the index of the first file returned
	 * @param maxElts the most files returned
	 * @return an iterator of the locked files
	 */
	public CSIterator getLockedFiles(String query, boolean expandFolders, int offset, int maxElts)
		throws CSException;
}
