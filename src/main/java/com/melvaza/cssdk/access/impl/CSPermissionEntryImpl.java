/*
 * Presents one permission entry, which ties a role to a user or group principal, as SDK objects
 * built from a CSPermissionEntryData record. The record is fixed at construction. Role and
 * principal wrappers are created anew on each call, while the kind, the principal name and the
 * group flag are read straight from the record.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.pvt.CSPermissionEntryData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;

public class CSPermissionEntryImpl implements CSPermissionEntry {

	protected RuntimeContext context;

	private CSPermissionEntryData data;

	/******************************************************************************************************
	 *
	 * Constructor for CSPermissionEntryImpl
	 * 
	 * 
	 *****************************************************************************************************/

	public CSPermissionEntryImpl(RuntimeContext context, CSPermissionEntryData data) {
		this.context = context;
		this.data = data;
	}

	/******************************************************************************************************
	 *
	 * Retrieves the role being modified by this entry
	 *
	 * 
	 *****************************************************************************************************/

	public CSRole getRole() throws CSException {
		// Each call builds a fresh CSRoleImpl from the role data. That constructor, as shown, also
		// puts the data into the shared role cache under the role's name, replacing any entry
		// already there.
		return new CSRoleImpl(context, data.getRole());
	}

	/******************************************************************************************************
	 *
	 * Retrieves the kind of entry
	 * 
	 * 
	 *****************************************************************************************************/

	public int getKind() throws CSException {
		return data.getKind();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the existing principal on this system (a user or a group)
	 * 
	 * 
	 *****************************************************************************************************/

	public CSPrincipal getPrincipal() throws CSException {
		// The group flag picks the factory: true resolves the principal name as a group, false as
		// a user. The same name string is passed either way.
		if (isGroup())
			return CSGroupImpl.makeCSGroup(context, data.getPrincipalName());
		return CSUserImpl.makeCSUser(context, data.getPrincipalName());
	}

	/******************************************************************************************************
	 *
	 * Checks whether the principal is a group
	 * 
	 * 
	 *****************************************************************************************************/

	public boolean isGroup() {
		return data.isGroup();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the name of the principal
	 * 
	 * 
	 *****************************************************************************************************/

	public String getPrincipalName() {
		return data.getPrincipalName();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the actual data of PermissionEntry
	 * 
	 * 
	 *****************************************************************************************************/

	public CSPermissionEntryData getData() {
		// Returns the record held since construction, the same reference on every call.
		return data;
	}

}
