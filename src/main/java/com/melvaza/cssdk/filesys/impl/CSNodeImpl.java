/*
 * Gives a file system node its access-control, association, related-asset and XML behavior by
 * forwarding each call to backend services held in the shared RuntimeContext. Permission methods
 * go to context.filesysauth with this node's path string. Association methods go to
 * context.filesys with an asset record built from the node's server-less path. Every call goes to
 * the backend, and the returned data records are wrapped in Impl objects that share the same
 * context. Nothing is cached between calls, so the results reflect the service at the moment of
 * each call.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSPermissionEntryImpl;
import com.melvaza.cssdk.access.impl.CSPermissionInfoImpl;
import com.melvaza.cssdk.access.impl.CSRoleImpl;
import com.melvaza.cssdk.access.pvt.CSPermissionInfoData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSQueryExpiredException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.query.CSQueryResult;
import com.melvaza.cssdk.filesys.CSAssociatable;
import com.melvaza.cssdk.filesys.CSAssociation;
import com.melvaza.cssdk.filesys.CSExternalAsset;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSAssetData;
import com.melvaza.cssdk.filesys.pvt.CSAssociationData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * Abstract and package-private, so instances come from subclasses in this package, which pass
 * through the constructor below so that context and nodeVPath are set before any method runs.
 */
abstract class CSNodeImpl extends CSObject implements CSNode
{
    /** Logger.*/
    private static Log LOGGER = LogFactory.getLog(CSNodeImpl.class);
    
    /**
     * Compared with the branch name as a plain prefix in isConfigBranchPrefixInName.
     */
    protected static final String IW_CONFIG_BRANCH_PATH_PREFIX = "/iwconfig";

    /**
     * Shared handle to the backend: filesysauth serves the permission methods and filesys serves
     * the association methods, and both are given context.csContext.
     */
    protected RuntimeContext context;

    /**
     * Built once in the constructor; its server-less form is this node's UAI and the vpath
     * attribute written by toElement.
     */
    protected CSVPath nodeVPath;
    
    /**
     * Final and false, so isExternal as written in this class returns false; the child-association
     * create and delete methods reject children whose isExternal is true.
     */
    protected final boolean isExternal = false;


    /**
     * Turns the raw path string into a CSVPath through FileSysUtils, using the same context.
     */
    public CSNodeImpl(RuntimeContext context, String path)
    {
        this.context = context;
        this.nodeVPath = FileSysUtils.makeCSVPath(context, path);
    }


    /**
     * Returns null, not an empty array, when the service gives null or no entries; otherwise each
     * data record is wrapped one-to-one in a CSPermissionInfoImpl. Both flags are passed through
     * unchanged.
     */
    public CSPermissionInfo[] getPermissionInfo(boolean includeOwners, boolean includeInherited) throws CSException
    {
        CSPermissionInfo[] infoResult = null;
        CSPermissionInfoData[] rt =  context.filesysauth.getPermissionInfo(context.csContext, getVPath().toString(), includeOwners, includeInherited);
        if (rt != null && rt.length !=0) {
            infoResult = new CSPermissionInfoImpl[rt.length];
            for (int i=0; i<rt.length; i++)
                infoResult[i] = new CSPermissionInfoImpl(context, rt[i]);
        }
        return infoResult;
    }


    public boolean isPrivate() throws CSException
    {
        return(context.filesysauth.isPrivate(context.csContext, getVPath().toString()));
    }


    public boolean isPermissionsInherited() throws CSException
    {
        return context.filesysauth.isPermissionsInherited(context.csContext, nodeVPath.toString());
    }


    /**
     * The operation is sent by name only, so the service decides by the string that
     * operation.getName() returns; taskId is passed through unchanged.
     */
    public boolean isPermittedOnTask(CSOperation operation, int taskId) throws CSException
    {
        return context.filesysauth.isPermittedOnTask(context.csContext, nodeVPath.toString(), operation.getName(), taskId);
    }


    public boolean isPermitted(CSOperation operation) throws CSException
    {
        return context.filesysauth.isPermitted(context.csContext, nodeVPath.toString(), operation.getName());
    }


