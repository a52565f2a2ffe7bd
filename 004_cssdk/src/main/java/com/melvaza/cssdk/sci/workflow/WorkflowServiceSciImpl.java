package com.melvaza.cssdk.sci.workflow;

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
import com.melvaza.cssdk.common.CSException;

/** TODO-SCIIMPL skeleton: every body is replaced by its real implementation. */
public class WorkflowServiceSciImpl
{
	public void addComment(CSContext context, int taskId, String comment) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addFileComment(CSContext context, int taskId, String path, String comment) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addGroup(CSContext context, int taskId, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addNestedWorkflow(CSContext context, int taskId, int subWorkflowId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void addUser(CSContext context, int taskId, String userId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSPathStatus[] attachFiles(CSContext context, int taskId, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationPermission[] checkTaskPermissions(CSContext context, int[] taskIds, String[] operations) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSOperationPermission[] checkWorkflowPermissions(CSContext context, int[] workflowIds, String[] operations) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSTaskData chooseTransition(CSContext context, int taskId, String comment, String transitionName) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkflowData createNestedWorkflow(CSContext context, String name, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkflowData createWorkflow(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteTaskVariables(CSContext context, int taskId, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void deleteWorkflowVariables(CSContext context, int workflowId, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSPathStatus[] detachFiles(CSContext context, int taskId, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkflowEventData getEvent(CSContext context, int taskId, String nodeName, Calendar date, int subType) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSComment[] getEventComments(CSContext context, String nodeName, Calendar date, int subType) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String[] getEventFiles(CSContext context, String nodeName, Calendar date, int subType) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkflowEventData[] getEvents(CSContext context, int workflowId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSComment[] getFileComments(CSContext context, int taskId, String path) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public String[] getFiles(CSContext context, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSFileToTaskIdsMap[] getRelatedTaskIdsForFiles(CSContext context, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSGroupData[] getSharedByGroups(CSContext context, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSUserData[] getSharedByUsers(CSContext context, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkflowData[] getSubWorkflows(CSContext context, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSComment[] getTaskComments(CSContext context, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSNameValuePair[] getTaskVariables(CSContext context, int taskId, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSTaskData[] getTasks(CSContext context, int[] taskIds) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSTaskQueryResult[] getTasksByQuery(CSContext context, String query) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSTaskBatchResult getTasksByQueryBatch(CSContext context, String query, int startIndex, int endIndex) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSComment[] getWorkflowComments(CSContext context, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSTaskData[] getWorkflowTasks(CSContext context, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSNameValuePair[] getWorkflowVariables(CSContext context, int taskId, String[] names) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkflowData[] getWorkflows(CSContext context, int[] workflowIds) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkflowData[] getWorkflowsByQuery(CSContext context, String queryString) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWorkflowBatchResult getWorkflowsByQueryBatch(CSContext context, String queryString, int start, int end) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void releaseOwnership(CSContext context, int taskId, String userId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeGroup(CSContext context, int taskId, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void removeUser(CSContext context, int taskId, String userId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void retry(CSContext context, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setAbsoluteTimeout(CSContext context, int taskId, Calendar absoluteTimeout) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setArea(CSContext context, int taskId, String area) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setRelativeTimeout(CSContext context, int taskId, int relativeTimeout) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setTaskDescription(CSContext context, int taskId, String description) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setTaskName(CSContext context, int taskId, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setTaskOwner(CSContext context, int taskId, String user) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setTaskProperty(CSContext context, int taskId, int index, boolean value) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setTaskVariables(CSContext context, int taskId, CSNameValuePair[] variables) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setWorkflowDescription(CSContext context, int taskId, String description) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setWorkflowName(CSContext context, int taskId, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setWorkflowOwner(CSContext context, int taskId, String user) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setWorkflowParentTaskId(CSContext context, int taskId, int parentTaskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void setWorkflowVariables(CSContext context, int taskId, CSNameValuePair[] variables) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void takeOwnership(CSContext context, int taskId, String comment) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void terminate(CSContext context, int workflowId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public void undoTransition(CSContext context, int taskId) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

}
