package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.CSWindowsACE;
import com.melvaza.cssdk.access.CSWindowsACL;
import com.melvaza.cssdk.common.CSCacheableObject;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSInvalidNameException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;

import java.util.Date;

/**
 * A file or folder in an area. CSDir extends this interface, so every operation here also applies
 * to directories. Most mutating and revision calls declare CSUnsupportedOpException, so code
 * working on a general CSFile should expect it. Calls that write declare
 * CSReadOnlyFileSystemException. The copy, move and rename calls take an overwriteExisting flag,
 * and their javadoc ties clashes to CSObjectAlreadyExistsException and CSOverwriteFailedException.
 */
public interface CSFile extends CSNode, CSCacheableObject {

    /**
     * CSDir hides this field with its own KIND of 2. A directory seen through a CSFile-typed
     * expression still reads 0 here, so this value does not tell files from directories.
     */
    public final static int KIND = 0;

    /**
      * Copy this file to new location based on given path and overwrite capability. If a
      * file or folder already exists with same name, this parameter will tell if the
      * existing file to be overwitten.
      *
      * @param path Path to copy to.
      * @param overwriteExisting boolean parameter. true if the existing file to be overwitten.
      * @throws CSException
      *
      */
    public void copy( CSAreaRelativePath path, boolean overwriteExisting )
        throws CSObjectAlreadyExistsException,
            CSInvalidNameException,
            CSOverwriteFailedException,
            CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * Copy a file to a vpath
     *
     * Copy this file to new location based on the given vpath and overwrite capability.
     * If a file/folder already exists with the same name, this parameter will tell if the
     * existing file to be overwritten.
     *
     * @param path New vpath to copy to
     * @param overwriteExisting True if the existing file to be overwritten
     * @throws CSException
     */
    public void copy( CSVPath path, boolean overwriteExisting )
        throws CSObjectAlreadyExistsException,
            CSInvalidNameException,
            CSOverwriteFailedException,
            CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * Unlike copy, move and rename, there is no overwrite choice. Unlike CSBranch.delete, this can
     * throw CSUnsupportedOpException.
     */
    public void delete() throws CSAuthorizationException, CSObjectNotFoundException,
                                  CSReadOnlyFileSystemException, CSExpiredSessionException,
                                  CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * Move this file to new location based on given path and overwrite capability. If a
     * file or folder already exists with same name, this parameter will tell if the
     * existing file to be overwritten.
     *
     * @param path Path to move to.
     * @param overwriteExisting boolean parameter. true if the existing file to be overwritten.
     * @throws CSException
     *
     */
    public void move( CSAreaRelativePath path, boolean overwriteExisting )
        throws CSObjectAlreadyExistsException,
            CSInvalidNameException,
            CSFileAlreadyLockedException,
            CSOverwriteFailedException,
            CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * rename this file to a new name and overwrite capability. If a
     * file or folder already exists with same name, this parameter will tell if the
     * existing file to be overwittten.
     *
     * @param newName New name of the file.
     * @param overwriteExisting boolean parameter. true if the existing file to be overwitten.
     * @throws CSException
     *
     */
    public void rename( String newName, boolean overwriteExisting )
        throws CSObjectAlreadyExistsException,
            CSInvalidNameException,
            CSFileAlreadyLockedException,
            CSOverwriteFailedException,
            CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * Renames this file to a new name and overwrite capability. If a
     * file or folder already exists with same name, this parameter will tell if the
     * existing file to be overwritten.
     *
     * @param newName    New name of the file.
     * @param overwriteExisting boolean parameter. If true, the existing file will be overwritten.
     * @param overwriteMetaDataOnly If true and the overwrite flag is set, only metadata file will be
     * renamed if a metadata counterpart of the current file being renamed already exists.
     * @throws CSException
     *
     */
    public void rename( String newName, boolean overwriteExisting, boolean overwriteMetaDataOnly  )
        throws CSObjectAlreadyExistsException,
            CSInvalidNameException,
            CSFileAlreadyLockedException,
            CSOverwriteFailedException,
            CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * To get the handle of a file which is a revision. For every revision of a file
     * a local CSFile handle is created.
     *
     *
     * @param fileRevisionString Revision revisionNumber for the file.
     * @return CSFile handle of the given rev of the file
     * @throws CSException
     *
     */
    public CSFile getFileRevision( String fileRevisionString )
       throws  CSInvalidNameException,
            CSAuthorizationException,
            CSExpiredSessionException, CSObjectNotFoundException, CSRemoteException,
    CSUnsupportedOpException, CSException;