    /**
     * Like getPermissionInfo, this yields null for both a null and an empty service result, so
     * callers must null-check before iterating.
     */
    public CSRole[] getDelegableRoles(CSUser user) throws CSException
    {
        CSRole[] roles = null;
        CSRoleData[] rt = context.filesysauth.getDelegableRoles(context.csContext, getVPath().toString(), user.getName());
        if (rt != null && rt.length !=0) {
            roles = new CSRole[rt.length];
            for (int i=0; i< rt.length; i++) {
                roles[i] = new CSRoleImpl(context, rt[i]);
            }
        }
        return roles;
    }


    /**
     * Differs from getDelegableRoles on empty input: a null service result gives null, but an
     * empty array gives an empty array.
     */
    public CSRole[] getRoles(CSUser user) throws CSException
    {
        CSRoleData[] roles =  context.filesysauth.getRoles(context.csContext, getVPath().toString(), user.getName());
        
        if (roles == null)
            return null;

        CSRole[] result = new CSRole[roles.length];
        for (int i = 0; i < roles.length; i++)
            result[i] = new CSRoleImpl(context, roles[i]);

        return result;
    }

    
    /**
     * Collects the users holding a role on this node, counting owners and inherited entries. A
     * null role matches every entry. Principals that are not CSUser are cast to CSGroup and
     * expanded with getUsers(true), so any other principal type raises ClassCastException.
     * Example: the entries (editor, alice) and (editor, group G with alice and bob) give {alice,
     * bob} for the role editor, with alice kept once if both entries yield equal user objects.
     */
    private Set getUserSetWithRole(String role) throws CSException
    {
        Set userSet = new HashSet();
        CSPermissionInfo[] infoSet = getPermissionInfo(true, true);
        // getPermissionInfo signals "no entries" with null, which is mapped here to an empty set.
        if (infoSet == null)
            return userSet;
        for (int i=0; i<infoSet.length; i++) {
            CSPermissionEntry[] entries = infoSet[i].getPermissionEntries();
            for (int j=0; j<entries.length; j++) {
                CSPermissionEntry pe = entries[j];
                if (role == null || role.equals(pe.getRole().getName())) {
                    CSPrincipal principal = entries[j].getPrincipal();
                    if (principal instanceof CSUser) {
                        userSet.add((CSUser)principal);
                    } else {
                        CSGroup group = (CSGroup)principal;
                        CSIterator iter = group.getUsers(true);
                        while (iter.hasNext()) {
                            userSet.add((CSUser)iter.next());
                        }
                    }
                }
            }
        }
        return userSet;        
    }
    
    /**
     * Array form of getUserSetWithRole; the order follows HashSet iteration and is not defined.
     */
    private CSUser[] getUsersWithRole(String role) throws CSException
    {
        return (CSUser[])getUserSetWithRole(role).toArray(new CSUser[0]);
    }

    
    /**
     * Unions the per-role sets, so a user matching several roles appears once as far as user
     * equality allows. A null roles array gives an empty array. A null element matches every
     * entry, so {"editor", null} returns all users of the node. Each role triggers its own
     * getPermissionInfo call to the service.
     */
    public CSUser[] getUsersWithAnyRoles(String[] roles) throws CSException
    {
        Set users = new HashSet();
        if (roles != null) {
            for (int i = 0; i < roles.length; i++) {
                users.addAll(getUserSetWithRole(roles[i]));
            }
        }
        return (CSUser[])users.toArray(new CSUser[0]);
    }

    
    /**
     * Accepts only CSPermissionEntryImpl, because its backing data is what the service receives;
     * any other implementation fails the cast.
     */
    public void removePermissionEntry(CSPermissionEntry pe) throws CSException
    {
        context.filesysauth.removePermissionEntry(context.csContext, getVPath().toString(), ((CSPermissionEntryImpl)pe).getData());
    }


    public void addPermissionEntry(CSPermissionEntry pe) throws CSException
    {
        context.filesysauth.addPermissionEntry(context.csContext, getVPath().toString(), ((CSPermissionEntryImpl)pe).getData());
    }


