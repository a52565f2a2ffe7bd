package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSInvalidGroupException;
import com.melvaza.cssdk.access.CSInvalidUserException;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSGroupImpl;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIllegalOpException;
import com.melvaza.cssdk.common.CSInvalidNameException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSEdition;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSInvalidBaseEditionException;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSObjectAlreadyExistsException;
import com.melvaza.cssdk.filesys.CSPlaceHolder;
import com.melvaza.cssdk.filesys.CSReadOnlyFileSystemException;
import com.melvaza.cssdk.filesys.CSStaging;
import com.melvaza.cssdk.filesys.CSStore;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSWorkarea;
import com.melvaza.cssdk.filesys.pvt.CSBranchData;
import com.melvaza.cssdk.filesys.pvt.CSEditionData;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSWorkareaData;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CSBranchImpl contains the implementation of a Branch for the Java SDK. A Branch
 * contains Workareas, a Staging area and Editions.
 * @see com.melvaza.cssdk.filesys.CSBranch
 * @see com.melvaza.cssdk.filesys.CSStore
 * @see com.melvaza.cssdk.filesys.CSEdition
 * @see com.melvaza.cssdk.filesys.CSWorkarea
 */
public class CSBranchImpl extends CSNodeImpl implements CSBranch {
	/**
	 * Filled by the data constructor or by refreshData. With the name-only constructor it stays
	 * null until the first refresh, so read it only through getData.
	 */
	protected  CSBranchData     data;

	// Caches for the staging area, the parent branch and the store;
	// they are cleared whenever the branch data is refreshed
	private CSStagingImpl staging = null;
	private CSBranchImpl parentBranch = null;
	private CSStoreImpl store = null;

	/**
	 * Error code used when an operation is not allowed for the kind of branch.
	 */
	public static final int NOTALLOWED_ERR = 2439;

    /**
     * Has a leading slash and no trailing one. Path building and the prefix and root checks all
     * compare branch names against it exactly.
     */
    protected static final String IW_CONFIG_BRANCH_PATH_PREFIX = "/iwconfig";
    protected static final String IW_WA_WORKAREA = "iw-wa";

	private static Log LOGGER = LogFactory.getLog(CSBranchImpl.class);

	public CSBranchImpl(RuntimeContext context, String name)
	{
		super(context, name);
	}


	public CSBranchImpl(RuntimeContext context, CSBranchData data)
	{
		super(context, data.getVpath());
		this.data = data;
		// The data was just supplied, so it counts as validated now; toString compares its cache
		// against this time.
		lastValidatedTime = System.currentTimeMillis();
	}


