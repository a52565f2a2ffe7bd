// Stand-in for the vendor's client library struct sci_updateevent_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** An update event. */
public class sci_updateevent_s
{
	/** the event */
	public sci_objid_s objid = new sci_objid_s();
	/** the updated workarea */
	public sci_objid_s workarea = new sci_objid_s();
	/** the source area */
	public sci_objid_s source = new sci_objid_s();
	/** who updated */
	public sci_user_id_s user = new sci_user_id_s();
	/** when, seconds since the epoch */
	public long date;
	/** the vpath of the source area */
	public String srcvpath;
	/** the vpath of the workarea */
	public String dstvpath;
	/** the number of files */
	public int entrycount;
}
