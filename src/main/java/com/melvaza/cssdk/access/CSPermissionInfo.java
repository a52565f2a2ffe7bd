package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.CSVPath;

/**
 * The permission entries set on one object.
 * 
 * CSPermissionInfo is implemented by: CSPermissionInfoImpl
 */
public interface CSPermissionInfo {

    /**
     * Returns the permission entries of the object.
     * @return the entries, or null if there are none
     * @throws CSException if the entries cannot be made
     */
    CSPermissionEntry[] getPermissionEntries() throws CSException;

    /**
     * Returns the vpath of the object.
     * @return the vpath
     * @throws CSException if the vpath cannot be made
     */
    CSVPath getVPath() throws CSException;
}
