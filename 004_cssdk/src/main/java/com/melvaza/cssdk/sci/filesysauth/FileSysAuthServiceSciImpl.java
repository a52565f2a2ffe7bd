package com.melvaza.cssdk.sci.filesysauth;

import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSPermissionEntryData;
import com.melvaza.cssdk.access.pvt.CSPermissionInfoData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.access.pvt.CSWindowsACEData;
import com.melvaza.cssdk.access.pvt.CSWindowsACLData;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSException;

/** TODO-SCIIMPL skeleton: every body is replaced by its real implementation. */
public class FileSysAuthServiceSciImpl
{
	public void addNewPermissionEntry(CSContext context, String name, String userOrGroup, String permissionType, int accessMask, boolean rejection) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addPermissionEntry(CSContext context, String name, CSPermissionEntryData entry) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addWindowsACEs(CSContext context, String name, CSWindowsACEData[] aces) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWindowsACEData createWindowsACE(CSContext context, String sid, int flags, int accessMask, boolean isDeny) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void disableWindowsACLInheritance(CSContext context, String name, boolean makeCopy) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void enableWindowsACLInheritance(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSPermissionInfoData[] getAllPermissionInfo(CSContext context, String userId, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSRoleData[] getDelegableRoles(CSContext context, String userId, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSPermissionInfoData[] getPermissionInfo(CSContext context, String name, boolean inherit, boolean getAllActual) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationData[] getPermittedOperations(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSRoleData[] getRoles(CSContext context, String userId, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int getUnixPermissionMode(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWindowsACLData getWindowsACL(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public boolean isPermissionsInherited(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public boolean isPermitted(CSContext context, String userId, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public boolean isPermittedOnTask(CSContext context, String userId, String name, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public boolean isPrivate(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removePermissionEntry(CSContext context, String name, CSPermissionEntryData entry) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeWindowsACEs(CSContext context, String name, CSWindowsACEData[] aces) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setPermissionsInherited(CSContext context, String name, boolean inherit) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setPrivate(CSContext context, String name, boolean isPrivate) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setUnixPermissionMode(CSContext context, String name, int mode, boolean recursive) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setWindowsACEs(CSContext context, String name, CSWindowsACEData[] aces) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

}
