package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSInvalidGroupException;
import com.melvaza.cssdk.access.CSInvalidUserException;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSCacheableObject;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIllegalOpException;
import com.melvaza.cssdk.common.CSInvalidNameException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;

import java.util.Date;

/**
 * A branch of a store. A branch holds workareas, editions, sub branches
 * and a staging area. Besides the content branch there is also a config
 * branch.
 */

public interface CSBranch extends CSNode, CSCacheableObject {

    /**
     * Each type here has its own KIND value: CSFile 0, CSDir 2 and CSBranch 9. Keep them distinct
     * so the kinds stay apart.
     */
    public final static int KIND = 9;

    /**
     * Constants that are used in CSBranch getBranchLockModel().
     */
    public static final int  CS_LOCKMODEL_SUBMITLOCK = 0;
    /**
     * Lock models are plain ints, and createSubBranch and getEditions take them as a lockModel
     * argument. The compiler will accept any int there, so pass only these constants.
     */
    public static final int  CS_LOCKMODEL_OPTIONALWRITELOCK = 1;
    public static final int  CS_LOCKMODEL_MANDATORYWRITELOCK = 2;
    /**
     * Value 3 is not assigned. CS_NO_LOCKMODEL stands apart from the three lock models at 4, so do
     * not treat the models as a contiguous range 0 to 4.
     */
    public static final int  CS_NO_LOCKMODEL = 4; //Special branch when we don't know the lock model


    /**
     * Gets subBranches of this branch.
     * 
     * @return childArray, array of child CSBranch objects.
     * @throws CSException
     */
    public CSBranch[] getSubBranches()
        throws  CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * The new workarea starts from baseEdition, which can be refused with
     * CSInvalidBaseEditionException. This call can also fail with CSReadOnlyFileSystemException.
     */
    public CSWorkarea createWorkarea(String name, CSUser owner, CSGroup group, 
                                     String description, CSEdition baseEdition )
        throws  CSObjectAlreadyExistsException,
            CSInvalidUserException,
            CSInvalidGroupException,
            CSInvalidBaseEditionException,
            CSInvalidNameException,
            CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Unlike CSFile.rename, there is no overwrite flag. A clashing name can only end in
     * CSObjectAlreadyExistsException.
     */
    public void rename( String newName )
        throws CSObjectAlreadyExistsException,
            CSInvalidNameException,
            CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSRemoteException, CSException;

    /**
     * Deletes this branch.  All subbranches, workareas, scratchareas, and editions associated
     * with this branch are also deleted.
     * @throws CSException
     */
    public void delete()
        throws CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSRemoteException, CSException;

    /**
     * Gets editions of this branch.
     * @param validOnly If true, only retrieve valid editions.
     * @param excludeRevert If true, excludes the revert
     *            editions.
     * @return editionArray, An array of CSEdition objects for
     *             each edition in the given branch.
     * @throws CSAuthorizationException
     *             If the user does not have permission to access this
     *             branch.
     */
    public CSEdition[] getEditions( boolean validOnly, boolean excludeRevert, int lockModel )
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Gets the workareas contained in this branch.
     * @return An array of workarea objects.
     * @throws CSException
     */
    public CSWorkarea[] getWorkareas()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * The paged form returns a CSIterator and declares only CSException, not the specific
     * exceptions of getWorkareas(). Its page arguments are pageID and pageSize.
     */
    public CSIterator getWorkareas( CSUser filterUser, String regEx, int pageID, int pageSize )
        throws CSException;

    /**
     * Same as the three-argument overload below, except that it takes no recursive flag.
     */
    public CSWorkarea[] getWorkareasForUser( CSUser user, boolean includeUserAccess )
        throws CSInvalidUserException, CSAuthorizationException, CSObjectNotFoundException,
            CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * recursive chooses whether workareas under sub branches are included along with this branch's
     * own.
     */
    public CSWorkarea[] getWorkareasForUser( CSUser user, boolean includeUserAccess, boolean recursive )
        throws CSInvalidUserException,
            CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * This asks for workareas the user owns. The getWorkareasForUser overloads can also take in
     * workareas the user only has access to, through includeUserAccess.
     */
    public CSWorkarea[] getWorkareasOwnedByUser( CSUser user, boolean recursive )
        throws CSInvalidUserException,
            CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Gets an array of files in this branch that are currently locked.
     * @return Returns an array of files in this branch that are currently
     *             locked.
     * @throws CSException
     */
    public CSFile[] getLockedFiles( boolean validOnly )
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Paged form of getLockedFiles. It declares only CSException and takes a filter string instead
     * of validOnly.
     */
    public CSIterator getLockedFiles( String filter, int pageIndex, int pageSize )
        throws CSException;

