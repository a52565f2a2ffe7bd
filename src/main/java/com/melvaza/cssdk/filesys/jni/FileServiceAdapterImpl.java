/*
 * Exposes the FileServiceAdapter file-system operations as JNI native methods whose bodies live in
 * a native library, so each call passes straight into native code with no Java logic of its own.
 * Callers get the one adapter through instance() and then call operations on it, passing a
 * CSContext first in every method, followed by paths, names, flags and paging values. Results come
 * back as cssdk data objects, arrays of them, primitives or CSQueryResult pages. Each declares
 * CSException, and with no Java bodies any such exception must be raised by the native side.
 * Several listing operations come in pairs: a form taking a query string with an index and count,
 * and a ...WithQueryIdBatch form that takes a long query id in its place.
 */
package com.melvaza.cssdk.filesys.jni;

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

import java.util.Calendar;

/**
 * JNI-based implementation of the FileServiceAdapter
 */
public class FileServiceAdapterImpl implements FileServiceAdapter
{
   /**
    * Private so that instance() is the only way to get an adapter. The class has no instance
    * fields, so all per-call state travels in the arguments or lives on the native side.
    */
   private FileServiceAdapterImpl()
   {
   }

   /**
    * Created on first request rather than at class load, and never reset.
    */
   private static FileServiceAdapterImpl singleton = null;

   /**
    * Synchronized on the class so threads racing on the first call cannot build two adapters;
    * every later call still takes the lock just to return the existing one.
    */
   public static synchronized FileServiceAdapterImpl instance()
   {
      // The field is not volatile, so other threads see the assigned adapter only because they
      // also read it inside this synchronized method; reading singleton directly elsewhere would
      // lose that guarantee.
      if (singleton == null)
      {
         // Reached only on the first call; the constructor does no work, so nothing here can leave
         // the field half set.
         singleton = new FileServiceAdapterImpl();
      }

      // Every caller after the first gets this same instance, so an adapter holds nothing that
      // could differ between callers.
      return singleton;
   }

   /**
    * Each native method is bound on its first call; unless libcssdk is already loaded, as
    * CSJNILoader.init does, that call throws UnsatisfiedLinkError rather than CSException. They
    * are instance methods, not static, because they implement FileServiceAdapter.
    */
   public native CSStoreData activateStore (CSContext context, String storeName) throws CSException;

   /**
    * The three checkForDifferences methods share one shape and differ only in the name of their
    * area parameter; each hands its int flags to native code unchanged and returns a bare int, so
    * no detail beyond that number comes back.
    */
   public native int checkForDifferencesInEdition (CSContext context, String edition, String otherAreaVPath, int flags) throws CSException;

   public native int checkForDifferencesInStaging (CSContext context, String stagingArea, String otherAreaVPath, int flags) throws CSException;

   public native int checkForDifferencesInWorkarea (CSContext context, String workarea, String otherAreaVPath, int flags) throws CSException;

   /**
    * The compare methods take a whole array of paths in one native call and return an array of
    * CSFileCmpResult; recurse crosses as a jboolean and flags as a jint.
    */
   public native CSFileCmpResult[] compareEditionFiles (CSContext context, String edition, String[] editionPaths, String otherPath, int flags, boolean recurse) throws CSException;

   public native CSFileCmpResult[] compareStagingFiles (CSContext context, String workarea, String[] paths, String otherPath, int flags, boolean recurse) throws CSException;

   public native CSFileCmpResult[] compareWorkareaFiles (CSContext context, String workarea, String[] paths, String otherPath, int flags, boolean recurse) throws CSException;

   /**
    * There is no return value, so a failed copy is reported only by a CSException; moveFile and
    * renameFile, by contrast, return a String.
    */
   public native void copyFile (CSContext context, String sourceFilePath, String newFilePath, boolean overwrite) throws CSException;

   /**
    * The single asset and the others array reach native code together; direction is a raw int and
    * type a free string, both forwarded without checks on the Java side.
    */
   public native CSAssociationData[] createAssociations (CSContext context, CSAssetData asset, CSAssetData[] others, int direction, String type, boolean versionSpecific) throws CSException;

