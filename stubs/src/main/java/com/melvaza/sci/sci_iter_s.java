// Stand-in for the vendor's client library struct sci_iter_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A cursor over server objects. */
public class sci_iter_s
{
	/** the cursor (stand-in state), null once ended */
	public Object state;
}
