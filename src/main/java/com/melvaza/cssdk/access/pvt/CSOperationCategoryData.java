package com.melvaza.cssdk.access.pvt;

/**
 * The attributes of an operation category.
 */
public class CSOperationCategoryData {

    private String name;
    private String displayName;
    private String description;
    private String[] operations;
    private int kind;

    /**
     * @param name the category name
     * @param displayName the display name
     * @param description the description
     * @param operations the names of its operations
     * @param kind 1 built-in, 2 custom
     */
    public CSOperationCategoryData(String name, String displayName, String description,
            String[] operations, int kind) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.operations = operations;
        this.kind = kind;
    }

    /** @return the category name */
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

    /** @return the names of its operations */
    public String[] getOperations() {
        return operations;
    }

    /** @return 1 built-in, 2 custom */
    public int getKind() {
        return kind;
    }
}
