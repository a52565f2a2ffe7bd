package com.melvaza.cssdk.adapter.filesys;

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

/**
 * Adapter interface for File service.
 * Provides methods on stores, branches, editions, staging areas, workareas, files
 * and asset associations.
 * Every vpath argument is a full vpath unless its name says otherwise.
 * <br> All methods may throw {@link CSException}
 */
public interface FileServiceAdapter 
{
	/**
	 * Activates the store and returns its data.
	 */
	public CSStoreData activateStore(CSContext context, String storeVPath) throws CSException;

	/**
	 * Tells whether the edition differs from another area.
	 */
	public int checkForDifferencesInEdition(CSContext context, String editionVPath,
			String otherAreaVPath, int flags) throws CSException;

	/**
	 * Tells whether the staging area differs from another area.
	 */
	public int checkForDifferencesInStaging(CSContext context, String stagingVPath,
			String otherAreaVPath, int flags) throws CSException;

	/**
	 * Tells whether the workarea differs from another area.
	 */
	public int checkForDifferencesInWorkarea(CSContext context, String workareaVPath,
			String otherAreaVPath, int flags) throws CSException;

	/**
	 * Compares files of the edition with another area.
	 */
	public CSFileCmpResult[] compareEditionFiles(CSContext context, String editionVPath,
			String[] paths, String otherAreaVPath, int flags, boolean recurse) throws CSException;

	/**
	 * Compares files of the staging area with another area.
	 */
	public CSFileCmpResult[] compareStagingFiles(CSContext context, String stagingVPath,
			String[] paths, String otherAreaVPath, int flags, boolean recurse) throws CSException;

	/**
	 * Compares files of the workarea with another area.
	 */
	public CSFileCmpResult[] compareWorkareaFiles(CSContext context, String workareaVPath,
			String[] paths, String otherAreaVPath, int flags, boolean recurse) throws CSException;

	/**
	 * Copies a file to the target vpath.
	 */
	public void copyFile(CSContext context, String vpath, String targetVPath,
			boolean overwrite) throws CSException;

	/**
	 * Associates the asset with others (direction 1: they are parents, 2: they are children).
	 */
	public CSAssociationData[] createAssociations(CSContext context, CSAssetData asset,
			CSAssetData[] others, int direction, String type,
			boolean versionSpecific) throws CSException;

	/**
	 * Creates a file (kind 1) or directory (kind 2) in the directory.
	 */
	public CSFileData createFile(CSContext context, String dirVPath, int kind,
			String name) throws CSException;

	/**
	 * Creates a sub branch of the branch.
	 */
	public CSBranchData createSubBranch(CSContext context, String branchVPath, String name,
			String owner, String group, String description, String edition,
			int workareaModel) throws CSException;

	/**
	 * Creates a workarea on the branch.
	 */
	public CSWorkareaData createWorkarea(CSContext context, String branchVPath, String name,
			String owner, String group, String description, String edition) throws CSException;

	/**
	 * Deactivates the store.
	 */
	public void deactivate(CSContext context, String storeVPath) throws CSException;

	/**
	 * Deletes every association of the asset in one direction.
	 */
	public void deleteAllAssociations(CSContext context, CSAssetData asset, String type,
			int direction, boolean versionSpecific) throws CSException;

	/**
	 * Deletes the given associations.
	 */
	public void deleteAssociations(CSContext context,
			CSAssociationData[] associations) throws CSException;

	/**
	 * Deletes the branch.
	 */
	public void deleteBranch(CSContext context, String branchVPath) throws CSException;

	/**
	 * Deletes the edition.
	 */
	public void deleteEdition(CSContext context, String editionVPath,
			boolean removeAnonymousEditions) throws CSException;

	/**
	 * Deletes extended attributes of a file.
	 */
	public CSNameStatus[] deleteExtendedAttributes(CSContext context, String vpath,
			String[] names) throws CSException;

	/**
	 * Deletes a file.
	 */
	public void deleteFile(CSContext context, String vpath) throws CSException;

