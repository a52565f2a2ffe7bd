// Stand-in for the vendor's client library struct sci_branch_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A branch. */
public class sci_branch_s
{
	/** the branch */
	public sci_objid_s objid = new sci_objid_s();
	/** its store */
	public sci_objid_s archive = new sci_objid_s();
	/** the edition it was based on */
	public sci_objid_s rootedition = new sci_objid_s();
	/** its first edition */
	public sci_objid_s firstedition = new sci_objid_s();
	/** its last edition */
	public sci_objid_s lastedition = new sci_objid_s();
	/** its parent, nil for a top branch */
	public sci_objid_s parentbranch = new sci_objid_s();
	/** the creator */
	public sci_user_id_s creator = new sci_user_id_s();
	/** the owner */
	public sci_user_id_s owner = new sci_user_id_s();
	/** the group */
	public sci_group_id_s group = new sci_group_id_s();
	/** the name */
	public String name;
	/** the description */
	public String label;
	/** the creation date, seconds since the epoch */
	public long crdate;
	/** the modification date, seconds since the epoch */
	public long moddate;
	/** 1 if the session user may read it */
	public int isreadable;
	/** the lock model */
	public int lockmodel;
	/** the number of sub-branches */
	public long branchcount;
	/** the number of editions */
	public long editioncount;
	/** the number of workareas */
	public long workareacount;
}
