// Stand-in for the content server's user, group and session management.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_group_id_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_session_string_info_s;
import com.melvaza.sci.sci_user_attr_s;
import com.melvaza.sci.sci_user_id_s;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Users, groups and sessions. A user is known by a canonical name, "domain\\name" or just "name"
 * when it has no domain. A session string is an opaque token naming a row of the session table
 * (user and expiry).
 */
public final class Principals
{
	/** A user. */
	public static final class User
	{
		/** the name without domain */
		public String name;
		/** the domain, "" for none */
		public String domain = "";
		/** the password; null or "" allows no password login */
		public String password;
		/** the numeric id */
		public int uid;
		/** true for a master (administrator) */
		public boolean master;
		/** the display (full) name */
		public String displayName = "";
		/** the description */
		public String description = "";
		/** the email address */
		public String email = "";
		/** the preferred user interface */
		public String preferredUI = "";
		/** the kind: 1 OS user, 2 non-OS user, 4, 8 or 32 from a user database */
		public int kind = 1;
		/** the user database the user comes from, "" for none */
		public String database = "";
		/** the properties (a name/value store) */
		public final Map<String, String> properties = new LinkedHashMap<String, String>();
		/** when the user last opened a session, milliseconds since the epoch; 0 for never */
		public long lastAccess;

		/** @return the canonical name */
		public String canonical()
		{
			return domain.length() == 0 ? name : domain + "\\" + name;
		}
	}

	/** A group. */
	public static final class Group
	{
		/** the name */
		public String name;
		/** the numeric id */
		public int gid;
		/** the members: canonical user names and group names */
		public final List<String> members = new ArrayList<String>();
		/** the administrators: canonical user names and group names */
		public final List<String> admins = new ArrayList<String>();
		/** the display (full) name */
		public String displayName = "";
		/** the description */
		public String description = "";
		/** the kind */
		public int kind = 1;
	}

	private static final class Token
	{
		String user;
		long expires;
	}

	private static final Pattern ATTR = Pattern.compile("\\b([upd])=\"([^\"]*)\"");
	private static final Pattern IC = Pattern.compile("<ic>(.*?)</ic>", Pattern.DOTALL);

	/** the users by canonical name */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** the groups by name */
	public final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** how long a session string lasts, seconds */
	public long sessionLifetime = 86400;

	private final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
	private final SecureRandom random = new SecureRandom();
	private final Server server;

	Principals(Server server)
	{
		this.server = server;
	}

	/**
	 * @param name "domain\\name" or "name"
	 * @return the user
	 * @throws HopiException 925 if unknown
	 */
	public User user(String name) throws HopiException
	{
		User u = name == null ? null : users.get(name.startsWith("\\") ? name.substring(1) : name);
		if (u == null && name != null && name.indexOf('\\') < 0)
			for (User c : users.values())
				if (c.name.equals(name))
					u = c;
		if (u == null)
			throw Server.fail(925, name);
		return u;
	}

	/**
	 * @param name a name
	 * @return the group
	 * @throws HopiException 2410 if unknown
	 */
	public Group group(String name) throws HopiException
	{
		Group g = name == null ? null : groups.get(name);
		if (g == null)
			throw Server.fail(2410, name);
		return g;
	}

	/**
	 * @param id a user id
	 * @return the user
	 * @throws HopiException 925 if unknown
	 */
	public User user(sci_user_id_s id) throws HopiException
	{
		for (User u : users.values())
			if (id != null && u.uid == id.sol.uid)
				return u;
		throw Server.fail(925);
	}

	/**
	 * @param id a group id
	 * @return the group, null for the invalid id (gid -1)
	 * @throws HopiException 2410 if unknown
	 */
	public Group group(sci_group_id_s id) throws HopiException
	{
		if (id == null || id.sol.gid == -1)
			return null;
		for (Group g : groups.values())
			if (g.gid == id.sol.gid)
				return g;
		throw Server.fail(2410);
	}

	/**
	 * Writes a user id in place; the sid is derived from the uid.
	 * @param u the user, or null for nobody (uid -1)
	 * @param id the id to fill
	 */
	public static void fill(User u, sci_user_id_s id)
	{
		id.sol.uid = u == null ? -1 : u.uid;
		sid(id.win32.sidbuf, 1, id.sol.uid);
	}

