// Stand-in for the vendor's client library struct sci_role_attr_list_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** Role attributes, one per input name. */
public class sci_role_attr_list_s
{
	/** the number filled */
	public int count;
	/** the attributes */
	public RoleAttr[] array = new RoleAttr[0];

	/** The attributes of one role. */
	public static class RoleAttr
	{
		/** the display name */
		public sci_small_string_s display_name = new sci_small_string_s();
		/** the description */
		public sci_small_string_s description = new sci_small_string_s();
		/** true if it overrides workflow permissions */
		public boolean workflow_perm_override;
		/** true if it overrides workarea permissions */
		public boolean workarea_perm_override;
		/** the lock model */
		public int locking_model;
	}
}
