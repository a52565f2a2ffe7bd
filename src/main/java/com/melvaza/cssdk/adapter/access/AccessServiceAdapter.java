package com.melvaza.cssdk.adapter.access;

import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSLoginInfo;
import com.melvaza.cssdk.access.pvt.CSOperationCategoryData;
import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSRecentUserData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.access.pvt.CSUserDB;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSErrorRecord;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.common.pvt.CSVersionInfo;

/**
 * Adapter interface for Access service. 
 * Provides methods to deal with access related transactions.
 * <br> All methods may throw {@link CSException}
 */
public interface AccessServiceAdapter 
{
	/**
	 * Returns Group Data
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @return (CSGroupData)
	 *
	*/
	public CSGroupData getGroupData(CSContext context,String strGroupName) throws CSException;

	/**
	 * Returns User Data
	 * @param context (CSContext)
	 * @param strUserName (String)
	 * @return (CSUserData)
	 *
	*/
	public CSUserData getUserData(CSContext context,String strUserName) throws CSException;
	
	/**
	 * Create a new operation for the specified category.
	 * @param operationName (String)
	 * @param publicName (String)
	 * @param description (String)
	 * @param categoryName (String)
	 * @return CSOperationData
	 *
	 */
	public CSOperationData createUserOperation(CSContext context, String operationName, String publicName, 
			String description, String categoryName) throws CSException;

	/**
	 * Retrieves the array of properties for the specified object.
	 * @param context (CSContext)
	 * @param key (String)
	 * @param labels (String[])
	 * @return CSNameValuePair[]
	 *
	 */
	public CSNameValuePair[] getProperties(CSContext context, String key,
			String[] labels) throws CSException;

	/**
	 * Returns true if the specified string represents a group name.
	 * @param context (CSContext)
	 * @param name (String)
	 * @return boolean
	 *
	 */
	public boolean isGroup(CSContext context, String name) throws CSException;

	/**
	 * Returns users for a given query string.
	 * @param context (CSContext)
	 * @param nMode (int)
	 * @param strSearchTerm (String)
	 * @param strGroupName (String)
	 * @param nOffset (int)
	 * @param nPageResultSize (int)
	 * @param nSearchFlags (int)
	 * @return CSQueryResult
	 *
	 */
	public CSQueryResult queryUsers(CSContext context, int nMode,
			String strSearchTerm, String strGroupName, int nOffset,
			int nPageResultSize, int nSearchFlags) throws CSException;

	/**
	 * Returns groups for a given query string.
	 * @param context (CSContext)
	 * @param nMode (int)
	 * @param strSearchTerm (String)
	 * @param strPrincipalName (String)
	 * @param nOffset (int)
	 * @param nPageResultSize (int)
	 * @param nDirection (int)
	 * @return CSQueryResult
	 *
	 */
	public CSQueryResult queryGroups(CSContext context, int nMode,
			String strSearchTerm, String strPrincipalName, int nOffset,
			int nPageResultSize, int nDirection) throws CSException;

	/**
	 * Returns a page of groups from the result set identified by the query id,
	 * starting at the given offset.
	 * @param context (CSContext)
	 * @param lQueryId (long)
	 * @param startOffset (int)
	 * @param maxRows (int)
	 * @return CSQueryResult
	 *
	 */
	public CSQueryResult queryGroupsWithQueryId(CSContext context,
			long lQueryId, int startOffset, int maxRows) throws CSException;

	/**
	 * Returns a page of users from the result set identified by the query id,
	 * starting at the given offset.
	 * @param context (CSContext)
	 * @param lQueryId (long)
	 * @param nOffset (int)
	 * @param nPageResultSize (int)
	 * @return CSQueryResult
	 *
	 */
	public CSQueryResult queryUsersWithQueryId(CSContext context,
			long lQueryId, int nOffset, int nPageResultSize)
			throws CSException;

	/**
	 * Returns the administrators of the specified group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @return String[]
	 *
	 */
	public String[] getAdminsInGroup(CSContext context, String strGroupName)
			throws CSException;

	/**
	 * Creates a new group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @param strAdminNames (String[])
	 * @param strUserNames (String[])
	 * @param strGroupNames (String[])
	 * @param strDisplayName (String)
	 * @param strDescription (String)
	 * @return CSGroupData
	 *
	 */
	public CSGroupData createTSGroup(CSContext context, String strGroupName,
			String[] strAdminNames, String[] strUserNames,
			String[] strGroupNames, String strDisplayName, String strDescription)
			throws CSException;

	/**
	 * Permanently deletes the specified group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 *
	 */
	public void deleteGroup(CSContext context, String strGroupName)
			throws CSException;

