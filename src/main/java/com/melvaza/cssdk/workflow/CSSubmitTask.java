package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;

/**
 * A task that submits the attached files of its workarea.
 */
public interface CSSubmitTask extends CSChangeTask
{
    /** Returns true if conflicts are overridden. */
    public boolean isOverrideConflictsSet() throws CSException;

    /** Sets whether conflicts are overridden. */
    public void setOverrideConflicts(boolean override) throws CSException;

    /** Returns true if the files are unlocked after the submit. */
    public boolean isUnlockSet() throws CSException;

    /** Sets whether the files are unlocked after the submit. */
    public void setUnlock(boolean unlock) throws CSException;

    /** Returns true if the task comments are kept with the submit. */
    public boolean isSaveCommentsSet() throws CSException;

    /** Sets whether the task comments are kept with the submit. */
    public void setSaveComments(boolean save) throws CSException;

    /** Returns true if locked files are skipped. */
    public boolean isSkipLockedSet() throws CSException;

    /** Sets whether locked files are skipped. */
    public void setSkipLocked(boolean skip) throws CSException;

    /** Returns true if conflicting files are skipped. */
    public boolean isSkipConflictsSet() throws CSException;

    /** Sets whether conflicting files are skipped. */
    public void setSkipConflicts(boolean skip) throws CSException;
}