	/**
	 * Returns an array containing all the Branches in this Branch.
	 * @return An Array of CSBranchs.
	 * @throws CSAuthorizationException The user has insufficient rights to retrieve this branch list.
	 * @throws CSObjectNotFoundException User unknown or deleted
	 * @throws CSRemoteException Unknown error in the CAPI layer,
	 *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSBranch[]  getSubBranches()
	throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		//call llpapi
		CSBranchData[] branchData = context.filesys.getSubBranches(context.csContext,
		                                nodeVPath.toString());
		//return valuepassed object
		return FileSysUtils.makeBranchObjects(context, branchData);
	}


	/**
	 * Creates a Workarea in this Branch.
	 * @param name Workarea name.
	 * @param owner owner of the Workarea.
	 * @param group group for the Workarea.
	 * @param description Workarea description.
	 * @param edition base edition for the Workarea.
	 * @return The newly created Workarea.
	 * @throws CSObjectAlreadyExistsException A Workarea with that name already exists.
	 * @throws CSInvalidUserException The specified user name is not recognized as a valid.
	 * @throws CSInvalidGroupException The specified group name is not recognized as a valid.
	 * @throws CSInvalidBaseEditionException The specified edition does not exist.
	 * @throws CSInvalidNameException Invalid workarea name.
	 * @throws CSAuthorizationException The user has insufficient rights to create this workarea.
	 * @throws CSObjectNotFoundException User unknown or deleted
	 * @throws CSReadOnlyFileSystemException Vault is operating in read-only mode.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
	 *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSWorkarea  createWorkarea(String name, CSUser owner,
	                                      CSGroup group, String description,
	                                      CSEdition edition)
	throws CSObjectAlreadyExistsException, CSInvalidUserException, CSInvalidGroupException, CSInvalidBaseEditionException,
	CSInvalidNameException, CSAuthorizationException, CSObjectNotFoundException,  CSReadOnlyFileSystemException,  CSRemoteException, CSException
	{
		// call llpapi
		CSWorkareaData waData = context.filesys.createWorkarea(context.csContext,nodeVPath.toString(), name, owner != null ? owner.getName():null, group != null ? group.getName():null, description, edition != null ? edition.getName():null);
		// invalidate the cache
		invalidateCache();
		// return result
		return new CSWorkareaImpl(context, waData);
	}


	/**
	 * Rename the current Branch name.
	 * @param name new Branch name.
	 * @throws CSObjectAlreadyExistsException A branch with that name already exists.
	 * @throws CSInvalidNameException Invalid branch name.
	 * @throws CSAuthorizationException The user has insufficient rights to rename this branch.
	 * @throws CSObjectNotFoundException User unknown or deleted
	 * @throws CSReadOnlyFileSystemException Vault is operating in read-only mode.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
	 *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  void        rename(String name)
		throws CSObjectAlreadyExistsException, CSInvalidNameException, CSAuthorizationException, CSObjectNotFoundException,
		CSReadOnlyFileSystemException, CSRemoteException, CSException
	{
        // Checked before the server call, so a config branch or the config root is never renamed
        // through this method.
        assertContentBranchForOp("rename");
		// call llpapi
		context.filesys.renameBranch(context.csContext,nodeVPath.toString(), name);
		// update the path and invalidate the cache
		nodeVPath= nodeVPath.getParentPath();
		nodeVPath= nodeVPath.concat(name);
		invalidateCache();
	}


	/**
	 * Delete the current Branch.
	 * @throws CSAuthorizationException The user has insufficient rights to delete this branch.
	 * @throws CSObjectNotFoundException The Branch cannot be found.
	 * @throws CSReadOnlyFileSystemException Vault is operating in read-only mode.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
	 *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  void        delete()
		throws CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException, CSRemoteException, CSException
	{
        // Same restriction as rename: config branches and the config root cannot be deleted here.
        assertContentBranchForOp("delete");
		// call llpapi
		context.filesys.deleteBranch(context.csContext, nodeVPath.toString());
		// invalidate the cache
		invalidateCache();
	}



	/**
	 * Retrieves the list of Editions in this Branch.
	 * @param ascendingOrder defines the order to return Editions.
	 * @param userOnly filter flag passed on to the LLPAPI layer.
	 * @param maxElts defines the maximum elements to return.
	 * @return array containing the Editions contained.
	 * @throws CSAuthorizationException The user has insufficient rights to get this list of editions.
	 * @throws CSObjectNotFoundException The branch cannot be found.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
	 *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSEdition[] getEditions(boolean ascendingOrder, boolean userOnly, int maxElts)
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		CSEditionData[] editionData = context.filesys.getEditions(context.csContext, nodeVPath.toString(), ascendingOrder, userOnly, maxElts);
		// A null result from the LLPAPI layer becomes an empty array, so callers never receive
		// null.
		if(editionData==null) editionData= new CSEditionData[0];
		CSEdition[] editions = new CSEdition[editionData.length];
		for(int i=0; i<editionData.length; i++ ) {
			editions[i] = new CSEditionImpl(context, editionData[i]);
		}
		return editions;
	}



	/**
	 * Returns an array that contains all the Workareas in this Branch.
	 * @return array containing the Workareas.
	 * @throws CSAuthorizationException The user has insufficient rights to retrieve the list of workareas.
	 * @throws CSObjectNotFoundException The branch cannot be found.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
     *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSWorkarea[] getWorkareas()
		throws CSAuthorizationException, CSObjectNotFoundException,  CSRemoteException, CSException
	{
		CSWorkareaData[] waData = context.filesys.getWorkareas(context.csContext, nodeVPath.toString());
		// Null from the LLPAPI layer becomes an empty array.
		if ( waData == null ) waData = new CSWorkareaData[0];
		CSWorkarea[] waList = new CSWorkarea[waData.length];
		for (int i = 0; i < waData.length; i++)  {
			waList[i] = new CSWorkareaImpl(context, waData[i]);
		}
		return waList;
	}


	/**
	 * Returns an iterator that contains all the Workareas in this Branch filtered by user.
	 * @param user The user to filter on. If null it is ignored.
     * @param query A query to filter workareas.
     * @param offset The offset to use for pagination.
	 * @param maxElts The maximum number of elements to return.
	 * @return An iterator on the resulting list of workareas.
	 * @throws CSException Error in the LLPAPI layer.
	 */
    public CSIterator getWorkareas(CSUser user, String query, int offset, int maxElts) throws CSException {
        // No server call is made here; the query runs through the iterator. A null user is passed
        // as a null name.
		return new CSWorkareaIteratorImpl(context, nodeVPath.toString(), user != null ? user.getName() : null, query, offset, maxElts);
	}


