package com.melvaza.cssdk.access.pvt;

/**
 * A permission entry: a principal holding a role.
 */
public class CSPermissionEntryData {

    private String principalName;
    private String role;
    private int kind;
    private boolean group;

    /**
     * @param principalName the user or group name
     * @param role the role name
     * @param kind the entry kind
     * @param isGroup true if the principal is a group
     */
    public CSPermissionEntryData(String principalName, String role, int kind, boolean isGroup) {
        this.principalName = principalName;
        this.role = role;
        this.kind = kind;
        this.group = isGroup;
    }

    /** @return the user or group name */
    public String getPrincipalName() {
        return principalName;
    }

    /** @return the role name */
    public String getRole() {
        return role;
    }

    /** @return the entry kind */
    public int getKind() {
        return kind;
    }

    /** @return true if the principal is a group */
    public boolean isGroup() {
        return group;
    }
}
