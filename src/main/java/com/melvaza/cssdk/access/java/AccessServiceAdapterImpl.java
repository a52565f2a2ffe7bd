package com.melvaza.cssdk.access.java;

import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSLoginInfo;
import com.melvaza.cssdk.access.pvt.CSOperationCategoryData;
import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSRecentUserData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.access.pvt.CSUserDB;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.adapter.access.AccessServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSErrorRecord;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.common.pvt.CSVersionInfo;
import com.melvaza.cssdk.sci.access.AccessServiceSciImpl;

/**
 * Every method forwards its arguments, in the same order, to one shared AccessServiceSciImpl and
 * returns its result unchanged. Nothing here validates input, catches exceptions or converts
 * results, so a null return or a CSException from the delegate reaches the caller as is. A change
 * of behaviour belongs in the delegate, not here.
 */
public class AccessServiceAdapterImpl implements AccessServiceAdapter
{
	/**
	 * The constructor is private, so instance() is the only way to build this object. It also
	 * fills the static sci_Impl. A second construction would replace the delegate that every
	 * existing reference uses, because they all share the one static field.
	 */
	private AccessServiceAdapterImpl()
	{
		// Please modify this call when implementing a
		// SCI wrapper for this class.
		sci_Impl = new AccessServiceSciImpl();
	}

	/**
	 * This field is static, yet only the constructor assigns it. The explicit null initializer
	 * runs once, when the class is initialised, which is before any constructor can run. So it
	 * never overwrites the value the constructor sets. The field stays null until instance() has
	 * been called once. All public methods are instance methods, so any caller must already hold
	 * the singleton and the field is set by then.
	 */
	private static AccessServiceSciImpl sci_Impl = null;

	/**
	 * The singleton is created lazily on the first instance() call. It is only ever read or
	 * written inside the synchronized instance() method.
	 */
	private static AccessServiceAdapterImpl singleton = null;

	/**
	 * The method is synchronized so that two threads calling it for the first time cannot both see
	 * null and build two objects, each replacing sci_Impl. Every later call still takes the class
	 * lock, even though it only reads the field.
	 */
	public static synchronized AccessServiceAdapterImpl instance()
	{
		// This check only works correctly because the whole method holds the class lock. Outside
		// that lock, another thread could see a half-built object or build a second one.
		if (singleton == null)
			singleton = new AccessServiceAdapterImpl();
		return singleton;
	}

	/** Add administrators to a group
	@param context 
	@param groupName - the group whose administrators are to be added to
	@param adminNames - an array of user and group names to be added 
	as administrators of the group
	@exception CSException - if a resource can not be accessed or
	there is another problem executing the command
	 */
	public void addAdminsInGroup(CSContext context, String groupName, String[] adminNames)
			throws CSException
	{
		sci_Impl.addAdminsInGroup(context, groupName, adminNames);
	}

	/** Add delegable roles to a role.
	@param context 
	@param roleName - the role whose delegable roles are to be added to
	@param roleNames - an array of role names that should 
	be added as delegable roles of the role
	@exception CSException - if a resource can not be accessed or
	there is another problem executing the command
	 */
	public void addDelegableRoles(CSContext context, String roleName, String[] roleNames)
			throws CSException
	{
		sci_Impl.addDelegableRoles(context, roleName, roleNames);
	}

	/** Add members (which are themselves groups) to a group.
	@param context 
	@param groupName - the group whose members are to be added to
	@param childGroupNames - an array of group names that should be added
	as subgroups of the current group
	@exception CSException - if a resource can not be accessed or
	there is another problem executing the command
	 */
	public void addGroupsInGroup(CSContext context, String groupName, String[] childGroupNames)
			throws CSException
	{
		sci_Impl.addGroupsInGroup(context, groupName, childGroupNames);
	}

	/** Adds operations to a user-operation, role or operation-category.

	In case of adding operations to Operation Category:
	1. If operations do not belong to the same operation category to which
	   they originally belong to (target operation category in this call),
	   they will be deleted from there and added to this operation category.
	2. Also, in case where operations do not belong to the same operation
	   category to which they originally belong to (target operation category
	   in this call), this call will fail if the source operation category has
	   any user-operations associated with it. To workaround that problem
	   observer the following order to fix it:
	   1. Remove all the user-operations associated with this operation-category.
	   2. Remove the operations that do not belong to this operation category.
	   3. Add the operations to the operation category, since operation can be
	      added to an operation-category only to which they originally belong
	      to.
	3. We will not validate any input operation, if input is invalid, the
	   SDK call will fail.
	Unlike WorkArea/Workflow groups, this call either succeeds or fails
	and does not process partial inputs.
	@param context
	@param name - operation, role or operation-category to add the 
	operations to.
	@param operationNames - list of operations
	@exception CSException
	 */
	public void addOperations(CSContext context, String name, String[] operationNames)
			throws CSException
	{
		// The ordering rules and the all-or-nothing behaviour described above belong to the
		// delegate. This method adds no steps of its own, so it cannot change them.
		sci_Impl.addOperations(context, name, operationNames);

	}

