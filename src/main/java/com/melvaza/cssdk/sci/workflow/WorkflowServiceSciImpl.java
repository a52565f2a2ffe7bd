package com.melvaza.cssdk.sci.workflow;

import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSPathStatus;
import com.melvaza.cssdk.sci.access.AccessServiceSciImpl;
import com.melvaza.cssdk.sci.data.CSPathStatusData;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.data.CSSessionCall;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.cssdk.workflow.CSComment;
import com.melvaza.cssdk.workflow.CSFileToTaskIdsMap;
import com.melvaza.cssdk.workflow.pvt.CSOperationPermission;
import com.melvaza.cssdk.workflow.pvt.CSTaskBatchResult;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowBatchResult;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowData;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowEventData;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.StringScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_session_s;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The workflow service of the Java transport: workflows instantiated from specifications, their
 * tasks, transitions, variables, comments, attached files, events and permissions, and workflow
 * and task queries (the query XML of common.query). A call borrows a server session of the
 * context's user from CSSessionCache and releases it afterwards; server errors become
 * CSExceptions through ExceptionHandler. The server answers in XML named by WfStringConstants;
 * comments and event files are read by WfHelper, task properties are sent by their WfHelper
 * names, and a query that is not well-formed XML is refused (WfQueryErrorHandler) before it is
 * sent. Parameter names say what the callers pass (the adapter forwards positionally).
 */
public class WorkflowServiceSciImpl
{
	private static Log log = LogFactory.getLog(WorkflowServiceSciImpl.class);

	/** Object type code of a workflow. */
	private static final int WORKFLOW = 16420;
	/** Object type code of a task. */
	private static final int TASK = 16419;
	/** Attributes of a task element: its kind code, its property bits, its running sub-workflow. */
	private static final String KIND = "kind", MASK = "mask", ACTIVE_JOB = "activejob";

	/** A server call made with the handles of a borrowed session; it may answer in out. */
	private interface Call
	{
		void run(sci_hopi_s h, sci_session_s s, StringScalar out) throws HopiException;
	}

	/** Runs a call in a session of the context's user and returns its answer. */
	private static String call(CSContext context, final Call op) throws CSException
	{
		final StringScalar out = new StringScalar();
		CSSessionCall.run(context, (h, s) -> {
			op.run(h, s, out);
			return null;
		});
		if (log.isDebugEnabled())
		{
			log.debug("answer: " + out.value);
		}
		return out.value;
	}

	// ----- workflows -----

	/** Instantiates a workflow from its specification. */
	public CSWorkflowData createWorkflow(CSContext context, final String specification) throws CSException
	{
		return createNestedWorkflow(context, specification, 0);
	}

	/** Instantiates a workflow nested under a task (0: none). */
	public CSWorkflowData createNestedWorkflow(CSContext context, final String specification, final int parentTaskId) throws CSException
	{
		return workflows(call(context, (h, s, out) -> Sci.CreateWorkflow(h, s, specification, parentTaskId, out)))[0];
	}

	/** The workflows with these ids; missing ones are left out. */
	public CSWorkflowData[] getWorkflows(CSContext context, final int[] workflowIds) throws CSException
	{
		return workflows(call(context, (h, s, out) -> Sci.GetWorkflows(h, s, workflowIds == null ? new int[0] : workflowIds, 0, out)));
	}

	/** The workflows nested under a task. */
	public CSWorkflowData[] getSubWorkflows(CSContext context, final int taskId) throws CSException
	{
		return workflows(call(context, (h, s, out) -> Sci.GetWorkflows(h, s, null, taskId, out)));
	}

	/** The workflows a query matches. */
	public CSWorkflowData[] getWorkflowsByQuery(CSContext context, String query) throws CSException
	{
		return workflows(query(context, query, 0, 0, -1));
	}

	/** The count workflows a query matches from the start index on, with the number it matches. */
	public CSWorkflowBatchResult getWorkflowsByQueryBatch(CSContext context, String query, int startIndex, int count) throws CSException
	{
		String xml = query(context, query, 0, startIndex, count);
		return new CSWorkflowBatchResult(workflows(xml), total(xml));
	}

