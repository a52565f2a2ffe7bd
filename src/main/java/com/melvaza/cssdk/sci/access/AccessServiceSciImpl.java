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
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSInstallationData;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.common.pvt.CSVersionInfo;
import com.melvaza.cssdk.factory.CSFactory;
import com.melvaza.cssdk.sci.common.CommonServiceSciImpl;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.data.CSSessionCall;
import com.melvaza.cssdk.sci.data.CSSessionStringInfo;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.cssdk.sci.filesys.CSFile;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.StringScalar;
import com.melvaza.hopi.intScalar;
import com.melvaza.hopi.longScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_group_attr_s;
import com.melvaza.sci.sci_group_id_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_query_result_s;
import com.melvaza.sci.sci_query_status_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_small_string_list_s;
import com.melvaza.sci.sci_small_string_s;
import com.melvaza.sci.sci_user_attr_s;
import com.melvaza.sci.sci_user_db_s;
import com.melvaza.sci.sci_user_id_s;
import com.melvaza.sci.sci_xmlquery_s;
import com.melvaza.sharedutils100.codec.XMLEntityCodec;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The access service of the Java transport: beginning and ending sessions, server facts, users,
 * groups, user and group queries, roles, operations and their categories, and user databases.
 * A call with a context borrows a server session of the context's user from CSSessionCache and
 * releases it afterwards; server errors become CSExceptions through ExceptionHandler. Parameter
 * names say what the callers pass (the adapter forwards positionally).
 */
public class AccessServiceSciImpl
{
	/** The columns of a user query (CSUserQueryRecord keys). */
	private static final String[] USER_KEYS = { "name", "fullName", "description", "emailAddress", "preferredUI", "database", "kind", "isMaster" };
	/** The columns of a group query (CSGroupQueryRecord keys). */
	private static final String[] GROUP_KEYS = { "name", "fullName", "description", "kind" };
	/** The product whose installed version is the server version. */
	private static final String SERVER_PRODUCT = "contentserver";

	private static sci_small_string_list_s list(String[] values)
	{
		sci_small_string_list_s out = new sci_small_string_list_s();
		out.count = values == null ? 0 : values.length;
		out.array = new sci_small_string_s[out.count];
		for (int i = 0; i < out.count; i++)
		{
			out.array[i] = new sci_small_string_s();
			out.array[i].str = values[i];
		}
		return out;
	}

	private static String[] strings(sci_small_string_list_s in)
	{
		String[] out = new String[in.count];
		for (int i = 0; i < in.count; i++)
			out[i] = in.array[i].str;
		return out;
	}

	// ----- sessions and server facts -----

	private static String host(String server)
	{
		return server != null ? server : CSSessionCache.getInstance().getTSHostName();
	}

	private static String qualified(String userName, String domain)
	{
		return domain == null || domain.length() == 0 || userName == null || userName.indexOf('\\') >= 0 ? userName : domain + "\\" + userName;
	}

	private static CSLoginInfo login(CSSessionStringInfo info, String server, String clientId, String sslKeyLocation, String locale)
			throws CSException
	{
		if (info == null)
			ExceptionHandler.handleExceptionCSErr(CSErrorCodes.SESSIONSTR_CREATION_ERR, server, locale);
		CSContext context = new CSContext(info.getSessionString(), host(server), locale, clientId, null, sslKeyLocation, info.getExpiration());
		return new CSLoginInfo(context, info.getFullyQualifiedUserName());
	}

	/** Begins a session for the user the operating system runs this program as. */
	public CSLoginInfo beginSessionForCurrentUser(String server, String locale, String clientId) throws CSException
	{
		CSLoginConfiguration current = CSLoginConfiguration.getInstance();
		return login(CSSessionCache.getInstance().getSessionStringForCurrentUser(current.getCurrentUserName(), current.getCurrentUserDomain(),
				locale, clientId, host(server)), server, clientId, null, locale);
	}

	/** Begins a session for a trusted user, without password; sslKeyLocation is kept in the context. */
	public CSLoginInfo beginSessionForTrustedUser(String server, String userName, String domain, String clientId, String sslKeyLocation,
			String locale) throws CSException
	{
		return login(CSSessionCache.getInstance().getSessionStringForTrustedUser(qualified(userName, domain), null, locale, clientId,
				host(server), sslKeyLocation), server, clientId, sslKeyLocation, locale);
	}

