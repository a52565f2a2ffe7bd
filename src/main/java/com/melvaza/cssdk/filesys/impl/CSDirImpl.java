package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSDir;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSFileStatus;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.CSSortKey;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Directory node: it creates children and lists contents, and every revision and lock operation
 * throws CSUnsupportedOpException.
 */
public class CSDirImpl extends CSFileImpl implements CSDir {

    private static Log LOGGER = LogFactory.getLog(CSDirImpl.class);

    public CSDirImpl(RuntimeContext context, String path) {
        super(context, path);
    }

    public CSDirImpl(RuntimeContext context, CSFileRevisionData data, boolean revisionDataAvailable) {
        super(context, data, revisionDataAvailable);
    }

    /**
     * Creates a CSDirImpl object from a CSFileQueryRecord record.
     * 
     * @param context
     *            - RuntimeContext object
     * @param record
     *            - CSFileQueryRecord object
     */
    public CSDirImpl(RuntimeContext context, CSFileQueryRecord record) {
        super(context, record);
    }

    public CSSimpleFile createChildSimpleFile(String fileName) throws CSException {
        // Kind 1 asks for a simple file; the cast assumes makeFileObject returns a CSSimpleFile
        // for that data.
        CSFileData data = context.filesys.createFile(context.csContext, nodeVPath.toString(), 1,
                fileName);
        return (CSSimpleFile) FileSysUtils.makeFileObject(context, data);
    }

    public CSDir createChildDirectory(String dirName) throws CSException {
        // Kind 2 asks for a directory, the same value getKindInternal reports, so the result can
        // be cast to CSDir.
        CSFileData data = context.filesys.createFile(context.csContext, nodeVPath.toString(), CSDir.KIND,
                dirName);
        return (CSDir) FileSysUtils.makeFileObject(context, data);
    }

    /**
     * Retrieves an iterator over all the child files of the directory, filtered
     * appropriately.
     * 
     * @param fileTypes
     *            - Type of file to be returned
     *            <li>CSFileKindFilter.ANY returns both files and directories.
     *            <li>CSFileKindFilter.FILE returns only files.
     *            <li>CSFileKindFilter.DIR returns only directories.
     * 
     * @param sortKeys
     *            - sorting key should be of type CSSortKey
     * @param nameRegex
     *            - regular expression to filter the file names
     * @param offset
     *            - offset
     * @param maxElts
     *            - max elements
     * 
     * @return Iterator object
     */
    public CSIterator getFiles(int fileTypes, CSSortKey[] sortKeys, String nameRegex, int offset, int maxElts)
            throws CSException {
        // The caller cannot choose version points here; regexFileTypes is fixed at 29, and
        // recursion is off.
        return new CSFileIteratorImpl(context, nodeVPath.toString(), fileTypes, sortKeys,
                29, nameRegex, offset, maxElts, false);
    }

    /**
     * Retrieves an iterator over all the child files of the directory, filtered
     * appropriately.
     * 
     * @param fileTypes
     *            - Type of file to be returned
     *            <li>CSFileKindFilter.ANY returns both files and directories.
     *            <li>CSFileKindFilter.FILE returns only files.
     *            <li>CSFileKindFilter.DIR returns only directories.
     * 
     * @param sortKeys
     *            - sorting key should be of type CSSortKey
     * @param regexFileTypes
     *            - allows selection of version points
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_LATEST
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_REGEX
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_CHECKEDOUT
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_CHECKEDIN
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_LOCKED
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_MY_CHECKEDOUT
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_MY_LOCKED
     * 
     * @param nameRegex
     *            - regular expression to filter the file names
     * @param offset
     *            - offset
     * @param maxElts
     *            - max elements
     * 
     * @return Iterator object
     */
    public CSIterator getFiles(int fileTypes, CSSortKey[] sortKeys, int regexFileTypes, String nameRegex, int offset,
            int maxElts) throws CSException {
        // Same as the overload with recursion, but with recurse always false.
        return new CSFileIteratorImpl(context, nodeVPath.toString(), fileTypes, sortKeys, regexFileTypes, nameRegex,
                offset, maxElts, false);
    }

