// Stand-in for the vendor's client library struct sci_stagingarea_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A staging area. */
public class sci_stagingarea_s
{
	/** the staging area */
	public sci_objid_s objid = new sci_objid_s();
	/** the description (stand-in: filled by FindStagingAreaByID, as are the fields below) */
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
}
