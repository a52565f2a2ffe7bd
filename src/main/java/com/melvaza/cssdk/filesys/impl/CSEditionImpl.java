/*
 * Models one edition of a branch as a node, backed by a CSEditionData snapshot that is fetched
 * from context.filesys using the edition's vpath string. Most readers go through getData(), which
 * calls forceValid() and then returns the snapshot. refreshData() replaces the snapshot, rebuilds
 * nodeVPath from the path the server returned, and drops the cached branch and root directory.
 * Each method that changes the edition on the server (delete, rename, setOwner, setGroup,
 * setDescription) makes its filesys call first and then calls invalidateCache(). File listing and
 * children go through a directory object built on the edition's path, and the parent is a
 * placeholder wrapping the branch.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSGroupImpl;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSDir;
import com.melvaza.cssdk.filesys.CSEdition;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSFileCmpResult;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSSortKey;
import com.melvaza.cssdk.filesys.CSSubmitRecord;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSEditionData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;

import java.util.Date;

/**
 * Class CSEdition - implementation of CS Edition interface
 */
public class CSEditionImpl extends CSNodeImpl implements CSEdition
{
    /** implementation data information */
    protected CSEditionData        data;

    /** implementation branch object */
    protected CSBranchImpl         branch;

    /** implementation root dir object*/
    protected CSAreaRootDirImpl    rootDir = null;

    /**
     * Constructor for the CSEdition object
     *
     * @param context    the runtime context
     * @param vPath      the vpath of the edition
     */
    public CSEditionImpl(RuntimeContext context, String vPath)
    {
        // Only the path is stored here, so data stays null until something fetches it.
        super(context, vPath);
    }

    /**
     * Constructor for the CSEdition object
     *
     * @param context    the runtime context
     * @param data       the already retrieved edition data
     */
    public CSEditionImpl(RuntimeContext context, CSEditionData data)
    {
        // Reuses the path constructor, then adopts data the caller already fetched so no server
        // round trip is needed.
        this(context, data.getVpath());

        this.data = data;

        // Stamps the supplied data as freshly validated, which is the time that the toString cache
        // compares against.
        lastValidatedTime = System.currentTimeMillis();
    }

    /**
     * refreshes the data
     *
     * @throws CSException
     */
    protected void refreshData() throws CSException
    {
        // The current path is what the server looks up, so it must be read before nodeVPath is
        // overwritten below.
        final String pathStr = nodeVPath.toString();

        data = context.filesys.getEditionData(context.csContext,
                                              pathStr);

        // nodeVPath is rebuilt from the path the server returned, so later calls use the server's
        // form of the path rather than the form the caller supplied.
        nodeVPath = FileSysUtils.makeCSVPath(context,
                                             data.getVpath());

        // Both lazily built objects were derived from the old path and snapshot, so they are
        // cleared here and rebuilt on next use by getBranch() and getRootDir().
        branch = null;
        rootDir = null;

        // Any cached toString built before this moment is no longer reused, because toString needs
        // a build time strictly later than this.
        lastValidatedTime = System.currentTimeMillis();
    }

    public void delete(final boolean removeAnonymousEditions) throws CSException
    {
        context.filesys.deleteEdition(context.csContext,
                                      nodeVPath.toString(),
                                      removeAnonymousEditions);

        // The edition no longer exists on the server, so any cached state for it must not be
        // served.
        invalidateCache();
    }

    public void rename(final String newName) throws CSException
    {
        context.filesys.renameEdition(context.csContext,
                                      nodeVPath.toString(),
                                      newName);

        // Runs only if the server rename returned without throwing; the last segment is swapped
        // locally, so parent/old becomes parent/newName without a refetch.
        nodeVPath = nodeVPath.getParentPath();
        nodeVPath = nodeVPath.concat(newName);

        invalidateCache();
    }

    public CSSubmitRecord[] getSubmitLog(final CSEdition stopEdition,
                                         final int       maxNumber)
            throws CSObjectNotFoundException,
                   CSAuthorizationException,
                   CSException
    {
        // A null stopEdition is passed to the server as a null path rather than being rejected
        // here.
        String stopEditionVPathStr = null;

        if (stopEdition != null)
        {
            stopEditionVPathStr = stopEdition.getVPath().toString();
        }

        final CSSubmitRecordData[] data =
        // retrieve the submit log
                context.filesys.getSubmitLogForEdition(context.csContext,
                                                       nodeVPath.toString(),
                                                       stopEditionVPathStr,
                                                       maxNumber);

        // One wrapper is made per returned entry, in the server's order; an empty log gives an
        // empty array.
        final CSSubmitRecord[] records = new CSSubmitRecord[data.length];

        for (int i = 0; i < data.length; i++)
        {
            records[i] = new CSSubmitRecordImpl(context,
                    data[i]);
        }

        return records;
    }

