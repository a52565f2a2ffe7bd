package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSCacheableObject;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;

import java.util.HashMap;
import java.util.List;

/**
 * The root of the VirtualFileSystem.
 */
public interface CSRoot extends CSNode, CSCacheableObject
{
	/**
	 * getKind on the root returns this value; it must stay distinct from the other CSKind values,
	 * such as CSStore.KIND (8). The root's getParent returns null. lookupByVPath throws on a vpath
	 * it cannot resolve, while lookupByVPaths leaves a null slot instead, so callers of the array
	 * form must null-check each element.
	 */
	public static final int KIND = 13;

	/**
	 * Activates a store of the given name.
	 * @param storeName the name of the store
	 * @return the activated store
	 */
	public CSStore activateStore(String storeName)
		throws CSRemoteException, CSExpiredSessionException, CSAuthorizationException, CSException;

	/**
	 * Returns an array of available stores.
	 * @return list of stores
	 */
	public CSStore[] getStores()
		throws CSExpiredSessionException, CSAuthorizationException, CSRemoteException, CSException;

	/**
	 * Looks up a single object with its <code>CSVPath</code>.
	 * Note that any item on the vpath, whether it is a node or not,
	 * needs to be validated against the v-path's store.
	 * @param vpath - the object's vpath.
	 * @return found object (CSNode)
	 * @throws CSInvalidVPathException if unable to locate node using the <code>CSVPath</code>.
	 */
	public CSNode lookupByVPath(CSVPath vpath)
		throws CSInvalidVPathException, CSException;

	/**
	 * Looks up objects with their <code>CSVPaths</code>.
	 * If any vpath appears to be invalid, its node in the
	 * returned array will be null. Note that any item on that
	 * vpath, whether it is a node or not, needs to be validated
	 * against the v-path's store.
	 * @param vpaths the objects' vpaths.
	 * @return found objects (CSNodes). The array's order
	 *         follows the order of input vpaths (CSVPaths)
	 */
	public CSNode[] lookupByVPaths(CSVPath[] vpaths)
		throws CSExpiredSessionException, CSRemoteException, CSException;

    /**
     * Returns an array of {@link CSOperation CSO} corresponding to the user.
     * @param user
     *
     * @return an array of {@link CSOperation CSO}
     */
    public CSOperation[] getPermittedOperations(CSUser user)
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException,CSException;    

    /**
	 * Returns the permission info for each object under baseVPath
	 * for the given user. Only valid roles collected.
	 * @param user
	 * @param baseVPath
	 * @return an array of CSPermissionInfo
	 */
	public CSPermissionInfo[] getAllPermissionInfo(CSUser user, CSVPath baseVPath)
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException,CSException;

	/**
	 * This method returns all objects which have "role" defined.
	 * @param role
	 * @return objectPermsInfo - HashMap<CSVPath, List<CSPermissionEntry>>
	 */
	public HashMap<CSVPath, List<CSPermissionEntry>> getAllPermissionEntriesByRole(String role)
		throws CSException;

	/**
	 * This method returns all objects which have "group" permission defined.
	 * @param group
	 * @return objectPermsInfo - HashMap<CSVPath, List<CSPermissionEntry>>
	 */
	public HashMap<CSVPath, List<CSPermissionEntry>> getAllPermissionEntriesByGroup(String group)
		throws CSException;

}
