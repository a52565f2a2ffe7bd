// Stand-in for the vendor's client library struct sci_archive_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A store. */
public class sci_archive_s
{
	/** the name */
	public String name;
	/** where the store keeps its data */
	public String storage;
}