	/** Ends and removes a workflow. */
	public void terminate(CSContext context, final int workflowId) throws CSException
	{
		call(context, (h, s, out) -> Sci.TerminateWorkflow(h, s, workflowId));
	}

	/** Renames a workflow. */
	public void setWorkflowName(CSContext context, int workflowId, String name) throws CSException
	{
		set(context, workflowId, WORKFLOW, WfStringConstants.kWFSName, name);
	}

	/** Changes the description of a workflow. */
	public void setWorkflowDescription(CSContext context, int workflowId, String description) throws CSException
	{
		set(context, workflowId, WORKFLOW, WfStringConstants.kWFSDescription, description);
	}

	/** Changes the owner (user name) of a workflow. */
	public void setWorkflowOwner(CSContext context, int workflowId, String userName) throws CSException
	{
		set(context, workflowId, WORKFLOW, WfStringConstants.kWFSOwner, userName);
	}

	/** Nests a workflow under a task (0: un-nests it). */
	public void setWorkflowParentTaskId(CSContext context, int workflowId, int parentTaskId) throws CSException
	{
		set(context, workflowId, WORKFLOW, WfStringConstants.kWFSParentTask, String.valueOf(parentTaskId));
	}

	/** Nests a workflow under a task. */
	public void addNestedWorkflow(CSContext context, int taskId, int workflowId) throws CSException
	{
		setWorkflowParentTaskId(context, workflowId, taskId);
	}

	/** The named variables of a workflow (null: all). */
	public CSNameValuePair[] getWorkflowVariables(CSContext context, int workflowId, String[] names) throws CSException
	{
		return variables(context, workflowId, WORKFLOW, names);
	}

	/** Sets variables of a workflow. */
	public void setWorkflowVariables(CSContext context, int workflowId, CSNameValuePair[] variables) throws CSException
	{
		setVariables(context, workflowId, WORKFLOW, variables);
	}

	/** Deletes variables of a workflow. */
	public void deleteWorkflowVariables(CSContext context, int workflowId, String[] names) throws CSException
	{
		deleteVariables(context, workflowId, WORKFLOW, names);
	}

	/** The comments of all tasks of a workflow. */
	public CSComment[] getWorkflowComments(CSContext context, int workflowId) throws CSException
	{
		return comments(context, workflowId, WORKFLOW, null);
	}

	/** Whether the user may do each operation on each workflow. */
	public CSOperationPermission[] checkWorkflowPermissions(CSContext context, int[] workflowIds, String[] operations) throws CSException
	{
		return permissions(context, workflowIds, WORKFLOW, operations);
	}

	/** The events of a workflow. */
	public CSWorkflowEventData[] getEvents(CSContext context, int workflowId) throws CSException
	{
		return events(event(context, workflowId, null, null, 0));
	}

	/** The event of a workflow with that name, date and task. */
	public CSWorkflowEventData getEvent(CSContext context, int workflowId, String eventName, Calendar date, int taskId) throws CSException
	{
		return events(event(context, workflowId, eventName, date, taskId))[0];
	}

	/** The comments of an event (its own and those of its files). */
	public CSComment[] getEventComments(CSContext context, String eventName, Calendar date, int taskId) throws CSException
	{
		return WfHelper.getComments(event(context, 0, eventName, date, taskId));
	}

	/** The vpaths of the files of an event. */
	public String[] getEventFiles(CSContext context, String eventName, Calendar date, int taskId) throws CSException
	{
		String xml = event(context, 0, eventName, date, taskId);
		Element e = elements(parse(xml), WfStringConstants.kWFSEvent).get(0);
		return WfHelper.getEventFiles(xml, e.getAttribute(WfStringConstants.kWFSAreaVPath));
	}

	// ----- tasks -----

	/** The tasks with these ids; missing ones are left out. */
	public CSTaskData[] getTasks(CSContext context, final int[] taskIds) throws CSException
	{
		return taskData(call(context, (h, s, out) -> Sci.GetTasks(h, s, taskIds == null ? new int[0] : taskIds, 0, out)));
	}

	/** The tasks of a workflow. */
	public CSTaskData[] getWorkflowTasks(CSContext context, final int workflowId) throws CSException
	{
		return taskData(call(context, (h, s, out) -> Sci.GetTasks(h, s, null, workflowId, out)));
	}

