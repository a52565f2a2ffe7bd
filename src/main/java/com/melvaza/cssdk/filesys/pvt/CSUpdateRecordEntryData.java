package com.melvaza.cssdk.filesys.pvt;

/**
 * The data of one file of an update record.
 */
public class CSUpdateRecordEntryData
{
    private String fileVPath;
    private int fileType;
    private int type;
    private boolean forced;

    /**
     * Creates the entry.
     * @param fileVPath the vpath of the file
     * @param fileType the node kind of the file
     * @param type the kind of change
     * @param forced true if the change was forced
     */
    public CSUpdateRecordEntryData(String fileVPath, int fileType, int type, boolean forced)
    {
        this.fileVPath = fileVPath;
        this.fileType = fileType;
        this.type = type;
        this.forced = forced;
    }

    /** @return the vpath of the file */
    public String getFileVPath()
    {
        return fileVPath;
    }

    /** @return the node kind of the file */
    public int getFileType()
    {
        return fileType;
    }

    /** @return the kind of change */
    public int getType()
    {
        return type;
    }

    /** @return true if the change was forced */
    public boolean isForced()
    {
        return forced;
    }
}
