// Stand-in for the vendor's client library struct sci_small_string_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A short string. */
public class sci_small_string_s
{
	/** the string */
	public String str;
}