	/**
	 * Deletes files of the workarea.
	 */
	public CSPathStatus[] deleteFiles(CSContext context, String workareaVPath,
			String[] paths) throws CSException;

	/**
	 * Deletes the workarea.
	 */
	public void deleteWorkarea(CSContext context, String workareaVPath) throws CSException;

	/**
	 * Sets the private flag of a file.
	 */
	public void fileSetPrivate(CSContext context, String vpath,
			boolean isPrivate) throws CSException;

	/**
	 * Freezes the store for the given time.
	 */
	public void freeze(CSContext context, String storeVPath, int seconds) throws CSException;

	/**
	 * Returns the branches the user may administer.
	 */
	public String[] getAdministrableBranchesForUser(CSContext context,
			String userName) throws CSException;

	/**
	 * Returns the associations of the asset (direction 1: parents, 2: children).
	 */
	public CSAssociationData[] getAssociations(CSContext context, CSAssetData asset, String type,
			int direction, boolean recurse, boolean versionSpecific,
			int latestVersionOnly) throws CSException;

	/**
	 * Returns binary extended attributes of a file.
	 */
	public CSBinaryExtendedAttribute[] getBinaryExtendedAttributes(CSContext context, String vpath,
			String[] names) throws CSException;

	/**
	 * Returns the data of the branch.
	 */
	public CSBranchData getBranchData(CSContext context, String branchVPath) throws CSException;

	/**
	 * Returns the locked files of the branch.
	 */
	public CSFileData[] getBranchLockedFiles(CSContext context, String branchVPath,
			boolean userOnly) throws CSException;

	/**
	 * Starts a query over the locked files of the branch and returns its first batch.
	 */
	public CSQueryResult getBranchLockedFilesWithQueryBatch(CSContext context, String branchVPath,
			String query, int startIndex, int count) throws CSException;

	/**
	 * Returns a further batch of a locked-files query.
	 */
	public CSQueryResult getBranchLockedFilesWithQueryIdBatch(CSContext context,
			String branchVPath, long queryId, int startIndex, int count) throws CSException;

	/**
	 * Returns the branches of the store.
	 */
	public CSBranchData[] getBranches(CSContext context, String storeVPath) throws CSException;

	/**
	 * Returns the branches at the vpaths.
	 */
	public CSBranchData[] getBranchesByVPaths(CSContext context,
			String[] vpaths) throws CSException;

	/**
	 * Returns the common predecessor of two file revisions.
	 */
	public CSFileRevisionData getCommonPredecessor(CSContext context, String vpath,
			String otherVPath) throws CSException;

	/**
	 * Returns the content kind of a file.
	 */
	public int getContentKind(CSContext context, String vpath) throws CSException;

	/**
	 * Returns the file corresponding to this one in another area.
	 */
	public CSFileData getCorrespondingFile(CSContext context, String vpath) throws CSException;

	/**
	 * Returns the contents of the directory.
	 */
	public CSFileData[] getDirectoryContents(CSContext context, String dirVPath) throws CSException;

	/**
	 * Returns a sorted batch of the directory contents.
	 */
	public CSFilesAndNumFilesPair getDirectoryContentsBatch(CSContext context, String dirVPath,
			int countLimit, CSSortKey[] keys, int startingOffset, String query,
			int attrFlags) throws CSException;

	/**
	 * Starts a query over the directory tree and returns its first batch.
	 */
	public CSQueryResult getDirectoryContentsRecursivelyWithQueryBatch(CSContext context,
			String dirVPath, String query, int startIndex, int count) throws CSException;

	/**
	 * Starts a query over the directory contents and returns its first batch.
	 */
	public CSQueryResult getDirectoryContentsWithQueryBatch(CSContext context, String dirVPath,
			String query, int startIndex, int count) throws CSException;

	/**
	 * Returns a further batch of a directory query.
	 */
	public CSQueryResult getDirectoryContentsWithQueryIdBatch(CSContext context, String dirVPath,
			long queryId, int startIndex, int count) throws CSException;

