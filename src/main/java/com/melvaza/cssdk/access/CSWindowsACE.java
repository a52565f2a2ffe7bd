package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.xml.Elementable;

/**
 * An access control entry of a Windows ACL.
 * 
 * CSWindowsACE is implemented by: CSWindowsACEImpl
 */
public interface CSWindowsACE extends Elementable {

    /**
     * Returns the user or group of this entry.
     * @return the principal
     */
    CSPrincipal getPrincipal();

    /**
     * Returns the permission of this entry.
     * @return the permission
     */
    int getPermission();

    /**
     * Returns the folder mode of this entry.
     * @return the folder mode
     */
    int getFolderMode();

    /**
     * Tells whether this entry is inherited.
     * @return true if inherited
     */
    boolean isInherited();
}
