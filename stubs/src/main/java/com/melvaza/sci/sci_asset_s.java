// Stand-in for the vendor's client library struct sci_asset_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** An asset: a file or an external object. */
public class sci_asset_s
{
	/** the unique asset id */
	public sci_small_string_s asset_uai = new sci_small_string_s();
	/** the version */
	public int version_id;
	/** the asset type */
	public int asset_type;
}
