// Stand-in for the vendor's client library struct sci_perm_entry_list_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A list of permission entries. */
public class sci_perm_entry_list_s
{
	/** the number used */
	public int count;
	/** the entries */
	public sci_perm_entry_s[] array = new sci_perm_entry_s[0];
}
