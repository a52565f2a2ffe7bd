// Stand-in for the content server's file operations: contents, extended attributes, create, copy, move and revisions of files.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_revision_list_s;
import com.melvaza.sci.sci_revision_s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What is done to single files: reading and writing contents and extended attributes by offset,
 * creating, copying and moving entries of workareas, and the revisions submits leave in the
 * staging area (a revision is named by the staging vpath, ";" and its number).
 */
public final class Files
{
	private final Server server;

	Files(Server server)
	{
		this.server = server;
	}

	/**
	 * @param u the user
	 * @param n an entry
	 * @return n
	 * @throws HopiException 2 for a deleted entry, 13 if the user may not read it
	 */
	public Node readable(Principals.User u, Node n) throws HopiException
	{
		if (n.deleted)
			throw Server.fail(2, n.rel());
		if (!server.perms.readable(u, n))
			throw Server.fail(13, n.rel());
		return n;
	}

	/**
	 * @param u the user
	 * @param n an entry of a workarea
	 * @return n
	 * @throws HopiException 2 for a deleted entry, 30/13 if the user may not change the workarea,
	 *             13 if another workarea holds its lock
	 */
	public Node writable(Principals.User u, Node n) throws HopiException
	{
		if (n.deleted)
			throw Server.fail(2, n.rel());
		server.tree.checkWrite(u, n.area);
		Branch.Tag t = Tree.tag(n);
		if (t != null && t.workarea != n.area)
			throw Server.fail(13, n.rel());
		return n;
	}

	/**
	 * Marks an entry changed by a user.
	 * @param n the entry
	 * @param u the user
	 * @param content true for its contents, false for its attributes
	 */
	public static void changed(Node n, Principals.User u, boolean content)
	{
		n.modified = true;
		n.modifier = u;
		if (content)
			n.moddate = Server.now();
		else
			n.attrdate = Server.now();
	}

	/**
	 * @param v a value
	 * @param offset the first byte
	 * @param len the most bytes
	 * @return the bytes from offset, fewer at the end, none past it
	 * @throws HopiException 22 for a negative offset or length
	 */
	public static byte[] read(byte[] v, long offset, int len) throws HopiException
	{
		if (offset < 0 || len < 0)
			throw Server.fail(22);
		int from = (int) Math.min(offset, v.length);
		return Arrays.copyOfRange(v, from, (int) Math.min(v.length, from + (long) len));
	}

	/**
	 * @param v a value
	 * @param data the bytes to write
	 * @param offset where (past the end, the gap is filled with zeros)
	 * @param len the number of bytes of data to write
	 * @param truncate true to cut the value after them
	 * @return the new value
	 * @throws HopiException 22 for a negative offset or a length outside data
	 */
	public static byte[] write(byte[] v, byte[] data, long offset, int len, boolean truncate) throws HopiException
	{
		if (offset < 0 || len < 0 || len > (data == null ? 0 : data.length) || offset + len > Integer.MAX_VALUE)
			throw Server.fail(22);
		int end = (int) offset + len;
		byte[] out = Arrays.copyOf(v, truncate ? end : Math.max(v.length, end));
		if (len > 0)
			System.arraycopy(data, 0, out, (int) offset, len);
		return out;
	}

	/**
	 * @param o an object
	 * @return the entry, an area's root for an area
	 * @throws HopiException 22 if it is neither
	 */
	public static Node node(Obj o) throws HopiException
	{
		if (o instanceof Area)
			return ((Area) o).root;
		if (!(o instanceof Node))
			throw Server.fail(22, o.path());
		return (Node) o;
	}

