/*
 * Exposes workflow and task operations as one shared adapter whose work is done by a
 * WorkflowServiceSciImpl. The operations cover comments, attached files, users and groups, nested
 * workflows, variables, events, queries, ownership, timeouts, transitions and termination.
 * instance() creates the adapter on first use, and the private constructor creates the SciImpl
 * object in sci_Impl. Each public method hands its task ids, workflow ids, names and arrays
 * unchanged to the same-named sci_Impl method and returns that method's value. Validation, lookups
 * of ids and any CSException therefore all originate in sci_Impl. The adapter keeps no state
 * between calls apart from the two static references.
 */
package com.melvaza.cssdk.workflow.java;

import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.adapter.workflow.WorkflowServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.filesys.CSPathStatus;
import com.melvaza.cssdk.sci.workflow.WorkflowServiceSciImpl;
import com.melvaza.cssdk.workflow.CSComment;
import com.melvaza.cssdk.workflow.CSFileToTaskIdsMap;
import com.melvaza.cssdk.workflow.pvt.CSOperationPermission;
import com.melvaza.cssdk.workflow.pvt.CSTaskBatchResult;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowBatchResult;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowData;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowEventData;

import java.util.Calendar;

/**
 * The implementation of the workflow service adapter for Java. The bulk of the
 * common implementation lives in {@link com.melvaza.cssdk.sci.workflow.WorkflowServiceSciImpl}.
 */
public class WorkflowServiceAdapterImpl implements WorkflowServiceAdapter
{
    /**
     * Static, and written only by the private constructor. Because instance() constructs at most
     * one adapter, this is written once, and every method relies on instance() having run first.
     */
    private static WorkflowServiceSciImpl sci_Impl = null;

    private static WorkflowServiceAdapterImpl singleton = null;


    /**
     * The synchronized check-then-create ensures that concurrent first callers share one adapter,
     * and so one WorkflowServiceSciImpl. Later calls return the cached object.
     */
    public static synchronized WorkflowServiceAdapterImpl instance()
    {
        if (singleton == null)
            singleton = new WorkflowServiceAdapterImpl();

        return singleton;
    }

    private WorkflowServiceAdapterImpl()
    {
        sci_Impl = new WorkflowServiceSciImpl();
    }


    public void addComment(CSContext context, int taskId, String comment) throws CSException
    {
        sci_Impl.addComment(context, taskId, comment);
    }

    public void addFileComment(CSContext context, int taskId, String path, String comment) throws CSException
    {
        sci_Impl.addFileComment(context, taskId, path, comment);
    }

    public void addGroup(CSContext context, int taskId, String name) throws CSException
    {
        sci_Impl.addGroup(context, taskId, name);
    }

    /**
     * Links an existing workflow id to a task. createNestedWorkflow instead builds a new workflow
     * from a specification string and returns it.
     */
    public void addNestedWorkflow(CSContext context, int taskId, int subWorkflowId) throws CSException
    {
        sci_Impl.addNestedWorkflow(context, taskId, subWorkflowId);
    }

    public void addUser(CSContext context, int taskId, String userName) throws CSException
    {
        sci_Impl.addUser(context, taskId, userName);
    }

    /**
     * Returns the per-path status array from sci_Impl as is. Any partial success across names is
     * reported there, not handled here.
     */
    public CSPathStatus[] attachFiles(CSContext context, int taskId, String[] names) throws CSException
    {
        return sci_Impl.attachFiles(context, taskId, names);
    }

    /**
     * taskIds and operations are passed as separate arrays. How they are paired into
     * CSOperationPermission results is up to sci_Impl.
     */
    public CSOperationPermission[] checkTaskPermissions(CSContext context, int[] taskIds, String[] operations) throws CSException
    {
        return sci_Impl.checkTaskPermissions(context, taskIds, operations);
    }

    public CSOperationPermission[] checkWorkflowPermissions(CSContext context, int[] workflowIds, String[] operations) throws CSException
    {
        return sci_Impl.checkWorkflowPermissions(context, workflowIds, operations);
    }

    /**
     * Returns the CSTaskData produced by sci_Impl. Both transition and comment are forwarded
     * without being checked for null.
     */
    public CSTaskData chooseTransition(CSContext context, int taskId, String transition, String comment) throws CSException
    {
        return sci_Impl.chooseTransition(context, taskId, transition, comment);
    }

    public CSWorkflowData createNestedWorkflow(CSContext context, String specification, int parentTaskId) throws CSException
    {
        return sci_Impl.createNestedWorkflow(context, specification, parentTaskId);
    }

    public CSWorkflowData createWorkflow(CSContext context, String specification) throws CSException
    {
        return sci_Impl.createWorkflow(context, specification);
    }

