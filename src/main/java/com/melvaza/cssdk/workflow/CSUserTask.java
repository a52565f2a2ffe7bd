package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;

/**
 * A task done by one user.
 */
public interface CSUserTask extends CSTransitionableTask
{
    /** Returns true if the last transition can be undone. */
    public boolean isUndoable() throws CSException;

    /** Undoes the last transition. */
    public void undoTransition() throws CSException;
}