	/**
	 * Writes a group id in place; the sid is derived from the gid.
	 * @param g the group, or null for no group (gid -1)
	 * @param id the id to fill
	 */
	public static void fill(Group g, sci_group_id_s id)
	{
		id.sol.gid = g == null ? -1 : g.gid;
		sid(id.win32.sidbuf, 2, id.sol.gid);
	}

	private static void sid(byte[] b, int kind, int n)
	{
		java.util.Arrays.fill(b, (byte) 0);
		b[0] = 1;
		b[1] = 5;
		b[2] = (byte) kind;
		for (int i = 0; i < 4; i++)
			b[b.length - 1 - i] = (byte) (n >>> (8 * i));
	}

	/**
	 * @param u a user
	 * @param g a group
	 * @return true if the user is in the group or in a group inside it
	 */
	public boolean member(User u, Group g)
	{
		return member(u, g, 0);
	}

	private boolean member(User u, Group g, int depth)
	{
		if (g == null || depth > 16)
			return false;
		for (String m : g.members)
			if (m.equals(u.canonical()) || m.equals(u.name) || member(u, groups.get(m), depth + 1))
				return true;
		return false;
	}

	/**
	 * Opens a session from credentials: a user with password and domain, or a session string.
	 * @param h the connection
	 * @param s the session to open
	 * @param cred the credentials XML
	 * @throws HopiException 2419 for a wrong user or password, 22 for an unknown session string,
	 *             5015 for an expired one
	 */
	public void start(sci_hopi_s h, sci_session_s s, String cred) throws HopiException
	{
		if (cred == null)
			throw Server.fail(22);
		Matcher ic = IC.matcher(cred);
		User u;
		if (ic.find())
			u = token(decodeXml(ic.group(1).trim()));
		else
		{
			Map<String, String> a = new LinkedHashMap<String, String>();
			for (Matcher m = ATTR.matcher(cred); m.find();)
				a.put(m.group(1), decodeXml(m.group(2)));
			u = login(a.get("u"), a.get("d"), a.get("p"));
		}
		bind(h, s, u, null);
	}

	/**
	 * Opens a trusted session without password.
	 * @param h the connection
	 * @param s the session to open
	 * @param user the user name
	 * @param domain the domain, or "" or null
	 * @param host the server host name
	 * @throws HopiException 925 if the user is unknown
	 */
	public void open(sci_hopi_s h, sci_session_s s, String user, String domain, String host) throws HopiException
	{
		bind(h, s, user(domain == null || domain.length() == 0 ? user : domain + "\\" + user), host);
	}

	private void bind(sci_hopi_s h, sci_session_s s, User u, String host)
	{
		if (h.context.getServerHostname() == null)
			h.context.setServerHostname(host);
		s.user = u.canonical();
		fill(u, s.cache.userid);
		u.lastAccess = System.currentTimeMillis();
	}

	/**
	 * @param user the user name
	 * @param domain the domain, or "" or null
	 * @param password the password
	 * @return the user
	 * @throws HopiException 2419 unless the user exists in that domain with that password
	 */
	public User login(String user, String domain, String password) throws HopiException
	{
		User u;
		try
		{
			u = user(domain == null || domain.length() == 0 ? user : domain + "\\" + user);
		}
		catch (HopiException e)
		{
			throw Server.fail(2419, user);
		}
		if (u.password == null || u.password.length() == 0 || !u.password.equals(password))
			throw Server.fail(2419, user);
		return u;
	}

	/**
	 * @param u the user
	 * @return a new session string for the user
	 */
	public String mint(User u)
	{
		Token t = new Token();
		t.user = u.canonical();
		t.expires = Server.now() + sessionLifetime;
		String ss = Long.toHexString(server.register(t)) + "-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		tokens.put(ss, t);
		return ss;
	}

	/**
	 * @param ss a session string
	 * @param info where to write its user and expiry
	 * @throws HopiException 22 if unknown
	 */
	public void decode(String ss, sci_session_string_info_s info) throws HopiException
	{
		Token t = ss == null ? null : tokens.get(ss);
		if (t == null)
			throw Server.fail(22);
		info.expiration = t.expires;
		info.user.str = t.user;
	}

