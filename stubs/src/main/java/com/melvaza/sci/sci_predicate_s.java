// Stand-in for the vendor's client library struct sci_predicate_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A filter over workareas: terms combined by boolop (9 all, 10 any). */
public class sci_predicate_s
{
	/** 9 all terms, 10 any term */
	public int boolop;
	/** per term id, its operator type, 0 if unused */
	public int[] opids = new int[17];
	/** term 1 */
	public int cid;
	/** term 2: the object */
	public sci_objid_s objid = new sci_objid_s();
	/** term 3 */
	public int crdate;
	/** term 4: the creator */
	public sci_user_id_s creator;
	/** term 5: the owner */
	public sci_user_id_s owner;
	/** term 6, or term 15 with operator 12: a user it is shared with */
	public sci_user_id_s user;
	/** term 7: the name */
	public String name;
	/** term 8 */
	public int moddate;
	/** term 9 */
	public int modified;
	/** term 10 */
	public int sequenceno;
	/** term 11 */
	public int size;
	/** term 12 */
	public int istagged;
	/** term 13: the workarea */
	public sci_objid_s workarea = new sci_objid_s();
	/** term 14 */
	public int editstate;
	/** term 15: the group */
	public sci_group_id_s group;
	/** term 16 */
	public int isdirectory;
}
