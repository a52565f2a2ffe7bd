// Stand-in for the vendor's client library struct sci_perm_status_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** The outcome of a permission check. */
public class sci_perm_status_s
{
	/** 0 when permitted */
	public int status;
}
