// Stand-in for the vendor's client library struct sci_stagingarea_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A staging area. */
public class sci_stagingarea_s
{
	/** the staging area */
	public sci_objid_s objid = new sci_objid_s();
}