    public void deleteTaskVariables(CSContext context, int taskId, String[] names) throws CSException
    {
        sci_Impl.deleteTaskVariables(context, taskId, names);
    }

    public void deleteWorkflowVariables(CSContext context, int workflowId, String[] names) throws CSException
    {
        sci_Impl.deleteWorkflowVariables(context, workflowId, names);
    }

    public CSPathStatus[] detachFiles(CSContext context, int taskId, String[] names) throws CSException
    {
        return sci_Impl.detachFiles(context, taskId, names);
    }

    /**
     * Identifies the event by workflowId, eventName, date and taskId together. The two related
     * lookups below take the same key without the workflowId.
     */
    public CSWorkflowEventData getEvent(CSContext context, int workflowId, String eventName, Calendar date, int taskId) throws CSException
    {
        return sci_Impl.getEvent(context, workflowId, eventName, date, taskId);
    }

    /**
     * Same key as getEventFiles, an eventName, a date and a taskId, but this call returns comments
     * rather than file names.
     */
    public CSComment[] getEventComments(CSContext context, String eventName, Calendar date, int taskId) throws CSException
    {
        return sci_Impl.getEventComments(context, eventName, date, taskId);
    }

    public String[] getEventFiles(CSContext context, String eventName, Calendar date, int taskId) throws CSException
    {
        return sci_Impl.getEventFiles(context, eventName, date, taskId);
    }

    public CSWorkflowEventData[] getEvents(CSContext context, int workflowId) throws CSException
    {
        return sci_Impl.getEvents(context, workflowId);
    }

    public CSComment[] getFileComments(CSContext context, int taskId, String path) throws CSException
    {
        return sci_Impl.getFileComments(context, taskId, path);
    }

    public String[] getFiles(CSContext context, int taskId) throws CSException
    {
        return sci_Impl.getFiles(context, taskId);
    }

    public CSFileToTaskIdsMap[] getRelatedTaskIdsForFiles(CSContext context, String[] names) throws CSException
    {
        return sci_Impl.getRelatedTaskIdsForFiles(context, names);
    }

    public CSGroupData[] getSharedByGroups(CSContext context, int taskId) throws CSException
    {
        return sci_Impl.getSharedByGroups(context, taskId);
    }

    public CSUserData[] getSharedByUsers(CSContext context, int taskId) throws CSException
    {
        return sci_Impl.getSharedByUsers(context, taskId);
    }

    public CSWorkflowData[] getSubWorkflows(CSContext context, int taskId) throws CSException
    {
        return sci_Impl.getSubWorkflows(context, taskId);
    }

    public CSComment[] getTaskComments(CSContext context, int taskId) throws CSException
    {
        return sci_Impl.getTaskComments(context, taskId);
    }

    /**
     * The names array is forwarded as given, so which variables come back for an empty or null
     * array is decided by sci_Impl.
     */
    public CSNameValuePair[] getTaskVariables(CSContext context, int taskId, String[] names) throws CSException
    {
        return sci_Impl.getTaskVariables(context, taskId, names);
    }

    public CSTaskData[] getTasks(CSContext context, int[] taskIds) throws CSException
    {
        return sci_Impl.getTasks(context, taskIds);
    }

    /**
     * Returns every match in one array. getTasksByQueryBatch takes the same query with a start
     * index and count.
     */
    public CSTaskQueryResult[] getTasksByQuery(CSContext context, String query) throws CSException
    {
        return sci_Impl.getTasksByQuery(context, query);
    }

    /**
     * startIndex and count go through unchecked, so the meaning of the range, including an empty
     * or negative count, is decided by sci_Impl.
     */
    public CSTaskBatchResult getTasksByQueryBatch(CSContext context, String query, int startIndex, int count) throws CSException
    {
        return sci_Impl.getTasksByQueryBatch(context, query, startIndex, count);
    }

    public CSComment[] getWorkflowComments(CSContext context, int workflowId) throws CSException
    {
        return sci_Impl.getWorkflowComments(context, workflowId);
    }

    public CSTaskData[] getWorkflowTasks(CSContext context, int workflowId) throws CSException
    {
        return sci_Impl.getWorkflowTasks(context, workflowId);
    }

    public CSNameValuePair[] getWorkflowVariables(CSContext context, int workflowId, String[] names) throws CSException
    {
        return sci_Impl.getWorkflowVariables(context, workflowId, names);
    }

    public CSWorkflowData[] getWorkflows(CSContext context, int[] workflowIds) throws CSException
    {
        return sci_Impl.getWorkflows(context, workflowIds);
    }