	/** Add users to a group.
	@param context
	@param groupName
	@param userNames
	@exception CSException
	 */
	public void addUsersInGroup(CSContext context, String groupName, String[] userNames)
			throws CSException
	{
		sci_Impl.addUsersInGroup(context, groupName, userNames);

	}

	/** Begin a session to the content server for the user this process runs as.
	@param server - host name of the server, or null for the configured default
	@param locale
	@param clientId - client application identifier string
	@return a CSLoginInfo
	@exception CSException with an appropriate subCode
	 */
	public CSLoginInfo beginSessionForCurrentUser(String server, String locale, String clientId)
			throws CSException
	{
		return sci_Impl.beginSessionForCurrentUser(server, locale, clientId);
	}

	/** Begin a session to the content server using a private protocol.
	@param server - RDBMS connection string identifying the server
	@param userName - name of the trusted user
	@param domain
	@param clientId - client application identifier string
	@param sslKeyLocation
	@param locale
	@return a CSLoginInfo or null if the call fails .
	@exception CSException with an appropriate subCode
	 */
	public CSLoginInfo beginSessionForTrustedUser(String server, String userName, String domain,
			String clientId, String sslKeyLocation, String locale) throws CSException
	{
		// This is one of the calls that take a server string and no CSContext, so it can be made
		// before any session exists. Per the comment above, failure can show up either as a null
		// return or as a CSException. Callers must handle both, because this class does not turn
		// null into an exception.
		return sci_Impl.beginSessionForTrustedUser(server, userName, domain, clientId, sslKeyLocation,
				locale);
	}

	/** Begin a session to the content server using a private protocol
	@param server - RDBMS connection string identifying the server
	@param userName - authentication user name
	@param password - authentication password
	@param domain
	@param clientId client application identifier string
	@param locale
	@return a CSLoginInfo or null if the call fails
	@exception CSException with an appropriate subCode
	 */
	public CSLoginInfo beginSessionUsingPassword(String server, String userName, String password,
			String domain, String clientId, String locale) throws CSException
	{
		// The password is handed straight to the delegate. This class keeps no copy of it and
		// writes no log, so any masking or clearing has to happen in the caller or in the
		// delegate.
		return sci_Impl.beginSessionUsingPassword(server, userName, password, domain, clientId,
				locale);
	}

	/** Begin a session to the content server using an established session
	string using a private protocol.
	@param server - RDBMS connection string identifying the server
	@param sessionString - session string identifying the user session
	@param clientId - client application identifier string
	@param locale
	@return a CSLoginInfo or null if the call fails.
	@exception CSException with an appropriate subCode
	 */
	public CSLoginInfo beginSessionUsingSessionString(String server, String sessionString,
			String clientId, String locale) throws CSException
	{
		// This call also needs no CSContext. The session string stands in for a user name and
		// password. A null result is passed through, just as for the other begin-session calls.
		return sci_Impl.beginSessionUsingSessionString(server, sessionString, clientId, locale);
	}

	/** Get whether the caller can modify attributes of any User
	@exception CSException with an appropriate subCode
	 */
	public boolean canModifyUserAttributes(CSContext context) throws CSException
	{
		return sci_Impl.canModifyUserAttributes(context);
	}

	/** Create a user-defined operation.
	@param context 
	@param name name of the operation, like 'perm://iw.core.provider.filesystem/get'
	@param displayName display name of the operation, like 'get file'
	@param description description of the operation
	@param categoryName name/identifier of operation category to which 
	the operation belongs
	@param objectTypes mask of the types of objects on which 'this' operation is applicable
	@param requiredChecks list of (special) operations (belonging to SPECIAL 
	category) that 'this' operation is subject to.
	@param roleBasedChecks the checks that depend on the role
	@return operation data
	@param overwrite whether an existing operation of that name is replaced
	@exception CSException with an appropriate subCode
	 */
	public CSOperationData createCustomUserOperation(CSContext context, String name,
			String displayName, String description, String categoryName, int objectTypes,
			String[] requiredChecks, String[] roleBasedChecks, boolean overwrite) throws CSException
	{
		// The object types and both lists of checks are handed on exactly as given. No check is
		// made here that the object types are consistent with the other arguments.
		return sci_Impl.createCustomUserOperation(context, name, displayName, description,
				categoryName, objectTypes, requiredChecks, roleBasedChecks, overwrite);
	}

