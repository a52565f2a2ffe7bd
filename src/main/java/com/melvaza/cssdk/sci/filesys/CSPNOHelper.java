package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordEntryData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordEntryData;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.data.SciHelper;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.intScalar;
import com.melvaza.hopi.longScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_fse_s;
import com.melvaza.sci.sci_group_id_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_iter_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_newiterinfo_s;
import com.melvaza.sci.sci_oafse_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_query_error_s;
import com.melvaza.sci.sci_query_result_s;
import com.melvaza.sci.sci_query_status_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_submitentry_s;
import com.melvaza.sci.sci_submitevent_s;
import com.melvaza.sci.sci_updateentry_s;
import com.melvaza.sci.sci_updateevent_s;
import com.melvaza.sci.sci_vpath_s;
import com.melvaza.sci.sci_xmlquery_s;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The path and object layer of the sci helpers: locating vpaths, file system entry lookups,
 * locks, locked and modified file queries, and submit and update records.
 */
public class CSPNOHelper
{
	private static Log log = LogFactory.getLog(CSPNOHelper.class);

	/** The id standing for "no group". */
	public static sci_group_id_s kInvalidGroupID = new sci_group_id_s();

	static
	{
		kInvalidGroupID.sol.gid = -1;
	}

	/** The sci error code of a file lookup that worked. */
	private static final int OK = 0;

	/** The query giving only the vpath of each file. */
	private static final String VPATH_QUERY = "<query>\n<selector>\n<attribute>\n<name>vpath</name>\n</attribute>\n</selector>\n</query>\n";

	/** One vpath of a batch lookup, with its file system entry or the sci error met. */
	public static class CSPathFSEPair
	{
		/** the vpath looked up */
		public String vpath;
		/** 0, or the sci error */
		public int sciError;
		/** the entry, when found */
		public sci_fse_s fse = new sci_fse_s();
	}

	/**
	 * Locates a vpath and checks its object type (8224 store, 8784 branch, 8448 workarea, 8789
	 * staging, 8208 edition, 4097 file, 4098 directory; for 4098 an area root also does).
	 * A wrong type is reported with 5036, a sci error with the vpath as detail.
	 */
	public static void locateObjectWithType(sci_hopi_s hopi, sci_session_s session, CSContext context, String vpath, int type,
			sci_locator_s locator) throws CSException
	{
		locateObject(hopi, session, context, vpath, locator);
		boolean areaAsDir = type == 4098 && (locator.type == 8448 || locator.type == 8789 || locator.type == 8208);
		if (locator.type != type && !areaAsDir)
		{
			ExceptionHandler.handleExceptionCSErr(CSErrorCodes.WRONG_VPATH_TYPE_ERR, vpath, context.getLocale());
		}
	}

	/**
	 * Locates a vpath; a null or empty vpath is reported with 5047, a sci error with the vpath as
	 * detail.
	 */
	public static void locateObject(sci_hopi_s hopi, sci_session_s session, CSContext context, String vpath, sci_locator_s locator)
			throws CSException
	{
		if (vpath == null || vpath.length() == 0)
		{
			ExceptionHandler.handleExceptionCSErr(CSErrorCodes.NULL_OR_EMPTY_VPATH_ERR, vpath, context.getLocale());
		}
		try
		{
			Sci.ServerLocateObjectWithVersionPath(hopi, session, vpath, null, null, locator, new intScalar(), new intScalar());
		}
		catch (HopiException e)
		{
			HandleScifaceError(hopi, session, context, e.getId(), locator.server, locator.archive, vpath);
		}
	}

	/**
	 * Throws the CSException for a sci error, with the vpath or message as detail.
	 */
	public static void HandleScifaceError(sci_hopi_s hopi, sci_session_s session, CSContext context, int sciError, sci_objid_s server,
			sci_objid_s archive, String vpathOrMessage) throws CSException
	{
		if (log.isDebugEnabled())
		{
			log.debug("sci error " + sciError + " : " + vpathOrMessage);
		}
		ExceptionHandler.handleExceptionSci(sciError, vpathOrMessage, context.getLocale());
	}