    public Date getPublishDate() throws CSException
    {
        return getData().getPublishDate() ;
    }

    public long getSequenceNo() throws CSException
    {
        return getData().getSequenceNo();
    }

    public CSEdition getPrevEdition() throws CSException
    {
        // A null or empty name both mean there is no previous edition.
        final String edition = getData().getPrevEditionName();

        if (edition == null ||
                0 == edition.length())
        {
            return null;
        }
        // The previous edition is a sibling under the same parent path; the object is only built
        // from its path here, and nothing is fetched until it is first used.
        return new CSEditionImpl(context, nodeVPath.getParentPath().concat(edition).toString());
    }

    public CSEdition getNextEdition() throws CSException
    {
        // Mirrors getPrevEdition: a null or empty name means there is no next edition, and
        // otherwise a sibling path is built.
        final String edition = getData().getNextEditionName();

        if (edition == null ||
                0 == edition.length())
        {
            return null;
        }
        return new CSEditionImpl(context, nodeVPath.getParentPath().concat(edition).toString());
    }

    public CSIterator getFiles(final int           fileTypes,
                               final CSSortKey[]   sortKeys,
                               final String        nameRegex,
                               final int           offset,
                               final int           maxElts)
            throws CSAuthorizationException,
                   CSObjectNotFoundException,
                   CSRemoteException,
                   CSException
    {
        // The edition's own path is treated as a directory, and listing, sorting, filtering and
        // paging are all delegated to it.
        final CSDirImpl dir = new CSDirImpl(context, nodeVPath.toString());

        return dir.getFiles(fileTypes, sortKeys, nameRegex, offset, maxElts);
    }

    public CSIterator getFiles(final int            fileTypes,
                               final CSSortKey[]    sortKeys,
                               final int            regexFileTypes,
                               final String         nameRegex,
                               final int            offset,
                               final int            maxElts)
            throws CSAuthorizationException,
                   CSObjectNotFoundException,
                   CSRemoteException,
                   CSException
    {
        // Same delegation as the overload above, additionally passing regexFileTypes, which
        // selects the file types the name pattern applies to.
        final CSDirImpl dir = new CSDirImpl(context, nodeVPath.toString());

        return dir.getFiles(fileTypes,
                            sortKeys,
                            regexFileTypes,
                            nameRegex,
                            offset,
                            maxElts);
    }

    public CSFile[] getFiles(final CSAreaRelativePath[] filePaths)
            throws CSException
    {
        // All requested paths are sent in one server call and the results are wrapped into file
        // objects.
        return FileSysUtils.makeFileObjects(context,
                context.filesys.getFilesInArea(context.csContext,
                        nodeVPath.toString(),
                        FileSysUtils.getAsStrings(filePaths)));
    }

    public CSFile getFile(final CSAreaRelativePath filePath)
            throws CSException
    {
        // Wraps the single path in a one-element array, reuses the batch lookup, and returns the
        // first wrapped result.
        return FileSysUtils.makeFileObjects(context,
                context.filesys.getFilesInArea(context.csContext,
                        nodeVPath.toString(),
                        new String[]
                            {
                                filePath.toString()
                            }))[0];
    }

    public CSFileCmpResult[] compare(final CSAreaRelativePath[]  filePaths,
                                     final CSArea                toArea,
                                     final int                   compareFlags,
                                     final boolean               recurseFolders)
            throws CSException
    {
        // toArea is dereferenced here, so unlike in checkForDifferences it must not be null.
        return context.filesys.compareEditionFiles(context.csContext,
                nodeVPath.toString(),
                FileSysUtils.getAsStrings(filePaths),
                toArea.getVPath().toString(),
                compareFlags,
                recurseFolders);
    }

    public int checkForDifferences(final CSArea toArea,
                                   final int    compareFlags)
            throws CSException
    {
        // A null toArea is sent as a null path, leaving the choice of comparison target to the
        // server.
        String        toAreaVPath = null;

        if (toArea != null)
        {
            toAreaVPath = toArea.getVPath().toString();
        }

        return context.filesys.checkForDifferencesInEdition(context.csContext,
                nodeVPath.toString(),
                toAreaVPath,
                compareFlags);
    }


