/*
 * Exposes the file-service operations of FileServiceAdapter by handing every call, argument for
 * argument, to one shared FileServiceSciImpl held in a static field. The static, synchronized
 * instance() lazily builds the lone adapter. Its private constructor creates and stores that
 * FileServiceSciImpl, so an adapter method can only run after the delegate exists. No method here
 * validates, converts, caches or catches anything: arguments travel in the same order, return
 * values come back as the very references the delegate produced, and each CSException propagates
 * untouched.
 */
package com.melvaza.cssdk.filesys.java;

import com.melvaza.cssdk.adapter.filesys.FileServiceAdapter;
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
import com.melvaza.cssdk.sci.filesys.FileServiceSciImpl;

import java.util.Calendar;

/**
 * FileServiceAdapterImpl is a singleton class that implements FileServiceAdapter through a single
 *  FileServiceSciImpl instance.
 */
public class FileServiceAdapterImpl implements FileServiceAdapter {
	
	/**
	 * Private so that instance() is the only way to build the adapter; outside code cannot
	 * construct a second one, which would reassign the shared static delegate.
	 */
	private FileServiceAdapterImpl() {
		// Writes the static sci_Impl field rather than an instance field, so every reference to
		// the adapter sees this one delegate. The constructor runs only inside instance(), which
		// is synchronized and checks for null first, and singleton is never reset, so this
		// assignment happens once per class load.
		sci_Impl = new FileServiceSciImpl();
	}
	
	/**
	 * Shared delegate for every method. The null initializer runs during class initialization,
	 * before instance() can call the constructor, so it never overwrites a delegate that was
	 * already set.
	 */
	private static FileServiceSciImpl sci_Impl = null;
	/**
	 * Holds the lazily created adapter; it stays null until the first instance() call and nothing
	 * here sets it back to null afterwards.
	 */
	private static FileServiceAdapterImpl singleton = null;
	/**
	 * Synchronized on the class, so two threads making the first call together cannot both see
	 * null and each build an adapter and a delegate. Example: thread A enters, finds null and
	 * builds the adapter; thread B then enters, finds the field set, and returns the same object.
	 * Later calls still take the lock but only read the field.
	 */
	public static synchronized FileServiceAdapterImpl instance() {
		if (singleton == null) {
			singleton = new FileServiceAdapterImpl();
		}
		return singleton;
	}

