package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;

/**
 * A task that runs a CGI command.
 */
public interface CSCGITask extends CSTransitionableTask
{
    /** Returns the CGI command of the task. */
    public String getCGICommand() throws CSException;

    /** Returns true if the command runs as soon as the task is activated. */
    public boolean isImmediate() throws CSException;

    /** Sets whether the command runs as soon as the task is activated. */
    public void setImmediate(boolean isImmediate) throws CSException;
}
