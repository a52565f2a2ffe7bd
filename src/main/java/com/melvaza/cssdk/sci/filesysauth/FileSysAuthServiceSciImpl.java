package com.melvaza.cssdk.sci.filesysauth;

import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSPermissionEntryData;
import com.melvaza.cssdk.access.pvt.CSPermissionInfoData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.access.pvt.CSWindowsACEData;
import com.melvaza.cssdk.access.pvt.CSWindowsACLData;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.access.CSRole;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.data.CSSessionCall;
import com.melvaza.cssdk.sci.filesys.FileServiceNodeSciImpl;
import com.melvaza.hopi.intScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_perm_entry_s;
import com.melvaza.sci.sci_perm_info_list_s;
import com.melvaza.sci.sci_small_string_list_s;
import com.melvaza.sci.sci_vpath_s;
import com.melvaza.sci.sci_windows_acl_s;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The file system authorization service: permission entries, roles, operations and the private and
 * inherit flags of vpaths (through {@link FileServiceNodeSciImpl}), and the Windows ACLs and Unix
 * modes of files. Each call borrows a pooled session for the context and releases it at the end.
 */
public class FileSysAuthServiceSciImpl
{
	private static Log log = LogFactory.getLog(FileSysAuthServiceSciImpl.class);

	private final FileServiceNodeSciImpl node = new FileServiceNodeSciImpl();

	private static sci_vpath_s vpath(String vpath)
	{
		sci_vpath_s v = new sci_vpath_s();
		v.vpath = vpath;
		return v;
	}

	/** A null array counts as no entries. */
	private static sci_windows_acl_s aces(CSWindowsACEData[] aces)
	{
		sci_windows_acl_s acl = new sci_windows_acl_s();
		acl.count = aces == null ? 0 : aces.length;
		acl.array = new sci_windows_acl_s.Ace[acl.count];
		for (int i = 0; i < acl.count; i++)
		{
			sci_windows_acl_s.Ace a = acl.array[i] = new sci_windows_acl_s.Ace();
			a.principal = aces[i].getPrincipalName();
			a.isgroup = aces[i].isGroup() ? 1 : 0;
			a.permission = aces[i].getPermission();
			a.foldermode = aces[i].getFolderMode();
		}
		return acl;
	}

