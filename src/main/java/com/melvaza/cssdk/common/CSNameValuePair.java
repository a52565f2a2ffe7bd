package com.melvaza.cssdk.common;

/**
 * A name with a string value (a property, a variable, a configuration entry).
 */
public class CSNameValuePair {

    private final String name;
    private final String value;

    /**
     * @param name the name
     * @param value the value
     */
    public CSNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** @return the name */
    public String getName() {
        return name;
    }

    /** @return the value */
    public String getValue() {
        return value;
    }

    /** @return "name=value" */
    @Override
    public String toString() {
        return name + "=" + value;
    }
}
