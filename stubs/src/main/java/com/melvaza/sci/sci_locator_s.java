// Stand-in for the vendor's client library struct sci_locator_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** Where a vpath leads: the ids of the object and of the objects that hold it. */
public class sci_locator_s
{
	/** the server */
	public sci_objid_s server = new sci_objid_s();
	/** the store */
	public sci_objid_s archive = new sci_objid_s();
	/** the branch */
	public sci_objid_s branch = new sci_objid_s();
	/** the area (workarea, staging area or edition) */
	public sci_objid_s area = new sci_objid_s();
	/** the file or directory (for an area, its root directory) */
	public sci_objid_s fse = new sci_objid_s();
	/** the object itself */
	public sci_objid_s objid = new sci_objid_s();
	/** the object type: 8224 store, 8784 branch, 8448 workarea, 8789 staging, 8208 edition, 4097 file, 4098 directory */
	public int type;
}
