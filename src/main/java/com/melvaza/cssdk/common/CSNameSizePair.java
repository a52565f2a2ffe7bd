package com.melvaza.cssdk.common;

/**
 * The name of an extended attribute with the size of its value in bytes.
 */
public class CSNameSizePair {

    private final String name;
    private final int size;

    /**
     * @param name the attribute name
     * @param size the size of the value in bytes
     */
    public CSNameSizePair(String name, int size) {
        this.name = name;
        this.size = size;
    }

    /** @return the attribute name */
    public String getName() {
        return name;
    }

    /** @return the size of the value in bytes */
    public int getSize() {
        return size;
    }
}
