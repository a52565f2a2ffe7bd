package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSFileCmpResult;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_iter_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_newiterinfo_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_submitevent_s;
import com.melvaza.sci.sci_vpath_s;
import com.melvaza.sci.sci_vpath_status_list_s;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Operations shared by workareas, staging areas and editions. Area types: 1 workarea, 2 staging,
 * 3 edition.
 */
public class CSAreaHelper
{
	/** Object type per area type. */
	private static final int[] AREA_OBJECT_TYPES = { 0, 8448, 8789, 8208 };

	/**
	 * The modified files below a path of a workarea (recurse: also in sub-directories), with
	 * deleted files as holes.
	 */
	public static CSFileData[] getModifiedFiles(sci_hopi_s hopi, sci_session_s session, CSContext context, CSPath path, boolean recurse,
			int filter) throws CSException
	{
		return CSPNOHelper.getFiles(hopi, session, context, path.getPathStr(0), 0, 4 | (recurse ? 1 : 0));
	}

	/**
	 * The root directory of an area.
	 */
	public static CSFileData getRootDirInternal(sci_hopi_s hopi, sci_session_s session, CSContext context, String areaVPath, int areaType)
			throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		CSPNOHelper.locateObjectWithType(hopi, session, context, areaVPath, objectType(areaType), locator);
		return CSPNOHelper.getFileData(hopi, session, context, locator, areaVPath);
	}

	/**
	 * The submit records of an area, oldest first: a workarea's own submits, all submits of a
	 * staging area's branch, or the submits an edition holds.
	 */
	public static CSSubmitRecordData[] getSubmitLog(sci_hopi_s hopi, sci_session_s session, CSContext context, String areaVPath)
			throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		CSPNOHelper.locateObject(hopi, session, context, areaVPath, locator);
		if (locator.type != 8448 && locator.type != 8789 && locator.type != 8208)
		{
			ExceptionHandler.handleExceptionCSErr(CSErrorCodes.WRONG_VPATH_TYPE_ERR, areaVPath, context.getLocale());
		}
		List<CSSubmitRecordData> records = new ArrayList<CSSubmitRecordData>();
		sci_iter_s iter = new sci_iter_s();
		try
		{
			Sci.BeginSubmitEventIter(hopi, session, locator.server, locator.archive, locator.area, new sci_newiterinfo_s(), iter);
			while (true)
			{
				sci_submitevent_s event = new sci_submitevent_s();
				try
				{
					Sci._NextSubmitEvent(hopi, session, iter, event);
				}
				catch (HopiException e)
				{
					if (e.getId() != CSErrorCodes.ITERENDED_ERR)
						throw e;
					Sci.EndSubmitEventIter(hopi, session, iter);
					break;
				}
				records.add(CSPNOHelper.getSubmitRecord(hopi, session, context, event, locator.archive, areaVPath));
			}
		}
		catch (HopiException e)
		{
			CSPNOHelper.HandleScifaceError(hopi, session, context, e.getId(), locator.server, locator.archive, areaVPath);
		}
		return records.toArray(new CSSubmitRecordData[records.size()]);
	}

	/**
	 * Compares paths of an area (none: the whole area) with the same paths in another area (null:
	 * the default one of the server: the staging area, or for a staging area its last edition).
	 * Each difference is a result whose kind has the bits 1 contents differ, 2 file against
	 * directory, 0x40 only in this area, 0x80 only in the other; a path that cannot be compared
	 * gives a result with its error.
	 */
	public static CSFileCmpResult[] compare(sci_hopi_s hopi, sci_session_s session, CSContext context, String areaVPath, String[] srcPaths,
			String destAreaVPath, int cmpType, boolean deep, int areaType) throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		CSPNOHelper.locateObjectWithType(hopi, session, context, areaVPath, objectType(areaType), locator);
		Locale locale = context.getLocale();
		String[] paths = (srcPaths == null || srcPaths.length == 0) ? new String[] { "." } : srcPaths;
		List<CSFileCmpResult> results = new ArrayList<CSFileCmpResult>();
		for (int i = 0; i < paths.length; i++)
		{
			sci_vpath_s src = new sci_vpath_s();
			src.vpath = CSPNOHelper.convertAreaRelPathToFullPath(areaVPath, paths[i], context.getLocaleStr());
			sci_vpath_s dest = new sci_vpath_s();
			dest.vpath = destAreaVPath;
			sci_vpath_status_list_s diffs = new sci_vpath_status_list_s();
			try
			{
				Sci.CompareAreaPaths(hopi, session, src, dest, deep ? 1 : 0, diffs);
			}
			catch (HopiException e)
			{
				results.add(new CSFileCmpResult(paths[i], 0, ExceptionHandler.getPrimaryCode(e.getId(), locale), e.getId(),
						ExceptionHandler.getErrorMessage(locale, e.getId())));
				continue;
			}
			for (int d = 0; d < diffs.count; d++)
			{
				results.add(new CSFileCmpResult(diffs.array[d].vpath, diffs.array[d].status, 0, 0, ExceptionHandler.getErrorMessage(locale, 0)));
			}
		}
		return results.toArray(new CSFileCmpResult[results.size()]);
	}

	/**
	 * The number of differences between a whole area and another area (see compare); 0 if they
	 * hold the same files.
	 */
	public static int checkForDifferences(sci_hopi_s hopi, sci_session_s session, CSContext context, String areaVPath, String destAreaVPath,
			int cmpType, int areaType) throws CSException
	{
		int count = 0;
		for (CSFileCmpResult r : compare(hopi, session, context, areaVPath, null, destAreaVPath, cmpType, true, areaType))
		{
			if (r.getSecondaryStatusCode() != 0)
			{
				ExceptionHandler.handleExceptionSci(r.getSecondaryStatusCode(), destAreaVPath, context.getLocale());
			}
			count++;
		}
		return count;
	}

	private static int objectType(int areaType)
	{
		return areaType > 0 && areaType < AREA_OBJECT_TYPES.length ? AREA_OBJECT_TYPES[areaType] : 8448;
	}
}