    public void setOwner(CSUser owner) throws CSException
    {
        // owner.getName() is called without a null check, so passing null throws
        // NullPointerException before any server call.
        context.filesys.setAreaOwner(context.csContext, nodeVPath.toString(), owner.getName());
        invalidateCache();
    }

    public void setGroup(CSGroup group) throws CSException
    {
        // Unlike setOwner, a null group is accepted and sent as a null name.
        String groupName = null;
        if (group != null)
        {
            groupName = group.getName();
        }
        context.filesys.setAreaGroup(context.csContext, nodeVPath.toString(), groupName);
        invalidateCache();
    }

    public void setDescription(String description) throws CSException
    {
        context.filesys.setAreaDescription(context.csContext, nodeVPath.toString(), description);
        invalidateCache();
    }

    /**
     * Gets the root directory of the edition, creating it on first use.
     *
     * @return the root directory
     * @throws CSException
     */
    public CSDir getRootDir() throws CSException
    {
        // Validates before the cache check so the root directory is tied to the current path.
        if (!knownGood)
        {
            forceValid();
        }

        if (rootDir == null)
        {
            // The root directory's path is the edition path with "/." appended; it is marked
            // known-good to skip its own validation and is cached until refreshData clears it.
            rootDir = new CSAreaRootDirImpl(context,
                    nodeVPath.concat("/.").toString());
            rootDir.setKnownGood(true);
        }

        return rootDir;
    }

    public Date getCreationDate() throws CSException
    {
        return getData().getCreationDate();
    }

    public CSUser getCreator() throws CSException
    {
        return CSUserImpl.makeCSUser(context,
                                     getData().getCreator());
    }

    public String getName() throws CSException
    {
        // Validation may rewrite nodeVPath in refreshData, so it runs before the name is taken
        // from the path's last segment.
        if (!knownGood)
        {
            forceValid();
        }

        return getVPath().getName();
    }

    public String getDescription() throws CSException
    {
        return getData().getDescription();
    }

    public boolean isReadable() throws CSException
    {
        return getData().isReadable();
    }

    public boolean isWritable() throws CSException
    {
        // Always false, whatever the snapshot says.
        return false;
    }

    public CSBranch getBranch() throws CSException
    {
        if (!knownGood)
        {
            forceValid();
        }

        if (branch == null)
        {
            // The branch is derived from the edition's path rather than from the snapshot.
            final CSVPath branchVPath = getVPath().getBranch();

            if (branchVPath == null)
            {
                // When the path yields no branch, only validation is run and branch stays null, so
                // the method returns null.
                forceValid();
            }
            else
            {
                // Marked known-good because its path came from an already validated edition path;
                // the instance is reused until refreshData clears it.
                branch = new CSBranchImpl(context, branchVPath.toString());
                branch.setKnownGood(true);
            }
        }

        return branch;
    }

    public int getKind() throws CSException
    {
        if (!knownGood)
        {
            forceValid();
        }

        // edition node kind
        return 11;
    }

    public CSNode[] getChildren() throws CSException
    {
        // Children are those of the root directory built by getRootDir().
        return getRootDir().getChildren();
    }

    public CSNode getParent() throws CSException
    {
        // A new placeholder is built on every call, wrapping whatever getBranch() returns.
        return new CSEditionPlaceHolderImpl(context, getBranch());
    }

    public CSVPath getVPath()
    {
        return nodeVPath;
    }

    public CSUser getOwner() throws CSException
    {
        return CSUserImpl.makeCSUser(context,
                                     getData().getOwner());
    }

    public CSGroup getGroup() throws CSException
    {
        // Same effect as getData(): validate, then read the snapshot directly.
        forceValid();

        final String group = data.getGroup();

        if (group != null)
        {
            // A non-null group name is wrapped in a new group object; if the snapshot has no group
            // name, null is returned.
            return new CSGroupImpl(context, group);
        }
        return null;
    }

    /**
     * Gets the data attribute of the CSNodeImpl object
     *
     * @return    The data value
     * @throws CSException
     */
    protected CSEditionData getData() throws CSException
    {
        // Every snapshot read passes through here, so forceValid() runs before each field access.
        forceValid();

        return data;
    }

    public boolean isValid()
    {
        try
        {
            // Any CSException from the refresh counts as invalid; other exceptions are not caught
            // and propagate.
            refresh();
        }
        catch (CSException e)
        {
            return false;
        }

        return true;
    }

