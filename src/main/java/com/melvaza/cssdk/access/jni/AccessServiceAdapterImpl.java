/*
 * Declares the Java side of an access-control service and implements AccessServiceAdapter entirely
 * with native methods, whose bodies run in native code reached through JNI. The class has no Java
 * logic beyond handing out one shared instance. Callers get that instance from instance() and then
 * call its methods. The session-opening methods take a server name and return a CSLoginInfo, and a
 * few server queries take a server name and a raw session string. Most of the rest take a
 * CSContext and work on users, groups, roles, operations, operation categories and named
 * properties. Every native method here declares CSException.
 */
package com.melvaza.cssdk.access.jni;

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

/**
 * The class has no instance fields, so the shared instance carries no Java-side state and each
 * call passes everything it needs as arguments.
 */
public class AccessServiceAdapterImpl implements AccessServiceAdapter {
    /**
     * Builds a CSLoginInfo from a server name and plain credentials, with domain, locale and
     * client info strings handed to native code alongside them.
     */
    public native CSLoginInfo beginSessionUsingPassword(String serverName,
        String userName, String password, String domain, String locale,
        String clientInfo) throws CSException;

    /**
     * Returns the same CSLoginInfo as the password variant, but takes a secureKey where that one
     * takes a password.
     */
    public native CSLoginInfo beginSessionForTrustedUser(String serverName,
        String userName, String domain, String locale, String clientInfo,
        String secureKey) throws CSException;

    /**
     * Takes the CSContext rather than a server name, so it works on a session that is already held
     * as a context.
     */
    public native void endSession(CSContext context) throws CSException;

    /**
     * Like getDomains and getServerOSType, this takes a server name and session string instead of
     * a CSContext, so a caller holding only the raw session string can use it.
     */
    public native String getServerOSEncoding(String serverName,
        String sessionString) throws CSException;

    public native String[] getDomains(String serverName, String sessionString)
        throws CSException;

    /**
     * Builds a CSLoginInfo from an existing session string instead of credentials, and takes no
     * domain, unlike the CSOtherJNIServer method of the same name.
     */
    public native CSLoginInfo beginSessionUsingSessionString(String serverName,
        String sessionString, String locale, String clientInfo)
        throws CSException;

    /**
     * Opens a session for the user the process runs as; no credentials are passed.
     */
    public native CSLoginInfo beginSessionForCurrentUser(String serverName,
        String locale, String clientInfo) throws CSException;

    public native void resetServer(CSContext context) throws CSException;

    /**
     * Creates the instance on the first call. The method is synchronized, so two threads calling
     * at once cannot each build one, and every later call returns the same object.
     */
    public static synchronized AccessServiceAdapterImpl instance() {
        if (singleton == null)
            singleton = new AccessServiceAdapterImpl();
        return singleton;
    }

    /**
     * Private, so instance() is the only way to obtain an object of this class.
     */
    private AccessServiceAdapterImpl() {
    }

    /**
     * Stays null until instance() first runs, and then holds the one shared object for the life of
     * the class.
     */
    private static AccessServiceAdapterImpl singleton = null;

    public native CSRecentUserData[] getRecentUsers(CSContext context)
        throws CSException;

    /**
     * Takes no server name, session string or context, unlike the other server queries in this
     * class.
     */
    public native CSVersionInfo getServerVersion() throws CSException;
    /**
     * Reports the OS type as a plain int whose values are defined on the native side.
     */
    public native int getServerOSType(String serverName, String sessionString)
        throws CSException;
    /**
     * Each add method takes a target name and an array of names to attach, and each of the five
     * has a remove method with the same parameters.
     */
    public native void addAdminsInGroup(CSContext ctx, String groupName,
        String[] adminNames) throws CSException;

    public native void addDelegableRoles(CSContext ctx, String roleName,
        String[] roleNames) throws CSException;

    public native void addGroupsInGroup(CSContext ctx, String groupName,
        String[] groupNames) throws CSException;

    public native void addOperations(CSContext ctx, String name,
        String[] operationNames) throws CSException;

