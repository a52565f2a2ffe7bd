// Stand-in for the vendor's client library list of file revisions (com.melvaza.sci), written from the calls of the file revision history.
package com.melvaza.sci;

/** A list of file revisions. */
public class sci_revision_list_s
{
	/** the number of revisions */
	public int count;
	/** the revisions */
	public sci_revision_s[] array = new sci_revision_s[0];
}