	/** Creates operation category.
	Display name and description can be null.
	@param name
	@param displayName
	@param description
	@param overwrite whether an existing category of that name is replaced
	@exception CSException
	 */
	public CSOperationCategoryData createOperationCategory(CSContext context, String name,
			String displayName, String description, boolean overwrite) throws CSException
	{
		return sci_Impl.createOperationCategory(context, name, displayName, description, overwrite);
	}

	/** Create a role, using optional parameters.
	@param context CSUserContext
	@param name name of the role to create
	@param displayName display name of the role
	@param description description of the role
	@param workflowOverride whether the role overrides workflow permissions
	@param workareaOverride whether the role overrides workarea permissions
	@param lockingModel the locking model of the role
	@param operationNames operations to assign to this role 
	@param delegableRoleNames names of the roles this role can delegate
	@return role data
	@exception CSException
	 */
	public CSRoleData createRole(CSContext context, String name, String displayName,
			String description, boolean workflowOverride, boolean workareaOverride, int lockingModel,
			String[] operationNames, String[] delegableRoleNames) throws CSException
	{
		// The locking model is not checked here. An invalid value reaches the delegate unchanged.
		return sci_Impl.createRole(context, name, displayName, description, workflowOverride,
				workareaOverride, lockingModel, operationNames, delegableRoleNames);
	}

	/** Create a group using the optional parameters.
	@param context 
	@param name group name
	@param admins user/groups/roles to be added as direct administrators
	@param users user to become members of this group
	@param groups groups to become members of this group
	@param displayName
	@param description
	@throws CSException
	 */
	public CSGroupData createTSGroup(CSContext context, String name, String[] admins,
			String[] users, String[] groups, String displayName, String description)
			throws CSException
	{
		// A group's direct admins, users and member groups are all set in one call. A null array
		// is forwarded as null.
		return sci_Impl.createTSGroup(context, name, admins, users, groups, displayName, description);
	}

	/** This is used to create a new trusted system user. Once the user is created,
	some of these attributes can be modified using setUserAttributes.
	@param name - name of new user or null
	@param kind - kind of the new user
	@param password - password of the new user
	@param displayName - displayName
	@param description - description of new user or null
	@param email - email address or null
	@param preferredUI - preferred user interface or null
	@param isMaster - whether the new user is a master
	@return - new user object.
	@exception CSException with an appropriate subCode.
	 */
	public CSUserData createTSUser(CSContext context, String name, int kind, String password,
			String displayName, String description, String email, String preferredUI, boolean isMaster)
			throws CSException
	{
		// The password and other fields are handed on as given. Null for optional fields is
		// allowed only as far as the comment above states, and no check is made here.
		return sci_Impl.createTSUser(context, name, kind, password, displayName, description, email,
				preferredUI, isMaster);
	}

	/** Creates users in a WorkArea/WorkFlow repository.
	Presently, it supports the creation of LDAP users only.
	For creating LDAP users, following fields should be specified
	    CSUserData.m_name - LDAP user name should be specified here
	    CSUserData.m_kind - CSAccess.KIND_LDAP
	Other fields in CSUserData are ignored for the time being.

	Currently, only LDAP user name is needed and other fields are ignored.
	It validates the user & domain and returns the validation of errors during
	creation.
	@param context
	@param usersList users to be added
	@return this will specify the success or failure of user creation.
	@exception CSException
	 */
	public CSErrorRecord[] createTSUsers(CSContext context, CSUserData[] usersList)
			throws CSException
	{
		// The per-user outcome comes back as an array of error records rather than as one
		// exception. A caller therefore has to inspect the array even when no CSException is
		// thrown.
		return sci_Impl.createTSUsers(context, usersList);
	}

