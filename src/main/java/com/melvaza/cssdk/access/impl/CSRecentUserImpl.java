package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSRecentUser;
import com.melvaza.cssdk.access.CSUser;

import java.util.Date;

/******************************************************************************************************
 * 
 * Holds a recent user and the user's last access time.
 * 
 * 
 ******************************************************************************************************/

public class CSRecentUserImpl implements CSRecentUser {

	/**
	 * The recent user.
	 */
	CSUser user;

	/**
	 * Last access date and time of user.
	 */
	Date lastAccessTime;

	/******************************************************************************************************
	 *
	 * Constructor for CSRecentUserImpl
	 * 
	 * 
	 *****************************************************************************************************/

	public CSRecentUserImpl(CSUser user, Date lastAccessTime) {
		// Both values are stored as given. The Date is kept by reference, so changing it
		// afterwards changes what getLastAccessTime returns.
		this.user = user;
		this.lastAccessTime = lastAccessTime;
	}

	/******************************************************************************************************
	 *
	 * Returns last access time of the user.
	 * 
	 * 
	 *****************************************************************************************************/

	public Date getLastAccessTime() {
		// Returns the held Date instance itself, or null if it was built with null.
		return this.lastAccessTime;
	}

	/******************************************************************************************************
	 *
	 * Returns the user.
	 * 
	 * 
	 *****************************************************************************************************/

	public CSUser getUser() {
		return this.user;
	}
}
