package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;

/**
 * A task that changes files of an area (submit or update).
 */
public interface CSChangeTask extends CSTask
{
    /** Runs the task again after a failure. */
    public void retry() throws CSException;
}
