package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSCacheableObject;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

import java.util.Date;

/**
 * An area of a branch that holds a file tree: a workarea, an edition or the staging area.
 */
public interface CSArea extends CSNode, CSCacheableObject
{
	/** @return the area name (last segment of its vpath) */
	public String getName() throws CSException;

	/** @return the area description */
	public String getDescription() throws CSException;

	/**
	 * Sets the area description.
	 * @param description the new description
	 */
	public void setDescription(String description) throws CSException;

	/** @return the creation date */
	public Date getCreationDate() throws CSException;

	/** @return the user who created the area */
	public CSUser getCreator() throws CSException;

	/** @return true if the current user may change the area */
	public boolean isWritable() throws CSException;

	/** @return the branch the area belongs to */
	public CSBranch getBranch() throws CSException;

	/** @return the root directory of the area */
	public CSDir getRootDir() throws CSException;

	/**
	 * @param filePath a file of this area
	 * @return the file
	 */
	public CSFile getFile(CSAreaRelativePath filePath) throws CSException;

	/**
	 * @param filePaths files of this area
	 * @return the files, in the order of the paths
	 */
	public CSFile[] getFiles(CSAreaRelativePath[] filePaths) throws CSException;

	/**
	 * Iterates over the files below the area root.
	 * @param fileTypes the kinds of files to return
	 * @param sortKeys the sort order, may be null
	 * @param regexFileTypes the version points to include
	 * @param nameRegex a regular expression the file names must match, may be null
	 * @param offset the index of the first file returned
	 * @param maxElts the most files returned, -1 for all
	 * @return an iterator of CSFile
	 */
	public CSIterator getFiles(int fileTypes, CSSortKey[] sortKeys, int regexFileTypes, String nameRegex,
							   int offset, int maxElts) throws CSException;

	/**
	 * Compares files of this area with another area.
	 * @param filePaths the files to compare
	 * @param toArea the area to compare with
	 * @param compareFlags what to compare
	 * @param recurseFolders true to compare the contents of folders
	 * @return one result per difference
	 */
	public CSFileCmpResult[] compare(CSAreaRelativePath[] filePaths, CSArea toArea, int compareFlags,
									 boolean recurseFolders) throws CSException;

	/**
	 * @param toArea the area to compare with
	 * @param compareFlags what to compare
	 * @return the number of differences with the other area
	 */
	public int checkForDifferences(CSArea toArea, int compareFlags) throws CSException;
}
