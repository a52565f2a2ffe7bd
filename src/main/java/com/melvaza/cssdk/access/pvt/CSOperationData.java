package com.melvaza.cssdk.access.pvt;

/**
 * The attributes of an operation.
 */
public class CSOperationData {

    private String name;
    private String displayName;
    private String description;
    private String category;
    private int typesMask;
    private boolean valid;
    private String[] requiredChecks;
    private String[] roleBasedChecks;
    private int kind;

    /**
     * An operation without its checks and kind.
     */
    public CSOperationData(String name, String displayName, String description, String category,
            int typesMask, boolean valid) {
        this(name, displayName, description, category, typesMask, valid, null, null, 0);
    }

    /**
     * @param name the operation name
     * @param displayName the display name
     * @param description the description
     * @param category the name of its category
     * @param typesMask mask of the object types it applies to
     * @param valid true if the operation exists
     * @param requiredChecks the checks always required
     * @param roleBasedChecks the checks that depend on the role
     * @param kind 1 built-in, 2 custom
     */
    public CSOperationData(String name, String displayName, String description, String category,
            int typesMask, boolean valid, String[] requiredChecks, String[] roleBasedChecks, int kind) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.category = category;
        this.typesMask = typesMask;
        this.valid = valid;
        this.requiredChecks = requiredChecks;
        this.roleBasedChecks = roleBasedChecks;
        this.kind = kind;
    }

    /** @return the operation name */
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

    /** @return the name of its category */
    public String getCategory() {
        return category;
    }

    /** @return mask of the object types it applies to */
    public int getTypesMask() {
        return typesMask;
    }

    /** @return true if the operation exists */
    public boolean isValid() {
        return valid;
    }

    /** @return the checks always required */
    public String[] getRequiredChecks() {
        return requiredChecks;
    }

    /** @return the checks that depend on the role */
    public String[] getRoleBasedChecks() {
        return roleBasedChecks;
    }

    /** @return 1 built-in, 2 custom */
    public int getKind() {
        return kind;
    }
}
