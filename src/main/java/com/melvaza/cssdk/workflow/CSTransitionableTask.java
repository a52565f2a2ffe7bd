package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;

/**
 * A task that goes on when one of its transitions is chosen.
 */
public interface CSTransitionableTask extends CSTask
{
    /** Chooses a transition with a comment; returns the task it leads to. */
    public CSTask chooseTransition(String transition, String comment) throws CSException;

    /** Returns the names of the transitions of this task. */
    public String[] getTransitions() throws CSException;

    /** Returns true if the task is read-only. */
    public boolean isReadOnly() throws CSException;

    /** Sets whether the task locks its files when it is activated. */
    public void setAcquireLocks(boolean acquireLocks) throws CSException;

    /** Sets whether the task is read-only. */
    public void setReadOnly(boolean isReadOnly) throws CSException;
}