	/**
	 * Returns an array that contains all the Workareas in this Branch created by user.
	 * @param owner The user to filter on.
	 * @param recurse Whether sub branches should also be inspected.
	 * @return array containing the Workareas.
	 * @throws CSInvalidUserException The specified user is not known.
	 * @throws CSAuthorizationException The user has insufficient rights to retrieve the list of workareas.
	 * @throws CSObjectNotFoundException The branch cannot be found.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
     *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSWorkarea[] getWorkareasForUser(CSUser owner, boolean recurse)
		throws CSInvalidUserException, CSAuthorizationException, CSObjectNotFoundException,  CSRemoteException, CSException
	{
		// enforceMaster false matches only the exact user given.
		return  getWorkareasForUser(owner, recurse, false);
	}


/**
	 * Returns an array that contains all the Workareas in this Branch created by user.
	 * @param owner The user to filter on.
	 * @param recurse Whether sub branches should also be inspected.
	 * @param enforceMaster if false, only match the exact user provided, if true, match the user and its masters also
	 * @return array containing the Workareas.
	 * @throws CSInvalidUserException The specified user is not known.
	 * @throws CSAuthorizationException The user has insufficient rights to retrieve the list of workareas.
	 * @throws CSObjectNotFoundException The branch cannot be found.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
     *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */

	public  CSWorkarea[] getWorkareasForUser(CSUser owner, boolean recurse, boolean enforceMaster)
		throws CSInvalidUserException, CSAuthorizationException, CSObjectNotFoundException,  CSRemoteException, CSException
	{
		// A null owner is passed down as a null name.
		CSWorkareaData[] waData = context.filesys.getWorkareasForUser(context.csContext, nodeVPath.toString(), owner != null ? owner.getName():null, recurse, enforceMaster);
		// Null from the LLPAPI layer becomes an empty array.
		if ( waData == null ) waData = new CSWorkareaData[0];
		CSWorkarea[] waList = new CSWorkarea[waData.length];
		for (int i = 0; i < waData.length; i++)  {
			waList[i] = new CSWorkareaImpl(context, waData[i]);
		}
		return waList;
	}


	/**
	 * Return an array that contains all the workareas owned by user.
	 * @param owner The user to filter on.
	 * @param recurse Whether sub branches should also be inspected.
	 * @return array containing the Workareas.
	 * @throws CSInvalidUserException The specified user is not known.
	 * @throws CSAuthorizationException The user has insufficient rights to retrieve the list of workareas.
	 * @throws CSObjectNotFoundException The branch cannot be found.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
     *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSWorkarea[] getWorkareasOwnedByUser(CSUser owner, boolean recurse)
		throws CSInvalidUserException, CSAuthorizationException, CSObjectNotFoundException,  CSRemoteException, CSException
	{
		CSWorkareaData[] waData = context.filesys.getWorkareasOwnedByUser(context.csContext, nodeVPath.toString(), owner != null ? owner.getName():null, recurse);
		// Null from the LLPAPI layer becomes an empty array.
		if ( waData == null ) waData = new CSWorkareaData[0];
		CSWorkarea[] waList = new CSWorkarea[waData.length];
		for (int i = 0; i < waData.length; i++)  {
			waList[i] = new CSWorkareaImpl(context, waData[i]);
		}
		return waList;
	}

	/**
	 * Returns an array that contains the locked Files in this Branch.
	 * @param userOnly returns the files locked by the user only.
	 * @return array containing the locked Files.
	 * @throws CSAuthorizationException The user has insufficient rights to retrieve the list.
	 * @throws CSObjectNotFoundException User unknown or deleted
	 * @throws CSRemoteException Unknown error in the CAPI layer,
     *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSFile[]    getLockedFiles(boolean userOnly)
		throws CSAuthorizationException, CSObjectNotFoundException,  CSRemoteException, CSException

	{
		String dirPath = nodeVPath.toString();
		// The LLPAPI call gets the branch path with a trailing slash, for example "/default/main"
		// becomes "/default/main/". A path that already ends in "/" is left as is.
		if(!dirPath.endsWith("/")) { dirPath += "/"; }
		CSFileData[] fileData = context.filesys.getBranchLockedFiles(context.csContext,dirPath,userOnly);
		return FileSysUtils.makeFileObjects(context, fileData);
	}


	/**
	 * Returns an iterator that contains the locked Files in this Branch.
	 * @param query A query to filter the files. Can be null.
	 * @param offset The offset to use for pagination.
	 * @param maxElts The maximum number of elements in the result.
	 * @return iterator containing the locked Files.
	 * @throws CSException Error in the LLPAPI layer.
	 */

