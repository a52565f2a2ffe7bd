// Stand-in for the vendor cache library's cache interface (com.melvaza.common100.caches).
package com.melvaza.common100.caches;

/**
 * A named cache of objects by key.
 */
public interface CacheIfc
{
    /**
     * Returns the object stored under the key, or null when there is none.
     */
    Object get(Object key);

    /**
     * Stores the object under the key, replacing any earlier one.
     */
    void put(Object key, Object value);

    /**
     * Drops the entry stored under the key, if any.
     */
    void remove(Object key);
}
