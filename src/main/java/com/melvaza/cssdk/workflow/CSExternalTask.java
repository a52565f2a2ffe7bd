package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;

/**
 * A task that runs an external program.
 */
public interface CSExternalTask extends CSTransitionableTask
{
    /** Returns the command the task runs. */
    public String getExternalCommand() throws CSException;

    /** Returns true if the command is retried after a failure. */
    public boolean isRetrySet() throws CSException;

    /** Sets whether the command is retried after a failure. */
    public void setRetry(boolean retry) throws CSException;
}
