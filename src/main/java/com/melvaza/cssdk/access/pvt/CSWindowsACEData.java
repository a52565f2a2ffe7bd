package com.melvaza.cssdk.access.pvt;

/**
 * An access control entry of a Windows ACL.
 */
public class CSWindowsACEData {

    private String principalName;
    private boolean group;
    private int permission;
    private int folderMode;
    private boolean inherited;

    /**
     * @param principalName the user or group name
     * @param isGroup true if the principal is a group
     * @param permission the permission
     * @param folderMode the folder mode
     * @param inherited true if the entry is inherited
     */
    public CSWindowsACEData(String principalName, boolean isGroup, int permission, int folderMode,
            boolean inherited) {
        this.principalName = principalName;
        this.group = isGroup;
        this.permission = permission;
        this.folderMode = folderMode;
        this.inherited = inherited;
    }

    /** @return the user or group name */
    public String getPrincipalName() {
        return principalName;
    }

    /** @return true if the principal is a group */
    public boolean isGroup() {
        return group;
    }

    /** @return the permission */
    public int getPermission() {
        return permission;
    }

    /** @return the folder mode */
    public int getFolderMode() {
        return folderMode;
    }

    /** @return true if the entry is inherited */
    public boolean isInherited() {
        return inherited;
    }
}
