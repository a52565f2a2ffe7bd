// Stand-in for the content server's administration of branches, workareas and editions: create, publish, rename, delete, owners.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_objid_s;

import java.util.ArrayList;
import java.util.List;

/**
 * Who may administer a branch (a master, its owner, or a holder of the operation "manage" there),
 * and the changes of the branch tree: sub-branches, workareas and editions made, renamed and
 * deleted, and the owner, group and description of branches and areas.
 */
public final class Admin
{
	private Admin()
	{
	}

	/**
	 * @param s the server
	 * @param u a user
	 * @param b a branch
	 * @return true if the user may administer the branch
	 */
	public static boolean admin(Server s, Principals.User u, Branch b)
	{
		if (u.master || b.owner == u)
			return true;
		try
		{
			s.perms.check(u, "manage", b);
			return true;
		}
		catch (HopiException e)
		{
			return false;
		}
	}

	/**
	 * @param s the server
	 * @param u a user
	 * @param b a branch about to change
	 * @throws HopiException 30 if the store is frozen, 13 if the user may not administer the branch
	 */
	public static void checkAdmin(Server s, Principals.User u, Branch b) throws HopiException
	{
		if (Tree.storeOf(b).frozen())
			throw Server.fail(30, b.name);
		if (!admin(s, u, b))
			throw Server.fail(13, b.name);
	}

	/**
	 * @param s the server
	 * @param u a user
	 * @param a an area whose owner, group or description is about to change
	 * @throws HopiException 30 if the store is frozen, 13 unless the user may change the workarea
	 *             or administers the branch
	 */
	public static void checkArea(Server s, Principals.User u, Area a) throws HopiException
	{
		if (a.kind != Area.WORKAREA || !s.tree.writable(u, a))
			checkAdmin(s, u, a.branch);
		else if (Tree.storeOf(a).frozen())
			throw Server.fail(30, a.name);
	}

	/**
	 * @param name the name of a new or renamed branch, workarea or edition
	 * @throws HopiException 2100 if empty, with a separator, starting with "." or an area keyword
	 */
	public static void checkName(String name) throws HopiException
	{
		if (name == null || name.length() == 0 || name.contains("/") || name.contains("\\") || name.startsWith(".")
				|| name.equals("WORKAREA") || name.equals("STAGING") || name.equals("EDITION"))
			throw Server.fail(2100, name);
	}

	/**
	 * @param s the server
	 * @param b a branch
	 * @param ed an edition of it, nil for its last one
	 * @return the edition
	 * @throws HopiException 2003 if there is none
	 */
	public static Area edition(Server s, Branch b, sci_objid_s ed) throws HopiException
	{
		Object e = ed == null || Server.id(ed) == 0 ? (b.editions.isEmpty() ? null : b.editions.get(b.editions.size() - 1)) : s.lookup(ed);
		if (!(e instanceof Area) || ((Area) e).kind != Area.EDITION || ((Area) e).branch != b)
			throw Server.fail(2003);
		return (Area) e;
	}

	/**
	 * Makes a sub-branch based on an edition of its parent: its staging area holds the files of
	 * that edition, and its first edition "INITIAL" is published from it.
	 * @param s the server
	 * @param u the user
	 * @param parent the parent branch
	 * @param name the name
	 * @param ed the base edition, nil for the parent's last one
	 * @param owner the owner, null for the user
	 * @param group the group, or null
	 * @param label the description
	 * @param lockModel the lock model
	 * @return the branch
	 * @throws HopiException 30/13 unless the user may administer the parent, 2100 bad name, 17 if
	 *             the name is taken, 2003 no base edition
	 */
	public static Branch createBranch(Server s, Principals.User u, Branch parent, String name, sci_objid_s ed, Principals.User owner,
			Principals.Group group, String label, int lockModel) throws HopiException
	{
		checkAdmin(s, u, parent);
		checkName(name);
		if (parent.child(name) != null)
			throw Server.fail(17, name);
		Area base = edition(s, parent, ed);
		Branch b = new Branch(s, parent.store, parent, name);
		b.creator = u;
		b.owner = owner != null ? owner : u;
		b.group = group;
		b.label = label;
		b.lockModel = lockModel;
		b.base = base;
		b.staging = new Area(s, Area.STAGING, b, "STAGING");
		b.staging.owner = b.staging.creator = b.owner;
		b.staging.group = group;
		for (Node n : base.root.below())
			s.tree.copy(n, b.staging, u).rev = n.rev;
		parent.children.add(b);
		s.tree.publish(b, "INITIAL", u, 0);
		return b;
	}

	/**
	 * Makes a workarea holding the files of an edition of its branch.
	 * @param s the server
	 * @param u the user
	 * @param b the branch
	 * @param name the name
	 * @param ed the base edition, nil for the branch's last one
	 * @param owner the owner, null for the user
	 * @param group the group, or null
	 * @param label the description
	 * @return the workarea
	 * @throws HopiException 30/13 unless the user may administer the branch, 2100 bad name, 17 if
	 *             the name is taken, 2003 no base edition
	 */
	public static Area createWorkarea(Server s, Principals.User u, Branch b, String name, sci_objid_s ed, Principals.User owner,
			Principals.Group group, String label) throws HopiException
	{
		checkAdmin(s, u, b);
		checkName(name);
		if (Branch.named(b.workareas, name) != null)
			throw Server.fail(17, name);
		Area base = edition(s, b, ed);
		Area w = new Area(s, Area.WORKAREA, b, name);
		w.creator = u;
		w.owner = owner != null ? owner : u;
		w.group = group;
		w.label = label;
		w.base = base;
		for (Node n : base.root.below())
			s.tree.copy(n, w, u).base = n.rev;
		b.workareas.add(w);
		return w;
	}

