package com.melvaza.cssdk.search;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSBranch;

import java.util.Locale;

/**
 * Searches the indexed files and tells about the index. Every method throws CSException when
 * the server call fails; the searches throw CSBadQueryException for a query the server cannot
 * run and CSBadIndexInBranchException for a damaged index.
 */
public interface CSSearchEngine
{
    /** Returns the vpaths of the branches that are indexed. */
    public String[] getIndexedBranches() throws CSException;

    /** Returns the index status of the branch. */
    public int getIndexStatus(CSBranch branch) throws CSException;

    /** Returns the indexed extended attributes. */
    public CSIndexedAttribute[] getIndexedExtendedAttributes() throws CSException;

    /** Returns the indexed attributes of a template type. */
    public CSIndexedTemplatingAttribute[] getIndexedTemplatingAttributes(String templateType)
        throws CSException;

    /** Returns the indexed attributes of the template types. */
    public CSIndexedTemplatingAttribute[] getIndexedTemplatingAttributes(String[] templateTypes)
        throws CSException;

    /** Returns the first page of the matches in the areas of the branch. */
    public CSSearchResult search(Locale locale, CSBranch branch, CSArea[] limitToAreas,
        CSConstraint constraint, int pageSize) throws CSException;

    /** Returns the first page of the matches in the areas. */
    public CSSearchResult search(CSArea[] limitToAreas, CSConstraint constraint, int pageSize)
        throws CSException;

    /** Returns the first page of the matches in the branch. */
    public CSSearchResult search(CSBranch branch, CSConstraint constraint, int expansionFlag,
        int pageSize) throws CSException;

    /** Returns a page of the matches of an earlier search. */
    public CSSearchResult search(String searchId, int offset, int pageSize) throws CSException;

    /** Returns an iterator of CSSearchRecord over the matches in the areas of the branch. */
    public CSIterator search(Locale locale, CSBranch branch, CSArea[] limitToAreas,
        CSConstraint constraint) throws CSException;

    /** Returns an iterator of CSSearchRecord over the matches in the areas. */
    public CSIterator search(CSArea[] limitToAreas, CSConstraint constraint) throws CSException;

    /** Returns an iterator of CSSearchRecord over the matches in the branch. */
    public CSIterator search(CSBranch branch, int expansionFlag, CSConstraint constraint)
        throws CSException;
}
