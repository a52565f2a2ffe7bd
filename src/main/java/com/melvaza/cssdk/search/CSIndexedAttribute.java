package com.melvaza.cssdk.search;

/**
 * An attribute the search index holds.
 */
public interface CSIndexedAttribute
{
    /** Returns the name of the attribute. */
    public String getName();

    /** Returns the Java class of the attribute's values. */
    public Class getType();
}
