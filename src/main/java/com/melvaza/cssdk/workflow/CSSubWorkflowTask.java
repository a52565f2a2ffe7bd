package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;

/**
 * A task that runs workflows of its own.
 */
public interface CSSubWorkflowTask extends CSTransitionableTask
{
    /** Returns the sub-workflow that is running now. */
    public CSWorkflow getActiveSubWorkflow() throws CSException;

    /** Returns the sub-workflows of the task. */
    public CSWorkflow[] getSubWorkflows() throws CSException;

    /** Returns the path of the workflow file the sub-workflows are made from. */
    public String getWorkflowFilePath() throws CSException;

    /** Returns the type of the workflow file. */
    public int getWorkflowFileType() throws CSException;

    /** Returns true if the task waits for a sub-workflow to finish. */
    public boolean isWaitingForJob() throws CSException;
}