    /**
     * Adds a depthFromRoot limit to the paging arguments. Like the other paged calls, it declares
     * only CSException.
     */
    public CSIterator getModifiedFiles( String filter, int pageIndex, int pageSize,
                                        int depthFromRoot )
        throws CSException;

    /**
     * Gets the staging area for this branch.
     * @return The staging object for this branch.
     * @throws CSException
     */
    public CSStaging getStaging()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;

    /**
     * Besides the usual failures, publishing can end in CSTrivialPublishException. The name must
     * not clash with an existing edition (CSObjectAlreadyExistsException).
     */
    public CSEdition publishEdition( String name, String description, boolean tagFiles )
        throws CSObjectAlreadyExistsException,
            CSInvalidNameException,
            CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSRemoteException, CSTrivialPublishException, CSExpiredSessionException, CSException;


     /**
      * lockModel takes the same int values that getBranchLockModel returns, which are listed
      * above. The base edition is checked as in createWorkarea.
      */
     public CSBranch createSubBranch(String name, CSUser user, CSGroup group,
                                    String descr, CSEdition base, int lockModel)
       throws CSObjectAlreadyExistsException, CSInvalidUserException,
              CSInvalidGroupException, CSInvalidBaseEditionException,
              CSInvalidNameException, CSAuthorizationException,
              CSObjectNotFoundException, CSReadOnlyFileSystemException,
              CSExpiredSessionException, CSRemoteException, CSException;

     /**
      * The path is relative to an area, not a vpath.
      */
     public CSFile getLockedFile( CSAreaRelativePath relpath )
       throws CSAuthorizationException, 
              CSObjectNotFoundException, CSReadOnlyFileSystemException,
              CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Interface methods are implicitly public, so this has the same access as its neighbours
     * despite the missing modifier.
     */
    void setDescription( String description )
        throws CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,
            CSRemoteException, CSException;
    /**
     * java.util.Date here is the same type as the imported Date used by getLastModificationDate.
     */
    public java.util.Date getCreationDate()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;
    public CSUser getCreator()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;
    public String getName()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;
    public String getDescription()
        throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
            CSRemoteException, CSException;
    public Date getLastModificationDate() throws CSAuthorizationException, CSObjectNotFoundException,
        CSExpiredSessionException, CSRemoteException, CSException;
    public int getBranchLockModel() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;
    public CSEdition getBaseEdition() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

    /**
     * Gets the first edition of the content of this branch.
     *  
     * @return The first edition that exists for this branch.
     * @throws CSException 
     */
    public CSEdition getFirstEdition() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

    /**
     * get the last edition of the content of this branch.
     * 
     * @return the last edition for this branch.
     * @throws CSException
     */
    public CSEdition getLastEdition() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     public CSBranch getParentBranch() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;
     
     public CSStore getStore() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     /**
      * The three count methods return int counts of sub branches, editions and workareas.
      */
     public int getBranchCount() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     public int getEditionCount() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     public int getWorkareaCount() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;
    
     public CSPlaceHolder getWorkareaPlaceHolder() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     public CSPlaceHolder getEditionPlaceHolder() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     /**
      * Unlike its neighbours, this does not declare CSAuthorizationException.
      */
     public String suggestNextEditionName() throws CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     /**
      * Get the branch config branch or this branch depending on this
      * branch type.
      * 
      * @return the branch config branch.
      * @throws CSException 
      */
     public CSBranch getConfigBranch() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     /**
      * Returns true if this branch object is the config branch, else
      * returns false.
      * 
      * @return true if this branch object is the config branch, else
      * 	    returns false.
      */
     public boolean isConfigBranch();

     /**
      * The counterpart of getConfigBranch for workareas. It returns a CSWorkarea and can throw the
      * same exceptions.
      */
     public CSWorkarea getBranchConfigWorkarea() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     /**
      * Returns the linked content branch or this branch, depending on
      * what kind of branch this CSBranch handles. If *this is the config 
      * branch it's CSBranch object will be fetched, else this branch object 
      * will be returned.
      * 
      * @return the linked content branch or this branch.
      * @throws CSException
      */
     public CSBranch getContentBranch() throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException,
        CSRemoteException, CSException;

     /**
      * Returns true if this is the config root branch, returns false in 
      * any other case.
      * 
      * @return true if this is the root config branch.
      * @throws CSIllegalOpException This kind of CSBranch object
      * doesn't permit this operation
      */
     public boolean isConfigRoot() throws CSIllegalOpException;
    
}
