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

/** TODO-SCIIMPL skeleton: every body is replaced by its real implementation. */
public class FileServiceSciImpl
{
	public CSStoreData activateStore(CSContext context, String storeName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int checkForDifferencesInEdition(CSContext context, String editionName, String path, int flag) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int checkForDifferencesInStaging(CSContext context, String stagingName, String path, int flag) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int checkForDifferencesInWorkarea(CSContext context, String workareaName, String path, int flag) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileCmpResult[] compareEditionFiles(CSContext context, String editionName, String[] fileNames, String dir, int revision1, boolean revision2) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileCmpResult[] compareStagingFiles(CSContext context, String stagingName, String[] fileNames, String dir, int revision1, boolean revision2) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileCmpResult[] compareWorkareaFiles(CSContext context, String workareaName, String[] fileNames, String dir, int revision1, boolean revision2) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void copyFile(CSContext context, String path1, String path2, boolean overwrite) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSAssociationData[] createAssociations(CSContext context, CSAssetData asset, CSAssetData[] others, int direction, String type, boolean versionSpecific) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData createFile(CSContext context, String path, int mode, String description) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSBranchData createSubBranch(CSContext context, String branch, String branchDescription, String owner, String group, String branchName, String filePath, int cloneMode) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkareaData createWorkarea(CSContext context, String name, String owner, String group, String workareaName, String description, String fileName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deactivate(CSContext context, String storeName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteAllAssociations(CSContext context, CSAssetData asset, String type, int direction, boolean versionSpecific) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteAssociations(CSContext context, CSAssociationData[] associations) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteBranch(CSContext context, String branchName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteEdition(CSContext context, String editionName, boolean deleteComps) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSNameStatus[] deleteExtendedAttributes(CSContext context, String path, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteFile(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSPathStatus[] deleteFiles(CSContext context, String rootDir, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteWorkarea(CSContext context, String workareaName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void fileSetPrivate(CSContext context, String path, boolean isPrivate) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void freeze(CSContext context, String storeHost, int interval) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String[] getAdministrableBranchesForUser(CSContext context, String user) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSAssociationData[] getAssociations(CSContext context, CSAssetData asset, String type, int direction, boolean recurse, boolean versionSpecific, int latestVersionOnly) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSBinaryExtendedAttribute[] getBinaryExtendedAttributes(CSContext context, String path, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSBranchData getBranchData(CSContext context, String branchName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData[] getBranchLockedFiles(CSContext context, String branchName, boolean recurse) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getBranchLockedFilesWithQueryBatch(CSContext context, String branchName, String querySpec, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getBranchLockedFilesWithQueryIdBatch(CSContext context, String branchName, long queryId, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSBranchData[] getBranches(CSContext context, String storeHost) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSBranchData[] getBranchesByVPaths(CSContext context, String[] paths) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileRevisionData getCommonPredecessor(CSContext context, String path1, String path2) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int getContentKind(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData getCorrespondingFile(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData[] getDirectoryContents(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFilesAndNumFilesPair getDirectoryContentsBatch(CSContext context, String path, int numFromStart, CSSortKey[] sortKeys, int numwanted, String filterSpec, int fileTypeFilter) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getDirectoryContentsRecursivelyWithQueryBatch(CSContext context, String path, String querySpec, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getDirectoryContentsWithQueryBatch(CSContext context, String path, String querySpec, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getDirectoryContentsWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSEditionData getEditionData(CSContext context, String edition) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData getEditionRootDir(CSContext context, String edition) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSEditionData[] getEditions(CSContext context, String storeName, boolean includeAnonymous, boolean includeTransient, int direction) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSEditionData[] getEditionsByVPaths(CSContext context, String[] paths) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public byte[] getExtendedAttribute(CSContext context, String path, String name, long offset, int len) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSNameSizePair[] getExtendedAttributeNames(CSContext context, String path, String filterSpec) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public long getExtendedAttributeSize(CSContext context, String path, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSExtendedAttribute[] getExtendedAttributes(CSContext context, String path, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData getFileBasicData(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getFileDataByVPaths(CSContext context, String[] paths, String querySpec) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileRevisionData getFileRevisionData(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileRevisionData getFileRevisionDataByRevisionString(CSContext context, String path, String revisionInfo) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileRevisionData[] getFileRevisionHistory(CSContext context, String path, int direction) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData[] getFilesByVPaths(CSContext context, String[] paths) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData[] getFilesInArea(CSContext context, String area, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData getLockedFileInBranch(CSContext context, String branchName, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData[] getLockedFilesInDir(CSContext context, String path, boolean recurse, boolean includeDirs) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getLockedFilesInDirWithQuery(CSContext context, String path, String querySpec, boolean recurse, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getLockedFilesInDirWithQueryBatch(CSContext context, String path, String querySpec, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getLockedFilesInDirWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData[] getModifiedFilesInDir(CSContext context, String path, boolean recurse, int revisionModifiedFilter) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getModifiedFilesInDirWithQueryBatch(CSContext context, String path, String querySpec, int revisionModifiedFilter, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getModifiedFilesInDirWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String getPermissions(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileRevisionDataStatus[] getPredecessors(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getRelatedAssetsWithQueryBatch(CSContext context, String path, String querySpec, int start, int count, boolean recursive, boolean recurseDependencies) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getRelatedAssetsWithQueryIdBatch(CSContext context, String path, long queryId, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSStagingData[] getStagingAreasByVPaths(CSContext context, String[] paths) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSStagingData getStagingData(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSStagingData getStagingDataForBranch(CSContext context, String branchName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData getStagingRootDir(CSContext context, String staging) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSStoreData getStoreData(CSContext context, String storeHost) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public Calendar getStoreFreezeExpirationTime(CSContext context, String storeHost) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int getStoreState(CSContext context, String storeHost) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSStoreData[] getStores(CSContext context) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSBranchData[] getSubBranches(CSContext context, String branchName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSSubmitRecordData[] getSubmitLogForEdition(CSContext context, String edition, String ticket, int max) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSSubmitRecordData[] getSubmitLogForStaging(CSContext context, String staging) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSSubmitRecordData[] getSubmitLogForWorkarea(CSContext context, String workarea) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSSubmitRecordData getSubmitRecord(CSContext context, String recordSpec, String recordId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSSubmitRecordEntryData[] getSubmitRecordEntriesForWorkarea(CSContext context, String name, String submitRecordId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSSubmitRecordData getSubmitRecordForFile(CSContext context, String filespec) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileRevisionDataStatus[] getSuccessors(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSUpdateRecordData[] getUpdateLog(CSContext context, String recordSpec) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSUpdateRecordData getUpdateRecord(CSContext context, String recordSpec, String recordId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSUpdateRecordEntryData[] getUpdateRecordEntriesForWorkarea(CSContext context, String name, String updateRecordId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkareaData getWorkareaData(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData[] getWorkareaLockedFiles(CSContext context, String workareaName, boolean recurse, boolean includeDirs) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getWorkareaLockedFilesWithQuery(CSContext context, String workareaName, String querySpec, boolean recurse, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getWorkareaLockedFilesWithQueryBatch(CSContext context, String workareaName, String querySpec, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getWorkareaLockedFilesWithQueryIdBatch(CSContext context, String workareaName, long queryId, int start, int count) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileData getWorkareaRootDir(CSContext context, String workarea) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkareaData[] getWorkareas(CSContext context, String branchName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkareaData[] getWorkareasByVPaths(CSContext context, String[] paths) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkareaData[] getWorkareasForUser(CSContext context, String userid, String branchSpec, boolean viaFullName, boolean enforceMaster) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkareaData[] getWorkareasOwnedByUser(CSContext context, String userid, String branchSpec, boolean viaFullName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getWorkareasWithQueryBatch(CSContext context, String breed, String owner, String queryClauses, int max, int howMany) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSQueryResult getWorkareasWithQueryIdBatch(CSContext context, String breed, long queryId, int max, int howMany) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void lockFile(CSContext context, String path, String label) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSPathStatus[] lockFiles(CSContext context, String basePath, CSPathCommentPair[] files) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public int[] lookupByVPaths(CSContext context, String[] paths) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String moveFile(CSContext context, String path1, String path2, boolean overwrite) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSEditionData publishEdition(CSContext context, String edition, String parentName, String comment, boolean waitFlag) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public byte[] read(CSContext context, String path, long offset, int len) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void renameBranch(CSContext context, String oldBranchName, String newBranchName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void renameEdition(CSContext context, String oldName, String newName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String renameFile(CSContext context, String oldPath, String newPath, boolean overwrite) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void renameWorkarea(CSContext context, String oldName, String newName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void revert(CSContext context, String path, String fingerPrint, long revNum) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void revertToOldFile(CSContext context, String path, String newName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setAreaDescription(CSContext context, String area, String description) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setAreaGroup(CSContext context, String area, String group) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setAreaOwner(CSContext context, String area, String owner) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setBinaryExtendedAttributes(CSContext context, String path, CSBinaryExtendedAttribute[] attrs) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setBranchDescription(CSContext context, String branchName, String description) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setBranchGroup(CSContext context, String branchName, String group) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setBranchOwner(CSContext context, String branchName, String owner) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setExtendedAttribute(CSContext context, String path, String name, byte[] data, long offset, int length, boolean create) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setExtendedAttributes(CSContext context, String path, CSExtendedAttribute[] attrs) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setFileGroup(CSContext context, String path, String group) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setFileOwner(CSContext context, String path, String owner) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSSubmitResultData submitDirect(CSContext context, String workareaPath, String parentPath, String comment, CSPathCommentPair[] conflicts, int action) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String suggestNextEditionName(CSContext context, String storeName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void thaw(CSContext context, String storeHost) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void unlockFile(CSContext context, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSPathStatus[] unlockFiles(CSContext context, String basePath, String[] files) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSUpdateResultData update(CSContext context, String workareaSpec, String[] paths, String comment, int action) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void write(CSContext context, String path, byte[] data, long offset, int len, boolean finish) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

}
