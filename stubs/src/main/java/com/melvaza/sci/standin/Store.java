// Stand-in for the content server's object model: a store (archive).
package com.melvaza.sci.standin;

import java.util.ArrayList;
import java.util.List;

/** A store: its top branches, its freeze and its activation state. */
public class Store extends Obj
{
	/** the name */
	public String name;
	/** where it keeps its data */
	public String storage;
	/** false once deactivated */
	public boolean active = true;
	/** the end of the freeze, seconds since the epoch, 0 if not frozen */
	public long frozenUntil;
	/** the top branches */
	public final List<Branch> branches = new ArrayList<Branch>();

	/**
	 * @param s the server
	 * @param name the name
	 * @param storage where it keeps its data
	 */
	public Store(Server s, String name, String storage)
	{
		super(s);
		this.name = name;
		this.storage = storage;
	}

	/** @return true while frozen */
	public boolean frozen()
	{
		if (frozenUntil != 0 && frozenUntil <= Server.now())
			frozenUntil = 0;
		return frozenUntil != 0;
	}

	/**
	 * @param name a name
	 * @return the top branch of that name, or null
	 */
	public Branch branch(String name)
	{
		for (Branch b : branches)
			if (b.name.equals(name))
				return b;
		return null;
	}

	@Override
	public Obj parent()
	{
		return null;
	}

	@Override
	public String path()
	{
		return "/" + name;
	}

	@Override
	public int type()
	{
		return 8224;
	}
}
