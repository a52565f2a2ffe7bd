// Stand-in for the content server's object model: the common part of stores, branches, areas and files.
package com.melvaza.sci.standin;

import java.util.ArrayList;
import java.util.List;

/**
 * An object of the file system tree: it has an id, a place (vpath), permission entries and the
 * private and inherit flags.
 */
public abstract class Obj
{
	/** the id */
	public final long id;
	/** the permission entries set on this object */
	public final List<Perms.Entry> acl = new ArrayList<Perms.Entry>();
	/** true if private */
	public boolean priv;
	/** true if the entries of the parent do not apply here */
	public boolean noInherit;

	/** @param s the server that numbers the object */
	protected Obj(Server s)
	{
		id = s.register(this);
	}

	/** @return the object holding this one, null for a store */
	public abstract Obj parent();

	/** @return the vpath without the "//server" part, e.g. "/default/main/STAGING/a.txt" */
	public abstract String path();

	/** @return the object type code (8224 store, 8784 branch, 8448 workarea, 8789 staging, 8208 edition, 4097 file, 4098 directory) */
	public abstract int type();

	/**
	 * @param host the server part
	 * @return the full vpath
	 */
	public String vpath(String host)
	{
		return "//" + host + path();
	}
}