	/** Create a user-defined operation.
	@param context 
	@param name name of the operation, like 'perm://iw.core.provider.filesystem/get'
	@param displayName display name of the operation, like 'get file'
	@param description of the operation
	@param categoryName name/identifier of operation category to which 
	the operation belongs
	@return operation data
	@exception CSException with an appropriate subCode
	 */
	public CSOperationData createUserOperation(CSContext context, String name, String displayName,
			String description, String categoryName) throws CSException
	{
		return sci_Impl.createUserOperation(context, name, displayName, description, categoryName);

	}

	/** Delete the specified group
	@param context
	@param groupName
	@exception CSException - if a resource can not be accessed or
	there is another problem executing the command
	 */
	public void deleteGroup(CSContext context, String groupName) throws CSException
	{
		sci_Impl.deleteGroup(context, groupName);
	}

	/** Deletes a role.
	It does not delete LDAP & System roles.
	@param context
	@param roleName
	@exception CSException
	 */
	public void deleteRole(CSContext context, String roleName) throws CSException
	{
		sci_Impl.deleteRole(context, roleName);
	}

	/** This is used to delete a trusted system user. This is not supported for LDAP users.
	For an LDAP user, user is not actually deleted, but some system specific
	attributes may be deleted for this user.
	@param context
	@param userName name of the user to be deleted
	@throws CSException
	 */
	public void deleteTSUser(CSContext context, String userName) throws CSException
	{
		// Whether the user is LDAP or trusted-system makes no difference here. The behaviour
		// described above is entirely the delegate's.
		sci_Impl.deleteTSUser(context, userName);
	}

	/** End a session to the server and release all resources associated 
	with a session in a session cache.
	@param context 
	@exception CSException
	 */
	public void endSession(CSContext context) throws CSException
	{
		// The context is handed over unchanged. This class caches nothing per session, so there is
		// nothing here to release alongside the session.
		sci_Impl.endSession(context);
	}

	/** Get the list of administrators in a group, which are specified 
	directly as admins
	@param groupName - the group whose administrators are to be retrieved
	@return an array with direct administrators of the group
	@exception CSException - if a resource can not be accessed or 
	there is another problem executing the command
	 */
	public String[] getAdminsInGroup(CSContext context, String groupName) throws CSException
	{
		return sci_Impl.getAdminsInGroup(context, groupName);
	}

	/** Get all operation categories.
	@param context
	@param kindMask kinds of categories to return (1 built-in, 2 user-defined)
	@return array of CSOperationCategoryData or null
	@exception CSException
	 */
	public CSOperationCategoryData[] getAllOperationCategories(CSContext context, int kindMask)
			throws CSException
	{
		return sci_Impl.getAllOperationCategories(context, kindMask);
	}

	/** Gets all the operations in the system.
	@param context
	@exception CSException
	 */
	public CSOperationData[] getAllOperations(CSContext context) throws CSException
	{
		return sci_Impl.getAllOperations(context);
	}

	/** Get all roles.
	@param context
	@return array of CSRoleData
	@exception CSException
	 */
	public CSRoleData[] getAllRoles(CSContext context) throws CSException
	{
		return sci_Impl.getAllRoles(context);
	}

	/** Get the list of delegable roles for a role,
	@param roleName - the role whose delegable roles are to be retrieved
	@param recursive - are the delegable roles of those roles to be included when 
	retrieving delegable roles
	@return an array with delegable roles
	@exception CSException
	 */
	public CSRoleData[] getDelegableRoles(CSContext context, String roleName,
			boolean recursive) throws CSException
	{
		return sci_Impl.getDelegableRoles(context, roleName, recursive);
	}

	/** Get the list of domains for the selected locale on db server.
	@param server - RDBMS connection string identifying the server
	@param locale
	@return an array with domains
	@exception CSException with an appropriate subCode 
	 */
	public String[] getDomains(String server, String locale) throws CSException
	{
		// This call takes a server and a locale but no context, so the domain list can be fetched
		// before logging in. It is typically used to fill the domain argument of the begin-session
		// calls.
		return sci_Impl.getDomains(server, locale);
	}

	/** Retrieve a bit mask of the editable attributes of the specified user.
	@param userName - name of the user whose editable attributes are to be retrieved
	@return the bit masks with editable attribute values
	@exception CSException with an appropriate subCode
	 */
	public int getEditableAttributesOfUser(CSContext context, String userName) throws CSException
	{
		// The bit mask is returned unchanged. It uses the same kind of attribute mask that
		// setUserAttributes accepts.
		return sci_Impl.getEditableAttributesOfUser(context, userName);
	}

