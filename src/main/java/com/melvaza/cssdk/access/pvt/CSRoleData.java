package com.melvaza.cssdk.access.pvt;

/**
 * The attributes of a role.
 */
public class CSRoleData {

    private String name;
    private String displayName;
    private String description;
    private boolean overrideWorkflowPermissions;
    private boolean overrideWorkareaPermissions;
    private int lockingModel;
    private boolean valid;

    /**
     * @param name the role name
     * @param displayName the display name
     * @param description the description
     * @param overrideWorkflowPermissions true if the role overrides workflow permissions
     * @param overrideWorkareaPermissions true if the role overrides workarea permissions
     * @param lockingModel the locking model
     * @param valid true if the role exists
     */
    public CSRoleData(String name, String displayName, String description,
            boolean overrideWorkflowPermissions, boolean overrideWorkareaPermissions,
            int lockingModel, boolean valid) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.overrideWorkflowPermissions = overrideWorkflowPermissions;
        this.overrideWorkareaPermissions = overrideWorkareaPermissions;
        this.lockingModel = lockingModel;
        this.valid = valid;
    }

    /** @return the role name */
    public String getName() {
        return name;
    }

    /** @return the display name */
    public String getDisplayName() {
        return displayName;
    }

    /** @return the description */
    public String getDescription() {
        return description;
    }

    /** @return true if the role overrides workflow permissions */
    public boolean isOverrideWorkflowPermissions() {
        return overrideWorkflowPermissions;
    }

    /** @return true if the role overrides workarea permissions */
    public boolean isOverrideWorkareaPermissions() {
        return overrideWorkareaPermissions;
    }

    /** @return the locking model */
    public int getLockingModel() {
        return lockingModel;
    }

    /** @return true if the role exists */
    public boolean isValid() {
        return valid;
    }
}
