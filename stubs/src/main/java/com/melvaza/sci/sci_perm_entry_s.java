// Stand-in for the vendor's client library struct sci_perm_entry_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A permission entry: a role given to (or, kind other than 0, withheld from) a user or group. */
public class sci_perm_entry_s
{
	/** the user or group */
	public String principal;
	/** the role */
	public String role;
	/** 1 grants the role, any other value withholds it */
	public int kind;
	/** 1 if the principal is a group */
	public int isgroup;
}
