package com.melvaza.cssdk.sci.data;

import java.util.Date;

/**
 * A decoded session string: the user it belongs to and when it expires.
 */
public class CSSessionStringInfo {

	private String userName;
	private String sessionString;
	private Date expiration;

	/**
	 * Creates the info for a session string of a (domain qualified) user.
	 */
	public CSSessionStringInfo(String userName, String sessionString, Date expiration) {
		this.userName = userName;
		this.sessionString = sessionString;
		this.expiration = expiration;
	}

	/**
	 * Returns the user name without its domain ("dom\\user" gives "user").
	 */
	public String getUserName() {
		return userName == null ? null : userName.substring(userName.lastIndexOf('\\') + 1);
	}

	/**
	 * Returns the user name as given, with its domain if it has one.
	 */
	public String getFullyQualifiedUserName() {
		return userName;
	}

	/**
	 * Returns the session string.
	 */
	public String getSessionString() {
		return sessionString;
	}

	/**
	 * Returns when the session string expires.
	 */
	public Date getExpiration() {
		return expiration;
	}

	/**
	 * Tells whether the expiration time has passed.
	 */
	public boolean isExpired() {
		return expiration != null && expiration.before(new Date());
	}
}
