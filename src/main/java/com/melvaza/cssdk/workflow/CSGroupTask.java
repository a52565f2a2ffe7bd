package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;

/**
 * A task shared by users and groups, one of whom takes it over.
 */
public interface CSGroupTask extends CSTransitionableTask
{
    /** Returns true if the last transition can be undone. */
    public boolean isUndoable() throws CSException;

    /** Undoes the last transition. */
    public void undoTransition() throws CSException;

    /** Makes the user the owner of the task. */
    public void takeOwnership(CSUser user) throws CSException;

    /** Gives the task back to the users and groups sharing it. */
    public void releaseOwnership(CSUser user) throws CSException;

    /** Adds a user to those sharing the task. */
    public void addUser(CSUser user) throws CSException;

    /** Removes a user from those sharing the task. */
    public void removeUser(CSUser user) throws CSException;

    /** Adds a group (name not null or empty) to those sharing the task. */
    public void addGroup(String name) throws CSException;

    /** Removes a group (name not null or empty) from those sharing the task. */
    public void removeGroup(String name) throws CSException;

    /** Returns true if the owner keeps the task after a transition. */
    public boolean isRetainOwnerSet() throws CSException;

    /** Sets whether the owner keeps the task after a transition. */
    public void setRetainOwner(boolean keepOwner) throws CSException;

    /** Returns the groups sharing the task, or null. */
    public CSGroup[] getSharedByGroups() throws CSException;

    /** Returns the users sharing the task, or null. */
    public CSUser[] getSharedByUsers() throws CSException;
}
