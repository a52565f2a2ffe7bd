// Stand-in for the content server's file-system authorisation: Windows ACLs and Unix modes of files, permissions across objects.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_perm_entry_s;
import com.melvaza.sci.sci_perm_info_list_s;
import com.melvaza.sci.sci_windows_acl_s;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Windows ACL (own entries, inheritance flag) and the Unix mode of each file and directory. A
 * file inherits, while its inheritance is on, every entry its directory has (own or inherited).
 * Files start with no own entries, inheritance on, and mode 0644 (directories 0755). Changes need
 * write access to the workarea.
 */
public final class Acls
{
	/** The ACL of a file. */
	private static final class Acl
	{
		final List<sci_windows_acl_s.Ace> own = new ArrayList<sci_windows_acl_s.Ace>();
		boolean noInherit;
	}

	private final Server server;
	private final Map<Node, Acl> acls = new HashMap<Node, Acl>();
	private final Map<Node, Integer> modes = new HashMap<Node, Integer>();

	Acls(Server server)
	{
		this.server = server;
	}

	/**
	 * @param vpath a vpath of a file, directory or area (its root directory)
	 * @return the node
	 * @throws HopiException 2 if absent, 22 if not in an area
	 */
	public Node node(String vpath) throws HopiException
	{
		Obj o = server.tree.resolve(vpath);
		if (o instanceof Area)
			return ((Area) o).root;
		if (!(o instanceof Node))
			throw Server.fail(22, vpath);
		return (Node) o;
	}

	/**
	 * @param u the user
	 * @param vpath the vpath of a file
	 * @return the node, which the user may change
	 * @throws HopiException as {@link #node} and {@link Tree#checkWrite}
	 */
	public Node writable(Principals.User u, String vpath) throws HopiException
	{
		Node n = node(vpath);
		server.tree.checkWrite(u, n.area);
		return n;
	}

	private Acl acl(Node n)
	{
		Acl a = acls.get(n);
		if (a == null)
			acls.put(n, a = new Acl());
		return a;
	}

	/**
	 * Writes the ACL of a file: its own entries, then those it inherits (inherited 1).
	 * @param n the file
	 * @param out the list to fill
	 */
	public void get(Node n, sci_windows_acl_s out)
	{
		List<sci_windows_acl_s.Ace> all = new ArrayList<sci_windows_acl_s.Ace>(acl(n).own);
		out.inherit = !acl(n).noInherit;
		if (out.inherit && n.parentDir != null)
		{
			sci_windows_acl_s up = new sci_windows_acl_s();
			get(n.parentDir, up);
			for (int i = 0; i < up.count; i++)
				all.add(copy(up.array[i], 1));
		}
		out.count = all.size();
		out.array = all.toArray(new sci_windows_acl_s.Ace[0]);
	}

	private static sci_windows_acl_s.Ace copy(sci_windows_acl_s.Ace a, int inherited)
	{
		sci_windows_acl_s.Ace c = new sci_windows_acl_s.Ace();
		c.principal = a.principal;
		c.isgroup = a.isgroup;
		c.permission = a.permission;
		c.foldermode = a.foldermode;
		c.inherited = inherited;
		return c;
	}

	/**
	 * Changes the own entries of a file.
	 * @param n the file
	 * @param in the entries
	 * @param how 0 adds them, 1 replaces the own entries with them, 2 removes them
	 * @throws HopiException 925/2410 for an unknown principal, 22 for a negative permission or
	 *             folder mode, 17 if an added entry exists, 920 if a removed one does not
	 */
	public void change(Node n, sci_windows_acl_s in, int how) throws HopiException
	{
		List<sci_windows_acl_s.Ace> own = new ArrayList<sci_windows_acl_s.Ace>();
		if (how != 1)
			own.addAll(acl(n).own);
		for (int i = 0; i < in.count; i++)
		{
			sci_windows_acl_s.Ace a = copy(in.array[i], 0);
			a.principal = a.isgroup == 1 ? server.principals.group(a.principal).name : server.principals.user(a.principal).canonical();
			if (a.permission < 0 || a.foldermode < 0)
				throw Server.fail(22, a.principal);
			int at = -1;
			for (int j = 0; j < own.size(); j++)
				if (same(own.get(j), a))
					at = j;
			if (how != 2 && at >= 0)
				throw Server.fail(17, a.principal);
			if (how == 2 && at < 0)
				throw Server.fail(920, a.principal);
			if (how == 2)
				own.remove(at);
			else
				own.add(a);
		}
		acl(n).own.clear();
		acl(n).own.addAll(own);
	}