	/** Retrieve the full details of the specified group.
	@param groupName - the group for which data is to be retrieved
	@return the group data for the specified group
	@exception CSException - if a resource can not be accessed or 
	there is another problem executing the command
	 */
	public CSGroupData getGroupData(CSContext context, String groupName) throws CSException
	{
		return sci_Impl.getGroupData(context, groupName);
	}

	/** Count the number of members for a group.
	@param context 
	@param groupName
	@param recurse whether members of nested groups should be counted
	or not
	@param countGroups whether groups should be counted as members or not
	@exception CSException
	 */
	public int getGroupMemberCount(CSContext context, String groupName, boolean recurse,
			boolean countGroups) throws CSException
	{
		// The booleans are forwarded by position: recurse is the third argument and countGroups
		// the fourth. Swapping them at a call site compiles without error, so check each caller
		// against the signature.
		return sci_Impl.getGroupMemberCount(context, groupName, recurse, countGroups);
	}

	/** Returns operation category data.
	@param context
	@param name
	@exception CSException
	 */
	public CSOperationCategoryData getOperationCategoryData(CSContext context, String name)
			throws CSException
	{
		return sci_Impl.getOperationCategoryData(context, name);
	}

	/** Get the full details of a specified operation or operation-category.
	INPUT:
	@param name name of the operation or operation category
	OUTPUT:
	@return specified operation or operation category
	@exception CSException
	 */
	public CSOperationData getOperationData(CSContext context, String name) throws CSException
	{
		return sci_Impl.getOperationData(context, name);

	}

	/** Returns list of operations in sub-tree if recursive is set else will 
	return immediate operations for the given parent.
	@param context
	@param name
	@param recursive
	@throws CSException
	 */
	public CSOperationData[] getOperations(CSContext context, String name, boolean recursive)
			throws CSException
	{
		return sci_Impl.getOperations(context, name, recursive);
	}

	/** Returns requested types of operations depending on 'kind' parameter.
	@param context
	@param kind type of operations to return. It is a combination of privileged,
	unprivileged, enabled and disabled.
	@return set of operations
	@exception CSException
	 */
	public CSOperationData[] getOperationsOfKind(CSContext context, int kind) throws CSException
	{
		return sci_Impl.getOperationsOfKind(context, kind);
	}

	/** Retrieve specified properties of an object.
	@param context CSUserContext of the user
	@param objectName name of the object whose properties are to 
	be retrieved
	@param propertyNames list of property-names. if it is null all 
	properties of the object are returned
	@return CSNameValuePair [] array of name-value pairs of properties
	requested (or all)
	@exception CSException if the caller does not have necessary 
	privileges
	 */
	public CSNameValuePair[] getProperties(CSContext context, String objectName,
			String[] propertyNames) throws CSException
	{
		// A null propertyNames array is forwarded as null. It is not replaced with an empty array,
		// which keeps the "all properties" meaning given above.
		return sci_Impl.getProperties(context, objectName, propertyNames);
	}

	/** Get the list of users who have recently obtained a sessionstring.
	@return an array with the user names
	@exception CSException with an appropriate subCode
	 */
	public CSRecentUserData[] getRecentUsers(CSContext context) throws CSException 
	{
		return sci_Impl.getRecentUsers(context);
	}

	/** Return the encoding of the os on which the server is running.
	@param server - RDBMS connection string identifying the server
	@return an encoding string as defined by ICU UCNV
	@exception CSException with an appropriate subCode
	 */
	public String getServerOSEncoding(String server, String locale) throws CSException
	{
		// This call takes no context. The locale is forwarded even though the comment above does
		// not describe it.
		return sci_Impl.getServerOSEncoding(server, locale);
	}

	/** Return the type of the os on which the server is running.
	@param server - RDBMS connection string identifying the server
	@return the os type on which server is running
	@exception CSException with an appropriate subCode
	 */
	public int getServerOSType(String server, String locale) throws CSException
	{
		// This call also takes no context. The returned int is passed through with no mapping to
		// names.
		return sci_Impl.getServerOSType(server, locale);
	}

	/** Get the version of the content server.
	@return a persistable version information
	@exception CSException with an appropriate subCode
	 */
	public CSVersionInfo getServerVersion() throws CSException
	{
		// This call takes neither a context nor a server string. It depends only on the state of
		// the delegate.
		return sci_Impl.getServerVersion();
	}

