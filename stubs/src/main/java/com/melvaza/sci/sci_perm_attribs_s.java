// Stand-in for the vendor's client library struct sci_perm_attribs_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** The permission flags of an object. */
public class sci_perm_attribs_s
{
	/** true if private */
	public boolean isprivate;
	/** true if it inherits the entries of its parent */
	public boolean inherit;
}
