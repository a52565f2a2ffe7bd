// Stand-in for the vendor's client library byte-buffer out-parameter (com.melvaza.sci), written from the calls that read file contents and extended attributes.
package com.melvaza.sci;

/** Bytes passed by reference: the callee writes {@link #value}. */
public class sci_bytes_s
{
	/** the bytes */
	public byte[] value = new byte[0];
}