	public  CSIterator getLockedFiles(String query, int offset, int maxElts)
        throws CSException
	{
		String dirPath = nodeVPath.toString();
		if(!dirPath.endsWith("/")) { dirPath += "/"; }
		// 5 selects the locked-files search
		return new CSFileEAIteratorImpl(context, dirPath, query, 5, offset, maxElts);
	}


	/**
	 * Returns an Iterator on the Files modified in this Branch.
	 * @param query A query to filter the files. Can be null.
	 * @param expandNewFolders indicates whether to expand new folders.
	 * @param offset The offset to use for pagination.
	 * @param maxElts The maximum number of elements in the result.
	 * @return iterator containing the modified Files.
	 * @throws CSException Error in the LLPAPI layer.
	 */

    public CSIterator getModifiedFiles(String query, int expandNewFolders, int offset, int maxElts)
        throws CSException
    {
        String dirPath = nodeVPath.toString();
        // Unlike getLockedFiles, no trailing slash is added here. expandNewFolders goes in the
        // slot where getLockedFiles passes its fixed search selector.
        return new CSFileEAIteratorImpl(context, dirPath, query, expandNewFolders, offset, maxElts);
    }


	/**
	 * Returns a staging area in this Branch.
	 * @return staging area in this Branch.
	 * @throws CSAuthorizationException The user has insufficient rights to get the staging area.
	 * @throws CSObjectNotFoundException User unknown or deleted
	 * @throws CSRemoteException Unknown error in the CAPI layer,
     *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSStaging       getStaging()
		throws CSAuthorizationException, CSObjectNotFoundException,  CSRemoteException, CSException
	{
		if(!knownGood)
			forceValid();
		// Built once from the current path and kept until refreshData clears it. Validation first
		// ensures the cached path is current before "STAGING" is appended.
		if(staging==null) {
			staging = new CSStagingImpl(context, nodeVPath.concat("STAGING").toString());
			staging.setKnownGood(true);
		}
		return staging;
	}

	/**
	 * Create a new Edition in this Branch.
	 * @param name Edition name.
	 * @param description Edition description.
	 * @param makeReadOnly force flag passed on to the LLPAPI layer.
	 * @return newly created Edition.
	 * @throws CSObjectAlreadyExistsException An edition with that name already exists.
	 * @throws CSInvalidNameException Invalid edition name.
	 * @throws CSAuthorizationException The user has insufficient rights to publish an edition.
	 * @throws CSObjectNotFoundException User unknown or deleted
	 * @throws CSReadOnlyFileSystemException Vault is operating in read-only mode.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
     *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSEdition   publishEdition(String name,
	                                      String description,
	                                      boolean makeReadOnly)
		throws CSObjectAlreadyExistsException, CSInvalidNameException, CSAuthorizationException,
		CSObjectNotFoundException, CSReadOnlyFileSystemException,  CSRemoteException, CSException
	{
		CSEditionData editionData = context.filesys.publishEdition(context.csContext, nodeVPath.toString(),name,description,makeReadOnly);
		// The branch's cached data predates the new edition.
		invalidateCache();
		return new CSEditionImpl(context, editionData);
	}


	/**
	 * Create a sub Branch inside this Branch.
	 * @param name Branch name.
	 * @param owner owner of the Branch.
	 * @param group group for the Branch.
	 * @param description Branch description.
	 * @param edition base edition for the Branch.
	 * @param workareaModel branch lock model.
	 * @return The newly created Branch.
	 * @throws CSObjectAlreadyExistsException A Branch with that name already exists.
	 * @throws CSInvalidUserException The specified user name is not recognized as a valid.
	 * @throws CSInvalidGroupException The specified group name is not recognized as a valid.
	 * @throws CSInvalidBaseEditionException The specified edition does not exist.
	 * @throws CSInvalidNameException Invalid branch name.
	 * @throws CSAuthorizationException The user has insufficient rights to create this branch.
	 * @throws CSObjectNotFoundException User unknown or deleted
	 * @throws CSReadOnlyFileSystemException Vault is operating in read-only mode.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
     *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
		public CSBranch createSubBranch(String name, CSUser owner, CSGroup group, String description, CSEdition edition,  int workareaModel)
		throws  CSObjectAlreadyExistsException, CSInvalidUserException, CSInvalidGroupException, CSInvalidBaseEditionException,
		CSInvalidNameException, CSAuthorizationException, CSObjectNotFoundException,  CSReadOnlyFileSystemException, CSRemoteException,
		CSException
	{
		CSBranchData branchData = context.filesys.createSubBranch(context.csContext, nodeVPath.toString(), name,owner != null ? owner.getName():null,
																group != null ? group.getName():null, description, edition != null ? edition.getName():null, workareaModel);
		// The branch's cached data predates the new sub-branch.
		invalidateCache();
		return new CSBranchImpl(context, branchData);
	}


	/**
	 * Returns a locked File matching the area relative path specified.
	 * @param areaRelativePath relative location of the locked File.
	 * @return locked File if found,  null otherwise.
	 * @throws CSAuthorizationException The user has insufficient rights to get this value.
	 * @throws CSObjectNotFoundException user unknown or deleted
	 * @throws CSReadOnlyFileSystemException Vault is operating in read-only mode.
	 * @throws CSRemoteException Unknown error in the CAPI layer,
     *     or unexpected error in the LLPAPI layer.
	 * @throws CSException Error in the LLPAPI layer.
	 */
	public  CSFile      getLockedFile(CSAreaRelativePath areaRelativePath)
		throws CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException,  CSRemoteException, CSException
	{

		// areaRelativePath is dereferenced, so it must not be null.
		CSFileData fileData = context.filesys.getLockedFileInBranch(context.csContext, nodeVPath.toString(),areaRelativePath.toString());
		return FileSysUtils.makeFileObject(context, fileData);
	}



