package com.melvaza.cssdk.filesys.pvt;

import com.melvaza.cssdk.filesys.CSFileCmpResult;

/**
 * The outcome of an update.
 */
public class CSUpdateResultData
{
    private CSFileCmpResult[] resultOfUpdate;
    private CSUpdateRecordData updateRecordData;

    /**
     * Creates the result.
     * @param resultOfUpdate one result per file
     * @param updateRecordData the update record, or null
     */
    public CSUpdateResultData(CSFileCmpResult[] resultOfUpdate, CSUpdateRecordData updateRecordData)
    {
        this.resultOfUpdate = resultOfUpdate;
        this.updateRecordData = updateRecordData;
    }

    /** @return one result per file */
    public CSFileCmpResult[] getResultOfUpdate()
    {
        return resultOfUpdate;
    }

    /** @return the update record, or null */
    public CSUpdateRecordData getUpdateRecordData()
    {
        return updateRecordData;
    }
}