	/**
	 * Returns the data of the edition.
	 */
	public CSEditionData getEditionData(CSContext context, String editionVPath) throws CSException;

	/**
	 * Returns the root directory of the edition.
	 */
	public CSFileData getEditionRootDir(CSContext context, String editionVPath) throws CSException;

	/**
	 * Returns the editions of the branch.
	 */
	public CSEditionData[] getEditions(CSContext context, String branchVPath,
			boolean ascendingOrder, boolean userOnly, int maxEditions) throws CSException;

	/**
	 * Returns the editions at the vpaths.
	 */
	public CSEditionData[] getEditionsByVPaths(CSContext context,
			String[] vpaths) throws CSException;

	/**
	 * Reads part of an extended attribute of a file.
	 */
	public byte[] getExtendedAttribute(CSContext context, String vpath, String name, long offset,
			int size) throws CSException;

	/**
	 * Returns the names and sizes of extended attributes of a file.
	 */
	public CSNameSizePair[] getExtendedAttributeNames(CSContext context, String vpath,
			String nameQuery) throws CSException;

	/**
	 * Returns the size of an extended attribute of a file.
	 */
	public long getExtendedAttributeSize(CSContext context, String vpath,
			String name) throws CSException;

	/**
	 * Returns extended attributes of a file.
	 */
	public CSExtendedAttribute[] getExtendedAttributes(CSContext context, String vpath,
			String[] names) throws CSException;

	/**
	 * Returns the basic data of a file.
	 */
	public CSFileData getFileBasicData(CSContext context, String vpath) throws CSException;

	/**
	 * Returns the data of the files at the vpaths that match the query.
	 */
	public CSQueryResult getFileDataByVPaths(CSContext context, String[] vpaths,
			String query) throws CSException;

	/**
	 * Returns the revision data of a file.
	 */
	public CSFileRevisionData getFileRevisionData(CSContext context,
			String vpath) throws CSException;

	/**
	 * Returns the data of the given revision of a file.
	 */
	public CSFileRevisionData getFileRevisionDataByRevisionString(CSContext context, String vpath,
			String revision) throws CSException;

	/**
	 * Returns the revision history of a file.
	 */
	public CSFileRevisionData[] getFileRevisionHistory(CSContext context, String vpath,
			int maxResults) throws CSException;

	/**
	 * Returns the files at the vpaths.
	 */
	public CSFileData[] getFilesByVPaths(CSContext context, String[] vpaths) throws CSException;

	/**
	 * Returns files of the area by area-relative path.
	 */
	public CSFileData[] getFilesInArea(CSContext context, String areaVPath,
			String[] paths) throws CSException;

	/**
	 * Returns the locked file at the path in the branch.
	 */
	public CSFileData getLockedFileInBranch(CSContext context, String branchVPath,
			String areaRelativePath) throws CSException;

	/**
	 * Returns the locked files in the directory.
	 */
	public CSFileData[] getLockedFilesInDir(CSContext context, String dirVPath,
			boolean ownedByUser, boolean recursive) throws CSException;

	/**
	 * Returns a batch of the locked files in the directory that match the query.
	 */
	public CSQueryResult getLockedFilesInDirWithQuery(CSContext context, String dirVPath,
			String query, boolean expand, int startIndex, int count) throws CSException;

	/**
	 * Starts a query over the locked files in the directory and returns its first batch.
	 */
	public CSQueryResult getLockedFilesInDirWithQueryBatch(CSContext context, String dirVPath,
			String query, int startIndex, int count) throws CSException;

	/**
	 * Returns a further batch of a locked-files query.
	 */
	public CSQueryResult getLockedFilesInDirWithQueryIdBatch(CSContext context, String dirVPath,
			long queryId, int startIndex, int count) throws CSException;

	/**
	 * Returns the modified files in the directory.
	 */
	public CSFileData[] getModifiedFilesInDir(CSContext context, String dirVPath,
			boolean onlyByCurrentUser, int expandNewFolders) throws CSException;

