package com.melvaza.cssdk.access.pvt;

/**
 * The attributes of a group.
 */
public class CSGroupData {

    private String name;
    private String displayName;
    private String description;
    private int kind;

    /**
     * @param name the group name
     * @param displayName the display (full) name
     * @param description the description
     * @param kind the group kind
     */
    public CSGroupData(String name, String displayName, String description, int kind) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.kind = kind;
    }

    /** @return the group name */
    public String getName() {
        return name;
    }

    /** @return the display (full) name */
    public String getDisplayName() {
        return displayName;
    }

    /** @return the description */
    public String getDescription() {
        return description;
    }

    /** @return the group kind */
    public int getKind() {
        return kind;
    }
}