    /**
     * count is an int limit on how many revisions come back.
     */
    public CSFile[] getFileRevisionHistory( int count )
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * To revert to a revision of a given file. This overwrites the thisFile present with the
     * one whose revisionNumber is given in the parameters.
     *
     * @param branch    Branch on which the file revision resides
     * @param platformVersionNumber    Revision number of the file.
     * @throws CSException
     */
    public void revert( CSBranch branch, long platformVersionNumber )
        throws  CSInvalidNameException,
            CSAuthorizationException,
            CSObjectNotFoundException ,
            CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException,
    CSUnsupportedOpException, CSException;

    /**
     * Same as revert(CSBranch, long) but takes a revision handle, for example one from
     * getFileRevision or getFileRevisionHistory. Revision numbers are long, the type that
     * getRevisionNumber returns, so pass them to the other overload without narrowing to int.
     */
    public void revert( CSFile fileRevision )
        throws  CSInvalidNameException,
            CSAuthorizationException,
            CSObjectNotFoundException ,
            CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException,
    CSUnsupportedOpException, CSException;

    /**
     * To get the logical predecessors of the current file.
     * The logical predecessors of a file are defined as the latest file revisions in each area
     * on which the last submit of this file depends.
     *
     * @return CSFileStatus[] Array of predecessors of current file.
     * @throws CSException  If any error occurs
     */
    public CSFileStatus[] getPredecessors()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * To get the successors of the current file.
     * The logical successors of a file are defined as the latest file revisions in each area
     * which depends on the last submit of this file.
     *
     * @return CSFileStatus[] Array of successors of current file.
     * @throws CSException  If any error occurs
     */
    public CSFileStatus[] getSuccessors()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * To get the CSFile common predecessor between the two.
     * This command determines the common branch for the two files.
     * @param versionPath  Vpath to the second version of the file
     * @return CSFile existing file on the same branch as the second version and the newest version earlier than or equal to the first version
     * @throws CSException  If any error occurs
     */
    public CSFile getCommonPredecessor( CSVPath versionPath )
        throws CSAuthorizationException, CSInvalidVPathException, CSObjectNotFoundException,
            CSExpiredSessionException, CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * To get the name of this file
     * @return String name of the file
     * @throws CSException  If any error occurs
     */
    public String getName()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;
    /**
     * Gets the creator of this file object.
     * @return CSUser object of user who created this file
     * @throws CSException
     */
    public CSUser getCreator() throws CSObjectNotFoundException, CSExpiredSessionException,
            CSException;