	/**
	 * Each operation from here on is a pure pass-through: the same arguments in the same positions
	 * go to sci_Impl, and its result or CSException reaches the caller with nothing in between.
	 * These methods are not synchronized, so concurrent callers reach the one shared sci_Impl at
	 * the same time with no locking at this layer.
	 */
	public CSStoreData activateStore(CSContext context, String storeName) throws CSException {
  		return sci_Impl.activateStore(context, storeName);
  	}
  	/**
  	 * The three checkForDifferences methods differ only in which delegate method they reach; the
  	 * int flag and the other area's vpath pass on unchanged, and the int result is returned as
  	 * given, so its meaning is set entirely by sci_Impl.
  	 */
  	public int checkForDifferencesInEdition(CSContext context, String editionName, String otherAreaVPath, int flag) throws CSException {
  		return sci_Impl.checkForDifferencesInEdition(context, editionName, otherAreaVPath, flag);
  	}
  	public int checkForDifferencesInStaging(CSContext context, String stagingName, String otherAreaVPath, int flag) throws CSException {
  		return sci_Impl.checkForDifferencesInStaging(context, stagingName, otherAreaVPath, flag);
  	}
  	public int checkForDifferencesInWorkarea(CSContext context, String workareaName, String otherAreaVPath, int flag) throws CSException {
  		return sci_Impl.checkForDifferencesInWorkarea(context, workareaName, otherAreaVPath, flag);
  	}
  	/**
  	 * flags (int) and recurse (boolean) are passed through by position; this layer attaches
  	 * no meaning to either. The fileNames array goes over as is, so an empty or null array is
  	 * handled by sci_Impl.
  	 */
  	public CSFileCmpResult[] compareEditionFiles(CSContext context, String editionName, String[] fileNames, String otherAreaVPath, int flags, boolean recurse) throws CSException {
  		return sci_Impl.compareEditionFiles(context, editionName, fileNames, otherAreaVPath, flags, recurse);
  	}
  	/**
  	 * Same argument order as compareEditionFiles, with the staging name in second position.
  	 */
  	public CSFileCmpResult[] compareStagingFiles(CSContext context, String stagingName, String[] fileNames, String otherAreaVPath, int flags, boolean recurse) throws CSException {
  		return sci_Impl.compareStagingFiles(context, stagingName, fileNames, otherAreaVPath, flags, recurse);
  	}
  	public CSFileCmpResult[] compareWorkareaFiles(CSContext context, String workareaName, String[] fileNames, String otherAreaVPath, int flags, boolean recurse) throws CSException {
  		return sci_Impl.compareWorkareaFiles(context, workareaName, fileNames, otherAreaVPath, flags, recurse);
  	}
  	/**
  	 * path1 and path2 are both Strings, so swapping them at a call site still compiles but changes
  	 * which path sci_Impl receives first; overwrite is forwarded as given.
  	 */
  	public void copyFile(CSContext context, String path1, String path2, boolean overwrite) throws CSException {
  		sci_Impl.copyFile(context, path1, path2, overwrite);
  	}
	/**
	 * direction comes before type here, whereas deleteAllAssociations and getAssociations below
	 * take type before direction; because one is an int and the other a String, a mix-up fails to
	 * compile rather than passing silently.
	 */
	public CSAssociationData[] createAssociations(CSContext context, CSAssetData asset, CSAssetData[] others, int direction, String type, boolean versionSpecific) throws CSException {
		return sci_Impl.createAssociations(context, asset, others, direction, type, versionSpecific);
	}
  	/**
  	 * kind is an int forwarded with no range check, so any value reaches sci_Impl; the created
  	 * file's data comes back as the delegate returns it.
  	 */
  	public CSFileData createFile(CSContext context, String path, int kind, String name) throws CSException {
  		return sci_Impl.createFile(context, path, kind, name);
  	}
  	/**
  	 * Six String arguments in a row are followed by the int lockModel; exchanging any two of the
  	 * Strings still compiles, so their order must match sci_Impl exactly.
  	 */
  	public CSBranchData createSubBranch(CSContext context, String branch, String name, String owner, String group, String description, String edition, int lockModel) throws CSException {
  		return sci_Impl.createSubBranch(context, branch, name, owner, group, description, edition, lockModel);
  	} 
  	/**
  	 * Takes the same owner, group, description, edition sequence as createSubBranch but without a
  	 * lockModel, and starts from branchVPath instead of branch.
  	 */
  	public CSWorkareaData createWorkarea(CSContext context, String branchVPath, String name, String owner, String group, String description, String edition) throws CSException {
  		return sci_Impl.createWorkarea(context, branchVPath, name, owner, group, description, edition);
  	} 
  	/**
  	 * Takes the same storeName argument shape as activateStore but returns nothing, so any failure
  	 * reaches the caller only through CSException.
  	 */
  	public void deactivate(CSContext context, String storeName) throws CSException {
  		sci_Impl.deactivate(context, storeName);
  	} 
	/**
	 * Removes by asset, type and direction rather than by a list; deleteAssociations below instead
	 * takes a CSAssociationData array, the same type that createAssociations and getAssociations
	 * return.
	 */
	public void deleteAllAssociations(CSContext context, CSAssetData asset, String type, int direction, boolean versionSpecific) throws CSException {
		sci_Impl.deleteAllAssociations(context, asset, type, direction, versionSpecific);
	}
	public void deleteAssociations(CSContext context, CSAssociationData[] associations) throws CSException {
		sci_Impl.deleteAssociations(context, associations);
	}
  	public void deleteBranch(CSContext context, String branchName) throws CSException {
  		sci_Impl.deleteBranch(context, branchName);
  	} 
  	/**
  	 * removeAnonymousEditions is forwarded as is; which editions are removed is decided entirely
  	 * by the delegate.
  	 */
  	public void deleteEdition(CSContext context, String editionName, boolean removeAnonymousEditions) throws CSException {
  		sci_Impl.deleteEdition(context, editionName, removeAnonymousEditions);
  	} 
  	/**
  	 * The CSNameStatus array is the delegate's own result, returned without inspection, so any
  	 * per-name outcome it holds is not checked here before the caller sees it.
  	 */
  	public CSNameStatus[] deleteExtendedAttributes(CSContext context, String path, String[] names) throws CSException {
  		return sci_Impl.deleteExtendedAttributes(context, path, names);
  	} 
  	public void deleteFile(CSContext context, String path) throws CSException {
  		sci_Impl.deleteFile(context, path);
  	} 
  	/**
  	 * Takes a root directory plus an array of names, unlike deleteFile, which takes one path;
  	 * lockFiles and unlockFiles follow the same base-path-plus-array shape, and the CSPathStatus
  	 * array is returned without inspection.
  	 */
  	public CSPathStatus[] deleteFiles(CSContext context, String rootDir, String[] names) throws CSException {
  		return sci_Impl.deleteFiles(context, rootDir, names);
  	} 
  	public void deleteWorkarea(CSContext context, String workareaName) throws CSException {
  		sci_Impl.deleteWorkarea(context, workareaName);
  	} 
  	public void fileSetPrivate(CSContext context, String path, boolean isPrivate) throws CSException {
  		sci_Impl.fileSetPrivate(context, path, isPrivate);
  	} 
  	/**
  	 * seconds is forwarded as a plain int with no unit conversion or range check here; thaw()
  	 * below takes only the store vpath.
  	 */
  	public void freeze(CSContext context, String storeVPath, int seconds) throws CSException {
  		sci_Impl.freeze(context, storeVPath, seconds);
  	} 
  	/**
  	 * The user string is passed as given, and the returned array of names is the delegate's own
  	 * reference.
  	 */
  	public String[] getAdministrableBranchesForUser(CSContext context, String user) throws CSException {
  		return sci_Impl.getAdministrableBranchesForUser(context, user); 
  	}
	/**
	 * Seven arguments, including two adjacent booleans and the int latestVersionOnly, are
	 * forwarded positionally; recurse comes before versionSpecific, and exchanging those two
	 * booleans would compile unnoticed.
	 */
	public CSAssociationData[] getAssociations(CSContext context, CSAssetData asset, String type, int direction, boolean recurse, boolean versionSpecific, int latestVersionOnly) throws CSException {
		return sci_Impl.getAssociations(context, asset, type, direction, recurse, versionSpecific, latestVersionOnly);
	}
	public CSBinaryExtendedAttribute[] getBinaryExtendedAttributes(CSContext context, String path, String[] names) throws CSException {
		return sci_Impl.getBinaryExtendedAttributes(context, path, names);
	}
	public CSBranchData getBranchData(CSContext context, String branchName) throws CSException {
		return sci_Impl.getBranchData(context, branchName);
	}
	/**
	 * userOnly is forwarded as given; the Batch variants below add paging through int start and
	 * int count.
	 */
	public CSFileData[] getBranchLockedFiles(CSContext context, String branchName, boolean userOnly) throws CSException {
		return sci_Impl.getBranchLockedFiles(context, branchName, userOnly);
	}
	/**
	 * The Batch query methods share one pattern: a String querySpec followed by int start and int
	 * count. The QueryId variant below replaces querySpec with a long queryId and keeps start and
	 * count in the same slots.
	 */
	public CSQueryResult getBranchLockedFilesWithQueryBatch(CSContext context, String branchName, String querySpec, int start, int count) throws CSException {
        return sci_Impl.getBranchLockedFilesWithQueryBatch(context, branchName, querySpec, start, count);
    }
	/**
	 * queryId is a long, so an int argument at a call site widens to long silently before reaching
	 * sci_Impl.
	 */
	public CSQueryResult getBranchLockedFilesWithQueryIdBatch(CSContext context, String branchName, long queryId, int start, int count) throws CSException {
        return sci_Impl.getBranchLockedFilesWithQueryIdBatch(context, branchName, queryId, start, count);
    }
	/**
	 * Lists by store vpath; getBranchesByVPaths below takes an array of vpaths instead, and both
	 * return the delegate's array unchanged.
	 */
	public CSBranchData[] getBranches(CSContext context, String storeVPath) throws CSException {
		return sci_Impl.getBranches(context, storeVPath);
	}
	public CSBranchData[] getBranchesByVPaths(CSContext context, String[] paths) throws CSException {
		return sci_Impl.getBranchesByVPaths(context, paths);
	}
	/**
	 * path1 and path2 are forwarded in the order given; the single CSFileRevisionData result is
	 * whatever sci_Impl returns.
	 */
	public CSFileRevisionData getCommonPredecessor(CSContext context, String path1, String path2) throws CSException {
		return sci_Impl.getCommonPredecessor(context, path1, path2);
	}
	/**
	 * The content kind comes back as a plain int from sci_Impl with no mapping at this layer.
	 */
	public int getContentKind(CSContext context, String path) throws CSException {
		return sci_Impl.getContentKind(context, path);
	}
	public CSFileData getCorrespondingFile(CSContext context, String path) throws CSException {
		return sci_Impl.getCorrespondingFile(context, path);
	}
	public CSFileData[] getDirectoryContents(CSContext context, String path) throws CSException {
		return sci_Impl.getDirectoryContents(context, path);
	}
	/**
	 * countLimit, startingOffset and fileTypeFilter are all ints passed by position, so their order
	 * here must match the callee exactly. The sortKeys array and filterSpec are handed over
	 * without checks for null or empty.
	 */
	public CSFilesAndNumFilesPair getDirectoryContentsBatch(CSContext context, String path, int countLimit, CSSortKey[] sortKeys, int startingOffset, String filterSpec, int fileTypeFilter) throws CSException {
		return sci_Impl.getDirectoryContentsBatch(context, path, countLimit, sortKeys, startingOffset, filterSpec, fileTypeFilter);
	}	
	/**
	 * Recursive variant with the same querySpec, start and count positions as
	 * getDirectoryContentsWithQueryBatch below; recursion is chosen by which method is called, not
	 * by a flag.
	 */
	public CSQueryResult getDirectoryContentsRecursivelyWithQueryBatch(CSContext context, String path, String querySpec, int start, int count) throws CSException {
		return sci_Impl.getDirectoryContentsRecursivelyWithQueryBatch(context, path, querySpec, start, count);
	}
    public CSQueryResult getDirectoryContentsWithQueryBatch(CSContext context, String path, String querySpec, int start, int count) throws CSException {
        return sci_Impl.getDirectoryContentsWithQueryBatch(context, path, querySpec, start, count);
    }
	public CSQueryResult getDirectoryContentsWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException {
        return sci_Impl.getDirectoryContentsWithQueryIdBatch (context, path, queryId, start, count);
    }
	public CSEditionData getEditionData(CSContext context, String edition) throws CSException {
		return sci_Impl.getEditionData(context, edition);
	}
	public CSFileData getEditionRootDir(CSContext context, String edition) throws CSException {
		return sci_Impl.getEditionRootDir(context, edition);
	}
	/**
	 * Three options are forwarded: two booleans then the int max. For example, ascendingOrder
	 * true, userOnly false and max 10 reach sci_Impl as true, false, 10; nothing here handles a
	 * max of zero or below specially.
	 */
	public CSEditionData[] getEditions(CSContext context, String branchVPath, boolean ascendingOrder, boolean userOnly, int max) throws CSException {
		return sci_Impl.getEditions(context, branchVPath, ascendingOrder, userOnly, max);
	}
	public CSEditionData[] getEditionsByVPaths(CSContext context, String[] paths) throws CSException {
		return sci_Impl.getEditionsByVPaths(context, paths);
	}
	/**
	 * offset is a long and len an int, forwarded as a pair; offset 1024 and len 256, for instance,
	 * arrive unchanged, and the returned byte array is the delegate's, not length-checked here.
	 */
	public byte[] getExtendedAttribute(CSContext context, String path, String name, long offset, int len) throws CSException {
		return sci_Impl.getExtendedAttribute(context, path, name, offset, len);
	}
	public CSNameSizePair[] getExtendedAttributeNames(CSContext context, String path, String filterSpec) throws CSException {
		return sci_Impl.getExtendedAttributeNames(context, path, filterSpec);
	}
	/**
	 * Returns the delegate's long size unchanged; this layer does not relate it to the offset and
	 * len given to getExtendedAttribute.
	 */
	public long getExtendedAttributeSize(CSContext context, String path, String name) throws CSException {
		return sci_Impl.getExtendedAttributeSize(context, path, name);
	}
	public CSExtendedAttribute[] getExtendedAttributes(CSContext context, String path, String[] names) throws CSException {
		return sci_Impl.getExtendedAttributes(context, path, names);
	}
	public CSFileData getFileBasicData(CSContext context, String path) throws CSException {
		return sci_Impl.getFileBasicData(context, path);
	}
	/**
	 * Unlike getFilesByVPaths, this variant also takes a querySpec and returns a CSQueryResult
	 * instead of an array.
	 */
	public CSQueryResult getFileDataByVPaths(CSContext context, String[] paths, String querySpec) throws CSException {
		return sci_Impl.getFileDataByVPaths(context, paths, querySpec);
	}
	public CSFileRevisionData getFileRevisionData(CSContext context, String path) throws CSException {
		return sci_Impl.getFileRevisionData(context, path);
	}
	public CSFileRevisionData getFileRevisionDataByRevisionString(CSContext context, String path, String revisionInfo) throws CSException {
		return sci_Impl.getFileRevisionDataByRevisionString(context, path, revisionInfo);
	}
	/**
	 * maxResults is forwarded without clamping, so 0 or a negative number reaches sci_Impl as
	 * given.
	 */
	public CSFileRevisionData[] getFileRevisionHistory(CSContext context, String path, int maxResults) throws CSException {
		return sci_Impl.getFileRevisionHistory(context, path, maxResults);
	}
	public CSFileData[] getFilesByVPaths(CSContext context, String[] paths) throws CSException {
		return sci_Impl.getFilesByVPaths(context, paths);
	}
	/**
	 * area and the names array are passed as is; an empty or null names array gets no special
	 * handling here.
	 */
	public CSFileData[] getFilesInArea(CSContext context, String area, String[] names) throws CSException {
		return sci_Impl.getFilesInArea(context, area, names);
	}
	public CSFileData getLockedFileInBranch(CSContext context, String branchName, String path) throws CSException {
		return sci_Impl.getLockedFileInBranch(context, branchName, path);
	}
	public CSFileData[] getLockedFilesInDir(CSContext context, String path, boolean ownedByUser, boolean recursive) throws CSException {
		return sci_Impl.getLockedFilesInDir(context, path, ownedByUser, recursive);
	}
	/**
	 * This non-batch query variant takes a recurse flag between querySpec and the start and count
	 * ints, whereas getLockedFilesInDirWithQueryBatch below has no recurse argument.
	 */
	public CSQueryResult getLockedFilesInDirWithQuery(CSContext context, String path, String querySpec, boolean recurse, int start, int count) throws CSException {
		return sci_Impl.getLockedFilesInDirWithQuery(context, path, querySpec, recurse, start, count);
	}
	public CSQueryResult getLockedFilesInDirWithQueryBatch(CSContext context, String path, String querySpec, int start, int count) throws CSException {
	    return sci_Impl.getLockedFilesInDirWithQueryBatch(context, path, querySpec, start, count);
	}
    public CSQueryResult getLockedFilesInDirWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException {
        return sci_Impl.getLockedFilesInDirWithQueryIdBatch(context, path, queryId, start, count);
    }
	/**
	 * recurse and the int revisionModifiedFilter pass through; any meaning of the filter value is
	 * applied below this layer.
	 */
	public CSFileData[] getModifiedFilesInDir(CSContext context, String path, boolean recurse, int revisionModifiedFilter) throws CSException {
		return sci_Impl.getModifiedFilesInDir(context, path, recurse, revisionModifiedFilter); 			
	}
	/**
	 * revisionModifiedFilter sits between querySpec and start, giving three consecutive ints
	 * (filter, start, count); swapping any of them compiles, so this order must match sci_Impl.
	 */
	public CSQueryResult getModifiedFilesInDirWithQueryBatch(CSContext context, String path, String querySpec, int revisionModifiedFilter, int start, int count) throws CSException {
		return sci_Impl.getModifiedFilesInDirWithQueryBatch(context, path, querySpec, revisionModifiedFilter, start, count); 
	}
	public CSQueryResult getModifiedFilesInDirWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException {
		return sci_Impl.getModifiedFilesInDirWithQueryIdBatch (context, path, queryId, start, count);
	}
	public String getPermissions(CSContext context, String path) throws CSException {
		return sci_Impl.getPermissions(context, path);
	}
	public CSFileRevisionDataStatus[] getPredecessors(CSContext context, String path) throws CSException {
		return sci_Impl.getPredecessors(context, path);
	}
	/**
	 * start and count come before the two booleans here, the reverse of
	 * getLockedFilesInDirWithQuery, where the recurse flag precedes them.
	 */
	public CSQueryResult getRelatedAssetsWithQueryBatch(CSContext context, String path, String querySpec, int start, int count, boolean recursive, boolean recurseDependencies) throws CSException {
		return sci_Impl.getRelatedAssetsWithQueryBatch(context, path, querySpec, start, count, recursive, recurseDependencies);
	}
	public CSQueryResult getRelatedAssetsWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException {
		return sci_Impl.getRelatedAssetsWithQueryIdBatch(context, path, queryId, start, count);
	}
	public CSStagingData[] getStagingAreasByVPaths(CSContext context, String[] paths) throws CSException {
		return sci_Impl.getStagingAreasByVPaths(context, paths);
	}
	public CSStagingData getStagingData(CSContext context, String name) throws CSException {
		return sci_Impl.getStagingData(context, name);
	}
	public CSStagingData getStagingDataForBranch(CSContext context, String branchName) throws CSException {
		return sci_Impl.getStagingDataForBranch(context, branchName);
	}
	public CSFileData getStagingRootDir(CSContext context, String staging) throws CSException {
		return sci_Impl.getStagingRootDir(context, staging);
	}
	public CSStoreData getStoreData(CSContext context, String storeVPath) throws CSException {
		return sci_Impl.getStoreData(context, storeVPath);
	}
	/**
	 * Returns the delegate's Calendar object directly, so the caller receives the same reference
	 * sci_Impl produced.
	 */
	public Calendar getStoreFreezeExpirationTime(CSContext context, String storeVPath) throws CSException {
		return sci_Impl.getStoreFreezeExpirationTime(context, storeVPath);
	}
	/**
	 * The store state is a raw int from sci_Impl; no translation happens here.
	 */
	public int getStoreState(CSContext context, String storeVPath) throws CSException {
		return sci_Impl.getStoreState(context, storeVPath);
	}
	public CSStoreData[] getStores(CSContext context) throws CSException {
		return sci_Impl.getStores(context);
	}
	public CSBranchData[] getSubBranches(CSContext context, String branchName) throws CSException {
		return sci_Impl.getSubBranches(context, branchName);
	}
	/**
	 * stopEditionVPath and max are forwarded as given; the staging and workarea variants that
	 * follow take neither.
	 */
	public CSSubmitRecordData[] getSubmitLogForEdition(CSContext context, String edition, String stopEditionVPath, int max) throws CSException {
		return sci_Impl.getSubmitLogForEdition(context, edition, stopEditionVPath, max);
	}
	public CSSubmitRecordData[] getSubmitLogForStaging(CSContext context, String staging) throws CSException {
		return sci_Impl.getSubmitLogForStaging(context, staging);
	}
	public CSSubmitRecordData[] getSubmitLogForWorkarea(CSContext context, String workarea) throws CSException {
		return sci_Impl.getSubmitLogForWorkarea(context, workarea);
	}
	/**
	 * storeVPath and recordId are passed in that order; getUpdateRecord below uses the same
	 * two-argument shape for update records.
	 */
	public CSSubmitRecordData getSubmitRecord(CSContext context, String storeVPath, String recordId) throws CSException {
		return sci_Impl.getSubmitRecord(context, storeVPath, recordId);
	}
	/**
	 * The parameter list wraps onto a second line, but name and submitRecordId are forwarded
	 * positionally like the rest.
	 */
	public CSSubmitRecordEntryData[] getSubmitRecordEntriesForWorkarea(CSContext context,
			String name, String submitRecordId) throws CSException {
		return sci_Impl.getSubmitRecordEntriesForWorkarea(context, name, submitRecordId);
	}
	public CSSubmitRecordData getSubmitRecordForFile(CSContext context, String filespec) throws CSException {
		return sci_Impl.getSubmitRecordForFile(context, filespec);
	}
	public CSFileRevisionDataStatus[] getSuccessors(CSContext context, String path) throws CSException {
		return sci_Impl.getSuccessors(context, path);
	}
	public CSUpdateRecordData[] getUpdateLog(CSContext context, String workareaVPath) throws CSException {
		return sci_Impl.getUpdateLog(context, workareaVPath);
	}
	public CSUpdateRecordData getUpdateRecord(CSContext context, String storeVPath, String recordId) throws CSException {
		return sci_Impl.getUpdateRecord(context, storeVPath, recordId);
	}
	public CSUpdateRecordEntryData[] getUpdateRecordEntriesForWorkarea(CSContext context,
			String name, String updateRecordId) throws CSException {
		return sci_Impl.getUpdateRecordEntriesForWorkarea(context, name, updateRecordId);
	}
	public CSWorkareaData getWorkareaData(CSContext context, String name) throws CSException {
		return sci_Impl.getWorkareaData(context, name);
	}
	/**
	 * ownedByUser comes before recursive; both are booleans, so their order must match sci_Impl.
	 */
	public CSFileData[] getWorkareaLockedFiles(CSContext context, String workareaName, boolean ownedByUser, boolean recursive) throws CSException {
		return sci_Impl.getWorkareaLockedFiles(context, workareaName, ownedByUser, recursive);
	}
	/**
	 * Adds a recurse flag between querySpec and start; the Batch and QueryId variants below omit
	 * it.
	 */
	public CSQueryResult getWorkareaLockedFilesWithQuery(CSContext context, String workareaName, String querySpec, boolean recurse, int start, int count) throws CSException {
		return sci_Impl.getWorkareaLockedFilesWithQuery(context, workareaName, querySpec, recurse, start, count);
	}
	public CSQueryResult getWorkareaLockedFilesWithQueryBatch(CSContext context, String workareaName, String querySpec, int start, int count) throws CSException {
        return sci_Impl.getWorkareaLockedFilesWithQueryBatch (context, workareaName, querySpec, start, count);
    }
    public CSQueryResult getWorkareaLockedFilesWithQueryIdBatch(CSContext context, String workareaName, long queryId, int start, int count) throws CSException {
        return sci_Impl.getWorkareaLockedFilesWithQueryIdBatch (context, workareaName, queryId, start, count);
    }
	public CSFileData getWorkareaRootDir(CSContext context, String workarea) throws CSException {
		return sci_Impl.getWorkareaRootDir(context, workarea);
	}
	public CSWorkareaData[] getWorkareas(CSContext context, String branchName) throws CSException {
		return sci_Impl.getWorkareas(context, branchName);
	}
	public CSWorkareaData[] getWorkareasByVPaths(CSContext context, String[] paths) throws CSException {
		return sci_Impl.getWorkareasByVPaths(context, paths);
	}
	/**
	 * recurse is forwarded as given. The getWorkareasOwnedByUser method below takes the same
	 * three user-lookup arguments in the same order.
	 */
	public CSWorkareaData[] getWorkareasForUser(CSContext context, String branchVPath, String userName, boolean recurse, boolean enforceMaster) throws CSException {
		return sci_Impl.getWorkareasForUser(context, branchVPath, userName, recurse, enforceMaster);
	}
	public CSWorkareaData[] getWorkareasOwnedByUser(CSContext context, String branchVPath, String userName, boolean recurse) throws CSException {
		return sci_Impl.getWorkareasOwnedByUser(context, branchVPath, userName, recurse);
	}
	/**
	 * start and count are both ints forwarded positionally. Swapping them would still compile and
	 * would silently change the request sent to sci_Impl.
	 */
	public CSQueryResult getWorkareasWithQueryBatch(CSContext context, String branchVPath, String owner, String queryClauses, int start, int count) throws CSException {
        return sci_Impl.getWorkareasWithQueryBatch(context, branchVPath, owner, queryClauses, start, count);
    }
    /**
     * The QueryId form replaces owner and queryClauses with the long queryId, while start and
     * count keep their positions.
     */
    public CSQueryResult getWorkareasWithQueryIdBatch(CSContext context, String branchVPath, long queryId, int start, int count) throws CSException {
        return sci_Impl.getWorkareasWithQueryIdBatch(context, branchVPath, queryId, start, count);
    }
	/**
	 * The single comment string is forwarded unchanged; lockFiles below carries a comment per path
	 * through CSPathCommentPair instead.
	 */
	public void lockFile(CSContext context, String path, String comment) throws CSException {
		sci_Impl.lockFile(context, path, comment);
	}
	public CSPathStatus[] lockFiles(CSContext context, String basePath, CSPathCommentPair[] files) throws CSException {
		return sci_Impl.lockFiles(context, basePath, files);
	}
	/**
	 * Returns the delegate's int array as is; this layer does not compare its length with that of
	 * paths.
	 */
	public int[] lookupByVPaths(CSContext context, String[] paths) throws CSException {
		return sci_Impl.lookupByVPaths(context, paths);
	}
	/**
	 * Returns the String from sci_Impl, as renameFile below also does with the same path, path,
	 * overwrite argument shape.
	 */
	public String moveFile(CSContext context, String path1, String path2, boolean overwrite) throws CSException {
		return sci_Impl.moveFile(context, path1, path2, overwrite);
	}
	/**
	 * makeReadOnly is forwarded as given, and the new edition's data is the delegate's result.
	 */
	public CSEditionData publishEdition(CSContext context, String branchVPath, String name, String description, boolean makeReadOnly) throws CSException {
		return sci_Impl.publishEdition(context, branchVPath, name, description, makeReadOnly);
	}
	/**
	 * offset is a long and len an int; offset 4096 with len 512 reaches sci_Impl as exactly those
	 * numbers, with no clamp to the file size and no check of the returned array's length.
	 */
	public byte[] read(CSContext context, String path, long offset, int len) throws CSException {
		return sci_Impl.read(context, path, offset, len);
	}
	public void renameBranch(CSContext context, String oldBranchName, String newBranchName) throws CSException {
		sci_Impl.renameBranch(context, oldBranchName, newBranchName);
	}
	public void renameEdition(CSContext context, String oldName, String newName) throws CSException {
		sci_Impl.renameEdition(context, oldName, newName);
	}
	public String renameFile(CSContext context, String oldPath, String newPath, boolean overwrite) throws CSException {
		return sci_Impl.renameFile(context, oldPath, newPath, overwrite);
	}
	public void renameWorkarea(CSContext context, String oldName, String newName) throws CSException {
		sci_Impl.renameWorkarea(context, oldName, newName);
	}
	/**
	 * revNum is a long forwarded alongside revisionBranchVPath; revertToOldFile below identifies
	 * the target by a file vpath instead of a revision number.
	 */
	public void revert(CSContext context, String path, String revisionBranchVPath, long revNum) throws CSException {
		sci_Impl.revert(context, path, revisionBranchVPath, revNum);
	}
	public void revertToOldFile(CSContext context, String path, String oldFileVPath) throws CSException {
		sci_Impl.revertToOldFile(context, path, oldFileVPath);
	}
	public void setAreaDescription(CSContext context, String area, String description) throws CSException {
		sci_Impl.setAreaDescription(context, area, description);
	}
	public void setAreaGroup(CSContext context, String area, String group) throws CSException {
		sci_Impl.setAreaGroup(context, area, group);
	}
	public void setAreaOwner(CSContext context, String area, String owner) throws CSException {
		sci_Impl.setAreaOwner(context, area, owner);
	}	
	/**
	 * The attrs array is handed over without null or empty checks.
	 */
	public void setBinaryExtendedAttributes(CSContext context, String path, CSBinaryExtendedAttribute[] attrs) throws CSException {
		sci_Impl.setBinaryExtendedAttributes(context, path, attrs);
	}
	public void setBranchDescription(CSContext context, String branchName, String description) throws CSException {
		sci_Impl.setBranchDescription(context, branchName, description);
	}
	public void setBranchGroup(CSContext context, String branchName, String group) throws CSException {
		sci_Impl.setBranchGroup(context, branchName, group);
	}
	public void setBranchOwner(CSContext context, String branchName, String owner) throws CSException {
		sci_Impl.setBranchOwner(context, branchName, owner);
	}
	/**
	 * data, offset and length are forwarded together, so this layer never checks that offset plus
	 * length fits inside data. The truncate flag passes through unchanged.
	 */
	public void setExtendedAttribute(CSContext context, String path, String name, byte[] data, long offset, int length, boolean truncate) throws CSException {
		sci_Impl.setExtendedAttribute(context, path, name, data, offset, length, truncate);
	}
	public void setExtendedAttributes(CSContext context, String path, CSExtendedAttribute[] attrs) throws CSException {
		sci_Impl.setExtendedAttributes(context, path, attrs);
	}
	public void setFileGroup(CSContext context, String path, String group) throws CSException {
		sci_Impl.setFileGroup(context, path, group);
	}
	public void setFileOwner(CSContext context, String path, String owner) throws CSException {
		sci_Impl.setFileOwner(context, path, owner);
	}
	/**
	 * pathComments and overwriteFlag are forwarded unchanged. Any meaning of overwriteFlag, and of
	 * an empty or null pathComments array, is applied by sci_Impl.
	 */
	public CSSubmitResultData submitDirect(CSContext context, String workareaPath, String comment, String infoComment, CSPathCommentPair[] pathComments, int overwriteFlag) throws CSException {
		return sci_Impl.submitDirect(context, workareaPath, comment, infoComment, pathComments, overwriteFlag); 		
	}
	/**
	 * storeName is forwarded and the suggested name returned unchanged; nothing here reserves that
	 * name.
	 */
	public String suggestNextEditionName(CSContext context, String storeName) throws CSException {
		return sci_Impl.suggestNextEditionName(context, storeName);
	}
	public void thaw(CSContext context, String storeVPath) throws CSException {
		sci_Impl.thaw(context, storeVPath);
	}
	public void unlockFile(CSContext context, String path) throws CSException {
		sci_Impl.unlockFile(context, path);
	}
	/**
	 * files is a plain String array here, whereas lockFiles takes CSPathCommentPair entries; the
	 * CSPathStatus result is returned unchanged.
	 */
	public CSPathStatus[] unlockFiles(CSContext context, String basePath, String[] files) throws CSException {
		return sci_Impl.unlockFiles(context, basePath, files);
	}
	/**
	 * paths and overwriteFlag go through unchanged, so an empty paths array reaches sci_Impl as is.
	 */
	public CSUpdateResultData update(CSContext context, String workareaSpec, String[] paths, String sourceAreaVPath, int overwriteFlag) throws CSException {
		return sci_Impl.update(context, workareaSpec, paths, sourceAreaVPath, overwriteFlag);
	} 
	/**
	 * offset is a long and len an int, matching the callee's positions. The truncate flag is
	 * forwarded untouched; this adapter keeps no state between calls, so a sequence of partial
	 * writes is tracked only below this layer.
	 */
	public void write(CSContext context, String path, byte[] data, long offset, int len, boolean truncate) throws CSException {
		sci_Impl.write(context, path, data, offset, len, truncate);
	}
	
}
