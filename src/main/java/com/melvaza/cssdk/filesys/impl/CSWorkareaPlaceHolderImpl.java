/*
 * Stands for the workareas of one branch as a node in the tree. Its path is the branch path plus a
 * fixed place-holder name, computed once in the constructor. Parent, owner, group, readability and
 * validity come from the wrapped branch, and its children are the branch's workareas. Permission
 * checks go to the context's filesystem authorization service under this node's path. Every
 * mutation, role, permission-listing and association method throws CSUnsupportedOpException, so
 * callers can only read and navigate through it.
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

/**
 * Place holder node standing for the workareas of a branch.
 * Most operations on it are unsupported.
 */
public class CSWorkareaPlaceHolderImpl implements CSPlaceHolder
{
    /**
     * Supplies the authorization service and server context for permission checks, and is handed
     * to FileSysUtils when two place holders are compared.
     */
    protected RuntimeContext context;
    /**
     * The owning branch: parent, children, owner, group, readability and validity are all read
     * from it on each call.
     */
    protected CSBranch branch;

    /**
     * Cached node path, set once in the constructor; getVPath, getUAI, hashCode, toString and the
     * setOwner/setGroup errors all use this value.
     */
    protected CSVPath phVPath;

    /**
     * Constant false, returned as is by isExternal.
     */
    protected final boolean isExternal = false;
    /**
     * Shared by every instance; it is the last segment appended to the branch path and the value
     * getName returns.
     */
    protected static final String PLACEHOLDER_NAME = CSVPath.AREA_PLACEHOLDERS[0];

    /**
     * Create a Workarea PlaceHolder node for a branch.
     */
    public CSWorkareaPlaceHolderImpl(RuntimeContext context, CSBranch branch)
    {
        this.context = context;
        this.branch = branch;

        // phVPath = branchVPath + PLACEHOLDER_NAME
        phVPath = branch.getVPath().concat(PLACEHOLDER_NAME);
    }

    public String getName()
    {
        return PLACEHOLDER_NAME;
    }

    public CSBranch getBranch()
    {
        return branch;
    }
    
    public int getKind() throws CSException
    {
        // Kind 16 is the value FileSysUtils.makeCSNode maps back to this class, and the value
        // FileSysUtils.getNodeType returns for a place-holder path named WORKAREA.
        return 16;
    }

    public CSNode[] getChildren() throws CSException
    {
        // Fetched from the branch on every call, so the result reflects the branch at call time,
        // and any CSException from the branch reaches the caller.
        return branch.getWorkareas();
    }

    public CSNode getParent()
    {
        // The branch itself is the parent, so walking up from a workarea through this node leads
        // straight back to the branch.
        return branch;
    }

    public CSVPath getVPath()
    {
        return phVPath;
    }

