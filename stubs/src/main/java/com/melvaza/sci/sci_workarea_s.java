// Stand-in for the vendor's client library struct sci_workarea_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A workarea. */
public class sci_workarea_s
{
	/** the workarea */
	public sci_objid_s objid = new sci_objid_s();
	/** its branch */
	public sci_objid_s branch = new sci_objid_s();
	/** the edition it is based on */
	public sci_objid_s baseedition = new sci_objid_s();
	/** the name */
	public String name;
	/** the description */
	public String label;
	/** the creator */
	public sci_user_id_s creator = new sci_user_id_s();
	/** the owner */
	public sci_user_id_s owner = new sci_user_id_s();
	/** the group */
	public sci_group_id_s group = new sci_group_id_s();
	/** the creation date, seconds since the epoch */
	public long crdate;
	/** the modification date, seconds since the epoch */
	public long moddate;
	/** 1 if the session user may read it */
	public int isreadable;
	/** 1 if it is private */
	public int privateaccess;
}
