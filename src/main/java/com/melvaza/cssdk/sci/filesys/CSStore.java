/*
 * Reads one store, named by vpath, from the server: either its vpath with its storage location, or
 * its state. Both methods first locate the store with type 8224 into a locator, then query the
 * archive by the server and archive ids that lookup filled in. Server errors from the query go to
 * HandleScifaceError along with the store vpath.
 */
package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.pvt.CSStoreData;
import com.melvaza.hopi.HopiException;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_archive_s;
import com.melvaza.sci.sci_archivestatus_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_session_s;

/**
 * Store helpers of the sci layer. Not the API interface com.melvaza.cssdk.filesys.CSStore.
 */
public class CSStore
{
	/**
	 * The data of a store: its vpath and where it keeps its data.
	 */
	public static CSStoreData getStoreData(sci_hopi_s hopi, sci_session_s session, CSContext context, String storeVPath) throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		CSPNOHelper.locateObjectWithType(hopi, session, context, storeVPath, 8224, locator);
		sci_archive_s archive = new sci_archive_s();
		try
		{
			Sci.FindArchiveByID(hopi, session, locator.server, locator.archive, archive);
		}
		catch (HopiException e)
		{
			CSPNOHelper.HandleScifaceError(hopi, session, context, e.getId(), locator.server, locator.archive, storeVPath);
		}
		// The vpath is rebuilt through CSPath in form 0, so backslashes become slashes and a
		// trailing slash is kept; for example "\store\" comes back as "/store/".
		return new CSStoreData(new CSPath(storeVPath, context.getLocale()).getPathStr(0), archive.storage);
	}

	/**
	 * The state of a store: 0 running, 1 frozen.
	 */
	public static int getState(sci_hopi_s hopi, sci_session_s session, CSContext context, String storeVPath) throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		CSPNOHelper.locateObjectWithType(hopi, session, context, storeVPath, 8224, locator);
		sci_archivestatus_s status = new sci_archivestatus_s();
		try
		{
			// The archive is chosen by the locator ids, not by the vpath string.
			Sci.GetArchiveStatus(hopi, session, locator.server, locator.archive, status);
		}
		catch (HopiException e)
		{
			CSPNOHelper.HandleScifaceError(hopi, session, context, e.getId(), locator.server, locator.archive, storeVPath);
		}
		return status.state;
	}
}
