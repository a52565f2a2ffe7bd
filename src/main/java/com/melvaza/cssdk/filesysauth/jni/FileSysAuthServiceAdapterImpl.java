/*
 * Exposes file-system permission operations as native methods behind the FileSysAuthServiceAdapter
 * interface, covering Unix mode bits, permission entries, roles, Windows ACLs, inheritance and the
 * private flag. Callers get the one shared object through instance(). Each operation then passes
 * its CSContext and arguments straight to native code, and returns what that code builds or a
 * CSException it raises. The object has no instance fields, so calls share no Java-side state and
 * Java sets no order of calls.
 */
package com.melvaza.cssdk.filesysauth.jni;

import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSPermissionEntryData;
import com.melvaza.cssdk.access.pvt.CSPermissionInfoData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.access.pvt.CSWindowsACEData;
import com.melvaza.cssdk.access.pvt.CSWindowsACLData;
import com.melvaza.cssdk.adapter.filesysauth.FileSysAuthServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;

public class FileSysAuthServiceAdapterImpl implements FileSysAuthServiceAdapter {
    /**
     * Private, so instance() is the only way to get an object, which keeps it to one per class
     * loader.
     */
    private FileSysAuthServiceAdapterImpl(){}
    private static FileSysAuthServiceAdapterImpl singleton = null;
    /**
     * Static synchronized locks on the class, so two threads making the first call cannot both see
     * null and each build an object. Every later call still takes that lock.
     */
    public static synchronized FileSysAuthServiceAdapterImpl instance(){
        if(singleton == null){
            singleton = new FileSysAuthServiceAdapterImpl();
        }
        return singleton;
    } 
    /**
     * Native, so the JVM binds this to a function in a loaded native library by its JNI name. If
     * none is bound, the call throws UnsatisfiedLinkError rather than CSException.
     */
    public native int getUnixPermissionMode (CSContext context, String path) throws CSException;
    /**
     * The int mode and the changeSystemFiles flag are handed over as is. Java applies no mask or
     * range check, so any int value reaches native code.
     */
    public native void setUnixPermissionMode (CSContext context, String path, int mode, boolean changeSystemFiles) throws CSException;
    public native CSOperationData[] getPermittedOperations (CSContext context, String userName) throws CSException;
    public native boolean isPermitted (CSContext context, String path, String operationName) throws CSException;
    public native boolean isPermittedOnTask (CSContext context, String path, String operationName, int taskId) throws CSException;

    public native CSPermissionInfoData[] getPermissionInfo (CSContext context, String path, boolean includeOwners, boolean includeInherited) throws CSException;
    public native void addPermissionEntry (CSContext context, String path, CSPermissionEntryData permissionEntry) throws CSException;
    /**
     * Unlike addPermissionEntry, this takes the entry's parts as separate values instead of one
     * CSPermissionEntryData. kind is a plain int with no Java-side check.
     */
    public native void addNewPermissionEntry (CSContext context, String path, String roleName, String principalName, int kind, boolean isGroup) throws CSException;
    public native void removePermissionEntry (CSContext context, String path, CSPermissionEntryData permissionEntry) throws CSException;
    public native CSRoleData[] getDelegableRoles (CSContext context, String path, String userName) throws CSException;

    public native CSPermissionInfoData[] getAllPermissionInfo (CSContext context, String path, String userName) throws CSException;

    public native CSRoleData[] getRoles (CSContext context, String path, String userName) throws CSException;
    
    public native CSWindowsACLData getWindowsACL(CSContext context, String path) throws CSException;

    /**
     * Java forwards the Windows ACL arguments as given, null included.
     */
    public native CSWindowsACEData createWindowsACE(CSContext context, String principalName, int permission, int folderMode, boolean isGroup) throws CSException;
    /**
     * setWindowsACEs, addWindowsACEs and removeWindowsACEs share one signature and differ only in
     * the native function each binds to. The array goes across whole, and Java does not check it
     * for null or empty.
     */
    public native void setWindowsACEs(CSContext context, String path, CSWindowsACEData[] aces) throws CSException;
    public native void addWindowsACEs(CSContext context, String path, CSWindowsACEData[] aces) throws CSException;
    public native void removeWindowsACEs(CSContext context, String path, CSWindowsACEData[] aces) throws CSException;
    public native boolean isPermissionsInherited(CSContext context, String path) throws CSException;
    public native void setPermissionsInherited(CSContext context, String path, boolean inherited) throws CSException;
    public native void enableWindowsACLInheritance(CSContext context, String path) throws CSException;
    public native void disableWindowsACLInheritance(CSContext context, String path, boolean keepInheritedAces) throws CSException;
    public native boolean isPrivate(CSContext context, String path) throws CSException;
    public native void setPrivate(CSContext context, String path, boolean privateState) throws CSException;
}
