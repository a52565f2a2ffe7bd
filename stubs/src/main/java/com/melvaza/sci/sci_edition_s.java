// Stand-in for the vendor's client library struct sci_edition_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** An edition. */
public class sci_edition_s
{
	/** the edition */
	public sci_objid_s objid = new sci_objid_s();
	/** its branch */
	public sci_objid_s branch = new sci_objid_s();
	/** the previous edition of the branch, nil if none */
	public sci_objid_s prevedition = new sci_objid_s();
	/** the next edition of the branch, nil if none */
	public sci_objid_s nextedition = new sci_objid_s();
	/** the name */
	public String name;
	/** the description */
	public String label;
	/** the sequence number in the branch, from 1 */
	public long sequenceno;
	/** the creation date, seconds since the epoch */
	public long crdate;
	/** the publish date, seconds since the epoch */
	public long pubdate;
	/** the creator */
	public sci_user_id_s creator = new sci_user_id_s();
	/** the owner */
	public sci_user_id_s owner = new sci_user_id_s();
	/** the group */
	public sci_group_id_s group = new sci_group_id_s();
	/** 1 if the session user may read it */
	public int isreadable;
}