	/**
	 * Looks up the file system entries of full vpaths: one pair per vpath, in input order.
	 */
	public static CSPathFSEPair[] getBatchFseInfo(sci_hopi_s hopi, sci_session_s session, String[] vpaths)
	{
		CSPathFSEPair[] pairs = new CSPathFSEPair[vpaths == null ? 0 : vpaths.length];
		for (int i = 0; i < pairs.length; i++)
		{
			pairs[i] = new CSPathFSEPair();
			pairs[i].vpath = vpaths[i];
			try
			{
				sci_locator_s locator = new sci_locator_s();
				Sci.ServerLocateObjectWithVersionPath(hopi, session, vpaths[i], null, null, locator, new intScalar(), new intScalar());
				Sci.FindFSEByID(hopi, session, locator.server, locator.archive, locator.fse, pairs[i].fse);
			}
			catch (HopiException e)
			{
				pairs[i].sciError = e.getId();
			}
		}
		return pairs;
	}

	/**
	 * Joins an area vpath and an area-relative path; "", "." or null gives the area itself.
	 */
	public static String convertAreaRelPathToFullPath(String areaVPath, String areaRelPath, String locale)
	{
		CSPath path = new CSPath(areaVPath, null);
		path.setAreaRelPath(areaRelPath);
		return path.getPathStr(0);
	}

	/**
	 * Joins an area vpath with each area-relative path; null and empty paths become "" so the
	 * caller can report them.
	 */
	public static String[] convertAreaRelPathsToFullPathsSkipEmptyAndNullPath(String areaVPath, String[] areaRelPaths, String locale)
	{
		String[] full = new String[areaRelPaths.length];
		for (int i = 0; i < full.length; i++)
		{
			boolean empty = areaRelPaths[i] == null || areaRelPaths[i].trim().length() == 0;
			full[i] = empty ? "" : convertAreaRelPathToFullPath(areaVPath, areaRelPaths[i], locale);
		}
		return full;
	}

	/**
	 * Locks a workarea file; returns 0, or the sci error (17 if already locked).
	 */
	public static int lockFile(sci_hopi_s hopi, sci_session_s session, CSContext context, String comment, sci_fse_s fse) throws CSException
	{
		try
		{
			Sci.TagFSE(hopi, session, CSSessionCache.getInstance().getServerId(context), fse.archive, fse.objid, comment);
			return OK;
		}
		catch (HopiException e)
		{
			return e.getId();
		}
	}

	/**
	 * Unlocks a file; returns 0, or the sci error (920 if it was not locked).
	 */
	public static int unlockFile(sci_hopi_s hopi, sci_session_s session, CSContext context, sci_fse_s fse) throws CSException
	{
		try
		{
			Sci.UntagFSE(hopi, session, CSSessionCache.getInstance().getServerId(context), fse.archive, fse.objid);
			return OK;
		}
		catch (HopiException e)
		{
			return e.getId();
		}
	}

	/**
	 * The locked files below a branch (recurse: and its sub-branches), a workarea or a directory
	 * (recurse: and its sub-directories); allAreas also counts, in a workarea, the locks of other
	 * workareas.
	 */
	public static CSFileData[] getLockedFilesInternal(sci_hopi_s hopi, sci_session_s session, CSContext context, String vpath, int type,
			boolean recurse, boolean allAreas) throws CSException
	{
		return getFiles(hopi, session, context, vpath, type, 2 | (recurse ? 1 : 0) | (allAreas ? 8 : 0));
	}

