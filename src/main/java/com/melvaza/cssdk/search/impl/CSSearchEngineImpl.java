package com.melvaza.cssdk.search.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;
import com.melvaza.cssdk.search.CSBadIndexInBranchException;
import com.melvaza.cssdk.search.CSBadQueryException;
import com.melvaza.cssdk.search.CSConstraint;
import com.melvaza.cssdk.search.CSIndexedAttribute;
import com.melvaza.cssdk.search.CSIndexedTemplatingAttribute;
import com.melvaza.cssdk.search.CSSearchEngine;
import com.melvaza.cssdk.search.CSSearchResult;
import com.melvaza.cssdk.search.pvt.CSIndexedAttributeData;
import com.melvaza.cssdk.search.pvt.CSSearchResultData;

import java.util.Locale;

/**
 * This class represents an object that provides information about indexing and
 * enables the user to perform searches.
 * 
 * Error codes 5058, 20000 and 20001 from the server are reported as
 * CSBadQueryException, error code 20003 as CSBadIndexInBranchException.
 */
public class CSSearchEngineImpl implements CSSearchEngine
{
    private final RuntimeContext context;
    protected static boolean initialized = false;
    
    public CSSearchEngineImpl(RuntimeContext context)
    {
        this.context = context;
    }


    /**
     * Returns the information on the indexed attributes based on the template.
     * 
     * @param templateType  Indexed attributes for this template type are returned.
     * 
     * @return an array of CSIndexedTemplatingAttributes
     */
    public CSIndexedTemplatingAttribute[] getIndexedTemplatingAttributes(String templateType) throws CSException 
    {
        // The single type is wrapped in a one-element array, so both overloads go through the same
        // server call.
        String[] templateTypes =  new String[1];
        templateTypes[0] = templateType;
        return getIndexedTemplatingAttributes(templateTypes);
    }
    
    /**
     * Returns the information on the indexed attributes based on the template.
     * 
     * @param templateTypes  Indexed attributes for these templates are returned.
     * 
     * @return an array of CSIndexedTemplatingAttributes
     */
    public CSIndexedTemplatingAttribute[] getIndexedTemplatingAttributes(String[] templateTypes) throws CSException 
    {
        CSIndexedAttributeData[] indexed = context.search.getIndexedTemplatingAttributes(context.csContext, templateTypes);

        // A null answer from the server is passed on as null, not as an empty array, so callers
        // must check for null.
        if (indexed == null)
            return null;
        
        // The array's runtime type is CSIndexedTemplatingAttributeImpl[], so storing any other
        // CSIndexedTemplatingAttribute in it would throw ArrayStoreException.
        CSIndexedTemplatingAttribute[] retVal = new CSIndexedTemplatingAttributeImpl[indexed.length];

        for (int i = 0; i < indexed.length; i++) {
            retVal[i] = new CSIndexedTemplatingAttributeImpl(this.context, indexed[i]);
        }

        return retVal;
    }
    
    /**
     * Returns a string array of the indexed branches
     * 
     * @return an array of branch names
     */
    public String[] getIndexedBranches() throws CSException {
        String[] indexed = context.search.getIndexedBranches(this.context.csContext);

        if (indexed == null)
            return null;

        return indexed;
    }

    /**
     * Returns the indexed attributes for the extended attributes.
     * 
     * @return an array of CSIndexedAttributes
     */
    public CSIndexedAttribute[] getIndexedExtendedAttributes() throws CSException 
    {
        CSIndexedAttributeData[] indexed = context.search.getIndexedExtendedAttributes(this.context.csContext);

        if (indexed == null)
            return null;

        // Extended attributes are wrapped by the templating implementation. The array is typed as
        // CSIndexedAttribute[], so any implementation fits.
        CSIndexedAttribute[] retVal = new CSIndexedAttribute[indexed.length];

        for (int i = 0; i < indexed.length; i++) {
            retVal[i] =  new CSIndexedTemplatingAttributeImpl(this.context,indexed[i]);
        }

        return retVal;
    } 

    /**
     * Returns the status of the index of the given branch.
     */
    public int getIndexStatus(CSBranch branch) throws CSException {
        // The index is looked up by the branch's vpath string. A null branch throws
        // NullPointerException before the server is called.
        return context.search.getIndexStatus(this.context.csContext, branch.getVPath().toString());
    }

