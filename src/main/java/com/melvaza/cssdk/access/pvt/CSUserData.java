package com.melvaza.cssdk.access.pvt;

/**
 * The attributes of a user. The setters of CSUserImpl send one filled in with the changed
 * attribute only (nulls elsewhere).
 */
public class CSUserData {

    private String name;
    private String displayName;
    private String description;
    private String emailAddress;
    private String preferredUI;
    private boolean master;
    private int kind;
    private String database;
    private byte[] userId;

    /** Empty holder. */
    public CSUserData() {
    }

    /**
     * @param name the user name
     */
    public CSUserData(String name) {
        this.name = name;
    }

    /**
     * The attributes a user update sends.
     */
    public CSUserData(String name, String displayName, String description, String emailAddress,
            String preferredUI, boolean isMaster, int kind) {
        this(name, displayName, description, emailAddress, preferredUI, isMaster, kind, null, null);
    }

    /**
     * The attributes of a user to create.
     */
    public CSUserData(String name, String displayName, String description, String emailAddress,
            String preferredUI, boolean isMaster, int kind, String database) {
        this(name, displayName, description, emailAddress, preferredUI, isMaster, kind, database, null);
    }

    /**
     * All attributes of a user known to the server, with its unique id.
     */
    public CSUserData(String name, String displayName, String description, String emailAddress,
            String preferredUI, boolean isMaster, int kind, String database, byte[] userId) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.emailAddress = emailAddress;
        this.preferredUI = preferredUI;
        this.master = isMaster;
        this.kind = kind;
        this.database = database;
        this.userId = userId;
    }

    /** @return the user name */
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

    /** @return the email address */
    public String getEmailAddress() {
        return emailAddress;
    }

    /** @return the preferred UI */
    public String getPreferredUI() {
        return preferredUI;
    }

    /** @return true for a master user */
    public boolean isMaster() {
        return master;
    }

    /** @return the user kind (CSUser constants) */
    public int getKind() {
        return kind;
    }

    /** @return the name of the user database */
    public String getDatabase() {
        return database;
    }

    /** @return the unique id of the user */
    public byte[] getUserId() {
        return userId;
    }
}
