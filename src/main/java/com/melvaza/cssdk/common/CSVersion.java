package com.melvaza.cssdk.common;

/**
 * A version number of the SDK or of the server: major, minor and increment.
 */
public interface CSVersion {

    /** @return the major number */
    public int getMajorNumber();

    /** @return the minor number */
    public int getMinorNumber();

    /** @return the increment number */
    public int getIncrementNumber();
}
