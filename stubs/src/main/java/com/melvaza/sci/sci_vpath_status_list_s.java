// Stand-in for the vendor's client library struct sci_vpath_status_list_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A list of vpaths with status codes. */
public class sci_vpath_status_list_s
{
	/** the number filled */
	public int count;
	/** the entries */
	public sci_vpath_status_s[] array = new sci_vpath_status_s[0];
}