   public native CSFileData createFile (CSContext context, String path, int contentKind, String name) throws CSException;

   public native CSBranchData createSubBranch (CSContext context, String parentBranchPath, String name, String owner, String group, String description, String edition, int lockModel) throws CSException;

   public native CSWorkareaData createWorkarea (CSContext context, String branchVPath, String name, String owner, String group, String description, String edition) throws CSException;

   public native void deactivate (CSContext context, String storeName) throws CSException;

   /**
    * Selects associations by asset, type, direction and versionSpecific rather than by identity,
    * while deleteAssociations below takes the exact CSAssociationData objects, the type that
    * createAssociations and getAssociations return.
    */
   public native void deleteAllAssociations (CSContext context, CSAssetData asset, String type, int direction, boolean versionSpecific) throws CSException;

   public native void deleteAssociations (CSContext context, CSAssociationData[] associations) throws CSException;

   public native void deleteBranch (CSContext context, String branchName) throws CSException;

   public native void deleteEdition (CSContext context, String editionName, boolean removeAnonymousEditions) throws CSException;

   /**
    * Unlike deleteFile, which reports only through CSException, the batch deletes
    * deleteExtendedAttributes and deleteFiles return status arrays (CSNameStatus and CSPathStatus)
    * built by native code.
    */
   public native CSNameStatus[] deleteExtendedAttributes (CSContext context, String path, String[] xattrNames) throws CSException;

   public native void deleteFile (CSContext context, String filePath) throws CSException;

   public native CSPathStatus[] deleteFiles (CSContext context, String workareaPath, String[] paths) throws CSException;

   public native void deleteWorkarea (CSContext context, String workareaPath) throws CSException;

   public native void fileSetPrivate (CSContext context, String path, boolean isPrivate) throws CSException;

   /**
    * seconds is a jint, so the longest span one call can express is Integer.MAX_VALUE seconds,
    * 2147483647 / 31536000 ≈ 68 years; thaw and getStoreFreezeExpirationTime take only the store
    * name.
    */
   public native void freeze (CSContext context, String storeName, int seconds) throws CSException;

   public native String[] getAdministrableBranchesForUser (CSContext context, String userName) throws CSException;

   /**
    * latestVersionOnly is an int, not a boolean like recurse and versionSpecific, so native code
    * receives it as a jint rather than a jboolean.
    */
   public native CSAssociationData[] getAssociations (CSContext context, CSAssetData asset, String type, int direction, boolean recurse, boolean versionSpecific, int latestVersionOnly) throws CSException;

   public native CSBinaryExtendedAttribute[] getBinaryExtendedAttributes (CSContext context, String path, String[] xattrNames) throws CSException;

   public native CSBranchData getBranchData (CSContext context, String branchName) throws CSException;

   public native CSFileData[] getBranchLockedFiles (CSContext context, String branchName, boolean userOnly) throws CSException;

   /**
    * The query-string batch form takes startIndex and count as ints.
    */
   public native CSQueryResult getBranchLockedFilesWithQueryBatch (CSContext context, String branchPath, String query, int startIndex, int count) throws CSException;

   /**
    * Same listing as the method above, but the query string is replaced by a long queryId, which
    * crosses as a 64-bit jlong, and the paging pair is named startingOffset and numResults.
    */
   public native CSQueryResult getBranchLockedFilesWithQueryIdBatch (CSContext context, String branchPath, long queryId, int startingOffset, int numResults) throws CSException;

   public native CSBranchData[] getBranches (CSContext context, String storeName) throws CSException;

   public native CSBranchData[] getBranchesByVPaths (CSContext context, String[] vPaths) throws CSException;

   public native CSFileRevisionData getCommonPredecessor (CSContext context, String path1, String path2) throws CSException;

   public native int getContentKind (CSContext context, String path) throws CSException;

   public native CSFileData getCorrespondingFile (CSContext context, String filePath) throws CSException;