    public native void addUsersInGroup(CSContext ctx, String groupName,
        String[] userNames) throws CSException;

    public native boolean canModifyUserAttributes(CSContext ctx)
        throws CSException;

    /**
     * Unlike createUserOperation, this also takes the object types and the checks of the operation.
     */
    public native CSOperationData createCustomUserOperation(CSContext ctx,
        String name, String displayName, String description, String catName,
        int objectTypes, String[] requiredChecks, String[] roleBasedChecks,
        boolean overwrite) throws CSException;

    public native CSOperationCategoryData createOperationCategory(
        CSContext ctx, String name, String displayName, String description,
        boolean overwrite) throws CSException;

    /**
     * Takes the locking model as an int, the same form setLockingModel accepts later. The
     * operation and delegable role names come as arrays, like those passed to setOperations and
     * setDelegableRoles.
     */
    public native CSRoleData createRole(CSContext ctx, String name,
        String displayName, String description, boolean workflowOverride,
        boolean workareaOverride, int lockingModel, String[] operations, String[] delegableRoleNames)
        throws CSException;

    /**
     * Takes admins, users and member groups at creation: the same three kinds of names that
     * addAdminsInGroup, addUsersInGroup and addGroupsInGroup attach later.
     */
    public native CSGroupData createTSGroup(CSContext ctx, String name,
        String[] adminNames, String[] userNames, String[] groupNames,
        String displayName, String description) throws CSException;

    public native CSUserData createTSUser(CSContext ctx, String userName,
        int type, String encryptedPassword, String displayName, String description,
        String email, String preferredUI, boolean isMaster) throws CSException;

    /**
     * Batch form of createTSUser that takes ready-built CSUserData objects and returns an array of
     * CSErrorRecord instead of one user's data.
     */
    public native CSErrorRecord[] createTSUsers(CSContext ctx,
        CSUserData[] userArray) throws CSException;

    public native CSOperationData createUserOperation(CSContext ctx,
        String name, String displayName, String description, String catName)
        throws CSException;

    public native void deleteGroup(CSContext ctx, String name)
        throws CSException;

    public native void deleteRole(CSContext ctx, String name)
        throws CSException;

    public native void deleteTSUser(CSContext ctx, String name)
        throws CSException;

    public native String[] getAdminsInGroup(CSContext ctx, String groupName)
        throws CSException;

    public native CSOperationCategoryData[] getAllOperationCategories(
        CSContext ctx, int flags) throws CSException;

    public native CSOperationData[] getAllOperations(CSContext ctx)
        throws CSException;

    public native CSRoleData[] getAllRoles(CSContext ctx)
        throws CSException;

    /**
     * The flatData flag here has the same name and type as the one on getOperations.
     */
    public native CSRoleData[] getDelegableRoles(CSContext ctx,
        String roleName, boolean flatData) throws CSException;

    /**
     * Answers per user with an int, while canModifyUserAttributes gives one boolean for the whole
     * context.
     */
    public native int getEditableAttributesOfUser(CSContext ctx,
        String userName) throws CSException;

    public native CSGroupData getGroupData(CSContext ctx, String name)
        throws CSException;

    /**
     * The two flags choose whether members of nested groups are counted and whether groups count
     * as members. Both can be set at once.
     */
    public native int getGroupMemberCount(CSContext ctx, String groupName,
        boolean recurse, boolean countGroups)
        throws CSException;

    public native CSOperationCategoryData getOperationCategoryData(
        CSContext ctx, String name) throws CSException;

    public native CSOperationData getOperationData(CSContext ctx, String name)
        throws CSException;

    public native CSOperationData[] getOperations(CSContext ctx, String name,
        boolean flatData) throws CSException;

    public native CSOperationData[] getOperationsOfKind(CSContext ctx, int kind)
        throws CSException;

    public native CSNameValuePair[] getProperties(CSContext ctx,
        String objName, String[] propNames) throws CSException;

    public native CSRoleData lookupRole(CSContext ctx, String roleName)
        throws CSException;