    /**
     * The entry is built on the service side from names: the role and principal names, the kind
     * value passed through, and a group flag set when the principal is a CSGroup.
     */
    public void addPermissionEntry(CSRole role, CSPrincipal principal, int kind) throws CSException
    {
        String roleName = role.getName();
        String principalName = principal.getName();
        boolean isGroup = false;
        if (principal instanceof com.melvaza.cssdk.access.CSGroup)
            isGroup = true;
        context.filesysauth.addNewPermissionEntry(context.csContext, getVPath().toString(), roleName, principalName, kind, isGroup);
    }


    public void setPrivate(boolean inPrivate) throws CSException
    {
        context.filesysauth.setPrivate(context.csContext, getVPath().toString(), inPrivate);
    }


    public void setPermissionsInherited(boolean inherit) throws CSException
    {
        context.filesysauth.setPermissionsInherited(context.csContext, getVPath().toString(), inherit);
    }

    /**
     * The path without its server part; getAssetData and the association records use the same
     * string.
     */
    public String getUAI() throws CSException
    {
        return this.nodeVPath.getPathNoServer().toString();
    }
    
    /**
     * A fresh record on every call, holding the UAI and getAssetType(); it identifies this node as
     * the source asset in every association call below.
     */
    public CSAssetData getAssetData() throws CSException
    {
        CSAssetData assetData = new CSAssetData();
        assetData.setUai(this.nodeVPath.getPathNoServer().toString());
        assetData.setType(getAssetType());
        return assetData;
    }
    
    /**
     * The child-association methods in this class all pass CHILD here, and the parent ones
     * pass PARENT. Keep the two sides consistent. latestVersionOnly is sent as the int 1 or 0.
     */
    public CSAssociation[] getChildAssociations(String type, boolean recurse, boolean versionSpecific, boolean latestVersionOnly) throws CSException
    {
        // Direction CHILD, with the recurse and versionSpecific flags passed as given.
        CSAssociationData[] associations = 
            context.filesys.getAssociations(context.csContext, getAssetData(),
                                            type, 
                                            CSAssociatable.CHILD, 
                                            recurse, versionSpecific, 
                                            (latestVersionOnly)?1:0);
        
        // An empty or null result gives an empty array, never null, unlike the permission getters.
        if (associations == null || associations.length == 0)
            return new CSAssociationImpl[0];
        
        CSAssociation[] result = 
            new CSAssociationImpl[associations.length];
        for (int i = 0; i < associations.length; i++)
        {
            result[i] = new CSAssociationImpl(context, associations[i]);
        }
        return result;
    }
    
    /**
     * Same lookup with latestVersionOnly false, so the service receives 0.
     */
    public CSAssociation[] getChildAssociations(String type,boolean recurse, boolean versionSpecific)  throws CSException
    {
        return getChildAssociations(type,recurse,versionSpecific,false);
    }
    
    public CSAssociation[] getParentAssociations(String type) throws CSException
    {
        // Parent lookups fix recurse to false, versionSpecific to true and the version flag to 0;
        // callers cannot change these through this method.
        CSAssociationData[] associations = 
            context.filesys.getAssociations(context.csContext, getAssetData(),
                                            type, 
                                            CSAssociatable.PARENT, 
                                            false, true,0);
        
        if (associations == null || associations.length == 0)
            return new CSAssociationImpl[0];
        
        CSAssociation[] result = 
            new CSAssociationImpl[associations.length];
        for (int i = 0; i < associations.length; i++)
        {
            result[i] = new CSAssociationImpl(context, associations[i]);
        }
        return result;
    }
    
    
    public CSQueryResult queryAssociations(String query, int offset,
            int maxElements, boolean recurseDependencies) throws CSException
    {
        return null;
    }
    
    public CSQueryResult queryAssociations(long queryId, int offset,
            int maxElemets) throws CSException
    {
        return null;
    }
    
