package com.melvaza.cssdk.filesys.pvt;

import com.melvaza.cssdk.filesys.CSPathStatus;

/**
 * The outcome of a submit.
 */
public class CSSubmitResultData
{
    private CSPathStatus[] resultOfSubmit;
    private CSSubmitRecordData submitRecordData;

    /**
     * Creates the result.
     * @param resultOfSubmit one status per file
     * @param submitRecordData the submit record, or null
     */
    public CSSubmitResultData(CSPathStatus[] resultOfSubmit, CSSubmitRecordData submitRecordData)
    {
        this.resultOfSubmit = resultOfSubmit;
        this.submitRecordData = submitRecordData;
    }

    /** @return one status per file */
    public CSPathStatus[] getResultOfSubmit()
    {
        return resultOfSubmit;
    }

    /** @return the submit record, or null */
    public CSSubmitRecordData getSubmitRecordData()
    {
        return submitRecordData;
    }
}