	/**
	 * Returns true if the specified string represents a user account.
	 * @param context (CSContext)
	 * @param strUserName (String)
	 * @return boolean
	 *
	 */
	public boolean isUser(CSContext context, String strUserName)
			throws CSException;

	/**
	 * Creates a new user.
	 * @param context (CSContext)
	 * @param strUserName (String)
	 * @param nType (int)
	 * @param strPassword (String)
	 * @param strDisplayName (String)
	 * @param strDescription (String)
	 * @param strEmail (String)
	 * @param strPreferredUI (String)
	 * @param bIsMaster (boolean)
	 * @return CSUserData
	 *
	 */
	public CSUserData createTSUser(CSContext context, String strUserName,
			int nType, String strPassword, String strDisplayName, String strDescription,
			String strEmail, String strPreferredUI, boolean bIsMaster)
			throws CSException;

	/**
	 * Permanently deletes the specified user.
	 * @param context (CSContext)
	 * @param strUserName (String)
	 *
	 */
	public void deleteTSUser(CSContext context, String strUserName)
			throws CSException;

	/**
	 * Creates new users.
	 * @param context (CSContext)
	 * @param userData (CSUserData[])
	 * @return CSErrorRecord[]
	 *
	 */
	public CSErrorRecord[] createTSUsers(CSContext context,
			CSUserData[] userData) throws CSException;

	/**
	 * Returns true if the current personal setting allows user attributes modification wherever applicable.
	 * @param context (CSContext)
	 * @return boolean
	 *
	 */
	public boolean canModifyUserAttributes(CSContext context)
			throws CSException;

	/**
	 * Returns the version of the server.
	 *
	 */
	public CSVersionInfo getServerVersion() throws CSException;

	
	/**
	 * Returns the recently active users.
	 * @param context (CSContext)
	 * @return CSRecentUserData[]
	 */
	public CSRecentUserData[] getRecentUsers(CSContext context) throws CSException;

	/**
	 * Adds group administrators to named group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @param strAdminNames (String[])
	 *
	 */
	public void addAdminsInGroup(CSContext context, String strGroupName,
			String[] strAdminNames) throws CSException;

	/**
	 * Returns all operations for the server.
	 * @param context (CSContext)
	 * @return CSOperationData[]
	 *
	 */
	public CSOperationData[] getAllOperations(CSContext context)
			throws CSException;

	/**
	 * Returns the operation categories for the server.
	 * @param context (CSContext)
	 * @param nFlags (int)
	 * @return CSOperationCategoryData[]
	 *
	 */
	public CSOperationCategoryData[] getAllOperationCategories(
			CSContext context, int nFlags) throws CSException;

	/**
	 * Returns the array of all enabled roles for the server.
	 * @param context (CSContext)
	 * @return CSRoleData[]
	 *
	 */
	public CSRoleData[] getAllRoles(CSContext context) throws CSException;

	/**
	 * Adds operations to specified role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param strOperationNames (String[])
	 *
	 */
	public void addOperations(CSContext context, String strRoleName,
			String[] strOperationNames) throws CSException;

	/**
	 * Removes operations from specified role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param strOperationNames (String[])
	 *
	 */
	public void removeOperations(CSContext context, String strRoleName,
			String[] strOperationNames) throws CSException;

	/**
	 * Sets the operations of specified role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param strOperationNames (String[])
	 *
	 */
	public void setOperations(CSContext context, String strRoleName,
			String[] strOperationNames) throws CSException;

	/**
	 * Sets the display name for the specified role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param strDisplayName (String)
	 *
	 */
	public void setRoleDisplayName(CSContext context, String strRoleName,
			String strDisplayName) throws CSException;

	/**
	 * Deletes specified operation category.
	 * @param context (CSContext)
	 * @param strCategoryName (String)
	 * @param bForce (boolean)
	 *
	 */
	public void removeOperationCategory(CSContext context,
			String strCategoryName, boolean bForce) throws CSException;

	/**
	 * Permanently removes the specified user operation.
	 * @param context (CSContext)
	 * @param strOperationName (String)
	 *
	 */
	public void removeUserOperation(CSContext context,
			String strOperationName) throws CSException;

	/**
	 * Sets properties for the specified object.
	 * @param context (CSContext)
	 * @param strKey (String)
	 * @param strPairs (CSNameValuePair[])
	 *
	 */
	public void setProperties(CSContext context, String strKey,
			CSNameValuePair[] strPairs) throws CSException;

	/**
	 * Returns the role data for the specified role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @return CSRoleData
	 *
	 */
	public CSRoleData lookupRole(CSContext context, String strRoleName)
			throws CSException;

	/**
	 * Returns operation data for the specified operation.
	 * @param context (CSContext)
	 * @param strOperationName (String)
	 * @return CSOperationData
	 *
	 */
	public CSOperationData getOperationData(CSContext context,
			String strOperationName) throws CSException;

