// Stand-in for the vendor's client library struct sci_small_string_list_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A list of short strings. */
public class sci_small_string_list_s
{
	/** the number used */
	public int count;
	/** the strings */
	public sci_small_string_s[] array = new sci_small_string_s[0];
}