    /**
     * Checks for equals.
     *
     * @param aThat - the other object to compare
     * @return true if the nodes are equal, otherwise false
     */
    public boolean equals(Object aThat)
    {
        // Only objects of exactly the same runtime class can be equal, so a subclass instance
        // never equals a base instance.
        boolean isEqual = false;

        if (aThat != null &&
                aThat.getClass() == this.getClass())
        {
            try
            {
                // Any Throwable from the comparison is swallowed and the result stays false, so
                // equals never throws.
                isEqual = FileSysUtils.areNodesEqual(this,
                                                     (CSNode)aThat,
                                                     this.context,
                                                     ((CSEditionImpl) aThat).context);
            }
            catch (Throwable aT)
            {
                // swallow exception
            }
        }

        return isEqual;
    }

    public int hashCode()
    {
        // Hashes the vpath string, so renaming or refreshing the path changes the hash of an
        // object held in a hash set.
        return this.getVPath().toString().hashCode();
    }

    /** string rep of the object cached here; invalidated when we refresh data */
    protected String        stringRep = null;
    /**
     * Starts at 0, which is never later than a validation time, so the first toString always
     * builds the string.
     */
    protected long          lastStringCreatedTime = 0;

    /**
     * Converts to a string representation.
     *
     * @return the string representation.
     */
    public String toString()
    {
        // start by checking to make sure everything is still valid
        // --- will throw if bad
        try
        {
            // A validation failure yields an error marker string instead of throwing out of
            // toString.
            forceValid();
        }
        catch (Exception t)
        {
            // something went awry in kicking off refresh of this object
            return this.getClass().getName() + ":String conversion ERROR:";
        }

        // if we can/have-to use cached value, do so
        if (lastStringCreatedTime > lastValidatedTime &&
            stringRep != null)
        {
            // The cached string is used only if it was built strictly after the last validation; a
            // build in the same millisecond as a refresh is redone.
            return stringRep;
        }

        try
        {
            // if not, create and return
            final StringBuffer   buff = new StringBuffer();

            // Each getter below may validate again and call the server, and several getters are
            // called twice because of the null checks.
            buff.append("\n---\n");
            buff.append(this.getClass().getName());
            buff.append("{\n");
            buff.append("name="+this.getName()+"\n");
            buff.append("creationDate="+this.getCreationDate()+"\n");
            buff.append("creator="+((this.getCreator()!=null)?this.getCreator():null)+"\n");
            buff.append("description="+this.getDescription()+"\n");
            buff.append("owner="+((this.getOwner()!=null)?this.getOwner().getName():null)+"\n");
            buff.append("group="+((this.getGroup()!=null)?this.getGroup().getName():null)+"\n");
            buff.append("publishDate="+this.getPublishDate()+"\n");
            buff.append("readable="+this.isReadable()+",");
            buff.append("sequenceNo="+this.getSequenceNo()+"\n");
            buff.append("prevEdition="+((this.getPrevEdition()!=null)?this.getPrevEdition().getVPath():null)+"\n");
            buff.append("nextEdition="+((this.getNextEdition()!=null)?this.getNextEdition().getVPath():null)+"\n");
            buff.append("vpath="+this.getVPath().toString()+"\n");
            buff.append("}\n");
            buff.append("---\n");

            // The cache and its timestamp are set only after the whole string builds without
            // error.
            stringRep = buff.toString();
            lastStringCreatedTime = System.currentTimeMillis();
            return stringRep;
        }
        catch (Exception e)
        {
            // A failure part-way through returns the error marker and leaves any earlier cached
            // string and its timestamp unchanged.
            return this.getClass().getName() + ":String conversion ERROR:";
        }
    }

    public CSPermissionInfo[] getPermissionInfo(boolean includeOwners,
                                                boolean includeInherited) throws CSException
    {
        // Permission inspection and editing are not supported for editions; this method and the
        // ones below all throw CSUnsupportedOpException.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public boolean isPrivate() throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public boolean isPermissionsInherited() throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSRole[] getDelegableRoles(CSUser user) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void removePermissionEntry(CSPermissionEntry pe) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void addPermissionEntry(CSPermissionEntry pe) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void addPermissionEntry(CSRole role, CSPrincipal principal, int kind) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void setPrivate(boolean inPrivate) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }


    public void setPermissionsInherited(boolean inherit) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

}
