// Stand-in for the vendor's client library struct sci_operation_info_list_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** Operations, one per input name. */
public class sci_operation_info_list_s
{
	/** the number filled */
	public int count;
	/** the operations */
	public sci_operation_info_s[] array = new sci_operation_info_s[0];
}
