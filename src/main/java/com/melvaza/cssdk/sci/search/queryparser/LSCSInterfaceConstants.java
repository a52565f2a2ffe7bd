package com.melvaza.cssdk.sci.search.queryparser;

/********************************************************************
 * Centralized constants for extracting values from the query.
 */

public class LSCSInterfaceConstants
{
    /**
     * Query parameter names
     */
    public final static String PARAM_TEXT = "text";
    /**
     * Names are matched as exact strings; note the mixed case of "FieldText" against the
     * lower-case others.
     */
    public final static String PARAM_LANGTYPE = "languagetype";
    public final static String PARAM_FIELDTEXT = "FieldText";
}
