package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.pvt.CSEditionData;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.data.SciHelper;
import com.melvaza.hopi.HopiException;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_edition_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_session_s;

/**
 * Edition helpers of the sci layer. Not the API interface com.melvaza.cssdk.filesys.CSEdition.
 */
public class CSEdition
{
	/**
	 * Turns an edition struct into edition data; the previous and next edition names are "" when
	 * there is none.
	 *
	 * @param branchLocator the locator of the edition's branch
	 * @param editionPath the vpath of the edition
	 */
	public static CSEditionData createEditionDataFromSciEdition(sci_hopi_s hopi, sci_session_s session, CSContext context,
			sci_locator_s branchLocator, CSPath editionPath, sci_edition_s edition) throws CSException
	{
		CSSessionCache cache = CSSessionCache.getInstance();
		String group = cache.translateGroupIdToName(hopi, session, context, edition.group);
		if (group != null && group.compareToIgnoreCase("<no group>") == 0)
		{
			group = null;
		}
		return new CSEditionData(editionPath.getPathStr(0), SciHelper.getDateSinceUnixEpoch(edition.crdate),
				cache.translateUserIdToName(hopi, session, context, edition.creator),
				cache.translateUserIdToName(hopi, session, context, edition.owner), group, edition.label,
				SciHelper.getDateSinceUnixEpoch(edition.pubdate), edition.sequenceno, name(hopi, session, branchLocator, edition.prevedition),
				name(hopi, session, branchLocator, edition.nextedition), edition.isreadable == 1);
	}

	private static String name(sci_hopi_s hopi, sci_session_s session, sci_locator_s branchLocator, sci_objid_s id)
	{
		sci_edition_s other = new sci_edition_s();
		try
		{
			Sci.FindEditionByID(hopi, session, branchLocator.server, branchLocator.archive, id, other);
			return other.name;
		}
		catch (HopiException e)
		{
			return "";
		}
	}
}
