// Stand-in for the vendor's client library struct sci_user_attr_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** The attributes of a user. */
public class sci_user_attr_s
{
	/** the canonical name, "domain\\name" or "name" */
	public String name;
	/** the display (full) name */
	public String display_name;
	/** the description */
	public String description;
	/** the email address */
	public String email;
	/** the preferred user interface */
	public String preferred_ui;
	/** true for a master */
	public boolean ismaster;
	/** the kind (1 OS user, 2 non-OS user, 4, 8, 32 from a user database) */
	public int kind;
	/** the user database, "" for none */
	public String database;
	/** when the user last opened a session, milliseconds since the epoch; 0 for never */
	public long lastaccess;
	/** the id */
	public sci_user_id_s id = new sci_user_id_s();
}
