// Stand-in for the vendor's client library struct sci_hopi_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** The client end of a connection to the server. */
public class sci_hopi_s
{
	/** the connection */
	public com.melvaza.hopi.HopiContext context = new com.melvaza.hopi.HopiContext();
}
