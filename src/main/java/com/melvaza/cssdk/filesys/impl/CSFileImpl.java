/*
 * Gives file nodes of the content store their shared behaviour, passing each request to remote
 * services under the node's vpath string: `context.filesys`, `context.workflow` and
 * `context.filesysauth`. Attribute getters read from one of two caches. One is a query record
 * handed in at construction; the other is the revision data that `refreshData` loads, which
 * `getData` returns after calling the inherited `forceValid`. Mutating calls run the remote
 * operation first and then `invalidateCache`, which also drops the query record so that later
 * reads take the revision-data path. Revision fields need a full revision load, tracked by
 * `revisionDataAvailable`, and subclasses supply `getKindInternal`, which `refreshData` checks
 * against the kind the server reports.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.CSWindowsACE;
import com.melvaza.cssdk.access.CSWindowsACL;
import com.melvaza.cssdk.access.impl.CSGroupImpl;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.access.impl.CSWindowsACEImpl;
import com.melvaza.cssdk.access.impl.CSWindowsACLImpl;
import com.melvaza.cssdk.access.pvt.CSWindowsACEData;
import com.melvaza.cssdk.access.pvt.CSWindowsACLData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.CSClientImpl;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSFileOperation;
import com.melvaza.cssdk.filesys.CSFileOperationFixUp;
import com.melvaza.cssdk.filesys.CSFileOperationFixUpFactory;
import com.melvaza.cssdk.filesys.CSFileStatus;
import com.melvaza.cssdk.filesys.CSFixUpResult;
import com.melvaza.cssdk.filesys.CSHole;
import com.melvaza.cssdk.filesys.CSInvalidVPathException;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSSubmitRecord;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionData;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionDataStatus;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.workflow.CSFileToTaskIdsMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * abstract class for CSFile types
 */
abstract class CSFileImpl extends CSNodeImpl implements CSFile {

	/**
	 * Used only by the three-argument rename, for debug output about association fix-up.
	 */
	private static Log LOGGER = LogFactory.getLog(CSFileImpl.class);
	
    /**
     * Holds the basic file data and, when revisionDataAvailable is true, the revision fields as
     * well; refreshData and rename replace it.
     */
    protected com.melvaza.cssdk.filesys.pvt.CSFileRevisionData data;

    /**
     * While non-null, most attribute getters answer from this record instead of from data;
     * invalidateCache sets it to null for good.
     */
    protected CSFileQueryRecord queryData;

    /**
     * Cached by getArea and reset to null by refreshData.
     */
    protected CSArea area;

    /**
     * Cached by getLockArea and reset to null by refreshData.
     */
    protected CSArea lockArea;

    /**
     * Cached by getParent and reset to null by refreshData.
     */
    protected CSNode parent;

    /**
     * Cached by getPermissions after one remote call, and cleared by refreshData.
     */
    protected String permissions = null;

    /**
     * Cached by getRelatedTaskIds and refetched when null or when isCacheValid reports false.
     */
    protected int[] relatedTaskIDList = null;

    /**
     * True only when data includes revision fields, either from the constructor flag or from
     * refreshData(true).
     */
    protected boolean revisionDataAvailable = false;

    /**
     * A validation time of zero means nothing has been loaded yet, and data and queryData both
     * start null.
     */
    public CSFileImpl(RuntimeContext context, String path) {
        super(context, path);
        this.lastValidatedTime = 0;
    }

    /**
     * Builds the node from a query record so that getters can answer without a server round trip;
     * if the record cannot supply its vpath, null is passed on to makeCSVPath.
     */
    public CSFileImpl(RuntimeContext context, CSFileQueryRecord record) {
        super(context, null);
        this.lastValidatedTime = System.currentTimeMillis();
        queryData = record;
        String VPath = null;
        try {
            VPath = queryData.getVPath();
        } catch (CSException e) {}
        nodeVPath = FileSysUtils.makeCSVPath(context, VPath);
    }

    /**
     * The caller states whether data already carries revision fields, so revision getters can skip
     * the refreshData(true) round trip.
     */
    public CSFileImpl(RuntimeContext context, CSFileRevisionData data, boolean revisionDataAvailable) {
        super(context, data.getFileBasicData().getVpath());
        this.lastValidatedTime = System.currentTimeMillis();
        this.data = data;
        this.revisionDataAvailable = revisionDataAvailable;
        this.lastValidatedTime = System.currentTimeMillis();
    }

