// Stand-in for the vendor's client library struct sci_asset_list_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A list of assets. */
public class sci_asset_list_s
{
	/** the number used */
	public int count;
	/** the assets */
	public sci_asset_s[] array = new sci_asset_s[0];
}
