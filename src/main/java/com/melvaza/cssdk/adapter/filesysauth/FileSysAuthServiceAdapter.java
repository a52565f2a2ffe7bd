package com.melvaza.cssdk.adapter.filesysauth;

import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSPermissionEntryData;
import com.melvaza.cssdk.access.pvt.CSPermissionInfoData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.access.pvt.CSWindowsACEData;
import com.melvaza.cssdk.access.pvt.CSWindowsACLData;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;

/**
 * Adapter interface for FileSysAuth service.
 * Provides methods on permissions, roles and access control lists of vpaths.
 * <br> All methods may throw {@link CSException}
 */
public interface FileSysAuthServiceAdapter 
{
	/**
	 * Gives the principal the role on the vpath.
	 */
	public void addNewPermissionEntry(CSContext context, String vpath, String roleName,
			String principalName, int kind, boolean isGroup) throws CSException;

	/**
	 * Adds a permission entry on the vpath.
	 */
	public void addPermissionEntry(CSContext context, String vpath,
			CSPermissionEntryData entry) throws CSException;

	/**
	 * Adds Windows access control entries to a file.
	 */
	public void addWindowsACEs(CSContext context, String vpath,
			CSWindowsACEData[] aces) throws CSException;

	/**
	 * Builds a Windows access control entry for the principal.
	 */
	public CSWindowsACEData createWindowsACE(CSContext context, String principalName,
			int permission, int folderMode, boolean isGroup) throws CSException;

	/**
	 * Stops a file from inheriting Windows access control entries.
	 */
	public void disableWindowsACLInheritance(CSContext context, String vpath,
			boolean copyInheritedACEs) throws CSException;

	/**
	 * Lets a file inherit Windows access control entries.
	 */
	public void enableWindowsACLInheritance(CSContext context, String vpath) throws CSException;

	/**
	 * Returns the permission entries under the vpath for the user (null: all).
	 */
	public CSPermissionInfoData[] getAllPermissionInfo(CSContext context, String vpath,
			String userName) throws CSException;

	/**
	 * Returns the roles the user may delegate on the vpath.
	 */
	public CSRoleData[] getDelegableRoles(CSContext context, String vpath,
			String userName) throws CSException;

	/**
	 * Returns the permission entries of the vpath.
	 */
	public CSPermissionInfoData[] getPermissionInfo(CSContext context, String vpath,
			boolean includeOwners, boolean includeInherited) throws CSException;

	/**
	 * Returns the operations permitted to the user.
	 */
	public CSOperationData[] getPermittedOperations(CSContext context,
			String userName) throws CSException;

	/**
	 * Returns the roles of the user on the vpath.
	 */
	public CSRoleData[] getRoles(CSContext context, String vpath,
			String userName) throws CSException;

	/**
	 * Returns the Unix permission mode of a file.
	 */
	public int getUnixPermissionMode(CSContext context, String vpath) throws CSException;

	/**
	 * Returns the Windows access control list of a file.
	 */
	public CSWindowsACLData getWindowsACL(CSContext context, String vpath) throws CSException;

	/**
	 * Tells whether the vpath inherits permissions.
	 */
	public boolean isPermissionsInherited(CSContext context, String vpath) throws CSException;

	/**
	 * Tells whether the operation is permitted on the vpath.
	 */
	public boolean isPermitted(CSContext context, String vpath,
			String operationName) throws CSException;

	/**
	 * Tells whether the operation is permitted on the vpath within the task.
	 */
	public boolean isPermittedOnTask(CSContext context, String vpath, String operationName,
			int taskId) throws CSException;

	/**
	 * Tells whether the vpath is private.
	 */
	public boolean isPrivate(CSContext context, String vpath) throws CSException;

	/**
	 * Removes a permission entry from the vpath.
	 */
	public void removePermissionEntry(CSContext context, String vpath,
			CSPermissionEntryData entry) throws CSException;

	/**
	 * Removes Windows access control entries from a file.
	 */
	public void removeWindowsACEs(CSContext context, String vpath,
			CSWindowsACEData[] aces) throws CSException;

	/**
	 * Sets whether the vpath inherits permissions.
	 */
	public void setPermissionsInherited(CSContext context, String vpath,
			boolean inherit) throws CSException;

	/**
	 * Sets whether the vpath is private.
	 */
	public void setPrivate(CSContext context, String vpath, boolean isPrivate) throws CSException;

	/**
	 * Sets the Unix permission mode of a file.
	 */
	public void setUnixPermissionMode(CSContext context, String vpath, int mode,
			boolean changeSystemFiles) throws CSException;

	/**
	 * Replaces the Windows access control entries of a file.
	 */
	public void setWindowsACEs(CSContext context, String vpath,
			CSWindowsACEData[] aces) throws CSException;
}
