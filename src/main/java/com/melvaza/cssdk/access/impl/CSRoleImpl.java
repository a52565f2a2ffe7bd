package com.melvaza.cssdk.access.impl;

import com.melvaza.common100.caches.CacheIfc;
import com.melvaza.common100.caches.CacheManager;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;

/**
 * Role wrapper backed by the shared "Role Cache", keyed by role name. Getters call forceValid
 * before reading data. Setters and delete drop the cache entry before and after the remote call.
 */
public class CSRoleImpl extends CSObject implements CSRole {

	/**
	 * One cache is shared by every instance. Its key is the role name only and carries no context.
	 */
	private static final String ROLE_CACHE = "Role Cache";

	protected RuntimeContext context;

	private CSRoleData data;

	private String name;

	/******************************************************************************************************
	 *
	 * Constructor for CSRoleImpl; stores the role data in the role cache.
	 * 
	 * 
	 *****************************************************************************************************/

	public CSRoleImpl(RuntimeContext context, CSRoleData data) {
		this.context = context;
		this.data = data;
		this.name = data.getName();
		// Building from data overwrites any cached entry for this name, so the most recently built
		// wrapper's data wins. A null data argument throws at getName.
		CacheManager.getInstance().getCache(ROLE_CACHE).put(name, this.data);
	}

	/******************************************************************************************************
	 *
	 * Constructor for CSRoleImpl.
	 * 
	 * 
	 *****************************************************************************************************/

	public CSRoleImpl(RuntimeContext context, String name) {
		this.context = context;
		// The data stays null here until refreshData fills it. The cache is not touched by this
		// constructor.
		this.name = name;
	}

	/******************************************************************************************************
	 *
	 * Retrieves the role name.
	 * 
	 * 
	 *****************************************************************************************************/

	public String getName() {
		return name;
	}

	/******************************************************************************************************
	 *
	 * Retrieves the role Display name.
	 * 
	 * 
	 *****************************************************************************************************/

	public String getDisplayName() throws CSException {
		forceValid();
		return data.getDisplayName();
	}

	/******************************************************************************************************
	 *
	 * Sets the role Display name.
	 * 
	 * 
	 *****************************************************************************************************/