	/**
	 * Publishes an edition: a snapshot of the staging area.
	 * @param s the server
	 * @param u the user
	 * @param b the branch
	 * @param name the name
	 * @param label the description
	 * @return the edition
	 * @throws HopiException 30/13 unless the user may administer the branch, 2100 bad name, 17 if
	 *             the name is taken, 2424 if nothing was submitted since the last edition
	 */
	public static Area publish(Server s, Principals.User u, Branch b, String name, String label) throws HopiException
	{
		checkAdmin(s, u, b);
		checkName(name);
		if (Branch.named(b.editions, name) != null)
			throw Server.fail(17, name);
		int submits = s.jobs.of(b.staging, true).size();
		if (!b.editions.isEmpty() && b.editions.get(b.editions.size() - 1).submits == submits)
			throw Server.fail(2424, name);
		Area e = s.tree.publish(b, name, u, submits);
		e.label = label;
		return e;
	}

	/**
	 * Renames a branch or an edition.
	 * @param s the server
	 * @param u the user
	 * @param o the branch or edition
	 * @param name the new name
	 * @throws HopiException 30/13 unless the user may administer the branch, 2100 bad name, 17 if
	 *             the name is taken
	 */
	public static void rename(Server s, Principals.User u, Obj o, String name) throws HopiException
	{
		Branch b = o instanceof Branch ? (Branch) o : ((Area) o).branch;
		checkAdmin(s, u, b);
		checkName(name);
		if (o instanceof Branch ? (b.parentBranch != null ? b.parentBranch.child(name) : b.store.branch(name)) != null
				: Branch.named(b.editions, name) != null)
			throw Server.fail(17, name);
		if (o instanceof Branch)
			b.name = name;
		else
			((Area) o).name = name;
		b.moddate = Server.now();
	}

	/**
	 * Deletes a branch with everything in it, or an edition; what was based on the edition no
	 * longer has a base edition.
	 * @param s the server
	 * @param u the user
	 * @param o the branch or edition
	 * @throws HopiException 30/13 unless the user may administer the branch
	 */
	public static void delete(Server s, Principals.User u, Obj o) throws HopiException
	{
		Branch b = o instanceof Branch ? (Branch) o : ((Area) o).branch;
		checkAdmin(s, u, b);
		if (o instanceof Branch)
		{
			(b.parentBranch != null ? b.parentBranch.children : b.store.branches).remove(b);
			forget(s, b);
			return;
		}
		b.editions.remove(o);
		forget(s, (Area) o);
		for (Branch c : b.children)
			if (c.base == o)
				c.base = null;
		for (Area w : b.workareas)
			if (w.base == o)
				w.base = null;
	}

	private static void forget(Server s, Branch b)
	{
		for (Branch c : b.children)
			forget(s, c);
		List<Area> areas = new ArrayList<Area>(b.workareas);
		areas.addAll(b.editions);
		areas.add(b.staging);
		for (Area a : areas)
			forget(s, a);
		s.unregister(b.id);
	}

	private static void forget(Server s, Area a)
	{
		for (Node n : a.root.below())
			s.unregister(n.id);
		s.unregister(a.root.id);
		s.unregister(a.id);
	}

	/**
	 * Changes the owner, group or description of a branch or area.
	 * @param s the server
	 * @param u the user
	 * @param o the branch or area
	 * @param what 0 owner, 1 group, 2 description
	 * @param owner the new owner
	 * @param group the new group, or null
	 * @param label the new description
	 * @throws HopiException 22 for another object, 30/13 if the user may not change it
	 */
	public static void set(Server s, Principals.User u, Object o, int what, Principals.User owner, Principals.Group group, String label)
			throws HopiException
	{
		if (o instanceof Branch)
		{
			Branch b = (Branch) o;
			checkAdmin(s, u, b);
			b.owner = what == 0 ? owner : b.owner;
			b.group = what == 1 ? group : b.group;
			b.label = what == 2 ? label : b.label;
			b.moddate = Server.now();
		}
		else if (o instanceof Area)
		{
			Area a = (Area) o;
			checkArea(s, u, a);
			a.owner = what == 0 ? owner : a.owner;
			a.group = what == 1 ? group : a.group;
			a.label = what == 2 ? label : a.label;
			a.moddate = Server.now();
		}
		else
			throw Server.fail(22);
	}

	/**
	 * @param s the server
	 * @param u a user
	 * @param host the server part of the vpaths
	 * @return the vpaths of the branches of the active stores the user may administer
	 */
	public static List<String> administrable(Server s, Principals.User u, String host)
	{
		List<String> out = new ArrayList<String>();
		List<Branch> todo = new ArrayList<Branch>();
		for (Store st : s.tree.stores.values())
			if (st.active)
				todo.addAll(st.branches);
		for (int i = 0; i < todo.size(); i++)
		{
			todo.addAll(todo.get(i).children);
			if (admin(s, u, todo.get(i)))
				out.add(todo.get(i).vpath(host));
		}
		return out;
	}
}
