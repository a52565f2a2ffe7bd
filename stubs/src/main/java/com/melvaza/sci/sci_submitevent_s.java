// Stand-in for the vendor's client library struct sci_submitevent_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A submit event. */
public class sci_submitevent_s
{
	/** the event */
	public sci_objid_s objid = new sci_objid_s();
	/** the submitting workarea */
	public sci_objid_s workarea = new sci_objid_s();
	/** the store */
	public sci_objid_s archive = new sci_objid_s();
	/** who submitted */
	public sci_user_id_s user = new sci_user_id_s();
	/** when, seconds since the epoch */
	public long date;
	/** the comment */
	public String comment;
	/** the additional comment */
	public String infocomment;
	/** the vpath of the workarea */
	public String srcvpath;
	/** the vpath of the staging area */
	public String dstvpath;
	/** the vpath of the first edition published after it, or null */
	public String edvpath;
	/** the number of files */
	public int entrycount;
}
