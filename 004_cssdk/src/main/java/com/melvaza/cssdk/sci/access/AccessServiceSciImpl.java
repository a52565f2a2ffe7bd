package com.melvaza.cssdk.sci.access;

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
import com.melvaza.cssdk.common.CSException;

/** TODO-SCIIMPL skeleton: every body is replaced by its real implementation. */
public class AccessServiceSciImpl
{
	public void addAdminsInGroup(CSContext context, String groupName, String[] adminNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addDelegableRoles(CSContext context, String groupName, String[] roleNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addGroupsInGroup(CSContext context, String groupName, String[] childGroupNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addOperations(CSContext context, String name, String[] operationNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addUsersInGroup(CSContext context, String groupName, String[] userNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSLoginInfo beginSessionForCurrentUser(String server, String locale, String clientId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSLoginInfo beginSessionForTrustedUser(String server, String userName, String domain, String clientId, String clientInfo, String locale) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSLoginInfo beginSessionUsingPassword(String server, String userName, String password, String domain, String clientId, String locale) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSLoginInfo beginSessionUsingSessionString(String server, String sessionString, String clientId, String locale) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public boolean canModifyUserAttributes(CSContext context) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationData createCustomUserOperation(CSContext context, String name, String displayName, String description, String categoryName, int kind, String[] operations, String[] fsPorts, boolean enabled) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationCategoryData createOperationCategory(CSContext context, String name, String displayName, String description, boolean enabled) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSRoleData createRole(CSContext context, String name, String displayName, String description, boolean enabled, boolean delegable, int kind, String[] operationNames, String[] userGroupNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSGroupData createTSGroup(CSContext context, String name, String[] admins, String[] users, String[] groups, String displayName, String description) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSUserData createTSUser(CSContext context, String name, int kind, String displayName, String password, String email, String phone, String description, boolean enabled) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSErrorRecord[] createTSUsers(CSContext context, CSUserData[] usersList) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationData createUserOperation(CSContext context, String name, String displayName, String description, String categoryName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteGroup(CSContext context, String groupName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteRole(CSContext context, String roleName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteTSUser(CSContext context, String userName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void endSession(CSContext context) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String[] getAdminsInGroup(CSContext context, String groupName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationCategoryData[] getAllOperationCategories(CSContext context, int detailLevel) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationData[] getAllOperations(CSContext context) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSRoleData[] getAllRoles(CSContext context) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSRoleData[] getDelegableRoles(CSContext context, String groupName, boolean includeSuperGroups) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String[] getDomains(String server, String locale) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int getEditableAttributesOfUser(CSContext context, String userName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSGroupData getGroupData(CSContext context, String groupName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int getGroupMemberCount(CSContext context, String groupName, boolean includeGroups, boolean includeUsers) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationCategoryData getOperationCategoryData(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationData getOperationData(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationData[] getOperations(CSContext context, String name, boolean recursive) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationData[] getOperationsOfKind(CSContext context, int kind) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSNameValuePair[] getProperties(CSContext context, String objectName, String[] propertyNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSRecentUserData[] getRecentUsers(CSContext context) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String getServerOSEncoding(String server, String locale) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int getServerOSType(String server, String locale) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSVersionInfo getServerVersion() throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSUserData getUserData(CSContext context, String userName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSUserDB getUserDatabase(CSContext context, String name, int type) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public boolean isGroup(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public boolean isUser(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSRoleData lookupRole(CSContext context, String roleName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult queryGroups(CSContext context, int groupKinds, String nameFilter, String displayNameFilter, int timeoutSeconds, int maxResult, int resultOffset) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult queryGroupsWithQueryId(CSContext context, long queryId, int timeoutSeconds, int resultOffset) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult queryUsers(CSContext context, int kind, String name, String displayName, int timeoutSeconds, int maxResult, int resultOffset) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult queryUsersWithQueryId(CSContext context, long queryId, int timeoutSeconds, int resultOffset) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeAdminsInGroup(CSContext context, String groupName, String[] adminNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeDelegableRoles(CSContext context, String groupName, String[] roleNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeGroupsInGroup(CSContext context, String group, String[] groupsToRemove) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeOperationCategory(CSContext context, String name, boolean removeData) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeOperations(CSContext context, String name, String[] operationNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeProperties(CSContext context, String objectName, String[] propertyNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeUserOperation(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeUsersInGroup(CSContext context, String groupName, String[] userNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void resetServer(CSContext context) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSUserDB[] searchDatabases(CSContext context, int searchType) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setDelegableRoles(CSContext context, String groupName, String[] roleNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setGroupDescription(CSContext context, String groupName, String description) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setGroupDisplayName(CSContext context, String groupName, String displayName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setLockingModel(CSContext context, String name, int lockingModel) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setOperations(CSContext context, String name, String[] operationNames) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setOverrideWorkareaPermissions(CSContext context, String groupName, boolean permissionOverrideEnabled) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setOverrideWorkflowPermissions(CSContext context, String groupName, boolean workflowOverrideEnabled) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setProperties(CSContext context, String objectName, CSNameValuePair[] nameValuePairs) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setRoleDescription(CSContext context, String roleName, String description) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setRoleDisplayName(CSContext context, String roleName, String displayName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setUserAttributes(CSContext context, String userName, CSUserData userData, int attributes) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

}