	/**
	 * Set the owner of this Branch.
	 * @param owner the new owner for the Branch.
	 * @throws CSException Cannot access this Branch.
	 */
	public  void        setOwner(CSUser owner)
		throws CSException
	{
		// owner is dereferenced, so it must not be null. setGroup, by contrast, accepts null.
		context.filesys.setBranchOwner(context.csContext, nodeVPath.toString(), owner.getName());

		invalidateCache();
	}


	/**
	 * Set the group of this Branch.
	 * @param group the new group for the Branch.
	 * @throws CSException Cannot access this object.
	 */
	public  void        setGroup(CSGroup group)
		throws CSException
	{
		String groupName = null;
		// A null group is passed down as a null name.
		if (group != null) groupName = group.getName();

		context.filesys.setBranchGroup(context.csContext, nodeVPath.toString(), groupName);

		invalidateCache();
	}


	/**
	 * Set the description of this Branch.
	 * @param description the new description for the Branch.
	 * @throws CSException Cannot access this Branch.
	 */
	public  void        setDescription(String description)
		throws CSException
	{
		context.filesys.setBranchDescription(context.csContext, nodeVPath.toString(), description);
		invalidateCache();
	}

	public  Date        getCreationDate()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return getData().getCreationDate();
	}

	public  CSUser      getCreator()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return CSUserImpl.makeCSUser(context, getData().getCreator());
	}

	public  String      getName()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		// The name comes from the path, not from the branch data, so no data fetch is needed once
		// the path is known good.
		if (!knownGood) forceValid();
		return getVPath().getName();
	}

	public  String      getDescription()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return getData().getDescription();
	}

	public  Date        getLastModificationDate()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return getData().getLastModificationDate();
	}
	public  boolean     isReadable()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return getData().isReadable();
	}
	public  int         getBranchLockModel()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return getData().getBranchLockModel();
	}
	public  CSEdition   getBaseEdition()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		String edition = getData().getBaseEdition();
		// A null or empty name means no base edition.
		if(edition== null || 0 == edition.length()) return null;
		// the base edition lives in the parent branch
		return new CSEditionImpl(context, nodeVPath.getParentPath().concat("EDITION").concat(edition).toString());
	}
	public  CSEdition   getFirstEdition()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		String edition = getData().getFirstEdition();
		// Only null means no edition here. First and last editions are looked up under this
		// branch's own EDITION folder.
		if( edition == null) return null;
		return new CSEditionImpl(context, nodeVPath.concat("EDITION").concat(edition).toString());
	}
	public  CSEdition   getLastEdition()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		String edition = getData().getLastEdition();
		if( edition == null) return null;
		return new CSEditionImpl(context, nodeVPath.concat("EDITION").concat(edition).toString());
	}
	public  CSBranch    getParentBranch()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		// If the path cannot yield a store or parent, the branch is revalidated once and both are
		// recomputed from the refreshed path.
		if (!knownGood) forceValid();
		CSVPath store = getVPath().getStore();
		CSVPath parent = getVPath().getParentPath();
		if (store == null || parent == null) {
			forceValid();
			store = getVPath().getStore();
			parent = getVPath().getParentPath();
		}
		// A parent path equal to the store path means this is a top-level branch, for example
		// "/default/main" under store "/default", so there is no parent branch.
		if (store.equals(parent)) return null;
		if(parentBranch == null) {
			// Cached until refreshData clears it. It is marked known good because it comes
			// straight from this branch's validated path.
			parentBranch = new CSBranchImpl(context, nodeVPath.getParentPath().toString());
			parentBranch.setKnownGood(true);
		}
		return parentBranch;
	}

    public  CSStore getStore()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		// Once built, the store is kept until refreshData clears it and is marked known good
		// because it comes from the validated path.
		if (!knownGood) forceValid();
		if(store==null) {
			CSVPath storeVPath = nodeVPath.getStore();
			if(storeVPath== null) {
				forceValid();
				storeVPath = nodeVPath.getStore();
			}
			if(storeVPath != null) {
				store = new CSStoreImpl(context, storeVPath.toString());
				store.setKnownGood(true);
			}
		}
		return store;
	}
	public  int         getBranchCount()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return getData().getBranchCount();
	}
	public  int         getEditionCount()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return getData().getEditionCount();
	}
	public  int         getWorkareaCount()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return getData().getWorkareaCount();
	}

	public  CSPlaceHolder getWorkareaPlaceHolder()
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException
	{
		// Validates unconditionally, unlike the getters guarded by knownGood.
		forceValid();
		return new CSWorkareaPlaceHolderImpl(context, this);
	}

	public  CSPlaceHolder getEditionPlaceHolder()
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException
	{
		forceValid();
		return new CSEditionPlaceHolderImpl(context, this);
	}


	public  int         getKind()
        throws CSObjectNotFoundException, CSException
    {
        if (!knownGood) forceValid();
        // node kind of a branch
        return CSBranch.KIND;
    }


    public  CSNode[]    getChildren()
        throws CSException
    {
		CSBranch[] branches = getSubBranches();
		CSNode[] result = new CSNode[branches.length + 3];
		System.arraycopy(branches,0,result,0,branches.length);
		result[branches.length] = new CSWorkareaPlaceHolderImpl(context, this);
		result[branches.length+1] = getStaging();
		result[branches.length+2] = new CSEditionPlaceHolderImpl(context, this);
		return result;
	}

	public  CSNode      getParent()
		throws CSException
	{
		if (!knownGood) forceValid();
		CSVPath store = getVPath().getStore();
		CSVPath parent = getVPath().getParentPath();
		if (store == null || parent == null) {
			forceValid();
			store = getVPath().getStore();
			parent = getVPath().getParentPath();
		}
		// A top-level branch's parent is its store; any other branch's parent is its parent
		// branch.
		if (store.equals(parent)) return getStore();
		return getParentBranch();
	}

	public  com.melvaza.cssdk.filesys.CSVPath getVPath()
	{
		return nodeVPath;
	}

	public  CSUser      getOwner()
		throws CSException
	{
		return CSUserImpl.makeCSUser(context, getData().getOwner());
	}

	public  CSGroup     getGroup()
		throws CSException
	{
		return CSGroupImpl.makeCSGroup(context, getData().getGroup());
	}

	public  String  suggestNextEditionName()
		throws CSException
	{
		return context.filesys.suggestNextEditionName(context.csContext, nodeVPath.toString());
	}

	/**
	 * Never throws; any CSException from validation becomes false.
	 */
	public boolean isValid()
	{
		try {
			forceValid();
			return true;
		}
		catch (CSException e)
		{
			return false;
		}

	}


    /** Returns the config branch that belongs to this content branch.
     *
     * @return CSBranch
     * @throws com.melvaza.cssdk.access.CSExpiredSessionException
     * @throws com.melvaza.cssdk.common.CSRemoteException
     * @throws com.melvaza.cssdk.common.CSException
     */
    public CSBranch getConfigBranch()
            throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException
    {
        // Only content branches have a config branch.
        assertContentBranchForOp("getConfigBranch");
        // call forceValid first to make sure that the base branch is good (not moved or deleted)
        if (!knownGood) forceValid();
        // Built from the path alone, without a server check of its own, and marked known good.
        CSBranchImpl configBranch = new CSBranchImpl(context, getConfigVPath().toString());
        configBranch.setKnownGood(true);
        return configBranch;
    }

    /**
     * Inserts the config prefix between the store path and the branch name. For example, store
     * "/default" and branch name "/main/dev" give "/default/iwconfig/main/dev".
     */
    protected CSVPath getConfigVPath()
    {
        CSVPath configVPath = null;
        StringBuilder buffer = new StringBuilder();
        buffer.append( getVPath().getStore().toString() );
        buffer.append( IW_CONFIG_BRANCH_PATH_PREFIX );
        buffer.append( getVPath().getBranchName() );
        configVPath = new CSVPath( buffer.toString() );
        return configVPath;
    }


    /**
     * Both checks must hold. A branch under the config prefix whose content branch no longer
     * validates is not a config branch. This is not cached, so every call builds and validates a
     * second branch object.
     */
    public  boolean isConfigBranch()
    {
        return isConfigBranchPrefixInName() && hasContentBranch();
    }

    protected boolean hasContentBranch()
    {
        // isValid turns any CSException from forceValid into false, so a missing content branch
        // never throws here.
        CSBranchImpl contentBranch = new CSBranchImpl(context, getContentPath().toString());
        return (contentBranch.isValid());
    }


    public  CSBranch getContentBranch()
            throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSIllegalOpException, CSException
    {
        assertConfigBranchForOp("getContentBranch");
        // call forceValid first to make sure that the base branch is good (not moved or deleted)
        if (!knownGood) forceValid();
        // return null if this is already the config root
        if( isConfigRoot() ) {
            return null;
        }
        CSBranchImpl contentBranch = new CSBranchImpl(context, getContentPath().toString());
        contentBranch.setKnownGood(true);
        return contentBranch;
    }



	/**
	 * Inverse of getConfigVPath: "/iwconfig/main/dev" under store "/default" gives
	 * "/default/main/dev". For the config root "/iwconfig" the name becomes empty and only the
	 * store path remains. A name without the prefix is kept unchanged.
	 */
	protected CSVPath getContentPath()
    {
        StringBuilder buffer = new StringBuilder();
		buffer.append( getVPath().getStore().toString());
        String branchName = getVPath().getBranchName();
        String contentBranchName =  StringUtils.removeStart( branchName, IW_CONFIG_BRANCH_PATH_PREFIX );
		buffer.append( contentBranchName );
		return new CSVPath( buffer.toString() );

    }


   public  CSWorkarea getBranchConfigWorkarea()
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException
	{

    	assertConfigBranchForOp("getBranchConfigWorkarea");
       	// The config workarea always has the fixed name "iw-wa" under this branch's workarea
       	// placeholder.
       	CSVPath workareaVpath = getWorkareaPlaceHolder().getVPath().concat(IW_WA_WORKAREA);
    	// get the workarea if exists
       	CSWorkareaData[] waDatas = context.filesys.getWorkareasByVPaths(context.csContext, new String[] {workareaVpath.toString()});
       	// An empty result and a null first entry are both treated as a missing workarea. The new
       	// one then takes this branch's owner, group, description and base edition.
       	if( waDatas.length < 1 || waDatas[0] == null) {
            LOGGER.debug("getBranchConfigWorkarea: workarea " + workareaVpath + "  does not exists, create it ");
    	   	// create workarea if it does not exist
    	   	return createWorkarea( IW_WA_WORKAREA, getOwner(), getGroup(), getDescription(), getBaseEdition());
    	} else {
            LOGGER.debug("getBranchConfigWorkarea: workarea " + workareaVpath + "  exists, return instance from data ");
    	   	return new CSWorkareaImpl(context, waDatas[0]);
    	}

	}


    public  boolean isConfigRoot()
            throws CSIllegalOpException
    {
        // Only allowed on branches inside the config tree. It is true only when the branch name is
        // exactly the prefix, with nothing after it.
        assertInConfigBranchForOp("isConfigRoot");
        String branchName = getVPath().getBranchName();
        return IW_CONFIG_BRANCH_PATH_PREFIX.equals( branchName );
    }


    protected void assertConfigBranchForOp(String operation)
    	throws CSIllegalOpException
    {
    	// Rejects content branches and also the config root "/iwconfig" itself. Only branches
    	// below the root pass.
    	if( ! isConfigBranch()  || IW_CONFIG_BRANCH_PATH_PREFIX.equals(getVPath().getBranchName()))
    	{
        	inValidBranchOperation(operation,"Config");
    	}
    }

    protected void assertInConfigBranchForOp(String operation)
    	throws CSIllegalOpException
    {
    	if( ! isInConfigBranch()  )
    	{
        	inValidBranchOperation(operation,"Config");
    	}
    }

    protected void assertContentBranchForOp(String operation)
    	throws CSIllegalOpException
    {
    	// The config root is rejected by name as well, because isConfigBranch only holds when a
    	// matching content branch validates.
    	if( isConfigBranch()  || IW_CONFIG_BRANCH_PATH_PREFIX.equals(getVPath().getBranchName()))
    	{
        	inValidBranchOperation(operation,"Content");
    	}
    }

    /**
     * Always throws. The message is logged at error level before the exception leaves.
     */
    protected void inValidBranchOperation( String operation, String branchType )
        throws CSIllegalOpException
    {
        String message = operation + " not supported for " + branchType + " Branch " + getVPath();
        LOGGER.error(message);
        throw new CSIllegalOpException(NOTALLOWED_ERR, message, null);

    }


    /**
     *  Check for the "/iwconfig" prefix in the name of the branch.
     *
     * @return true if the branch name starts with the config prefix
     */
    protected boolean isConfigBranchPrefixInName()
    {

        String branchName = getVPath().getBranchName();
        return  branchName.startsWith( IW_CONFIG_BRANCH_PATH_PREFIX );
    }


	/**
	 * Reloads the branch data and adopts the path the server reports, which can differ from the
	 * one used for the lookup. The staging, parent-branch and store caches were built from the old
	 * path, so they are cleared here. Stamping lastValidatedTime also makes toString rebuild its
	 * cached text.
	 */
	protected void refreshData() throws CSException {
		String pathStr = nodeVPath.toString();
		data =  context.filesys.getBranchData(context.csContext, pathStr);
		nodeVPath= FileSysUtils.makeCSVPath(context, data.getVpath());
		store = null;
		parentBranch = null;
		staging = null;
		lastValidatedTime = System.currentTimeMillis();
	}

	protected CSBranchData getData()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		// Validates on every call, even when knownGood is set, so all data-backed getters see
		// validated data.
		forceValid(); // Check the validity of the path
		return data;
	}

	public boolean equals(Object other)
	{
		if (other == null) return false;
		// Requires the exact same runtime class, so a subclass instance never equals a
		// CSBranchImpl. Any Throwable from the comparison yields false.
		if (other.getClass() != this.getClass()) return false;
		try
		{
			return FileSysUtils.areNodesEqual(this, (CSNode)other, context, ((CSBranchImpl)other).context);
		} catch (Throwable t) {}
		return false;
	}

	public int hashCode()
	{
		// Derived from the current path, so it changes whenever rename or refreshData replaces
		// nodeVPath.
		return getVPath().toString().hashCode();
	}
	protected String stringRep = null;
	protected long lastStringCreatedTime = 0;
	public String toString()
	{
		try {
			// A failed validation returns an error marker string instead of throwing; failures
			// while building the text below do the same.
			forceValid();
		} catch (Exception e) { return this.getClass().getName() + ":String conversion ERROR:"; }
		// The cached text is reused only if it was built strictly after the last validation. If
		// both times fall in the same millisecond, the text is rebuilt.
		if(lastStringCreatedTime>lastValidatedTime && stringRep!= null) return stringRep;
		try {
			StringBuffer buff = new StringBuffer();
			buff.append("\n---\n");
			buff.append(this.getClass().getName());
			buff.append("{\n");
			buff.append("name="+getName()+"\n");
			buff.append("baseEditionVPath=");
			buff.append((getBaseEdition()!= null ? getBaseEdition().getVPath():null )+"\n");
			buff.append("branchLockModel="+getBranchLockModel()+"\n");
			buff.append("creationDate="+getCreationDate()+"\n");
			buff.append("creator=");
			buff.append((getCreator()!= null ? getCreator():null )+"\n");
			buff.append("description="+getDescription()+"\n");
			buff.append("branchCount="+getBranchCount()+"\n");
			buff.append("editionCount="+getEditionCount()+"\n");
			buff.append("firstEdition=");
			buff.append((getFirstEdition()!= null ? getFirstEdition().getVPath():null )+"\n");
			buff.append("lastEdition=");
			buff.append((getLastEdition()!= null ? getLastEdition().getVPath():null )+"\n");
			buff.append("lastModificationDate="+getLastModificationDate()+"\n");
			buff.append("parentBranch=");
			buff.append((getParentBranch()!= null ? getParentBranch().getVPath():null )+"\n");
			buff.append("isConfigBranch=");
			buff.append(isConfigBranch()+"\n");
			buff.append("owner=");
			buff.append((getOwner()!= null ?  getOwner().getName() : null )+"\n");
			buff.append("group=");
			buff.append((getGroup() != null ? getGroup().getName():null )+"\n");
			buff.append("readable="+isReadable()+"\n");
			buff.append("storeName=");
			buff.append((getStore() != null ? getStore().getName():null )+"\n");
			buff.append("vpath="+getVPath().toString()+"\n");
			buff.append("workareaCount="+getWorkareaCount()+"\n");
			buff.append("}\n---\n");
			stringRep =  buff.toString();
			lastStringCreatedTime = System.currentTimeMillis();
			return stringRep;
		} catch (Exception e) { return this.getClass().getName() + ":String conversion ERROR:"; }
	}
}
