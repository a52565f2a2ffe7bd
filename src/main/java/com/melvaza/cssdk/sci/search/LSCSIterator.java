package com.melvaza.cssdk.sci.search;

import java.util.Iterator;

/**
 * Base of the iterators over LSCS search results; subclasses fetch the results and set the
 * total size.
 */
public abstract class LSCSIterator<T> implements Iterator<T>
{
    /** Number of results the server reports for the whole query. */
    protected int mTotalSize;

    /**
     * Returns the number of results of the whole query, not only those fetched so far.
     */
    public long getTotalSize()
    {
        return mTotalSize;
    }
}