	/**
	 * Returns operation category data for the given name.
	 * @param context (CSContext)
	 * @param strCategoryName (String)
	 * @return CSOperationCategoryData
	 *
	 */
	public CSOperationCategoryData getOperationCategoryData(CSContext context,
			String strCategoryName) throws CSException;

	/**
	 * Returns the operations included in the named role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param bRecursive (boolean)
	 * @return CSOperationData[]
	 *
	 */
	public CSOperationData[] getOperations(CSContext context,
			String strRoleName, boolean bRecursive) throws CSException;

	/**
	 * Sets the display name for the specified group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @param strDisplayName (String)
	 *
	 */
	public void setGroupDisplayName(CSContext context, String strGroupName,
			String strDisplayName) throws CSException;

	/**
	 * Returns the operations of the specified kind.
	 * @param context (CSContext)
	 * @param nKindType (int)
	 * @return CSOperationData[]
	 *
	 */
	public CSOperationData[] getOperationsOfKind(CSContext context,
			int nKindType) throws CSException;

	/**
	 * Returns the user database with the specified name.
	 * @param context (CSContext)
	 * @param strName (String)
	 * @param nProvider (int)
	 * @return CSUserDB
	 *
	 */
	public CSUserDB getUserDatabase(CSContext context, String strName,
			int nProvider) throws CSException;

	/**
	 * Returns information about databases.
	 * @param context (CSContext)
	 * @param nProvider (int)
	 * @return CSUserDB[]
	 *
	 */
	public CSUserDB[] searchDatabases(CSContext context, int nProvider)
			throws CSException;

	/**
	 * Ends the session.
	 * @param context (CSContext)
	 *
	 */
	public void endSession(CSContext context) throws CSException;

	/**
	 * Creates a new operation for the specified category.
	 * @param context (CSContext)
	 * @param strOperationName (String)
	 * @return CSOperationData
	 *
	 */
	public CSOperationData createCustomUserOperation(CSContext context,
			String strOperationName, String strDisplayName, String strDescription,
			String strCategoryName, int nObjectTypes, String[] strRequiredChecks,
			String[] strRoleBasedChecks, boolean bOverwrite) throws CSException;

	/**
	 * Creates a new operation category.
	 * @param context (CSContext)
	 * @param strCategoryName (String)
	 * @param strDisplayName (String)
	 * @param strDescription (String)
	 * @param bOverwrite (boolean)
	 * @return CSOperationCategoryData
	 *
	 */
	public CSOperationCategoryData createOperationCategory(CSContext context,
			String strCategoryName, String strDisplayName, String strDescription,
			boolean bOverwrite) throws CSException;

	/**
	 * Creates a new role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param strDisplayName (String)
	 * @param strDescription (String)
	 * @param bWorkflowOverride (boolean)
	 * @param bWorkareaOverride (boolean)
	 * @param nLockingModel (int)
	 * @param strOperationNames (String[])
	 * @param strDelegableRoleNames (String[])
	 * @return CSRoleData
	 *
	 */
	public CSRoleData createRole(CSContext context, String strRoleName,
			String strDisplayName, String strDescription, boolean bWorkflowOverride,
			boolean bWorkareaOverride, int nLockingModel, String[] strOperationNames,
			String[] strDelegableRoleNames) throws CSException;

	/**
	 * Returns the roles that the specified role may delegate.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param bRecursive (boolean)
	 * @return CSRoleData[]
	 *
	 */
	public CSRoleData[] getDelegableRoles(CSContext context, String strRoleName,
			boolean bRecursive) throws CSException;

	/**
	 * Returns attributes to edit for the specified user.
	 * @param context (CSContext)
	 * @param strUserName (String)
	 * @return int
	 *
	 */
	public int getEditableAttributesOfUser(CSContext context,
			String strUserName) throws CSException;

	/**
	 * Sets the description of the specified group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @param strDesc (String)
	 *
	 */
	public void setGroupDescription(CSContext context, String strGroupName,
			String strDesc) throws CSException;

	/**
	 * Returns the number of members of the specified group.
	 * @param context (CSContext)
	 * @param strName (String)
	 * @param bRecurse (boolean)
	 * @param bIncludeGroups (boolean)
	 * @return int
	 *
	 */
	public int getGroupMemberCount(CSContext context, String strName,
			boolean bRecurse, boolean bIncludeGroups) throws CSException;

	/**
	 * Adds users to named group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @param strMemberNames (String[])
	 *
	 */
	public void addUsersInGroup(CSContext context, String strGroupName,
			String[] strMemberNames) throws CSException;

	/**
	 * Resets the server.
	 * @param context (CSContext)
	 *
	 */
	public void resetServer(CSContext context) throws CSException;

