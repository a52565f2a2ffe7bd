// Stand-in for the vendor's client library struct sci_session_string_info_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** What a session string stands for. */
public class sci_session_string_info_s
{
	/** the expiry, seconds since the epoch */
	public long expiration;
	/** the canonical user name */
	public sci_small_string_s user = new sci_small_string_s();
}
