// Stand-in for the content server's object model: a file system entry (file, directory or deleted file).
package com.melvaza.sci.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * A file or directory of an area. A workarea keeps a deleted file whose staging version still
 * exists as a hole ({@link #deleted}) until it is submitted.
 */
public class Node extends Obj
{
	/** the area */
	public final Area area;
	/** the parent directory, null for the area root */
	public final Node parentDir;
	/** the name, "" for the area root */
	public final String name;
	/** true for a directory */
	public final boolean dir;
	/** the children of a directory, by name */
	public final TreeMap<String, Node> children = new TreeMap<String, Node>();
	/** the contents of a file */
	public byte[] content = new byte[0];
	/** the owner */
	public Principals.User owner;
	/** the creator */
	public Principals.User creator;
	/** the last modifier */
	public Principals.User modifier;
	/** the group, or null */
	public Principals.Group group;
	/** the creation date, seconds since the epoch */
	public long crdate;
	/** the content modification date, seconds since the epoch */
	public long moddate;
	/** the attribute modification date, seconds since the epoch */
	public long attrdate;
	/** in a workarea: true if changed since the last submit or update */
	public boolean modified;
	/** in a workarea: true for a deleted file still to be submitted */
	public boolean deleted;
	/** in the staging area: the revision, raised by every submit */
	public int rev;
	/** in a workarea: the staging revision it was last in step with, -1 if none */
	public int base = -1;
	/** the extended attributes, by name */
	public final TreeMap<String, byte[]> eas = new TreeMap<String, byte[]>();
	/** in a workarea: true if invisible to other workareas */
	public boolean privateToWa;
	/** in the staging area: the revisions submits left, oldest first */
	public final List<Rev> revs = new ArrayList<Rev>();

	/** A revision of a staging file: what one submit brought. */
	public static class Rev
	{
		/** the revision number, from 1 */
		public int number;
		/** the revision the submitted file was based on, -1 if none */
		public int base;
		/** the contents */
		public byte[] content;
		/** the extended attributes */
		public final TreeMap<String, byte[]> eas = new TreeMap<String, byte[]>();
		/** who submitted */
		public Principals.User user;
		/** when, seconds since the epoch */
		public long date;
		/** the index the submit event has among all events */
		public int event;
	}

	/**
	 * Makes the node and hangs it under its parent.
	 * @param s the server
	 * @param area the area
	 * @param parentDir the parent directory, null for the root
	 * @param name the name
	 * @param dir true for a directory
	 */
	public Node(Server s, Area area, Node parentDir, String name, boolean dir)
	{
		super(s);
		this.area = area;
		this.parentDir = parentDir;
		this.name = name;
		this.dir = dir;
		crdate = moddate = attrdate = Server.now();
		if (parentDir != null)
			parentDir.children.put(name, this);
	}

	/** @return the path in the area, "" for the root */
	public String rel()
	{
		return parentDir == null ? "" : parentDir.parentDir == null ? name : parentDir.rel() + "/" + name;
	}

	/** @return the type code of files: 1 file, 2 directory, 7 deleted file, 8 deleted directory */
	public int kind()
	{
		return (dir ? 2 : 1) + (deleted ? 6 : 0);
	}

	/**
	 * @param n a name
	 * @return the child of that name, or null
	 */
	public Node child(String n)
	{
		return children.get(n);
	}

	/**
	 * @param out the list the nodes below this one are added to, in path order
	 * @param recurse false for the children only
	 * @return out
	 */
	public List<Node> below(List<Node> out, boolean recurse)
	{
		for (Node c : children.values())
		{
			out.add(c);
			if (recurse && c.dir)
				c.below(out, true);
		}
		return out;
	}

	/** @return all nodes below this one, in path order */
	public List<Node> below()
	{
		return below(new ArrayList<Node>(), true);
	}

	/**
	 * @param name an extended attribute name
	 * @return its value as text, or null
	 */
	public String eaText(String name)
	{
		byte[] v = eas.get(name);
		return v == null ? null : new String(v, java.nio.charset.StandardCharsets.UTF_8);
	}

	/** Takes the node out of its directory. */
	public void detach()
	{
		if (parentDir != null)
			parentDir.children.remove(name);
	}

	@Override
	public Obj parent()
	{
		return parentDir != null ? parentDir : area;
	}

	@Override
	public String path()
	{
		return parentDir == null ? area.path() : area.path() + "/" + rel();
	}

	@Override
	public int type()
	{
		return dir ? 4098 : 4097;
	}
}