    /**
     * get the CSArea where this file lies.
     *  @return  CSArea
     * @throws CSException
     */
     public CSArea getArea()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * get the CSFile content modification date
     * @return java.util.Date
     * @throws CSException
     */
    public java.util.Date getContentModificationDate() throws CSAuthorizationException,
        CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * get the date on which the File was created.
     * @return java.util.Date
     * @throws CSException
     */
    public java.util.Date getCreationDate() throws CSAuthorizationException,
        CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * get the date on which the File attributes were modified
     * @return java.util.Date
     * @throws CSException
     */
    public java.util.Date getAttributeModificationDate() throws CSAuthorizationException,
        CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Get the user who last modified this file
     * @return the user responsible for the modification to the file.
     * @throws CSException
     */
    public CSUser getLastModifier() throws CSAuthorizationException, CSObjectNotFoundException,
        CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * To lock the current file
     *
     * @param comment Reason for locking.
     * @throws CSException
     */
    public void lock( String comment )
        throws  CSFileAlreadyLockedException,
            CSAuthorizationException,
            CSObjectNotFoundException, CSReadOnlyFileSystemException, CSExpiredSessionException,
            CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * To unlock the current file.
     *
     * @throws CSException
     */
    public void unlock()
        throws  CSFileNotLockedException,
            CSAuthorizationException,
            CSObjectNotFoundException, CSReadOnlyFileSystemException, CSExpiredSessionException,
            CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * To determine if the file is locked.
     * @return boolean true is the file is locked
     * @throws CSException
     */
    public boolean isLocked()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * To determine if the file is modified.
     * @return boolean true is the file is modified
     * @throws CSException
     */
    public boolean isModified()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * To determine if the file is visible from outside the workarea.
     * @return boolean true if the file is invisible to other workareas, false otherwise
     * @throws CSException
     */
    public boolean isPrivateToWorkarea()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * To set if the file is visible from outside the workarea.
     * @param isPrivate true if the file is invisible to other workareas, false otherwise
     * @throws CSException
     */
     public void setPrivateToWorkarea( boolean isPrivate )
        throws CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * To determine if the file is writable.
     *
     * @return true if the file is writable, false otherwise
     * @throws CSException
     */
    public boolean isWritable()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the task ids of the tasks this file is related to
     *
     * @return the ids of the tasks this file is related to.
     * @throws CSException
     */
    public int[] getRelatedTaskIds()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the area holding the lock on this file.
     * @return the lock area of this file.
     * @throws CSException
     */
    public CSArea getLockArea()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the name of the lockArea for this file
     * @return The name of the lockArea for this file
     * @throws CSException  If any error occurs
     */
    public String getLockAreaName()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the virtual path of the lockArea for this file.
     * @return The virtual path of the lockArea for this file
     * @throws CSException  If any error occurs
     */
    public CSVPath getLockAreaVPath()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the owner of the lock
     *
     * @return owner of this file's lock
     * @throws CSException
     */
    public CSUser getLockOwner()
       throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the creator of the lock
     *
     * @return creator of this file's lock
     * @throws CSException
     */
    public CSUser getLockCreator()
       throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the creation date of the lock on this file.
     * @return date at which lock was created.
     * @throws CSException
     */
    public java.util.Date getLockCreationDate()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the comment on lock for this file.
     * @return lock comment.
     * @throws CSException
     */
    public String getLockComment()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the permissions for this file, as a String of multiple permissions.
     * @return permission string
     * @throws CSException
     */
    public String getPermissions()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Get the revision string for this file. This string
     * denotes the version revision of this CSFile object.
     *
     * @return String fileRevisionString
     * @throws CSException
     */
    public String getRevisionString()
        throws  CSAuthorizationException,
            CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * Get the comment associated with this version of the file
     *
     * @return String version comment if any for the file
     * @throws  CSObjectNotFoundException, CSUnsupportedOpException, CSException
     */
    public String getRevisionComment()  throws CSObjectNotFoundException, CSUnsupportedOpException,
        CSException;

    /**
     * Get the revision number for this file.
     *
     * @return the revision number of this file
     * @throws CSException
     */
    public long getRevisionNumber()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSUnsupportedOpException, CSException;


    /**
     * Get the branch on which this file is placed
     * @return Revision branch of this file
     * @throws CSException  If any error occurs
     */
    public CSBranch getRevisionBranch()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSUnsupportedOpException, CSException;

    /**
     * Get the submit for the version of this file.
     * @return the submit for this file.
     * @throws CSException
     */
    public CSSubmitRecord getSubmitRecord()
        throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException,
            CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Get the file corresponding to this file.
     *
     * @return Corresponding file
     * @throws CSException  If any error occurs
     *
     */
    public CSFile getCorrespondingFile()
        throws CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Get Windows ACLs for this file. If the underlying operating
     * system of the server does not support Windows ACLs, this method
     * throws CSUnsupportedOpException.
     *
     * @return CSWindowsACL
     * @throws CSUnsupportedOpException  Thrown if the underlying
     * operating system of the server does not support Windows ACLs.
     */
    public CSWindowsACL getWindowsACL()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSUnsupportedOpException, CSRemoteException, CSException;