	/** Gives the principal (a user, or a group with isGroup) the role on the vpath; kind 1 grants, others withhold. */
	public void addNewPermissionEntry(CSContext context, final String vpath, final String roleName, final String principalName, final int kind,
			final boolean isGroup) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			node.addNewPermissionEntry(h, s, context, vpath, roleName, principalName, kind, isGroup);
			return null;
		});
	}

	/** Adds a permission entry on the vpath. */
	public void addPermissionEntry(CSContext context, final String vpath, final CSPermissionEntryData entry) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			node.addPermissionEntry(h, s, context, vpath, entry);
			return null;
		});
	}

	/** Adds Windows access control entries to a file. */
	public void addWindowsACEs(CSContext context, String vpath, CSWindowsACEData[] aces) throws CSException
	{
		changeWindowsACEs(context, vpath, aces, 0);
	}

	private void changeWindowsACEs(CSContext context, final String vpath, final CSWindowsACEData[] aces, final int how) throws CSException
	{
		if (log.isDebugEnabled())
			log.debug("changeWindowsACEs " + vpath + " how " + how);
		CSSessionCall.run(context, (h, s) -> {
			Sci.ChangeWindowsACEs(h, s, vpath(vpath), aces(aces), how);
			return null;
		});
	}

	/** Builds a Windows access control entry for the principal; nothing is asked of the server. */
	public CSWindowsACEData createWindowsACE(CSContext context, String principalName, int permission, int folderMode, boolean isGroup)
			throws CSException
	{
		return new CSWindowsACEData(principalName, isGroup, permission, folderMode, false);
	}

	/** Stops a file from inheriting Windows ACEs, keeping the inherited ones as its own when copyInheritedACEs. */
	public void disableWindowsACLInheritance(CSContext context, String vpath, boolean copyInheritedACEs) throws CSException
	{
		setWindowsACLInheritance(context, vpath, 0, copyInheritedACEs ? 1 : 0);
	}

	/** Lets a file inherit the Windows ACEs of its directory. */
	public void enableWindowsACLInheritance(CSContext context, String vpath) throws CSException
	{
		setWindowsACLInheritance(context, vpath, 1, 0);
	}

	private void setWindowsACLInheritance(CSContext context, final String vpath, final int inherit, final int copy) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.SetWindowsACLInheritance(h, s, vpath(vpath), inherit, copy);
			return null;
		});
	}

	/** Returns the permission entries on the vpath and below it (null: everywhere) of the user (null: of everyone). */
	public CSPermissionInfoData[] getAllPermissionInfo(CSContext context, final String vpath, final String userName) throws CSException
	{
		sci_perm_info_list_s list = CSSessionCall.run(context, (h, s) -> {
			sci_perm_info_list_s out = new sci_perm_info_list_s();
			Sci.GetAllPermissionInfo(h, s, vpath(vpath),
					userName == null ? null : CSSessionCache.getInstance().translateUserNameToId(h, s, context, userName), out);
			return out;
		});
		CSPermissionInfoData[] info = new CSPermissionInfoData[list.count];
		for (int i = 0; i < list.count; i++)
		{
			CSPermissionEntryData[] entries = new CSPermissionEntryData[list.array[i].entries.count];
			for (int j = 0; j < entries.length; j++)
			{
				sci_perm_entry_s e = list.array[i].entries.array[j];
				entries[j] = new CSPermissionEntryData(e.principal, e.role, e.kind, e.isgroup == 1);
			}
			info[i] = new CSPermissionInfoData(entries, list.array[i].object.vpath);
		}
		return info;
	}

	/** Returns the roles the user may delegate on the vpath. */
	public CSRoleData[] getDelegableRoles(CSContext context, final String vpath, final String userName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> node.getDelegableRoles(h, s, context, vpath, userName));
	}

	/** Returns the permission entries of the vpath (also listed without entries when includeOwners) and, with includeInherited, of those above it. */
	public CSPermissionInfoData[] getPermissionInfo(CSContext context, final String vpath, final boolean includeOwners, final boolean includeInherited)
			throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> node.getPermissionInfo(h, s, context, vpath, includeOwners, includeInherited));
	}

	/** Returns the operations the user may do on some object. */
	public CSOperationData[] getPermittedOperations(CSContext context, final String userName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_small_string_list_s names = new sci_small_string_list_s();
			Sci.GetPermittedOperations(h, s, CSSessionCache.getInstance().translateUserNameToId(h, s, context, userName), names);
			return CSRole.getOperations(h, s, context, names);
		});
	}

	/** Returns the roles of the user on the vpath (an empty vpath: anywhere). */
	public CSRoleData[] getRoles(CSContext context, final String vpath, final String userName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> node.getRoles(h, s, context, vpath, userName));
	}

	/** Returns the Unix permission mode of a file. */
	public int getUnixPermissionMode(CSContext context, final String vpath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			intScalar mode = new intScalar();
			Sci.GetUnixPermissionMode(h, s, vpath(vpath), mode);
			return mode.value;
		});
	}

	/** Returns the Windows access control list of a file. */
	public CSWindowsACLData getWindowsACL(CSContext context, final String vpath) throws CSException
	{
		sci_windows_acl_s acl = CSSessionCall.run(context, (h, s) -> {
			sci_windows_acl_s out = new sci_windows_acl_s();
			Sci.GetWindowsACL(h, s, vpath(vpath), out);
			return out;
		});
		CSWindowsACEData[] aces = new CSWindowsACEData[acl.count];
		for (int i = 0; i < acl.count; i++)
		{
			sci_windows_acl_s.Ace a = acl.array[i];
			aces[i] = new CSWindowsACEData(a.principal, a.isgroup == 1, a.permission, a.foldermode, a.inherited == 1);
		}
		return new CSWindowsACLData(aces, acl.inherit);
	}

	/** Tells whether the vpath inherits permission entries. */
	public boolean isPermissionsInherited(CSContext context, final String vpath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> node.isPermissionsInherited(h, s, context, vpath));
	}

	/** Tells whether the session user may do the operation on the vpath. */
	public boolean isPermitted(CSContext context, final String vpath, final String operationName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> node.isPermitted(h, s, context, vpath, operationName));
	}

	/** Tells whether the session user may do the operation on the vpath within the task. */
	public boolean isPermittedOnTask(CSContext context, final String vpath, final String operationName, final int taskId) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> node.isPermittedOnTask(h, s, context, vpath, operationName, taskId));
	}

	/** Tells whether the vpath is private. */
	public boolean isPrivate(CSContext context, final String vpath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> node.isPrivate(h, s, context, vpath));
	}

	/** Removes a permission entry from the vpath. */
	public void removePermissionEntry(CSContext context, final String vpath, final CSPermissionEntryData entry) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			node.removePermissionEntry(h, s, context, vpath, entry);
			return null;
		});
	}

	/** Removes Windows access control entries from a file. */
	public void removeWindowsACEs(CSContext context, String vpath, CSWindowsACEData[] aces) throws CSException
	{
		changeWindowsACEs(context, vpath, aces, 2);
	}

	/** Sets whether the vpath inherits permission entries. */
	public void setPermissionsInherited(CSContext context, final String vpath, final boolean inherit) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			node.setPermissionsInherited(h, s, context, vpath, inherit);
			return null;
		});
	}

	/** Sets whether the vpath is private. */
	public void setPrivate(CSContext context, final String vpath, final boolean isPrivate) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			node.setPrivate(h, s, context, vpath, isPrivate);
			return null;
		});
	}

	/** Sets the Unix permission mode of a file. */
	public void setUnixPermissionMode(CSContext context, final String vpath, final int mode, final boolean changeSystemFiles) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.SetUnixPermissionMode(h, s, vpath(vpath), mode, changeSystemFiles ? 1 : 0);
			return null;
		});
	}

	/** Replaces the Windows access control entries of a file. */
	public void setWindowsACEs(CSContext context, String vpath, CSWindowsACEData[] aces) throws CSException
	{
		changeWindowsACEs(context, vpath, aces, 1);
	}
}