	private User token(String ss) throws HopiException
	{
		Token t = tokens.get(ss);
		if (t == null)
			throw Server.fail(22);
		if (t.expires <= Server.now())
			throw Server.fail(5015);
		return user(t.user);
	}

	/**
	 * @param h the connection
	 * @param s the session
	 * @return the session user
	 * @throws HopiException 930 if disconnected, 22 if the session was never opened
	 */
	public User me(sci_hopi_s h, sci_session_s s) throws HopiException
	{
		if (h == null || h.context.isDisconnected())
			throw Server.fail(930);
		if (s == null || s.user == null)
			throw Server.fail(22);
		return user(s.user);
	}

	/**
	 * @param u a user
	 * @throws HopiException 13 unless the user is a master
	 */
	public static void master(User u) throws HopiException
	{
		if (!u.master)
			throw Server.fail(13, u.canonical());
	}

	/**
	 * Decodes the XML entities of a value.
	 * @param v the encoded value
	 * @return the plain value
	 */
	static String decodeXml(String v)
	{
		if (v == null || v.indexOf('&') < 0)
			return v;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < v.length(); i++)
		{
			int e = v.charAt(i) == '&' ? v.indexOf(';', i) : -1;
			if (e < 0)
			{
				b.append(v.charAt(i));
				continue;
			}
			String n = v.substring(i + 1, e);
			if (n.startsWith("#x") || n.startsWith("#X"))
				b.appendCodePoint(Integer.parseInt(n.substring(2), 16));
			else if (n.startsWith("#"))
				b.appendCodePoint(Integer.parseInt(n.substring(1)));
			else
				b.append(n.equals("amp") ? "&" : n.equals("lt") ? "<" : n.equals("gt") ? ">" : n.equals("quot") ? "\"" : n.equals("apos") ? "'" : "&" + n + ";");
			i = e;
		}
		return b.toString();
	}

	// ----- administration -----

	/** Settings keys of the user databases: {@code userdb.<name>}. */
	private static final String USERDB = "userdb.";

	private Map<String, String[]> databases;

	/**
	 * @return the names of the domains users belong to
	 */
	public List<String> domains()
	{
		List<String> out = new ArrayList<String>();
		for (User u : users.values())
			if (u.domain.length() > 0 && !out.contains(u.domain))
				out.add(u.domain);
		return out;
	}

	/**
	 * Ends a session string.
	 * @param by the user asking
	 * @param ss the session string
	 * @throws HopiException 22 if unknown, 13 unless it is by's own or by is a master
	 */
	public void end(User by, String ss) throws HopiException
	{
		Token t = ss == null ? null : tokens.get(ss);
		if (t == null)
			throw Server.fail(22);
		if (!t.user.equals(by.canonical()) && !by.master)
			throw Server.fail(13, by.canonical());
		tokens.remove(ss);
	}

	private static boolean validName(String n)
	{
		return n != null && n.matches("[^\\s\\\\/,]+");
	}

	private boolean taken(String name)
	{
		for (User u : users.values())
			if (u.name.equals(name) || u.canonical().equals(name))
				return true;
		return groups.containsKey(name);
	}

	/**
	 * Creates a user (masters only).
	 * @param by the user asking
	 * @param name "name" or "domain\\name"
	 * @param kind the kind
	 * @param password the password, null or "" for none
	 * @return the user
	 * @throws HopiException 13 unless by is a master, 2100 for a bad name, 17 if a user or group has it
	 */
	public User addUser(User by, String name, int kind, String password) throws HopiException
	{
		master(by);
		int b = name == null ? -1 : name.indexOf('\\');
		User u = new User();
		u.name = b < 0 ? name : name.substring(b + 1);
		u.domain = b < 0 ? "" : name.substring(0, b);
		if (!validName(u.name) || (b >= 0 && !validName(u.domain)))
			throw Server.fail(2100, name);
		if (taken(u.canonical()) || taken(u.name))
			throw Server.fail(17, name);
		u.kind = kind;
		u.password = password;
		for (User x : users.values())
			u.uid = Math.max(u.uid, x.uid + 1);
		users.put(u.canonical(), u);
		return u;
	}

	/**
	 * Deletes a user (masters only, not oneself); it leaves its groups and its session strings end.
	 * @param by the user asking
	 * @param u the user
	 * @throws HopiException 13 unless by is a master, 22 for oneself
	 */
	public void deleteUser(User by, User u) throws HopiException
	{
		master(by);
		if (u == by)
			throw Server.fail(22, u.canonical());
		users.remove(u.canonical());
		for (Group g : groups.values())
		{
			remove(g.members, u, null);
			remove(g.admins, u, null);
		}
		tokens.values().removeIf(t -> t.user.equals(u.canonical()));
	}

	/**
	 * @param by a user, or null
	 * @param u a user, or null for any user
	 * @return the attributes by may change on u: 1 display name, 2 description, 4 master, 8 email,
	 *         16 preferred UI (a master all, a user all but 4 on itself)
	 */
	public static int editable(User by, User u)
	{
		return by.master ? 31 : by == u ? 27 : 0;
	}

	/**
	 * Changes attributes of a user.
	 * @param by the user asking
	 * @param u the user
	 * @param a the new values
	 * @param mask the attributes to change (see {@link #editable})
	 * @throws HopiException 13 if by may not change one of them
	 */
	public void set(User by, User u, sci_user_attr_s a, int mask) throws HopiException
	{
		if ((mask & ~editable(by, u)) != 0)
			throw Server.fail(13, u.canonical());
		u.displayName = (mask & 1) != 0 ? nz(a.display_name) : u.displayName;
		u.description = (mask & 2) != 0 ? nz(a.description) : u.description;
		u.master = (mask & 4) != 0 ? a.ismaster : u.master;
		u.email = (mask & 8) != 0 ? nz(a.email) : u.email;
		u.preferredUI = (mask & 16) != 0 ? nz(a.preferred_ui) : u.preferredUI;
	}

	private static String nz(String v)
	{
		return v == null ? "" : v;
	}

	/**
	 * @param by the user asking
	 * @param u a user
	 * @return the properties of u
	 * @throws HopiException 13 unless by is u or a master
	 */
	public Map<String, String> properties(User by, User u) throws HopiException
	{
		if (by != u && !by.master)
			throw Server.fail(13, u.canonical());
		return u.properties;
	}

	/**
	 * @return the users that opened a session, the most recent first
	 */
	public List<User> recent()
	{
		List<User> out = new ArrayList<User>();
		for (User u : users.values())
			if (u.lastAccess > 0)
				out.add(u);
		out.sort((a, b) -> Long.compare(b.lastAccess, a.lastAccess));
		return out;
	}

	/**
	 * Writes the attributes of a user in place.
	 * @param u the user
	 * @param a where to write them
	 */
	public static void fill(User u, sci_user_attr_s a)
	{
		a.name = u.canonical();
		a.display_name = u.displayName;
		a.description = u.description;
		a.email = u.email;
		a.preferred_ui = u.preferredUI;
		a.ismaster = u.master;
		a.kind = u.kind;
		a.database = u.database;
		a.lastaccess = u.lastAccess;
		fill(u, a.id);
	}

	/**
	 * Creates a group (masters only).
	 * @param by the user asking
	 * @param name the name
	 * @return the group
	 * @throws HopiException 13 unless by is a master, 2100 for a bad name, 17 if a user or group has it
	 */
	public Group addGroup(User by, String name) throws HopiException
	{
		master(by);
		if (!validName(name))
			throw Server.fail(2100, name);
		if (taken(name))
			throw Server.fail(17, name);
		Group g = new Group();
		g.name = name;
		for (Group x : groups.values())
			g.gid = Math.max(g.gid, x.gid + 1);
		groups.put(name, g);
		return g;
	}

	/**
	 * Deletes a group (masters only); it leaves the groups it was in.
	 * @param by the user asking
	 * @param g the group
	 * @throws HopiException 13 unless by is a master
	 */
	public void deleteGroup(User by, Group g) throws HopiException
	{
		master(by);
		groups.remove(g.name);
		for (Group x : groups.values())
		{
			remove(x.members, null, g);
			remove(x.admins, null, g);
		}
	}

	/**
	 * @param u a user
	 * @param g a group
	 * @return true if the user is an administrator of the group, itself or through a group
	 */
	public boolean administers(User u, Group g)
	{
		for (String a : g.admins)
			if (a.equals(u.canonical()) || member(u, groups.get(a)))
				return true;
		return false;
	}

	/**
	 * @param by the user asking
	 * @param g a group
	 * @throws HopiException 13 unless by is a master or an administrator of the group
	 */
	public void manage(User by, Group g) throws HopiException
	{
		if (!by.master && !administers(by, g))
			throw Server.fail(13, g.name);
	}

	/**
	 * Adds or removes users (which 0), sub-groups (1) or administrators (2: users or groups) of a
	 * group; all names are checked first.
	 * @param by the user asking
	 * @param g the group
	 * @param which 0, 1 or 2
	 * @param add true to add, false to remove
	 * @param names the names
	 * @throws HopiException 13 unless by manages the group, 925/2410 for an unknown name, 22 for a
	 *             group that would contain itself, 17 if an added one is there, 920 if a removed one is not
	 */
	public void change(User by, Group g, int which, boolean add, List<String> names) throws HopiException
	{
		manage(by, g);
		List<String> list = which == 2 ? g.admins : g.members;
		List<Object> found = new ArrayList<Object>();
		for (String n : names)
		{
			boolean isGroup = which == 1 || (which == 2 && groups.containsKey(n));
			Object o = isGroup ? group(n) : user(n);
			if (which == 1 && add && (o == g || contains((Group) o, g, 0)))
				throw Server.fail(22, n);
			if ((find(list, o) >= 0) == add)
				throw Server.fail(add ? 17 : 920, n);
			found.add(o);
		}
		for (Object o : found)
			if (add)
				list.add(o instanceof User ? ((User) o).canonical() : ((Group) o).name);
			else
				list.remove(find(list, o));
	}

	private int find(List<String> list, Object o)
	{
		for (int i = 0; i < list.size(); i++)
			if (o instanceof Group ? list.get(i).equals(((Group) o).name)
					: !groups.containsKey(list.get(i)) && (list.get(i).equals(((User) o).canonical()) || list.get(i).equals(((User) o).name)))
				return i;
		return -1;
	}

	private void remove(List<String> list, User u, Group g)
	{
		for (int i; (i = find(list, u != null ? u : g)) >= 0;)
			list.remove(i);
	}

	private boolean contains(Group outer, Group g, int depth)
	{
		for (String m : outer.members)
			if (m.equals(g.name) || (depth < 16 && groups.containsKey(m) && contains(groups.get(m), g, depth + 1)))
				return true;
		return false;
	}

	private void collect(Group g, boolean recurse, Set<User> us, Set<Group> gs, int depth)
	{
		for (String m : g.members)
		{
			Group c = groups.get(m);
			if (c == null)
			{
				User u = users.get(m);
				if (u == null)
					try
					{
						u = user(m);
					}
					catch (HopiException e)
					{
						continue;
					}
				us.add(u);
			}
			else if (gs.add(c) && recurse && depth < 16)
				collect(c, true, us, gs, depth + 1);
		}
	}

	/**
	 * @param g a group
	 * @param recurse true to count the members of sub-groups too
	 * @param countGroups true to count groups as members
	 * @return the number of members
	 */
	public int count(Group g, boolean recurse, boolean countGroups)
	{
		Set<User> us = new LinkedHashSet<User>();
		Set<Group> gs = new LinkedHashSet<Group>();
		collect(g, recurse, us, gs, 0);
		return us.size() + (countGroups ? gs.size() : 0);
	}

	/**
	 * @param mode without a group a mask of user kinds; with a group 0 its administrators, 1 its
	 *            direct users, 2 all its users
	 * @param group a group name, or null
	 * @return the users
	 * @throws HopiException 2410 for an unknown group
	 */
	public List<User> users(int mode, String group) throws HopiException
	{
		Set<User> out = new LinkedHashSet<User>();
		if (group == null)
		{
			for (User u : users.values())
				if ((u.kind & mode) != 0)
					out.add(u);
		}
		else if (mode == 0)
		{
			for (String a : group(group).admins)
				if (!groups.containsKey(a))
					out.add(user(a));
		}
		else
			collect(group(group), mode == 2, out, new LinkedHashSet<Group>(), 0);
		return new ArrayList<User>(out);
	}

	/**
	 * @param mode without a name a mask of group kinds (0 all); with a user name 0 the groups it
	 *            administers, 1 those it is directly in, 2 all it is in; with a group name 3 the
	 *            direct and 4 all sub-groups (direction 0) or parent groups (direction 1)
	 * @param name a user or group name, or null
	 * @param direction 0 or 1
	 * @return the groups
	 * @throws HopiException 925 or 2410 for an unknown name
	 */
	public List<Group> groups(int mode, String name, int direction) throws HopiException
	{
		List<Group> out = new ArrayList<Group>();
		User u = name != null && mode <= 2 ? user(name) : null;
		Group g = name != null && mode > 2 ? group(name) : null;
		for (Group c : groups.values())
			if (name == null ? mode == 0 || (c.kind & mode) != 0
					: u != null ? (mode == 0 ? administers(u, c) : mode == 1 ? find(c.members, u) >= 0 : member(u, c))
					: c != g && (direction == 0 ? (mode == 3 ? find(g.members, c) >= 0 : contains(g, c, 0))
							: (mode == 3 ? find(c.members, g) >= 0 : contains(c, g, 0))))
				out.add(c);
		return out;
	}

	/**
	 * Queries users or groups (see {@link Queries}). Users have name (canonical), shortName,
	 * fullName, description, emailAddress, preferredUI, database, kind and isMaster; groups have
	 * name, shortName, fullName, description and kind.
	 * @param list the users or groups
	 * @param xml the query
	 * @return the query id
	 * @throws HopiException 2425 for a query that cannot be read
	 */
	public long query(List<?> list, String xml) throws HopiException
	{
		return server.queries.run(xml, list, new Queries.Attributes()
		{
			public Object get(Object o, String n, boolean ext)
			{
				User u = o instanceof User ? (User) o : null;
				Group g = o instanceof Group ? (Group) o : null;
				return ext ? null : n.equals("name") ? (u != null ? u.canonical() : g.name) : n.equals("shortName") ? (u != null ? u.name : g.name)
						: n.equals("fullName") ? (u != null ? u.displayName : g.displayName) : n.equals("description") ? (u != null ? u.description : g.description)
						: n.equals("kind") ? (Object) (u != null ? u.kind : g.kind) : u == null ? null : n.equals("emailAddress") ? u.email
						: n.equals("preferredUI") ? u.preferredUI : n.equals("database") ? u.database : n.equals("isMaster") ? (Object) u.master : null;
			}
		});
	}

	/**
	 * @return the user databases by name, read from the settings at first use: {@code userdb.<name>
	 *         = type | display name | host or URL | port | SSL port | CA directory | search key | base DN |
	 *         account | password | email attribute | display name attribute | sync name attribute |
	 *         sync values | timeout}
	 * @throws HopiException 5 if the settings cannot be read
	 */
	public Map<String, String[]> databases() throws HopiException
	{
		if (databases != null)
			return databases;
		Properties p = new Properties();
		String file = System.getProperty(Settings.PROPERTY);
		try (InputStream in = file != null ? new FileInputStream(file) : Principals.class.getResourceAsStream("/sci-standin.properties"))
		{
			p.load(new InputStreamReader(in, "UTF-8"));
		}
		catch (Exception e)
		{
			throw Server.fail(5, e.getMessage());
		}
		Map<String, String[]> dbs = new TreeMap<String, String[]>();
		for (String k : p.stringPropertyNames())
			if (k.startsWith(USERDB))
				dbs.put(k.substring(USERDB.length()), Arrays.copyOf(p.getProperty(k).split("\\|", -1), 15));
		return databases = dbs;
	}

	/** Makes the user databases be read from the settings again at next use. */
	public void reset()
	{
		databases = null;
	}
}
