package com.melvaza.cssdk.search;

import com.melvaza.cssdk.filesys.CSFile;

/**
 * One match of a search.
 */
public interface CSSearchRecord
{
    /** Returns the file that matched, or null if it cannot be read. */
    public CSFile getFile();

    /** Returns how well the file matches the query. */
    public float getRelevance();
}