	/** The tasks a query matches. */
	public CSTaskQueryResult[] getTasksByQuery(CSContext context, String query) throws CSException
	{
		return taskRows(query(context, query, 1, 0, -1));
	}

	/** The count tasks a query matches from the start index on, with the number it matches. */
	public CSTaskBatchResult getTasksByQueryBatch(CSContext context, String query, int startIndex, int count) throws CSException
	{
		String xml = query(context, query, 1, startIndex, count);
		return new CSTaskBatchResult(taskRows(xml), total(xml));
	}

	/** Takes a transition of a task and returns the next task, or null if there is none. */
	public CSTaskData chooseTransition(CSContext context, final int taskId, final String transition, final String comment) throws CSException
	{
		CSTaskData[] next = taskData(call(context, (h, s, out) -> Sci.ChooseWfTransition(h, s, taskId, transition, comment, out)));
		return next.length == 0 ? null : next[0];
	}

	/** Undoes the last transition of a user or group task. */
	public void undoTransition(CSContext context, final int taskId) throws CSException
	{
		call(context, (h, s, out) -> Sci.UndoWfTransition(h, s, taskId));
	}

	/** Runs a change task again. */
	public void retry(CSContext context, final int taskId) throws CSException
	{
		call(context, (h, s, out) -> Sci.RetryWfTask(h, s, taskId));
	}

	/** Renames a task. */
	public void setTaskName(CSContext context, int taskId, String name) throws CSException
	{
		set(context, taskId, TASK, WfStringConstants.kWFSName, name);
	}

	/** Changes the description of a task. */
	public void setTaskDescription(CSContext context, int taskId, String description) throws CSException
	{
		set(context, taskId, TASK, WfStringConstants.kWFSDescription, description);
	}

	/** Changes the owner (user name, null: none) of a task. */
	public void setTaskOwner(CSContext context, int taskId, String userName) throws CSException
	{
		set(context, taskId, TASK, WfStringConstants.kWFSOwner, userName);
	}

	/** Changes the area (vpath, null: none) of a task. */
	public void setArea(CSContext context, int taskId, String areaVPath) throws CSException
	{
		set(context, taskId, TASK, WfStringConstants.kWFSAreaVPath, areaVPath);
	}

	/** Sets an absolute timeout of a task. */
	public void setAbsoluteTimeout(CSContext context, int taskId, Calendar absoluteTimeout) throws CSException
	{
		set(context, taskId, TASK, CSTaskQueryResult.ABSOLUTE_TIMEOUT, String.valueOf(absoluteTimeout.getTimeInMillis()));
	}

	/** Sets a timeout of a task in minutes from its activation. */
	public void setRelativeTimeout(CSContext context, int taskId, int minutes) throws CSException
	{
		set(context, taskId, TASK, CSTaskQueryResult.RELATIVE_TIMEOUT, String.valueOf(minutes));
	}

	/** Sets or clears a property (flag bit) of a task. */
	public void setTaskProperty(CSContext context, final int taskId, int flag, final boolean value) throws CSException
	{
		final String property = WfHelper.getTaskPropertyString(flag);
		call(context, (h, s, out) -> Sci.SetWfTaskProperty(h, s, taskId, property, value ? 1 : 0));
	}

	/** The named variables of a task (null: all). */
	public CSNameValuePair[] getTaskVariables(CSContext context, int taskId, String[] names) throws CSException
	{
		return variables(context, taskId, TASK, names);
	}

	/** Sets variables of a task. */
	public void setTaskVariables(CSContext context, int taskId, CSNameValuePair[] variables) throws CSException
	{
		setVariables(context, taskId, TASK, variables);
	}

	/** Deletes variables of a task. */
	public void deleteTaskVariables(CSContext context, int taskId, String[] names) throws CSException
	{
		deleteVariables(context, taskId, TASK, names);
	}

	/** The comments of a task. */
	public CSComment[] getTaskComments(CSContext context, int taskId) throws CSException
	{
		return comments(context, taskId, TASK, null);
	}

	/** Adds a comment to a task. */
	public void addComment(CSContext context, final int taskId, final String comment) throws CSException
	{
		addFileComment(context, taskId, null, comment);
	}