	/**
	 * Returns the user domains of the server.
	 * @param strName (String)
	 * @param sSessionStr (String)
	 *
	 */
	public String[] getDomains(String strName, String sSessionStr)
			throws CSException;

	/**
	 * Sets user attributes for the named user.
	 * @param context (CSContext)
	 * @param strUserName (String)
	 * @param userData (CSUserData)
	 * @param nAttribs (int)
	 *
	 */
	public void setUserAttributes(CSContext context, String strUserName,
			CSUserData userData, int nAttribs) throws CSException;

	/**
	 * Establishes the roles that the specified role may delegate.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param strRoleNames (String[])
	 *
	 */
	public void setDelegableRoles(CSContext context, String strRoleName,
			String[] strRoleNames) throws CSException;

	/**
	 * Sets the locking model for the specified object.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param nLockingModel (int)
	 *
	 */
	public void setLockingModel(CSContext context, String strRoleName,
			int nLockingModel) throws CSException;

	/**
	 * Sets whether the specified role overrides workarea permissions.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param bOverride (boolean)
	 *
	 */
	public void setOverrideWorkareaPermissions(CSContext context,
			String strRoleName, boolean bOverride) throws CSException;

	/**
	 * Sets whether the specified role overrides workflow permissions.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param bOverride (boolean)
	 *
	 */
	public void setOverrideWorkflowPermissions(CSContext context,
			String strRoleName, boolean bOverride) throws CSException;

	/**
	 * Returns the operating system encoding of the server.
	 * @param strName (String)
	 * @param sSessionStr (String)
	 *
	 */
	public String getServerOSEncoding(String strName, String sSessionStr)
			throws CSException;

	/**
	 * Removes properties from the specified object.
	 * @param context (CSContext)
	 * @param strKey (String)
	 * @param strPropertyNames (String[])
	 *
	 */
	public void removeProperties(CSContext context, String strKey,
			String[] strPropertyNames) throws CSException;

	/**
	 * Removes users from named group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @param strUserNames (String[])
	 *
	 */
	public void removeUsersInGroup(CSContext context, String strGroupName,
			String[] strUserNames) throws CSException;

	/**
	 * Permanently deletes named role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 *
	 */
	public void deleteRole(CSContext context, String strRoleName)
			throws CSException;

	/**
	 * Removes groups from named group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @param strConstituentGroups (String[])
	 *
	 */
	public void removeGroupsInGroup(CSContext context, String strGroupName,
			String[] strConstituentGroups) throws CSException;

	/**
	 * Sets the description of the specified role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param strDescription (String)
	 *
	 */
	public void setRoleDescription(CSContext context, String strRoleName,
			String strDescription) throws CSException;

	/**
	 * Removes group administrators from the named group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @param strAdminNames (String[])
	 *
	 */
	public void removeAdminsInGroup(CSContext context, String strGroupName,
			String[] strAdminNames) throws CSException;

	/**
	 * Adds groups to named group.
	 * @param context (CSContext)
	 * @param strGroupName (String)
	 * @param strChildGroupNames (String[])
	 *
	 */
	public void addGroupsInGroup(CSContext context, String strGroupName,
			String[] strChildGroupNames) throws CSException;

	/**
	 * Removes delegable roles from named role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param strRoleNames (String[])
	 *
	 */
	public void removeDelegableRoles(CSContext context, String strRoleName,
			String[] strRoleNames) throws CSException;

	/**
	 * Adds delegable roles to named role.
	 * @param context (CSContext)
	 * @param strRoleName (String)
	 * @param strRoleNames (String[])
	 *
	 */
	public void addDelegableRoles(CSContext context, String strRoleName,
			String[] strRoleNames) throws CSException;

	/**
	 * Returns the operating system type of the server.
	 * @param strName (String)
	 * @param sSessionStr (String)
	 *
	 */
	public int getServerOSType(String strName, String sSessionStr)
			throws CSException;

	/**
	 * Begins a session using an existing session string.
	 */
	public CSLoginInfo beginSessionUsingSessionString(String serverId, 
			String sessionString,String sRemoteClient,String sLocale) throws CSException;
	
	/**
	 * Begins a session using user name and password.
	 */
	public CSLoginInfo beginSessionUsingPassword(
			String serverId,
			String userName, String password,String domain, String sRemoteClient,String sLocale)
			throws CSException;

	/**
	 * Begins a session for a user on behalf of an administrative session.
	 */
	public CSLoginInfo beginSessionForTrustedUser(String serverId,
			String userName,String domain,
			String sRemoteClient,String sslKeyLocation
			,String sLocale) 
			throws CSException;

	/**
	 * Begins a session for the current user.
	 */
	public CSLoginInfo beginSessionForCurrentUser(
			String serverId,
			String sLocale,String sRemoteClient)throws CSException;
}
