package com.melvaza.cssdk.common;

import java.util.Iterator;

/**
 * The base of the SDK's result iterators. Subclasses supply <code>hasNext</code> and
 * <code>next</code> and keep <code>totalSize</code>; <code>remove</code> is not supported.
 */
public abstract class CSIterator implements Iterator {

    /** The total number of results, as far as the subclass knows it. */
    protected long totalSize;

    /**
     * @return the total number of results
     */
    public long getTotalSize() {
        return totalSize;
    }
}
