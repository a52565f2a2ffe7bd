// Stand-in for the vendor's client library struct sci_wainfo_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A workarea found by vpath. */
public class sci_wainfo_s
{
	/** 0, or the error met resolving the vpath */
	public int errtype;
	/** the workarea */
	public sci_workarea_s vpathwainfo = new sci_workarea_s();
	/** 1 if the session user may change it */
	public int iswritable;
	/** the name of its base edition */
	public String baseEdName;
}