	/**
	 * Starts a query over the modified files in the directory and returns its first batch.
	 */
	public CSQueryResult getModifiedFilesInDirWithQueryBatch(CSContext context, String dirVPath,
			String query, int expandNewFolders, int startIndex, int count) throws CSException;

	/**
	 * Returns a further batch of a modified-files query.
	 */
	public CSQueryResult getModifiedFilesInDirWithQueryIdBatch(CSContext context, String dirVPath,
			long queryId, int startIndex, int count) throws CSException;

	/**
	 * Returns the permissions of a file.
	 */
	public String getPermissions(CSContext context, String vpath) throws CSException;

	/**
	 * Returns the predecessors of a file revision.
	 */
	public CSFileRevisionDataStatus[] getPredecessors(CSContext context,
			String vpath) throws CSException;

	/**
	 * Starts a query over the assets related to the vpath and returns its first batch.
	 */
	public CSQueryResult getRelatedAssetsWithQueryBatch(CSContext context, String vpath,
			String query, int startIndex, int count, boolean recursive,
			boolean recurseDependencies) throws CSException;

	/**
	 * Returns a further batch of a related-assets query.
	 */
	public CSQueryResult getRelatedAssetsWithQueryIdBatch(CSContext context, String vpath,
			long queryId, int startIndex, int count) throws CSException;

	/**
	 * Returns the staging areas at the vpaths.
	 */
	public CSStagingData[] getStagingAreasByVPaths(CSContext context,
			String[] vpaths) throws CSException;

	/**
	 * Returns the data of the staging area.
	 */
	public CSStagingData getStagingData(CSContext context, String stagingVPath) throws CSException;

	/**
	 * Returns the data of the staging area of the branch.
	 */
	public CSStagingData getStagingDataForBranch(CSContext context,
			String branchVPath) throws CSException;

	/**
	 * Returns the root directory of the staging area.
	 */
	public CSFileData getStagingRootDir(CSContext context, String stagingVPath) throws CSException;

	/**
	 * Returns the data of the store.
	 */
	public CSStoreData getStoreData(CSContext context, String storeVPath) throws CSException;

	/**
	 * Returns when the freeze of the store ends.
	 */
	public Calendar getStoreFreezeExpirationTime(CSContext context,
			String storeVPath) throws CSException;

	/**
	 * Returns the state of the store.
	 */
	public int getStoreState(CSContext context, String storeVPath) throws CSException;

	/**
	 * Returns all stores.
	 */
	public CSStoreData[] getStores(CSContext context) throws CSException;

	/**
	 * Returns the sub branches of the branch.
	 */
	public CSBranchData[] getSubBranches(CSContext context, String branchVPath) throws CSException;

	/**
	 * Returns the submit log of the edition.
	 */
	public CSSubmitRecordData[] getSubmitLogForEdition(CSContext context, String editionVPath,
			String stopEditionVPath, int maxRecords) throws CSException;

	/**
	 * Returns the submit log of the staging area.
	 */
	public CSSubmitRecordData[] getSubmitLogForStaging(CSContext context,
			String stagingVPath) throws CSException;

	/**
	 * Returns the submit log of the workarea.
	 */
	public CSSubmitRecordData[] getSubmitLogForWorkarea(CSContext context,
			String workareaVPath) throws CSException;

	/**
	 * Returns a submit record of the store.
	 */
	public CSSubmitRecordData getSubmitRecord(CSContext context, String storeVPath,
			String recordId) throws CSException;

	/**
	 * Returns the entries of a submit record.
	 */
	public CSSubmitRecordEntryData[] getSubmitRecordEntriesForWorkarea(CSContext context,
			String areaVPath, String recordId) throws CSException;

	/**
	 * Returns the submit record of a file.
	 */
	public CSSubmitRecordData getSubmitRecordForFile(CSContext context,
			String vpath) throws CSException;

	/**
	 * Returns the successors of a file revision.
	 */
	public CSFileRevisionDataStatus[] getSuccessors(CSContext context,
			String vpath) throws CSException;

