package com.melvaza.cssdk.common;

import com.melvaza.cssdk.common.xml.Elementable;

/**
 * An SDK object that keeps a copy of its server data and refreshes it when the copy is older
 * than its cache timeout (-1: never expires).
 */
public interface CSCacheableObject extends Elementable {

    /**
     * Sets how long, in milliseconds, the data stay valid after a refresh (-1: forever).
     * @param millis the cache timeout
     */
    public void setCacheTimeoutMillis(long millis);

    /** @return the cache timeout in milliseconds (-1: forever) */
    public long getCacheTimeoutMillis();

    /**
     * Refreshes the data if the cache is not valid.
     * @throws CSException if the refresh fails
     */
    public void forceValid() throws CSException;

    /**
     * @return true if the data were refreshed and the timeout has not expired
     * @throws CSException on error
     */
    public boolean isCacheValid() throws CSException;

    /** @return the time of the last refresh in milliseconds (0: never) */
    public long getValidatedTime();

    /**
     * Reloads the data from the server.
     * @throws CSException if the reload fails
     */
    public void refresh() throws CSException;

    /**
     * Marks the data as stale, so the next <code>forceValid</code> refreshes them.
     */
    public void invalidateCache();
}