    /**
     * Retrieves an iterator over all the child files of the directory, filtered
     * appropriately.
     * 
     * @param query
     *            -query string in SQL format
     *            <li>select file.type , name , cretime , expath , fullname
     *            path, check where file.type is equals 1 with the following
     *            parameters as example
     *            <li>select * where file.type = 1
     * 
     * @param offset
     *            - offset
     * @param maxElts
     *            - max elements
     * 
     * @return Iterator object with only projected fields
     */
    public CSIterator getFiles(String query, int offset, int maxElts) throws CSException {

        // Guarded so the concatenations are skipped when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("In getFiles...");
            LOGGER.debug("query:: " + query);
            LOGGER.debug("offset:: " + offset);
            LOGGER.debug("maxElements:: " + maxElts);
        }
        // The query runs on this directory's immediate children only, because recurse is false.
        return new CSFileEAIteratorImpl(context, nodeVPath.toString(), query, offset, maxElts, false);

    }

    /**
     * Retrieves an iterator over all the child files of the directory, filtered
     * appropriately.
     * 
     * @param fileTypes
     *            - Type of file to be returned
     *            <li>CSFileKindFilter.ANY returns both files and directories.
     *            <li>CSFileKindFilter.FILE returns only files.
     *            <li>CSFileKindFilter.DIR returns only directories.
     * 
     * @param sortKeys
     *            - sorting key should be of type CSSortKey
     * @param regexFileTypes
     *            - allows selection of version points
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_LATEST
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_REGEX
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_CHECKEDOUT
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_CHECKEDIN
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_ALL_LOCKED
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_MY_CHECKEDOUT
     *            <li>CSSimpleFileFilter.FLAG_INCLUDE_MY_LOCKED
     * 
     * @param nameRegex
     *            - regular expression to filter the file names
     * @param offset
     *            - offset
     * @param maxElts
     *            - max elements
     * @param recurse
     *            - flag to control the recursion in sub folders
     *            <li>true: recursion enabled
     *            <li>false: returns only child files
     * 
     * @return Iterator object
     */
    public CSIterator getFiles(int fileTypes, CSSortKey[] sortKeys, int regexFileTypes, String nameRegex, int offset,
            int maxElts, boolean recurse) throws CSException {
        // All filtering, paging and recursion choices are passed through unchanged to
        // CSFileIteratorImpl.
        return new CSFileIteratorImpl(context, nodeVPath.toString(), fileTypes, sortKeys, regexFileTypes, nameRegex,
                offset, maxElts, recurse);
    }

    /**
     * Retrieves an iterator over all the child files of the directory, filtered
     * appropriately.
     * 
     * @param query
     *            -query string in SQL format
     *            <li>select file.type , name , cretime , expath , fullname
     *            path, check where file.type is equals 1 with the following
     *            parameters as example
     *            <li>select * where file.type = 1
     * 
     * @param offset
     *            - offset
     * @param maxElements
     *            - max elements
     * @param recurse
     *            - flag to control the recursion in sub folders
     *            <li>true: recursion enabled
     *            <li>false: returns only child files
     * 
     * @return Iterator object with only projected fields
     */

    public CSIterator getFiles(String query, int offset, int maxElements, boolean recurse) throws CSException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("In getFiles...");
            LOGGER.debug("query:: " + query);
            LOGGER.debug("offset:: " + offset);
            LOGGER.debug("maxElements:: " + maxElements);
            LOGGER.debug("recurse?:: " + recurse);
        }

        // With recurse true, the query also covers files in subdirectories.
        return new CSFileEAIteratorImpl(context, nodeVPath.toString(), query, offset, maxElements, recurse);
    }

    /**
     * Retrieves an iterator over the modified files in the directory,
     * filtered by query condition.
     */
    public CSIterator getModifiedFiles(String query, int expandNewFolders, int offset, int maxElts)
            throws CSException {
        // expandNewFolders is passed through as given, and no recurse flag is supplied.
        return new CSFileEAIteratorImpl(context, nodeVPath.toString(), query, expandNewFolders, offset, maxElts);
    }

    public CSFile[] getModifiedFiles(boolean onlyByCurrentUser, int expandNewFolders) throws CSException {
        // Returns an array, not an iterator, so every match is materialized in one call.
        return FileSysUtils.makeFileObjects(context, context.filesys.getModifiedFilesInDir(context.csContext, nodeVPath
                .toString(), onlyByCurrentUser, expandNewFolders));
    }

    public CSFile[] getLockedFiles(boolean ownedByUser) throws CSException {
        // Only this directory is searched; use the two-argument form to include subdirectories.
        return FileSysUtils.makeFileObjects(context, context.filesys.getLockedFilesInDir(context.csContext, nodeVPath
                .toString(), ownedByUser, false));
    }

    public CSFile[] getLockedFiles(boolean ownedByUser, boolean recursively) throws CSException {
        return FileSysUtils.makeFileObjects(context, context.filesys.getLockedFilesInDir(context.csContext, nodeVPath
                .toString(), ownedByUser, recursively));
    }

    public CSIterator getLockedFiles(String query, boolean expandFolders, int offset, int maxElts) throws CSException {
        // The constant 3 selects this iterator's mode; expandFolders, offset and maxElts follow
        // it.
        return new CSFileEAIteratorImpl(context, nodeVPath.toString(), query, 3,
                expandFolders, offset, maxElts);
    }

    /**
     * {@inheritDoc}
     */
    public String getRevisionString() throws CSException {
        // Uses nodeVPath as stored, so for an area root the message may keep a trailing "/." that
        // getVPath strips.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public String getRevisionComment() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public long getRevisionNumber() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public CSBranch getRevisionBranch() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public CSFile[] getFileRevisionHistory(int maxResultSize) throws CSException {
        // Directories carry no revision history, so every revision query below throws the same
        // error.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public CSFile getFileRevision(String revisionString) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public void revert(CSBranch revisionBranch, long revisionNumber) throws CSException {
        // Reverting a directory is rejected before any file system call is made.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public CSFileStatus[] getPredecessors() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public CSFile getCommonPredecessor(CSVPath otherVPath) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public CSFileStatus[] getSuccessors() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * Gets the kind, implementation of {@link CSFile#getKind()}
     * 
     * @return the directory kind
     */
    protected int getKindInternal() {
        // Must match the kind code passed to createFile in createChildDirectory.
        return CSDir.KIND;
    }

    /**
     * {@inheritDoc}
     */
    public void lock(String comment) throws CSException {
        // Directories cannot be locked or unlocked; both calls throw without touching the file
        // system.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc}
     */
    public void unlock() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /**
     * {@inheritDoc} <br>
     * <b>Note:</b> Returns only the immediate children of the directory and not
     * the sub directories
     */
    public CSNode[] getChildren() throws CSException {
        // Each entry becomes a file object through makeFileObjects, so the array mixes files and
        // directories.
        return FileSysUtils.makeFileObjects(context, context.filesys.getDirectoryContents(context.csContext, nodeVPath
                .toString()));
    }

}