    public CSWorkflowData[] getWorkflowsByQuery(CSContext context, String queryString) throws CSException
    {
        return sci_Impl.getWorkflowsByQuery(context, queryString);
    }

    /**
     * start and count are forwarded unchecked, as in getTasksByQueryBatch.
     */
    public CSWorkflowBatchResult getWorkflowsByQueryBatch(CSContext context, String queryString, int start, int count) throws CSException
    {
        return sci_Impl.getWorkflowsByQueryBatch(context, queryString, start, count);
    }

    /**
     * Takes a userName, as takeOwnership does. Both are forwarded unchanged, so the rules about
     * who may release or take ownership are enforced by sci_Impl.
     */
    public void releaseOwnership(CSContext context, int taskId, String userName) throws CSException
    {
        sci_Impl.releaseOwnership(context, taskId, userName);
    }

    public void removeGroup(CSContext context, int taskId, String name) throws CSException
    {
        sci_Impl.removeGroup(context, taskId, name);
    }

    public void removeUser(CSContext context, int taskId, String userName) throws CSException
    {
        sci_Impl.removeUser(context, taskId, userName);
    }

    public void retry(CSContext context, int taskId) throws CSException
    {
        sci_Impl.retry(context, taskId);
    }

    /**
     * Sets a Calendar deadline. setRelativeTimeout takes an int instead, and its unit is defined
     * by sci_Impl.
     */
    public void setAbsoluteTimeout(CSContext context, int taskId, Calendar absoluteTimeout) throws CSException
    {
        sci_Impl.setAbsoluteTimeout(context, taskId, absoluteTimeout);
    }

    public void setArea(CSContext context, int taskId, String area) throws CSException
    {
        sci_Impl.setArea(context, taskId, area);
    }

    public void setRelativeTimeout(CSContext context, int taskId, int relativeTimeout) throws CSException
    {
        sci_Impl.setRelativeTimeout(context, taskId, relativeTimeout);
    }

    public void setTaskDescription(CSContext context, int taskId, String description) throws CSException
    {
        sci_Impl.setTaskDescription(context, taskId, description);
    }

    public void setTaskName(CSContext context, int taskId, String name) throws CSException
    {
        sci_Impl.setTaskName(context, taskId, name);
    }

    /**
     * Forwards the user string unchanged. setWorkflowOwner does the same for a workflow id.
     */
    public void setTaskOwner(CSContext context, int taskId, String user) throws CSException
    {
        sci_Impl.setTaskOwner(context, taskId, user);
    }

    /**
     * property and value are forwarded as given. Which property a code selects is defined by
     * sci_Impl, not here.
     */
    public void setTaskProperty(CSContext context, int taskId, int property, boolean value) throws CSException
    {
        sci_Impl.setTaskProperty(context, taskId, property, value);
    }

    public void setTaskVariables(CSContext context, int taskId, CSNameValuePair[] variables) throws CSException
    {
        sci_Impl.setTaskVariables(context, taskId, variables);
    }

    public void setWorkflowDescription(CSContext context, int workflowId, String description) throws CSException
    {
        sci_Impl.setWorkflowDescription(context, workflowId, description);
    }

    public void setWorkflowName(CSContext context, int workflowId, String name) throws CSException
    {
        sci_Impl.setWorkflowName(context, workflowId, name);
    }

    public void setWorkflowOwner(CSContext context, int workflowId, String user) throws CSException
    {
        sci_Impl.setWorkflowOwner(context, workflowId, user);
    }

    /**
     * Both ids are passed in this order, workflowId first, then parentTaskId. Swapping them would
     * change what sci_Impl receives.
     */
    public void setWorkflowParentTaskId(CSContext context, int workflowId, int parentTaskId) throws CSException
    {
        sci_Impl.setWorkflowParentTaskId(context, workflowId, parentTaskId);
    }

    /**
     * The variables array goes through unchanged, as in setTaskVariables. Names repeated in the
     * array are passed on as they are.
     */
    public void setWorkflowVariables(CSContext context, int workflowId, CSNameValuePair[] variables) throws CSException
    {
        sci_Impl.setWorkflowVariables(context, workflowId, variables);
    }

    public void takeOwnership(CSContext context, int taskId, String userName) throws CSException
    {
        sci_Impl.takeOwnership(context, taskId, userName);
    }

    /**
     * Takes a workflow id, not a task id, unlike retry and undoTransition, which both act on a
     * taskId.
     */
    public void terminate(CSContext context, int workflowId) throws CSException
    {
        sci_Impl.terminate(context, workflowId);
    }

    public void undoTransition(CSContext context, int taskId) throws CSException
    {
        sci_Impl.undoTransition(context, taskId);
    }
}
