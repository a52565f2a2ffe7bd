package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSPathStatus;

import java.util.Date;

/**
 * A task of a workflow. The kind (getKind) tells which sub-interface a task implements:
 * 1 user, 2 group, 3 external, 4 cgi, 5 sub-workflow, 6 submit, 7 update, 8 lock, 9 dummy, 10 end.
 * Every method that throws CSException does so when the server call fails.
 */
public interface CSTask
{
    /** Returns true if the task could still be read from the server, false otherwise. */
    public boolean isValid();

    /** Adds a comment (not null) to the task. */
    public void addComment(String comment) throws CSException;

    /** Adds a comment (not null) to the attached file at the given area relative path. */
    public void addFileComment(CSAreaRelativePath filePath, String comment) throws CSException;

    /** Attaches files of the task's area; returns one status per path, in input order. */
    public CSPathStatus[] attachFiles(CSAreaRelativePath[] filePaths) throws CSException;

    /** Detaches files from the task; returns one status per path, in input order. */
    public CSPathStatus[] detachFiles(CSAreaRelativePath[] filePaths) throws CSException;

    /** Sets the owner of the task; null clears the owner. */
    public void setOwner(CSUser user) throws CSException;

    /** Sets the name (not null) of the task. */
    public void setName(String name) throws CSException;

    /** Sets the description (not null) of the task. */
    public void setDescription(String description) throws CSException;

    /** Sets the area the task works in; null clears it. */
    public void setArea(CSArea area) throws CSException;

    /** Sets an absolute timeout date. */
    public void setTimeout(Date timeout) throws CSException;

    /** Sets a timeout in minutes after the activation of the task. */
    public void setTimeout(int minutes) throws CSException;

    /** Returns the named variables of the task; null names returns all of them. */
    public CSNameValuePair[] getVariables(String[] names) throws CSException;

    /** Returns the value of one variable of the task. */
    public String getVariable(String key) throws CSException;

    /** Sets variables of the task, overwriting existing values. */
    public void setVariables(CSNameValuePair[] values) throws CSException;

    /** Sets one variable of the task. */
    public void setVariable(String key, String value) throws CSException;

    /** Deletes variables of the task. */
    public void deleteVariables(String[] keys) throws CSException;

    /** Deletes one variable of the task. */
    public void deleteVariable(String key) throws CSException;

    /** Returns the area relative paths of the attached files. */
    public CSAreaRelativePath[] getFiles() throws CSException;

    /** Returns the attached files with the attributes the query names, or null if none are attached. */
    public CSFile[] getFiles(String query) throws CSException;

    /** Returns the comments made on an attached file. */
    public CSComment[] getFileComments(CSFile file) throws CSException;

    /** Returns the id of the task. */
    public int getId();

    /** Returns the description of the task. */
    public String getDescription() throws CSException;

    /** Returns the owner of the task. */
    public CSUser getOwner() throws CSException;

    /** Returns the name of the task, or null if it is not named. */
    public String getName() throws CSException;

    /** Returns true if the task locks its files when it is activated. */
    public boolean isAcquireLocksSet() throws CSException;

    /** Returns true if the task is trying to lock its files right now. */
    public boolean isTryingToLock() throws CSException;

    /** Returns the reason the task needs attention. */
    public String getNeedsAttention() throws CSException;

    /** Returns the kind code of the task (see the type comment). */
    public short getKind() throws CSException;

    /** Returns the name of the task kind, such as "usertask", or null for an unknown kind. */
    public String getKindName() throws CSException;

    /** Returns the area the task works in, or null. */
    public CSArea getArea() throws CSException;

    /** Returns true if the task is active. */
    public boolean isActive() throws CSException;

    /** Returns the workflow the task belongs to. */
    public CSWorkflow getWorkflow() throws CSException;

    /** Returns the id of the workflow the task belongs to. */
    public int getWorkflowId() throws CSException;

    /** Returns the date the task was activated, or null. */
    public Date getActivationDate() throws CSException;

    /** Returns the date the task finished, or null while it runs. */
    public Date getExpirationDate() throws CSException;

    /** Returns the timeout type: 1 absolute, 2 relative. */
    public int getTimeoutType() throws CSException;

    /** Returns the absolute timeout date. */
    public Date getAbsoluteTimeout() throws CSException;

    /** Returns the relative timeout in minutes after activation. */
    public int getRelativeTimeout() throws CSException;

    /** Returns the comments of the task. */
    public CSComment[] getComments() throws CSException;

    /** Adds a workflow that must finish before this task goes on. */
    public void addNestedWorkflow(int workflowId) throws CSException;

    /** Returns true if the current user may perform the operation on this task. */
    public boolean isPermitted(CSOperation operation) throws CSException;
}
