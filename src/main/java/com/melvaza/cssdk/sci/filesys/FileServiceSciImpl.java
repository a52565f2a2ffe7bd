package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameSizePair;
import com.melvaza.cssdk.common.CSNameStatus;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.filesys.CSBinaryExtendedAttribute;
import com.melvaza.cssdk.filesys.CSExtendedAttribute;
import com.melvaza.cssdk.filesys.CSFileCmpResult;
import com.melvaza.cssdk.filesys.CSPathCommentPair;
import com.melvaza.cssdk.filesys.CSPathStatus;
import com.melvaza.cssdk.filesys.CSSortKey;
import com.melvaza.cssdk.filesys.pvt.CSAssetData;
import com.melvaza.cssdk.filesys.pvt.CSAssociationData;
import com.melvaza.cssdk.filesys.pvt.CSBranchData;
import com.melvaza.cssdk.filesys.pvt.CSEditionData;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionData;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionDataStatus;
import com.melvaza.cssdk.filesys.pvt.CSFilesAndNumFilesPair;
import com.melvaza.cssdk.filesys.pvt.CSStagingData;
import com.melvaza.cssdk.filesys.pvt.CSStoreData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordEntryData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitResultData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordEntryData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateResultData;
import com.melvaza.cssdk.filesys.pvt.CSWorkareaData;
import java.util.Calendar;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.data.CSSessionCall;
import com.melvaza.cssdk.sci.data.SciHelper;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSInvalidVPathException;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.intScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_branch_s;
import com.melvaza.sci.sci_edition_s;
import com.melvaza.sci.sci_fse_s;
import com.melvaza.sci.sci_group_id_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_small_string_list_s;
import com.melvaza.sci.sci_stagingarea_s;
import com.melvaza.sci.sci_submitevent_s;
import com.melvaza.sci.sci_user_id_s;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.hopi.StringScalar;
import com.melvaza.hopi.longScalar;
import com.melvaza.sci.sci_bytes_s;
import com.melvaza.sci.sci_oafse_s;
import com.melvaza.sci.sci_query_error_s;
import com.melvaza.sci.sci_revision_list_s;
import com.melvaza.sci.sci_revision_s;
import com.melvaza.sci.sci_vpath_s;
import com.melvaza.sci.sci_xmlquery_s;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The file service: stores, branches, workareas, editions and staging areas, submit and update,
 * and the files in areas. Each call borrows a pooled session for the context, hands the work to
 * the sci helpers (CSBranch, CSWorkarea, CSAreaHelper, CSPNOHelper, FileServiceStoreSciImpl,
 * FileServiceWorkareaSciImpl, FileServiceNodeSciImpl) or the server, and releases the session.
 */
public class FileServiceSciImpl
{
	private final FileServiceStoreSciImpl store = new FileServiceStoreSciImpl();

	private final FileServiceWorkareaSciImpl workarea = new FileServiceWorkareaSciImpl();