   public native CSFileData[] getDirectoryContents (CSContext context, String path) throws CSException;

   /**
    * Unlike the CSQueryResult batch methods, this returns a CSFilesAndNumFilesPair and also takes
    * an array of CSSortKey plus an int attrFlags; keys crosses as a Java object array.
    */
   public native CSFilesAndNumFilesPair getDirectoryContentsBatch (CSContext context, String directoryPath, int countLimit, CSSortKey[] keys, int startingOffset, String query, int attrFlags) throws CSException;

   /**
    * The recursive and non-recursive query batches share one signature, so only the method chosen
    * decides how deep the listing goes.
    */
   public native CSQueryResult getDirectoryContentsRecursivelyWithQueryBatch (CSContext context, String directoryPath, String query, int startIndex, int count) throws CSException;

   public native CSQueryResult getDirectoryContentsWithQueryBatch (CSContext context, String directoryPath, String query, int startIndex, int count) throws CSException;

   /**
    * The query-id partner of the two directory query batches: a jlong id in place of the query
    * string, with startingOffset and numResults in place of startIndex and count.
    */
   public native CSQueryResult getDirectoryContentsWithQueryIdBatch (CSContext context, String directoryPath, long queryId, int startingOffset, int numResults) throws CSException;

   public native CSEditionData getEditionData (CSContext context, String editionName) throws CSException;

   public native CSFileData getEditionRootDir (CSContext context, String editionName) throws CSException;

   /**
    * maxEditions is an int cap passed unchanged; ascendingOrder and userOnly cross as jbooleans.
    */
   public native CSEditionData[] getEditions(CSContext context, String branchName, boolean ascendingOrder, boolean userOnly, int maxEditions ) throws CSException;

   public native CSEditionData[] getEditionsByVPaths (CSContext context, String[] vPaths) throws CSException;

   /**
    * The offset is a long but size an int, so one call returns at most Integer.MAX_VALUE bytes of
    * the attribute.
    */
   public native byte[] getExtendedAttribute (CSContext context, String path, String xattrName, long offset, int size) throws CSException;

   /**
    * namespaceFilter is a single string, and each result is a CSNameSizePair, so names and sizes
    * come back from one native call.
    */
   public native CSNameSizePair[] getExtendedAttributeNames (CSContext context, String path, String namespaceFilter) throws CSException;

   /**
    * The size is a long and may exceed the int size one getExtendedAttribute call accepts; such an
    * attribute is read in pieces by stepping the offset.
    */
   public native long getExtendedAttributeSize (CSContext context, String path, String xattrName) throws CSException;

   /**
    * Reads several attributes named in xattrNames at once as CSExtendedAttribute objects, while
    * getBinaryExtendedAttributes returns the same selection as CSBinaryExtendedAttribute.
    */
   public native CSExtendedAttribute[] getExtendedAttributes (CSContext context, String path, String[] xattrNames) throws CSException;

   public native CSFileData getFileBasicData (CSContext context, String filePath) throws CSException;

   /**
    * Unlike getFilesByVPaths, which returns a plain CSFileData array, this takes an extra query
    * string and returns a CSQueryResult.
    */
   public native CSQueryResult getFileDataByVPaths (CSContext context, String[] vPaths, String query) throws CSException;

   public native CSFileRevisionData getFileRevisionData (CSContext context, String filePath) throws CSException;

   public native CSFileRevisionData getFileRevisionDataByRevisionString (CSContext context, String filePath, String revision) throws CSException;

   /**
    * numRevisions is an int handed to native code as given.
    */
   public native CSFileRevisionData[] getFileRevisionHistory (CSContext context, String filePath, int numRevisions) throws CSException;

   public native CSFileData[] getFilesByVPaths (CSContext context, String[] vPaths) throws CSException;

   public native CSFileData[] getFilesInArea (CSContext context, String areaPath, String[] paths) throws CSException;

   public native CSFileData getLockedFileInBranch (CSContext context, String branchName, String areaRelativePath) throws CSException;

