// Stand-in for the content server's user, group and session management.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_group_id_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_session_string_info_s;
import com.melvaza.sci.sci_user_id_s;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
}