	/**
	 * Creates a file or directory.
	 * @param u the user
	 * @param dir the directory (or area root) the path starts from
	 * @param rel the path of the new entry below dir; its parent must exist
	 * @param isDir true for a directory
	 * @return the entry
	 * @throws HopiException 22 if dir is no directory, 2 if the parent is missing, 2100 for an
	 *             empty name, 17 if the entry exists, 30/13 if the user may not change the workarea
	 */
	public Node create(Principals.User u, Node dir, String rel, boolean isDir) throws HopiException
	{
		if (!dir.dir)
			throw Server.fail(22, dir.rel());
		writable(u, dir);
		List<String> seg = Tree.segments(rel == null ? "" : rel.replace('\\', '/'));
		if (seg.isEmpty())
			throw Server.fail(2100, rel);
		Node p = dir;
		for (int i = 0; i < seg.size() - 1; i++)
			if ((p = p.child(seg.get(i))) == null || !p.dir || p.deleted)
				throw Server.fail(2, rel);
		String name = seg.get(seg.size() - 1);
		Node n = p.child(name);
		if (n != null && !n.deleted)
			throw Server.fail(17, rel);
		if (n != null && n.dir != isDir)
		{
			n.detach();
			server.unregister(n.id);
			n = null;
		}
		if (n == null)
			n = new Node(server, p.area, p, name, isDir);
		n.deleted = false;
		n.content = new byte[0];
		n.eas.clear();
		n.owner = n.creator = u;
		n.group = p.parentDir == null ? p.area.group : p.group;
		n.crdate = n.attrdate = Server.now();
		changed(n, u, true);
		return n;
	}

	/**
	 * Copies or moves an entry. The target is a vpath or a path in the area of the entry; an
	 * existing directory or area there receives the entry under its own name.
	 * @param u the user
	 * @param src the entry
	 * @param target where to
	 * @param overwrite true to replace an existing entry of the same kind
	 * @param keep true to copy, false to move
	 * @return the new entry
	 * @throws HopiException 22 for an area root, a target of another kind or inside the entry, 2
	 *             if the target's parent is missing, 17 if the target exists and overwrite is off,
	 *             30/13 if the user may not change the workareas
	 */
	public Node transfer(Principals.User u, Node src, String target, boolean overwrite, boolean keep) throws HopiException
	{
		readable(u, src);
		if (src.parentDir == null || target == null)
			throw Server.fail(22, src.rel());
		if (!keep)
			writable(u, src);
		String t = target.replace('\\', '/');
		Node there = at(src.area, t), dir;
		String name;
		if (there != null && there.dir && !there.deleted)
		{
			dir = there;
			name = src.name;
		}
		else
		{
			List<String> seg = Tree.segments(t);
			if (seg.isEmpty())
				throw Server.fail(22, target);
			name = seg.get(seg.size() - 1);
			dir = at(src.area, t.substring(0, t.lastIndexOf(name)));
			if (dir == null || !dir.dir || dir.deleted)
				throw Server.fail(2, target);
		}
		writable(u, dir);
		for (Node p = dir; p != null; p = p.parentDir)
			if (p == src)
				throw Server.fail(22, target);
		there = dir.child(name);
		if (there != null && !there.deleted && (!overwrite || there.dir != src.dir))
			throw Server.fail(there.dir != src.dir ? 22 : 17, target);
		Node copy = clone(u, src, dir, name);
		if (!keep)
			server.tree.delete(u, src);
		return copy;
	}

	/** The entry a vpath or a path in the area names; null if none. */
	private Node at(Area a, String t) throws HopiException
	{
		List<String> seg = Tree.segments(t);
		if (!t.startsWith("//") && (!t.startsWith("/") || seg.isEmpty() || !server.tree.stores.containsKey(seg.get(0))))
			return Tree.find(a, t);
		try
		{
			return node(server.tree.resolve(t));
		}
		catch (HopiException e)
		{
			if (e.getId() == 2)
				return null;
			throw e;
		}
	}

	private Node clone(Principals.User u, Node src, Node dir, String name)
	{
		Node d = dir.child(name);
		if (d != null && d.dir != src.dir)
		{
			d.detach();
			server.unregister(d.id);
			d = null;
		}
		if (d == null)
		{
			d = new Node(server, dir.area, dir, name, src.dir);
			d.creator = u;
		}
		d.deleted = false;
		d.content = src.content.clone();
		d.eas.clear();
		d.eas.putAll(src.eas);
		d.owner = src.owner;
		d.group = src.group;
		changed(d, u, true);
		for (Node c : new ArrayList<Node>(src.children.values()))
			if (!c.deleted)
				clone(u, c, d, c.name);
		return d;
	}

