// Stand-in for the vendor's client library struct sci_objid_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** An object id: 12 bytes, all zero for none. */
public class sci_objid_s
{
	/** the id bytes */
	public byte[] value = new byte[12];
}
