package com.melvaza.cssdk.sci.search;

/**
 * Facet Value implementation of {@link FacetValue}
 */
@Deprecated
class FacetValueImpl implements FacetValue
{
    /**
     * Set only by the package-private constructor and never changed, since there are no setters.
     * The count is whatever the caller passes in.
     */
    private int mCount;
    private String mValue = null;   
    
    /**
     * Set the facet value and its count.
     * 
     * @param value The facet value e.g. English
     * @param count The count of this value e.g. 50 
     */
    FacetValueImpl(String value, int count)
    {
        mValue = value;
        mCount = count;
    }

    /**
     * The number of result having this value
     * for this facet.
     * e.g. there might be 10 result have the 
     * value "En" for the field "language"
     * 
     * @see com.melvaza.cssdk.sci.search.FacetValue#getCount()
     */
    public int getCount()
    {
        return mCount;
    }

    /**
     * Value of the facet. e.g. for language facet, 
     * possible values are en, fr, eg
     * 
     * @return The value associated with a particular facet.
     */
    public String getValue()
    {
        return mValue;
    }
}
