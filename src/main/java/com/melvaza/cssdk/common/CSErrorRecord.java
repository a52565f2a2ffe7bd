package com.melvaza.cssdk.common;

/**
 * The failure of one item of a batch operation (for example one user of a batch creation): the
 * item name, the error code and the message.
 */
public class CSErrorRecord {

    private final String name;
    private final int errorCode;
    private final String message;

    /**
     * @param name the item that failed
     * @param errorCode the error code
     * @param message the error message
     */
    public CSErrorRecord(String name, int errorCode, String message) {
        this.name = name;
        this.errorCode = errorCode;
        this.message = message;
    }

    /** @return the item that failed */
    public String getName() {
        return name;
    }

    /** @return the error code */
    public int getErrorCode() {
        return errorCode;
    }

    /** @return the error message */
    public String getMessage() {
        return message;
    }
}