	/**
	 * The files related to an entry: those its asset has as children.
	 * @param u the user
	 * @param n the entry
	 * @param recurse true to add those of the entries below it
	 * @param dependencies true to add the children of the related files in turn
	 * @return the related files the user may read, once each
	 */
	public List<Node> related(Principals.User u, Node n, boolean recurse, boolean dependencies)
	{
		List<String> todo = new ArrayList<String>();
		for (Node x : recurse ? n.below() : new ArrayList<Node>())
			todo.addAll(server.assets.related(x.path(), 2));
		todo.addAll(server.assets.related(n.parentDir == null ? n.area.path() : n.path(), 2));
		List<Node> out = new ArrayList<Node>();
		for (int i = 0; i < todo.size(); i++)
		{
			Node f;
			try
			{
				f = readable(u, node(server.tree.resolve(todo.get(i))));
			}
			catch (HopiException e)
			{
				continue;
			}
			if (!out.contains(f))
			{
				out.add(f);
				if (dependencies)
					todo.addAll(server.assets.related(f.path(), 2));
			}
		}
		return out;
	}

	/**
	 * @param n a staging, edition or workarea file
	 * @param number a revision number
	 * @param b the branch, null for that of n
	 * @return the revision of the file's path in the branch's staging area, or null
	 */
	public static Node.Rev rev(Node n, int number, Branch b)
	{
		Node st = Tree.find((b == null ? n.area.branch : b).staging, n.rel());
		if (st != null)
			for (Node.Rev r : st.revs)
				if (r.number == number)
					return r;
		return null;
	}

	/**
	 * @param n a file
	 * @return the revision it is (staging, edition or unchanged workarea file) or builds on (changed
	 *         workarea file), 0 if none
	 */
	public static int point(Node n)
	{
		return n.area.kind == Area.WORKAREA ? Math.max(n.base, 0) : n.rev;
	}

	/**
	 * @param n a file
	 * @param vpath its vpath, which for a staging file may end in ";" and a revision number
	 * @return the revision the vpath names, null if it names none
	 * @throws HopiException 2 if the revision is unknown
	 */
	public static Node.Rev named(Node n, String vpath) throws HopiException
	{
		int k = Tree.revision(vpath);
		Node.Rev r = k == 0 ? null : rev(n, k, null);
		if (k != 0 && r == null)
			throw Server.fail(2, vpath);
		return r;
	}

	/**
	 * Describes a file, or a revision of it.
	 * @param u the user asking
	 * @param n the file
	 * @param r the revision of n's path to describe, null for the file itself
	 * @param host the server part of the vpaths
	 * @param out the struct to fill
	 */
	public void fill(Principals.User u, Node n, Node.Rev r, String host, sci_revision_s out)
	{
		Node st = r == null ? n : Tree.find(n.area.branch.staging, n.rel());
		server.tree.fill(st, out.file, u, host);
		int number = r != null ? r.number : n.modified ? 0 : point(n);
		Node.Rev about = r != null ? r : rev(n, number, null);
		out.number = number;
		out.branch = n.area.branch.vpath(host);
		out.revision = number == 0 ? "" : n.area.branch.path() + "/" + number;
		out.comment = about == null ? null : comment(st, about);
		if (r != null)
		{
			out.file.vpath = st.vpath(host) + ";" + r.number;
			out.file.size = r.content.length;
			out.file.moddate = r.date;
			out.file.modified = 0;
			Principals.fill(r.user, out.file.lastmodifier);
		}
	}

	private String comment(Node st, Node.Rev r)
	{
		List<Jobs.Event> all = server.jobs.events;
		if (st != null && r.event < all.size() && all.get(r.event).submit)
			for (Jobs.Entry e : all.get(r.event).entries)
				if (e.fse == st.id)
					return e.comment;
		return null;
	}

	/**
	 * Describes the file or revision a vpath names, or with a revision string ("number" or "branch
	 * path/number") that revision of the file's path.
	 * @param u the user asking
	 * @param vpath the vpath
	 * @param revision the revision string, or null
	 * @param host the server part of the vpaths
	 * @param out the struct to fill
	 * @throws HopiException 2 if there is no such file or revision, 22 for a bad revision string
	 */
	public void describe(Principals.User u, String vpath, String revision, String host, sci_revision_s out) throws HopiException
	{
		Node n = readable(u, node(server.tree.resolve(vpath)));
		Node.Rev r = named(n, vpath);
		if (revision != null)
		{
			int slash = revision.lastIndexOf('/');
			Branch b = n.area.branch;
			try
			{
				if (slash > 0)
					b = (Branch) server.tree.resolve(revision.substring(0, slash));
				n = Tree.find(b.staging, n.rel());
				r = n == null ? null : rev(n, Integer.parseInt(revision.substring(slash + 1)), null);
			}
			catch (ClassCastException | NumberFormatException e)
			{
				throw Server.fail(22, revision);
			}
			if (r == null)
				throw Server.fail(2, revision);
		}
		fill(u, n, r, host, out);
	}

