package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSQueryExpiredException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.query.CSQueryResult;
import com.melvaza.cssdk.filesys.CSAssociatable;
import com.melvaza.cssdk.filesys.CSAssociation;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSVpathAssociatable;
import com.melvaza.cssdk.filesys.pvt.CSAssetData;
import com.melvaza.cssdk.filesys.pvt.CSAssociationData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CSVPathAssociatableImpl provides an interface for creating and querying
 * associations between assets (via the CSVPath of the asset)
 */
public class CSVpathAssociatableImpl
        implements
            CSVpathAssociatable {
    private static Log LOGGER = LogFactory.getLog(CSVpathAssociatableImpl.class);
    CSVPath            vpath;
    /**
     * Default type for the two-argument constructor. The three-argument constructor overwrites it
     * before getAssetData() can cache it.
     */
    int                assetType = 2;
    CSAssetData        assetData;
    RuntimeContext     context;

    /**
     * Neither vpath nor context is checked for null. vpath is first dereferenced in getAssetData()
     * or getUAI().
     */
    public CSVpathAssociatableImpl(final CSVPath vpath, final RuntimeContext context) {
        this.vpath = vpath;
        this.context = context;
    }

    public CSVpathAssociatableImpl(final CSVPath vpath, final RuntimeContext context, final int assetType) {
        this(vpath, context);
        this.assetType = assetType;
    }

    /**
     * Get the global UAI for this object.
     *
     * @return global UAI.
     * @throws CSException
     *             if unable to retrieve object information
     */
    @Override
    public String getUAI() throws CSException {
        // Returns the full vpath string, while getAssetData() uses the path without the server.
        // The UAI reported here can therefore differ from the UAI this object sends when creating
        // or deleting associations.
        return getVPath().toString();
    }

    /**
     * Add child assets Associate one or more child assets to this CSVpath
     * object. To differentiate between context-specific or contextless parent
     * association, use the versionSpecific parameter.
     *
     * @param childAssets
     *            array, asset will be added as child
     * @param type
     *            to set the association type.
     * @param versionSpecific
     *            to distinguish between version specific and contextless(across
     *            versions) child association.
     * @return an array of newly created CSAssociation objects whose parent is
     *         this object.
     * @throws CSException
     *             when the child assets are invalid or the associations cannot
     *             be created
     */
    @Override
    public CSAssociation[] createChildAssociations(final CSAssociatable[] childAssets, final String type,
            final boolean versionSpecific) throws CSException {
        // All input is validated before any backend call, so a bad array fails before any
        // association is created.
        if (childAssets == null || childAssets.length == 0) {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAssets cannot be null or empty", null);
        }
        for (int j = 0; j < childAssets.length; j++) {
            if (childAssets[j] == null) {
                throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAssets contains items which are 'null'", null);
            }
            else if (childAssets[j].isExternal()) {
                throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
                        "childAssets contains items which are 'external'. External assets cannot depend on other assets.",
                        null);
            }
        }
        final List<CSAssetData> aList = new ArrayList<CSAssetData>();
        for (CSAssociatable childAssociatable : childAssets) {
            if (childAssociatable != null) {
                CSAssetData aData = new CSAssetData();
                aData.setUai(childAssociatable.getUAI());
                aData.setType(childAssociatable.getAssetType());
                aList.add(aData);
            }
        }
        // The asset array keeps the same order as childAssets.
        final CSAssetData[] assets = aList.toArray(new CSAssetData[aList.size()]);
        // direction 2: child associations
        CSAssociationData[] associations = context.filesys.createAssociations(context.csContext, this.getAssetData(),
                assets, CSAssociatable.CHILD, type, versionSpecific);
        // A null or empty backend result becomes an empty array, so callers never receive null
        // from this method.
        if (associations == null || associations.length == 0) {
            return new CSAssociationImpl[0];
        }
        // The runtime array type is CSAssociationImpl[], so only CSAssociationImpl instances can
        // be stored in it. Storing any other CSAssociation would throw ArrayStoreException.
        CSAssociation[] result = new CSAssociationImpl[associations.length];
        for (int j = 0; j < associations.length; j++) {
            result[j] = new CSAssociationImpl(context, associations[j]);
        }
        return result;
    }

    /**
     * Creates parent associations for associatables in bulk.
     *
     * @param parentAssets
     *            array, parentAssets wil be added as parents.
     * @param type
     *            specifies setting the association type.
     * @param versionSpecific
     *            to distinguish between version specific and contextless(across
     *            versions) parent association.
     * @throws CSException
     *             when the parent assets are invalid or the associations cannot
     *             be created
     */
    @Override
    public CSAssociation[] createParentAssociations(final CSAssociatable[] parentAssets, final String type,
            final boolean versionSpecific) throws CSException {
        // Parents are checked only for null, and external parents are allowed.
        if (parentAssets == null || parentAssets.length == 0) {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "parentAssets cannot be null or empty", null);
        }
        for (int j = 0; j < parentAssets.length; j++) {
            if (parentAssets[j] == null) {
                throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "parentAssets contains items which are 'null'", null);
            }
        }
        final ArrayList<CSAssetData> aList = new ArrayList<CSAssetData>();

        for (CSAssociatable parentAssociatable : parentAssets) {
            if (parentAssets != null) {
                CSAssetData pData = new CSAssetData();
                pData.setUai(parentAssociatable.getUAI());
                pData.setType(parentAssociatable.getAssetType());
                aList.add(pData);
            }
        }
        final CSAssetData[] assets = aList.toArray(new CSAssetData[aList.size()]);
        // direction 1: parent associations
        CSAssociationData[] associations = context.filesys.createAssociations(context.csContext, this.getAssetData(),
                assets, CSAssociatable.PARENT, type, versionSpecific);
        // A null or empty backend result is returned as an empty array.
        if (associations == null || associations.length == 0) {
            return new CSAssociationImpl[0];
        }
        CSAssociation[] result = new CSAssociationImpl[associations.length];
        for (int j = 0; j < associations.length; j++) {
            result[j] = new CSAssociationImpl(context, associations[j]);
        }
        return result;

    }

    /**
     * Returns the child associations of this asset.
     *
     * @param type
     *            optional. if specified, returned associations will match with
     *            given type.
     * @param recurse
     *            set to true to traverse nested levels. If set to false then
     *            top level associations will be returned.
     * @param versionSpecific
     *            to return version specific childs of this asset
     * @param latestChildVersion
     *                Specify <code>true</code> to return the
     *                versionSpecific latest version of the child asset if a
     *                specific version number has not been specified.
     * @return an array of asset associations
     * @throws CSException
     */
    @Override
    public CSAssociation[] getChildAssociations(final String type, final boolean recurse, final boolean versionSpecific,
            final boolean latestChildVersion) throws CSException {
        // Direction 2 selects child associations.
        final int direction = CSAssociatable.CHILD;
        return getAssociationsInternal(type, direction, recurse, versionSpecific, latestChildVersion);
    }

    /**
     * Delegates with latestChildVersion false.
     */
    @Override
    public CSAssociation[] getChildAssociations(final String type, final boolean recurse, final boolean versionSpecific)
            throws CSException {
        final boolean latestChildVersion = false;
        return getChildAssociations(type, recurse, versionSpecific, latestChildVersion);
    }

    /**
     * Returns the associations that are parent of this each asset.
     *
     * @param type
     *            optional. if specified, returned associations will match with
     *            given type.
     * @return an array of asset associations, empty if the asset is not found
     * @throws CSException
     *             when the associations cannot be retrieved
     */
    @Override
    public CSAssociation[] getParentAssociations(final String type) throws CSException {
        // Parent lookups are fixed to one level, contextless, with no latest-version request.
        // Direction 1 means parent and 2 means child.
        final int direction = CSAssociatable.PARENT;
        final boolean recurse = false;
        final boolean versionSpecific = false;
        final boolean latestChildVersion = false;
        try {
            return getAssociationsInternal(type, direction, recurse, versionSpecific, latestChildVersion);
        }
        catch (CSObjectNotFoundException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("getParentAssociations: for \n\t vpath " + vpath + "\n\t type " + type + " get exception "
                        + e.toString() + "\n\t returns empty CSAssociation[]");
            }

            return new CSAssociation[0];
        }
    }

    /**
     *
     * @param type the association type
     * @param direction the association direction (1 parent, 2 child)
     * @param recurse
     *            set to true to traverse nested levels. If set to false then
     *            top level associations will be returned.
     * @param versionSpecificChild
     *            to distinguish between version specific and contextless
     *            associations
     * @param latestChildVersion
     *                Specify <code>true</code> to return the
     *                versionSpecific latest version of the child asset if a
     *                specific version number has not been specified.
     * @return an array of asset associations
     * @throws CSException
     */
    protected CSAssociation[] getAssociationsInternal(final String type, final int direction, final boolean recurse,
            final boolean versionSpecificChild, final boolean latestChildVersion) throws CSException {
        // The query key is built from the vpath without its server part, version 0 and assetType.
        // It is a fresh object and does not reuse the cached getAssetData().
        final int version = 0;
        CSAssetData assetData = new CSAssetData(getVPath().getPathNoServer().toString(), version, assetType);
        // The boolean latestChildVersion is sent as 1 or 0.
        CSAssociationData result[] = context.filesys.getAssociations(context.csContext, assetData, type, direction,
                recurse, versionSpecificChild, latestChildVersion ? 1 : 0);
        CSAssociation[] associations = new CSAssociation[result.length];
        int index = 0;
        for (CSAssociationData association : result) {
            associations[index++] = new CSAssociationImpl(context, association);
        }

        return associations;
    }

    /**
     * Get Associations of given asset which are dependent on it. Not
     * supported; always throws UnsupportedOperationException.
     *
     * @param query
     *            it is an expression (in string format) that contains all the
     *            criteria that needs to be applied to the objects queries.
     * @param offset
     *            Number of page to skip and then this has to be used in pair
     *            with maxElements, like paging mechanism for search.
     * @param maxElements
     *            maximum number of elements (associations) to be returned.
     * @param recurseFSEs
     *            propagate query to FSEs
     * @param recurseDependencies
     *            propagate query to those objects which depend on the selected
     *            assets
     * @return CSQueryResult
     * @throws CSException
     */
    @Override
    public CSQueryResult getRelatedAssets(final String query, final int offset, final int maxElements,
            final boolean recurseFSEs, final boolean recurseDependencies) throws CSException {
        // The guard avoids building the debug strings when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("In getRelatedAssets...");
            LOGGER.debug("query:: " + query);
            LOGGER.debug("offset:: " + offset);
            LOGGER.debug("maxElements:: " + maxElements);
            LOGGER.debug("recurseFSEs?:: " + recurseFSEs);
            LOGGER.debug("recurseDependencies?:: " + recurseDependencies);
        }
        // Every call logs an error and then throws UnsupportedOperationException. This is
        // unchecked, so callers catching only CSException will not handle it.
        String errorMsg = "getRelatedAssets is not supported";
        LOGGER.error(errorMsg);
        throw new UnsupportedOperationException("getRelatedAssets() is not supported");
    }

    /**
     * Get Associations of given asset which are dependent on it. Not
     * supported; always throws UnsupportedOperationException.
     *
     * @param queryId
     *            queryId returned from a previous call to getRelatedAssets
     * @param offset
     *            Number of page to skip and then this has to be used in pair
     *            with maxElements, like paging mechanism for search.
     * @param maxElements
     *            maximum number of elements (associations) to be returned.
     * @return CSQueryResult
     * @throws CSQueryExpiredException
     * @throws CSException
     */
    @Override
    public CSQueryResult getRelatedAssets(final long queryId, final int offset, final int maxElements)
            throws CSQueryExpiredException, CSException {
        // Same as the query variant: log an error, then throw unchecked.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("In getRelatedAssets...");
            LOGGER.debug("queryId:: " + queryId);
            LOGGER.debug("offset:: " + offset);
            LOGGER.debug("maxElements:: " + maxElements);
        }
        String errorMsg = "getRelatedAssets is not supported";
        LOGGER.error(errorMsg);
        throw new UnsupportedOperationException("getRelatedAssets() is not supported");
    }

    /*================================================*
      ASSOCIATION QUERIES SUPPORTING DYNAMIC */
    /**
     * Get Associations of given asset using dynamic Query provided. Not
     * implemented; always returns null.
     *
     * @param query
     *            it is an expression (in string format) that contains all the
     *            criteria that needs to be applied to the objects queries.
     * @param offset
     *            Number of page to skip and then this has to be used in pair
     *            with maxElements, like paging mechanism for search.
     * @param maxElements
     *            maximum number of elements (associations) to be returned.
     * @param recurse
     *            set to true to traverse nested levels. If set to false then
     *            top level associations will be returned.
     * @return CSQueryResult
     * @throws CSException
     */
    @Override
    public CSQueryResult queryAssociations(final String query, final int offset, final int maxElements,
            final boolean recurse) throws CSException {
        // Callers must be ready for a null result.
        return null;
    }

    /**
     * Get Associations of given asset using dynamic Query provided. Not
     * implemented; always returns null.
     *
     * @param queryId
     *            id of a previously run query
     * @param offset
     *            Number of page to skip and then this has to be used in pair
     *            with maxElements, like paging mechanism for search.
     * @param maxElements
     *            maximum number of elements (associations) to be returned.
     * @return CSQueryResult
     * @throws CSException
     */
    @Override
    public CSQueryResult queryAssociations(final long queryId, final int offset, final int maxElements)
            throws CSException {
        // Callers must be ready for a null result.
        return null;
    }

    /**
     * Delete one or more associations from this CSVpath object.
     *
     * @param childAssociatables
     *            array, for which asset has to be removed from child.
     * @param type
     *            optional. if specified, must match with parent acssociation
     *            type.
     * @param versionSpecific
     *            to remove distinguish between version specific and
     *            contextless(across versions) child association.
     * @throws CSException
     *             when un able to get asset meta information.
     */
    @Override
    public void deleteChildAssociations(final CSAssociatable[] childAssociatables, final String type,
            final boolean versionSpecific) throws CSException {
        // Validation runs before any lookup or delete, so rejected input leaves stored
        // associations untouched.
        if (childAssociatables == null || childAssociatables.length == 0) {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAssets cannot be null or empty", null);
        }
        for (CSAssociatable childAsset : childAssociatables) {
            if (childAsset == null) {
                throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAssets contains items which are 'null'", null);
            }
            else if (childAsset.isExternal()) {
                throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
                        "childAssets contains items which are 'external'. External assets cannot depend on other assets.",
                        null);
            }
        }
        // Fetches the stored child associations recursively (direction 2, latest-version flag 0).
        // Only entries that compare equal to a locally built delData are deleted, so asking to
        // remove an association that is not stored deletes nothing.
        final CSAssociationData[] associations = context.filesys.getAssociations(context.csContext, this
                .getAssetData(), type, CSAssociatable.CHILD, true, versionSpecific, 0);
        // the delData needs to be created locally for each case. Otherwise they
        // all get filled in with equals data.
        CSAssociationData delData;
        final List<CSAssociationData> aList = new ArrayList<CSAssociationData>();
        for (CSAssociatable childAssociatable : childAssociatables) {
            if (childAssociatables != null && associations != null) {
                CSAssetData pData = new CSAssetData();
                pData.setUai(childAssociatable.getUAI());
                pData.setType(childAssociatable.getAssetType());
                // This asset goes first and the child second, with direction 2 and the caller's
                // type, which may be empty. Stored associations are compared against this shape.
                delData = new CSAssociationData(this.getAssetData(), pData, type,
                        2, versionSpecific);
                for (CSAssociationData associationData : associations) {
                    // With an empty type the match ignores type and the loop does not break.
                    // delData is added once for every stored association that matches apart from
                    // its type.
                    if (StringUtils.isEmpty(type)) {
                        if (associationData.equalsIgnoreType(delData)) {
                            aList.add(delData);
                        }
                    }
                    else if (associationData.equals(delData)) {
                        aList.add(delData);
                        break;
                    }
                }
            }
        }
        // Still called when nothing matched, in which case an empty array reaches
        // deleteAssociations.
        final CSAssociationData[] delAssociations = aList.toArray(new CSAssociationData[aList.size()]);
        context.filesys.deleteAssociations(context.csContext, delAssociations);
    }

    /**
     * Removes one or more associations from this CSVpath object.
     *
     * @param type
     *            optional. if specified then all matching association with this
     *            parent will be deleted.
     * @param versionSpecific
     *            to distinguish between version specific and contextless(across
     *            versions) child association.
     */
    @Override
    public void deleteChildAssociations(final String type, final boolean versionSpecific) throws CSException {

        // Removes every child association of the given type in a single backend call, without
        // listing or matching them first.
        context.filesys.deleteAllAssociations(context.csContext, this.getAssetData(), type,
                CSAssociatable.CHILD, versionSpecific);
    }

    /**
     * Delete one or more associations from this CSVpath object.
     *
     * @param parentAssociatables
     *            array to be removed.
     * @param type
     *            optional. if specified, must match with parent acssociation
     *            type.
     * @param versionSpecific
     *            to remove distinguish between version specific and
     *            contextless(across versions) child association.
     * @throws CSException
     *             when unable to retrieve asset meta information.
     */
    @Override
    public void deleteParentAssociations(final CSAssociatable[] parentAssociatables, final String type,
            final boolean versionSpecific) throws CSException {
        // Parents are checked only for null here.
        if (parentAssociatables == null || parentAssociatables.length == 0) {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "parentAssets cannot be null or empty", null);
        }
        for (CSAssociatable parentAssociatable : parentAssociatables) {
            if (parentAssociatable == null) {
                throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "parentAssets contains items which are 'null'", null);
            }
        }

        // Same lookup as the child variant, but with direction 1. Parents are not checked for
        // being external here, matching createParentAssociations.
        final CSAssociationData[] associations = context.filesys.getAssociations(context.csContext, this
                .getAssetData(), type, CSAssociatable.PARENT, true, versionSpecific, 0);
        // the delData needs to be created locally for each case. Otherwise they
        // all get filled in with equals data.
        CSAssociationData delData;
        final List<CSAssociationData> aList = new ArrayList<CSAssociationData>();
        for (CSAssociatable parentAssociatable : parentAssociatables) {
            if (parentAssociatable != null) {
                CSAssetData pData = new CSAssetData();
                pData.setUai(parentAssociatable.getUAI());
                pData.setType(parentAssociatable.getAssetType());
                // Same shape as the child case: this asset first, the parent second, and direction
                // 1.
                delData = new CSAssociationData(this.getAssetData(), pData, type,
                        1, versionSpecific);
                for (CSAssociationData associationData : associations) {
                    if (StringUtils.isEmpty(type)) {
                        if (associationData.equalsIgnoreType(delData)) {
                            aList.add(delData);
                        }
                    }
                    else if (associationData.equals(delData)) {
                        aList.add(delData);
                        break;
                    }
                }
            }
        }
        final CSAssociationData[] delAssociations = aList.toArray(new CSAssociationData[aList.size()]);
        context.filesys.deleteAssociations(context.csContext, delAssociations);
    }

    /**
     * Removes the parent associations associated with this object. Be careful
     * in specifying type, non matching type parent isnt removed.
     *
     * @param type
     *            the association type
     * @throws CSException
     */
    @Override
    public void deleteParentAssociations(final String type) throws CSException {
        // Always passes versionSpecific true, unlike the child variant, which takes it from the
        // caller. Only parent associations whose type matches are removed.
        context.filesys.deleteAllAssociations(context.csContext, this.getAssetData(), type,
                CSAssociatable.PARENT, true);
    }

    /**
     * Built lazily once and then cached. The UAI is the vpath without its server part, and the
     * type is whatever assetType holds on the first call.
     */
    public CSAssetData getAssetData() throws CSException {
        if (assetData == null) {
            assetData = new CSAssetData();
            assetData.setUai(vpath.getPathNoServer().toString());
            assetData.setType(assetType);
        }
        return assetData;
    }

    @Override
    public boolean isExternal() {
        // A vpath-based associatable always reports itself as not external, so it passes the
        // external check when used as a child elsewhere.
        return false;
    }

    @Override
    public int getAssetType() {
        return this.assetType;
    }

    @Override
    public CSVPath getVPath() {
        return vpath;
    }

}
