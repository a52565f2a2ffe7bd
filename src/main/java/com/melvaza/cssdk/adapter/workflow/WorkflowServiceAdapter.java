package com.melvaza.cssdk.adapter.workflow;

import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.filesys.CSPathStatus;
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
 * Adapter interface for Workflow service.
 * Provides methods on workflows, tasks, their variables, comments, files and events.
 * <br> All methods may throw {@link CSException}
 */
public interface WorkflowServiceAdapter 
{
	/**
	 * Adds a comment to the task.
	 */
	public void addComment(CSContext context, int taskId, String comment) throws CSException;

	/**
	 * Adds a comment on a file of the task.
	 */
	public void addFileComment(CSContext context, int taskId, String areaRelativePath,
			String comment) throws CSException;

	/**
	 * Shares the group task with a group.
	 */
	public void addGroup(CSContext context, int taskId, String groupName) throws CSException;

	/**
	 * Nests the workflow under the task.
	 */
	public void addNestedWorkflow(CSContext context, int taskId, int workflowId) throws CSException;

	/**
	 * Shares the group task with a user.
	 */
	public void addUser(CSContext context, int taskId, String userName) throws CSException;

	/**
	 * Attaches files to the task.
	 */
	public CSPathStatus[] attachFiles(CSContext context, int taskId,
			String[] areaRelativePaths) throws CSException;

	/**
	 * Tells which operations are permitted on the tasks.
	 */
	public CSOperationPermission[] checkTaskPermissions(CSContext context, int[] taskIds,
			String[] operations) throws CSException;

	/**
	 * Tells which operations are permitted on the workflows.
	 */
	public CSOperationPermission[] checkWorkflowPermissions(CSContext context, int[] workflowIds,
			String[] operations) throws CSException;

	/**
	 * Takes a transition of the task and returns the next task.
	 */
	public CSTaskData chooseTransition(CSContext context, int taskId, String transition,
			String comment) throws CSException;

	/**
	 * Starts a workflow nested under the task.
	 */
	public CSWorkflowData createNestedWorkflow(CSContext context, String specification,
			int parentTaskId) throws CSException;

	/**
	 * Starts a workflow from its specification.
	 */
	public CSWorkflowData createWorkflow(CSContext context,
			String specification) throws CSException;

	/**
	 * Deletes variables of the task.
	 */
	public void deleteTaskVariables(CSContext context, int taskId,
			String[] names) throws CSException;

	/**
	 * Deletes variables of the workflow.
	 */
	public void deleteWorkflowVariables(CSContext context, int workflowId,
			String[] names) throws CSException;

	/**
	 * Detaches files from the task.
	 */
	public CSPathStatus[] detachFiles(CSContext context, int taskId,
			String[] areaRelativePaths) throws CSException;

	/**
	 * Returns an event of the workflow.
	 */
	public CSWorkflowEventData getEvent(CSContext context, int workflowId, String eventName,
			Calendar date, int taskId) throws CSException;

	/**
	 * Returns the comments of an event.
	 */
	public CSComment[] getEventComments(CSContext context, String eventName, Calendar date,
			int taskId) throws CSException;

	/**
	 * Returns the file vpaths of an event.
	 */
	public String[] getEventFiles(CSContext context, String eventName, Calendar date,
			int taskId) throws CSException;

	/**
	 * Returns the events of the workflow.
	 */
	public CSWorkflowEventData[] getEvents(CSContext context, int workflowId) throws CSException;

	/**
	 * Returns the comments on a file of the task.
	 */
	public CSComment[] getFileComments(CSContext context, int taskId,
			String vpath) throws CSException;

	/**
	 * Returns the area-relative paths of the files attached to the task.
	 */
	public String[] getFiles(CSContext context, int taskId) throws CSException;

	/**
	 * Returns the tasks each file is attached to.
	 */
	public CSFileToTaskIdsMap[] getRelatedTaskIdsForFiles(CSContext context,
			String[] vpaths) throws CSException;

	/**
	 * Returns the groups sharing the group task.
	 */
	public CSGroupData[] getSharedByGroups(CSContext context, int taskId) throws CSException;

	/**
	 * Returns the users sharing the group task.
	 */
	public CSUserData[] getSharedByUsers(CSContext context, int taskId) throws CSException;

	/**
	 * Returns the workflows nested under the task.
	 */
	public CSWorkflowData[] getSubWorkflows(CSContext context, int taskId) throws CSException;

	/**
	 * Returns the comments of the task.
	 */
	public CSComment[] getTaskComments(CSContext context, int taskId) throws CSException;

