/*
 * Stands for the container of a branch's editions: a virtual node whose path is the branch path
 * plus a fixed placeholder segment, whose children are the branch's editions and whose parent is
 * the branch. It keeps no fetched data of its own; owner, group, readability and validity are read
 * from the wrapped branch on each call. Permission checks go to context.filesysauth using the
 * placeholder path. Changing owner or group, editing roles or permissions, and every association
 * or related-asset query throw CSUnsupportedOpException.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.query.CSQueryResult;
import com.melvaza.cssdk.filesys.CSAssociatable;
import com.melvaza.cssdk.filesys.CSAssociation;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSPlaceHolder;
import com.melvaza.cssdk.filesys.CSVPath;

public class CSEditionPlaceHolderImpl implements CSPlaceHolder
{
    /**
     * Taken from the second entry of CSVPath.AREA_PLACEHOLDERS and used both as the node's name
     * and as the last segment of its path.
     */
    public static final String PLACEHOLDER_TEXT
                                   = CSVPath.AREA_PLACEHOLDERS[1];
    protected CSBranch     branch;
    protected RuntimeContext    context;
    protected CSVPath           phVPath;
    /**
     * A final field that is always false and is returned by isExternal().
     */
    protected  final boolean isExternal = false;

    public CSEditionPlaceHolderImpl(RuntimeContext   context,
                                    CSBranch         branch)
    {
        this.branch  = branch;
        this.context = context;

        // The path is built once from the branch's path at construction, so a null branch throws
        // here, and a later rename of the branch is not reflected.
        phVPath = FileSysUtils.makeCSVPath(context,
                                           branch.getVPath().toString()).concat(PLACEHOLDER_TEXT);
    }

    public String getName()
    {
        // Every edition placeholder has the same name, whatever branch it belongs to.
        return PLACEHOLDER_TEXT;
    }

    public CSBranch getBranch()
    {
        return branch;
    }

    public int getKind() throws CSException
    {
        // edition placeholder node kind
        return 14;
    }

    public CSNode[] getChildren() throws CSException
    {
        // The editions are asked of the branch on each call with the flags true and false and a
        // count of Integer.MAX_VALUE; nothing is cached here.
        return branch.getEditions(true, false, Integer.MAX_VALUE);
    }

    public CSNode getParent()
    {
        // Returns the same branch instance that was passed to the constructor, not a fresh lookup.
        return branch;
    }

    public CSVPath getVPath()
    {
        return phVPath;
    }

    public void setOwner(final CSUser owner) throws CSException
    {
        // Changing the owner is not supported; unlike most unsupported methods here, this one puts
        // the placeholder path into the exception.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,"", phVPath.toString());
    }

    public void setGroup(final CSGroup group) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,"", phVPath.toString());
    }

    public CSUser getOwner() throws CSException
    {
        // The placeholder has no owner of its own, so the branch's owner is returned.
        return branch.getOwner();
    }

    public CSGroup getGroup() throws CSException
    {
        // The group is likewise the branch's group.
        return branch.getGroup();
    }

    public boolean isReadable() throws CSAuthorizationException,
                                       CSObjectNotFoundException,
                                       CSRemoteException,
                                       CSException
    {
        // Readability is whatever the branch reports.
        return branch.isReadable();
    }

    public boolean isValid()
    {
        // The placeholder is valid exactly when its branch is.
        return branch.isValid();
    }

    public boolean isInConfigBranch()
    {
        return this.isConfigBranchPrefixInName();
    }

    /**
     * @return true if the branch name starts with the config branch prefix
     */
    protected boolean isConfigBranchPrefixInName()
    {
        // The branch name is read from the placeholder's own path; a null name gives false, and
        // the match is a case-sensitive prefix test, so "/iwconfig/x" matches and "/main" does
        // not.
        final String branchName = this.getVPath().getBranchName();
        return (branchName != null) && branchName.startsWith("/iwconfig");
    }

    /**
     * Checks for equals.
     *
     * @param aThat - the other object to compare
     * @return true if the nodes are equal, otherwise false
     */
    public boolean equals(Object aThat)
    {
        // Only objects of exactly the same runtime class can be equal; two placeholders are
        // compared through their nodes and contexts.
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
                                                     ((CSEditionPlaceHolderImpl) aThat).context);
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
        // Hashes the placeholder path, which is fixed at construction, so the hash does not change
        // over the object's life.
        return this.getVPath().toString().hashCode();
    }

    public String toString()
    {
        // Only the path is printed, so unlike an edition's toString this makes no server call and
        // cannot fail on a lookup.
        final StringBuffer   buff = new StringBuffer();

        buff.append("\n---\n");
        buff.append(this.getClass().getName());
        buff.append("{\n");
        buff.append("vPath="+this.getVPath().toString()+"\n");
        buff.append("}\n---\n");

        return buff.toString();
    }

    public CSPermissionInfo[] getPermissionInfo(boolean includeOwners,
                                                boolean includeInherited) throws CSException
    {
        // Permission inspection and editing are not supported here; this method and its neighbours
        // throw CSUnsupportedOpException with empty details.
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

    public boolean isPermitted(CSOperation operation) throws CSException
    {
        // The check runs on the server against the placeholder path, not the branch path;
        // operation must be non-null because its name is read.
        return  context.filesysauth.isPermitted(context.csContext,
                                                phVPath.toString(),
                                                operation.getName());

    }


    public boolean isPermittedOnTask(CSOperation operation, int taskId) throws CSException
    {
        // Same as isPermitted but scoped to a task id; getVPath() returns the same phVPath used
        // above.
        return context.filesysauth.isPermittedOnTask(context.csContext,
                                                     this.getVPath().toString(),
                                                     operation.getName(),
                                                     taskId);
    }

    public CSRole[] getRoles(CSUser user) throws CSException
    {
        // Role lookup for a user is not supported on the placeholder, and the same holds for the
        // delegable roles and role-holder queries below.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }


    public CSRole[] getDelegableRoles(CSUser user) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSUser[] getUsersWithAnyRoles(String[] roles) throws CSException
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


    public String getUAI() throws CSException
    {
        // The placeholder's identifier is simply its vpath string.
        return phVPath.toString();
    }

    public CSAssociation[] getChildAssociations(String type, boolean recurse,
            boolean versionSpecific, boolean latestVersionOnly) throws CSException
    {
        // Associations and related-asset queries are not supported for placeholders; every
        // overload from here down to deleteParentAssociations throws.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public CSAssociation[] getChildAssociations(String type, boolean recurse,
            boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public CSAssociation[] getParentAssociations(String type) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public CSQueryResult queryAssociations(String query,
                                           int offset,
                                           int maxElements,
                                           boolean recurseDependencies) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public CSQueryResult queryAssociations(long queryId,
                                           int offset,
                                           int maxElements) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public CSQueryResult getRelatedAssets(final String query,
                                          final int offset,
                                          final int maxElements,
                                          final boolean recurseFSEs,
                                          final boolean recurseDependencies) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public CSQueryResult getRelatedAssets(long queryId,
                                          int offset,
                                          int maxElements) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }


    public CSAssociation[] createChildAssociations(final CSAssociatable[] childAssets,
                                                   final String type,
                                                   final boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public CSAssociation[] createParentAssociations(CSAssociatable[] parentAssets,
                                                    String type,
                                                    boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public void deleteChildAssociations(String type, boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public void deleteParentAssociations(String type) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public void deleteChildAssociations(CSAssociatable[] childAssets,
                                        String type,
                                        boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public void deleteParentAssociations(CSAssociatable[] parentAssets,
                                         String type,
                                         boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
                                           "",
                                           "");
    }

    public boolean isExternal()
    {
        // Always false, because the field it returns is a final false constant.
        return isExternal;
    }


    public int getAssetType()
    {
        // node asset type
        return 1;
    }

}
