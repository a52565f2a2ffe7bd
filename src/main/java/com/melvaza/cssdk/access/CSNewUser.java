package com.melvaza.cssdk.access;

/**
 * The attributes of a user to be created.
 * 
 * CSNewUser is implemented by: CSNewUserImpl
 */
public interface CSNewUser {

    /**
     * Returns the user name.
     * @return the name
     */
    String getName();

    /**
     * Returns the display name.
     * @return the display name
     */
    String getDisplayName();

    /**
     * Returns the description.
     * @return the description
     */
    String getDescription();

    /**
     * Returns the email address.
     * @return the email address
     */
    String getEmailAddress();

    /**
     * Returns the preferred UI.
     * @return the preferred UI
     */
    String getPreferredUI();

    /**
     * Tells whether the user is a master.
     * @return true for a master
     */
    boolean isMaster();

    /**
     * Returns the user kind, one of the CSUser kind constants.
     * @return the kind
     */
    int getKind();

    /**
     * Returns the name of the user database.
     * @return the database name
     */
    String getDatabase();
}
