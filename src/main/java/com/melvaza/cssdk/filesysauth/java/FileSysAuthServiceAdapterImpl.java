/*
 * Exposes file system authorization operations as one shared adapter object: permission entries,
 * Windows ACEs and ACL inheritance, Unix permission modes, role and operation lookups, and
 * permission checks. Callers get the adapter from instance(). Its first call builds the adapter,
 * and the private constructor builds the FileSysAuthServiceSciImpl kept in sci_Impl. Every public
 * operation then passes its arguments unchanged to the matching sci_Impl method and returns that
 * method's result. CSException, and all checking of paths, names and numeric codes, therefore come
 * from sci_Impl. Beyond these two static references the adapter holds no state.
 */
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
     * Static, and assigned only in the private constructor. Since instance() builds at most one
     * adapter, this is set once, and it stays null until instance() is first called.
     */
    private static FileSysAuthServiceSciImpl sci_Impl = null;

    private static FileSysAuthServiceAdapterImpl singleton = null;

    /**
     * Synchronized on the class, so two threads making the first call cannot both see null and
     * build two adapters, each with its own sci_Impl. Later calls return the same object.
     */
    public static synchronized FileSysAuthServiceAdapterImpl instance() {
        if (singleton == null)
            singleton = new FileSysAuthServiceAdapterImpl();

        return singleton;
    }

    private FileSysAuthServiceAdapterImpl() {
        sci_Impl = new FileSysAuthServiceSciImpl();
    }

    public void addNewPermissionEntry(CSContext context, String vpath, String roleName,
            String principalName, int kind, boolean isGroup)
            throws CSException {
        sci_Impl.addNewPermissionEntry(context, vpath, roleName,
                principalName, kind, isGroup);
    }

    public void addPermissionEntry(CSContext context, String vpath, CSPermissionEntryData entry) throws CSException {
        sci_Impl.addPermissionEntry(context, vpath, entry);
    }

    public void addWindowsACEs(CSContext context, String vpath, CSWindowsACEData[] aces) throws CSException {
        sci_Impl.addWindowsACEs(context, vpath, aces);
    }

    /**
     * This method takes no vpath, so it only returns what sci_Impl builds. Applying that ACE to a
     * path needs a separate call with a vpath, such as addWindowsACEs or setWindowsACEs.
     */
    public CSWindowsACEData createWindowsACE(CSContext context, String principalName, int permission, int folderMode, boolean isGroup) throws CSException {
        return sci_Impl.createWindowsACE(context, principalName, permission, folderMode, isGroup);
    }

    /**
     * copyInheritedACEs is passed through as given. The matching enableWindowsACLInheritance call
     * takes no such flag.
     */
    public void disableWindowsACLInheritance(CSContext context, String vpath, boolean copyInheritedACEs) throws CSException {
        sci_Impl.disableWindowsACLInheritance(context, vpath, copyInheritedACEs);
    }

    public void enableWindowsACLInheritance(CSContext context, String vpath) throws CSException {
        sci_Impl.enableWindowsACLInheritance(context, vpath);
    }

    public CSPermissionInfoData[] getAllPermissionInfo(CSContext context, String vpath,
            String userName) throws CSException {
        return sci_Impl.getAllPermissionInfo(context, vpath, userName);
    }

    public CSRoleData[] getDelegableRoles(CSContext context, String vpath, String userName)
            throws CSException {
        return sci_Impl.getDelegableRoles(context, vpath, userName);
    }

    /**
     * includeOwners and includeInherited are forwarded separately, so all four combinations reach
     * sci_Impl. The returned array is the same reference sci_Impl returned.
     */
    public CSPermissionInfoData[] getPermissionInfo(CSContext context, String vpath,
            boolean includeOwners, boolean includeInherited) throws CSException {
        return sci_Impl.getPermissionInfo(context, vpath, includeOwners, includeInherited);
    }

    public CSOperationData[] getPermittedOperations(CSContext context, String userName)
            throws CSException {
        return sci_Impl.getPermittedOperations(context, userName);
    }

    public CSRoleData[] getRoles(CSContext context, String vpath, String userName)
            throws CSException {
        return sci_Impl.getRoles(context, vpath, userName);
    }

    public int getUnixPermissionMode(CSContext context, String vpath) throws CSException {
        return sci_Impl.getUnixPermissionMode(context, vpath);
    }
    
    public CSWindowsACLData getWindowsACL(CSContext context, String vpath) throws CSException {
        return sci_Impl.getWindowsACL(context, vpath);
    }
    
    public boolean isPermissionsInherited(CSContext context, String vpath) throws CSException {
        return sci_Impl.isPermissionsInherited(context, vpath);
    }
    
    public boolean isPermitted(CSContext context, String vpath, String operationName)
            throws CSException {
        return sci_Impl.isPermitted(context, vpath, operationName);
    }

    /**
     * Forwards the same arguments as isPermitted plus taskId. The boolean comes straight from
     * sci_Impl, with no caching at this layer.
     */
    public boolean isPermittedOnTask(CSContext context, String vpath, String operationName, int taskId)
            throws CSException {
        return sci_Impl.isPermittedOnTask(context, vpath, operationName, taskId);
    }

    public boolean isPrivate(CSContext context, String vpath) throws CSException {
        return sci_Impl.isPrivate(context, vpath);
    }

    public void removePermissionEntry(CSContext context, String vpath, CSPermissionEntryData entry) throws CSException {
        sci_Impl.removePermissionEntry(context, vpath, entry);
    }
    
    public void removeWindowsACEs(CSContext context, String vpath, CSWindowsACEData[] aces) throws CSException {
        sci_Impl.removeWindowsACEs(context, vpath, aces);
    }

    /**
     * setPermissionsInherited and the enable and disable ACL inheritance calls each go to their
     * own sci_Impl method. Neither is routed through the other here.
     */
    public void setPermissionsInherited(CSContext context, String vpath, boolean inherit) throws CSException {
        sci_Impl.setPermissionsInherited(context, vpath, inherit);
    }
    
    public void setPrivate(CSContext context, String vpath, boolean isPrivate)
            throws CSException {
        sci_Impl.setPrivate(context, vpath, isPrivate);
    }
    
    /**
     * The mode and the changeSystemFiles flag are forwarded as given; this layer neither validates
     * the mode nor walks the tree.
     */
    public void setUnixPermissionMode(CSContext context, String vpath, int mode, boolean changeSystemFiles) throws CSException {
        sci_Impl.setUnixPermissionMode(context, vpath, mode, changeSystemFiles);
    }

    /**
     * The aces array is forwarded as given, as in addWindowsACEs and removeWindowsACEs. It is not
     * copied, and it is not checked for null or empty at this layer.
     */
    public void setWindowsACEs(CSContext context, String vpath, CSWindowsACEData[] aces) throws CSException {
        sci_Impl.setWindowsACEs(context, vpath, aces);
    }
}
