package com.melvaza.cssdk.filesys.pvt;

/**
 * A file revision with its status in a revision history.
 */
public class CSFileRevisionDataStatus
{
    private CSFileRevisionData fileRevisionData;
    private int status;

    /**
     * Creates the pair.
     * @param fileRevisionData the file revision
     * @param status the status of the revision
     */
    public CSFileRevisionDataStatus(CSFileRevisionData fileRevisionData, int status)
    {
        this.fileRevisionData = fileRevisionData;
        this.status = status;
    }

    /** @return the file revision */
    public CSFileRevisionData getFileRevisionData()
    {
        return fileRevisionData;
    }

    /** @return the status of the revision */
    public int getStatus()
    {
        return status;
    }
}