	/**
	 * @param a a file
	 * @param ra the revision of a's path a names, or null
	 * @param b another file
	 * @param rb the revision of b's path b names, or null
	 * @return the newest revision both are or build on (same branch and path), or null
	 */
	public static Node.Rev common(Node a, Node.Rev ra, Node b, Node.Rev rb)
	{
		if (a.area.branch != b.area.branch || !a.rel().equals(b.rel()))
			return null;
		return rev(a, Math.min(ra != null ? ra.number : point(a), rb != null ? rb.number : point(b)), null);
	}

	/**
	 * Gives a workarea file the contents and extended attributes of another file or revision.
	 * @param u the user
	 * @param n the workarea file
	 * @param src the other file
	 * @param r the revision of src's path, or null for src itself
	 * @throws HopiException 22 for a directory, as {@link #writable} and {@link #readable}
	 */
	public void revert(Principals.User u, Node n, Node src, Node.Rev r) throws HopiException
	{
		writable(u, n);
		readable(u, src);
		if (n.dir || src.dir)
			throw Server.fail(22, n.rel());
		n.content = (r != null ? r.content : src.content).clone();
		n.eas.clear();
		n.eas.putAll(r != null ? r.eas : src.eas);
		changed(n, u, true);
	}

	/**
	 * The revisions of the path of a file, newest first.
	 * @param u the user
	 * @param n the file
	 * @param max the most revisions, 0 or less for all
	 * @param host the server part of the vpaths
	 * @param out the list to fill
	 */
	public void history(Principals.User u, Node n, int max, String host, sci_revision_list_s out)
	{
		Node st = Tree.find(n.area.branch.staging, n.rel());
		List<Object> revs = new ArrayList<Object>(st == null ? new ArrayList<Node.Rev>() : st.revs);
		java.util.Collections.reverse(revs);
		list(u, n, revs.subList(0, max > 0 ? Math.min(max, revs.size()) : revs.size()), null, host, out);
	}

	/**
	 * The predecessors (the revision the file's last submit, or the changed workarea file, builds
	 * on) or successors (the revisions built on it, and the changed workarea files based on it) of
	 * a file or revision; status 0 marks those with the same contents.
	 * @param u the user
	 * @param n the file
	 * @param r the revision of n's path, null for the file itself
	 * @param successors true for the successors
	 * @param host the server part of the vpaths
	 * @param out the list to fill
	 */
	public void neighbours(Principals.User u, Node n, Node.Rev r, boolean successors, String host, sci_revision_list_s out)
	{
		int k = r != null ? r.number : point(n);
		List<Object> found = new ArrayList<Object>();
		Node st = Tree.find(n.area.branch.staging, n.rel());
		if (!successors)
		{
			Node.Rev at = r == null && n.modified ? null : rev(n, k, null);
			Node.Rev p = at != null ? rev(n, at.base, null) : n.area.kind == Area.WORKAREA ? rev(n, k, null) : null;
			if (p != null)
				found.add(p);
		}
		else if (k > 0 && (r != null || !n.modified))
		{
			for (Node.Rev x : st == null ? new ArrayList<Node.Rev>() : st.revs)
				if (x.base == k)
					found.add(x);
			for (Area w : n.area.branch.workareas)
			{
				Node f = Tree.find(w, n.rel());
				if (f != null && f != n && !f.deleted && f.modified && f.base == k)
					found.add(f);
			}
		}
		list(u, n, found, r != null ? r.content : n.content, host, out);
	}

	/** Fills a list with revisions of n's path and files; with content, sets their status. */
	private void list(Principals.User u, Node n, List<Object> found, byte[] content, String host, sci_revision_list_s out)
	{
		out.count = found.size();
		out.array = new sci_revision_s[out.count];
		for (int i = 0; i < out.count; i++)
		{
			Object o = found.get(i);
			boolean isRev = o instanceof Node.Rev;
			fill(u, isRev ? n : (Node) o, isRev ? (Node.Rev) o : null, host, out.array[i] = new sci_revision_s());
			out.array[i].status = content == null || Arrays.equals(content, isRev ? ((Node.Rev) o).content : ((Node) o).content) ? 0 : 1;
		}
	}
}
