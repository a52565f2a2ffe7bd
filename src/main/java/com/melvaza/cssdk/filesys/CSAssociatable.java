/*
 * Defines the contract for objects that can be linked to one another by typed associations. It has
 * create, get, query and delete methods for both the child side and the parent side. Lookups
 * return either CSAssociation arrays or CSQueryResult objects. Each query method also has an
 * overload that takes a long handle with an index and a count.
 */
package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSQueryExpiredException;
import com.melvaza.cssdk.common.query.CSQueryResult;

public interface CSAssociatable {
    /**
     * These are int codes for the direction, version and asset-type arguments. The groups overlap
     * in value: PARENT, VERSION_LATEST and TYPE_TEAMSITE all equal 1. The compiler therefore
     * cannot catch a code passed to the wrong parameter.
     */
    public static final int PARENT = 1;
    public static final int CHILD = 2;
    public static final int VERSION_ALL = 0;
    public static final int VERSION_LATEST = 1;
    public static final int TYPE_EXTERNAL = 0;
    public static final int TYPE_TEAMSITE = 1;
    public static final int TYPE_MISSING = 2;

    public String getUAI() throws CSException;

    public CSAssociation[] createChildAssociations(CSAssociatable[] children, String type, boolean versionSpecific) throws CSException;
    public CSAssociation[] createParentAssociations(CSAssociatable[] parents, String type, boolean versionSpecific) throws CSException;

    public CSAssociation[] getChildAssociations(String type, boolean versionSpecific, boolean recursive) throws CSException;
    public CSAssociation[] getChildAssociations(String type, boolean versionSpecific, boolean recursive, boolean validOnly) throws CSException;
    public CSAssociation[] getParentAssociations(String type) throws CSException;

    public CSQueryResult getRelatedAssets(String type, int direction, int version, boolean versionSpecific, boolean validOnly) throws CSException;
    /**
     * Besides CSException, this handle overload also declares CSQueryExpiredException, which the
     * handle overload of queryAssociations does not declare.
     */
    public CSQueryResult getRelatedAssets(long handle, int index, int count) throws CSQueryExpiredException, CSException;

    public CSQueryResult queryAssociations(String type, int direction, int version, boolean versionSpecific) throws CSException;
    public CSQueryResult queryAssociations(long handle, int index, int count) throws CSException;

    public void deleteChildAssociations(CSAssociatable[] children, String type, boolean versionSpecific) throws CSException;
    public void deleteChildAssociations(String type, boolean versionSpecific) throws CSException;    
    public void deleteParentAssociations(CSAssociatable[] parents, String type, boolean versionSpecific) throws CSException;
    public void deleteParentAssociations(String type) throws CSException;

    public boolean isExternal();
    public int getAssetType();
}