    /**
     * offset and count select a page of results. The mode, query, name and direction are
     * interpreted natively.
     */
    public native CSQueryResult queryGroups(CSContext ctx, int mode,
        String query, String name, int offset, int count,
        int direction) throws CSException;

    /**
     * Takes a long query id in place of the mode, query text and name. It pages with the same
     * offset and count as queryGroups.
     */
    public native CSQueryResult queryGroupsWithQueryId(CSContext ctx,
        long queryId, int offset, int count) throws CSException;

    /**
     * Has the same shape as queryGroups, except that a group name takes the name slot and an int
     * flags value takes the slot where queryGroups has direction.
     */
    public native CSQueryResult queryUsers(CSContext ctx, int mode,
        String query, String groupName, int offset, int count,
        int flags) throws CSException;

    public native CSQueryResult queryUsersWithQueryId(CSContext ctx,
        long queryId, int offset, int count) throws CSException;

    public native void removeAdminsInGroup(CSContext ctx, String groupName,
        String[] adminNames) throws CSException;

    public native void removeDelegableRoles(CSContext ctx, String roleName,
        String[] roleNames) throws CSException;

    public native void removeGroupsInGroup(CSContext ctx, String groupName,
        String[] groupNames) throws CSException;

    /**
     * The recurse flag here is the same kind of boolean that getGroupMemberCount takes.
     */
    public native void removeOperationCategory(CSContext ctx, String name,
        boolean recurse) throws CSException;

    public native void removeOperations(CSContext ctx, String name,
        String[] operationNames) throws CSException;

    /**
     * Takes only property names, while setProperties takes CSNameValuePair objects that carry
     * values and getProperties returns pairs for the names asked.
     */
    public native void removeProperties(CSContext ctx, String objName,
        String[] propNames) throws CSException;

    public native void removeUserOperation(CSContext ctx, String name)
        throws CSException;

    public native void removeUsersInGroup(CSContext ctx, String groupName,
        String[] userNames) throws CSException;

    public native void setDelegableRoles(CSContext ctx, String roleName,
        String[] roleNames) throws CSException;

    public native void setGroupDescription(CSContext ctx, String name,
        String newDesc) throws CSException;

    public native void setGroupDisplayName(CSContext ctx, String name,
        String newName) throws CSException;

    public native void setOperations(CSContext ctx, String name,
        String[] operationNames) throws CSException;

    public native void setOverrideWorkareaPermissions(CSContext ctx,
        String name, boolean override) throws CSException;

    public native void setOverrideWorkflowPermissions(CSContext ctx,
        String name, boolean override) throws CSException;

    public native void setProperties(CSContext ctx, String objName,
        CSNameValuePair[] properties) throws CSException;

    public native void setRoleDescription(CSContext ctx, String name,
        String newDesc) throws CSException;

    public native void setRoleDisplayName(CSContext ctx, String name,
        String newName) throws CSException;
    
    /**
     * userAttrFlags is an int bit set, separate from the values carried in userData.
     */
    public native void setUserAttributes(CSContext ctx, String userName, CSUserData userData, int userAttrFlags) throws CSException;
    
    /**
     * isGroup and isUser each answer a yes/no question about a single name within the context.
     */
    public native boolean isGroup(CSContext ctx, String name) throws CSException;
    public native boolean isUser(CSContext ctx, String name) throws CSException;

    /**
     * Takes the locking model as the same int form that createRole accepts.
     */
    public native void setLockingModel(CSContext ctx, String name, int lockingModel) throws CSException;
    
	
	/**
	 * searchDatabases returns every matching CSUserDB for a user type, while getUserDatabase picks
	 * one database by name for that type.
	 */
	public native CSUserDB[] searchDatabases(CSContext ctx, int userType) throws CSException;
	public native CSUserDB getUserDatabase(CSContext ctx, String databaseName, int userType) throws CSException;
	/**
	 * Returns CSUserData for one user name, the same type that setUserAttributes takes and
	 * createTSUsers consumes in bulk.
	 */
	public native CSUserData getUserData(CSContext ctx, String userName) throws CSException;
}