    public void setOwner(CSUser owner) throws CSException
    {
        // Unlike the permission methods further down, the ownership setters put this node's path
        // in the exception, so the error names the node that refused.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "",
                phVPath.toString());
    }

    public void setGroup(CSGroup group) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "",
                phVPath.toString());
    }

    public CSUser getOwner() throws CSException
    {
        // This node has no owner or group of its own, so both come from the branch.
        return branch.getOwner();
    }

    public CSGroup getGroup() throws CSException
    {
        return branch.getGroup();
    }

    public boolean isReadable() throws CSAuthorizationException,
            CSObjectNotFoundException, CSRemoteException, CSException
    {
        return branch.isReadable();
    }

    public boolean isValid()
    {
        return branch.isValid();
    }

    public boolean isInConfigBranch()
    {
        // Only the branch segment of this node's path is tested against the config prefix.
        return isConfigBranchPrefixInName();
    }

    protected boolean isConfigBranchPrefixInName()
    {
        // A path with no branch segment yields null here and so gives false.
        String branchName = getVPath().getBranchName();
        return branchName != null && branchName.startsWith("/iwconfig");
    }

    public boolean equals(Object other)
    {
        // Dont go any further if the objects are not of the same class
        if (other == null || other.getClass() != this.getClass())
            return false;

        // At this point both objects are non null and of the same class
        // Use the underlying file system utility to compute equality
        try
        {
            // The class check above guarantees this cast succeeds; both contexts are passed so
            // server names and types can be compared when the paths differ.
            return FileSysUtils.areNodesEqual(this, (CSNode) other, context, ((CSWorkareaPlaceHolderImpl) other).context);
        }
        catch (Throwable exc)
        {
            // Equality never throws: any failure during the comparison counts as not equal.
            return false;
        }
    }

    /**
     * Hashes the exact path string.
     */
    public int hashCode()
    {
        // hash on the vpath string
        return getVPath().toString().hashCode();
    }

    /**
     * @return the String representation of this node.
     */
    public String toString()
    {
        // Produces a multi-line block framed by --- lines, holding the class name and the path,
        // for logging and debugging.
        StringBuffer result = new StringBuffer("\n---\n");
        result.append(getClass().getName());
        result.append("{\n");
        result.append("vPath=" + getVPath().toString() + "\n");
        result.append("}\n---\n");
        return result.toString();
    }

    public CSPermissionInfo[] getPermissionInfo(boolean includeOwners, boolean includeInherited)
            throws CSException
    {
        // The permission-listing and privacy methods throw with empty detail strings, unlike
        // setOwner and setGroup, which include the path.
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
        // The check is done by path and operation name against the context's server session; a
        // null operation throws NullPointerException before the service is reached.
        return context.filesysauth.isPermitted(context.csContext, phVPath.toString(), operation
                .getName());
    }

    public boolean isPermittedOnTask(CSOperation operation, int taskId) throws CSException
    {
        // Same check as isPermitted but scoped to one task id; getVPath returns the same cached
        // path used there.
        return context.filesysauth.isPermittedOnTask(context.csContext, getVPath().toString(),
                operation.getName(), taskId);
    }

    public CSRole[] getRoles(CSUser user) throws CSException
    {
        // Role and permission-entry queries and edits are not available on a place holder.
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
        // The identifier is just the path string, so two place holders for the same branch report
        // the same value.
        return phVPath.toString();
    }

    /*
     * ASSOCIATION METHODS
     */
    public CSAssociation[] getChildAssociations(String type, boolean recurse, boolean versionSpecific,
            boolean latestVersionOnly) throws CSException
    {
        // Associations can't be read, queried, created or deleted on a place holder; every
        // association method below throws the same unsupported error.
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSAssociation[] getChildAssociations(String type, boolean recurse, boolean versionSpecific)
            throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSAssociation[] getParentAssociations(String type) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSQueryResult queryAssociations(String query, int offset, int maxElements,
            boolean recurseDependencies) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSQueryResult queryAssociations(long queryId, int offset, int maxElements)
            throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSQueryResult getRelatedAssets(String query, int offset, int maxElements,
            boolean recurseFSEs, boolean recurseDependencies) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSQueryResult getRelatedAssets(long queryId, int offset, int maxElements)
            throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSAssociation[] createChildAssociations(CSAssociatable[] childAssets, String type,
            boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public CSAssociation[] createParentAssociations(CSAssociatable[] parentAssets, String type,
            boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void deleteChildAssociations(String type, boolean versionSpecific)
            throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void deleteParentAssociations(String type) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void deleteChildAssociations(CSAssociatable[] childAssets, String type,
            boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public void deleteParentAssociations(CSAssociatable[] parentAssets, String type,
            boolean versionSpecific) throws CSException
    {
        throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
    }

    public boolean isExternal()
    {
        // Always false.
        return isExternal;
    }

    /**
     * @return the asset type of this node
     */
    public int getAssetType()
    {
        // Fixed value, independent of the branch.
        return 1;
    }

}