	/** Get the full details for the specified user.
	@param userName - name of the user whose information should be returned
	@return the details for the specified user
	@exception CSException with an appropriate subcode
	 */
	public CSUserData getUserData(CSContext context, String userName) throws CSException
	{
		return sci_Impl.getUserData(context, userName);
	}

	/** Get details of the user database with the specified name or type,
	only one of the search params can be supplied
	@param context 
	@param name name of the database to get, (set to null if type is used)
	@param type type of the database to get
	@return the database with the specified name or type
	@exception CSException
	 */
	public CSUserDB getUserDatabase(CSContext context, String name, int type) throws CSException
	{
		// Nothing here enforces that only one of name or type is supplied. Both values reach the
		// delegate exactly as given.
		return sci_Impl.getUserDatabase(context, name, type);
	}

	/** Determine whether the specified name is a group in the content
	server database or not.
	@param context 
	@param name - the name to check whether it is a group
	@return true if name is a group in the content server database, 
	otherwise false
	@exception CSException with an appropriate subCode 
	 */
	public boolean isGroup(CSContext context, String name) throws CSException
	{
		return sci_Impl.isGroup(context, name);
	}

	/** Determine whether the specified name is a user in the content 
	server database or not.
	@param context 
	@param name - the name to check whether it is a user
	@return true if name is a user in the content server database, 
	otherwise false
	@exception CSException with an appropriate subCode
	 */
	public boolean isUser(CSContext context, String name) throws CSException
	{
		return sci_Impl.isUser(context, name);
	}

	/** Get details of a role.
	@exception CSException
	 */
	public CSRoleData lookupRole(CSContext context, String roleName) throws CSException
	{
		return sci_Impl.lookupRole(context, roleName);
	}

	/** Query groups in WA/WF.
	@param context
	@param mode group types (user, role, etc.), or how the groups relate to name
	@param query name filter (contains)
	@param name user or group name the groups relate to, or null
	@param offset offset for the first result
	@param count limit number of results 
	(set to MAX_INT if unlimited)
	@param direction with a group name, sub-groups (0) or parent groups (1)
	@return CSQueryResult
	@exception CSException with an appropriate subCode.
	 */
	public CSQueryResult queryGroups(CSContext context, int mode, String query,
			String name, int offset, int count, int direction)
			throws CSException
	{
		// offset comes before count here, as in the signature. Both are ints, so callers that
		// swap them still compile. A result cap of MAX_INT means unlimited, so the cap is a value
		// of int, not a special flag.
		return sci_Impl.queryGroups(context, mode, query, name,
				offset, count, direction);
	}

	/** Query groups using a previous queryId and return results in CSQueryResult.
	@param context
	@param queryId
	@param offset offset for the first result
	@param count limit number of results
	@return CSQueryResult
	@exception CSException with an appropriate subCode.
	 */
	public CSQueryResult queryGroupsWithQueryId(CSContext context, long queryId, int offset,
			int count) throws CSException
	{
		// The queryId comes from an earlier queryGroups result. This method keeps no query state
		// of its own, so the id and the offset go to the delegate unchanged.
		return sci_Impl.queryGroupsWithQueryId(context, queryId, offset, count);
	}

	/** Query users in WA/WF.
	@param context
	@param mode user types (user, role, etc.), or how the users relate to groupName
	@param query name filter (contains)
	@param groupName group the users belong to, or null
	@param offset offset for the first result
	@param count limit number of results (set to MAX_INT if unlimited)
	@param flags search flags
	@return CSQueryResult
	@exception CSException with an appropriate subCode.
	 */
	public CSQueryResult queryUsers(CSContext context, int mode, String query, String groupName,
			int offset, int count, int flags) throws CSException
	{
		// As in queryGroups, offset is forwarded before count, following the signature. Two
		// adjacent int parameters can be swapped at a call site without any compile error.
		return sci_Impl.queryUsers(context, mode, query, groupName, offset, count,
				flags);
	}

	/** Query using a previous queryId and return results in CSQueryResult.
	@param context
	@param queryId
	@param offset offset for the first result
	@param count limit number of results
	@return CSQueryResult
	@exception CSException with an appropriate subCode.
	 */
	public CSQueryResult queryUsersWithQueryId(CSContext context, long queryId, int offset,
			int count) throws CSException
	{
		// The queryId comes from an earlier queryUsers result. It is handed on together with the
		// new offset, and nothing about the earlier query is stored in this class.
		return sci_Impl.queryUsersWithQueryId(context, queryId, offset, count);
	}

