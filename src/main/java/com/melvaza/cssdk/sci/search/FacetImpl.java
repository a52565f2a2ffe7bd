package com.melvaza.cssdk.sci.search;

/**
 * Facet implementation of {@link Facet}
 */
@Deprecated
class FacetImpl implements Facet
{
    private FacetValue[] mValues = null;
    private String mField = null;
    
    /**
     * Constructor initializes the facet field and values
     * and its count as the parameter
     * 
     * @param field_ Facet Field
     * @param values_ Facet Values
     */
    public FacetImpl(String field_, FacetValue[] values_)
    {
        mField = field_;
        // The array is stored and returned as given, so changes made by the caller or by users of
        // getValues show in this facet.
        mValues = values_;
    }
    
    /**
     * @see com.melvaza.cssdk.sci.search.Facet#getField()
     */
    public String getField()
    {
        return mField;
    }
    
    /**
     * @return Array of the values of this facet, each with its count
     */
    public FacetValue[] getValues()
    {
        return mValues;
    }
   
}