    /**
     * Enables Windows ACE inheritance for this file.  If the underlying operating
     * system of the server does not support Windows ACLs, this method
     * throws CSUnsupportedOpException, otherwise ACE inheritance is enabled and the
     * parent's ACLs are added to the file.
     *
     * @throws CSUnsupportedOpException  Thrown if the underlying operating
     * system of the server does not support Windows ACLs.
     */
    public void enableWindowsACLInheritance()
        throws CSAuthorizationException, CSReadOnlyFileSystemException, CSObjectNotFoundException,
            CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Disables Windows ACE inheritance for this file.  If the underlying operating
     * system of the server does not support Windows ACLs, this method
     * throws CSUnsupportedOpException, otherwise ACE inheritance is disabled for the file.
     *
     * @param withCurrentAccounts   if <code>true</code>, any current accounts with permissions to this file
     *                              will have their permissions copied to the file when inheritance is disabled;
     *                              if <code>false</code>, the file will retain no permissions after inheritance
     *                              is disabled.
     * @throws CSUnsupportedOpException  Thrown if the underlying operating
     * system of the server does not support Windows ACLs.
     */
    public void disableWindowsACLInheritance( boolean withCurrentAccounts )
        throws CSAuthorizationException, CSReadOnlyFileSystemException, CSObjectNotFoundException,
            CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Adds ACEs to the file.  If the underlying operating
     * system of the server does not support Windows ACLs, this method
     * throws CSUnsupportedOpException, otherwise ACEs are added to the file.
     *
     *
     * @param aceArray: ACEs to be added to the file.
     * @throws CSUnsupportedOpException  Thrown if the underlying operating
     * system on the server does not support Windows ACLs.
     */
    public void addWindowsACEs( CSWindowsACE[] aceArray )
        throws CSReadOnlyFileSystemException, CSAuthorizationException,
    CSObjectNotFoundException, CSUnsupportedOpException, CSExpiredSessionException,
    CSRemoteException, CSException;

    /**
     * Sets (replaces) ACEs on the file.   If the underlying operating
     * system of the server does not support Windows ACLs, this method
     * throws CSUnsupportedOpException, otherwise ACEs are set on the file to
     * replace all the existing ACEs.
     *
     * @param aceArray: ACEs to replace the existing ones on the file.
     * @throws CSUnsupportedOpException  Thrown if the underlying operating
     * system on the server does not support Windows ACLs.
     */
    public void setWindowsACEs( CSWindowsACE[] aceArray )
        throws CSReadOnlyFileSystemException, CSAuthorizationException,
    CSObjectNotFoundException, CSUnsupportedOpException, CSExpiredSessionException,
    CSRemoteException, CSException;

    /**
     * Removes ACEs from the file.  If the underlying operating
     * system of the server does not support Windows ACLs, this method
     * throws CSUnsupportedOpException, otherwise ACEs are removed from the file.
     *
     * @param aceArray: ACEs to be removed from the file.
     * @throws CSUnsupportedOpException   Thrown if the underlying operating
     * system on the server does not support Windows ACLs.
     */
    public void removeWindowsACEs( CSWindowsACE[] aceArray )
        throws CSAuthorizationException, CSReadOnlyFileSystemException, CSObjectNotFoundException,
            CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Get the unix permissions on this file. If the underlying operating
     * system of the server does not support Unix permissions, this method
     * throws CSUnsupportedOpException. The return value is an integer
     * which is a combination of the Unix file permission flags.
     * @return permission mode for this file
     * @throws CSUnsupportedOpException Thrown if the underlying
     * operating system of the server does not support Unix permissions.
     */
    public int getUnixPermissionMode()
        throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException,
            CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Set the unix permissions on this file. If the underlying operating
     * system of the server does not support Unix permissions, this method
     * throws CSUnsupportedOpException. The <code>mode</code> argument is an
     * integer which is a combination of the Unix file permission flags.
     *
     * @param mode combination of the Unix file permission flags
     * @throws CSUnsupportedOpException Thrown if the underlying
     * operating system on the server does not support Unix permissions.
     */
    public void setUnixPermissionMode( int mode )
        throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException,
            CSExpiredSessionException, CSRemoteException, CSException;

}