   public native CSFileData[] getLockedFilesInDir (CSContext context, String directoryPath, boolean ownedByUser, boolean recursive) throws CSException;

   /**
    * The non-Batch form adds a recursive flag and names its paging pair offsetStart and count; the
    * Batch form below has no recursive flag.
    */
   public native CSQueryResult getLockedFilesInDirWithQuery (CSContext context, String directoryPath, String query, boolean recursive, int offsetStart, int count) throws CSException;

   public native CSQueryResult getLockedFilesInDirWithQueryBatch (CSContext context, String directoryPath, String query, int startIndex, int count) throws CSException;

   public native CSQueryResult getLockedFilesInDirWithQueryIdBatch (CSContext context, String directoryPath, long queryId, int startingOffset, int numResults) throws CSException;

   public native CSFileData[] getModifiedFilesInDir (CSContext context, String directoryPath, boolean recursive, int attrFlags) throws CSException;

   /**
    * expandNewFolders is an int, not a boolean, so it crosses as a jint.
    */
   public native CSQueryResult getModifiedFilesInDirWithQueryBatch (CSContext context, String directoryPath, String query, int expandNewFolders, int startIndex, int count) throws CSException;

   public native CSQueryResult getModifiedFilesInDirWithQueryIdBatch (CSContext context, String directoryPath, long queryId, int startingOffset, int numResults) throws CSException;

   public native String getPermissions (CSContext context, String path) throws CSException;

   public native CSFileRevisionDataStatus[] getPredecessors (CSContext context, String filePath) throws CSException;

   /**
    * Carries two independent booleans, recursive and recurseDependencies; the query-id form below
    * carries neither and pages with startIndex and count.
    */
   public native CSQueryResult getRelatedAssetsWithQueryBatch (CSContext context, String vPath, String query, int startIndex, int count, boolean recursive, boolean recurseDependencies) throws CSException;

   public native CSQueryResult getRelatedAssetsWithQueryIdBatch (CSContext context, String vPath, long queryId, int startIndex, int count) throws CSException;

   public native CSStagingData[] getStagingAreasByVPaths (CSContext context, String[] vPaths) throws CSException;

   public native CSStagingData getStagingData (CSContext context, String stagingVPath) throws CSException;

   public native CSStagingData getStagingDataForBranch (CSContext context, String branchName) throws CSException;

   public native CSFileData getStagingRootDir (CSContext context, String stagingVPath) throws CSException;

   public native CSStoreData getStoreData (CSContext context, String storeName) throws CSException;

   /**
    * Returns a java.util.Calendar, so native code must construct that Java object itself through
    * JNI.
    */
   public native Calendar getStoreFreezeExpirationTime (CSContext context, String storeName) throws CSException;

   /**
    * The store state comes back as a bare int.
    */
   public native int getStoreState (CSContext context, String storeName) throws CSException;

   public native CSStoreData[] getStores (CSContext context) throws CSException;

   public native CSBranchData[] getSubBranches (CSContext context, String branchName) throws CSException;

   /**
    * Besides the edition path it takes stopEditionVPath and an int numRecordsToFetch, both passed
    * unchanged; the staging and workarea log methods take only a path.
    */
   public native CSSubmitRecordData[] getSubmitLogForEdition (CSContext context, String editionVPath, String stopEditionVPath, int numRecordsToFetch) throws CSException;

   public native CSSubmitRecordData[] getSubmitLogForStaging (CSContext context, String stagingVPath) throws CSException;

   public native CSSubmitRecordData[] getSubmitLogForWorkarea (CSContext context, String workareaPath) throws CSException;

   /**
    * Submit and update records are fetched by a string id together with a store path rather than
    * by a number.
    */
   public native CSSubmitRecordData getSubmitRecord (CSContext context, String storeVPath, String submitRecordId) throws CSException;

   /**
    * The workarea entry lookups take the workarea path plus the same kind of string record id.
    */
   public native CSSubmitRecordEntryData[] getSubmitRecordEntriesForWorkarea (CSContext context, String workareaPath, String submitRecordId) throws CSException;

