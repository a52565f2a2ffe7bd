// Stand-in for the vendor's client library struct sci_association_list_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A list of associations. */
public class sci_association_list_s
{
	/** the number filled */
	public int count;
	/** the associations */
	public sci_association_s[] array = new sci_association_s[0];
}