	/** Adds a comment to a file (area-relative path) attached to a task. */
	public void addFileComment(CSContext context, final int taskId, final String areaRelativePath, final String comment) throws CSException
	{
		call(context, (h, s, out) -> Sci.AddWfComment(h, s, taskId, areaRelativePath, comment));
	}

	/** The comments of a file (vpath) attached to a task. */
	public CSComment[] getFileComments(CSContext context, int taskId, String vpath) throws CSException
	{
		return comments(context, taskId, TASK, vpath);
	}

	/** Attaches files (area-relative paths) to a task: one status per path, in order. */
	public CSPathStatus[] attachFiles(CSContext context, int taskId, String[] areaRelativePaths) throws CSException
	{
		return attach(context, taskId, areaRelativePaths, 1);
	}

	/** Detaches files (area-relative paths) from a task: one status per path, in order. */
	public CSPathStatus[] detachFiles(CSContext context, int taskId, String[] areaRelativePaths) throws CSException
	{
		return attach(context, taskId, areaRelativePaths, 0);
	}

	/** The area-relative paths of the files attached to a task. */
	public String[] getFiles(CSContext context, final int taskId) throws CSException
	{
		List<Element> files = elements(parse(call(context, (h, s, out) -> Sci.GetWfFiles(h, s, taskId, out))), WfStringConstants.kWFSFile);
		String[] paths = new String[files.size()];
		for (int i = 0; i < paths.length; i++)
		{
			paths[i] = files.get(i).getAttribute(WfStringConstants.kWFSPath);
		}
		return paths;
	}

	/** The ids of the tasks each file (vpath) is attached to, one entry per vpath in order. */
	public CSFileToTaskIdsMap[] getRelatedTaskIdsForFiles(CSContext context, final String[] vpaths) throws CSException
	{
		List<Element> files = elements(parse(call(context, (h, s, out) -> Sci.GetWfTaskIdsForFiles(h, s, vpaths, out))),
				WfStringConstants.kWFSFile);
		CSFileToTaskIdsMap[] maps = new CSFileToTaskIdsMap[files.size()];
		for (int i = 0; i < maps.length; i++)
		{
			List<Element> ids = elements(files.get(i), WfStringConstants.kWFSTask);
			int[] taskIds = new int[ids.size()];
			for (int j = 0; j < taskIds.length; j++)
			{
				taskIds[j] = num(ids.get(j), WfStringConstants.kWFSId);
			}
			maps[i] = new CSFileToTaskIdsMap(files.get(i).getAttribute(WfStringConstants.kWFSPath), taskIds);
		}
		return maps;
	}

	/** Whether the user may do each operation on each task. */
	public CSOperationPermission[] checkTaskPermissions(CSContext context, int[] taskIds, String[] operations) throws CSException
	{
		return permissions(context, taskIds, TASK, operations);
	}

	// ----- group tasks -----

	/** Gives a group task to a user who shares it. */
	public void takeOwnership(CSContext context, final int taskId, final String userName) throws CSException
	{
		call(context, (h, s, out) -> Sci.SetWfTaskOwnership(h, s, taskId, userName, 1));
	}

	/** Takes a group task back from its owner. */
	public void releaseOwnership(CSContext context, final int taskId, final String userName) throws CSException
	{
		call(context, (h, s, out) -> Sci.SetWfTaskOwnership(h, s, taskId, userName, 0));
	}

	/** Shares a group task with a user. */
	public void addUser(CSContext context, int taskId, String userName) throws CSException
	{
		share(context, taskId, userName, 0, 1);
	}

	/** Stops sharing a group task with a user. */
	public void removeUser(CSContext context, int taskId, String userName) throws CSException
	{
		share(context, taskId, userName, 0, 0);
	}

	/** Shares a group task with a group. */
	public void addGroup(CSContext context, int taskId, String groupName) throws CSException
	{
		share(context, taskId, groupName, 1, 1);
	}

	/** Stops sharing a group task with a group. */
	public void removeGroup(CSContext context, int taskId, String groupName) throws CSException
	{
		share(context, taskId, groupName, 1, 0);
	}

