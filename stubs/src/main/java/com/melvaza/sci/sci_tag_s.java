// Stand-in for the vendor's client library struct sci_tag_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A lock (tag) on a file of a branch. */
public class sci_tag_s
{
	/** the locked file */
	public sci_objid_s fse = new sci_objid_s();
	/** the workarea holding the lock */
	public sci_objid_s workarea = new sci_objid_s();
	/** who locked it */
	public sci_user_id_s user = new sci_user_id_s();
	/** the lock comment */
	public String comment;
	/** when, seconds since the epoch */
	public long crdate;
}
