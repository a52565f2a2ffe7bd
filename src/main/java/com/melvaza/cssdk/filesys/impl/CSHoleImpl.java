package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.CSWindowsACE;
import com.melvaza.cssdk.access.CSWindowsACL;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSHole;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionData;

/**
 * The Hole implementation class.
 *
 * Most file operations are not supported for holes and throw.
 *
 */
public class CSHoleImpl extends CSFileImpl implements CSHole {

    /**
     * Only the name-based constructor can set this to false. The revision-data and query-record
     * constructors always leave it true.
     */
    protected boolean exists = true;
    /**
     * Constructor to create a CSHole Object, when the name of the file is specified.
     * @param context runtime context
     * @param fileName File name.
     * @param exists whether the hole exists.
     *
     */
    public CSHoleImpl(RuntimeContext context, String fileName, boolean exists) {
        super(context, fileName);
        this.exists = exists;
    }


    /**
     * Constructor. Creates a hole object from the file rivision data.
     * @param context runtime context
     * @param data CSFileRevisionData object, representing hole.
     * @param revisionDataAvailable whether revision data is available
     *
     */
    public CSHoleImpl(RuntimeContext context, CSFileRevisionData data, boolean revisionDataAvailable) {
        super(context, data, revisionDataAvailable);
        // A hole built from revision data is always treated as existing.
        this.exists = true;
    }

    /**
     * Constructor. Creates a hole object from a file query record.
     * @param context runtime context
     * @param data CSFileQueryRecord object, representing hole.
     *
     */
    public CSHoleImpl(RuntimeContext context, CSFileQueryRecord data) {
        super(context, data);
        // A hole built from a query record is always treated as existing.
        this.exists = true;
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void copy(CSAreaRelativePath target, boolean overwrite)
        throws CSException {
        // Every unsupported operation throws the same error code with this hole's vpath, so
        // callers cannot tell which operation was refused from the code alone.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void copy(CSVPath target, boolean overwrite) throws CSException {
        // Copying to a vpath is refused in the same way as copying to an area-relative path.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     * @see com.melvaza.cssdk.filesys.CSFile#delete()
     */
    @Override
    public void delete() throws CSException {
        // Deleting a hole through this object always throws. It never reaches the file system.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void move(CSAreaRelativePath path, boolean overwrite)
        throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void rename(String newFileName, boolean overwrite)
        throws CSException {
        // Rename and move are refused, so a hole keeps its path for the life of this object.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void lock(String comment) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void unlock() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void setPrivateToWorkarea(boolean privateToWorkarea) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());

    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public CSWindowsACL getWindowsACL() throws CSException {
        // All Windows ACL reads and writes on a hole throw, including the read-only getWindowsACL.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void enableWindowsACLInheritance() throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void disableWindowsACLInheritance(boolean copyToNewEntries)
        throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void addWindowsACEs(CSWindowsACE[] aces) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void setWindowsACEs(CSWindowsACE[] aces) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void removeWindowsACEs(CSWindowsACE[] aces) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public int getUnixPermissionMode() throws CSException {
        // Unix permission reads throw as well as writes, so callers must not query permissions on
        // a hole.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void setUnixPermissionMode(int permMode) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());

    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void setOwner(CSUser owner) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Simply throw, No local implementation.
     *
     */
    @Override
    public void setGroup(CSGroup group) throws CSException {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", nodeVPath.toString());
    }

    /*
     * Returns the content kind from the query data, or from the file data
     * when no query data is present.
     *
     */
    @Override
    public int getPreviousKind() throws CSException {
        // Query data, when present, is used without loading the file data.
        if (queryData==null) {
            // forceValid must run before getData so that the file data is loaded when only the
            // name or revision data was given.
            forceValid();
            return getData().getFileBasicData().getContentKind();
        }
        return getQueryData().getContentKind();
    }


    /*
     * return proper constant for hole
     *
     * @see com.melvaza.cssdk.filesys.impl.CSFileImpl#getKindInternal()
     */
    @Override
    protected int getKindInternal() {
        // Fixed for every hole, whatever data the object was built from.
        return 3;
    }

    /*
     * return proper constant for hole
     *
     * @see com.melvaza.cssdk.filesys.impl.CSFileImpl#getAssetType()
     */
    @Override
   public int getAssetType() {
        // Fixed for every hole, independent of the underlying data.
        return 2;
    }    
}