	/** Begins a session for a user and password. */
	public CSLoginInfo beginSessionUsingPassword(String server, String userName, String password, String domain, String clientId, String locale)
			throws CSException
	{
		return login(CSSessionCache.getInstance().getSessionString(qualified(userName, domain), null, password, locale, clientId, host(server)),
				server, clientId, null, locale);
	}

	/** Resumes the session of a session string. */
	public CSLoginInfo beginSessionUsingSessionString(String server, String sessionString, String clientId, String locale) throws CSException
	{
		return login(CSSessionCache.getInstance().decodeSessionString(sessionString, locale, clientId, host(server)), server, clientId, null,
				locale);
	}

	/** Ends the context's session string on the server. */
	public void endSession(final CSContext context) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.EndSessionString(h, s, context.getSessionString());
			return null;
		});
	}

	/** Makes the server read its user-database settings again (masters only). */
	public void resetServer(CSContext context) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.ResetServer(h, s);
			return null;
		});
	}

	/** The domains of the server's users. */
	public String[] getDomains(String server, String locale) throws CSException
	{
		return CSSessionCall.run(null, locale, (h, s) -> {
			sci_small_string_list_s out = new sci_small_string_list_s();
			Sci.GetDomains(h, s, out);
			return strings(out);
		});
	}

	/** The character encoding of the server's operating system. */
	public String getServerOSEncoding(String server, String locale) throws CSException
	{
		return CSSessionCall.run(null, locale, (h, s) -> {
			StringScalar out = new StringScalar();
			Sci.GetServerOSEncoding(h, s, out);
			return out.value;
		});
	}

	/** The server's operating system (CSFactory.OS_TYPE_WINDOWS or OS_TYPE_UNIX), as configured by ts.server.os. */
	public int getServerOSType(String server, String locale) throws CSException
	{
		return CSSessionCache.getInstance().isTSWindowsOS() ? CSFactory.OS_TYPE_WINDOWS : CSFactory.OS_TYPE_UNIX;
	}

	/** The server version: that of the server product's service pack if one is installed, else of the product. */
	public CSVersionInfo getServerVersion() throws CSException
	{
		CommonServiceSciImpl inventory = new CommonServiceSciImpl();
		CSInstallationData data = inventory.getServicePackLevel(SERVER_PRODUCT);
		if (data == null)
			data = inventory.getProduct(SERVER_PRODUCT);
		if (data == null || data.getVersion() == null)
			throw new CSException(CSErrorCodes.INVENTORY_FILE_READ_ERR, "No version of " + SERVER_PRODUCT + " in the install inventory");
		String[] v = (data.getVersion() + ".0.0").split("\\.");
		try
		{
			return new CSVersionInfo(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
		}
		catch (NumberFormatException e)
		{
			throw new CSException(CSErrorCodes.INVENTORY_FILE_READ_ERR, "Bad version " + data.getVersion());
		}
	}

	// ----- users -----

	private static CSUserData userData(sci_user_attr_s a)
	{
		return new CSUserData(a.name, a.display_name, a.description, a.email, a.preferred_ui, a.ismaster, a.kind, a.database,
				a.id.win32.sidbuf.clone());
	}

	private static CSUserData userData(sci_hopi_s h, sci_session_s s, String userName) throws HopiException
	{
		sci_user_attr_s a = new sci_user_attr_s();
		Sci.GetUserAttributes(h, s, userName, a);
		return userData(a);
	}

	/** The attributes of a user. */
	public CSUserData getUserData(CSContext context, final String userName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> userData(h, s, userName));
	}

	/** Tells whether a user of that name exists. */
	public boolean isUser(CSContext context, final String name) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			try
			{
				Sci.GetUserIDFromName(h, s, name, new sci_user_id_s());
				return true;
			}
			catch (HopiException e)
			{
				if (e.getId() != CSErrorCodes.NOUSER_ERR)
					throw e;
				return false;
			}
		});
	}

	/** Changes the attributes of a user the mask names (CSUser.USER_ATTR_TYPE_ bits) to those of userData. */
	public void setUserAttributes(CSContext context, final String userName, final CSUserData userData, final int attributes) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_user_attr_s a = new sci_user_attr_s();
			a.display_name = userData.getDisplayName();
			a.description = userData.getDescription();
			a.email = userData.getEmailAddress();
			a.preferred_ui = userData.getPreferredUI();
			a.ismaster = userData.isMaster();
			Sci.SetUserAttributes(h, s, userName, a, attributes);
			return null;
		});
	}

	/** The attributes (CSUser.USER_ATTR_TYPE_ bits) the session user may change on a user. */
	public int getEditableAttributesOfUser(CSContext context, final String userName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			intScalar out = new intScalar();
			Sci.GetEditableUserAttributes(h, s, userName, out);
			return out.value;
		});
	}

	/** Tells whether the session user may change the attributes of users (those of any user). */
	public boolean canModifyUserAttributes(CSContext context) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			intScalar out = new intScalar();
			Sci.GetEditableUserAttributes(h, s, null, out);
			return out.value != 0;
		});
	}

	/** Creates a user. */
	public CSUserData createTSUser(CSContext context, final String name, final int kind, final String password, final String displayName,
			final String description, final String email, final String preferredUI, final boolean isMaster) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_user_attr_s a = attributes(new CSUserData(name, displayName, description, email, preferredUI, isMaster, kind));
			Sci.CreateUser(h, s, a, password);
			return userData(a);
		});
	}

	private static sci_user_attr_s attributes(CSUserData user)
	{
		sci_user_attr_s a = new sci_user_attr_s();
		a.name = user.getName();
		a.kind = user.getKind();
		a.display_name = user.getDisplayName();
		a.description = user.getDescription();
		a.email = user.getEmailAddress();
		a.preferred_ui = user.getPreferredUI();
		a.ismaster = user.isMaster();
		a.database = user.getDatabase();
		return a;
	}

	/** Creates users without password; returns the error records of those that could not be created. */
	public CSErrorRecord[] createTSUsers(final CSContext context, final CSUserData[] usersList) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			List<CSErrorRecord> errors = new ArrayList<CSErrorRecord>();
			for (CSUserData user : usersList)
				try
				{
					Sci.CreateUser(h, s, attributes(user), null);
				}
				catch (HopiException e)
				{
					errors.add(new CSErrorRecord(user.getName(), e.getId(), ExceptionHandler.getErrorMessage(context.getLocale(), e.getId())));
				}
			return errors.toArray(new CSErrorRecord[errors.size()]);
		});
	}

	/** Deletes a user. */
	public void deleteTSUser(CSContext context, final String userName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.DeleteUser(h, s, userName);
			return null;
		});
	}

	/** The properties of a user that are set, of the names asked (null: all). */
	public CSNameValuePair[] getProperties(CSContext context, final String userName, final String[] propertyNames) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_small_string_list_s names = new sci_small_string_list_s(), values = new sci_small_string_list_s();
			Sci.GetUserProperties(h, s, userName, propertyNames == null ? null : list(propertyNames), names, values);
			CSNameValuePair[] out = new CSNameValuePair[names.count];
			for (int i = 0; i < out.length; i++)
				out[i] = new CSNameValuePair(names.array[i].str, values.array[i].str);
			return out;
		});
	}

	/** Sets properties of a user. */
	public void setProperties(CSContext context, final String userName, final CSNameValuePair[] nameValuePairs) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			String[] names = new String[nameValuePairs.length], values = new String[nameValuePairs.length];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = nameValuePairs[i].getName();
				values[i] = nameValuePairs[i].getValue();
			}
			Sci.SetUserProperties(h, s, userName, list(names), list(values));
			return null;
		});
	}

	/** Removes properties of a user. */
	public void removeProperties(CSContext context, final String userName, final String[] propertyNames) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.SetUserProperties(h, s, userName, list(propertyNames), null);
			return null;
		});
	}

	/** The users that opened a session, the most recent first, with the time of their last session. */
	public CSRecentUserData[] getRecentUsers(CSContext context) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_small_string_list_s names = new sci_small_string_list_s();
			Sci.GetRecentUsers(h, s, names);
			CSRecentUserData[] out = new CSRecentUserData[names.count];
			for (int i = 0; i < out.length; i++)
			{
				sci_user_attr_s a = new sci_user_attr_s();
				Sci.GetUserAttributes(h, s, names.array[i].str, a);
				out[i] = new CSRecentUserData(userData(a), new Date(a.lastaccess));
			}
			return out;
		});
	}

	// ----- user and group queries -----

	/** The query of the columns, with a predicate matching the search term (* and ?) on name, short name or full name. */
	private static sci_xmlquery_s query(String[] keys, String term)
	{
		StringBuilder b = new StringBuilder("<query><selector>");
		for (String k : keys)
			b.append("<attribute><name>").append(k).append("</name></attribute>");
		b.append("</selector>");
		if (term != null && term.length() > 0)
		{
			b.append("<predicate><or>");
			for (String k : new String[] { "name", "shortName", "fullName" })
				b.append("<matches><name>").append(k).append("</name><value>").append(XMLEntityCodec.encode(term)).append("</value></matches>");
			b.append("</or></predicate>");
		}
		sci_xmlquery_s q = new sci_xmlquery_s();
		q.str = b.append("</query>").toString();
		return q;
	}

	/**
	 * One page of a query's rows. A short page ends the query (query id -1); otherwise the query
	 * stays for the next page.
	 */
	private static CSQueryResult page(sci_hopi_s h, sci_session_s s, CSContext context, long queryId, int offset, int count)
			throws HopiException, CSException
	{
		sci_objid_s srv = CSSessionCache.getInstance().getServerId(context);
		sci_query_status_s status = new sci_query_status_s();
		Sci.GetQueryStatus(h, s, srv, queryId, status);
		sci_query_result_s rows = new sci_query_result_s();
		if (offset < status.resultcount)
			Sci.GetQueryData(h, s, srv, queryId, offset, count, rows);
		boolean last = rows.count < count;
		if (last)
			Sci.DiscardQuery(h, s, srv, queryId);
		return new CSQueryResult(CSFile.extractFileData(rows, status), last ? -1 : queryId, status.resultcount);
	}

	/**
	 * Queries users: without a group those whose kind is in the mode mask; with a group its
	 * administrators (mode 0), direct users (1) or all users (2); then the first page.
	 */
	public CSQueryResult queryUsers(final CSContext context, final int mode, final String query, final String groupName, final int offset,
			final int count, int flags) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			longScalar qid = new longScalar();
			Sci.QueryUsers(h, s, mode, groupName, query(USER_KEYS, query), qid);
			return page(h, s, context, qid.value, offset, count);
		});
	}

	/** The next page of a user query. */
	public CSQueryResult queryUsersWithQueryId(final CSContext context, final long queryId, final int offset, final int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> page(h, s, context, queryId, offset, count));
	}

	/**
	 * Queries groups: without a name those whose kind is in the mode mask (0: all); with a user
	 * name the groups it administers (mode 0), is directly in (1) or is in (2); with a group name
	 * its direct (3) or all (4) sub-groups (direction 0) or parent groups (direction 1); then the
	 * first page.
	 */
	public CSQueryResult queryGroups(final CSContext context, final int mode, final String query, final String name, final int offset,
			final int count, final int direction) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			longScalar qid = new longScalar();
			Sci.QueryGroups(h, s, mode, name, direction, query(GROUP_KEYS, query), qid);
			return page(h, s, context, qid.value, offset, count);
		});
	}

	/** The next page of a group query. */
	public CSQueryResult queryGroupsWithQueryId(final CSContext context, final long queryId, final int offset, final int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> page(h, s, context, queryId, offset, count));
	}

	// ----- groups -----

	/** The attributes of a group. */
	public CSGroupData getGroupData(CSContext context, final String groupName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_group_attr_s a = new sci_group_attr_s();
			Sci.GetGroupAttributes(h, s, groupName, a);
			return new CSGroupData(a.name, a.display_name, a.description, a.kind);
		});
	}

	/** Tells whether a group of that name exists. */
	public boolean isGroup(CSContext context, final String name) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			try
			{
				Sci.GetGroupIDFromName(h, s, name, new sci_group_id_s());
				return true;
			}
			catch (HopiException e)
			{
				if (e.getId() != CSErrorCodes.NOGROUP_ERR)
					throw e;
				return false;
			}
		});
	}

	/** Creates a group with its administrators, users and sub-groups. */
	public CSGroupData createTSGroup(CSContext context, final String name, final String[] admins, final String[] users, final String[] groups,
			final String displayName, final String description) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_group_attr_s a = new sci_group_attr_s();
			a.name = name;
			a.display_name = displayName;
			a.description = description;
			a.admins = list(admins);
			Sci.CreateGroup(h, s, a, list(users), list(groups));
			return new CSGroupData(name, a.display_name, a.description, a.kind);
		});
	}

	/** Deletes a group. */
	public void deleteGroup(CSContext context, final String groupName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.DeleteGroup(h, s, groupName);
			return null;
		});
	}

	private static void setGroup(CSContext context, final String groupName, final String displayName, final String description)
			throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.SetGroupAttributes(h, s, groupName, displayName, description);
			return null;
		});
	}

	/** Sets the description of a group. */
	public void setGroupDescription(CSContext context, String groupName, String description) throws CSException
	{
		setGroup(context, groupName, null, description == null ? "" : description);
	}

	/** Sets the display name of a group. */
	public void setGroupDisplayName(CSContext context, String groupName, String displayName) throws CSException
	{
		setGroup(context, groupName, displayName == null ? "" : displayName, null);
	}

	/** Adds (add true) or removes users (which 0), sub-groups (1) or administrators (2) of a group. */
	private static void members(CSContext context, final String groupName, final int which, final boolean add, final String[] names)
			throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.ChangeGroupMembers(h, s, groupName, which, add ? 1 : 0, list(names));
			return null;
		});
	}

	/** Adds users to a group. */
	public void addUsersInGroup(CSContext context, String groupName, String[] userNames) throws CSException
	{
		members(context, groupName, 0, true, userNames);
	}

	/** Removes users from a group. */
	public void removeUsersInGroup(CSContext context, String groupName, String[] userNames) throws CSException
	{
		members(context, groupName, 0, false, userNames);
	}

	/** Adds sub-groups to a group. */
	public void addGroupsInGroup(CSContext context, String groupName, String[] childGroupNames) throws CSException
	{
		members(context, groupName, 1, true, childGroupNames);
	}

	/** Removes sub-groups from a group. */
	public void removeGroupsInGroup(CSContext context, String groupName, String[] childGroupNames) throws CSException
	{
		members(context, groupName, 1, false, childGroupNames);
	}

	/** Adds administrators (users or groups) to a group. */
	public void addAdminsInGroup(CSContext context, String groupName, String[] adminNames) throws CSException
	{
		members(context, groupName, 2, true, adminNames);
	}

	/** Removes administrators from a group. */
	public void removeAdminsInGroup(CSContext context, String groupName, String[] adminNames) throws CSException
	{
		members(context, groupName, 2, false, adminNames);
	}

	/** The administrators (user and group names) of a group. */
	public String[] getAdminsInGroup(CSContext context, final String groupName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_group_attr_s a = new sci_group_attr_s();
			Sci.GetGroupAttributes(h, s, groupName, a);
			return strings(a.admins);
		});
	}

	/** The number of members of a group: recurse counts the members of sub-groups too, countGroups counts groups as members. */
	public int getGroupMemberCount(CSContext context, final String groupName, final boolean recurse, final boolean countGroups)
			throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			intScalar out = new intScalar();
			Sci.GetGroupMemberCount(h, s, groupName, recurse ? 1 : 0, countGroups ? 1 : 0, out);
			return out.value;
		});
	}

	// ----- roles -----

	/** All roles. */
	public CSRoleData[] getAllRoles(final CSContext context) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_small_string_list_s names = new sci_small_string_list_s();
			Sci.GetAllRoles(h, s, names);
			return CSRole.getRoles(h, s, context, names);
		});
	}

	/** A role (CSInvalidRoleException if there is none). */
	public CSRoleData lookupRole(final CSContext context, final String roleName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSRole.getRoleData(h, s, context, roleName));
	}

	/** Creates a role with its operations and the roles its holders may delegate. */
	public CSRoleData createRole(final CSContext context, final String name, final String displayName, final String description,
			final boolean workflowOverride, final boolean workareaOverride, final int lockingModel, final String[] operationNames,
			final String[] delegableRoleNames) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			Sci.CreateRole(h, s, name, displayName, description, workflowOverride ? 1 : 0, workareaOverride ? 1 : 0, lockingModel,
					list(operationNames), list(delegableRoleNames));
			return CSRole.getRoleData(h, s, context, name);
		});
	}

	/** Deletes a role. */
	public void deleteRole(CSContext context, final String roleName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.DeleteRole(h, s, roleName);
			return null;
		});
	}

	/** Changes attributes of a role: null strings and -1 numbers are left as they are. */
	private static void setRole(CSContext context, final String roleName, final String displayName, final String description,
			final int workflowOverride, final int workareaOverride, final int lockingModel) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.SetRoleAttributes(h, s, roleName, displayName, description, workflowOverride, workareaOverride, lockingModel);
			return null;
		});
	}

	/** Sets the display name of a role. */
	public void setRoleDisplayName(CSContext context, String roleName, String displayName) throws CSException
	{
		setRole(context, roleName, displayName == null ? "" : displayName, null, -1, -1, -1);
	}

	/** Sets the description of a role. */
	public void setRoleDescription(CSContext context, String roleName, String description) throws CSException
	{
		setRole(context, roleName, null, description == null ? "" : description, -1, -1, -1);
	}

	/** Sets whether a role overrides workflow permissions. */
	public void setOverrideWorkflowPermissions(CSContext context, String roleName, boolean override) throws CSException
	{
		setRole(context, roleName, null, null, override ? 1 : 0, -1, -1);
	}

	/** Sets whether a role overrides workarea permissions. */
	public void setOverrideWorkareaPermissions(CSContext context, String roleName, boolean override) throws CSException
	{
		setRole(context, roleName, null, null, -1, override ? 1 : 0, -1);
	}

	/** Sets the locking model of a role. */
	public void setLockingModel(CSContext context, String roleName, int lockingModel) throws CSException
	{
		if (lockingModel < 0)
			ExceptionHandler.handleExceptionCSErr(CSErrorCodes.NEGATIVE_INTEGER_ERR, "lockingModel", context.getLocale());
		setRole(context, roleName, null, null, -1, -1, lockingModel);
	}

	/** Sets (how 0), adds (1) or removes (2) operations (which 0) or delegable roles (1) of a role. */
	private static void roleList(CSContext context, final String roleName, final int which, final int how, final String[] names)
			throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.ChangeRoleList(h, s, roleName, which, how, list(names));
			return null;
		});
	}

	private static sci_small_string_list_s roleList(sci_hopi_s h, sci_session_s s, String roleName, int which, boolean recursive)
			throws HopiException
	{
		sci_small_string_list_s out = new sci_small_string_list_s();
		Sci.GetRoleList(h, s, roleName, which, recursive ? 1 : 0, out);
		return out;
	}

	/** Adds operations to a role. */
	public void addOperations(CSContext context, String roleName, String[] operationNames) throws CSException
	{
		roleList(context, roleName, 0, 1, operationNames);
	}

	/** Removes operations from a role. */
	public void removeOperations(CSContext context, String roleName, String[] operationNames) throws CSException
	{
		roleList(context, roleName, 0, 2, operationNames);
	}

	/** Sets the operations of a role. */
	public void setOperations(CSContext context, String roleName, String[] operationNames) throws CSException
	{
		roleList(context, roleName, 0, 0, operationNames);
	}

	/** The operations of a role; recursive adds the operations they require. */
	public CSOperationData[] getOperations(final CSContext context, final String roleName, final boolean recursive) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSRole.getOperations(h, s, context, roleList(h, s, roleName, 0, recursive)));
	}

	/** Adds roles the holders of a role may delegate. */
	public void addDelegableRoles(CSContext context, String roleName, String[] roleNames) throws CSException
	{
		roleList(context, roleName, 1, 1, roleNames);
	}

	/** Removes roles the holders of a role may delegate. */
	public void removeDelegableRoles(CSContext context, String roleName, String[] roleNames) throws CSException
	{
		roleList(context, roleName, 1, 2, roleNames);
	}

	/** Sets the roles the holders of a role may delegate. */
	public void setDelegableRoles(CSContext context, String roleName, String[] roleNames) throws CSException
	{
		roleList(context, roleName, 1, 0, roleNames);
	}

	/** The roles the holders of a role may delegate; recursive adds those these may delegate, and so on. */
	public CSRoleData[] getDelegableRoles(final CSContext context, final String roleName, final boolean recursive) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSRole.getRoles(h, s, context, roleList(h, s, roleName, 1, recursive)));
	}

	// ----- operations and categories -----

	/** All operations. */
	public CSOperationData[] getAllOperations(final CSContext context) throws CSException
	{
		return getOperationsOfKind(context, 3);
	}

	/** The operations of the kinds in the mask (1 built-in, 2 user-defined). */
	public CSOperationData[] getOperationsOfKind(final CSContext context, final int kindMask) throws CSException
	{
		if ((kindMask & 3) == 0)
			return new CSOperationData[0];
		return CSSessionCall.run(context, (h, s) -> CSRole.getAllOperations(h, s, context, kindMask & 3));
	}

	/** An operation. */
	public CSOperationData getOperationData(final CSContext context, final String name) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSRole.getOperationData(h, s, context, name));
	}

	/** Creates a user-defined operation of a category that applies to no object type and requires nothing else. */
	public CSOperationData createUserOperation(CSContext context, String name, String displayName, String description, String categoryName)
			throws CSException
	{
		return createCustomUserOperation(context, name, displayName, description, categoryName, 0, null, null, false);
	}

	/** Creates (or with overwrite replaces) a user-defined operation with its object types and checks. */
	public CSOperationData createCustomUserOperation(final CSContext context, final String name, final String displayName,
			final String description, final String categoryName, final int objectTypes, final String[] requiredChecks,
			final String[] roleBasedChecks, final boolean overwrite) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			Sci.CreateOperation(h, s, name, displayName, description, categoryName, objectTypes, list(requiredChecks), list(roleBasedChecks),
					overwrite ? 1 : 0);
			return CSRole.getOperationData(h, s, context, name);
		});
	}

	/** Removes a user-defined operation. */
	public void removeUserOperation(CSContext context, final String name) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.RemoveOperation(h, s, name);
			return null;
		});
	}

	/** The operation categories of the kinds in the mask (1 built-in, 2 user-defined). */
	public CSOperationCategoryData[] getAllOperationCategories(final CSContext context, final int kindMask) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_small_string_list_s names = new sci_small_string_list_s();
			Sci.GetAllOperationCategories(h, s, kindMask, names);
			CSOperationCategoryData[] out = new CSOperationCategoryData[names.count];
			for (int i = 0; i < out.length; i++)
				out[i] = CSRole.getOperationCategoryData(h, s, context, names.array[i].str);
			return out;
		});
	}

	/** An operation category with the names of its operations. */
	public CSOperationCategoryData getOperationCategoryData(final CSContext context, final String name) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSRole.getOperationCategoryData(h, s, context, name));
	}

	/** Creates (or with overwrite replaces) a user-defined operation category. */
	public CSOperationCategoryData createOperationCategory(final CSContext context, final String name, final String displayName,
			final String description, final boolean overwrite) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			Sci.CreateOperationCategory(h, s, name, displayName, description, overwrite ? 1 : 0);
			return CSRole.getOperationCategoryData(h, s, context, name);
		});
	}

	/** Removes a user-defined operation category; removeOperations also removes its operations. */
	public void removeOperationCategory(CSContext context, final String name, final boolean removeOperations) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.RemoveOperationCategory(h, s, name, removeOperations ? 1 : 0);
			return null;
		});
	}

	// ----- user databases -----

	private static CSUserDB userDB(sci_hopi_s h, sci_session_s s, String name, int type) throws HopiException
	{
		sci_user_db_s d = new sci_user_db_s();
		Sci.GetUserDatabase(h, s, name, type, d);
		return new CSUserDB(d.name, d.display_name, d.host, d.type, d.port, d.sslport, d.cafile, d.searchkey, d.dnbase, d.account, d.password,
				d.attremail, d.attrdisplayname, d.attrsyncname, d.attrsyncvalues, d.timeout, d.isos);
	}

	/** A user database with its details (error 920 if there is none of that name and type). */
	public CSUserDB getUserDatabase(CSContext context, final String name, final int type) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> userDB(h, s, name, type));
	}

	/** The user databases of the types in the mask (CSUserDatabase.DB_ constants; 0 all). */
	public CSUserDB[] searchDatabases(CSContext context, final int type) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_small_string_list_s names = new sci_small_string_list_s();
			Sci.GetUserDatabases(h, s, type, names);
			CSUserDB[] out = new CSUserDB[names.count];
			for (int i = 0; i < out.length; i++)
				out[i] = userDB(h, s, names.array[i].str, 0);
			return out;
		});
	}
}