   public native CSSubmitRecordData getSubmitRecordForFile (CSContext context, String path) throws CSException;

   public native CSFileRevisionDataStatus[] getSuccessors (CSContext context, String path) throws CSException;

   public native CSUpdateRecordData[] getUpdateLog (CSContext context, String workareaPath) throws CSException;

   public native CSUpdateRecordData getUpdateRecord (CSContext context, String storeVPath, String updateRecordId) throws CSException;

   public native CSUpdateRecordEntryData[] getUpdateRecordEntriesForWorkarea (CSContext context, String workareaPath, String updateRecordId) throws CSException;

   public native CSWorkareaData getWorkareaData (CSContext context, String workareaName) throws CSException;

   public native CSFileData[] getWorkareaLockedFiles (CSContext context, String workareaName, boolean ownedByUser, boolean recursive) throws CSException;

   /**
    * The workarea query form takes an expand boolean and offsetStart/count, while the Batch form
    * takes only the query and startIndex/count.
    */
   public native CSQueryResult getWorkareaLockedFilesWithQuery (CSContext context, String workareaName, String query, boolean expand, int offsetStart, int count) throws CSException;

   public native CSQueryResult getWorkareaLockedFilesWithQueryBatch (CSContext context, String workareaPath, String query, int startIndex, int count) throws CSException;

   public native CSQueryResult getWorkareaLockedFilesWithQueryIdBatch (CSContext context, String workareaPath, long queryId, int startingOffset, int numResults) throws CSException;

   public native CSFileData getWorkareaRootDir (CSContext context, String workareaPath) throws CSException;

   public native CSWorkareaData[] getWorkareas (CSContext context, String branchName) throws CSException;

   public native CSWorkareaData[] getWorkareasByVPaths (CSContext context, String[] vPaths) throws CSException;

   /**
    * The user-based workarea lookups take a branch path and user name; this one adds enforceMaster
    * to the recurse flag.
    */
   public native CSWorkareaData[] getWorkareasForUser (CSContext context, String branchVPath, String userName, boolean recurse, boolean enforceMaster) throws CSException;

   public native CSWorkareaData[] getWorkareasOwnedByUser (CSContext context, String branchVPath, String userName, boolean recurse) throws CSException;

   /**
    * Takes both a userName and a query string with offsetStart and count; its query-id partner
    * below drops the user name.
    */
   public native CSQueryResult getWorkareasWithQueryBatch (CSContext context, String branchVPath, String userName, String query, int offsetStart, int count) throws CSException;

   public native CSQueryResult getWorkareasWithQueryIdBatch (CSContext context, String branchVPath, long queryId, int startingOffset, int numResults) throws CSException;

   public native void lockFile (CSContext context, String localFilePath, String comment) throws CSException;

   /**
    * lockFile takes one path and comment and returns nothing, while lockFiles takes
    * CSPathCommentPair entries under one workareaPath and returns a CSPathStatus array.
    */
   public native CSPathStatus[] lockFiles (CSContext context, String workareaPath, CSPathCommentPair[] pathCommentPairs) throws CSException;

   /**
    * Returns a primitive int array for a String array of vPaths, so results cross without building
    * Java objects per entry.
    */
   public native int[] lookupByVPaths (CSContext context, String[] vPaths) throws CSException;

   /**
    * Unlike copyFile, moveFile and renameFile return a String from native code; overwrite crosses
    * as a jboolean in all three.
    */
   public native String moveFile (CSContext context, String sourceFilePath, String newFilePath, boolean overwrite) throws CSException;

   /**
    * makeReadOnly is a jboolean; the edition name and description are plain strings passed
    * through, and the result is the new CSEditionData.
    */
   public native CSEditionData publishEdition (CSContext context, String branchVPath, String editionName, String editionDescription, boolean makeReadOnly) throws CSException;