	/**
	 * The files a query finds below a vpath (flags: 1 recurse, 2 locked, 4 modified, 8 locks of
	 * all workareas), each as file data.
	 */
	static CSFileData[] getFiles(sci_hopi_s hopi, sci_session_s session, CSContext context, String vpath, int type, int flags)
			throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		if (type == 0)
		{
			locateObject(hopi, session, context, vpath, locator);
		}
		else
		{
			locateObjectWithType(hopi, session, context, vpath, type, locator);
		}
		long qid = query(hopi, session, context, locator, vpath, VPATH_QUERY, flags);
		CSQueryRecord[] records;
		try
		{
			records = getFilesWithQueryIdBatch(hopi, session, context, locator.server, locator.archive, qid, 0, Integer.MAX_VALUE)
					.getRecords();
		}
		catch (CSException e)
		{
			try
			{
				Sci.DiscardQuery(hopi, session, locator.server, qid);
			}
			catch (HopiException ignored)
			{
			}
			throw e;
		}
		try
		{
			Sci.DiscardQuery(hopi, session, locator.server, qid);
		}
		catch (HopiException e)
		{
			HandleScifaceError(hopi, session, context, e.getId(), locator.server, locator.archive, vpath);
		}
		List<CSFileData> files = new ArrayList<CSFileData>();
		for (int i = 0; records != null && i < records.length; i++)
		{
			String fileVPath = SciHelper.getStringValue(records[i].getFields()[0].getFieldValue());
			sci_locator_s fileLocator = new sci_locator_s();
			locateObject(hopi, session, context, fileVPath, fileLocator);
			files.add(getFileData(hopi, session, context, fileLocator, fileVPath));
		}
		return files.toArray(new CSFileData[files.size()]);
	}

	/**
	 * The file data of a located file, directory or area root.
	 */
	static CSFileData getFileData(sci_hopi_s hopi, sci_session_s session, CSContext context, sci_locator_s locator, String vpath)
			throws CSException
	{
		sci_oafse_s oafse = new sci_oafse_s();
		try
		{
			Sci.GetOpenApiFSEInfo(hopi, session, locator.archive, locator.fse, 5, oafse);
		}
		catch (HopiException e)
		{
			HandleScifaceError(hopi, session, context, e.getId(), locator.server, locator.archive, vpath);
		}
		return getFileBasicDataInternalWithOAFSE(hopi, session, context, oafse, locator.server, locator.archive);
	}

	private static long query(sci_hopi_s hopi, sci_session_s session, CSContext context, sci_locator_s locator, String vpath, String query,
			int flags) throws CSException
	{
		sci_vpath_s scope = new sci_vpath_s();
		scope.vpath = vpath;
		sci_xmlquery_s xml = new sci_xmlquery_s();
		xml.str = query;
		longScalar qid = new longScalar();
		try
		{
			Sci.QueryFiles(hopi, session, locator.server, locator.archive, scope, xml, flags, qid, new sci_query_error_s());
		}
		catch (HopiException e)
		{
			HandleScifaceError(hopi, session, context, e.getId(), locator.server, locator.archive, vpath);
		}
		return qid.value;
	}

	/**
	 * One page of the locked files a query finds below a vpath (recursive).
	 */
	public static CSQueryResult getLockedFilesBatchInternal(sci_hopi_s hopi, sci_session_s session, CSContext context, String vpath, int type,
			String query, int offset, int limit) throws CSException
	{
		return getLockedFilesBatchInternal(hopi, session, context, vpath, type, query, true, offset, limit);
	}

	/**
	 * One page of the locked files a query finds below a vpath; recurse goes into sub-directories
	 * (for a branch, into sub-branches).
	 */
	public static CSQueryResult getLockedFilesBatchInternal(sci_hopi_s hopi, sci_session_s session, CSContext context, String vpath, int type,
			String query, boolean recurse, int offset, int limit) throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		locateObjectWithType(hopi, session, context, vpath, type, locator);
		long qid = query(hopi, session, context, locator, vpath, CSBranch.selectFileKeys(query), 2 | (recurse ? 1 : 0));
		return getFilesWithQueryIdBatch(hopi, session, context, locator.server, locator.archive, qid, offset, limit);
	}

	/**
	 * One page of the rows of a file query; the query stays for later pages.
	 */
	public static CSQueryResult getFilesWithQueryIdBatch(sci_hopi_s hopi, sci_session_s session, CSContext context, sci_objid_s server,
			sci_objid_s archive, long queryId, int offset, int limit) throws CSException
	{
		sci_query_status_s status = new sci_query_status_s();
		while (true)
		{
			try
			{
				Sci.GetQueryStatus(hopi, session, server, queryId, status);
			}
			catch (HopiException e)
			{
				HandleScifaceError(hopi, session, context, e.getId(), server, archive, "query " + queryId);
			}
			if (status.state == 2 || status.state == 3)
				break;
			try
			{
				Thread.sleep(30);
			}
			catch (InterruptedException e)
			{
				// stop waiting, keep the interrupt for the caller and report the query as canceled
				Thread.currentThread().interrupt();
				HandleScifaceError(hopi, session, context, CSErrorCodes.CANCELED_ERR, server, archive, "query " + queryId);
			}
		}
		sci_query_result_s result = new sci_query_result_s();
		try
		{
			Sci.GetQueryData(hopi, session, server, queryId, offset, limit, result);
		}
		catch (HopiException e)
		{
			if (e.getId() != 2444)
			{
				HandleScifaceError(hopi, session, context, e.getId(), server, archive, "query " + queryId);
			}
		}
		return new CSQueryResult(CSFile.extractFileData(result, status), queryId, status.resultcount);
	}

	/**
	 * Turns the server's description of a file system entry into file data.
	 */
	public static CSFileData getFileBasicDataInternalWithOAFSE(sci_hopi_s hopi, sci_session_s session, CSContext context, sci_oafse_s oafse,
			sci_objid_s server, sci_objid_s archive) throws CSException
	{
		CSSessionCache cache = CSSessionCache.getInstance();
		String group = cache.translateGroupIdToName(hopi, session, context, oafse.group);
		if (group != null && group.compareToIgnoreCase("<no group>") == 0)
		{
			group = null;
		}
		boolean locked = oafse.istagged == 1;
		String lockUser = locked ? cache.translateUserIdToName(hopi, session, context, oafse.taguser) : null;
		// sci kinds 7 and 8 (deleted file, deleted directory) are holes; their content kind says which
		int kind = oafse.kind >= 7 ? 3 : oafse.kind;
		int contentKind = oafse.kind >= 7 ? oafse.kind - 6 : 0;
		return new CSFileData(oafse.vpath, oafse.arpath, kind, oafse.size, contentKind, SciHelper.getDateSinceUnixEpoch(oafse.crdate),
				SciHelper.getDateSinceUnixEpoch(oafse.moddate), SciHelper.getDateSinceUnixEpoch(oafse.attrmoddate),
				cache.translateUserIdToName(hopi, session, context, oafse.creator),
				cache.translateUserIdToName(hopi, session, context, oafse.lastmodifier),
				cache.translateUserIdToName(hopi, session, context, oafse.owner), group, oafse.readable == 1, oafse.writable == 1,
				oafse.modified == 1, oafse.privatetowa == 1, locked, oafse.tagareavpath, lockUser, lockUser,
				locked ? SciHelper.getDateSinceUnixEpoch(oafse.tagdate) : null, oafse.tagcomment);
	}

	/**
	 * Turns a submit event into a submit record.
	 */
	public static CSSubmitRecordData getSubmitRecord(sci_hopi_s hopi, sci_session_s session, CSContext context, sci_submitevent_s event,
			sci_objid_s archive, String vpath) throws CSException
	{
		return new CSSubmitRecordData(SciHelper.sci_WriteObjidValue(event.objid, 26), SciHelper.getDateSinceUnixEpoch(event.date),
				event.entrycount, event.srcvpath, event.dstvpath,
				CSSessionCache.getInstance().translateUserIdToName(hopi, session, context, event.user), event.comment, event.infocomment,
				event.edvpath);
	}

	/**
	 * Turns an update event into an update record.
	 */
	public static CSUpdateRecordData getUpdateRecord(sci_hopi_s hopi, sci_session_s session, CSContext context, sci_updateevent_s event,
			sci_objid_s archive, String vpath) throws CSException
	{
		return new CSUpdateRecordData(SciHelper.sci_WriteObjidValue(event.objid, 26), SciHelper.getDateSinceUnixEpoch(event.date),
				event.entrycount, event.srcvpath, event.dstvpath,
				CSSessionCache.getInstance().translateUserIdToName(hopi, session, context, event.user));
	}

	/**
	 * The files of a submit event, as vpaths in the given area: the workarea submitted from or the
	 * staging area submitted to (a submit record names the latter).
	 */
	public static CSSubmitRecordEntryData[] getSubmitRecordEntries(sci_hopi_s hopi, sci_session_s session, CSContext context, String workareaVPath,
			sci_objid_s eventId) throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		locateObject(hopi, session, context, workareaVPath, locator);
		List<CSSubmitRecordEntryData> entries = new ArrayList<CSSubmitRecordEntryData>();
		sci_iter_s iter = new sci_iter_s();
		try
		{
			Sci.BeginSubmitEntryIter(hopi, session, locator.server, locator.archive, locator.objid, eventId, new sci_newiterinfo_s(), iter);
			while (true)
			{
				sci_submitentry_s entry = new sci_submitentry_s();
				try
				{
					Sci._NextSubmitEntry(hopi, session, iter, entry);
				}
				catch (HopiException e)
				{
					if (e.getId() != CSErrorCodes.ITERENDED_ERR)
					{
						try
						{
							Sci.EndSubmitEntryIter(hopi, session, iter);
						}
						catch (HopiException ignored)
						{
						}
						throw e;
					}
					Sci.EndSubmitEntryIter(hopi, session, iter);
					break;
				}
				entries.add(new CSSubmitRecordEntryData(entryVPath(workareaVPath, entry.path, entry.name), fileType(entry.kind),
						entry.submittype, entry.forced == 1, entry.comment));
			}
		}
		catch (HopiException e)
		{
			HandleScifaceError(hopi, session, context, e.getId(), locator.server, locator.archive, workareaVPath);
		}
		return entries.toArray(new CSSubmitRecordEntryData[entries.size()]);
	}

	/**
	 * The files of an update event of a workarea, as vpaths in that workarea.
	 */
	public static CSUpdateRecordEntryData[] getUpdateRecordEntries(sci_hopi_s hopi, sci_session_s session, CSContext context, String workareaVPath,
			sci_objid_s eventId) throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		locateObjectWithType(hopi, session, context, workareaVPath, 8448, locator);
		List<CSUpdateRecordEntryData> entries = new ArrayList<CSUpdateRecordEntryData>();
		sci_iter_s iter = new sci_iter_s();
		try
		{
			Sci.BeginUpdateEntryIter(hopi, session, locator.server, locator.archive, locator.objid, eventId, new sci_newiterinfo_s(), iter);
			while (true)
			{
				sci_updateentry_s entry = new sci_updateentry_s();
				try
				{
					Sci._NextUpdateEntry(hopi, session, iter, entry);
				}
				catch (HopiException e)
				{
					if (e.getId() != CSErrorCodes.ITERENDED_ERR)
					{
						try
						{
							Sci.EndUpdateEntryIter(hopi, session, iter);
						}
						catch (HopiException ignored)
						{
						}
						throw e;
					}
					Sci.EndUpdateEntryIter(hopi, session, iter);
					break;
				}
				entries.add(new CSUpdateRecordEntryData(entryVPath(workareaVPath, entry.path, entry.name), fileType(entry.kind),
						entry.updatetype, entry.forced == 1));
			}
		}
		catch (HopiException e)
		{
			HandleScifaceError(hopi, session, context, e.getId(), locator.server, locator.archive, workareaVPath);
		}
		return entries.toArray(new CSUpdateRecordEntryData[entries.size()]);
	}

	private static String entryVPath(String areaVPath, String dir, String name)
	{
		return convertAreaRelPathToFullPath(areaVPath, dir + name, null);
	}

	/** sci kind (1 file, 2 directory, 7 or 8 deleted) to node kind (1 file, 2 directory, 3 hole). */
	private static int fileType(int sciKind)
	{
		return sciKind >= 7 ? 3 : sciKind;
	}
}
