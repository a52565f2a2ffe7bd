package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;

import java.util.Date;

/**
 * A workflow (job): a set of tasks run by the server. Every method that throws CSException does
 * so when the server call fails.
 */
public interface CSWorkflow
{
    /** Returns the id of the workflow. */
    public int getId();

    /** Returns true if the workflow could still be read from the server, false otherwise. */
    public boolean isValid();

    /** Returns the tasks of the workflow. */
    public CSTask[] getTasks() throws CSException;

    /** Returns the named variables of the workflow; null names returns all of them. */
    public CSNameValuePair[] getVariables(String[] names) throws CSException;

    /** Returns the value of one variable, or null for a null name. */
    public String getVariable(String key) throws CSException;

    /** Sets variables of the workflow, overwriting existing values. */
    public void setVariables(CSNameValuePair[] values) throws CSException;

    /** Sets one variable of the workflow. */
    public void setVariable(String key, String value) throws CSException;

    /** Deletes variables of the workflow. */
    public void deleteVariables(String[] keys) throws CSException;

    /** Deletes one variable of the workflow. */
    public void deleteVariable(String key) throws CSException;

    /** Returns the owner of the workflow. */
    public CSUser getOwner() throws CSException;

    /** Returns the user who created the workflow. */
    public CSUser getCreator() throws CSException;

    /** Returns the name of the workflow. */
    public String getName() throws CSException;

    /** Returns the description of the workflow. */
    public String getDescription() throws CSException;

    /** Returns true if the workflow is running. */
    public boolean isActive() throws CSException;

    /** Returns the date the workflow was started. */
    public Date getActivationDate() throws CSException;

    /** Returns the id of the task that runs this workflow, or 0 if there is none. */
    public int getParentTaskId() throws CSException;

    /** Returns the task that runs this workflow, or null. */
    public CSTask getParentTask() throws CSException;

    /** Ends the workflow. */
    public void terminate() throws CSException;

    /** Sets the owner of the workflow. */
    public void setOwner(CSUser newOwner) throws CSException;

    /** Sets the name of the workflow. */
    public void setName(String name) throws CSException;

    /** Sets the description of the workflow. */
    public void setDescription(String description) throws CSException;

    /** Sets the id of the task that runs this workflow. */
    public void setParentTaskId(int taskId) throws CSException;

    /** Returns the comments of the workflow. */
    public CSComment[] getComments() throws CSException;

    /** Returns the events of the workflow. */
    public CSWorkflowEvent[] getEvents() throws CSException;

    /** Returns the event with the given name, date and task id. */
    public CSWorkflowEvent getEvent(String name, Date date, int taskId) throws CSException;

    /** Returns true if the current user may perform the operation on this workflow. */
    public boolean isPermitted(CSOperation operation) throws CSException;
}
