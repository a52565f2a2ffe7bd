package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.xml.Elementable;

/**
 * The Windows access control list of a file.
 * 
 * CSWindowsACL is implemented by: CSWindowsACLImpl
 */
public interface CSWindowsACL extends Elementable {

    /**
     * Returns the entries of this list.
     * @return the entries, or null if there are none
     */
    CSWindowsACE[] getACEs();

    /**
     * Tells whether inheritance is enabled.
     * @return true if enabled
     */
    boolean isInheritanceEnabled();
}
