package com.melvaza.cssdk.common;

/**
 * The outcome of an operation on one named item: the name and a status code (0 for success,
 * otherwise an error code of <code>CSErrorCodes</code>).
 */
public class CSNameStatus {

    private final String name;
    private final int status;

    /**
     * @param name the item name
     * @param status 0 for success, otherwise the error code
     */
    public CSNameStatus(String name, int status) {
        this.name = name;
        this.status = status;
    }

    /** @return the item name */
    public String getName() {
        return name;
    }

    /** @return 0 for success, otherwise the error code */
    public int getStatus() {
        return status;
    }
}
