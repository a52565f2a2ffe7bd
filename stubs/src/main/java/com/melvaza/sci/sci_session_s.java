// Stand-in for the vendor's client library struct sci_session_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A session on the server, bound to one user when opened. */
public class sci_session_s
{
	/** what the session knows of its user */
	public Cache cache = new Cache();
	/** the permission context of the calls */
	public PermContext perm_context = new PermContext();
	/** the canonical name of the session user, null until opened (stand-in state) */
	public String user;

	/** What the session knows of its user. */
	public static class Cache
	{
		/** the id of the session user */
		public sci_user_id_s userid = new sci_user_id_s();
	}

	/** The permission context of the calls. */
	public static class PermContext
	{
		/** the composite operation the calls belong to, "" for none */
		public String operation = "";
	}
}
