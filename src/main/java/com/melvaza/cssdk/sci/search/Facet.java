package com.melvaza.cssdk.sci.search;

/**
 * Any facet attribute can have number of values (where values are the
 * unique values of any attribute).
 * 
 * e.g. Language can be french, english etc
 */
@Deprecated
interface Facet
{
    /**
     * Get the field on which facet is
     * 
     * @return the field on which facets are maintained 
     * e.g. "language" (value: English, French etc)
     */
    public String getField();
    
    /**
     * Get all the values associated with this facet and an count
     * for each value too.
     * 
     * i.e., it returns the values in the document set and count of 
     * how may documents contains this value for this field.
     * 
     * e.g. 3 documents have the language as French
     *      6 documents have the language as English
     * 
     * @return array of facet values and count for each value. 
     */
    public FacetValue[] getValues();

}
