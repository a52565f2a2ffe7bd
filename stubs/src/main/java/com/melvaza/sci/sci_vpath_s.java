// Stand-in for the vendor's client library struct sci_vpath_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A vpath. */
public class sci_vpath_s
{
	/** the vpath */
	public String vpath;
}
