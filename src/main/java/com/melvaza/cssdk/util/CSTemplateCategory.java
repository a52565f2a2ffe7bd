package com.melvaza.cssdk.util;

/**
 * A template category and the template types in it.
 */
public class CSTemplateCategory
{
    private String name;
    private String[] templateTypes;

    /**
     * @param name          the category name
     * @param templateTypes the ids of the template types in the category
     */
    public CSTemplateCategory(String name, String[] templateTypes)
    {
        this.name = name;
        this.templateTypes = templateTypes;
    }

    /** Returns the category name. */
    public String getName()
    {
        return name;
    }

    /** Returns the ids of the template types in the category. */
    public String[] getTemplateTypes()
    {
        return templateTypes;
    }
}
