package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.CSArea;

/**
 * A task that updates its area from a source area.
 */
public interface CSUpdateTask extends CSChangeTask
{
    /** Returns true if deletions are carried over too. */
    public boolean isUpdateDeletesSet() throws CSException;

    /** Sets whether deletions are carried over too. */
    public void setUpdateDeletes(boolean updateDeletes) throws CSException;

    /** Returns true if modified files are overwritten. */
    public boolean isOverwriteModSet() throws CSException;

    /** Sets whether modified files are overwritten. */
    public void setOverwriteMod(boolean overwriteMod) throws CSException;

    /** Returns the area the update copies from, or null. */
    public CSArea getSourceArea() throws CSException;

    /** Sets whether the task locks its files when it is activated. */
    public void setAcquireLocks(boolean acquireLocks) throws CSException;
}
