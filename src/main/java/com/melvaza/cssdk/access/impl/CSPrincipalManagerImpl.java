/*
 * Manages users, groups and user databases on the server the RuntimeContext is connected to. Most
 * methods check their input locally, then forward names and values to context.access together with
 * context.csContext and wrap the returned data records in SDK objects. Others hand the query and
 * paging values to an iterator class that does the fetching. Input checks throw CSException before
 * any remote call, so a rejected request never reaches the server. The only state is the shared
 * context, fixed at construction.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSLDAPDatabase;
import com.melvaza.cssdk.access.CSLDAPGroup;
import com.melvaza.cssdk.access.CSNewUser;
import com.melvaza.cssdk.access.CSPrincipalManager;
import com.melvaza.cssdk.access.CSRecentUser;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.CSUserDatabase;
import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSRecentUserData;
import com.melvaza.cssdk.access.pvt.CSUserDB;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.common.CSErrorRecord;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;

public class CSPrincipalManagerImpl implements CSPrincipalManager {

	/**
	 * Final, so every object this manager creates shares the one context passed in.
	 */
	protected final RuntimeContext context;

	/******************************************************************************************************
	 *
	 * Constructor for CSPrincipalManagerImpl
	 * 
	 * 
	 *****************************************************************************************************/

	public CSPrincipalManagerImpl(RuntimeContext context) {
		this.context = context;
	}

	/******************************************************************************************************
	 *
	 * Retrieves an iterator of all TS users
	 * 
	 * 
	 *****************************************************************************************************/

	public CSIterator getAllTSUsers() throws CSException {
		// Uses the same iterator class as searchUsers, with a fixed kind value, the default user
		// query, offset 0 and page size -1.
		return new CSUserIteratorImpl(context,
				15,
				CSPrincipalManager.DEFAULT_USER_QUERY, null, 0, -1);
	}

	/******************************************************************************************************
	 *
	 * Retrieves an iterator of all TS groups
	 * 
	 * 
	 *****************************************************************************************************/

	public CSIterator getAllTSGroups() throws CSException {
		// Group counterpart of getAllTSUsers: kind 0, the default group query, offset 0 and page
		// size -1. The extra 0 before the offset is the same fixed value that searchGroups passes.
		return new CSGroupIteratorImpl(context, 0, CSPrincipalManager.DEFAULT_GROUP_QUERY, null, 0, 0, -1);
	}

	/******************************************************************************************************
	 *
	 * Creates a new TS group with the specified name, members and administrators
	 * 
	 * 
	 *****************************************************************************************************/

	public CSGroup createTSGroup(String name, CSUser[] users, CSGroup[] groups, CSUser[] admins, String displayName,
			String description) throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException {
		// A name that is null or only whitespace, e.g. "  ", is rejected. The name itself is sent
		// untrimmed.
		if (name == null || name.trim().length() == 0)
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		// Each member array is reduced to names, and a null or empty array becomes null rather
		// than an empty array. Elements are cast to CSUserImpl or CSGroupImpl, so other
		// implementations of those interfaces throw ClassCastException, and null elements throw
		// NullPointerException.
		String[] userNames = null;
		if (users != null && users.length != 0) {
			userNames = new String[users.length];
			for (int i = 0; i < users.length; i++)
				userNames[i] = ((CSUserImpl) users[i]).getName();
		}
		String[] groupNames = null;
		if (groups != null && groups.length != 0) {
			groupNames = new String[groups.length];
			for (int i = 0; i < groups.length; i++)
				groupNames[i] = ((CSGroupImpl) groups[i]).getName();
		}
		String[] adminNames = null;
		if (admins != null && admins.length != 0) {
			adminNames = new String[admins.length];
			for (int i = 0; i < admins.length; i++)
				adminNames[i] = ((CSUserImpl) admins[i]).getName();
		}
		// The argument order differs from this method's own: the access call takes admins first,
		// then users, then groups.
		CSGroupData group = context.access.createTSGroup(context.csContext, name, adminNames, userNames, groupNames,
				displayName, description);
		return new CSGroupImpl(context, group);
	}

	/******************************************************************************************************
	 *
	 * Searches for groups matching the query
	 * 
	 * 
	 *****************************************************************************************************/

	public CSIterator searchGroups(int kind, String query, int offset, int pageSize)
			throws CSRemoteException, CSExpiredSessionException, CSException {
		// Unlike createTSGroup, no input is checked here. Kind, query and paging go to the
		// iterator as given.
		return new CSGroupIteratorImpl(context, kind, query, null, 0, offset, pageSize);
	}

	/******************************************************************************************************
	 *
	 * Searches for users matching the query
	 * 
	 * 
	 *****************************************************************************************************/

	public CSIterator searchUsers(int kind, String query, int offset, int pageSize)
			throws CSRemoteException, CSExpiredSessionException, CSException {
		return new CSUserIteratorImpl(context, kind, query, null, offset, pageSize);

	}

	/******************************************************************************************************
	 *
	 * Searches for users in the provided user databases matching the query
	 * 
	 * 
	 *****************************************************************************************************/

	public CSIterator searchUsers(CSUserDatabase[] databases, String query, int offset, int pageSize)
			throws CSRemoteException, CSExpiredSessionException, CSException {
		// The databases are passed through as given, and this overload uses the LDAP user iterator
		// instead of the kind-based one.
		return new CSLDAPUserIteratorImpl(context, databases, query, offset, pageSize);
	}

	/******************************************************************************************************
	 *
	 * Creates a new TS user with the specified name. 'isMaster' marks the user as
	 * the master user.
	 * 
	 * 
	 *****************************************************************************************************/

	public CSUser createTSUser(String name, int kind, String password, String displayName, String description,
			String emailAddress, String preferredUI, boolean isMaster) throws CSAuthorizationException, CSRemoteException,
			CSExpiredSessionException, CSException {
		// Only the two TS user kinds pass this check. For example, TS_USER_FROM_LDAP, which
		// makeCSNewUser allows, is rejected here.
		if (name == null || name.trim().length() == 0)
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		if (kind != CSUser.TS_OS_USER && kind != CSUser.TS_NON_OS_USER)
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		CSUserData user = context.access.createTSUser(context.csContext, name, kind, password, displayName, description,
				emailAddress, preferredUI, isMaster);
		return new CSUserImpl(context, user);
	}

	/******************************************************************************************************
	 *
	 * Adds TS users to the current scope. Null entries are sent as users with an
	 * empty name.
	 * 
	 * 
	 *****************************************************************************************************/

	public CSErrorRecord[] createTSUsers(CSNewUser[] users) throws CSAuthorizationException, CSRemoteException,
			CSExpiredSessionException, CSException {
		// Null or empty input is rejected, and more than 4096 users fails with error code 7. Both
		// checks run before any data is built.
		if (users == null || users.length <= 0)
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		if (users.length > 4096)
			throw new CSException(7, null);
		// Builds one CSUserData per input slot, so the request keeps the same length and order as
		// the caller's array.
		CSUserData[] userData = new CSUserData[users.length];
		for (int i = 0; i < users.length; i++) {
			if (users[i] != null) {
				userData[i] = new CSUserData(users[i].getName(), users[i].getDisplayName(), users[i].getDescription(),
						users[i].getEmailAddress(), users[i].getPreferredUI(), users[i].isMaster(), users[i].getKind(),
						users[i].getDatabase());
			} else {
				userData[i] = new CSUserData("");
			}
		}
		// Returns the error records from the server call unchanged. Nothing here maps them back to
		// input positions.
		return context.access.createTSUsers(context.csContext, userData);
	}

	/******************************************************************************************************
	 *
	 * Checks whether user attributes can be modified
	 * 
	 * 
	 *****************************************************************************************************/

	public boolean canModifyUserAttributes()
			throws CSRemoteException, CSExpiredSessionException, CSException {
		return context.access.canModifyUserAttributes(context.csContext);
	}

	/******************************************************************************************************
	 *
	 * Creates a CSNewUser object. Used as input to createTSUsers method
	 * 
	 * 
	 *****************************************************************************************************/

	public CSNewUser makeCSNewUser(String username, String displayname, String description, String emailaddress,
			String preferredui, boolean isMaster, int usertype, String database) throws CSException {
		// The type is checked before the name, so an invalid type throws even when username is
		// null, while a valid type with a null username returns null instead of throwing.
		// TS_NON_OS_USER is not among the accepted types.
		if (usertype != CSUser.TS_OS_USER && usertype != CSUser.TS_USER_FROM_LDAP
				&& usertype != CSUser.TS_USER_FROM_EXTERNAL_SOURCE && usertype != CSUser.TS_USER_FROM_LDAP_OR_EXTERNAL_SOURCE)
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "Invalid user type");
		if (username == null)
			return null;
		return new CSNewUserImpl(username, displayname, description, emailaddress, preferredui, isMaster, usertype, database);
	}

	/******************************************************************************************************
	 *
	 * Creates a CSLDAPGroup object for the given LDAP database and group name
	 * 
	 * 
	 *****************************************************************************************************/

	public CSLDAPGroup makeCSLDAPGroup(CSLDAPDatabase ldapDatabase, String name) throws CSException {
		// Missing input raises no exception: a null database or null name returns null, so callers
		// must check the result.
		if (ldapDatabase == null || name == null)
			return null;
		return new CSLDAPGroupImpl(ldapDatabase, name, true);
	}

	/******************************************************************************************************
	 *
	 * Searches for the existing user databases on this scope by database type
	 * 
	 * 
	 *****************************************************************************************************/

	public CSUserDatabase[] searchDatabases(int type) throws CSAuthorizationException, CSRemoteException,
			CSExpiredSessionException, CSObjectNotFoundException, CSException {
		// Only types 0 through 3 are accepted. For example, 4 or -1 throws before the server is
		// asked.
		if (type < 0 || type > 3)
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		CSUserDB[] databases = null;
		databases = context.access.searchDatabases(context.csContext, type);
		// A null reply becomes an empty array here, unlike getRecentUsers, which returns null.
		if (databases == null)
			return new CSUserDatabase[0];
		int numRec = databases.length;
		CSUserDatabase[] result = new CSUserDatabase[numRec];
		for (int i = 0; i < numRec; i++)
			result[i] = new CSUserDatabaseImpl(context, databases[i]);
		return result;
	}

	/******************************************************************************************************
	 *
	 * Retrieves the recent users with their last access times.
	 * 
	 * 
	 *****************************************************************************************************/

	public CSRecentUser[] getRecentUsers() throws CSException {
		CSRecentUserData[] recentUsersData = null;
		CSRecentUser[] recentUsers = null;
		CSUser recentUser = null;
		// A null reply leaves recentUsers null, so callers get null rather than an empty array.
		// Otherwise each record's user data is wrapped in a CSUserImpl and paired with that
		// record's last access time, in the server's order.
		recentUsersData = context.access.getRecentUsers(context.csContext);
		if (recentUsersData != null) {
			recentUsers = new CSRecentUser[recentUsersData.length];
			for (int index = 0; index < recentUsersData.length; index++) {
				recentUser = new CSUserImpl(context, recentUsersData[index].getUserData());
				recentUsers[index] = new CSRecentUserImpl(recentUser, recentUsersData[index].getLastAccessTime());
			}
		}
		return recentUsers;
	}

}