	private static boolean same(sci_windows_acl_s.Ace a, sci_windows_acl_s.Ace b)
	{
		return a.principal.equals(b.principal) && a.isgroup == b.isgroup && a.permission == b.permission && a.foldermode == b.foldermode;
	}

	/**
	 * Turns inheritance on or off.
	 * @param n the file
	 * @param inherit true for on
	 * @param copy when turning it off: true to keep the inherited entries as own entries
	 */
	public void inherit(Node n, boolean inherit, boolean copy)
	{
		if (!inherit && copy && !acl(n).noInherit)
		{
			sci_windows_acl_s now = new sci_windows_acl_s();
			get(n, now);
			for (int i = acl(n).own.size(); i < now.count; i++)
				if (!contains(acl(n).own, now.array[i]))
					acl(n).own.add(copy(now.array[i], 0));
		}
		acl(n).noInherit = !inherit;
	}

	private static boolean contains(List<sci_windows_acl_s.Ace> list, sci_windows_acl_s.Ace a)
	{
		for (sci_windows_acl_s.Ace x : list)
			if (same(x, a))
				return true;
		return false;
	}

	/**
	 * @param n a file
	 * @return its Unix mode
	 */
	public int mode(Node n)
	{
		Integer m = modes.get(n);
		return m != null ? m : n.dir ? 0755 : 0644;
	}

	/**
	 * @param n a file
	 * @param mode the new Unix mode (permission and set-id bits; there are no system files to spare)
	 * @throws HopiException 22 for bits outside 07777
	 */
	public void mode(Node n, int mode) throws HopiException
	{
		if ((mode & ~07777) != 0)
			throw Server.fail(22, Integer.toOctalString(mode));
		modes.put(n, mode);
	}

	/**
	 * @param u a user
	 * @return the operations the user may do on some object (all for a master)
	 */
	public List<String> permittedOperations(Principals.User u)
	{
		List<String> out = new ArrayList<String>();
		List<Obj> all = server.tree.all();
		for (String op : server.perms.operations.keySet())
			for (int i = 0; i < all.size() && !out.contains(op); i++)
				try
				{
					server.perms.check(u, op, all.get(i));
					out.add(op);
				}
				catch (HopiException e)
				{
					// not permitted on that object
				}
		return out;
	}

	/**
	 * Writes the permission entries set on an object and every object below it, with known roles
	 * only.
	 * @param base the object, null for all objects
	 * @param u the user whose entries (own or through groups) are wanted, null for all
	 * @param host the server part of the vpaths
	 * @param out the entries per object
	 */
	public void all(Obj base, Principals.User u, String host, sci_perm_info_list_s out)
	{
		List<sci_perm_info_list_s.PermInfo> list = new ArrayList<sci_perm_info_list_s.PermInfo>();
		for (Obj o : server.tree.all())
		{
			Obj p = o;
			while (base != null && p != null && p != base)
				p = p.parent();
			if (p == null)
				continue;
			List<sci_perm_entry_s> entries = new ArrayList<sci_perm_entry_s>();
			for (Perms.Entry e : o.acl)
				if (server.perms.roles.containsKey(e.role) && (u == null
						|| (e.group ? server.principals.member(u, server.principals.groups.get(e.principal)) : e.principal.equals(u.canonical()))))
				{
					sci_perm_entry_s s = new sci_perm_entry_s();
					s.principal = e.principal;
					s.role = e.role;
					s.kind = e.kind;
					s.isgroup = e.group ? 1 : 0;
					entries.add(s);
				}
			if (entries.isEmpty())
				continue;
			sci_perm_info_list_s.PermInfo pi = new sci_perm_info_list_s.PermInfo();
			pi.object.vpath = o.vpath(host);
			pi.entries.count = entries.size();
			pi.entries.array = entries.toArray(new sci_perm_entry_s[0]);
			list.add(pi);
		}
		out.count = list.size();
		out.array = list.toArray(new sci_perm_info_list_s.PermInfo[0]);
	}
}
