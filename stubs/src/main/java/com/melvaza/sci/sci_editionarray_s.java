// Stand-in for the vendor's client library struct sci_editionarray_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A batch of editions. */
public class sci_editionarray_s
{
	/** the number filled */
	public int numbereditions;
	/** the editions */
	public sci_edition_s[] editions = new sci_edition_s[0];
}