	public void setDisplayName(String displayName) throws CSException {
		// The entry is dropped before and after the remote update, so later reads go back to the server
		// instead of returning the old display name or data reloaded during the update. If the update
		// fails, the entry is still gone, which costs only a reload. The other setters and delete
		// follow the same order.
		removeEntryFromCache();
		context.access.setRoleDisplayName(context.csContext, getName(), displayName);
		removeEntryFromCache();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the role Description.
	 * 
	 * 
	 *****************************************************************************************************/

	public String getDescription() throws CSException {
		forceValid();
		return data.getDescription();
	}

	/******************************************************************************************************
	 *
	 * Sets the role Description.
	 * 
	 * 
	 *****************************************************************************************************/

	public void setDescription(String description) throws CSException {
		removeEntryFromCache();
		context.access.setRoleDescription(context.csContext, getName(), description);
		removeEntryFromCache();
	}

	/******************************************************************************************************
	 *
	 * Checks whether workflow permissions are overridden in this role
	 * 
	 * 
	 *****************************************************************************************************/

	public boolean isOverrideWorkflowPermissions() throws CSException {
		forceValid();
		return data.isOverrideWorkflowPermissions();
	}

	/******************************************************************************************************
	 *
	 * Enables/disables workflow permissions override in this role
	 * 
	 * 
	 *****************************************************************************************************/

	public void setOverrideWorkflowPermissions(boolean override) throws CSException {
		removeEntryFromCache();
		context.access.setOverrideWorkflowPermissions(context.csContext, getName(), override);
		removeEntryFromCache();
	}

	/******************************************************************************************************
	 *
	 * Checks whether workarea permissions are overridden in this role
	 * 
	 * 
	 *****************************************************************************************************/

	public boolean isOverrideWorkareaPermissions() throws CSException {
		forceValid();
		return data.isOverrideWorkareaPermissions();

	}

	/******************************************************************************************************
	 *
	 * Enables/disables workarea permissions override in this role
	 * 
	 * 
	 *****************************************************************************************************/

	public void setOverrideWorkareaPermissions(boolean override) throws CSException {
		removeEntryFromCache();
		context.access.setOverrideWorkareaPermissions(context.csContext, getName(), override);
		removeEntryFromCache();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the current locking model used by this role.
	 * 
	 * 
	 *****************************************************************************************************/

	public int getLockingModel() throws CSException {
		forceValid();
		return data.getLockingModel();
	}

	/******************************************************************************************************
	 *
	 * Sets the current locking model.
	 * 
	 * 
	 *****************************************************************************************************/

	public void setLockingModel(int lockingModel) throws CSException {
		removeEntryFromCache();
		context.access.setLockingModel(context.csContext, getName(), lockingModel);
		removeEntryFromCache();
	}

	/******************************************************************************************************
	 *
	 * Adds the specified operations to the operations granted this role.
	 * 
	 * 
	 *****************************************************************************************************/

	public void addOperations(CSOperation[] op) throws CSException {
		// A null or empty array returns without a remote call. A null element throws
		// NullPointerException at getName. The same rules apply to the other list methods below.
		String[] opNameList = null;
		if (op == null || op.length == 0)
			return;
		opNameList = new String[op.length];
		for (int i = 0; i < op.length; i++)
			opNameList[i] = op[i].getName();
		context.access.addOperations(context.csContext, getName(), opNameList);
	}

	/******************************************************************************************************
	 *
	 * Removes the specified operations from the operations granted this role.
	 * 
	 * 
	 *****************************************************************************************************/

	public void removeOperations(CSOperation[] op) throws CSException {
		String[] opNameList = null;
		if (op == null || op.length == 0)
			return;
		opNameList = new String[op.length];
		for (int i = 0; i < op.length; i++)
			opNameList[i] = op[i].getName();
		context.access.removeOperations(context.csContext, getName(), opNameList);
	}

	/******************************************************************************************************
	 *
	 * Adds the specified roles to the roles that may be delegated by this role.
	 * 
	 * 
	 *****************************************************************************************************/

	public void addDelegableRoles(CSRole[] role) throws CSException {
		String[] roleNameList = null;
		if (role == null || role.length == 0)
			return;
		roleNameList = new String[role.length];
		for (int i = 0; i < role.length; i++)
			roleNameList[i] = role[i].getName();
		context.access.addDelegableRoles(context.csContext, getName(), roleNameList);
	}

	/******************************************************************************************************
	 *
	 * Removes the specified roles from the list of roles allowed to be delegated by
	 * this role.
	 * 
	 * 
	 *****************************************************************************************************/

	public void removeDelegableRoles(CSRole[] role) throws CSException {
		String[] roleNameList = null;
		if (role == null || role.length == 0)
			return;
		roleNameList = new String[role.length];
		for (int i = 0; i < role.length; i++)
			roleNameList[i] = role[i].getName();
		context.access.removeDelegableRoles(context.csContext, getName(), roleNameList);
	}

	/******************************************************************************************************
	 *
	 * Set the list of roles that may be delegated by this role.
	 * 
	 * 
	 *****************************************************************************************************/

	public void setDelegableRoles(CSRole[] role) throws CSException {
		String[] roleNameList = null;
		// A null or empty array returns without a remote call, so this cannot clear the delegable
		// list. setOperations behaves the same way.
		if (role == null || role.length == 0)
			return;
		roleNameList = new String[role.length];
		for (int i = 0; i < role.length; i++)
			roleNameList[i] = role[i].getName();
		context.access.setDelegableRoles(context.csContext, getName(), roleNameList);
	}

	/******************************************************************************************************
	 *
	 * Retrieves the set of roles that may be delegated by this role.
	 * 
	 * 
	 *****************************************************************************************************/

	public CSRole[] getDelegableRoles() throws CSException {
		CSRole[] roles = null;
		CSRoleData[] rt = context.access.getDelegableRoles(context.csContext, getName(), false);
		// No roles gives null, not an empty array.
		if (rt == null || rt.length == 0)
			return roles;
		roles = new CSRole[rt.length];
		for (int i = 0; i < rt.length; i++)
			roles[i] = new CSRoleImpl(context, rt[i]);
		return roles;
	}

	/******************************************************************************************************
	 *
	 * Retrieves the set of operations allowed when this role is in effect.
	 * 
	 * 
	 *****************************************************************************************************/

	public CSOperation[] getOperations() throws CSException {
		CSOperation[] operations = null;
		CSOperationData[] rt = context.access.getOperations(context.csContext, getName(), false);
		// No operations gives null, not an empty array.
		if (rt == null || rt.length == 0)
			return operations;
		operations = new CSOperation[rt.length];
		for (int i = 0; i < rt.length; i++)
			operations[i] = new CSOperationImpl(context, rt[i]);
		return operations;

	}

	/******************************************************************************************************
	 *
	 * Defines the set of operations that is allowed when this role is in effect.
	 * 
	 * 
	 *****************************************************************************************************/

	public void setOperations(CSOperation[] op) throws CSException {
		String[] opNameList = null;
		if (op == null || op.length == 0)
			return;
		opNameList = new String[op.length];
		for (int i = 0; i < op.length; i++)
			opNameList[i] = op[i].getName();
		context.access.setOperations(context.csContext, getName(), opNameList);
	}

	/******************************************************************************************************
	 *
	 * Deletes the role from the system.
	 * 
	 * 
	 *****************************************************************************************************/

	public void delete() throws CSException {
		removeEntryFromCache();
		context.access.deleteRole(context.csContext, getName());
		removeEntryFromCache();
	}

	/******************************************************************************************************
	 *
	 * Checks whether Role is valid or not.
	 * 
	 * 
	 *****************************************************************************************************/

	public boolean isValid() {
		try {
			// A loaded role whose data reports itself invalid gives false. Any CSException from
			// validation, including a failed lookup, also gives false instead of propagating.
			if (this.getData() != null && !this.getData().isValid())
				return false;
			forceValid();
			return true;
		} catch (CSException e) {
			return false;
		}
	}

	/******************************************************************************************************
	 *
	 * Retrieves the role data from the cache, or looks it up by role name and
	 * caches it.
	 * 
	 * 
	 *****************************************************************************************************/

	protected void refreshData() throws CSException {
		// The cache is checked first. Only a miss triggers lookupRole, and the result is stored
		// under this role's name.
		data = getEntryFromCache();
		if (data == null) {
			// If lookupRole throws, nothing is cached and lastValidatedTime keeps its old value.
			data = context.access.lookupRole(context.csContext, name);
			putEntryIntoCache(data);
		}
		// The timestamp is set on a cache hit too, so a cached entry counts as validated now.
		lastValidatedTime = System.currentTimeMillis();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the validated CSRoleData.
	 * 
	 * 
	 *****************************************************************************************************/

	protected CSRoleData getData() throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException {
		forceValid();
		return data;
	}

	/******************************************************************************************************
	 *
	 * Returns the role name, display name, description, whether workflow
	 * permissions are overridden, whether workarea permissions are overridden and
	 * the locking model.
	 * 
	 * 
	 *****************************************************************************************************/

	public String toString() {
		// Each getter validates and may load data, so printing can reach the server. Any failure
		// gives the marker string.
		try {
			StringBuffer buff = new StringBuffer();
			buff.append("\n---\n");
			buff.append(getClass().getName());
			buff.append("{\n");
			buff.append("name=" + getName() + "\n");
			buff.append("DisplayName=" + getDisplayName() + "\n");
			buff.append("Description=" + getDescription() + "\n");
			buff.append("overrideWorkflowPermissions=" + isOverrideWorkflowPermissions() + "\n");
			buff.append("overrideWorkareaPermissions=" + isOverrideWorkareaPermissions() + "\n");
			buff.append("lockingModel=" + getLockingModel() + "\n");
			buff.append("}\n");
			return buff.toString();
		} catch (Exception e) {
			return getClass().getName() + ":String conversion ERROR:";
		}
	}

	/******************************************************************************************************
	 *
	 * Retrieves the data of the Role from the cache
	 * 
	 * 
	 *****************************************************************************************************/

	private CSRoleData getEntryFromCache() {
		CacheIfc cache = CacheManager.getInstance().getCache(ROLE_CACHE);
		// refreshData treats null as a miss. A non-CSRoleData value stored under this key would
		// throw ClassCastException.
		return (CSRoleData) cache.get(name);
	}

	/******************************************************************************************************
	 *
	 * Inserts the data of the Role into the cache
	 * 
	 * 
	 *****************************************************************************************************/

	private void putEntryIntoCache(CSRoleData roleData) {
		CacheIfc cache = CacheManager.getInstance().getCache(ROLE_CACHE);
		cache.put(name, roleData);
	}

	/******************************************************************************************************
	 *
	 * Removes the data of the Role from the cache
	 * 
	 * 
	 *****************************************************************************************************/

	private void removeEntryFromCache() {
		invalidateCache();
		CacheIfc cache = CacheManager.getInstance().getCache(ROLE_CACHE);
		// Removal is by name only, so the shared entry is gone for every wrapper of this role, not
		// just this one.
		cache.remove(name);
	}

}
