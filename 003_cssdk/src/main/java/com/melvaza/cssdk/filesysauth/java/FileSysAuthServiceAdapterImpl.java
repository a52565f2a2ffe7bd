package com.melvaza.cssdk.filesysauth.java;

import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSPermissionEntryData;
import com.melvaza.cssdk.access.pvt.CSPermissionInfoData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.access.pvt.CSWindowsACEData;
import com.melvaza.cssdk.access.pvt.CSWindowsACLData;
import com.melvaza.cssdk.adapter.filesysauth.FileSysAuthServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.filesysauth.FileSysAuthServiceSciImpl;

/**
 * The implementation of the file system authorization service adapter for Java.
 * The bulk of the common implementation lives in
 * {@link FileSysAuthServiceSciImpl}.
 */
public class FileSysAuthServiceAdapterImpl implements FileSysAuthServiceAdapter {
    /**
     * Shared by every caller. It is assigned only in the private constructor, which instance()
     * runs at most once, so all adapter methods use the same backing object.
     */
    private static FileSysAuthServiceSciImpl sci_Impl = null;

    /**
     * Null until the first call to instance(), and never reset after that.
     */
    private static FileSysAuthServiceAdapterImpl singleton = null;

    /**
     * Synchronized so that two threads making the first call cannot each build an adapter and
     * overwrite sci_Impl while it is in use. Every later call returns the stored instance.
     */
    public static synchronized FileSysAuthServiceAdapterImpl instance() {
        if (singleton == null)
            singleton = new FileSysAuthServiceAdapterImpl();

        return singleton;
    }

    /**
     * Private, so instance() is the only way to get an adapter. Creating the delegate here means
     * no adapter method can run before sci_Impl is set.
     */
    private FileSysAuthServiceAdapterImpl() {
        sci_Impl = new FileSysAuthServiceSciImpl();
    }

    /**
     * Each method below passes its arguments to the sci_Impl method of the same name, unchanged
     * and in the same order, and returns its result. CSException propagates as thrown, and this
     * layer does no null or range checks.
     */
    public void addNewPermissionEntry(CSContext context, String name, String userOrGroup,
            String permissionType, int accessMask, boolean rejection)
            throws CSException {
        sci_Impl.addNewPermissionEntry(context, name, userOrGroup,
                permissionType, accessMask, rejection);
    }

    public void addPermissionEntry(CSContext context, String name, CSPermissionEntryData entry) throws CSException {
        sci_Impl.addPermissionEntry(context, name, entry);
    }

    /**
     * The aces array is handed on as the same reference; this layer makes no copy.
     */
    public void addWindowsACEs(CSContext context, String name, CSWindowsACEData[] aces) throws CSException {
        sci_Impl.addWindowsACEs(context, name, aces);
    }

    public CSWindowsACEData createWindowsACE(CSContext context, String sid, int flags, int accessMask, boolean isDeny) throws CSException {
        return sci_Impl.createWindowsACE(context, sid, flags, accessMask, isDeny);
    }

    public void disableWindowsACLInheritance(CSContext context, String name, boolean makeCopy) throws CSException {
        sci_Impl.disableWindowsACLInheritance(context, name, makeCopy);
    }

    public void enableWindowsACLInheritance(CSContext context, String name) throws CSException {
        sci_Impl.enableWindowsACLInheritance(context, name);
    }

    public CSPermissionInfoData[] getAllPermissionInfo(CSContext context, String userId,
            String name) throws CSException {
        return sci_Impl.getAllPermissionInfo(context, userId, name);
    }

    public CSRoleData[] getDelegableRoles(CSContext context, String userId, String name)
            throws CSException {
        return sci_Impl.getDelegableRoles(context, userId, name);
    }

    public CSPermissionInfoData[] getPermissionInfo(CSContext context, String name,
            boolean inherit, boolean getAllActual) throws CSException {
        return sci_Impl.getPermissionInfo(context, name, inherit, getAllActual);
    }

    public CSOperationData[] getPermittedOperations(CSContext context, String name)
            throws CSException {
        return sci_Impl.getPermittedOperations(context, name);
    }

    public CSRoleData[] getRoles(CSContext context, String userId, String name)
            throws CSException {
        return sci_Impl.getRoles(context, userId, name);
    }

    public int getUnixPermissionMode(CSContext context, String name) throws CSException {
        return sci_Impl.getUnixPermissionMode(context, name);
    }
    
    public CSWindowsACLData getWindowsACL(CSContext context, String name) throws CSException {
        return sci_Impl.getWindowsACL(context, name);
    }
    
    public boolean isPermissionsInherited(CSContext context, String name) throws CSException {
        return sci_Impl.isPermissionsInherited(context, name);
    }
    
    public boolean isPermitted(CSContext context, String userId, String name)
            throws CSException {
        return sci_Impl.isPermitted(context, userId, name);
    }

    public boolean isPermittedOnTask(CSContext context, String userId, String name, int taskId)
            throws CSException {
        return sci_Impl.isPermittedOnTask(context, userId, name, taskId);
    }

    public boolean isPrivate(CSContext context, String name) throws CSException {
        return sci_Impl.isPrivate(context, name);
    }

    public void removePermissionEntry(CSContext context, String name, CSPermissionEntryData entry) throws CSException {
        sci_Impl.removePermissionEntry(context, name, entry);
    }
    
    /**
     * The same array is forwarded; this adapter does no matching against existing entries.
     */
    public void removeWindowsACEs(CSContext context, String name, CSWindowsACEData[] aces) throws CSException {
        sci_Impl.removeWindowsACEs(context, name, aces);
    }

    public void setPermissionsInherited(CSContext context, String name, boolean inherit) throws CSException {
        sci_Impl.setPermissionsInherited(context, name, inherit);
    }
    
    public void setPrivate(CSContext context, String name, boolean isPrivate)
            throws CSException {
        sci_Impl.setPrivate(context, name, isPrivate);
    }
    
    /**
     * The mode and recursive flag are forwarded as given; this layer neither validates the mode
     * nor walks the tree.
     */
    public void setUnixPermissionMode(CSContext context, String name, int mode, boolean recursive) throws CSException {
        sci_Impl.setUnixPermissionMode(context, name, mode, recursive);
    }

    /**
     * The array reference is forwarded as is, like the add and remove variants.
     */
    public void setWindowsACEs(CSContext context, String name, CSWindowsACEData[] aces) throws CSException {
        sci_Impl.setWindowsACEs(context, name, aces);
    }
}