	/** Remove (delete) administrators of a group
	@param context 
	@param groupName - the group whose administrators are to be deleted
	@param adminNames - an array with user and group administrators of 
	the group that are to be removed
	@exception CSException - if a resource can not be accessed or 
	there is another problem executing the command
	 */
	public void removeAdminsInGroup(CSContext context, String groupName, String[] adminNames)
			throws CSException
	{
		sci_Impl.removeAdminsInGroup(context, groupName, adminNames);
	}

	/** Remove (delete) delegable roles from a role
	@param context 
	@param roleName - the role whose delegable roles are to be deleted
	@param roleNames - an array of delegable roles that should be removed
	@exception CSException - if a resource can not be accessed or 
	there is another problem executing the command
	 */
	public void removeDelegableRoles(CSContext context, String roleName, String[] roleNames)
			throws CSException
	{
		sci_Impl.removeDelegableRoles(context, roleName, roleNames);
	}

	/** Remove (delete) subgroups which are members of group.
	@param context 
	@param group - the group whose member groups should be removed
	@param groupsToRemove - an array with the subgroups of the group
	that have to be removed
	@exception CSException - if a resource can not be access or 
	there is another problem executing the command
	 */
	public void removeGroupsInGroup(CSContext context, String group, String[] groupsToRemove)
			throws CSException
	{
		sci_Impl.removeGroupsInGroup(context, group, groupsToRemove);
	}

	/** Removes additional information from databases for 
	this operation-category.
	@param name
	@exception CSException
	 */
	public void removeOperationCategory(CSContext context, String name, boolean removeData)
			throws CSException
	{
		// The removeData flag is forwarded as is. This class does not decide what gets removed.
		sci_Impl.removeOperationCategory(context, name, removeData);
	}

	/** 	Removes operations from a user-operation, role or operation-category.
	@param context
	@param name - operation, role or operation-category from which 
	    operations are to be removed
	@param operationNames - list of operations to be removed
	@exception CSException
	 */

	public void removeOperations(CSContext context, String name, String[] operationNames)
			throws CSException
	{
		sci_Impl.removeOperations(context, name, operationNames);

	}

	/** Remove specified properties of an object.
	@param context CSUserContext of the user
	@param objectName name of the object whose properties are to be removed
	@param propertyNames list of property-names that have to be removed
	@exception CSException if the caller does not have necessary 
	privileges
	 */
	public void removeProperties(CSContext context, String objectName, String[] propertyNames)
			throws CSException
	{
		sci_Impl.removeProperties(context, objectName, propertyNames);
	}

	/** Removes a user-operation and all its associations.
	@param context
	@param name
	@exception CSException
	 */
	public void removeUserOperation(CSContext context, String name) throws CSException
	{
		sci_Impl.removeUserOperation(context, name);
	}

	/** Remove (delete) users from a group
	@param context 
	@param groupName - the group whose users are to be removed
	@param userNames - an array with users that are to be removed
	@exception CSException - if a resource can not be accessed or 
	there is another problem executing the command
	 */
	public void removeUsersInGroup(CSContext context, String groupName, String[] userNames)
			throws CSException
	{
		sci_Impl.removeUsersInGroup(context, groupName, userNames);

	}

	/** Reset the content server.
	@param context
	@exception CSException with an appropriate subCode
	 */
	public void resetServer(CSContext context) throws CSException
	{
		sci_Impl.resetServer(context);
	}

	/** Search a user database of the specified kind.
	@param searchType
	@throws CSException
	 */
	public CSUserDB[] searchDatabases(CSContext context, int searchType) throws CSException
	{
		return sci_Impl.searchDatabases(context, searchType);
	}

	/** Set the delegable roles of a role
	@param context 
	@param roleName - the role whose delegable roles are to be set
	@param roleNames - the new list of delegable roles of the role 
	(it replaces the list of delegable roles)
	@exception CSException - if a resource can not be accessed or 
	there is another problem executing the command
	 */
	public void setDelegableRoles(CSContext context, String roleName, String[] roleNames)
			throws CSException
	{
		// This call replaces the whole list of delegable roles. It differs from addDelegableRoles
		// and removeDelegableRoles, which change the list only by the names given.
		sci_Impl.setDelegableRoles(context, roleName, roleNames);
	}

	/** Set the description of a group.
	@param context 
	@param groupName - the group whose description is to be set
	@param description - the new description of the group
	@exception CSException - if a resource can not be accessed or 
	there is another problem executing the command
	 */
	public void setGroupDescription(CSContext context, String groupName, String description)
			throws CSException
	{
		sci_Impl.setGroupDescription(context, groupName, description);
	}

