// Stand-in for the content server's object model: an area (workarea, staging area or edition).
package com.melvaza.sci.standin;

/** An area of a branch holding a file tree: a workarea, the staging area or an edition. */
public class Area extends Obj
{
	/** kind of a workarea */
	public static final int WORKAREA = 1;
	/** kind of the staging area */
	public static final int STAGING = 2;
	/** kind of an edition */
	public static final int EDITION = 3;

	/** WORKAREA, STAGING or EDITION */
	public final int kind;
	/** the branch */
	public final Branch branch;
	/** the name ("STAGING" for the staging area) */
	public String name;
	/** the description */
	public String label;
	/** the creator */
	public Principals.User creator;
	/** the owner */
	public Principals.User owner;
	/** the group, or null */
	public Principals.Group group;
	/** the creation date (for an edition, its publish date), seconds since the epoch */
	public long crdate;
	/** the modification date, seconds since the epoch */
	public long moddate;
	/** for a workarea, the edition it is based on, or null */
	public Area base;
	/** for an edition, its sequence number in the branch, from 1 */
	public long seq;
	/** for an edition, the number of submit events of the branch it holds */
	public int submits;
	/** the root directory */
	public final Node root;

	/**
	 * @param s the server
	 * @param kind WORKAREA, STAGING or EDITION
	 * @param branch the branch
	 * @param name the name
	 */
	public Area(Server s, int kind, Branch branch, String name)
	{
		super(s);
		this.kind = kind;
		this.branch = branch;
		this.name = name;
		crdate = moddate = Server.now();
		root = new Node(s, this, null, "", true);
	}

	@Override
	public Obj parent()
	{
		return branch;
	}

	@Override
	public String path()
	{
		return branch.path() + (kind == STAGING ? "/STAGING" : (kind == WORKAREA ? "/WORKAREA/" : "/EDITION/") + name);
	}

	@Override
	public int type()
	{
		return kind == WORKAREA ? 8448 : kind == STAGING ? 8789 : 8208;
	}
}
