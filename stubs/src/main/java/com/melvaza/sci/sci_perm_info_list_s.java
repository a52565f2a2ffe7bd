// Stand-in for the vendor's client library struct sci_perm_info_list_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** Permission entries per object. */
public class sci_perm_info_list_s
{
	/** the number filled */
	public int count;
	/** the objects */
	public PermInfo[] array = new PermInfo[0];

	/** The entries of one object. */
	public static class PermInfo
	{
		/** the object */
		public sci_vpath_s object = new sci_vpath_s();
		/** its entries */
		public sci_perm_entry_list_s entries = new sci_perm_entry_list_s();
	}
}
