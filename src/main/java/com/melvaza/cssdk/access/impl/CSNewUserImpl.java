package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSNewUser;

/**
 * The attributes of a user to be created with CSPrincipalManager.createTSUsers, or of a user
 * found in an LDAP database.
 */
public class CSNewUserImpl implements CSNewUser {
	private String name;
	private String displayName;
	private String description;
	private String emailAddress;
	private String preferredUI;
	private boolean master;
	private int kind;
	private String database;

	/**
	 * @param name the user name
	 * @param displayName the display name
	 * @param description the description
	 * @param emailAddress the email address
	 * @param preferredUI the preferred UI
	 * @param isMaster true for a master
	 * @param kind the user kind (CSUser constants)
	 * @param database the name of the user database
	 */
	public CSNewUserImpl(String name, String displayName, String description, String emailAddress,
			String preferredUI, boolean isMaster, int kind, String database) {
		this.name = name;
		this.displayName = displayName;
		this.description = description;
		this.emailAddress = emailAddress;
		this.preferredUI = preferredUI;
		this.master = isMaster;
		this.kind = kind;
		this.database = database;
	}

	/** {@inheritDoc} */
	public String getName() {
		return name;
	}

	/** {@inheritDoc} */
	public String getDisplayName() {
		return displayName;
	}

	/** {@inheritDoc} */
	public String getDescription() {
		return description;
	}

	/** {@inheritDoc} */
	public String getEmailAddress() {
		return emailAddress;
	}

	/** {@inheritDoc} */
	public String getPreferredUI() {
		return preferredUI;
	}

	/** {@inheritDoc} */
	public boolean isMaster() {
		return master;
	}

	/** {@inheritDoc} */
	public int getKind() {
		return kind;
	}

	/** {@inheritDoc} */
	public String getDatabase() {
		return database;
	}
}
