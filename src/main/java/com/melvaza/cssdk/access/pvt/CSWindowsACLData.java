package com.melvaza.cssdk.access.pvt;

/**
 * The Windows access control list of a file.
 */
public class CSWindowsACLData {

    private CSWindowsACEData[] aces;
    private boolean inheritanceEnabled;

    /**
     * @param aces the entries
     * @param inheritanceEnabled true if inheritance is enabled
     */
    public CSWindowsACLData(CSWindowsACEData[] aces, boolean inheritanceEnabled) {
        this.aces = aces;
        this.inheritanceEnabled = inheritanceEnabled;
    }

    /** @return the entries */
    public CSWindowsACEData[] getACEs() {
        return aces;
    }

    /** @return true if inheritance is enabled */
    public boolean isInheritanceEnabled() {
        return inheritanceEnabled;
    }
}
