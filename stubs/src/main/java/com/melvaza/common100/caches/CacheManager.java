// Stand-in for the vendor cache library's cache manager (com.melvaza.common100.caches): in-memory named caches.
package com.melvaza.common100.caches;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one in-memory cache per name for the whole process.
 */
public class CacheManager
{
    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, CacheIfc> caches = new ConcurrentHashMap<String, CacheIfc>();

    private CacheManager()
    {
    }

    /**
     * Returns the process-wide manager.
     */
    public static CacheManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Returns the cache of that name, creating it empty on first use.
     */
    public CacheIfc getCache(String name)
    {
        return caches.computeIfAbsent(name, n -> new MapCache());
    }

    /** A cache kept in a concurrent map; a null key is ignored and putting null removes the entry. */
    private static class MapCache implements CacheIfc
    {
        private final Map<Object, Object> entries = new ConcurrentHashMap<Object, Object>();

        public Object get(Object key)
        {
            return key == null ? null : entries.get(key);
        }

        public void put(Object key, Object value)
        {
            if (key == null)
                return;
            if (value == null)
                entries.remove(key);
            else
                entries.put(key, value);
        }

        public void remove(Object key)
        {
            if (key != null)
                entries.remove(key);
        }
    }
}
