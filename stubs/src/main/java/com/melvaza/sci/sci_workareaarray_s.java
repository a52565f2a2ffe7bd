// Stand-in for the vendor's client library struct sci_workareaarray_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A batch of workareas. */
public class sci_workareaarray_s
{
	/** the number filled */
	public int numberworkareas;
	/** the workareas */
	public sci_workarea_s[] workareas = new sci_workarea_s[0];
}
