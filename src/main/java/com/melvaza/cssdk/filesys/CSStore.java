package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.common.CSCacheableObject;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;

import java.util.Date;

/**
 * Models a filestore object - WorkArea, Staging, ImportStaging, etc.
 */
public interface CSStore extends CSNode, CSCacheableObject
{
	/**
	 * getState returns one of these codes, and freeze takes one. They are plain ints with no range
	 * check in this interface, so each value must stay distinct.
	 */
	public static final int STATE_RUNNING = 0;
	/**
	 * A frozen store can be thawed with thaw, which also cancels a pending freeze timer reported
	 * by getFreezeExpiration.
	 */
	public static final int STATE_FROZEN = 1;
	public static final int STATE_FLUSHING = 2;
	public static final int STATE_DISK_LOW = 3;
	/**
	 * STATE_DISK_FAILURE is the highest code; the valid states run from 0 to 4.
	 */
	public static final int STATE_DISK_FAILURE = 4;

	/**
	 * getKind on a store returns this value; it must differ from other kinds, such as CSRoot.KIND
	 * (13). A store's CSNode reference can become invalid once the store is renamed, recreated or
	 * reactivated; isValid reports this.
	 */
	public static final int KIND = 8;


	/**
	 * Get the branches contained in this store.
	 * The default branch will always appear first in the array.
	 * Note that the default branch will be empty if this store isn't revisioned.
	 * @return an array of branches, or an empty array if this isn't a versioned store
	 */
	public CSBranch[] getBranches()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSExpiredSessionException, CSException;

	/**
	 * If this store has the config branch, return it.
	 * Config branch is empty if this store is non-versioned.
	 * @return - the config branch of this store (if any) else null
	 */
	public CSBranch getConfigBranch()
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException;

	/**
	 * @return store name
	 */
	public String getName()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSExpiredSessionException, CSException;

	/**
	 * Return the absolute IExecDirect storage path.
	 * @return the absolute storage path
	 */
	public String getStoragePath()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSExpiredSessionException, CSException;

	/**
	 * Return the time when freeze will expire.
	 * @return date
	 */
	public Date getFreezeExpiration()
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException;

	/**
	 * Returns the current state of the store
	 * @return int one of STATE_RUNNING, STATE_FROZEN, STATE_FLUSHING, STATE_DISK_LOW, STATE_DISK_FAILURE
	 */
	public int getState()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSExpiredSessionException, CSException;

	/**
	 * Freeze the store
	 * <br/>Requires admin permissions on the store.
	 * @param state the state (one of the STATE_* constants)
	 */
	public void freeze(int state)
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSExpiredSessionException, CSException;

	/**
	 * Thaw the store.  Will unfreeze a freeze timer as well.
	 * <br/>Requires admin permissions on the store.
	 */
	public void thaw()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSExpiredSessionException, CSException;

	/**
	 * Deactivates the store.
	 * <br/>Requires admin permissions on the store.
	 */
	public void deactivate()
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSExpiredSessionException, CSException;

	/**
	 * Get the submit record with a given record ID, or null if not found
	 * @param id the submit record ID
	 * @return the WorkAreaSubmitRecord, or null if not found
	 */
	public CSSubmitRecord getSubmitRecord(String id)
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException;

	/**
	 * Get the update record with a given record ID, or null if not found
	 * @param id the update record ID
	 * @return the WorkAreaUpdateRecord, or null if not found
	 */
	public CSUpdateRecord getUpdateRecord(String id)
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException;
}
