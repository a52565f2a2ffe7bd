// Stand-in for the content server's object model: a branch.
package com.melvaza.sci.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A branch: sub-branches, editions, one staging area, workareas and the locks (tags) on its files. */
public class Branch extends Obj
{
	/** the store */
	public final Store store;
	/** the parent branch, null for a top branch */
	public final Branch parentBranch;
	/** the name */
	public String name;
	/** the description */
	public String label;
	/** the creator */
	public Principals.User creator;
	/** the owner */
	public Principals.User owner;
	/** the group, or null */
	public Principals.Group group;
	/** the creation date, seconds since the epoch */
	public long crdate;
	/** the modification date, seconds since the epoch */
	public long moddate;
	/** the lock model */
	public int lockModel;
	/** the edition it was based on, or null */
	public Area base;
	/** the sub-branches */
	public final List<Branch> children = new ArrayList<Branch>();
	/** the editions, oldest first */
	public final List<Area> editions = new ArrayList<Area>();
	/** the workareas, oldest first */
	public final List<Area> workareas = new ArrayList<Area>();
	/** the staging area */
	public Area staging;
	/** the locks, by area-relative path */
	public final Map<String, Tag> tags = new LinkedHashMap<String, Tag>();

	/** A lock on a file of the branch, held by one workarea. */
	public static class Tag
	{
		/** the workarea holding it */
		public Area workarea;
		/** who locked */
		public Principals.User user;
		/** the comment */
		public String comment;
		/** when, seconds since the epoch */
		public long date;
	}

	/**
	 * @param s the server
	 * @param store the store
	 * @param parent the parent branch, or null
	 * @param name the name
	 */
	public Branch(Server s, Store store, Branch parent, String name)
	{
		super(s);
		this.store = store;
		this.parentBranch = parent;
		this.name = name;
		crdate = moddate = Server.now();
	}

	/**
	 * @param n a name
	 * @return the sub-branch of that name, or null
	 */
	public Branch child(String n)
	{
		for (Branch b : children)
			if (b.name.equals(n))
				return b;
		return null;
	}

	/**
	 * @param list the workareas or the editions
	 * @param n a name
	 * @return the area of that name, or null
	 */
	public static Area named(List<Area> list, String n)
	{
		for (Area a : list)
			if (a.name.equals(n))
				return a;
		return null;
	}

	@Override
	public Obj parent()
	{
		return parentBranch != null ? parentBranch : store;
	}

	@Override
	public String path()
	{
		return parent().path() + "/" + name;
	}

	@Override
	public int type()
	{
		return 8784;
	}
}