	/** The users a group task is shared with. */
	public CSUserData[] getSharedByUsers(CSContext context, int taskId) throws CSException
	{
		List<Element> users = elements(sharers(context, taskId), WfStringConstants.kWFSUser);
		CSUserData[] out = new CSUserData[users.size()];
		for (int i = 0; i < out.length; i++)
		{
			out[i] = new AccessServiceSciImpl().getUserData(context, users.get(i).getAttribute(WfStringConstants.kWFSName));
		}
		return out;
	}

	/** The groups a group task is shared with. */
	public CSGroupData[] getSharedByGroups(CSContext context, int taskId) throws CSException
	{
		List<Element> groups = elements(sharers(context, taskId), WfStringConstants.kWFSGroup);
		CSGroupData[] out = new CSGroupData[groups.size()];
		for (int i = 0; i < out.length; i++)
		{
			out[i] = new AccessServiceSciImpl().getGroupData(context, groups.get(i).getAttribute(WfStringConstants.kWFSName));
		}
		return out;
	}

	// ----- shared parts -----

	private static Element sharers(CSContext context, final int taskId) throws CSException
	{
		return parse(call(context, (h, s, out) -> Sci.GetWfTaskSharers(h, s, taskId, out)));
	}

	private static void share(CSContext context, final int taskId, final String name, final int isGroup, final int add) throws CSException
	{
		call(context, (h, s, out) -> Sci.ShareWfTask(h, s, taskId, name, isGroup, add));
	}

	private static void set(CSContext context, final int id, final int type, final String name, final String value) throws CSException
	{
		call(context, (h, s, out) -> Sci.SetWfAttribute(h, s, id, type, name, value));
	}