	/**
	 * Returns the update log of the workarea.
	 */
	public CSUpdateRecordData[] getUpdateLog(CSContext context,
			String workareaVPath) throws CSException;

	/**
	 * Returns an update record of the store.
	 */
	public CSUpdateRecordData getUpdateRecord(CSContext context, String storeVPath,
			String recordId) throws CSException;

	/**
	 * Returns the entries of an update record.
	 */
	public CSUpdateRecordEntryData[] getUpdateRecordEntriesForWorkarea(CSContext context,
			String areaVPath, String recordId) throws CSException;

	/**
	 * Returns the data of the workarea.
	 */
	public CSWorkareaData getWorkareaData(CSContext context,
			String workareaVPath) throws CSException;

	/**
	 * Returns the locked files of the workarea.
	 */
	public CSFileData[] getWorkareaLockedFiles(CSContext context, String workareaVPath,
			boolean ownedByUser, boolean recursive) throws CSException;

	/**
	 * Returns a batch of the locked files of the workarea that match the query.
	 */
	public CSQueryResult getWorkareaLockedFilesWithQuery(CSContext context, String workareaVPath,
			String query, boolean expand, int startIndex, int count) throws CSException;

	/**
	 * Starts a query over the locked files of the workarea and returns its first batch.
	 */
	public CSQueryResult getWorkareaLockedFilesWithQueryBatch(CSContext context,
			String workareaVPath, String query, int startIndex, int count) throws CSException;

	/**
	 * Returns a further batch of a locked-files query.
	 */
	public CSQueryResult getWorkareaLockedFilesWithQueryIdBatch(CSContext context,
			String workareaVPath, long queryId, int startIndex, int count) throws CSException;

	/**
	 * Returns the root directory of the workarea.
	 */
	public CSFileData getWorkareaRootDir(CSContext context,
			String workareaVPath) throws CSException;

	/**
	 * Returns the workareas of the branch.
	 */
	public CSWorkareaData[] getWorkareas(CSContext context, String branchVPath) throws CSException;

	/**
	 * Returns the workareas at the vpaths.
	 */
	public CSWorkareaData[] getWorkareasByVPaths(CSContext context,
			String[] vpaths) throws CSException;

	/**
	 * Returns the workareas of the branch the user owns or shares.
	 */
	public CSWorkareaData[] getWorkareasForUser(CSContext context, String branchVPath,
			String userName, boolean recurse, boolean enforceMaster) throws CSException;

	/**
	 * Returns the workareas of the branch the user owns.
	 */
	public CSWorkareaData[] getWorkareasOwnedByUser(CSContext context, String branchVPath,
			String userName, boolean recurse) throws CSException;

	/**
	 * Starts a query over the workareas of the branch and returns its first batch.
	 */
	public CSQueryResult getWorkareasWithQueryBatch(CSContext context, String branchVPath,
			String userName, String query, int startIndex, int count) throws CSException;

	/**
	 * Returns a further batch of a workarea query.
	 */
	public CSQueryResult getWorkareasWithQueryIdBatch(CSContext context, String branchVPath,
			long queryId, int startIndex, int count) throws CSException;

	/**
	 * Locks a file.
	 */
	public void lockFile(CSContext context, String vpath, String comment) throws CSException;

	/**
	 * Locks files of the workarea.
	 */
	public CSPathStatus[] lockFiles(CSContext context, String workareaVPath,
			CSPathCommentPair[] pathComments) throws CSException;

	/**
	 * Returns the kind of object at each vpath.
	 */
	public int[] lookupByVPaths(CSContext context, String[] vpaths) throws CSException;

	/**
	 * Moves a file and returns its new vpath.
	 */
	public String moveFile(CSContext context, String vpath, String newPath,
			boolean overwrite) throws CSException;

	/**
	 * Publishes an edition of the branch.
	 */
	public CSEditionData publishEdition(CSContext context, String branchVPath, String name,
			String description, boolean makeReadOnly) throws CSException;

	/**
	 * Reads part of a file.
	 */
	public byte[] read(CSContext context, String vpath, long offset,
			int numBytes) throws CSException;