   /**
    * startPos is a long, so offsets past 2^31 - 1 are reachable. numBytesToRead is an int and the
    * result a byte[], so one call returns at most Integer.MAX_VALUE bytes; reading 3 GiB takes at
    * least two calls with an advancing startPos.
    */
   public native byte[] read (CSContext context, String filePath, long startPos, int numBytesToRead) throws CSException;

   public native void renameBranch (CSContext context, String branchName, String newBranchName) throws CSException;

   public native void renameEdition (CSContext context, String editionName, String newEditionName) throws CSException;

   public native String renameFile (CSContext context, String sourceFilePath, String newFilePath, boolean overwrite) throws CSException;

   public native void renameWorkarea (CSContext context, String workareaPath, String newWorkareaName) throws CSException;

   /**
    * revert names the target by branch path and a long revision number, while revertToOldFile
    * names it by a file path string.
    */
   public native void revert (CSContext context, String filePath, String revisionBranchVPath, long revisionNumber) throws CSException;

   public native void revertToOldFile (CSContext context, String filePath, String oldVersionFile) throws CSException;

   /**
    * The area and branch setters each replace one field per native call, so changing owner, group
    * and description takes three calls.
    */
   public native void setAreaDescription (CSContext context, String areaPath, String newDescription) throws CSException;

   public native void setAreaGroup (CSContext context, String areaPath, String newGroup) throws CSException;

   public native void setAreaOwner (CSContext context, String areaPath, String newOwner) throws CSException;

   /**
    * Writes whole attribute arrays in one call, in contrast with setExtendedAttribute, which
    * writes one attribute at an offset.
    */
   public native void setBinaryExtendedAttributes (CSContext context, String path, CSBinaryExtendedAttribute[] xattrs) throws CSException;

   public native void setBranchDescription (CSContext context, String branchName, String newDescription) throws CSException;

   public native void setBranchGroup (CSContext context, String branchName, String newGroup) throws CSException;

   public native void setBranchOwner (CSContext context, String branchName, String newOwner) throws CSException;

   /**
    * As with getExtendedAttribute, offset is a long while size and the byte[] value are bounded by
    * int, so a larger attribute value is written in pieces.
    */
   public native void setExtendedAttribute (CSContext context, String path, String xattrName, byte[] xattrValue, long offset, int size, boolean truncate) throws CSException;

   public native void setExtendedAttributes (CSContext context, String path, CSExtendedAttribute[] xattrs) throws CSException;

   public native void setFileGroup (CSContext context, String path, String newGroup) throws CSException;

   public native void setFileOwner (CSContext context, String path, String newOwner) throws CSException;

   /**
    * overwriteFlag is an int, as in update, and pathCommentPairs reuses the CSPathCommentPair type
    * that lockFiles takes.
    */
   public native CSSubmitResultData submitDirect (CSContext context, String workareaPath, String comment, String infoComment, CSPathCommentPair[] pathCommentPairs, int overwriteFlag) throws CSException;

   public native String suggestNextEditionName (CSContext context, String branchVPath) throws CSException;

   /**
    * thaw takes only the store name, with no duration, unlike freeze.
    */
   public native void thaw (CSContext context, String storeName) throws CSException;

   public native void unlockFile (CSContext context, String localFilePath) throws CSException;

   /**
    * unlockFiles takes plain path strings, not path and comment pairs, yet returns the same
    * CSPathStatus array as lockFiles.
    */
   public native CSPathStatus[] unlockFiles (CSContext context, String workareaPath, String[] pathsToUnlock) throws CSException;

   /**
    * sourceAreaVPath and the paths array reach native code together; the result is a
    * CSUpdateResultData object rather than a status array.
    */
   public native CSUpdateResultData update (CSContext context, String workareaPath, String[] paths, String sourceAreaVPath, int overwriteFlag) throws CSException;

   /**
    * Same split as read: a long position but an int length over a byte[], so content past
    * Integer.MAX_VALUE bytes is written in several calls with increasing startPos.
    */
   public native void write (CSContext context, String filePath, byte[] buffer, long startPos, int length, boolean doTruncate) throws CSException;

}