    /**
     * Returns the first batch of results that match the search criteria.
     * 
     * @param locale - The locale set on the constraint, if both are given.
     * @param branch - The branch in the vpath space in which the search is to
     *                 be done.
     * @param limitToAreas - File areas relative to <code>branch</code>
     * @param constraint - Query in canonical form.
     * @param pageSize - The number of results to be pulled in at a time.
     * 
     * @return The result of the search.
     * @throws CSBadIndexInBranchException in case query fails due to index corruption
     */
    public CSSearchResult search(Locale locale, CSBranch branch,
            CSArea[] limitToAreas, CSConstraint constraint, int pageSize)  throws CSException {
        try
        {
            String[] limitAreasStrings = FileSysUtils.getNodesAsStrings(limitToAreas);
            // A null query string means no constraint is sent. The locale is then ignored, because
            // it is only applied through a constraint.
            String query = null;
            if (constraint != null) {
                // The locale is set on the caller's own constraint object before it is serialized,
                // so the query string is built after the locale is applied.
                if (locale != null) {
                    constraint.setLocale(locale);
                }
                query = constraint.toString();
            }
            
            CSSearchResultData result = context.search.search(this.context.csContext, 
                    branch.getVPath().toString(), limitAreasStrings, query, pageSize);
            
            // A null result from the server is returned as null, not as an empty result.
            if (result == null)
                return null;
            
            return new CSSearchResultImpl(this.context, result); 
        } catch (CSException ex) {
            
            // Codes 5058, 20000 and 20001 become CSBadQueryException, and 20003 becomes
            // CSBadIndexInBranchException. Each keeps the original code, message and auxiliary
            // data. All other codes are rethrown unchanged, and every search overload here repeats
            // this mapping.
            if (ex.getErrorCode() == CSErrorCodes.UNKNOWN_SEARCH_FAILURE || ex.getErrorCode() == 20000 ||
                    ex.getErrorCode() == 20001) {
                throw new CSBadQueryException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            }
            if (ex.getErrorCode() == 20003)
                throw new CSBadIndexInBranchException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            throw ex;
        }
    }

    /**
     * Returns the first batch of the search results that match the search
     * criteria in the given areas.
     * 
     * @param limitToAreas - the area names.
     * @param constraint - the query to be done.
     * @param pageSize - the number of results to be returned in one batch.
     * 
     * @return The results.
     */
    public CSSearchResult search(CSArea[] limitToAreas, CSConstraint constraint, int pageSize)
            throws CSException {
        try
        {
            String[] limitAreasStrings = FileSysUtils.getNodesAsStrings(limitToAreas);
            String query = null;
            
            if (constraint != null)
                query = constraint.toString();
            
            CSSearchResultData result = 
                context.search.searchAreas(this.context.csContext, limitAreasStrings, query, pageSize);
            
            if (result == null)
                return null;
            
            return new CSSearchResultImpl(this.context, result); 
        } catch (CSException ex) {
            
            if (ex.getErrorCode() == CSErrorCodes.UNKNOWN_SEARCH_FAILURE || ex.getErrorCode() == 20000 ||
                    ex.getErrorCode() == 20001) {
                throw new CSBadQueryException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            }
            if (ex.getErrorCode() == 20003)
                throw new CSBadIndexInBranchException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            throw ex;
        }
    }

    /**
     * Returns the first batch of the results that match the search.
     * 
     * @param  branch - The branch on which the query is to be done.
     * @param  constraint - The query.
     * @param  expansionFlag - Expansion options.
     * @param  pageSize - Number of results to be returned in one batch.
     * 
     * @return the results.
     */
    public CSSearchResult search(CSBranch branch, CSConstraint constraint, 
                    int expansionFlag, int pageSize) throws CSException {
        try
        {
            String query = null;
            
            if (constraint != null)
                query = constraint.toString();
            
            // The expansion flag is passed to the server unchanged, and no area list is sent for a
            // branch search.
            CSSearchResultData result = 
                context.search.searchBranch(this.context.csContext, branch.getVPath().toString(),
                                expansionFlag, query, pageSize);
            
            if (result == null)
                return null;
            
            return new CSSearchResultImpl(this.context, result); 
        } catch (CSException ex) {
            
            if (ex.getErrorCode() == CSErrorCodes.UNKNOWN_SEARCH_FAILURE || ex.getErrorCode() == 20000 ||
                    ex.getErrorCode() == 20001) {
                throw new CSBadQueryException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            }
            if (ex.getErrorCode() == 20003)
                throw new CSBadIndexInBranchException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            throw ex;
        }
    }

    /**
     * Returns the next batch of results that match the search criteria
     * corresponding to the search ID passed in.
     * The offset specifies the starting point from which results are 
     * requested.
     * The pageSize specifies the number of records to be included in the
     * batch of results.
     * 
     * @param searchId The search ID of an earlier search.
     * @param offset The starting point from which to get the results.
     * @param pageSize Specifies the number of records to be included in the result.
     *
     * @return The result of the search.
     */
    public CSSearchResult search(String searchId, int offset, 
            int pageSize) throws CSException {
        try
        {
            CSSearchResultData result =
                context.search.searchWithSearchId(this.context.csContext, searchId, offset, pageSize);
            
            if (result == null)
                return null;
            
            return new CSSearchResultImpl(this.context, result); 
        } catch (CSException ex) {
            // Paging by search ID maps only 20003. The bad-query codes reach the caller as a plain
            // CSException.
            if (ex.getErrorCode() == 20003)
                throw new CSBadIndexInBranchException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            throw ex;
        }
    }

