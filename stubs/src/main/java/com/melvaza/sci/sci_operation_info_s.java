// Stand-in for the vendor's client library struct sci_operation_info_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** An operation. */
public class sci_operation_info_s
{
	/** the name */
	public sci_small_string_s name = new sci_small_string_s();
	/** the display name */
	public sci_small_string_s display_name = new sci_small_string_s();
	/** the description */
	public sci_small_string_s description = new sci_small_string_s();
	/** the name of its category */
	public sci_small_string_s category = new sci_small_string_s();
	/** true if user-defined */
	public boolean iscustom;
	/** the number of object types */
	public int type_count;
	/** the object types it applies to */
	public int[] object_types = new int[0];
	/** the operations also required */
	public sci_small_string_list_s required_checks = new sci_small_string_list_s();
	/** the operations checked through roles */
	public sci_small_string_list_s role_based_checks = new sci_small_string_list_s();
}
