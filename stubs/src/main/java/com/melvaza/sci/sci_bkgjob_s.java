// Stand-in for the vendor's client library struct sci_bkgjob_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A background job. */
public class sci_bkgjob_s
{
	/** the event the job produced, nil if none */
	public sci_objid_s objid = new sci_objid_s();
	/** 1 pending, 2 done */
	public int state;
	/** 0 ok, 2403 nothing to update, 2404 nothing to submit, else some entries failed */
	public int errtype;
}
