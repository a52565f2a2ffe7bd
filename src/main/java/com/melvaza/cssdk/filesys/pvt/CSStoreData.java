package com.melvaza.cssdk.filesys.pvt;

/**
 * The attributes of a store, as read from the server.
 */
public class CSStoreData
{
    private String vpath;
    private String storage;

    /**
     * Creates the store data.
     * @param vpath the store vpath
     * @param storage the absolute storage path of the store
     */
    public CSStoreData(String vpath, String storage)
    {
        this.vpath = vpath;
        this.storage = storage;
    }

    /** @return the store vpath */
    public String getVpath()
    {
        return vpath;
    }

    /** @return the absolute storage path of the store */
    public String getStorage()
    {
        return storage;
    }
}
