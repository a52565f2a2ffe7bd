// Stand-in for the content server's file system: stores, branches, editions, staging areas, workareas and files.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.intScalar;
import com.melvaza.sci.sci_branch_s;
import com.melvaza.sci.sci_branchinfo_s;
import com.melvaza.sci.sci_edition_s;
import com.melvaza.sci.sci_fse_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_oafse_s;
import com.melvaza.sci.sci_predicate_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_tag_s;
import com.melvaza.sci.sci_vpath_status_list_s;
import com.melvaza.sci.sci_vpath_status_s;
import com.melvaza.sci.sci_wainfo_s;
import com.melvaza.sci.sci_workarea_s;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The file system: stores by name, and what vpaths lead to. Vpaths have the form
 * {@code //server/store/branch[/sub...][/WORKAREA/wa | /STAGING | /EDITION/ed][/area/relative/path]};
 * any server name is accepted, "\\" counts as "/", and "." and ".." segments are resolved.
 */
public final class Tree
{
	/** the stores by name */
	public final Map<String, Store> stores = new LinkedHashMap<String, Store>();

	private final Server server;

	Tree(Server server)
	{
		this.server = server;
	}

	/**
	 * @param vpath a vpath
	 * @return the store, branch, area or file it leads to
	 * @throws HopiException 22 for a null vpath, 2 if nothing is there
	 */
	public Obj resolve(String vpath) throws HopiException
	{
		if (vpath == null)
			throw Server.fail(22);
		List<String> seg = segments(vpath.replace('\\', '/'));
		if (vpath.replace('\\', '/').startsWith("//") && !seg.isEmpty())
			seg.remove(0);
		int n = seg.size(), i = 1;
		Store st = n == 0 ? null : stores.get(seg.get(0));
		if (st == null || (!st.active && n > 1))
			throw Server.fail(2, vpath);
		Branch br = null;
		for (; i < n; i++)
		{
			String s = seg.get(i);
			if (br != null && (s.equals("WORKAREA") || s.equals("STAGING") || s.equals("EDITION")))
				break;
			br = br == null ? st.branch(s) : br.child(s);
			if (br == null)
				throw Server.fail(2, vpath);
		}
		if (i == n)
			return br == null ? st : br;
		String kw = seg.get(i++);
		Area a = kw.equals("STAGING") ? br.staging
				: i == n ? null : Branch.named(kw.equals("WORKAREA") ? br.workareas : br.editions, seg.get(i++));
		if (a == null)
			throw Server.fail(2, vpath);
		Node nd = a.root;
		for (; i < n; i++)
		{
			Node c = nd.child(seg.get(i));
			if (c == null && i == n - 1 && a.kind == Area.STAGING)
				c = nd.child(seg.get(i).replaceFirst(";\\d+$", ""));
			if ((nd = c) == null)
				throw Server.fail(2, vpath);
		}
		return nd == a.root ? a : nd;
	}

	/**
	 * @param vpath the vpath of a staging file, which may end in ";" and a revision number
	 * @return the revision number, 0 if none
	 */
	public static int revision(String vpath)
	{
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(";(\\d+)$").matcher(vpath == null ? "" : vpath);
		return m.find() ? Integer.parseInt(m.group(1)) : 0;
	}

	/**
	 * @param path a path with "/" separators
	 * @return its segments, without empty and "." segments, ".." applied
	 */
	public static List<String> segments(String path)
	{
		List<String> out = new ArrayList<String>();
		for (String s : path.split("/"))
			if (s.equals(".."))
			{
				if (!out.isEmpty())
					out.remove(out.size() - 1);
			}
			else if (s.length() > 0 && !s.equals("."))
				out.add(s);
		return out;
	}

	/** @return every store, branch, area and entry */
	public List<Obj> all()
	{
		List<Obj> out = new ArrayList<Obj>();
		List<Branch> todo = new ArrayList<Branch>();
		for (Store st : stores.values())
		{
			out.add(st);
			todo.addAll(st.branches);
		}
		for (int i = 0; i < todo.size(); i++)
		{
			Branch b = todo.get(i);
			todo.addAll(b.children);
			out.add(b);
			List<Area> areas = new ArrayList<Area>(b.workareas);
			areas.addAll(b.editions);
			areas.add(b.staging);
			for (Area a : areas)
			{
				out.add(a);
				out.addAll(a.root.below());
			}
		}
		return out;
	}

	/**
	 * @param a an area
	 * @param rel a path in the area ("", "." or "/" for the root)
	 * @return the entry there, or null
	 */
	public static Node find(Area a, String rel)
	{
		Node n = a.root;
		for (String s : segments(rel.replace('\\', '/')))
			if (n == null || (n = n.child(s)) == null)
				return null;
		return n;
	}

	/**
	 * @param oid an id
	 * @return the store
	 * @throws HopiException 920 if there is none
	 */
	public Store store(sci_objid_s oid) throws HopiException
	{
		return server.find(oid, Store.class);
	}

	/**
	 * @param oid an id
	 * @return the branch
	 * @throws HopiException 920 if there is none
	 */
	public Branch branch(sci_objid_s oid) throws HopiException
	{
		return server.find(oid, Branch.class);
	}

	/**
	 * @param oid an id
	 * @param kind the area kind wanted, 0 for any
	 * @return the area
	 * @throws HopiException 920 if there is none
	 */
	public Area area(sci_objid_s oid, int kind) throws HopiException
	{
		Area a = server.find(oid, Area.class);
		if (kind != 0 && a.kind != kind)
			throw Server.fail(920);
		return a;
	}

	/**
	 * @param oid an id
	 * @return the file or directory (an area's id gives its root)
	 * @throws HopiException 920 if there is none
	 */
	public Node node(sci_objid_s oid) throws HopiException
	{
		Object o = server.lookup(oid);
		return o instanceof Area ? ((Area) o).root : server.find(oid, Node.class);
	}

	/**
	 * @param o an object
	 * @return its store
	 */
	public static Store storeOf(Obj o)
	{
		while (o.parent() != null)
			o = o.parent();
		return (Store) o;
	}

	/**
	 * Resolves a vpath into a locator.
	 * @param vpath the vpath
	 * @param loc the locator to fill
	 * @param isDir set to 1 for a directory or area
	 * @param isLink set to 0 (there are no links)
	 * @throws HopiException 2 if nothing is there
	 */
	public void locate(String vpath, sci_locator_s loc, intScalar isDir, intScalar isLink) throws HopiException
	{
		Obj o = resolve(vpath);
		long[] ids = new long[6];
		ids[0] = server.id;
		ids[5] = o.id;
		for (Obj p = o; p != null; p = p.parent())
			if (p instanceof Store)
				ids[1] = p.id;
			else if (p instanceof Branch && ids[2] == 0)
				ids[2] = p.id;
			else if (p instanceof Area)
				ids[3] = p.id;
			else if (p instanceof Node && ids[4] == 0)
				ids[4] = p.id;
		if (o instanceof Area)
			ids[4] = ((Area) o).root.id;
		sci_objid_s[] f = { loc.server, loc.archive, loc.branch, loc.area, loc.fse, loc.objid };
		for (int i = 0; i < 6; i++)
			Server.set(f[i], ids[i]);
		loc.type = o.type();
		if (isDir != null)
			isDir.value = o instanceof Node && !((Node) o).dir ? 0 : 1;
		if (isLink != null)
			isLink.value = 0;
	}

	/**
	 * @param u a user
	 * @param a an area
	 * @return true if the user may change the area: a workarea the user owns, shares through its
	 *         group, or any workarea for a master
	 */
	public boolean writable(Principals.User u, Area a)
	{
		return a.kind == Area.WORKAREA && (u.master || a.owner == u || (a.group != null && server.principals.member(u, a.group)));
	}

	/**
	 * @param u a user
	 * @param a an area about to change
	 * @throws HopiException 30 if not a workarea or the store is frozen, 13 if the user may not
	 *             change it
	 */
	public void checkWrite(Principals.User u, Area a) throws HopiException
	{
		if (a.kind != Area.WORKAREA || storeOf(a).frozen())
			throw Server.fail(30, a.name);
		if (!writable(u, a))
			throw Server.fail(13, a.name);
	}

	/**
	 * @param b a branch
	 * @param out the struct to fill
	 * @param u the user asking
	 */
	public void fill(Branch b, sci_branch_s out, Principals.User u)
	{
		Server.set(out.objid, b.id);
		Server.set(out.archive, b.store.id);
		Server.set(out.rootedition, b.base == null ? 0 : b.base.id);
		Server.set(out.firstedition, b.editions.isEmpty() ? 0 : b.editions.get(0).id);
		Server.set(out.lastedition, b.editions.isEmpty() ? 0 : b.editions.get(b.editions.size() - 1).id);
		Server.set(out.parentbranch, b.parentBranch == null ? 0 : b.parentBranch.id);
		Principals.fill(b.creator, out.creator);
		Principals.fill(b.owner, out.owner);
		Principals.fill(b.group, out.group);
		out.name = b.name;
		out.label = b.label;
		out.crdate = b.crdate;
		out.moddate = b.moddate;
		out.isreadable = server.perms.readable(u, b) ? 1 : 0;
		out.lockmodel = b.lockModel;
		out.branchcount = b.children.size();
		out.editioncount = b.editions.size();
		out.workareacount = b.workareas.size();
	}

	/**
	 * @param b a branch
	 * @param out the struct to fill
	 * @param u the user asking
	 */
	public void fill(Branch b, sci_branchinfo_s out, Principals.User u)
	{
		fill(b, out.vpathbrinfo, u);
		out.errtype = 0;
		out.baseEdName = b.base == null ? "" : b.base.name;
		out.firstEdName = b.editions.isEmpty() ? "" : b.editions.get(0).name;
		out.lastEdName = b.editions.isEmpty() ? "" : b.editions.get(b.editions.size() - 1).name;
		out.parentBrName = b.parentBranch == null ? "" : b.parentBranch.name;
		out.storeName = b.store.name;
	}

	/**
	 * @param e an edition
	 * @param out the struct to fill
	 * @param u the user asking
	 */
	public void fill(Area e, sci_edition_s out, Principals.User u)
	{
		List<Area> eds = e.branch.editions;
		int i = eds.indexOf(e);
		Server.set(out.objid, e.id);
		Server.set(out.branch, e.branch.id);
		Server.set(out.prevedition, i > 0 ? eds.get(i - 1).id : 0);
		Server.set(out.nextedition, i >= 0 && i + 1 < eds.size() ? eds.get(i + 1).id : 0);
		out.name = e.name;
		out.label = e.label;
		out.sequenceno = e.seq;
		out.crdate = out.pubdate = e.crdate;
		Principals.fill(e.creator, out.creator);
		Principals.fill(e.owner, out.owner);
		Principals.fill(e.group, out.group);
		out.isreadable = server.perms.readable(u, e) ? 1 : 0;
	}

	/**
	 * @param w a workarea
	 * @param out the struct to fill
	 * @param u the user asking
	 */
	public void fill(Area w, sci_workarea_s out, Principals.User u)
	{
		Server.set(out.objid, w.id);
		Server.set(out.branch, w.branch.id);
		Server.set(out.baseedition, w.base == null ? 0 : w.base.id);
		out.name = w.name;
		out.label = w.label;
		Principals.fill(w.creator, out.creator);
		Principals.fill(w.owner, out.owner);
		Principals.fill(w.group, out.group);
		out.crdate = w.crdate;
		out.moddate = w.moddate;
		out.isreadable = server.perms.readable(u, w) ? 1 : 0;
		out.privateaccess = w.priv ? 1 : 0;
	}

	/**
	 * @param w a workarea
	 * @param out the struct to fill
	 * @param u the user asking
	 */
	public void fill(Area w, sci_wainfo_s out, Principals.User u)
	{
		fill(w, out.vpathwainfo, u);
		out.errtype = 0;
		out.iswritable = writable(u, w) ? 1 : 0;
		out.baseEdName = w.base == null ? "" : w.base.name;
	}

	/**
	 * Tests a workarea against a predicate. Terms (by id): 2 objid, 4 creator, 5 owner, 7 name,
	 * 13 workarea, 15 group (with operator 12, or term 6: shared with a user through the workarea's
	 * group); boolop 10 needs any term, other values all.
	 * @param w the workarea
	 * @param p the predicate
	 * @return true if it matches
	 */
	public boolean matches(Area w, sci_predicate_s p)
	{
		Principals s = server.principals;
		List<Boolean> terms = new ArrayList<Boolean>();
		if (p.opids[2] != 0)
			terms.add(Server.id(p.objid) == w.id);
		if (p.opids[4] != 0)
			terms.add(p.creator != null && w.creator != null && p.creator.sol.uid == w.creator.uid);
		if (p.opids[5] != 0)
			terms.add(p.owner != null && w.owner != null && p.owner.sol.uid == w.owner.uid);
		if (p.opids[7] != 0)
			terms.add(w.name.equals(p.name));
		if (p.opids[13] != 0)
			terms.add(Server.id(p.workarea) == w.id);
		if (p.opids[15] != 0 && p.opids[15] != 12)
			terms.add(p.group != null && w.group != null && p.group.sol.gid == w.group.gid);
		if (p.opids[6] != 0 || p.opids[15] == 12)
			try
			{
				terms.add(p.user != null && w.group != null && s.member(s.user(p.user), w.group));
			}
			catch (HopiException e)
			{
				terms.add(false);
			}
		boolean any = false, all = true;
		for (boolean t : terms)
		{
			any |= t;
			all &= t;
		}
		return terms.isEmpty() || (p.boolop == 10 ? any : all);
	}

	/**
	 * @param n an entry
	 * @return its lock, or null
	 */
	public static Branch.Tag tag(Node n)
	{
		return n.parentDir == null ? null : n.area.branch.tags.get(n.rel());
	}

	/**
	 * @param n an entry
	 * @param out the struct to fill
	 */
	public void fill(Node n, sci_fse_s out)
	{
		Server.set(out.objid, n.id);
		Server.set(out.archive, n.area.branch.store.id);
		out.flags = (n.parentDir == null ? 2 : 0) | (n.dir ? 0x10000 : 0);
		out.istagged = tag(n) != null ? 1 : 0;
		out.kind = n.kind();
	}

	/**
	 * @param n an entry
	 * @param out the struct to fill
	 * @param u the user asking
	 * @param host the server part of the vpaths
	 */
	public void fill(Node n, sci_oafse_s out, Principals.User u, String host)
	{
		Server.set(out.objid, n.id);
		Server.set(out.archive, n.area.branch.store.id);
		Server.set(out.area, n.area.id);
		out.vpath = n.vpath(host);
		out.arpath = n.parentDir == null ? "." : n.rel();
		out.kind = n.kind();
		out.size = n.dir ? 0 : n.content.length;
		out.crdate = n.crdate;
		out.moddate = n.moddate;
		out.attrmoddate = n.attrdate;
		Principals.fill(n.creator != null ? n.creator : n.area.creator, out.creator);
		Principals.fill(n.modifier != null ? n.modifier : n.area.owner, out.lastmodifier);
		Principals.fill(n.owner != null ? n.owner : n.area.owner, out.owner);
		Principals.fill(n.parentDir == null ? n.area.group : n.group, out.group);
		out.readable = server.perms.readable(u, n) ? 1 : 0;
		out.writable = writable(u, n.area) && !n.deleted ? 1 : 0;
		out.modified = n.modified ? 1 : 0;
		out.privatetowa = n.privateToWa ? 1 : 0;
		Branch.Tag t = tag(n);
		out.istagged = t != null ? 1 : 0;
		out.tagareavpath = t == null ? null : t.workarea.vpath(host);
		Principals.fill(t == null ? null : t.user, out.taguser);
		out.tagdate = t == null ? 0 : t.date;
		out.tagcomment = t == null ? null : t.comment;
	}

	/**
	 * Locks a workarea file for its workarea.
	 * @param u the user
	 * @param n the file
	 * @param comment the lock comment
	 * @throws HopiException 22 for a directory or a deleted file, 30/13 if the user may not
	 *             change the workarea, 17 if already locked
	 */
	public void lock(Principals.User u, Node n, String comment) throws HopiException
	{
		if (n.dir || n.deleted)
			throw Server.fail(22, n.rel());
		checkWrite(u, n.area);
		if (tag(n) != null)
			throw Server.fail(17, n.rel());
		Branch.Tag t = new Branch.Tag();
		t.workarea = n.area;
		t.user = u;
		t.comment = comment;
		t.date = Server.now();
		n.area.branch.tags.put(n.rel(), t);
	}

	/**
	 * Unlocks a file.
	 * @param u the user
	 * @param n the file
	 * @throws HopiException 920 if not locked, 13 if locked by another workarea the user may not
	 *             change
	 */
	public void unlock(Principals.User u, Node n) throws HopiException
	{
		Branch.Tag t = tag(n);
		if (t == null)
			throw Server.fail(920, n.rel());
		if (!writable(u, t.workarea))
			throw Server.fail(13, n.rel());
		n.area.branch.tags.remove(n.rel());
	}

	/**
	 * @param arc the store
	 * @param br the branch
	 * @param osPath the area-relative path, "/" or "\\" separated
	 * @param out the lock
	 * @throws HopiException 2015 if the file is not locked
	 */
	public void findTag(sci_objid_s arc, sci_objid_s br, String osPath, sci_tag_s out) throws HopiException
	{
		Branch b = branch(br);
		String rel = join(segments(osPath.replace('\\', '/')));
		Branch.Tag t = b.tags.get(rel);
		Node n = t == null ? null : find(t.workarea, rel);
		if (n == null)
			throw Server.fail(2015, osPath);
		Server.set(out.fse, n.id);
		Server.set(out.workarea, t.workarea.id);
		Principals.fill(t.user, out.user);
		out.comment = t.comment;
		out.crdate = t.date;
	}

	/**
	 * @param seg path segments
	 * @return them joined by "/"
	 */
	public static String join(List<String> seg)
	{
		StringBuilder b = new StringBuilder();
		for (String s : seg)
			b.append(b.length() == 0 ? "" : "/").append(s);
		return b.toString();
	}

	/**
	 * Deletes a workarea entry; one whose path still exists in the staging area stays as a deleted
	 * entry until submitted.
	 * @param u the user
	 * @param n the entry
	 * @throws HopiException 22 for an area root, 2 if already deleted, 30/13 if the user may not
	 *             change the workarea, 13 if locked by another workarea
	 */
	public void delete(Principals.User u, Node n) throws HopiException
	{
		if (n.parentDir == null)
			throw Server.fail(22, n.area.name);
		if (n.deleted)
			throw Server.fail(2, n.rel());
		checkWrite(u, n.area);
		for (Node c : n.below())
			if (tag(c) != null && tag(c).workarea != n.area)
				throw Server.fail(13, c.rel());
		if (tag(n) != null && tag(n).workarea != n.area)
			throw Server.fail(13, n.rel());
		remove(u, n);
	}

	private void remove(Principals.User u, Node n)
	{
		for (Node c : new ArrayList<Node>(n.children.values()))
			remove(u, c);
		n.area.branch.tags.remove(n.rel());
		Node st = find(n.area.branch.staging, n.rel());
		if (st != null && n.children.isEmpty())
		{
			n.deleted = n.modified = true;
			n.content = new byte[0];
			n.modifier = u;
			n.moddate = Server.now();
		}
		else if (n.children.isEmpty())
		{
			n.detach();
			server.unregister(n.id);
		}
	}

	/**
	 * Copies one entry of one area into another, making the parent directories as needed. A file
	 * copied from a workarea into the staging area (a submit) leaves a revision there.
	 * @param src the entry to copy (not deleted)
	 * @param dst the area receiving it
	 * @param u the user doing it
	 * @return the copy
	 */
	public Node copy(Node src, Area dst, Principals.User u)
	{
		Node parent = dst.root;
		List<String> seg = segments(src.rel());
		for (int i = 0; i < seg.size() - 1; i++)
		{
			Node c = parent.child(seg.get(i));
			if (c != null && !c.dir)
			{
				c.detach();
				server.unregister(c.id);
				c = null;
			}
			parent = c != null ? c : attrs(new Node(server, dst, parent, seg.get(i), true), src.parentDir, u);
		}
		Node d = parent.child(src.name);
		if (d != null && d.dir != src.dir)
		{
			d.detach();
			server.unregister(d.id);
			d = null;
		}
		if (d == null)
			d = attrs(new Node(server, dst, parent, src.name, src.dir), src, u);
		if (dst.kind == Area.STAGING && src.area.kind == Area.WORKAREA && !src.dir)
		{
			Node.Rev r = new Node.Rev();
			r.number = d.rev + 1;
			r.base = src.base;
			r.content = src.content.clone();
			r.eas.putAll(src.eas);
			r.user = u;
			r.date = Server.now();
			r.event = server.jobs.events.size();
			d.revs.add(r);
		}
		d.eas.clear();
		d.eas.putAll(src.eas);
		d.content = src.content.clone();
		d.deleted = false;
		d.owner = src.owner;
		d.group = src.group;
		d.modifier = src.modifier;
		d.moddate = src.moddate;
		d.attrdate = src.attrdate;
		return d;
	}

	private static Node attrs(Node n, Node like, Principals.User u)
	{
		n.owner = n.creator = n.modifier = u;
		if (like != null && like.parentDir != null)
		{
			n.owner = like.owner;
			n.group = like.group;
			n.creator = like.creator;
		}
		return n;
	}

	/**
	 * Makes an edition of a branch: a snapshot of its staging area.
	 * @param b the branch
	 * @param name the edition name
	 * @param u the user publishing it
	 * @param submits the number of submit events of the branch so far
	 * @return the edition
	 */
	public Area publish(Branch b, String name, Principals.User u, int submits)
	{
		Area e = new Area(server, Area.EDITION, b, name);
		e.owner = e.creator = u;
		e.group = b.group;
		e.seq = b.editions.isEmpty() ? 1 : b.editions.get(b.editions.size() - 1).seq + 1;
		e.submits = submits;
		for (Node n : b.staging.root.below())
			copy(n, e, u).rev = n.rev;
		b.editions.add(e);
		return e;
	}

	/**
	 * Compares entries of an area with the same paths in another area. Each difference is one
	 * entry (area-relative path, bits: 1 contents differ, 2 file in one and directory in the other,
	 * 0x40 only in the first area, 0x80 only in the second).
	 * @param src the area or the entry of it compared
	 * @param dst the other area
	 * @param recurse true to compare what is below directories
	 * @param out the differences
	 */
	public static void compare(Obj src, Area dst, boolean recurse, List<sci_vpath_status_s> out)
	{
		Node s = src instanceof Area ? ((Area) src).root : (Node) src;
		TreeMap<String, Node[]> pairs = new TreeMap<String, Node[]>();
		Node d = find(dst, s.rel());
		pair(pairs, s, 0, recurse || s.parentDir == null);
		if (d != null)
			pair(pairs, d, 1, recurse || d.parentDir == null);
		for (Map.Entry<String, Node[]> e : pairs.entrySet())
		{
			Node a = e.getValue()[0], b = e.getValue()[1];
			int bits = a == null ? 0x80 : b == null ? 0x40 : a.dir != b.dir ? 2
					: !a.dir && !java.util.Arrays.equals(a.content, b.content) ? 1 : 0;
			if (bits != 0 && e.getKey().length() > 0)
			{
				sci_vpath_status_s v = new sci_vpath_status_s();
				v.vpath = e.getKey();
				v.status = bits;
				out.add(v);
			}
		}
	}

	private static void pair(TreeMap<String, Node[]> pairs, Node n, int side, boolean recurse)
	{
		List<Node> all = recurse ? n.below() : n.below(new ArrayList<Node>(), false);
		all.add(n);
		for (Node x : all)
			if (!x.deleted)
			{
				if (!pairs.containsKey(x.rel()))
					pairs.put(x.rel(), new Node[2]);
				pairs.get(x.rel())[side] = x;
			}
	}

	/**
	 * Writes differences into a list struct.
	 * @param list the differences
	 * @param out the struct
	 */
	public static void fill(List<sci_vpath_status_s> list, sci_vpath_status_list_s out)
	{
		out.count = list.size();
		out.array = list.toArray(new sci_vpath_status_s[list.size()]);
	}
}
