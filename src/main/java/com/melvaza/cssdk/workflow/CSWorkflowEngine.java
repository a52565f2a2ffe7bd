package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.filesys.CSFile;

/**
 * Finds, creates and ends workflows and tasks. Every method throws CSException when the server
 * call fails.
 */
public interface CSWorkflowEngine
{
    /** Returns the workflows that match the query. */
    public CSWorkflow[] getWorkflowsByQuery(String jobQuery) throws CSException;

    /**
     * Returns an iterator of CSWorkflow over the matches of the query, starting at offset and
     * returning at most maxElts of them (-1: no limit).
     */
    public CSIterator getWorkflowsByQuery(String jobQuery, int offset, int maxElts) throws CSException;

    /**
     * As getWorkflowsByQuery(String,int,int); the permissions for the operations are fetched
     * with each workflow, so its isPermitted answers them without asking the server.
     */
    public CSIterator getWorkflowsByQuery(String jobQuery, int offset, int maxElts,
        CSOperation[] operations) throws CSException;

    /** Returns the workflows with the given ids, or null for null ids. */
    public CSWorkflow[] getWorkflows(int[] workflowIds) throws CSException;

    /** Returns the workflow with the given id, or null if there is none. */
    public CSWorkflow getWorkflow(int workflowId) throws CSException;

    /** Returns the tasks that match the query. */
    public CSTask[] getTasksByQuery(String taskQuery) throws CSException;

    /**
     * Returns an iterator of CSTask over the matches of the query, starting at offset and
     * returning at most maxElts of them (-1: no limit).
     */
    public CSIterator getTasksByQuery(String taskQuery, int offset, int maxElts) throws CSException;

    /** As getTasksByQuery(String,int,int); tasks ask the server when isPermitted is called. */
    public CSIterator getTasksByQuery(String taskQuery, int offset, int maxElts,
        CSOperation[] operations) throws CSException;

    /** Returns the tasks with the given ids, or null for null ids. */
    public CSTask[] getTasks(int[] taskIds) throws CSException;

    /** Returns the task with the given id, or null if there is none. */
    public CSTask getTask(int taskId) throws CSException;

    /** Creates and starts a workflow from its XML specification. */
    public CSWorkflow createWorkflow(String workFlowSpecification) throws CSException;

    /** Creates and starts a workflow run by the given task. */
    public CSWorkflow createNestedWorkflow(String workFlowSpecification, int parentTaskId)
        throws CSException;

    /** Returns the ids of the tasks the file is attached to; a null file throws 5006. */
    public int[] getRelatedTaskIdsForFile(CSFile file) throws CSException;

    /** Returns, per file and in input order, the ids of the tasks it is attached to. */
    public CSFileToTaskIdsMap[] getRelatedTaskIdsForFiles(CSFile[] files) throws CSException;

    /** Ends the workflow with the given id. */
    public void terminateWorkflow(int workflowId) throws CSException;
}
