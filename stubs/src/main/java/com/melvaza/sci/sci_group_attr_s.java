// Stand-in for the vendor's client library struct sci_group_attr_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** The attributes of a group. */
public class sci_group_attr_s
{
	/** the name */
	public String name;
	/** the display (full) name */
	public String display_name;
	/** the description */
	public String description;
	/** the kind */
	public int kind;
	/** the administrators: user and group names */
	public sci_small_string_list_s admins = new sci_small_string_list_s();
}
