// Stand-in for the vendor's client library struct sci_archivestatus_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** The state of a store. */
public class sci_archivestatus_s
{
	/** the end of the freeze, seconds since the epoch, 0 if not frozen */
	public long freezeexpiretime;
	/** 0 running, 1 frozen */
	public int state;
	/** 1 active, 0 deactivated */
	public int active;
}