    /**
     * Starts a new related-asset query: the CSFileEAIteratorImpl constructor runs it for this
     * node's path, and its queryId is placed in the result so that later pages can be fetched
     * through getRelatedAssets(queryId, ...).
     */
    public CSQueryResult getRelatedAssets(String query, int offset,
            int maxElements, boolean recurseFSEs, boolean recurseDependencies) throws CSException
    {
        
        // Guarded so the string concatenations are skipped when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("In getRelatedAssetsWithQuery...");
            LOGGER.debug("query:: " + query);
            LOGGER.debug("offset:: " + offset);
            LOGGER.debug("maxElements:: " + maxElements);
            LOGGER.debug("recurseFSEs?:: " + recurseFSEs);
            LOGGER.debug("recurseDependencies?:: " + recurseDependencies);
        }
        CSFileEAIteratorImpl results = new CSFileEAIteratorImpl(context, nodeVPath.toString(), query, offset,
                maxElements, recurseFSEs, recurseDependencies);

        return new CSQueryResultImpl(results.queryId, results);
    }
    
    /**
     * Fetches another window of an earlier query by its id instead of resending the query text.
     */
    public CSQueryResult getRelatedAssets(long queryId, int offset,
            int maxElements) throws CSQueryExpiredException, CSException
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("In getRelatedAssetsWithQueryId...");
            LOGGER.debug("queryId:: " + queryId);
            LOGGER.debug("offset:: " + offset);
            LOGGER.debug("maxElements:: " + maxElements);
        }
        CSFileEAIteratorImpl results = new CSFileEAIteratorImpl(context, nodeVPath.toString(), offset, maxElements, queryId);
        return new CSQueryResultImpl(results.queryId, results);
    }
    
    public CSAssociation[] createChildAssociations(
            CSAssociatable[] childAssets, String type, boolean versionSpecific)
            throws CSException
    {
        // Null or empty input is rejected in the else branch with INVALID_INPUT_ERR before
        // anything is sent.
        if (childAssets != null && childAssets.length != 0) {
            
            // Every element is checked before any record is built, so a null or external child
            // anywhere fails the whole call and no association is created.
            for (int j=0; j<childAssets.length; j++){
                if (childAssets[j] == null) {
                    throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAssets contains items which are 'null'", null);
                }
                if (childAssets[j].isExternal()) {
                    throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAssets contains items which are 'external'." +
                            " External assets cannot depend on other assets.", null);
                }
            }
            
            ArrayList<CSAssetData> aList = new ArrayList<CSAssetData>();
            
            // Each child becomes an asset record holding its UAI and asset type. After the loop
            // above no element is null, so the list holds one record per child in input order.
            for (int i=0; i < childAssets.length; i++) {
                if (childAssets[i] != null) {
                    CSAssetData aData = new CSAssetData();
                    aData.setUai(childAssets[i].getUAI());
                    aData.setType(childAssets[i].getAssetType());
                    aList.add(aData);
                }
            }
            CSAssetData[] assets = aList.toArray(new CSAssetData[aList.size()]);

            // One batch call creates all the links, with this node as the source and direction
            // CHILD.
            CSAssociationData[] associations = 
                context.filesys.createAssociations(context.csContext, getAssetData(),
                                                assets, 
                                                CSAssociatable.CHILD, 
                                                type, versionSpecific);
            if ((associations == null) || (associations.length == 0))
                return new CSAssociationImpl[0];
            
            CSAssociation[] result = 
                new CSAssociationImpl[associations.length];
            for(int j=0;j<associations.length;j++)
            {
                result[j] = new CSAssociationImpl(context,associations[j]);
            }
            
            return result;
        } else {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAssets cannot be null or empty", null);
        }
    }
    
    public CSAssociation[] createParentAssociations(
            CSAssociatable[] parentAssets, String type, boolean versionSpecific)
            throws CSException
    {
        // Same flow as createChildAssociations, except that external parents are allowed.
        if (parentAssets != null && parentAssets.length != 0) {

             for (int j=0; j<parentAssets.length; j++) {
                 if (parentAssets[j] == null) {
                     throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "parentAssets contains items which are 'null'", null);
                }
             }
          
            ArrayList<CSAssetData> aList = new ArrayList<CSAssetData>();
            
            for (int i=0; i < parentAssets.length; i++) {
                if (parentAssets[i] != null) {
                    CSAssetData pData = new CSAssetData();
                    pData.setUai(parentAssets[i].getUAI());
                    // External parents carry their version into the record; other parents send
                    // none.
                    if (parentAssets[i] instanceof CSExternalAsset)
                    {
                        pData.setVersion(((CSExternalAsset)parentAssets[i]).getVersion());
                    }
                    pData.setType(parentAssets[i].getAssetType());
                    aList.add(pData);
                }
            }
            CSAssetData[] assets = aList.toArray(new CSAssetData[aList.size()]);
            
            CSAssociationData[] associations = 
                context.filesys.createAssociations(context.csContext, getAssetData(),
                                                assets, 
                                                CSAssociatable.PARENT, 
                                                type, versionSpecific);
            if ((associations == null) || (associations.length == 0))
                return new CSAssociationImpl[0];
            
            CSAssociation[] result = 
                new CSAssociationImpl[associations.length];
            for(int j=0;j<associations.length;j++)
            {
                result[j] = new CSAssociationImpl(context,associations[j]);
            }
            return result;
            
        } else {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "parentAssets cannot be null or empty", null);
        }    
    }    
    
    /**
     * Removes every child association of the given type in a single service call, without looking
     * them up first.
     */
    public void deleteChildAssociations(String type, boolean versionSpecific)
            throws CSException
    {
        context.filesys.deleteAllAssociations(context.csContext, getAssetData(),
                                         type,
                                         CSAssociatable.CHILD,
                                         versionSpecific);
    }
    
    /**
     * Deletes only the links between this node and the given children. It fetches the existing
     * child associations, builds a template record for each child, and keeps the fetched records
     * that match the template. The service therefore receives its own records rather than the
     * templates.
     */
    public void deleteChildAssociations(CSAssociatable[] childAssets,
            String type, boolean versionSpecific) throws CSException
    {
        if (childAssets != null && childAssets.length != 0) {
            
            for (int j = 0; j < childAssets.length; j++) {
                if (childAssets[j] == null) {
                    throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
                            "childAssets contains items which are 'null'", null);
                }
                if (childAssets[j].isExternal()) {
                    throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
                                "childAssets contains items which are 'external'." +
                                " External assets cannot depend on other assets.", null);
                }
            }

            // Fetched with recurse true and the version flag 0; the matching below works only on
            // what this call returns.
            CSAssociationData[] associations =
                context.filesys.getAssociations(context.csContext, getAssetData(),
                                                type,
                                                CSAssociatable.CHILD,
                                                true, versionSpecific, 0);

            ArrayList<CSAssociationData> aList = new ArrayList<CSAssociationData>();

            for (int i=0; i < childAssets.length; i++) {
                // If the lookup returned null, nothing is collected and the delete call below
                // receives an empty array.
                if (childAssets[i] != null && associations != null) {
                    CSAssetData pData = new CSAssetData();
                    pData.setUai(childAssets[i].getUAI());
                    pData.setType(childAssets[i].getAssetType());
                    // Template used only for comparison: this node as source, the child as target,
                    // the given type, the literal 2 and versionSpecific.
                    CSAssociationData aData = new CSAssociationData(
                       getAssetData(), pData, type, 2, versionSpecific);
                                
                    for (int j = 0; j<associations.length; j++) {
                        // With a non-blank type, equals is used and the first match ends the scan,
                        // so one fetched record is kept per child. With a null or blank type,
                        // equalsIgnoreType is used and every match is kept. Example: if child B is
                        // linked under types x and y, type "x" keeps one record and type "" keeps
                        // both.
                        if (type != null && type.trim().length() != 0) {
                            if (associations[j].equals(aData)) {
                                aList.add(associations[j]);
                                break;
                            }
                        } else {
                            if (associations[j].equalsIgnoreType(aData)) {
                                aList.add(associations[j]);
                            }
                        }
                    }
                }
            }
            CSAssociationData[] delAssociations =
                         aList.toArray(new CSAssociationData[aList.size()]);

            context.filesys.deleteAssociations(context.csContext, delAssociations);

        } else {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
                    "childAssets cannot be null or empty", null);
        }
    }
        
    /**
     * Mirror of deleteChildAssociations for the parent direction; external parents are not
     * rejected, and the templates use the literal 1.
     */
    public void deleteParentAssociations(CSAssociatable[] parentAssets,
            String type, boolean versionSpecific) throws CSException
    {
        if (parentAssets != null && parentAssets.length != 0) {
            
            for (int j = 0; j < parentAssets.length; j++) {
                if (parentAssets[j] == null) {
                    throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
                            "parentAssets contains items which are 'null'", null);
                }
            }

            CSAssociationData[] associations =
                context.filesys.getAssociations(context.csContext, getAssetData(),
                                                type,
                                                CSAssociatable.PARENT,
                                                true, versionSpecific, 0);
            // Same matching as the child case: one record per parent for a non-blank type, and
            // every type-insensitive match otherwise.
            ArrayList<CSAssociationData> aList = new ArrayList<CSAssociationData>();
            for (int i=0; i < parentAssets.length; i++) {
                if (parentAssets[i] != null && associations != null) {
                    CSAssetData pData = new CSAssetData();
                    pData.setUai(parentAssets[i].getUAI());
                    pData.setType(parentAssets[i].getAssetType());
                    CSAssociationData aData= new CSAssociationData(
                       getAssetData(), pData, type, 1, versionSpecific);

                    for (int j = 0; j<associations.length; j++) {
                        
                        if (type != null && type.trim().length()!= 0) {
                            if (associations[j].equals(aData)) {
                                aList.add(associations[j]);
                                break;
                            }
                        } else {
                            if (associations[j].equalsIgnoreType(aData)) {
                                aList.add(associations[j]);
                            }
                        }
                    }
                }
            }
            CSAssociationData[] delAssociations =
                        aList.toArray(new CSAssociationData[aList.size()]);
            context.filesys.deleteAssociations(context.csContext, delAssociations);
        } else {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
                    "parentAssets cannot be null or empty", null);
        }
    }
    
    /**
     * Deletes every parent link of the type in one call; versionSpecific is fixed to true here,
     * while deleteChildAssociations takes it as an argument.
     */
    public void deleteParentAssociations(String type) throws CSException
    {
        context.filesys.deleteAllAssociations(context.csContext, getAssetData(),
                                         type,
                                         CSAssociatable.PARENT,
                                         true);
    }
    
    /**
     * Adds two attributes to the element built by the superclass: vpath, the server-less path, and
     * deleted, which is true only when getKind() returns 3.
     */
    public Element toElement(String elementName)
    {
        Element ele = super.toElement(elementName);
        try
        {
            ele.addAttribute("vpath", getVPath().getPathNoServer().toString());
            ele.addAttribute("deleted", 
                Boolean.toString(getKind() == 3));
        }
        catch (CSException e)
        {
            // toElement declares no checked exceptions, so a failing path or kind lookup surfaces
            // as a RuntimeException that carries the original exception as its cause.
            throw new RuntimeException("Error while communicating with TeamSite: " + e.getMessage(), e);
        }
       
        return ele;
    }


    public boolean isExternal()
    {
        return isExternal;
    }


    /**
     * Returns true if this node is in the iwconfig branch.
     */
    @Override
    public boolean isInConfigBranch()
    {
        return isConfigBranchPrefixInName(); 
    }

    /**
     * Returns true if this node's branch name begins with /iwconfig.
     */
    protected boolean isConfigBranchPrefixInName()
    {
       // A null branch name yields false. The test is a plain prefix check, so /iwconfig and any
       // branch name starting with those characters, such as /iwconfigx, counts as a config
       // branch.
       String branchName = getVPath().getBranchName();
       return branchName != null && branchName.startsWith(IW_CONFIG_BRANCH_PATH_PREFIX);
    }
    
    /**
     * Returned by getAssetData, and so sent in every association record built for this node.
     */
    public int getAssetType()
    {
        return 1;
    }
}
