package com.melvaza.cssdk.access.pvt;

/**
 * The permission entries set on one object.
 */
public class CSPermissionInfoData {

    private CSPermissionEntryData[] permissionEntries;
    private String vpath;

    /**
     * @param permissionEntries the entries
     * @param vpath the vpath of the object
     */
    public CSPermissionInfoData(CSPermissionEntryData[] permissionEntries, String vpath) {
        this.permissionEntries = permissionEntries;
        this.vpath = vpath;
    }

    /** @return the entries */
    public CSPermissionEntryData[] getPermissionEntries() {
        return permissionEntries;
    }

    /** @return the vpath of the object */
    public String getVPath() {
        return vpath;
    }
}
