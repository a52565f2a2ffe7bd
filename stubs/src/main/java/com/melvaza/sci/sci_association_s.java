// Stand-in for the vendor's client library struct sci_association_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** An association between two assets. */
public class sci_association_s
{
	/** the asset */
	public sci_asset_s asset = new sci_asset_s();
	/** the associated asset */
	public sci_asset_s associated_asset = new sci_asset_s();
	/** the category */
	public sci_small_string_s association_category = new sci_small_string_s();
	/** 0 for these versions only, 999 for any version */
	public int version_specific;
	/** the direction */
	public int association_direction;
}
