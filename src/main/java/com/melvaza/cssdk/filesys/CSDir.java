package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSInvalidNameException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;

/**
 * A directory within a Teamsite area.
 */
public interface CSDir extends CSFile {

    /**
     * This hides CSFile.KIND (0). Java resolves static fields by the declared type, so KIND read
     * through a CSDir-typed expression gives 2, while the same object seen as a CSFile gives 0.
     */
    public final static int KIND = 2;

    /**
     * Creates a simple file with a given name and looks up the
     * CSSimpleFile handle. This method will throw an error if the file already exists
     * or if name is invalid.
     *
     * @param fileName name of the file
     * @return CSSimpleFile Newly created simple file handle
     * @throws CSException
     */
    public CSSimpleFile createChildSimpleFile( String fileName)
        throws CSObjectAlreadyExistsException, CSInvalidNameException, CSAuthorizationException,
            CSObjectNotFoundException, CSReadOnlyFileSystemException, CSExpiredSessionException,
            CSRemoteException, CSException;
    /**
     * create child directory within this directory. If created, returns a handle for it.
     * @param dirName
     * @return CSDir A handle for newly created CSDir
     * @throws CSException
     */
    public CSDir createChildDirectory( String dirName)
        throws CSObjectAlreadyExistsException, CSInvalidNameException, CSAuthorizationException,
            CSObjectNotFoundException, CSReadOnlyFileSystemException, CSExpiredSessionException,
            CSRemoteException, CSException;
    /**
     *
     * get files of the specified type that belong to this directory. If the
     * file type is unknown, put CSFileSysObjKind.UNKNOWN
     *
     * @param fsObjType defined in CSFileSysObjKind
     * @param sortKeyArray array to use in sorting
     * @param fromPageNum the starting point of the returned file objects
     * @param regEx regular expression to filter
     * @param requestedPageSize the page size requested. (Actual number of files
     * returned may be less than asked for.)
     * @param flags flags for searching
     * @return CSIterator containing the requested files
     * @throws CSException
     */
    public CSIterator getFiles( int fsObjType, CSSortKey[] sortKeyArray, int fromPageNum,
                                String regEx, int requestedPageSize, int flags )
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;
    /**
     *
     * get files of the specified type that belong to this directory. If the
     * file type is unknown, put CSFileSysObjKind.UNKNOWN
     *
     * @param fsObjType defined in CSFileSysObjKind
     * @param sortKeyArray array to use in sorting
     * @param fromPageNum the starting point of the returned file objects
     * @param regEx regular expression to filter
     * @param requestedPageSize the page size requested. (Actual number of files
     * returned may be less than asked for.)
     * @param flags flags for searching
     * @param isRecursive whether the search is recursive or not.
     * @return CSIterator containing the requested files
     * @throws CSException
     */
    public CSIterator getFiles( int fsObjType, CSSortKey[] sortKeyArray, int fromPageNum,
                                String regEx, int requestedPageSize, int flags, boolean isRecursive )
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * get files in this directory in the given page range.
     *
     * @param fromPageNum the starting point of the returned file objects
     * @param requestedPageSize the page size requested. (Actual number of files
     * returned may be less than asked for.)
     * @return CSIterator containing the requested files
     * @throws CSException
     */
    public CSIterator getFiles( String pattern, int fromPageNum, int requestedPageSize  )
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * get files in this directory's directory hierarchy in the given page range.
     *
     * @param fromPageNum the starting point of the returned file objects
     * @param requestedPageSize the page size requested. (Actual number of files
     * returned may be less than asked for.)
     * @return CSIterator containing the requested files
     * @throws CSException
     */
    public CSIterator getFiles( String pattern, int fromPageNum, int requestedPageSize,
                                boolean recursive  )
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Gets modified files in this directory and its subdirectories.
     *
     * @param isRecursive true if the return set includes all files in the file hierarchy below
     * the folder.
     * @param filter filter on the kind of modification.
     * @return CSFile[] array consisting of CSFile handles.
     * @throws CSException
     */
    public CSFile[] getModifiedFiles( boolean isRecursive, int filter )
        throws CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Paged form of getModifiedFiles. It has no recursive flag, and filter keeps the meaning it
     * has in the array form. It declares only CSException.
     */
    public CSIterator getModifiedFiles(
        String pattern, int fromPageNum, int requestedPageSize, int filter )
        throws CSException;

    /**
     * get the locked files in this directory and its subfolders
     *
     * @param isRecursive true if the files of the subfolders are included
     * @return CSFile[] array consisting of CSFile handles.
     * @throws CSException
     */
    public CSFile[] getLockedFiles( boolean isRecursive, boolean includeCurrentDir )
        throws CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * The argument order differs from getFiles(String, int, int, boolean): here recursive comes
     * second, before the two page ints, rather than last. Check the order when switching between
     * the two calls.
     */
    public CSIterator getLockedFiles(
        String pattern, boolean recursive, int fromPageNum, int requestedPageSize )
        throws CSException;
}