    /**
     * Looks up the revision named by revisionString for this vpath and wraps the returned data
     * through FileSysUtils.makeFileObject.
     */
    public CSFile getFileRevision(String revisionString) throws CSException {
        CSFileRevisionData revisionData = context.filesys.getFileRevisionDataByRevisionString(
                context.csContext, nodeVPath.toString(), revisionString);
        return FileSysUtils.makeFileObject(context, revisionData);
    }

    /**
     * Returns at most maxResultSize revisions as the service reports them, each wrapped by
     * makeFileObjects.
     */
    public CSFile[] getFileRevisionHistory(int maxResultSize) throws CSException {
        CSFileRevisionData[] revisionData = context.filesys.getFileRevisionHistory(
                context.csContext, nodeVPath.toString(), maxResultSize);
        return FileSysUtils.makeFileObjects(context, revisionData);
    }

    /**
     * A null revisionBranch is sent as a null branch path; the cache is invalidated afterwards
     * because the file content and attributes change on the server.
     */
    public void revert(CSBranch revisionBranch, long revisionNumber) throws CSException {
        context.filesys.revert(context.csContext, nodeVPath.toString(),
                (null != revisionBranch ? revisionBranch.getVPath().toString() : null),
                revisionNumber);
        invalidateCache();
    }

    /**
     * A null oldFile is rejected here, before any remote call is made.
     */
    public void revert(CSFile oldFile) throws CSException {
        if (null == oldFile) {
            throw new NullPointerException();
        }
        context.filesys.revertToOldFile(context.csContext, nodeVPath.toString(),
                (null != oldFile ? oldFile.getVPath().toString() : null));
        invalidateCache();
    }

    /**
     * Wraps each returned status record in a CSFileStatusImpl in the same order, so an empty
     * result gives an empty array.
     */
    public CSFileStatus[] getPredecessors() throws CSException {
        CSFileRevisionDataStatus[] dataStatus = context.filesys.getPredecessors(context.csContext,
                nodeVPath.toString());
        CSFileStatus[] fileStatus = new CSFileStatus[dataStatus.length];
        for (int i = 0; i < fileStatus.length; i++) {
            fileStatus[i] = new CSFileStatusImpl(context, dataStatus[i]);
        }
        return fileStatus;
    }

    /**
     * Mirrors getPredecessors, but for the successor revisions.
     */
    public CSFileStatus[] getSuccessors() throws CSException {
        CSFileRevisionDataStatus[] dataStatus = context.filesys.getSuccessors(context.csContext,
                nodeVPath.toString());
        CSFileStatus[] fileStatus = new CSFileStatus[dataStatus.length];
        for (int i = 0; i < fileStatus.length; i++) {
            fileStatus[i] = new CSFileStatusImpl(context, dataStatus[i]);
        }
        return fileStatus;
    }

    /**
     * Returns null when the service finds no common ancestor data for the two vpaths.
     */
    public CSFile getCommonPredecessor(CSVPath otherVPath) throws CSException {
        CSFileRevisionData ancestorData = context.filesys.getCommonPredecessor(context.csContext,
                nodeVPath.toString(), otherVPath.toString());

        return (null == ancestorData ? null : FileSysUtils.makeFileObject(context, ancestorData));

    }

    /**
     * Validation runs only when knownGood is false, because refreshData can replace nodeVPath with
     * the server's vpath.
     */
    public String getName() throws CSException {
        if (knownGood == false) {
            forceValid();
        }
        return nodeVPath.getName();
    }

