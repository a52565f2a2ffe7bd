// Stand-in for the vendor's client library struct sci_operation_category_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** An operation category. */
public class sci_operation_category_s
{
	/** the name */
	public sci_small_string_s name = new sci_small_string_s();
	/** the display name */
	public sci_small_string_s display_name = new sci_small_string_s();
	/** the description */
	public sci_small_string_s description = new sci_small_string_s();
	/** true if user-defined */
	public boolean iscustom;
	/** its operations */
	public sci_small_string_list_s oplist = new sci_small_string_list_s();
}
