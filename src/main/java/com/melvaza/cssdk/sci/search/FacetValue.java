package com.melvaza.cssdk.sci.search;

/**
 * A facet value and its count.
 * e.g. french[]:2 - 2 files have french language
 */

@Deprecated
interface FacetValue
{      
    /**
     * The number of result having this value
     * for this facet.
     * e.g. there might be 10 result have the 
     * value "En" for the field "language"
     * 
     * @return The count of documents for this value
     */
    public int getCount();
    
    /**
     * Value of the facet. e.g. for language facet, 
     * possible values are en, fr, eg
     * 
     * @return The value associated with a particular facet.
     */
    public String getValue();
}