	/** Locates a vpath of the given object type (see CSPNOHelper.locateObjectWithType). */
	private static sci_locator_s locate(sci_hopi_s h, sci_session_s s, CSContext context, String vpath, int type) throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		CSPNOHelper.locateObjectWithType(h, s, context, vpath, type, locator);
		return locator;
	}

	/** The id of a user by name; null stays null (the server then takes the session user). */
	private static sci_user_id_s userId(sci_hopi_s h, sci_session_s s, CSContext context, String user) throws CSException
	{
		return user == null ? null : CSSessionCache.getInstance().translateUserNameToId(h, s, context, user);
	}

	/** The id of a group by name; null gives the id of no group. */
	private static sci_group_id_s groupId(sci_hopi_s h, sci_session_s s, CSContext context, String group) throws CSException
	{
		return group == null ? CSPNOHelper.kInvalidGroupID : CSSessionCache.getInstance().translateGroupNameToId(h, s, context, group);
	}

	/**
	 * Activates a store by name (a leading "/" or "//server/" is allowed; masters only) and
	 * returns its data.
	 */
	public CSStoreData activateStore(CSContext context, String storeName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			String storeVPath = storeName != null && storeName.startsWith("/") ? new CSPath(storeName, context.getLocale()).getPathStr(1) : "/" + storeName;
			sci_locator_s locator = locate(h, s, context, storeVPath, 8224);
			Sci.ActivateArchive(h, s, locator.server, locator.archive);
			return CSStore.getStoreData(h, s, context, storeVPath);
		});
	}

	/** The number of differences between an edition and another area (null: the default one). */
	public int checkForDifferencesInEdition(CSContext context, String editionVPath, String otherAreaVPath, int flags) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSAreaHelper.checkForDifferences(h, s, context, editionVPath, otherAreaVPath, flags, 3));
	}

	/** The number of differences between a staging area and another area (null: its last edition). */
	public int checkForDifferencesInStaging(CSContext context, String stagingVPath, String otherAreaVPath, int flags) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSAreaHelper.checkForDifferences(h, s, context, stagingVPath, otherAreaVPath, flags, 2));
	}

	/** The number of differences between a workarea and another area (null: its staging area). */
	public int checkForDifferencesInWorkarea(CSContext context, String workareaVPath, String otherAreaVPath, int flags) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.checkForDifferencesInWorkarea(h, s, context, workareaVPath, otherAreaVPath, flags));
	}

	/** Compares paths of an edition (none: all of it) with another area. */
	public CSFileCmpResult[] compareEditionFiles(CSContext context, String editionVPath, String[] paths, String otherAreaVPath, int flags,
			boolean recurse) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSAreaHelper.compare(h, s, context, editionVPath, paths, otherAreaVPath, flags, recurse, 3));
	}

	/** Compares paths of a staging area (none: all of it) with another area. */
	public CSFileCmpResult[] compareStagingFiles(CSContext context, String stagingVPath, String[] paths, String otherAreaVPath, int flags,
			boolean recurse) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSAreaHelper.compare(h, s, context, stagingVPath, paths, otherAreaVPath, flags, recurse, 2));
	}

	/** Compares paths of a workarea (none: all of it) with another area. */
	public CSFileCmpResult[] compareWorkareaFiles(CSContext context, String workareaVPath, String[] paths, String otherAreaVPath, int flags,
			boolean recurse) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.compareWorkareaFiles(h, s, context, workareaVPath, paths, otherAreaVPath, flags, recurse));
	}

	// ----- files: helpers -----

	/** The file attributes a directory listing can be sorted by. */
	private static final List<String> SORT_KEYS = Arrays.asList("name", "size", "kind", "creationDate", "contentModificationDate",
			"attributeModificationDate", "owner", "creator", "lastModifier", "group", "areaRelativePath");

	private final FileServiceNodeSciImpl nodes = new FileServiceNodeSciImpl();

	/** A vpath as the server takes it. */
	private static sci_vpath_s vpathOf(String vpath)
	{
		sci_vpath_s v = new sci_vpath_s();
		v.vpath = vpath;
		return v;
	}

	/** Locates a file, directory, area (its root directory) or branch. */
	private static sci_locator_s locateEntry(sci_hopi_s h, sci_session_s s, CSContext context, String vpath) throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		CSPNOHelper.locateObject(h, s, context, vpath, locator);
		return locator;
	}

	/** The file data of a file, directory or area root. */
	private static CSFileData entryData(sci_hopi_s h, sci_session_s s, CSContext context, String vpath) throws CSException
	{
		return CSPNOHelper.getFileData(h, s, context, locateEntry(h, s, context, vpath), vpath);
	}

	/** The file data of each vpath, null where there is nothing. */
	private static CSFileData[] entriesData(sci_hopi_s h, sci_session_s s, CSContext context, String[] vpaths) throws CSException
	{
		CSFileData[] out = new CSFileData[vpaths.length];
		for (int i = 0; i < out.length; i++)
		{
			try
			{
				out[i] = entryData(h, s, context, vpaths[i]);
			}
			catch (CSObjectNotFoundException e)
			{
				out[i] = null;
			}
		}
		return out;
	}

	/** Revision data from the server's description of a file or revision. */
	private static CSFileRevisionData revisionData(sci_hopi_s h, sci_session_s s, CSContext context, sci_revision_s r) throws CSException
	{
		return new CSFileRevisionData(CSPNOHelper.getFileBasicDataInternalWithOAFSE(h, s, context, r.file, null, null), r.revision, r.comment,
				r.number, r.branch);
	}

	/** The predecessors or successors of a file or revision, each with its status (0 same contents). */
	private static CSFileRevisionDataStatus[] neighbours(sci_hopi_s h, sci_session_s s, CSContext context, String vpath, boolean successors)
			throws CSException, HopiException
	{
		sci_revision_list_s list = new sci_revision_list_s();
		Sci.GetRevisionNeighbours(h, s, vpathOf(vpath), successors ? 1 : 0, list);
		CSFileRevisionDataStatus[] out = new CSFileRevisionDataStatus[list.count];
		for (int i = 0; i < out.length; i++)
		{
			out[i] = new CSFileRevisionDataStatus(revisionData(h, s, context, list.array[i]), list.array[i].status);
		}
		return out;
	}

	/** With ownedByUser, keeps the files the session user locked. */
	private static CSFileData[] lockedBy(sci_hopi_s h, sci_session_s s, CSContext context, CSFileData[] files, boolean ownedByUser)
			throws CSException
	{
		if (!ownedByUser)
		{
			return files;
		}
		CSSessionCache cache = CSSessionCache.getInstance();
		String me = cache.translateUserIdToName(h, s, context, cache.getUserId(context));
		List<CSFileData> mine = new ArrayList<CSFileData>();
		for (CSFileData f : files)
		{
			if (me != null && me.equals(f.getLockOwner()))
			{
				mine.add(f);
			}
		}
		return mine.toArray(new CSFileData[mine.size()]);
	}

	/** Throws the error of the first path status, if it has one. */
	private static void failOn(CSPathStatus[] status, String vpath, CSContext context) throws CSException
	{
		if (status.length > 0 && status[0].getSecondaryStatusCode() != 0)
		{
			ExceptionHandler.handleExceptionSci(status[0].getSecondaryStatusCode(), vpath, context.getLocale());
		}
	}

	/** The vpath of the area of a vpath, and the path in that area. */
	private static String[] inArea(String vpath, CSContext context)
	{
		CSPath p = new CSPath(vpath, context.getLocale());
		String rel = p.getAreaRelPathStr();
		p.setAreaRelPath("");
		return new String[] { p.getPathStr(0), rel };
	}

	/**
	 * Runs a file query below a vpath, with the keys a file is built from selected
	 * ({@link CSBranch#selectFileKeys}), and returns one page. Flags: as Sci.QueryFiles (1 recurse,
	 * 4 modified files); with 16, a query of related assets (1 and 2 as Sci.QueryRelatedAssets).
	 */
	private static CSQueryResult fileQuery(sci_hopi_s h, sci_session_s s, CSContext context, String vpath, String query, int flags, int start,
			int count) throws CSException, HopiException
	{
		sci_locator_s l = locateEntry(h, s, context, vpath);
		sci_xmlquery_s xml = new sci_xmlquery_s();
		xml.str = CSBranch.selectFileKeys(query);
		longScalar qid = new longScalar();
		if ((flags & 16) != 0)
		{
			Sci.QueryRelatedAssets(h, s, l.server, l.archive, vpathOf(vpath), xml, flags & 3, qid, new sci_query_error_s());
		}
		else
		{
			Sci.QueryFiles(h, s, l.server, l.archive, vpathOf(vpath), xml, flags, qid, new sci_query_error_s());
		}
		return CSPNOHelper.getFilesWithQueryIdBatch(h, s, context, l.server, l.archive, qid.value, start, count);
	}

	/** One page of a file query issued before. */
	private static CSQueryResult queryPage(sci_hopi_s h, sci_session_s s, CSContext context, String vpath, long queryId, int start, int count)
			throws CSException
	{
		sci_locator_s l = locateEntry(h, s, context, vpath);
		return CSPNOHelper.getFilesWithQueryIdBatch(h, s, context, l.server, l.archive, queryId, start, count);
	}

	/** The value of an extended attribute, null if the entry has none of that name. */
	private static byte[] eaValue(sci_hopi_s h, sci_session_s s, sci_locator_s l, String name) throws HopiException
	{
		sci_bytes_s out = new sci_bytes_s();
		try
		{
			Sci.GetExtendedAttribute(h, s, l.server, l.archive, l.fse, name, 0, Integer.MAX_VALUE, out);
		}
		catch (HopiException e)
		{
			if (e.getId() == 2)
			{
				return null;
			}
			throw e;
		}
		return out.value;
	}

	/** The names asked for (a null one is refused with 5006) or, with none, all extended attribute names of the entry. */
	private static String[] eaNames(sci_hopi_s h, sci_session_s s, CSContext context, sci_locator_s l, String[] names)
			throws CSException, HopiException
	{
		if (names != null && names.length > 0)
		{
			if (Arrays.asList(names).contains(null))
			{
				ExceptionHandler.handleExceptionCSErr(CSErrorCodes.INVALID_INPUT_ERR, null, context.getLocale());
			}
			return names;
		}
		sci_small_string_list_s list = new sci_small_string_list_s();
		Sci.GetExtendedAttributeNames(h, s, l.server, l.archive, l.fse, list);
		String[] out = new String[list.count];
		for (int i = 0; i < out.length; i++)
		{
			out[i] = list.array[i].str;
		}
		return out;
	}

	/** Replaces whole extended attributes; a null value removes one. A missing name is refused with 5006. */
	private static void setEAs(sci_hopi_s h, sci_session_s s, CSContext context, String vpath, String[] names, byte[][] values)
			throws CSException, HopiException
	{
		for (String name : names)
		{
			if (name == null || name.length() == 0)
			{
				ExceptionHandler.handleExceptionCSErr(CSErrorCodes.INVALID_INPUT_ERR, vpath, context.getLocale());
			}
		}
		sci_locator_s l = locateEntry(h, s, context, vpath);
		for (int i = 0; i < names.length; i++)
		{
			if (values[i] != null)
			{
				Sci.SetExtendedAttribute(h, s, l.server, l.archive, l.fse, names[i], values[i], 0, values[i].length, 1);
			}
			else if (eaValue(h, s, l, names[i]) != null)
			{
				Sci.DeleteExtendedAttribute(h, s, l.server, l.archive, l.fse, names[i]);
			}
		}
	}

	/** A value of the file attribute a listing is sorted by. */
	private static Comparable<?> sortValue(CSFileData f, String attribute)
	{
		String rel = f.getAreaRelativePath() == null ? "" : f.getAreaRelativePath();
		switch (SORT_KEYS.indexOf(attribute))
		{
		case 0: return rel.substring(rel.lastIndexOf('/') + 1);
		case 1: return f.getSize();
		case 2: return f.getKind();
		case 3: return f.getCreationDate();
		case 4: return f.getContentModificationDate();
		case 5: return f.getAttributeModificationDate();
		case 6: return f.getOwner();
		case 7: return f.getCreator();
		case 8: return f.getLastModifier();
		case 9: return f.getGroup();
		default: return rel;
		}
	}

	/** Orders file data by sort keys, then by name. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Comparator<CSFileData> order(final CSSortKey[] keys)
	{
		return (a, b) -> {
			for (int i = 0; i <= (keys == null ? 0 : keys.length); i++)
			{
				CSSortKey k = keys == null || i == keys.length ? new CSSortKey("name", true) : keys[i];
				Comparable x = sortValue(a, k.getAttribute()), y = sortValue(b, k.getAttribute());
				int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
				if (c != 0)
				{
					return k.isAscending() ? c : -c;
				}
			}
			return 0;
		};
	}

	/** Copies a file or directory to a vpath or a path in its area; an existing directory there receives it. */
	public void copyFile(CSContext context, String path1, String path2, boolean overwrite) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path1);
			Sci.CopyFSE(h, s, l.server, l.archive, l.fse, path2, overwrite ? 1 : 0, new StringScalar());
			return null;
		});
	}

	/** Associates other assets with an asset (direction 1: they are its parents, 2: its children). */
	public CSAssociationData[] createAssociations(CSContext context, CSAssetData asset, CSAssetData[] others, int direction, String type, boolean versionSpecific) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> nodes.createAssociations(h, s, context, asset, others, direction, type, versionSpecific));
	}

	/** Creates a file (kind 1) or directory (kind 2) at a path below a workarea directory or root; its parent must exist. */
	public CSFileData createFile(CSContext context, String path, int kind, String name) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locate(h, s, context, path, 4098);
			sci_objid_s id = new sci_objid_s();
			Sci.CreateFSE(h, s, l.server, l.archive, l.fse, name, kind, id);
			sci_oafse_s oafse = new sci_oafse_s();
			Sci.GetOpenApiFSEInfo(h, s, l.archive, id, 5, oafse);
			return CSPNOHelper.getFileBasicDataInternalWithOAFSE(h, s, context, oafse, l.server, l.archive);
		});
	}

	/**
	 * Makes a sub-branch based on an edition of the branch (null: its last one) and returns its
	 * data; a null owner is the session user, a null group none.
	 */
	public CSBranchData createSubBranch(CSContext context, String branchVPath, String name, String owner, String group, String description,
			String edition, int lockModel) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, branchVPath, 8784);
			sci_objid_s id = new sci_objid_s();
			Sci.CreateBranch(h, s, locator.server, locator.archive, locator.branch, name, editionId(h, s, context, locator, edition),
					userId(h, s, context, owner), groupId(h, s, context, group), description, lockModel, id);
			return CSBranch.getBranchData(h, s, context, child(branchVPath, name));
		});
	}

	/** The id of an edition of the located branch by name; null gives the nil id (its last edition). */
	private static sci_objid_s editionId(sci_hopi_s h, sci_session_s s, CSContext context, sci_locator_s branch, String edition)
			throws CSException
	{
		sci_objid_s id = new sci_objid_s();
		if (edition != null)
		{
			try
			{
				Sci.FindEditionByName(h, s, branch.server, branch.archive, branch.branch, edition, id);
			}
			catch (HopiException e)
			{
				ExceptionHandler.handleExceptionSci(e.getId() == CSErrorCodes.NOTFOUND_ERR ? CSErrorCodes.NOBASEED_ERR : e.getId(), edition, context.getLocale());
			}
		}
		return id;
	}

	/** A vpath below another one. */
	private static String child(String vpath, String name)
	{
		return vpath.replaceAll("[/\\\\]+$", "") + "/" + name;
	}

	/**
	 * Makes a workarea holding the files of an edition of the branch (null: its last one) and
	 * returns its data; a null owner is the session user, a null group none.
	 */
	public CSWorkareaData createWorkarea(CSContext context, String branchVPath, String name, String owner, String group, String description,
			String edition) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, branchVPath, 8784);
			sci_objid_s id = new sci_objid_s();
			Sci.CreateWorkarea(h, s, locator.server, locator.archive, locator.branch, name, editionId(h, s, context, locator, edition),
					userId(h, s, context, owner), groupId(h, s, context, group), description, id);
			return workarea.getWorkareaData(h, s, context, child(branchVPath, "WORKAREA/" + name));
		});
	}

	/** Deactivates a store (masters only). */
	public void deactivate(CSContext context, String storeVPath) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			store.deactivate(h, s, context, storeVPath);
			return null;
		});
	}

	/** Removes the associations of an asset in a direction (of a category; null: any). */
	public void deleteAllAssociations(CSContext context, CSAssetData asset, String type, int direction, boolean versionSpecific) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			nodes.deleteAllAssociations(h, s, context, nodes.getAssociations(h, s, context, asset, type, direction, versionSpecific, false, 0), asset,
					direction);
			return null;
		});
	}

	/** Removes associations. */
	public void deleteAssociations(CSContext context, CSAssociationData[] associations) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			nodes.deleteAssociations(h, s, context, associations);
			return null;
		});
	}

	/** Deletes a branch with everything in it. */
	public void deleteBranch(CSContext context, String branchVPath) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, branchVPath, 8784);
			Sci.DestroyBranch(h, s, locator.server, locator.archive, locator.branch);
			return null;
		});
	}

	/** Deletes an edition (there are no anonymous editions to remove with it). */
	public void deleteEdition(CSContext context, String editionVPath, boolean removeAnonymousEditions) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, editionVPath, 8208);
			Sci.DestroyEdition(h, s, locator.server, locator.archive, locator.area);
			return null;
		});
	}

	/** Removes extended attributes of a workarea entry; status per name: 0, or the server error (2 if it had none of that name). */
	public CSNameStatus[] deleteExtendedAttributes(CSContext context, String path, String[] names) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			CSNameStatus[] out = new CSNameStatus[names == null ? 0 : names.length];
			for (int i = 0; i < out.length; i++)
			{
				int status = 0;
				try
				{
					Sci.DeleteExtendedAttribute(h, s, l.server, l.archive, l.fse, names[i]);
				}
				catch (HopiException e)
				{
					status = e.getId();
				}
				out[i] = new CSNameStatus(names[i], status);
			}
			return out;
		});
	}

	/** Deletes a workarea file or directory; one still in the staging area stays as a deleted entry until submitted. */
	public void deleteFile(CSContext context, String path) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			Sci.DeleteFSE(h, s, l.server, l.archive, l.fse);
			return null;
		});
	}

	/** Deletes paths of a workarea; one status per path. */
	public CSPathStatus[] deleteFiles(CSContext context, String rootDir, String[] names) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.deleteFiles(h, s, context, rootDir, names));
	}

	/** Deletes a workarea. */
	public void deleteWorkarea(CSContext context, String workareaVPath) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			workarea.deleteWorkarea(h, s, context, workareaVPath);
			return null;
		});
	}

	/** Makes a workarea entry private to its workarea, or not. */
	public void fileSetPrivate(CSContext context, String path, boolean isPrivate) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			Sci.SetFSEPrivate(h, s, l.server, l.archive, l.fse, isPrivate ? 1 : 0);
			return null;
		});
	}

	/** Freezes a store for some seconds (masters only). */
	public void freeze(CSContext context, String storeVPath, int seconds) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			store.freeze(h, s, context, storeVPath, seconds);
			return null;
		});
	}

	/** The vpaths of the branches a user may administer. */
	public String[] getAdministrableBranchesForUser(CSContext context, String userName) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_small_string_list_s list = new sci_small_string_list_s();
			Sci.GetAdministrableBranches(h, s, CSSessionCache.getInstance().translateUserNameToId(h, s, context, userName), list);
			String[] out = new String[list.count];
			for (int i = 0; i < out.length; i++)
			{
				out[i] = list.array[i].str;
			}
			return out;
		});
	}

	/** The associations of an asset in a direction; with recurse also those of the associated assets in turn (each asset once). */
	public CSAssociationData[] getAssociations(CSContext context, CSAssetData asset, String type, int direction, boolean recurse, boolean versionSpecific, int latestVersionOnly) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			List<CSAssociationData> out = new ArrayList<CSAssociationData>();
			List<CSAssetData> todo = new ArrayList<CSAssetData>();
			Set<String> seen = new HashSet<String>();
			todo.add(asset);
			for (int i = 0; i < todo.size(); i++)
			{
				if (seen.add(todo.get(i).getUai()))
				{
					for (CSAssociationData a : nodes.getAssociations(h, s, context, todo.get(i), type, direction, versionSpecific, false,
							latestVersionOnly))
					{
						out.add(a);
						if (recurse)
						{
							todo.add(a.getSecondaryAsset());
						}
					}
				}
			}
			return out.toArray(new CSAssociationData[out.size()]);
		});
	}

	/** Extended attributes of an entry as bytes (null value: it has none of that name); no names: all of them. */
	public CSBinaryExtendedAttribute[] getBinaryExtendedAttributes(CSContext context, String path, String[] names) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			String[] all = eaNames(h, s, context, l, names);
			CSBinaryExtendedAttribute[] out = new CSBinaryExtendedAttribute[all.length];
			for (int i = 0; i < out.length; i++)
			{
				out[i] = new CSBinaryExtendedAttribute(all[i], eaValue(h, s, l, all[i]));
			}
			return out;
		});
	}

	/** The data of a branch. */
	public CSBranchData getBranchData(CSContext context, String branchVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSBranch.getBranchData(h, s, context, branchVPath));
	}

	/** The locked files of a branch; with userOnly those the session user locked. */
	public CSFileData[] getBranchLockedFiles(CSContext context, String branchName, boolean userOnly) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> lockedBy(h, s, context, CSPNOHelper.getLockedFilesInternal(h, s, context, branchName, 8784, false, false), userOnly));
	}

	/** One page of the locked files of a branch that a query finds. */
	public CSQueryResult getBranchLockedFilesWithQueryBatch(CSContext context, String branchName, String querySpec, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> new CSBranch(branchName).getLockedFilesBatch(h, s, context, querySpec, start, count));
	}

	/** One page of a locked-file query of a branch issued before. */
	public CSQueryResult getBranchLockedFilesWithQueryIdBatch(CSContext context, String branchName, long queryId, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> new CSBranch(branchName).getLockedFilesBatch(h, s, context, queryId, start, count));
	}

	/** The top branches of a store. */
	public CSBranchData[] getBranches(CSContext context, String storeVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> store.getBranches(h, s, context, storeVPath));
	}

	/** The data of branches, null for a vpath that is no branch. */
	public CSBranchData[] getBranchesByVPaths(CSContext context, String[] vpaths) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSBranch.getBranchesByVPaths(h, s, context, vpaths));
	}

	/** The newest revision two files (or revisions) of one path and branch both are or build on; null if none. */
	public CSFileRevisionData getCommonPredecessor(CSContext context, String path1, String path2) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_revision_s r = new sci_revision_s();
			Sci.GetCommonPredecessor(h, s, vpathOf(path1), vpathOf(path2), r);
			return r.number == 0 ? null : revisionData(h, s, context, r);
		});
	}

	/**
	 * The content kind of a file, from its extended attributes and kind: form entry (a form type
	 * attribute), generated page (a primary form entry attribute), deleted file or directory, or
	 * general.
	 */
	public int getContentKind(CSContext context, String path) throws CSException
	{
		Integer kind = CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			sci_oafse_s oafse = new sci_oafse_s();
			Sci.GetOpenApiFSEInfo(h, s, l.archive, l.fse, 5, oafse);
			byte[] dcr = eaValue(h, s, l, CSFileQueryRecord.DCR), primary = eaValue(h, s, l, CSFileQueryRecord.PRIMARY_DCR);
			return dcr != null && dcr.length > 0 ? CSFileQueryRecord.kDCR : primary != null && primary.length > 0 ? CSFileQueryRecord.kDCRGenerated
					: oafse.kind == 7 ? CSFileQueryRecord.kSimpleHole : oafse.kind == 8 ? CSFileQueryRecord.kDirHole : CSFileQueryRecord.kGeneral;
		});
		return kind;
	}

	/** The file of the same path in the staging area of the branch. */
	public CSFileData getCorrespondingFile(CSContext context, String path) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			CSPath p = new CSPath(path, context.getLocale());
			p.setAreaType(2);
			return entryData(h, s, context, p.getPathStr(0));
		});
	}

	/** The files and directories in a directory or area root, in name order. */
	public CSFileData[] getDirectoryContents(CSContext context, String path) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSPNOHelper.getFiles(h, s, context, path, 4098, 0));
	}

	/**
	 * One page of a directory listing: the entries whose kind the filter takes (bit 1 &lt;&lt; (kind - 1),
	 * 0 or less for all) and whose name matches the regular expression (null or "": any), sorted by
	 * the keys and then by name, from the offset; with the number of all such entries.
	 */
	public CSFilesAndNumFilesPair getDirectoryContentsBatch(CSContext context, String path, int countLimit, CSSortKey[] sortKeys, int startingOffset, String filterSpec, int fileTypeFilter) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			for (int i = 0; sortKeys != null && i < sortKeys.length; i++)
			{
				if (sortKeys[i] == null || !SORT_KEYS.contains(sortKeys[i].getAttribute()))
				{
					ExceptionHandler.handleExceptionCSErr(CSErrorCodes.INVALID_INPUT_ERR, sortKeys[i] == null ? null : sortKeys[i].getAttribute(), context.getLocale());
				}
			}
			List<CSFileData> all = new ArrayList<CSFileData>();
			for (CSFileData f : CSPNOHelper.getFiles(h, s, context, path, 4098, 0))
			{
				String name = (String) sortValue(f, "name");
				if ((fileTypeFilter <= 0 || (fileTypeFilter & (1 << (f.getKind() - 1))) != 0)
						&& (filterSpec == null || filterSpec.length() == 0 || Pattern.matches(filterSpec, name)))
				{
					all.add(f);
				}
			}
			all.sort(order(sortKeys));
			int from = Math.min(Math.max(startingOffset, 0), all.size());
			List<CSFileData> page = all.subList(from, countLimit <= 0 ? all.size() : (int) Math.min(all.size(), (long) from + countLimit));
			return new CSFilesAndNumFilesPair(page.toArray(new CSFileData[page.size()]), all.size());
		});
	}

	/** One page of the entries below a directory, at any depth, that a file query finds. */
	public CSQueryResult getDirectoryContentsRecursivelyWithQueryBatch(CSContext context, String path, String querySpec, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> fileQuery(h, s, context, path, querySpec, 1, start, count));
	}

	/** One page of the entries of a directory that a file query finds. */
	public CSQueryResult getDirectoryContentsWithQueryBatch(CSContext context, String path, String querySpec, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> fileQuery(h, s, context, path, querySpec, 0, start, count));
	}

	/** One page of a directory query issued before. */
	public CSQueryResult getDirectoryContentsWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> queryPage(h, s, context, path, queryId, start, count));
	}

	/** The data of an edition. */
	public CSEditionData getEditionData(CSContext context, String editionVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> editionData(h, s, context, editionVPath));
	}

	private static CSEditionData editionData(sci_hopi_s h, sci_session_s s, CSContext context, String editionVPath) throws Exception
	{
		sci_locator_s locator = locate(h, s, context, editionVPath, 8208);
		sci_edition_s edition = new sci_edition_s();
		Sci.FindEditionByID(h, s, locator.server, locator.archive, locator.area, edition);
		return CSEdition.createEditionDataFromSciEdition(h, s, context, locator, new CSPath(editionVPath, context.getLocale()), edition);
	}

	/** The root directory of an edition. */
	public CSFileData getEditionRootDir(CSContext context, String editionVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSAreaHelper.getRootDirInternal(h, s, context, editionVPath, 3));
	}

	/**
	 * The editions of a branch, oldest first in ascending order, newest first otherwise; at most
	 * max of them (a negative max: all).
	 */
	public CSEditionData[] getEditions(CSContext context, String branchVPath, boolean ascendingOrder, boolean userOnly, int max)
			throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			// the server hands editions oldest first: newest first takes all of them, then the last max
			CSEditionData[] editions = new CSBranch(branchVPath).getEditions(ascendingOrder, userOnly, ascendingOrder ? max : -1, h, s, context);
			if (editions != null && !ascendingOrder)
			{
				List<CSEditionData> list = Arrays.asList(editions);
				java.util.Collections.reverse(list);
				editions = max < 0 ? editions : Arrays.copyOf(editions, Math.min(max, editions.length));
			}
			return editions;
		});
	}

	/** The data of editions, null for a vpath that is no edition. */
	public CSEditionData[] getEditionsByVPaths(CSContext context, String[] vpaths) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			CSEditionData[] out = new CSEditionData[vpaths.length];
			for (int i = 0; i < out.length; i++)
			{
				try
				{
					out[i] = editionData(h, s, context, vpaths[i]);
				}
				catch (CSObjectNotFoundException | CSInvalidVPathException e)
				{
					out[i] = null;
				}
			}
			return out;
		});
	}

	/** Up to len bytes of an extended attribute from offset (none past its end). */
	public byte[] getExtendedAttribute(CSContext context, String path, String name, long offset, int len) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			sci_bytes_s out = new sci_bytes_s();
			Sci.GetExtendedAttribute(h, s, l.server, l.archive, l.fse, name, offset, len, out);
			return out.value;
		});
	}

	/** The names and sizes of the extended attributes of an entry whose names match the regular expression (null or "": all). */
	public CSNameSizePair[] getExtendedAttributeNames(CSContext context, String path, String filterSpec) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			List<CSNameSizePair> out = new ArrayList<CSNameSizePair>();
			for (String name : eaNames(h, s, context, l, null))
			{
				if (filterSpec == null || filterSpec.length() == 0 || Pattern.matches(filterSpec, name))
				{
					out.add(new CSNameSizePair(name, eaValue(h, s, l, name).length));
				}
			}
			return out.toArray(new CSNameSizePair[out.size()]);
		});
	}

	/** The size in bytes of an extended attribute (not found if the entry has none of that name). */
	public long getExtendedAttributeSize(CSContext context, String path, String name) throws CSException
	{
		Long size = CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			sci_bytes_s out = new sci_bytes_s();
			Sci.GetExtendedAttribute(h, s, l.server, l.archive, l.fse, name, 0, Integer.MAX_VALUE, out);
			return (long) out.value.length;
		});
		return size;
	}

	/** Extended attributes of an entry as text (null value: it has none of that name); no names: all of them. */
	public CSExtendedAttribute[] getExtendedAttributes(CSContext context, String path, String[] names) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			String[] all = eaNames(h, s, context, l, names);
			CSExtendedAttribute[] out = new CSExtendedAttribute[all.length];
			for (int i = 0; i < out.length; i++)
			{
				byte[] v = eaValue(h, s, l, all[i]);
				out[i] = new CSExtendedAttribute(all[i], v == null ? null : new String(v, StandardCharsets.UTF_8));
			}
			return out;
		});
	}

	/** The data of a file, directory or area root, or of a revision (a staging file vpath ending in ";" and its number). */
	public CSFileData getFileBasicData(CSContext context, String path) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			if (path == null || !path.matches(".*;\\d+"))
			{
				return entryData(h, s, context, path);
			}
			sci_revision_s r = new sci_revision_s();
			Sci.GetRevision(h, s, vpathOf(path), null, r);
			return revisionData(h, s, context, r).getFileBasicData();
		});
	}

	/** The rows a file query gives for files named by vpath, in the order of the vpaths (a vpath the query does not match gives none). */
	public CSQueryResult getFileDataByVPaths(CSContext context, String[] paths, String querySpec) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			List<CSQueryRecord> rows = new ArrayList<CSQueryRecord>();
			for (String vpath : paths)
			{
				CSQueryResult r = fileQuery(h, s, context, vpath, querySpec, 0, 0, Integer.MAX_VALUE);
				rows.addAll(Arrays.asList(r.getRecords()));
				Sci.DiscardQuery(h, s, CSSessionCache.getInstance().getServerId(context), r.getQueryId());
			}
			return new CSQueryResult(rows.toArray(new CSQueryRecord[rows.size()]), -1, rows.size());
		});
	}

	/**
	 * A file with its revision: the one a staging or edition file, or an unchanged workarea file, is
	 * (number 0 for a changed or new workarea file); a revision vpath names that revision.
	 */
	public CSFileRevisionData getFileRevisionData(CSContext context, String path) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_revision_s r = new sci_revision_s();
			Sci.GetRevision(h, s, vpathOf(path), null, r);
			return revisionData(h, s, context, r);
		});
	}

	/** A revision of the path of a file, by revision string ("number" or "branch path/number"). */
	public CSFileRevisionData getFileRevisionDataByRevisionString(CSContext context, String path, String revisionInfo) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_revision_s r = new sci_revision_s();
			Sci.GetRevision(h, s, vpathOf(path), revisionInfo, r);
			return revisionData(h, s, context, r);
		});
	}

	/** The revisions submits left of the path of a file in its branch, newest first, at most maxResults of them (0 or less: all). */
	public CSFileRevisionData[] getFileRevisionHistory(CSContext context, String path, int maxResults) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_revision_list_s list = new sci_revision_list_s();
			Sci.GetRevisionHistory(h, s, vpathOf(path), maxResults, list);
			CSFileRevisionData[] out = new CSFileRevisionData[list.count];
			for (int i = 0; i < out.length; i++)
			{
				out[i] = revisionData(h, s, context, list.array[i]);
			}
			return out;
		});
	}

	/** The data of each vpath, null where there is nothing. */
	public CSFileData[] getFilesByVPaths(CSContext context, String[] paths) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> entriesData(h, s, context, paths));
	}

	/** The data of each path of an area, null where there is nothing. */
	public CSFileData[] getFilesInArea(CSContext context, String area, String[] names) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			String[] vpaths = new String[names.length];
			for (int i = 0; i < vpaths.length; i++)
			{
				vpaths[i] = CSPNOHelper.convertAreaRelPathToFullPath(area, names[i], context.getLocaleStr());
			}
			return entriesData(h, s, context, vpaths);
		});
	}

	/** The file of a branch locked at a path, in the workarea holding the lock. */
	public CSFileData getLockedFileInBranch(CSContext context, String branchName, String path) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> new CSBranch(branchName).getLockedFile(h, s, context, path));
	}

	/** The files locked in a workarea directory (recursive: also below it); with ownedByUser only those the session user locked. */
	public CSFileData[] getLockedFilesInDir(CSContext context, String path, boolean ownedByUser, boolean recursive) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> lockedBy(h, s, context, CSPNOHelper.getLockedFilesInternal(h, s, context, path, 4098, recursive, false), ownedByUser));
	}

	/** One page of the files locked in a directory (recurse: also below it) that a query finds. */
	public CSQueryResult getLockedFilesInDirWithQuery(CSContext context, String path, String querySpec, boolean recurse, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSPNOHelper.getLockedFilesBatchInternal(h, s, context, path, 4098, querySpec, recurse, start, count));
	}

	/** One page of the files locked in a directory or below it that a query finds. */
	public CSQueryResult getLockedFilesInDirWithQueryBatch(CSContext context, String path, String querySpec, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSPNOHelper.getLockedFilesBatchInternal(h, s, context, path, 4098, querySpec, start, count));
	}

	/** One page of a locked-file query issued before. */
	public CSQueryResult getLockedFilesInDirWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> queryPage(h, s, context, path, queryId, start, count));
	}

	/** The modified files in a workarea directory (recurse: also below it), deleted ones as holes. */
	public CSFileData[] getModifiedFilesInDir(CSContext context, String path, boolean recurse, int revisionModifiedFilter) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSAreaHelper.getModifiedFiles(h, s, context, new CSPath(path, context.getLocale()), recurse, revisionModifiedFilter));
	}

	/** One page of the modified files in or below a workarea directory that a query finds. */
	public CSQueryResult getModifiedFilesInDirWithQueryBatch(CSContext context, String path, String querySpec, int revisionModifiedFilter, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> fileQuery(h, s, context, path, querySpec, 5, start, count));
	}

	/** One page of a modified-file query issued before. */
	public CSQueryResult getModifiedFilesInDirWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> queryPage(h, s, context, path, queryId, start, count));
	}

	/** The Unix permissions of a file as text, e.g. "rw-r--r--". */
	public String getPermissions(CSContext context, String path) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			intScalar mode = new intScalar();
			Sci.GetUnixPermissionMode(h, s, vpathOf(path), mode);
			StringBuilder b = new StringBuilder();
			for (int bit = 8; bit >= 0; bit--)
			{
				b.append((mode.value & (1 << bit)) == 0 ? '-' : "rwx".charAt(2 - bit % 3));
			}
			return b.toString();
		});
	}

	/** The revision a file (or revision) builds on, with status 0 if it has the same contents. */
	public CSFileRevisionDataStatus[] getPredecessors(CSContext context, String path) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> neighbours(h, s, context, path, false));
	}

	/**
	 * One page of the files related to an entry (the children of its asset) that a query finds;
	 * recursive: also those of the entries below it; recurseDependencies: the children of related
	 * files in turn.
	 */
	public CSQueryResult getRelatedAssetsWithQueryBatch(CSContext context, String path, String querySpec, int start, int count, boolean recursive, boolean recurseDependencies) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> fileQuery(h, s, context, path, querySpec, 16 | (recursive ? 1 : 0) | (recurseDependencies ? 2 : 0), start, count));
	}

	/** One page of a related-asset query issued before. */
	public CSQueryResult getRelatedAssetsWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> queryPage(h, s, context, path, queryId, start, count));
	}

	/** The data of staging areas, null for a vpath that is no staging area. */
	public CSStagingData[] getStagingAreasByVPaths(CSContext context, String[] vpaths) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			CSStagingData[] out = new CSStagingData[vpaths.length];
			for (int i = 0; i < out.length; i++)
			{
				try
				{
					out[i] = stagingData(h, s, context, vpaths[i]);
				}
				catch (CSObjectNotFoundException | CSInvalidVPathException e)
				{
					out[i] = null;
				}
			}
			return out;
		});
	}

	private static CSStagingData stagingData(sci_hopi_s h, sci_session_s s, CSContext context, String stagingVPath) throws Exception
	{
		sci_locator_s locator = locate(h, s, context, stagingVPath, 8789);
		sci_stagingarea_s staging = new sci_stagingarea_s();
		Sci.FindStagingAreaByID(h, s, locator.server, locator.archive, locator.area, staging);
		CSSessionCache cache = CSSessionCache.getInstance();
		String group = cache.translateGroupIdToName(h, s, context, staging.group);
		return new CSStagingData(new CSPath(stagingVPath, context.getLocale()).getPathStr(0), SciHelper.getDateSinceUnixEpoch(staging.crdate),
				cache.translateUserIdToName(h, s, context, staging.creator), cache.translateUserIdToName(h, s, context, staging.owner),
				"<no group>".equalsIgnoreCase(group) ? null : group, staging.label, SciHelper.getDateSinceUnixEpoch(staging.moddate),
				staging.isreadable == 1);
	}

	/** The data of a staging area. */
	public CSStagingData getStagingData(CSContext context, String stagingVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> stagingData(h, s, context, stagingVPath));
	}

	/** The data of the staging area of a branch. */
	public CSStagingData getStagingDataForBranch(CSContext context, String branchVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			locate(h, s, context, branchVPath, 8784);
			CSPath path = new CSPath(branchVPath, context.getLocale());
			path.setAreaType(2);
			return stagingData(h, s, context, path.getPathStr(0));
		});
	}

	/** The root directory of a staging area. */
	public CSFileData getStagingRootDir(CSContext context, String stagingVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSAreaHelper.getRootDirInternal(h, s, context, stagingVPath, 2));
	}

	/** The data of a store. */
	public CSStoreData getStoreData(CSContext context, String storeVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> store.getStoreData(h, s, context, storeVPath));
	}

	/** The end of the freeze of a store, null if it is not frozen. */
	public Calendar getStoreFreezeExpirationTime(CSContext context, String storeVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> store.getStoreFreezeExpirationTime(h, s, context, storeVPath));
	}

	/** The state of a store: 0 running, 1 frozen. */
	public int getStoreState(CSContext context, String storeVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> store.getStoreState(h, s, context, storeVPath));
	}

	/** The data of every store, active or not. */
	public CSStoreData[] getStores(CSContext context) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_objid_s server = new sci_objid_s();
			Sci.FindServerByName(h, s, "IWSERVER", server);
			sci_small_string_list_s names = new sci_small_string_list_s();
			Sci.GetArchiveNames(h, s, server, names);
			CSStoreData[] out = new CSStoreData[names.count];
			for (int i = 0; i < out.length; i++)
			{
				out[i] = CSStore.getStoreData(h, s, context, "/" + names.array[i].str);
			}
			return out;
		});
	}

	/** The sub-branches of a branch. */
	public CSBranchData[] getSubBranches(CSContext context, String branchVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> new CSBranch(branchVPath).getSubBranches(h, s, context));
	}

	/**
	 * The submit records an edition holds, oldest first, without those the stop edition (if any)
	 * holds; with max above 0 only the last max of them.
	 */
	public CSSubmitRecordData[] getSubmitLogForEdition(CSContext context, String editionVPath, String stopEditionVPath, int max)
			throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			locate(h, s, context, editionVPath, 8208);
			List<CSSubmitRecordData> records = new ArrayList<CSSubmitRecordData>(Arrays.asList(CSAreaHelper.getSubmitLog(h, s, context, editionVPath)));
			if (stopEditionVPath != null)
			{
				locate(h, s, context, stopEditionVPath, 8208);
				List<String> stop = new ArrayList<String>();
				for (CSSubmitRecordData r : CSAreaHelper.getSubmitLog(h, s, context, stopEditionVPath))
				{
					stop.add(r.getId());
				}
				records.removeIf(r -> stop.contains(r.getId()));
			}
			if (max > 0 && records.size() > max)
			{
				records = records.subList(records.size() - max, records.size());
			}
			return records.toArray(new CSSubmitRecordData[records.size()]);
		});
	}

	/** The submit records of the branch of a staging area, oldest first. */
	public CSSubmitRecordData[] getSubmitLogForStaging(CSContext context, String stagingVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			locate(h, s, context, stagingVPath, 8789);
			return CSAreaHelper.getSubmitLog(h, s, context, stagingVPath);
		});
	}

	/** The submit records of a workarea, oldest first. */
	public CSSubmitRecordData[] getSubmitLogForWorkarea(CSContext context, String workareaVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.getSubmitLogForWorkarea(h, s, context, workareaVPath));
	}

	/** A submit record of a store by id (an empty record if there is none). */
	public CSSubmitRecordData getSubmitRecord(CSContext context, String storeVPath, String recordId) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> store.getSubmitRecord(h, s, context, storeVPath, recordId));
	}

	/** The files of a submit record, as vpaths in the given area. */
	public CSSubmitRecordEntryData[] getSubmitRecordEntriesForWorkarea(CSContext context, String areaVPath, String recordId) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.getSubmitRecordEntriesForWorkarea(h, s, context, areaVPath, recordId));
	}

	/**
	 * The latest submit record holding a file's path: of its workarea for a workarea file, else
	 * of its branch; null if there is none.
	 */
	public CSSubmitRecordData getSubmitRecordForFile(CSContext context, String vpath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = new sci_locator_s();
			CSPNOHelper.locateObject(h, s, context, vpath, locator);
			if (locator.type != 4097 && locator.type != 4098)
			{
				ExceptionHandler.handleExceptionCSErr(CSErrorCodes.WRONG_VPATH_TYPE_ERR, vpath, context.getLocale());
			}
			sci_submitevent_s event = new sci_submitevent_s();
			try
			{
				Sci.FindSubmitEventForFSE(h, s, locator.server, locator.archive, locator.fse, event);
			}
			catch (HopiException e)
			{
				if (e.getId() == CSErrorCodes.NOTFOUND_ERR)
				{
					return null;
				}
				throw e;
			}
			return CSPNOHelper.getSubmitRecord(h, s, context, event, locator.archive, vpath);
		});
	}

	/** The revisions, and changed workarea files, built on a file's revision; status 0 for those with the same contents. */
	public CSFileRevisionDataStatus[] getSuccessors(CSContext context, String path) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> neighbours(h, s, context, path, true));
	}

	/** The update records of a workarea, oldest first. */
	public CSUpdateRecordData[] getUpdateLog(CSContext context, String workareaVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.getUpdateLog(h, s, context, workareaVPath));
	}

	/** An update record of a store by id (an empty record if there is none). */
	public CSUpdateRecordData getUpdateRecord(CSContext context, String storeVPath, String recordId) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> store.getUpdateRecord(h, s, context, storeVPath, recordId));
	}

	/** The files of an update record, as vpaths in the given workarea. */
	public CSUpdateRecordEntryData[] getUpdateRecordEntriesForWorkarea(CSContext context, String areaVPath, String recordId) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.getUpdateRecordEntriesForWorkarea(h, s, context, areaVPath, recordId));
	}

	/** The data of a workarea. */
	public CSWorkareaData getWorkareaData(CSContext context, String workareaVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.getWorkareaData(h, s, context, workareaVPath));
	}

	/** The files a workarea holds locks on (recursive: also below its root); with ownedByUser only those the session user locked. */
	public CSFileData[] getWorkareaLockedFiles(CSContext context, String workareaName, boolean ownedByUser, boolean recursive) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> lockedBy(h, s, context, workarea.getWorkareaLockedFiles(h, s, context, workareaName, recursive, false), ownedByUser));
	}

	/** One page of the files a workarea holds locks on (recurse: also below its root) that a query finds. */
	public CSQueryResult getWorkareaLockedFilesWithQuery(CSContext context, String workareaName, String querySpec, boolean recurse, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.getWorkareaLockedFilesWithQuery(h, s, context, workareaName, querySpec, recurse, start, count));
	}

	/** One page of the files a workarea holds locks on that a query finds. */
	public CSQueryResult getWorkareaLockedFilesWithQueryBatch(CSContext context, String workareaName, String querySpec, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.getWorkareaLockedFilesWithQueryBatch(h, s, context, workareaName, querySpec, start, count));
	}

	/** One page of a locked-file query of a workarea issued before. */
	public CSQueryResult getWorkareaLockedFilesWithQueryIdBatch(CSContext context, String workareaName, long queryId, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.getWorkareaLockedFilesWithQueryIdBatch(h, s, context, workareaName, queryId, start, count));
	}

	/** The root directory of a workarea. */
	public CSFileData getWorkareaRootDir(CSContext context, String workareaVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.getWorkareaRootDir(h, s, context, workareaVPath));
	}

	/** The workareas of a branch. */
	public CSWorkareaData[] getWorkareas(CSContext context, String branchVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> new CSBranch(branchVPath).getWorkareas(h, s, context));
	}

	/** The data of workareas, null for a vpath that is no workarea. */
	public CSWorkareaData[] getWorkareasByVPaths(CSContext context, String[] vpaths) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSBranch.getWorkareasByVPaths(h, s, context, vpaths));
	}

	/**
	 * The workareas of a branch (recurse: and its sub-branches) a user (null: the session user)
	 * owns or shares through their group; a master asking with enforceMaster gets all of them.
	 */
	public CSWorkareaData[] getWorkareasForUser(CSContext context, String branchVPath, String userName, boolean recurse, boolean enforceMaster)
			throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSBranch.getWorkareasUserHelper(h, s, context, branchVPath, userName, recurse, false, enforceMaster));
	}

	/** The workareas of a branch (recurse: and its sub-branches) a user (null: the session user) owns. */
	public CSWorkareaData[] getWorkareasOwnedByUser(CSContext context, String branchVPath, String userName, boolean recurse) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> CSBranch.getWorkareasUserHelper(h, s, context, branchVPath, userName, recurse, true));
	}

	/** A batch of the workareas of a branch's store that a user (null: the session user) may use and that match a query. */
	public CSQueryResult getWorkareasWithQueryBatch(CSContext context, String branchVPath, String userName, String query, int start, int count)
			throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> new CSBranch(branchVPath).getWorkareasBatch(h, s, context,
				CSSessionCache.getInstance().getUserForSession(context.getSessionString()), userName, query, start, count));
	}

	/** A further batch of a workarea query. */
	public CSQueryResult getWorkareasWithQueryIdBatch(CSContext context, String branchVPath, long queryId, int start, int count) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> new CSBranch(branchVPath).getWorkareasBatch(h, s, context, queryId, start, count));
	}

	/** Locks a workarea file for its workarea (refused with CSFileAlreadyLockedException if locked). */
	public void lockFile(CSContext context, String path, String comment) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			String[] at = inArea(path, context);
			failOn(workarea.lockFiles(h, s, context, at[0], new CSPathCommentPair[] { new CSPathCommentPair(new CSAreaRelativePath(at[1]), comment) }),
					path, context);
			return null;
		});
	}

	/** Locks paths of a workarea; one status per path. */
	public CSPathStatus[] lockFiles(CSContext context, String basePath, CSPathCommentPair[] files) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.lockFiles(h, s, context, basePath, files));
	}

	/**
	 * The kind of node each vpath names: 8 store, 9 branch, 10 workarea, 11 edition, 12 staging
	 * area, 1 file, 2 directory, 3 deleted file; 0 if nothing is there.
	 */
	public int[] lookupByVPaths(CSContext context, String[] vpaths) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			int[] kinds = new int[vpaths == null ? 0 : vpaths.length];
			for (int i = 0; i < kinds.length; i++)
			{
				sci_locator_s locator = new sci_locator_s();
				try
				{
					Sci.ServerLocateObjectWithVersionPath(h, s, vpaths[i], null, null, locator, new intScalar(), new intScalar());
				}
				catch (HopiException e)
				{
					if (e.getId() != CSErrorCodes.NOENT_ERR && e.getId() != CSErrorCodes.INVAL_ERR)
					{
						throw e;
					}
					continue;
				}
				int at = Arrays.asList(8224, 8784, 8448, 8208, 8789).indexOf(locator.type);
				if (at >= 0)
				{
					kinds[i] = 8 + at;
				}
				else
				{
					sci_fse_s fse = new sci_fse_s();
					Sci.FindFSEByID(h, s, locator.server, locator.archive, locator.fse, fse);
					kinds[i] = fse.kind >= 7 ? 3 : fse.kind;
				}
			}
			return kinds;
		});
	}

	/** Moves a workarea file or directory to a vpath or a path in its area (an existing directory there receives it); returns the new vpath. */
	public String moveFile(CSContext context, String path1, String path2, boolean overwrite) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path1);
			StringScalar out = new StringScalar();
			Sci.MoveFSE(h, s, l.server, l.archive, l.fse, path2, overwrite ? 1 : 0, out);
			return out.value;
		});
	}

	/**
	 * Publishes an edition of a branch from its staging area and returns its data; publishing when
	 * nothing was submitted since the last edition is refused (CSTrivialPublishException).
	 */
	public CSEditionData publishEdition(CSContext context, String branchVPath, String name, String description, boolean makeReadOnly)
			throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, branchVPath, 8784);
			Sci.PublishEdition(h, s, locator.server, locator.archive, locator.branch, name, description, new sci_objid_s());
			return editionData(h, s, context, child(branchVPath, "EDITION/" + name));
		});
	}

	/** Up to len bytes of a file or revision from offset (fewer at the end, none past it). */
	public byte[] read(CSContext context, String path, long offset, int len) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_bytes_s out = new sci_bytes_s();
			Sci.ReadFile(h, s, vpathOf(path), offset, len, out);
			return out.value;
		});
	}

	/** Renames a branch. */
	public void renameBranch(CSContext context, String branchVPath, String newName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, branchVPath, 8784);
			Sci.RenameBranch(h, s, locator.server, locator.archive, locator.branch, newName);
			return null;
		});
	}

	/** Renames an edition. */
	public void renameEdition(CSContext context, String editionVPath, String newName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, editionVPath, 8208);
			Sci.RenameEdition(h, s, locator.server, locator.archive, locator.area, newName);
			return null;
		});
	}

	/** Renames a workarea file or directory to a new path in its area; returns the new vpath. */
	public String renameFile(CSContext context, String oldPath, String newPath, boolean overwrite) throws CSException
	{
		return moveFile(context, oldPath, newPath, overwrite);
	}

	/** Renames a workarea. */
	public void renameWorkarea(CSContext context, String workareaVPath, String newName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			workarea.renameWorkarea(h, s, context, workareaVPath, newName);
			return null;
		});
	}

	/** Gives a workarea file the contents of a revision of its path (branch vpath null: its own branch). */
	public void revert(CSContext context, String path, String revisionBranchVPath, long revNum) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			CSPath source = new CSPath(revisionBranchVPath != null ? revisionBranchVPath + "/STAGING" : path, context.getLocale());
			source.setAreaType(2);
			source.setAreaRelPath(new CSPath(path, context.getLocale()));
			Sci.RevertFSE(h, s, vpathOf(path), vpathOf(source.getPathStr(0) + ";" + revNum));
			return null;
		});
	}

	/** Gives a workarea file the contents and extended attributes of another file or revision. */
	public void revertToOldFile(CSContext context, String path, String oldFileVPath) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			Sci.RevertFSE(h, s, vpathOf(path), vpathOf(oldFileVPath));
			return null;
		});
	}

	/** Sets the description of a workarea, staging area or edition. */
	public void setAreaDescription(CSContext context, String areaVPath, String description) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locateArea(h, s, context, areaVPath);
			Sci.SetBranchOrAreaLabel(h, s, locator.server, locator.archive, locator.area, description);
			return null;
		});
	}

	/** Locates a workarea, staging area or edition (5036 for another object). */
	private static sci_locator_s locateArea(sci_hopi_s h, sci_session_s s, CSContext context, String areaVPath) throws CSException
	{
		sci_locator_s locator = new sci_locator_s();
		CSPNOHelper.locateObject(h, s, context, areaVPath, locator);
		if (locator.type != 8448 && locator.type != 8789 && locator.type != 8208)
		{
			ExceptionHandler.handleExceptionCSErr(CSErrorCodes.WRONG_VPATH_TYPE_ERR, areaVPath, context.getLocale());
		}
		return locator;
	}

	/** Sets the group of a workarea, staging area or edition (null: none). */
	public void setAreaGroup(CSContext context, String areaVPath, String groupName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locateArea(h, s, context, areaVPath);
			Sci.SetBranchOrAreaGroup(h, s, locator.server, locator.archive, locator.area, groupId(h, s, context, groupName));
			return null;
		});
	}

	/** Sets the owner of a workarea, staging area or edition. */
	public void setAreaOwner(CSContext context, String areaVPath, String ownerName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locateArea(h, s, context, areaVPath);
			Sci.SetBranchOrAreaOwner(h, s, locator.server, locator.archive, locator.area,
					CSSessionCache.getInstance().translateUserNameToId(h, s, context, ownerName));
			return null;
		});
	}

	/** Replaces extended attributes of a workarea entry (a null value removes one; a missing name is refused with 5006). */
	public void setBinaryExtendedAttributes(CSContext context, String path, CSBinaryExtendedAttribute[] attrs) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			String[] names = new String[attrs.length];
			byte[][] values = new byte[attrs.length][];
			for (int i = 0; i < attrs.length; i++)
			{
				names[i] = attrs[i] == null ? null : attrs[i].getName();
				values[i] = attrs[i] == null ? null : attrs[i].getValue();
			}
			setEAs(h, s, context, path, names, values);
			return null;
		});
	}

	/** Sets the description of a branch. */
	public void setBranchDescription(CSContext context, String branchVPath, String description) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, branchVPath, 8784);
			Sci.SetBranchOrAreaLabel(h, s, locator.server, locator.archive, locator.branch, description);
			return null;
		});
	}

	/** Sets the group of a branch (null: none). */
	public void setBranchGroup(CSContext context, String branchVPath, String groupName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, branchVPath, 8784);
			Sci.SetBranchOrAreaGroup(h, s, locator.server, locator.archive, locator.branch, groupId(h, s, context, groupName));
			return null;
		});
	}

	/** Sets the owner of a branch. */
	public void setBranchOwner(CSContext context, String branchVPath, String ownerName) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, branchVPath, 8784);
			Sci.SetBranchOrAreaOwner(h, s, locator.server, locator.archive, locator.branch,
					CSSessionCache.getInstance().translateUserNameToId(h, s, context, ownerName));
			return null;
		});
	}

	/** Writes len bytes of data into an extended attribute of a workarea entry at offset, making it if absent; truncate cuts it after them. */
	public void setExtendedAttribute(CSContext context, String path, String name, byte[] data, long offset, int length, boolean truncate) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			Sci.SetExtendedAttribute(h, s, l.server, l.archive, l.fse, name, data, offset, length, truncate ? 1 : 0);
			return null;
		});
	}

	/** Replaces text extended attributes of a workarea entry (a null value removes one; a missing name is refused with 5006). */
	public void setExtendedAttributes(CSContext context, String path, CSExtendedAttribute[] attrs) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			String[] names = new String[attrs.length];
			byte[][] values = new byte[attrs.length][];
			for (int i = 0; i < attrs.length; i++)
			{
				names[i] = attrs[i] == null ? null : attrs[i].getName();
				values[i] = attrs[i] == null || attrs[i].getValue() == null ? null : attrs[i].getValue().getBytes(StandardCharsets.UTF_8);
			}
			setEAs(h, s, context, path, names, values);
			return null;
		});
	}

	/** Gives a workarea entry a group (null: none). */
	public void setFileGroup(CSContext context, String path, String group) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			Sci.SetFSEGroup(h, s, l.server, l.archive, l.fse, groupId(h, s, context, group));
			return null;
		});
	}

	/** Gives a workarea entry an owner. */
	public void setFileOwner(CSContext context, String path, String owner) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			Sci.SetFSEOwner(h, s, l.server, l.archive, l.fse, userId(h, s, context, owner));
			return null;
		});
	}

	/**
	 * Submits paths of a workarea (none: all its modified files) to the staging area; the
	 * overwrite flag 0 keeps newer staging files.
	 */
	public CSSubmitResultData submitDirect(CSContext context, String workareaVPath, String comment, String infoComment,
			CSPathCommentPair[] pathComments, int overwriteFlag) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.submitDirect(h, s, context, workareaVPath, comment, infoComment, pathComments, overwriteFlag));
	}

	/** A free name for the next edition of a branch, made from the name of its last edition; null if it has none. */
	public String suggestNextEditionName(CSContext context, String branchVPath) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> {
			sci_locator_s locator = locate(h, s, context, branchVPath, 8784);
			sci_branch_s branch = new sci_branch_s();
			Sci.FindBranchByID(h, s, locator.server, locator.archive, locator.branch, branch);
			return SciHelper.SuggestNextEditionName(h, s, locator.server, branch, 255);
		});
	}

	/** Ends the freeze of a store (masters only). */
	public void thaw(CSContext context, String storeVPath) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			store.thaw(h, s, context, storeVPath);
			return null;
		});
	}

	/** Unlocks a file (refused with CSFileNotLockedException if not locked). */
	public void unlockFile(CSContext context, String path) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			String[] at = inArea(path, context);
			failOn(workarea.unlockFiles(h, s, context, at[0], new String[] { at[1] }), path, context);
			return null;
		});
	}

	/** Unlocks paths of a workarea; one status per path. */
	public CSPathStatus[] unlockFiles(CSContext context, String basePath, String[] files) throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.unlockFiles(h, s, context, basePath, files));
	}

	/**
	 * Updates paths of a workarea (none: all) from another area (null: its staging area); the
	 * merge flag 0 keeps locally modified files.
	 */
	public CSUpdateResultData update(CSContext context, String workareaVPath, String[] paths, String sourceAreaVPath, int overwriteFlag)
			throws CSException
	{
		return CSSessionCall.run(context, (h, s) -> workarea.update(h, s, context, workareaVPath, paths, sourceAreaVPath, overwriteFlag));
	}

	/** Writes len bytes of data into a workarea file at offset; truncate cuts the file after them. */
	public void write(CSContext context, String path, byte[] data, long offset, int len, boolean truncate) throws CSException
	{
		CSSessionCall.run(context, (h, s) -> {
			sci_locator_s l = locateEntry(h, s, context, path);
			Sci.WriteFSE(h, s, l.server, l.archive, l.fse, data, offset, len, truncate ? 1 : 0);
			return null;
		});
	}

}
