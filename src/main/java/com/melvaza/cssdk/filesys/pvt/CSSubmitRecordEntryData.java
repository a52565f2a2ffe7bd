package com.melvaza.cssdk.filesys.pvt;

/**
 * The data of one file of a submit record.
 */
public class CSSubmitRecordEntryData
{
    private String fileVPath;
    private int fileType;
    private int type;
    private boolean forced;
    private String comment;

    /**
     * Creates the entry.
     * @param fileVPath the vpath of the file
     * @param fileType the node kind of the file
     * @param type the kind of change
     * @param forced true if the change was forced
     * @param comment the file comment
     */
    public CSSubmitRecordEntryData(String fileVPath, int fileType, int type, boolean forced, String comment)
    {
        this.fileVPath = fileVPath;
        this.fileType = fileType;
        this.type = type;
        this.forced = forced;
        this.comment = comment;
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

    /** @return the file comment */
    public String getComment()
    {
        return comment;
    }
}