	/**
	 * Returns variables of the task (null names: all).
	 */
	public CSNameValuePair[] getTaskVariables(CSContext context, int taskId,
			String[] names) throws CSException;

	/**
	 * Returns the tasks.
	 */
	public CSTaskData[] getTasks(CSContext context, int[] taskIds) throws CSException;

	/**
	 * Returns the tasks matching the query.
	 */
	public CSTaskQueryResult[] getTasksByQuery(CSContext context, String query) throws CSException;

	/**
	 * Returns a batch of the tasks matching the query.
	 */
	public CSTaskBatchResult getTasksByQueryBatch(CSContext context, String query, int startIndex,
			int maxCount) throws CSException;

	/**
	 * Returns the comments of the workflow.
	 */
	public CSComment[] getWorkflowComments(CSContext context, int workflowId) throws CSException;

	/**
	 * Returns the tasks of the workflow.
	 */
	public CSTaskData[] getWorkflowTasks(CSContext context, int workflowId) throws CSException;

	/**
	 * Returns variables of the workflow (null names: all).
	 */
	public CSNameValuePair[] getWorkflowVariables(CSContext context, int workflowId,
			String[] names) throws CSException;

	/**
	 * Returns the workflows.
	 */
	public CSWorkflowData[] getWorkflows(CSContext context, int[] workflowIds) throws CSException;

	/**
	 * Returns the workflows matching the query.
	 */
	public CSWorkflowData[] getWorkflowsByQuery(CSContext context, String query) throws CSException;

	/**
	 * Returns a batch of the workflows matching the query.
	 */
	public CSWorkflowBatchResult getWorkflowsByQueryBatch(CSContext context, String query,
			int startIndex, int maxCount) throws CSException;

	/**
	 * Releases the user's ownership of the group task.
	 */
	public void releaseOwnership(CSContext context, int taskId, String userName) throws CSException;

	/**
	 * Stops sharing the group task with a group.
	 */
	public void removeGroup(CSContext context, int taskId, String groupName) throws CSException;

	/**
	 * Stops sharing the group task with a user.
	 */
	public void removeUser(CSContext context, int taskId, String userName) throws CSException;

	/**
	 * Retries the task.
	 */
	public void retry(CSContext context, int taskId) throws CSException;

	/**
	 * Sets the time at which the task times out.
	 */
	public void setAbsoluteTimeout(CSContext context, int taskId,
			Calendar timeout) throws CSException;

	/**
	 * Sets the area of the task.
	 */
	public void setArea(CSContext context, int taskId, String areaVPath) throws CSException;

	/**
	 * Sets the task to time out after the minutes.
	 */
	public void setRelativeTimeout(CSContext context, int taskId, int minutes) throws CSException;

	/**
	 * Sets the description of the task.
	 */
	public void setTaskDescription(CSContext context, int taskId,
			String description) throws CSException;

	/**
	 * Sets the name of the task.
	 */
	public void setTaskName(CSContext context, int taskId, String name) throws CSException;

	/**
	 * Sets the owner of the task.
	 */
	public void setTaskOwner(CSContext context, int taskId, String userName) throws CSException;

	/**
	 * Sets a flag property of the task.
	 */
	public void setTaskProperty(CSContext context, int taskId, int property,
			boolean value) throws CSException;

	/**
	 * Sets variables of the task.
	 */
	public void setTaskVariables(CSContext context, int taskId,
			CSNameValuePair[] variables) throws CSException;

	/**
	 * Sets the description of the workflow.
	 */
	public void setWorkflowDescription(CSContext context, int workflowId,
			String description) throws CSException;

	/**
	 * Sets the name of the workflow.
	 */
	public void setWorkflowName(CSContext context, int workflowId, String name) throws CSException;

	/**
	 * Sets the owner of the workflow.
	 */
	public void setWorkflowOwner(CSContext context, int workflowId,
			String userName) throws CSException;

	/**
	 * Sets the parent task of the workflow.
	 */
	public void setWorkflowParentTaskId(CSContext context, int workflowId,
			int parentTaskId) throws CSException;

	/**
	 * Sets variables of the workflow.
	 */
	public void setWorkflowVariables(CSContext context, int workflowId,
			CSNameValuePair[] variables) throws CSException;

	/**
	 * Gives the user ownership of the group task.
	 */
	public void takeOwnership(CSContext context, int taskId, String userName) throws CSException;

	/**
	 * Terminates the workflow.
	 */
	public void terminate(CSContext context, int workflowId) throws CSException;

	/**
	 * Undoes the last transition of the task.
	 */
	public void undoTransition(CSContext context, int taskId) throws CSException;
}