    /**
     * Getters of this shape prefer the query record; once it is gone, they call forceValid and
     * read the basic data held in data.
     */
    public java.util.Date getContentModificationDate() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().getContentModificationDate();
        }
        return getQueryData().getContentModificationDate();
    }

    /**
     * Same query-record-first pattern as getContentModificationDate.
     */
    public java.util.Date getCreationDate() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().getCreationDate();
        }
        return getQueryData().getCreationDate();
    }

    public java.util.Date getAttributeModificationDate() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().getAttributeModificationDate();
        }
        return getQueryData().getAttributeModificationDate();
    }

    /**
     * The raw modifier value from either source is turned into a CSUser by CSUserImpl.makeCSUser.
     */
    public CSUser getLastModifier() throws CSException {
    	if (queryData == null) {
            forceValid();
            return CSUserImpl.makeCSUser(context, getData().getFileBasicData().getLastModifier());
        }
    	return CSUserImpl.makeCSUser(context, getQueryData().getLastModifier());
    }

    /**
     * owner must be non-null because its name is read before the call, unlike setGroup, which
     * passes a null group as a null name.
     */
    public void setOwner(CSUser owner) throws CSException {
        context.filesys.setFileOwner(context.csContext, nodeVPath.toString(), owner.getName());
        invalidateCache();
    }

    /**
     * A null group is sent as a null group name.
     */
    public void setGroup(CSGroup group) throws CSException {
        String groupName = null;
        if (group != null) {
            groupName = group.getName();
        }
        context.filesys.setFileGroup(context.csContext, nodeVPath.toString(), groupName);
        invalidateCache();
    }

    /**
     * The cache is invalidated after locking so that isLocked, getLockOwner and the other lock
     * getters reload from the server.
     */
    public void lock(String comment) throws CSException {
        context.filesys.lockFile(context.csContext, nodeVPath.toString(), comment);
        this.invalidateCache();
    }

    public void unlock() throws CSException {
        context.filesys.unlockFile(context.csContext, nodeVPath.toString());
        this.invalidateCache();
    }

    /**
     * Same query-record-first pattern; the query path and the basic-data path can differ only in
     * how fresh they are.
     */
    public boolean isLocked() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().isLocked();
        }
        return getQueryData().isLocked();
    }

    public boolean isModified() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().isModified();
        }
        return getQueryData().isModified();
    }

    public boolean isReadable() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().isReadable();
        }
        return getQueryData().isReadable();
    }

    public boolean isPrivateToWorkarea() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().isPrivateToWorkarea();
        }
        return getQueryData().isPrivateToWorkarea();
    }

    /**
     * Changes the workarea-private flag on the server and invalidates the cache, so
     * isPrivateToWorkarea rereads it.
     */
    public void setPrivateToWorkarea(boolean flag) throws CSException {
        context.filesys.fileSetPrivate(context.csContext, nodeVPath.toString(), flag);
        this.invalidateCache();

    }

    public boolean isWritable() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().isWritable();
        }
        return getQueryData().isWritable();
    }

    /**
     * Sends a one-element vpath array, so map[0] is this file's entry.
     */
    public int[] getRelatedTaskIds() throws CSException {
        if ((relatedTaskIDList == null) || (!isCacheValid())) {
            CSFileToTaskIdsMap[] map = context.workflow.getRelatedTaskIdsForFiles(context.csContext,
                    new String[] {
                        nodeVPath.toString()
                    });
            relatedTaskIDList = map[0].getTaskIds();
        }
        return relatedTaskIDList;
    }

    /**
     * The two sources differ in shape. Basic data holds a full lock-area vpath, while the query
     * record holds only the area name, which is joined under the branch. For example, branch /br
     * and name wa give /br/WORKAREA/wa. The query path returns null unless the file is locked and
     * the name is present.
     */
    public com.melvaza.cssdk.filesys.CSVPath getLockAreaVPath() throws CSException {
        if (queryData == null) {
            forceValid();
            String lockPath = getData().getFileBasicData().getLockAreaVPath();
            if (lockPath != null) {
                return FileSysUtils.makeCSVPath(context, lockPath);
            }
            return null;
        }
        String lockAreaName = getQueryData().getLockAreaVPath();
        if ((getQueryData().isLocked()) && (lockAreaName != null)) {
            CSVPath brPath = getVPath().getBranch();
            String lockAreaVPath = brPath.toString() + "/" + "WORKAREA" + "/"
                    + lockAreaName;
            return FileSysUtils.makeCSVPath(context, lockAreaVPath);
        }
        return null;
    }

    /**
     * Derives the name from getLockAreaVPath, and only while isLocked reports true.
     */
    public String getLockAreaName() throws CSException {
        if (isLocked())
            return getLockAreaVPath().getName();
        else
            return null;
    }

    /**
     * On the query path, a file that is not locked gives null; on the basic-data path, the stored
     * owner is passed to makeCSUser unchanged.
     */
    public com.melvaza.cssdk.access.CSUser getLockOwner() throws CSException {
        if (queryData == null) {
            forceValid();
            return CSUserImpl.makeCSUser(context, getData().getFileBasicData().getLockOwner());
        }
        if (getQueryData().isLocked()) {
            return CSUserImpl.makeCSUser(context, getQueryData().getLockOwner());
        }
        return null;
    }

    /**
     * Unlike getLockOwner, neither path checks the lock state before building the user.
     */
    public com.melvaza.cssdk.access.CSUser getLockCreator() throws CSException {
        if (queryData == null) {
            forceValid();
            return CSUserImpl.makeCSUser(context, getData().getFileBasicData().getLockCreator());

        }
        return CSUserImpl.makeCSUser(context, getQueryData().getLockCreator());
    }

    /**
     * Same query-record-first pattern as the other lock getters.
     */
    public java.util.Date getLockCreationDate() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().getLockCreationDate();
        }
        return getQueryData().getLockCreationDate();
    }

    public String getLockComment() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().getLockComment();
        }
        return getQueryData().getLockComment();
    }

    /**
     * Validates first, then fetches the permission string once and keeps it until refreshData
     * clears it.
     */
    public String getPermissions() throws CSException {
        forceValid();
        if (permissions == null) {
            permissions = context.filesys.getPermissions(context.csContext, nodeVPath.toString());
        }
        return permissions;
    }

    /**
     * The revision getters upgrade data to a full revision record with refreshData(true) when only
     * basic data is loaded.
     */
    public String getRevisionString() throws CSException {
        forceValid();
        if (!revisionDataAvailable) {
            refreshData(true);
        }
        return data.getRevisionString();
    }

    public String getRevisionComment() throws CSException {
        forceValid();
        if (!revisionDataAvailable) {
            refreshData(true);
        }
        return data.getRevisionComment();
    }

    public long getRevisionNumber() throws CSException {
        forceValid();
        if (!revisionDataAvailable) {
            refreshData(true);
        }
        return data.getRevisionNumber();
    }

    public CSBranch getRevisionBranch() throws CSException {
        forceValid();
        if (!revisionDataAvailable) {
            refreshData(true);
        }
        // Each call builds a new CSBranchImpl from the stored branch value.
        return new CSBranchImpl(context, data.getRevisionBranch());
    }

    /**
     * Returns null when the service has no submit record for this file.
     */
    public CSSubmitRecord getSubmitRecord() throws CSException {
        CSSubmitRecordData data = context.filesys.getSubmitRecordForFile(context.csContext,
                nodeVPath.toString());
        if (data != null) {
            return new CSSubmitRecordImpl(context, data);
        }
        return null;

    }

    /**
     * A file has no child nodes, so this always returns a new empty array.
     */
    public CSNode[] getChildren() throws CSException {
        return new CSNode[] {};
    }

    /**
     * Returns the current vpath without validating, so it reflects the last move, rename or
     * refreshData.
     */
    public CSVPath getVPath() {
        return nodeVPath;
    }

    public com.melvaza.cssdk.access.CSUser getOwner() throws CSException {
        if (queryData == null) {
            forceValid();
            return CSUserImpl.makeCSUser(context, getData().getFileBasicData().getOwner());
        }
        return CSUserImpl.makeCSUser(context, getQueryData().getOwner());
    }

    /**
     * Same query-record-first pattern as getOwner, written with a local variable instead of early
     * returns.
     */
    public com.melvaza.cssdk.access.CSUser getCreator() throws CSException {
        CSUser user = null;
        if (queryData == null) {
            forceValid();
            user = CSUserImpl.makeCSUser(context, getData().getFileBasicData().getCreator());
        }
        else {
        	user = CSUserImpl.makeCSUser(context, getQueryData().getCreator());
        }
        return user;
    }

    /**
     * The group comes from whichever source is active and is wrapped by CSGroupImpl.makeCSGroup.
     */
    public com.melvaza.cssdk.access.CSGroup getGroup() throws CSException {
        if (queryData == null) {
            forceValid();
            return CSGroupImpl.makeCSGroup(context, getData().getFileBasicData().getGroup());
        }
        return CSGroupImpl.makeCSGroup(context, getQueryData().getGroup());
    }

    /**
     * Copies to a workarea-relative target; this node's own cache is still invalidated after the
     * copy.
     */
    public void copy(CSAreaRelativePath targetWorkareaVPath, boolean overwrite)
            throws CSException {
        context.filesys.copyFile(context.csContext, nodeVPath.toString(),
                targetWorkareaVPath.toString(), overwrite);
        this.invalidateCache();
    }

    /**
     * Same as the workarea-relative copy, but the target is a full vpath.
     */
    public void copy(CSVPath targetVPath, boolean overwrite) throws CSException {
        context.filesys.copyFile(context.csContext, nodeVPath.toString(), targetVPath
                .toString(), overwrite);
        this.invalidateCache();
    }

    /**
     * The cache is invalidated after deletion, so later validation sees the server's current state
     * for this vpath.
     */
    public void delete() throws CSException {
        context.filesys.deleteFile(context.csContext, nodeVPath.toString());
        this.invalidateCache();
    }

    /**
     * The server is given an area-relative target, so the local vpath is rebuilt as the old area
     * vpath joined with newPath, keeping the file in the same area.
     */
    public void move(CSAreaRelativePath newPath, boolean overwrite) throws CSException {
        context.filesys.moveFile(context.csContext, nodeVPath.toString(), newPath
                .toString(), overwrite);
        this.nodeVPath = (new CSVPath(nodeVPath.getArea().toString())).concat(newPath.toString());
        this.invalidateCache();
    }

    /**
     * The target is the parent path joined with newName, sent as an area-relative path. The vpath
     * the server returns replaces nodeVPath, and data is reset to a record built from only that
     * vpath.
     */
    public void rename(String newName, boolean overwrite) throws CSException {
        CSVPath p = (nodeVPath.getParentPath()).concat(newName.toString());
        String newVPath = context.filesys.renameFile(context.csContext, nodeVPath.toString(),
                p.getAreaRelativePath().toString(), overwrite);
        this.data = new CSFileRevisionData(newVPath);
        nodeVPath = FileSysUtils.makeCSVPath(context, newVPath);
        this.invalidateCache();
    }

    /**
     * Keeps the original vpath so that, after the rename, the fix-up handler for
     * CSFileOperation.rename receives both the old and new vpaths; the fix-up result is only
     * logged.
     */
    public void rename(String newName, boolean overwrite, boolean updateAssociations) throws CSException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("rename: updateAssociations=" + updateAssociations);
		}
    	com.melvaza.cssdk.filesys.CSVPath originalVpath = this.nodeVPath;
        CSVPath p = (nodeVPath.getParentPath()).concat(newName.toString());
        String newVPath = context.filesys.renameFile(context.csContext, nodeVPath.toString(),
                p.getAreaRelativePath().toString(), overwrite);
        this.data = new CSFileRevisionData(newVPath);
        nodeVPath = FileSysUtils.makeCSVPath(context, newVPath);
        this.invalidateCache();
        if (updateAssociations) {
        	CSFileOperationFixUp fixUp = CSFileOperationFixUpFactory.getInstance().getFixUp(CSFileOperation.rename, new CSClientImpl(context));
        	CSFixUpResult result = fixUp.fixUpFile(originalVpath, this.nodeVPath); 
    		if (LOGGER.isDebugEnabled()) {
    			LOGGER.debug("rename: fix up result = " + result);
    		}        	
        }
    }

    /**
     * Chooses among three cases. When the parent path is the area, the parent is the area object.
     * When this node's path is the area itself, it is a hole and the parent is the area's parent.
     * Otherwise the parent is a new CSDirImpl on the parent path. The lookup runs while holding
     * this object's monitor.
     */
    public CSNode getParent() throws CSException {
    	if(!knownGood){
            forceValid();
    	}
        if (null == parent) {
            synchronized (this) {

                CSVPath myPath = getVPath();
                CSVPath parentPath = myPath.getParentPath();
                CSVPath areaVPath = myPath.getArea();

                if (parentPath != null && areaVPath != null) {
                    if (areaVPath.equals(parentPath)) {
                        parent = FileSysUtils.convertAreaVPathToCSArea(context, areaVPath);
                    }
                    else if (myPath.equals(areaVPath)) {
                        //this is a hole, lookup the archive area or vault as a parent.                        
                        parent = getArea().getParent();
                    }
                    else {
                        parent = new CSDirImpl(context, parentPath.toString());
                    }
                }
                else {
                    // With no parent or area vpath, no parent object is built here, and the code
                    // falls back to forceValid.
                    forceValid();
                }
            }
        }
        // Any parent that is a CSObject is flagged known-good before it is returned.
        if (parent instanceof CSObject) {
            ((CSObject) parent).setKnownGood(true);
        }
        return parent;
    }

    /**
     * Clearing queryData here makes every query-record-first getter switch to the forceValid and
     * getData path from then on.
     */
    public void invalidateCache() {
        super.invalidateCache();
        queryData = null;
    }

    /**
     * The no-argument form loads basic data only, leaving revision fields unloaded.
     */
    protected void refreshData() throws CSException {
        refreshData(false);
    }

    /**
     * With false, data keeps its object and only its basic data is replaced, and the revision flag
     * is cleared. With true, data is replaced by a full revision record.
     */
    protected void refreshData(boolean getRevisionData) throws CSException {
        if (!getRevisionData) {
            if (data == null) {
                data = new CSFileRevisionData();
            }
            data.setFileBasicData(context.filesys.getFileBasicData(context.csContext, nodeVPath
                    .toString()));
            revisionDataAvailable = false;
        }
        else {
            data = context.filesys.getFileRevisionData(context.csContext, nodeVPath.toString());
            revisionDataAvailable = true;
        }

        // A server kind that differs from this subclass's kind, such as a directory found where a
        // file object was built, raises CSInvalidVPathException.
        if (data.getFileBasicData().getKind() != this.getKindInternal()) {
            throw new CSInvalidVPathException(CSErrorCodes.WRONG_VPATH_TYPE_ERR, "", data
                    .getFileBasicData().getVpath());
        }
        // Takes the server's vpath as authoritative, then clears every cached field derived from
        // it, so each one is looked up again on its next use.
        nodeVPath = FileSysUtils.makeCSVPath(context, data.getFileBasicData().getVpath());
        area = null;
        parent = null;
        lockArea = null;
        relatedTaskIDList = null;
        permissions = null;
        // Moving lastValidatedTime forward also makes the cached toString text stale.
        this.lastValidatedTime = System.currentTimeMillis();
    }

    /**
     * gets the area that contains this file
     * 
     * @return CSArea the area
     * @throws CSException
     *  
     */
    public CSArea getArea() throws CSException{
    	// The area vpath is taken from nodeVPath; when it is null, this call only validates, and
    	// area stays null until a later call.
    	if(!knownGood){
    		forceValid();
    	}
        if (area == null) {
            CSVPath areaVPath = nodeVPath.getArea();
            if (areaVPath == null) {
                forceValid();
            }
            else {
                area = FileSysUtils.convertAreaVPathToCSArea(context, areaVPath);
                // Like the parent in getParent, the area is flagged known-good through
                // setKnownGood.
                if (area instanceof CSObject) {
                    ((CSObject) area).setKnownGood(true);
                }
            }
        }
        return area;
    }

    /**
     * Returns null when getLockAreaVPath finds no lock area; a found area is cached until
     * refreshData clears it.
     */
    public CSArea getLockArea() throws CSObjectNotFoundException, CSException {
        if (lockArea == null) {
            CSVPath areaVPath = getLockAreaVPath();
            if (areaVPath != null) {
                lockArea = FileSysUtils.convertAreaVPathToCSArea(context, areaVPath);
            }
        }
        return lockArea;
    }

    /**
     * Same query-record-first pattern; this returns the path below the area rather than the full
     * vpath.
     */
    public String getAreaRelativePath() throws CSException {
        if (queryData == null) {
            forceValid();
            return getData().getFileBasicData().getAreaRelativePath();
        }
        return getQueryData().getAreaRelativePath();
    }

    /**
     * Validates before returning data, so callers read basic data that forceValid has had the
     * chance to load.
     */
    protected CSFileRevisionData getData() throws CSException {
        forceValid();
        return data;
    }

    /**
     * Validates before returning queryData; callers reach it only after checking that queryData is
     * non-null.
     */
    protected CSFileQueryRecord getQueryData() throws CSException {
        forceValid();
        return queryData;
    }

    /**
     * The kind comes from the subclass constant, not from cached data; validation only runs when
     * the node is not known good.
     */
    public final int getKind() throws CSException {
    	if(!knownGood){
    		forceValid();		
    	}
        return getKindInternal();
    }

    /**
     * Asks the service for the matching file and wraps the returned file data with makeFileObject.
     */
    public com.melvaza.cssdk.filesys.CSFile getCorrespondingFile() throws CSException {
        CSFileData fileData = context.filesys.getCorrespondingFile(context.csContext,
                nodeVPath.toString());
        return FileSysUtils.makeFileObject(context, fileData);
    }

    /**
     * Subclasses return their fixed kind code, which refreshData compares against the server's
     * kind.
     */
    protected abstract int getKindInternal();

    /**
     * Cached toString text, reused only while it was built after the last validation time.
     */
    protected String stringRep = null;
    protected long lastStringCreatedTime=0;
    
    /**
     * If validation fails, a hole reports that its vpath no longer exists, and any other node
     * returns an error marker. A query record produces a short dump, while the full dump calls
     * many getters and may trigger several remote loads.
     */
    public String toString() {
        try {
            if (queryData == null) {
                forceValid();
            }
        }
        catch (Exception e) {
            if (this instanceof CSHole) {
                return nodeVPath.toString() + " no longer exists\n";
            }
            else {
                return getClass().getName() + ":String conversion ERROR:";
            }
        }

        // The cache holds only while lastStringCreatedTime is later than lastValidatedTime and
        // text exists.
        if((lastStringCreatedTime > lastValidatedTime) && (stringRep!=null)){
            return stringRep;
        }



        StringBuffer buff = new StringBuffer();

        // The query-record dump prints the name and the record's own string form, without calling
        // the remote getters.
        if (queryData != null) {
            buff.append("\n---\n");
            buff.append(getClass().getName());
            buff.append("{\n");
            buff.append("<<<<QUERY RESULT - MAY HAVE ADDITIONAL INFO>>>\n");
            buff.append("name=" + nodeVPath.getName() + '\n');
            buff.append(queryData.toString());
            buff.append("}");
            buff.append("\n---\n");
            stringRep=buff.toString();
            lastStringCreatedTime=System.currentTimeMillis();
            return stringRep;
        }
        try {
            buff.append("\n---\n");
            buff.append(getClass().getName());
            buff.append("{\n");
            buff.append("name=" + getName() + '\n');
            buff.append("creationDate=" + getCreationDate() + '\n');
            buff.append("creator=");
            buff.append((getCreator() != null ? getCreator().getName() : null) + '\n');
            buff.append("owner=");
            buff.append((getOwner() != null ? getOwner().getName() : null) + '\n');
            buff.append("group=");
            buff.append((getGroup() != null ? getGroup().getName() : null) + '\n');
            buff.append("permissions=" + getPermissions() + '\n');
            buff.append("locked=" + isLocked() + '\n');
            buff.append("lockComment=\"" + getLockComment() + "\"\n");
            buff.append("lockOwner=");
            buff.append((getLockOwner() != null ? getLockOwner().getName() : null) + '\n');
            buff.append("lockCreator=");
            buff.append((getLockCreator() != null ? getLockCreator().getName() : null) + '\n');
            buff.append("lockAreaVPath=" + getLockAreaVPath() + '\n');
            buff.append("lockCreationDate=" + getLockCreationDate() + '\n');
            buff.append("contentModificationDate=" + getContentModificationDate() + '\n');
            buff.append("attributeModificationDate=" + getAttributeModificationDate() + '\n');
            buff.append("kind=" + getKind() + '\n');
            if (this instanceof CSHole) {
                buff.append("prevKind=" + ((CSHole) this).getPreviousKind() + '\n');
            }
            buff.append("modified=" + isModified() + '\n');
            buff.append("lastModifier=" + getLastModifier().getName() + '\n');
            buff.append("readable=" + isReadable() + '\n');
            buff.append("writable=" + isWritable() + '\n');
            buff.append("privateToWorkarea=" + isPrivateToWorkarea() + '\n');
            buff.append("vpath=" + getVPath().toString() + '\n');
            buff.append("size=" + getData().getFileBasicData().getSize() + '\n');
            // The revision getters can trigger refreshData(true) in the middle of the dump.
            buff.append("revisionString=" + getRevisionString() + '\n');
            buff.append("revisionComment=" + getRevisionComment() + '\n');
            buff.append("revisionNumber=" + getRevisionNumber() + '\n');
            buff.append("revisionBranch=" + getRevisionBranch().getVPath() + '\n');
            buff.append("}");
            buff.append("\n---\n");
            stringRep=buff.toString();
            lastStringCreatedTime=System.currentTimeMillis();
            return stringRep;
        }
        catch (Exception e) {
            buff.append("\n---\n");
            buff.append(getClass().getName() + " : String conversion ERROR : " + e);
            return buff.toString();
        }
    }

    /**
     * Only objects of exactly the same runtime class can be equal; the comparison is delegated to
     * areNodesEqual, and any Throwable it raises counts as not equal.
     */
    public boolean equals(Object other) {
        if ((other != null) && (other.getClass() == this.getClass())) {
            try {
                CSFile otherFile = (CSFile) other;
                return FileSysUtils.areNodesEqual(this, (CSNode) other, this.context,
                        ((CSFileImpl) other).context);
            }
            catch (Throwable t) {
                return false;
            }
        }
        return false;
    }

    /**
     * The hash follows the current vpath string, which move, rename and refreshData can change.
     */
    public int hashCode() {
        return getVPath().toString().hashCode();
    }

    /**
     * The generic permission-entry operations are not available on files; each one throws
     * CSUnsupportedOpException.
     */
    public CSPermissionInfo[] getPermissionInfo(boolean includeOwners, boolean includeInherited)
            throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public boolean isPrivate() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public boolean isPermissionsInherited() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSRole[] getDelegableRoles(CSUser user) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void removePermissionEntry(CSPermissionEntry pe) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void addPermissionEntry(CSPermissionEntry pe) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void addPermissionEntry(CSRole role, CSPrincipal principal, int kind)
            throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void setPrivate(boolean inPrivate) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void setPermissionsInherited(boolean inherit) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    /**
     * Returns null when the service reports no ACL data for this vpath.
     */
    public CSWindowsACL getWindowsACL() throws CSException {
        CSWindowsACL acl = null;
        CSWindowsACLData aclData = context.filesysauth.getWindowsACL(context.csContext, nodeVPath
                .toString());
        if (aclData != null) {
            acl = new CSWindowsACLImpl(context, aclData);
        }
        return acl;
    }

    public void enableWindowsACLInheritance() throws CSException {
        context.filesysauth.enableWindowsACLInheritance(context.csContext, nodeVPath.toString());
    }

    public void disableWindowsACLInheritance(boolean copyInheritedACEs) throws CSException {
        context.filesysauth.disableWindowsACLInheritance(context.csContext, nodeVPath.toString(),
                copyInheritedACEs);
    }

    /**
     * A null or empty array is sent as null; every element must be a CSWindowsACEImpl, because the
     * cast reads its backing data.
     */
    public void addWindowsACEs(CSWindowsACE[] aces) throws CSException {
        CSWindowsACEData[] aceData = null;
        if (aces != null && aces.length != 0) {
            aceData = new CSWindowsACEData[aces.length];
            for (int i = 0; i < aces.length; i++) {
                aceData[i] = ((CSWindowsACEImpl) aces[i]).getData();
            }
        }
        context.filesysauth.addWindowsACEs(context.csContext, nodeVPath.toString(), aceData);
    }

    /**
     * Converts the entries the same way as addWindowsACEs, but asks the service to set the ACEs
     * instead of adding them.
     */
    public void setWindowsACEs(CSWindowsACE[] aces) throws CSException {
        CSWindowsACEData[] aceData = null;
        if (aces != null && aces.length != 0) {
            aceData = new CSWindowsACEData[aces.length];
            for (int i = 0; i < aces.length; i++) {
                aceData[i] = ((CSWindowsACEImpl) aces[i]).getData();
            }
        }
        context.filesysauth.setWindowsACEs(context.csContext, nodeVPath.toString(), aceData);
    }

    /**
     * Converts the entries the same way as addWindowsACEs before asking the service to remove
     * them.
     */
    public void removeWindowsACEs(CSWindowsACE[] aces) throws CSException {
        CSWindowsACEData[] aceData = null;
        if (aces != null && aces.length != 0) {
            aceData = new CSWindowsACEData[aces.length];
            for (int i = 0; i < aces.length; i++) {
                aceData[i] = ((CSWindowsACEImpl) aces[i]).getData();
            }
        }
        context.filesysauth.removeWindowsACEs(context.csContext, nodeVPath.toString(), aceData);
    }

    public int getUnixPermissionMode() throws CSException {
        return context.filesysauth.getUnixPermissionMode(context.csContext, nodeVPath.toString());
    }

    public void setUnixPermissionMode(int mode) throws CSException {
        context.filesysauth.setUnixPermissionMode(context.csContext, nodeVPath.toString(), mode,
                false);
    }

    /**
     * While a query record is present, it answers by the operation's name; otherwise the inherited
     * check decides.
     */
    public boolean isPermitted(CSOperation operation) throws CSException {
        if (queryData != null) {
            return queryData.isPermitted(operation.getName());
        }
        return super.isPermitted(operation);
    }

    /**
     * Reports true when the inherited refresh completes and false on CSException; other exceptions
     * are not caught.
     */
    public boolean isValid() {
        try {
            this.refresh();
            return true;
        }
        catch (CSException e) {
            return false;
        }
    }
}