	/** Runs a workflow (task 0) or task (1) query after checking that it is well-formed. */
	private static String query(CSContext context, final String query, final int task, final int start, final int count) throws CSException
	{
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new WfQueryErrorHandler());
			builder.parse(new InputSource(new StringReader(query)));
		}
		catch (Exception e)
		{
			ExceptionHandler.handleExceptionSci(CSErrorCodes.BADQUERY_ERR, e.getMessage(), context.getLocale());
		}
		return call(context, (h, s, out) -> Sci.QueryWorkflows(h, s, query, task, start, count, out));
	}

	private static int total(String xml) throws CSException
	{
		return num(parse(xml), WfStringConstants.kWFSTotal);
	}

	private static CSNameValuePair[] variables(CSContext context, final int id, final int type, String[] names) throws CSException
	{
		CSNameValuePair[] all = pairs(elements(parse(call(context, (h, s, out) -> Sci.GetWfVariables(h, s, id, type, out))),
				WfStringConstants.kWFSVariable));
		if (names == null)
		{
			return all;
		}
		CSNameValuePair[] found = new CSNameValuePair[names.length];
		for (int i = 0; i < names.length; i++)
		{
			String value = null;
			for (CSNameValuePair p : all)
			{
				value = p.getName().equals(names[i]) ? p.getValue() : value;
			}
			found[i] = new CSNameValuePair(names[i], value);
		}
		return found;
	}

	private static void setVariables(CSContext context, final int id, final int type, CSNameValuePair[] variables) throws CSException
	{
		final String[] names = new String[variables.length];
		final String[] values = new String[variables.length];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = variables[i].getName();
			values[i] = variables[i].getValue();
		}
		call(context, (h, s, out) -> Sci.SetWfVariables(h, s, id, type, names, values));
	}

	private static void deleteVariables(CSContext context, final int id, final int type, final String[] names) throws CSException
	{
		call(context, (h, s, out) -> Sci.SetWfVariables(h, s, id, type, names, null));
	}

	private static CSComment[] comments(CSContext context, final int id, final int type, final String vpath) throws CSException
	{
		return WfHelper.getComments(call(context, (h, s, out) -> Sci.GetWfComments(h, s, id, type, vpath, out)));
	}

	private static CSPathStatus[] attach(CSContext context, final int taskId, final String[] paths, final int on) throws CSException
	{
		List<Element> files = elements(parse(call(context, (h, s, out) -> Sci.AttachWfFiles(h, s, taskId, paths, on, out))),
				WfStringConstants.kWFSFile);
		CSPathStatus[] status = new CSPathStatus[files.size()];
		for (int i = 0; i < status.length; i++)
		{
			int err = num(files.get(i), WfStringConstants.kWFSState);
			status[i] = new CSPathStatusData(files.get(i).getAttribute(WfStringConstants.kWFSPath),
					ExceptionHandler.getPrimaryCode(err, context.getLocale()), err,
					err == 0 ? null : ExceptionHandler.getErrorMessage(context.getLocale(), err));
		}
		return status;
	}

	private static CSOperationPermission[] permissions(CSContext context, final int[] ids, final int type, final String[] operations)
			throws CSException
	{
		String answer = call(context, (h, s, out) -> Sci.CheckWfPermissions(h, s, ids, type, operations, out));
		CSOperationPermission[] perms = new CSOperationPermission[answer.length()];
		for (int i = 0; i < perms.length; i++)
		{
			perms[i] = new CSOperationPermission(WfStringConstants.kWFST.equals(answer.substring(i, i + 1)));
		}
		return perms;
	}

	/** The events of a workflow, or (with a name) the one event of that name, date and task. */
	private static String event(CSContext context, final int workflowId, final String name, Calendar date, final int taskId)
			throws CSException
	{
		final long ms = date == null ? 0 : date.getTimeInMillis();
		return call(context, (h, s, out) -> Sci.GetWfEvents(h, s, workflowId, name, ms, taskId, out));
	}

	private static CSWorkflowEventData[] events(String xml) throws CSException
	{
		List<Element> events = elements(parse(xml), WfStringConstants.kWFSEvent);
		CSWorkflowEventData[] out = new CSWorkflowEventData[events.size()];
		for (int i = 0; i < out.length; i++)
		{
			Element e = events.get(i);
			List<Element> args = elements(e, WfStringConstants.kWFSArg);
			String[] values = new String[args.size()];
			for (int j = 0; j < values.length; j++)
			{
				values[j] = args.get(j).getAttribute(WfStringConstants.kWFSValue);
			}
			out[i] = new CSWorkflowEventData(str(e, WfStringConstants.kWFSName), date(str(e, WfStringConstants.kWFSDate)),
					str(e, WfStringConstants.kWFSUser), str(e, WfStringConstants.kWFSRole), num(e, WfStringConstants.kWFSTask),
					str(e, WfStringConstants.kWFSTaskName), num(e, WfStringConstants.kWFSOther), str(e, WfStringConstants.kWFSOtherName),
					values);
		}
		return out;
	}

	private static CSWorkflowData[] workflows(String xml) throws CSException
	{
		List<Element> list = elements(parse(xml), WfStringConstants.kWFSWorkFlow);
		CSWorkflowData[] out = new CSWorkflowData[list.size()];
		for (int i = 0; i < out.length; i++)
		{
			Element e = list.get(i);
			out[i] = new CSWorkflowData(num(e, WfStringConstants.kWFSId), CSWorkflowData.FIELD_BASIC, str(e, WfStringConstants.kWFSName),
					str(e, WfStringConstants.kWFSDescription), str(e, WfStringConstants.kWFSOwner), str(e, WfStringConstants.kWFSCreator),
					Boolean.parseBoolean(str(e, WfStringConstants.kWFSActive)), date(str(e, WfStringConstants.kWFSActivationTime)),
					num(e, WfStringConstants.kWFSParentTask), null);
		}
		return out;
	}

	private static CSTaskData[] taskData(String xml) throws CSException
	{
		List<Element> list = elements(parse(xml), WfStringConstants.kWFSTask);
		CSTaskData[] out = new CSTaskData[list.size()];
		for (int i = 0; i < out.length; i++)
		{
			Element e = list.get(i);
			CSNameValuePair[] f = fields(e);
			out[i] = new CSTaskData(num(e, WfStringConstants.kWFSId), (short) num(e, KIND), field(f, CSTaskQueryResult.NAME),
					field(f, CSTaskQueryResult.DESCRIPTION), field(f, CSTaskQueryResult.OWNER), integer(field(f, CSTaskQueryResult.WORKFLOW_ID)),
					field(f, CSTaskQueryResult.AREA_VPATH), num(e, MASK), field(f, CSTaskQueryResult.NEEDS_ATTENTION),
					date(field(f, CSTaskQueryResult.ACTIVATION_DATE)), date(field(f, CSTaskQueryResult.EXPIRATION_DATE)),
					integer(field(f, CSTaskQueryResult.TIMEOUT_TYPE)), date(field(f, CSTaskQueryResult.ABSOLUTE_TIMEOUT)),
					integer(field(f, CSTaskQueryResult.RELATIVE_TIMEOUT)), transitions(e), field(f, CSTaskQueryResult.COMMAND),
					field(f, CSTaskQueryResult.SOURCE_AREA_VPATH), num(e, ACTIVE_JOB), field(f, CSTaskQueryResult.WORKFLOW_FILE_PATH),
					integer(field(f, CSTaskQueryResult.WORKFLOW_FILE_TYPE)));
		}
		return out;
	}

	/** Task rows: the fields the query selected (none: the task is known by id), and its selected variables. */
	private static CSTaskQueryResult[] taskRows(String xml) throws CSException
	{
		List<Element> list = elements(parse(xml), WfStringConstants.kWFSTask);
		CSTaskQueryResult[] out = new CSTaskQueryResult[list.size()];
		for (int i = 0; i < out.length; i++)
		{
			Element e = list.get(i);
			CSNameValuePair[] f = fields(e);
			List<Element> jobs = elements(e, WfStringConstants.kWFSJob);
			int[] subs = new int[jobs.size()];
			for (int j = 0; j < subs.length; j++)
			{
				subs[j] = num(jobs.get(j), WfStringConstants.kWFSId);
			}
			List<Element> vars = elements(e, WfStringConstants.kWFSVariable);
			out[i] = new CSTaskQueryResult(num(e, WfStringConstants.kWFSId), (short) num(e, KIND), num(e, MASK),
					f.length == 0 ? null : f, transitions(e), subs, vars.isEmpty() ? null : pairs(vars));
		}
		return out;
	}

	private static CSNameValuePair[] fields(Element task)
	{
		List<Element> list = elements(task, WfStringConstants.kWFSField);
		CSNameValuePair[] f = new CSNameValuePair[list.size()];
		for (int i = 0; i < f.length; i++)
		{
			f[i] = new CSNameValuePair(list.get(i).getAttribute(WfStringConstants.kWFSName), str(list.get(i), WfStringConstants.kWFSValue));
		}
		return f;
	}

	private static String field(CSNameValuePair[] fields, String name)
	{
		for (CSNameValuePair p : fields)
		{
			if (p.getName().equals(name))
			{
				return p.getValue();
			}
		}
		return null;
	}

	private static String[] transitions(Element task)
	{
		List<Element> sets = elements(task, WfStringConstants.kWFSSuccessorSet);
		String[] names = new String[sets.size()];
		for (int i = 0; i < names.length; i++)
		{
			names[i] = sets.get(i).getAttribute(WfStringConstants.kWFSName);
		}
		return names;
	}

	private static CSNameValuePair[] pairs(List<Element> variables)
	{
		CSNameValuePair[] out = new CSNameValuePair[variables.size()];
		for (int i = 0; i < out.length; i++)
		{
			out[i] = new CSNameValuePair(variables.get(i).getAttribute(WfStringConstants.kWFSKey), str(variables.get(i), WfStringConstants.kWFSValue));
		}
		return out;
	}

	private static Element parse(String xml) throws CSException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			ExceptionHandler.handleGenericException(e);
			return null;
		}
	}

	/** The elements of that name below an element, in document order. */
	private static List<Element> elements(Element e, String tag)
	{
		NodeList nodes = e.getElementsByTagName(tag);
		List<Element> out = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			out.add((Element) nodes.item(i));
		}
		return out;
	}

	/** An attribute, or null when the element does not have it. */
	private static String str(Element e, String name)
	{
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static int num(Element e, String name)
	{
		return integer(str(e, name));
	}

	private static int integer(String value)
	{
		return value == null ? 0 : Integer.parseInt(value);
	}

	/** A date sent as milliseconds since 1970. */
	private static Date date(String ms)
	{
		return ms == null ? null : new Date(Long.parseLong(ms));
	}
}