    /**
     * Returns a batch iterator of the results that match the search criteria.
     * 
     * @param locale - The locale set on the constraint, if both are given.
     * @param branch - The branch on which the query is to be done.
     * @param limitToAreas - File areas relative to <code>branch</code>
     * @param constraint - The query.
     * 
     * @return The records.
     * 
     * @exception CSBadQueryException if a bad query is specified
     * @exception CSBadIndexInBranchException in case query fails due to index corruption
     */
    public CSIterator search(Locale locale, CSBranch branch, CSArea[] limitToAreas, 
            CSConstraint constraint) throws CSException {
        // The query is built outside the try block, so anything thrown while setting the locale or
        // serializing the constraint is not passed through the error-code mapping.
        String query = null;
        
        if (constraint != null) {
            if (locale != null) {
                constraint.setLocale(locale);
            }
            query = constraint.toString();  
        }
        try
        {
            // The first batch is 25 records, the same size that CSSearchIteratorImpl.getNextBatch
            // requests for later pages.
            int pageSize = 25;
            CSSearchResultData result = 
                context.search.search(this.context.csContext, branch.getVPath().toString(),
                        FileSysUtils.getNodesAsStrings(limitToAreas), query, pageSize);
            
            if (result == null)
                return null;
            
            // The iterator keeps the search ID from this first result and uses it to fetch the
            // following pages.
            return new CSSearchIteratorImpl(this.context, result);
        } catch (CSException ex) {
            
            if (ex.getErrorCode() == CSErrorCodes.UNKNOWN_SEARCH_FAILURE || ex.getErrorCode() == 20000 ||
                    ex.getErrorCode() == 20001) {
                throw new CSBadQueryException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            }
            if (ex.getErrorCode() == 20003)
                throw new CSBadIndexInBranchException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            throw ex;
        } 
    }

    /**
     * Returns a batch iterator of the results that match the search criteria
     * in the given areas.
     * 
     * @param limitToAreas - the area names.
     * @param constraint - the query to be done.
     * 
     * @return The results.
     */
    public CSIterator search(CSArea[] limitToAreas, CSConstraint constraint) throws CSException {
        String query = null;
        
        if (constraint != null)
            query = constraint.toString();
        
        try
        {
            // This uses the same fixed first batch of 25 as the other iterator overloads.
            int pageSize = 25;
            CSSearchResultData result = 
                context.search.searchAreas(this.context.csContext,
                        FileSysUtils.getNodesAsStrings(limitToAreas), query, pageSize);
            
            if (result == null)
                return null;
            
            return new CSSearchIteratorImpl(this.context, result);
        } catch (CSException ex) {
            
            if (ex.getErrorCode() == CSErrorCodes.UNKNOWN_SEARCH_FAILURE || ex.getErrorCode() == 20000 ||
                ex.getErrorCode() == 20001) {
                throw new CSBadQueryException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            }
            if (ex.getErrorCode() == 20003)
                throw new CSBadIndexInBranchException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            throw ex;
        } 
    }

    /**
     * Returns a batch iterator of the results that match the search.
     * 
     * @param  branch - The branch on which the query is to be done.
     * @param  expansionFlag - Expansion options.
     * @param  constraint - The query.
     * 
     * @return the records.
     */
    public CSIterator search(CSBranch branch, int expansionFlag, CSConstraint constraint)
            throws CSException {
        String query = null;
        
        if (constraint != null)
            query = constraint.toString();
        
        try
        {
            int pageSize = 25;
            CSSearchResultData result = 
                context.search.searchBranch(this.context.csContext, branch.getVPath().toString(),
                        expansionFlag, query, pageSize);
            
            if (result == null)
                return null;
            
            return new CSSearchIteratorImpl(this.context, result);
        } catch (CSException ex) {
            if (ex.getErrorCode() == CSErrorCodes.UNKNOWN_SEARCH_FAILURE || ex.getErrorCode() == 20000 ||
                ex.getErrorCode() == 20001) {
                throw new CSBadQueryException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            }
            if (ex.getErrorCode() == 20003)
                throw new CSBadIndexInBranchException(ex.getErrorCode(), ex.getMessage(), ex.getAuxiliaryData());
            throw ex;
        }      
    }
}
