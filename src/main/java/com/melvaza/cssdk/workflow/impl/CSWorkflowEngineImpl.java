/*
 * Serves the workflow engine API by forwarding each request to the shared RuntimeContext, calling
 * its workflow member with csContext, and wrapping the returned data records in client objects.
 * Array lookups and queries build one CSWorkflowImpl or task client per returned record, in the
 * order the records come back. The paged query variants only construct iterator objects and leave
 * the fetching to them. Single-id lookups reuse the array calls with a one-element id array. The
 * context is held for the engine's lifetime and passed to every object it creates, so those
 * objects make their later calls through the same context.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.workflow.CSFileToTaskIdsMap;
import com.melvaza.cssdk.workflow.CSTask;
import com.melvaza.cssdk.workflow.CSWorkflow;
import com.melvaza.cssdk.workflow.CSWorkflowEngine;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowData;

/**
 * Implementation of CSWorkflowEngine.
 */
public class CSWorkflowEngineImpl implements CSWorkflowEngine
{
    /**
     * Shared by every client and iterator this engine creates; it is set once in the constructor
     * and never replaced.
     */
    private final RuntimeContext context;

    /**
     * Creates a new <CODE>CSWorkflowEngineImpl</CODE> object.
     *
     * @param context the runtime context used for workflow calls
     */
    public CSWorkflowEngineImpl(RuntimeContext context)
    {
        this.context = context;
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getWorkflowsByQuery(java.lang.String)
     */
    public CSWorkflow[] getWorkflowsByQuery(String jobQuery) throws CSException
    {
        // Dereferencing the query makes a null query fail with NullPointerException here, before
        // any remote call is made; the same check opens each query and create method below.
        jobQuery.length();

        // Each returned record becomes one CSWorkflowImpl at the same index, so the result length
        // matches the record count, and an empty result gives an empty array.
        CSWorkflowData[] jobDataArray = context.workflow.getWorkflowsByQuery(context.csContext, jobQuery);

        CSWorkflow[] jobs = new CSWorkflow[jobDataArray.length];

        for (int i = 0; i < jobDataArray.length; i++)
        {
            jobs[i] = new CSWorkflowImpl(context, jobDataArray[i]);
        }

        return jobs;
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getWorkflowsByQuery(java.lang.String,
     *      int, int)
     */
    public CSIterator getWorkflowsByQuery(String jobQuery, int offset, int maxElts)
        throws CSException
    {
        jobQuery.length();

        // Only the iterator is built here; offset and maxElts are passed through unchecked, so any
        // paging bounds are left to the iterator.
        return new CSWorkflowIteratorImpl(context, jobQuery, offset, maxElts);
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getWorkflowsByQuery(java.lang.String,
     *      int, int, com.melvaza.cssdk.access.CSOperation[])
     */
    public CSIterator getWorkflowsByQuery(
        String jobQuery, int offset, int maxElts, CSOperation[] operations)
        throws CSException
    {
        jobQuery.length();

        // Stays null when operations is null or empty, so the iterator receives null rather than a
        // zero-length array.
        String[] ops = null;

        if ((operations != null) && (operations.length != 0))
        {
            ops = new String[operations.length];

            for (int i = 0; i < operations.length; i++)
            {
                // Operation names are copied in their given order; a null entry in operations
                // would throw NullPointerException here.
                ops[i] = operations[i].getName();
            }
        }

        return new CSWorkflowIteratorImpl(context, jobQuery, offset, maxElts, ops);
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getWorkflows(int[])
     */
    public CSWorkflow[] getWorkflows(int[] workflowIds) throws CSException
    {
        // A null id array yields null rather than an empty array or an exception, unlike the query
        // methods, which fail on a null query.
        if (workflowIds == null)
        {
            return null;
        }

        CSWorkflowData[] workflowDataArray = context.workflow.getWorkflows(context.csContext, workflowIds);

        CSWorkflow[] wfs = new CSWorkflow[workflowDataArray.length];

        for (int i = 0; i < workflowDataArray.length; i++)
        {
            wfs[i] = new CSWorkflowImpl(context, workflowDataArray[i]);
        }

        return wfs;
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getWorkflow(int)
     */
    public CSWorkflow getWorkflow(int workflowId) throws CSException
    {
        // Reuses the bulk lookup with a one-element array, e.g. id 42 becomes {42}.
        int[] workflowIds = new int[1];
        workflowIds[0] = workflowId;

        CSWorkflowData[] workflowDataArray = context.workflow.getWorkflows(context.csContext, workflowIds);

        // A null result, an empty result or a null first entry all mean the workflow was not found
        // and are reported as null; any records after the first are ignored.
        if ((workflowDataArray == null) || (workflowDataArray.length == 0) ||
            (workflowDataArray[0] == null))
        {
            return null;
        }
        else
        {
            return new CSWorkflowImpl(context, workflowDataArray[0]);
        }
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getTasksByQuery(java.lang.String)
     */
    public CSTask[] getTasksByQuery(String taskQuery) throws CSException
    {
        taskQuery.length();

        CSTaskQueryResult[] data = null;

        data = context.workflow.getTasksByQuery(context.csContext, taskQuery);

        CSTask[] tasks = new CSTask[data.length];

        for (int i = 0; i < data.length; i++)
        {
            // Each query record is turned into a client through CSTaskImpl.getTaskClient, the same
            // factory that getTasks and getTask use for their CSTaskData records.
            tasks[i] = CSTaskImpl.getTaskClient(context, data[i]);
        }

        return tasks;
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getTasksByQuery(java.lang.String,
     *      int, int)
     */
    public CSIterator getTasksByQuery(String taskQuery, int offset, int maxElts)
        throws CSException
    {
        taskQuery.length();

        return new CSTaskIteratorImpl(context, taskQuery, offset, maxElts);
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getTasksByQuery(java.lang.String,
     *      int, int, com.melvaza.cssdk.access.CSOperation[])
     */
    public CSIterator getTasksByQuery(
        String taskQuery, int offset, int maxElts, CSOperation[] operations)
        throws CSException
    {
        taskQuery.length();

        // As in the workflow variant, a null or empty operations array leaves ops null.
        String[] ops = null;

        if ((operations != null) && (operations.length != 0))
        {
            ops = new String[operations.length];

            for (int i = 0; i < operations.length; i++)
            {
                ops[i] = operations[i].getName();
            }
        }

        return new CSTaskIteratorImpl(context, taskQuery, offset, maxElts, ops);
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getTasks(int[])
     */
    public CSTask[] getTasks(int[] taskIds) throws CSException
    {
        // As in getWorkflows, null ids give null instead of a remote call.
        if (taskIds == null)
        {
            return null;
        }

        CSTaskData[] taskDataArray = context.workflow.getTasks(context.csContext, taskIds);

        CSTask[] tasks = new CSTask[taskDataArray.length];

        for (int i = 0; i < taskDataArray.length; i++)
        {
            tasks[i] = CSTaskImpl.getTaskClient(context, taskDataArray[i]);
        }

        return tasks;
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getTask(int)
     */
    public CSTask getTask(int taskId) throws CSException
    {
        int[] taskIdArray = new int[1];
        taskIdArray[0] = taskId;

        CSTaskData[] taskDataArray = context.workflow.getTasks(context.csContext, taskIdArray);

        // Uses the same not-found rule as getWorkflow: null, empty or a null first entry returns
        // null.
        if ((taskDataArray == null) || (taskDataArray.length == 0) ||
            (taskDataArray[0] == null))
        {
            return null;
        }
        else
        {
            return CSTaskImpl.getTaskClient(context, taskDataArray[0]);
        }
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#createWorkflow(java.lang.String)
     */
    public CSWorkflow createWorkflow(String workFlowSpecification) throws CSException
    {
        workFlowSpecification.length();

        // The returned data is wrapped directly, without a null check.
        CSWorkflowData data = context.workflow.createWorkflow(context.csContext, workFlowSpecification);

        return new CSWorkflowImpl(context, data);
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#createNestedWorkflow(java.lang.String,
     *      int)
     */
    public CSWorkflow createNestedWorkflow(String workFlowSpecification, int parentTaskId)
        throws CSException
    {
        workFlowSpecification.length();

        // parentTaskId is passed through as given, with no local check.
        CSWorkflowData data = context.workflow.createNestedWorkflow(
            context.csContext, workFlowSpecification, parentTaskId);

        return new CSWorkflowImpl(context, data);
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getRelatedTaskIdsForFile(com.melvaza.cssdk.filesys.CSFile)
     */
    public int[] getRelatedTaskIdsForFile(CSFile file) throws CSException
    {
        // The lookup is delegated to the file itself, and a null file is rejected with
        // INVALID_INPUT_ERR rather than returning null.
        if (file != null)
        {
            return file.getRelatedTaskIds();
        }
        else
        {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
        }
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#getRelatedTaskIdsForFiles(com.melvaza.cssdk.filesys.CSFile[])
     */
    public CSFileToTaskIdsMap[] getRelatedTaskIdsForFiles(CSFile[] files)
        throws CSException
    {
        // A null files array passes null on to the remote call. Otherwise each file's virtual path
        // string fills the same index, and a null entry would throw NullPointerException.
        String[] filePathStrings = null;

        if (files != null)
        {
            filePathStrings = new String[files.length];

            for (int i = 0; i < files.length; i++)
            {
                filePathStrings[i] = files[i].getVPath().toString();
            }
        }

        return context.workflow.getRelatedTaskIdsForFiles(
            context.csContext, filePathStrings);
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEngine#terminateWorkflow(int)
     */
    public void terminateWorkflow(int workflowId) throws CSException
    {
        // Builds a client from the id alone, without first looking up the workflow, and lets that
        // client perform the termination.
        CSWorkflowImpl workflow = new CSWorkflowImpl(context, workflowId);
        workflow.terminate();
    }
}
