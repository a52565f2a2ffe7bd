// Stand-in for the vendor's client library struct sci_vpath_status_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A vpath with a status code. */
public class sci_vpath_status_s
{
	/** the vpath */
	public String vpath;
	/** the status code */
	public int status;
}
