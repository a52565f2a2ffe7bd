package com.melvaza.cssdk.search;

/**
 * An indexed attribute of the data records of a template type.
 */
public interface CSIndexedTemplatingAttribute extends CSIndexedAttribute
{
    /** Returns the template type the attribute belongs to. */
    public String getTemplateType();
}