	/** Set the display name of a group.
	@param context 
	@param groupName - the group whose display name is to be set
	@param displayName - the new display name of the group
	@exception CSException - if a resource can not be accessed or 
	there is another problem executing the command
	 */
	public void setGroupDisplayName(CSContext context, String groupName, String displayName)
			throws CSException
	{
		sci_Impl.setGroupDisplayName(context, groupName, displayName);
	}

	/** Set the locking model of an operation category or a user-operation.
	@param name
	@param lockingModel
	@throws CSException
	 */
	public void setLockingModel(CSContext context, String name, int lockingModel) throws CSException
	{
		sci_Impl.setLockingModel(context, name, lockingModel);
	}

	/** Sets the operations of a user operation or role.
	@param name - operations to be added to 'name' (i.e. the user-operation or role).
	    the operations that are already part of 'name' and are not required
	    any more will be removed from 'name' and 'operationNames' will be added to
	    'name'.
	    Operation category in operations are ignored.
	@param operationNames - the new list of operations
	@throws CSException
	 */
	public void setOperations(CSContext context, String name, String[] operationNames)
			throws CSException
	{
		// This call replaces the operation set of name with operationNames. Any operation that is
		// not listed is removed, unlike addOperations.
		sci_Impl.setOperations(context, name, operationNames);
	}

	/** Set the override workarea permissions flag value.
	@param context 
	@param roleName - the role whose override workarea permissions flag 
	is to be set
	@param permissionOverrideEnabled - the new value of override workarea 
	permissions flag
	@exception CSException - if a resource can not be accessed or there 
	is another problem executing the command
	 */
	public void setOverrideWorkareaPermissions(CSContext context, String roleName,
			boolean permissionOverrideEnabled) throws CSException
	{
		sci_Impl.setOverrideWorkareaPermissions(context, roleName, permissionOverrideEnabled);
	}

	/** Set the override workflow permissions flag value.
	@param context 
	@param roleName - the role whose override workflow permissions flag 
	is to be set
	@param workflowOverrideEnabled - the new value of override workflow 
	permissions flag
	@exception CSException - if a resource can not be accessed or there 
	is another problem executing the command
	 */
	public void setOverrideWorkflowPermissions(CSContext context, String roleName,
			boolean workflowOverrideEnabled) throws CSException
	{
		sci_Impl.setOverrideWorkflowPermissions(context, roleName, workflowOverrideEnabled);
	}

	/** Set specified properties of an object.
	@param context CSUserContext of the user
	@param objectName name of the object whose properties are to be 
	set
	@param nameValuePairs list of properties (name-value pairs) that 
	have to be set
	@exception CSException if the caller does not have necessary 
	privileges
	 */
	public void setProperties(CSContext context, String objectName, CSNameValuePair[] nameValuePairs)
			throws CSException
	{
		// The name-value pairs are forwarded as one array. Partial application, if any, is up to
		// the delegate.
		sci_Impl.setProperties(context, objectName, nameValuePairs);
	}

	/** Set the role description.
	@param roleName
	@param description
	This call will fail if
	1. Role provided is LDAP role. Set description on a LDAP Role is not supported.
	@exception CSException
	 */
	public void setRoleDescription(CSContext context, String roleName, String description)
			throws CSException
	{
		sci_Impl.setRoleDescription(context, roleName, description);
	}

	/** Set the role display name.
	@param roleName
	@param displayName
	This call will fail if
	1. Role provided is LDAP role. Set display name on a LDAP Role is not supported.
	@exception CSException
	 */
	public void setRoleDisplayName(CSContext context, String roleName, String displayName)
			throws CSException
	{
		sci_Impl.setRoleDisplayName(context, roleName, displayName);
	}

	/** Set some or all modifiable attributes of the specified user.
	@param userName - the user name whose attributes have to change
	@param userData - the new user data
	@param attributes - a bit mask with the modifiable attributes 
	that should be updated
	@exception CSException if there is a resource problem or invalid username or
	some illegal attribute specification.
	 */
	public void setUserAttributes(CSContext context, String userName, CSUserData userData,
			int attributes) throws CSException
	{
		// The attribute mask is forwarded without checking any bits. Only the fields of userData
		// selected by the mask are meant to be applied, and the delegate decides which bits it
		// accepts.
		sci_Impl.setUserAttributes(context, userName, userData, attributes);
	}
}