	/**
	 * Renames the branch.
	 */
	public void renameBranch(CSContext context, String branchVPath,
			String newName) throws CSException;

	/**
	 * Renames the edition.
	 */
	public void renameEdition(CSContext context, String editionVPath,
			String newName) throws CSException;

	/**
	 * Renames a file and returns its new vpath.
	 */
	public String renameFile(CSContext context, String vpath, String newAreaRelativePath,
			boolean overwrite) throws CSException;

	/**
	 * Renames the workarea.
	 */
	public void renameWorkarea(CSContext context, String workareaVPath,
			String newName) throws CSException;

	/**
	 * Reverts a file to an older revision.
	 */
	public void revert(CSContext context, String vpath, String revisionBranchVPath,
			long revisionNumber) throws CSException;

	/**
	 * Reverts a file to the given older file.
	 */
	public void revertToOldFile(CSContext context, String vpath,
			String oldFileVPath) throws CSException;

	/**
	 * Sets the description of an area.
	 */
	public void setAreaDescription(CSContext context, String areaVPath,
			String description) throws CSException;

	/**
	 * Sets the group of an area.
	 */
	public void setAreaGroup(CSContext context, String areaVPath,
			String groupName) throws CSException;

	/**
	 * Sets the owner of an area.
	 */
	public void setAreaOwner(CSContext context, String areaVPath,
			String ownerName) throws CSException;

	/**
	 * Sets binary extended attributes of a file.
	 */
	public void setBinaryExtendedAttributes(CSContext context, String vpath,
			CSBinaryExtendedAttribute[] attributes) throws CSException;

	/**
	 * Sets the description of the branch.
	 */
	public void setBranchDescription(CSContext context, String branchVPath,
			String description) throws CSException;

	/**
	 * Sets the group of the branch.
	 */
	public void setBranchGroup(CSContext context, String branchVPath,
			String groupName) throws CSException;

	/**
	 * Sets the owner of the branch.
	 */
	public void setBranchOwner(CSContext context, String branchVPath,
			String ownerName) throws CSException;

	/**
	 * Writes part of an extended attribute of a file.
	 */
	public void setExtendedAttribute(CSContext context, String vpath, String name, byte[] value,
			long offset, int length, boolean truncate) throws CSException;

	/**
	 * Sets extended attributes of a file.
	 */
	public void setExtendedAttributes(CSContext context, String vpath,
			CSExtendedAttribute[] attributes) throws CSException;

	/**
	 * Sets the group of a file.
	 */
	public void setFileGroup(CSContext context, String vpath, String groupName) throws CSException;

	/**
	 * Sets the owner of a file.
	 */
	public void setFileOwner(CSContext context, String vpath, String ownerName) throws CSException;

	/**
	 * Submits files of the workarea to staging.
	 */
	public CSSubmitResultData submitDirect(CSContext context, String workareaVPath, String comment,
			String infoComment, CSPathCommentPair[] pathComments,
			int overwriteFlag) throws CSException;

	/**
	 * Suggests a name for the next edition of the branch.
	 */
	public String suggestNextEditionName(CSContext context, String branchVPath) throws CSException;

	/**
	 * Ends the freeze of the store.
	 */
	public void thaw(CSContext context, String storeVPath) throws CSException;

	/**
	 * Unlocks a file.
	 */
	public void unlockFile(CSContext context, String vpath) throws CSException;

	/**
	 * Unlocks files of the workarea.
	 */
	public CSPathStatus[] unlockFiles(CSContext context, String workareaVPath,
			String[] paths) throws CSException;

	/**
	 * Updates files of the workarea from a source area.
	 */
	public CSUpdateResultData update(CSContext context, String workareaVPath, String[] paths,
			String sourceAreaVPath, int overwriteFlag) throws CSException;

	/**
	 * Writes part of a file.
	 */
	public void write(CSContext context, String vpath, byte[] contents, long offset, int numBytes,
			boolean truncate) throws CSException;
}
