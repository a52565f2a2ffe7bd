// Stand-in for the content server's asset association store.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_asset_list_s;
import com.melvaza.sci.sci_asset_s;
import com.melvaza.sci.sci_association_list_s;
import com.melvaza.sci.sci_association_s;
import com.melvaza.sci.sci_errno_list_s;

import java.util.ArrayList;
import java.util.List;

/**
 * Associations between assets (uai, version, type), each with a category, a direction (1: the
 * other asset is a parent, 2: a child; seen from the other asset, the opposite) and whether it
 * holds for those versions only (0) or for any version (999).
 */
public final class Assets
{
	private static final class Asset
	{
		String uai;
		int version, type;

		Asset(sci_asset_s a)
		{
			uai = id(a.asset_uai.str);
			version = a.version_id;
			type = a.asset_type;
		}

		boolean is(sci_asset_s a, boolean anyVersion)
		{
			return uai != null && uai.equals(id(a.asset_uai.str)) && (anyVersion || version == a.version_id);
		}

		void fill(sci_asset_s a)
		{
			a.asset_uai.str = uai;
			a.version_id = version;
			a.asset_type = type;
		}
	}

	private static final class Link
	{
		Asset asset, other;
		String category;
		int direction, versions;
	}

	private final List<Link> links = new ArrayList<Link>();

	/** The asset's id: a vpath with its server part (//host/path) is the same asset as /path. */
	private static String id(String uai)
	{
		return uai != null && uai.startsWith("//") && uai.indexOf('/', 2) > 0 ? uai.substring(uai.indexOf('/', 2)) : uai;
	}

	/**
	 * @param asset the asset
	 * @param others the assets associated with it
	 * @param direction the direction
	 * @param category the category
	 * @param versions 0 for these versions only, 999 for any version
	 * @param err per other asset, 0 or 17 if that association exists
	 */
	public void create(sci_asset_s asset, sci_asset_list_s others, int direction, String category, int versions, sci_errno_list_s err)
	{
		Perms.errors(err, others.count);
		for (int i = 0; i < others.count; i++)
		{
			if (find(asset, others.array[i], category, direction) != null)
			{
				err.array[i].error = 17;
				continue;
			}
			Link l = new Link();
			l.asset = new Asset(asset);
			l.other = new Asset(others.array[i]);
			l.category = category == null ? "" : category;
			l.direction = direction;
			l.versions = versions;
			links.add(l);
		}
	}

	/** The association of a and b in that direction, also when stored from b's side (other direction). */
	private Link find(sci_asset_s a, sci_asset_s b, String category, int direction)
	{
		for (Link l : links)
			if (l.category.equals(category == null ? "" : category) && ((l.asset.is(a, false) && l.other.is(b, false) && l.direction == direction)
					|| (l.asset.is(b, false) && l.other.is(a, false) && l.direction == 3 - direction)))
				return l;
		return null;
	}

	/**
	 * @param uai an asset
	 * @param direction 1 for its parents, 2 for its children
	 * @return the uais of the assets associated with it in that direction, from either side
	 */
	public List<String> related(String uai, int direction)
	{
		List<String> out = new ArrayList<String>();
		uai = id(uai);
		for (Link l : links)
			if (uai.equals(l.asset.uai) && l.direction == direction)
				out.add(l.other.uai);
			else if (uai.equals(l.other.uai) && l.direction == 3 - direction)
				out.add(l.asset.uai);
		return out;
	}

	/**
	 * @param a the association
	 * @throws HopiException 920 if there is none
	 */
	public void delete(sci_association_s a) throws HopiException
	{
		Link l = find(a.asset, a.associated_asset, a.association_category.str, a.association_direction);
		if (l == null)
			throw Server.fail(920, a.asset.asset_uai.str);
		links.remove(l);
	}

	/**
	 * @param asset the asset
	 * @param direction the direction
	 * @param versions 0 to match its version, 999 for any version
	 * @param category the category, or null for any
	 * @param out the associations of the asset
	 */
	public void list(sci_asset_s asset, int direction, int versions, String category, sci_association_list_s out)
	{
		List<Link> found = new ArrayList<Link>();
		List<Boolean> mine = new ArrayList<Boolean>();
		for (Link l : links)
			for (boolean own : new boolean[] { true, false })
				if ((own ? l.asset : l.other).is(asset, versions != 0 || l.versions != 0) && l.direction == (own ? direction : 3 - direction)
						&& (category == null || category.equals(l.category)))
				{
					found.add(l);
					mine.add(own);
				}
		out.count = found.size();
		out.array = new sci_association_s[found.size()];
		for (int i = 0; i < found.size(); i++)
		{
			Link l = found.get(i);
			sci_association_s a = out.array[i] = new sci_association_s();
			(mine.get(i) ? l.asset : l.other).fill(a.asset);
			(mine.get(i) ? l.other : l.asset).fill(a.associated_asset);
			a.association_category.str = l.category;
			a.version_specific = l.versions;
			a.association_direction = direction;
		}
	}
}
