/*
 * Exposes workflow and task operations as native methods behind WorkflowServiceAdapter. It reads
 * workflows, tasks, comments, events and variables, and changes ownership, sharing, names,
 * timeouts and transitions. It also attaches files and runs queries, either whole or in batches.
 * Callers take the single shared object from instance(), and every method passes its CSContext and
 * arguments straight to native code. Workflows and tasks are named only by int ids, and the class
 * keeps no Java-side state between calls, so Java itself imposes no order of calls.
 */
package com.melvaza.cssdk.workflow.jni;

import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.adapter.workflow.WorkflowServiceAdapter;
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

public class WorkflowServiceAdapterImpl implements WorkflowServiceAdapter {

    /**
     * Private, so objects come only from instance().
     */
    private WorkflowServiceAdapterImpl() {
    }
    private static WorkflowServiceAdapterImpl singleton = null;

    /**
     * Holds the class lock for both the check and the assignment, so concurrent first callers
     * cannot create two objects. The field is never reset, so the same object comes back for the
     * life of the class.
     */
    public static synchronized WorkflowServiceAdapterImpl instance() {
        if (singleton == null) {
            singleton = new WorkflowServiceAdapterImpl();
        }
        return singleton;
    }

    /**
     * Takes an array of ids in one call. Java neither checks the array for null nor removes
     * duplicate ids before forwarding it.
     */
    public native CSWorkflowData[] getWorkflows(CSContext context, int[] workflowIds) throws CSException;

    /**
     * aTransition and comment go across as given, and the returned CSTaskData is built on the
     * native side.
     */
    public native CSTaskData chooseTransition(CSContext context, int taskId, String aTransition, String comment) throws CSException;

    public native CSTaskData[] getWorkflowTasks(CSContext context, int workflowId) throws CSException;

    public native void setWorkflowVariables(CSContext context, int workflowId, CSNameValuePair[] nameValues) throws CSException;

    /**
     * variableNames selects which variables to read. Java does not match the returned pairs back
     * to the requested names.
     */
    public native CSNameValuePair[] getTaskVariables(CSContext context, int taskId, String[] variableNames) throws CSException;

    public native void setTaskVariables(CSContext context, int taskId, CSNameValuePair[] nameValues) throws CSException;

    /**
     * takeOwnership and releaseOwnership take the same taskId and userName pair. Java sends both
     * without checking either.
     */
    public native void takeOwnership(CSContext context, int taskId, String userName) throws CSException;

    public native void releaseOwnership(CSContext context, int taskId, String userName) throws CSException;

    public native void addUser(CSContext context, int taskId, String userName) throws CSException;

    public native void addGroup(CSContext context, int taskId, String groupName) throws CSException;

    public native void removeUser(CSContext context, int taskId, String userName) throws CSException;

    public native void removeGroup(CSContext context, int taskId, String groupName) throws CSException;

    public native CSGroupData[] getSharedByGroups(CSContext context, int taskId) throws CSException;

    public native CSUserData[] getSharedByUsers(CSContext context, int taskId) throws CSException;

    /**
     * Both arrays are forwarded whole, and the result is one CSOperationPermission array built
     * natively. Java does not check that either array is non-empty or that their lengths agree.
     */
    public native CSOperationPermission[] checkTaskPermissions(CSContext context, int[] taskIds, String[] permissions) throws CSException;

    public native CSOperationPermission[] checkWorkflowPermissions(CSContext context, int[] workflowIds, String[] permissions) throws CSException;

    public native CSTaskData[] getTasks(CSContext context, int[] taskIds) throws CSException;

    public native void retry(CSContext context, int taskId) throws CSException;

    public native void undoTransition(CSContext context, int taskId) throws CSException;

    public native CSComment[] getWorkflowComments(CSContext context, int workflowId) throws CSException;

    public native CSComment[] getTaskComments(CSContext context, int taskId) throws CSException;

    public native void addComment(CSContext context, int taskId, String commentText) throws CSException;

    public native CSComment[] getFileComments(CSContext context, int taskId, String filePath) throws CSException;

    public native void addFileComment(CSContext context, int taskId, String filePath, String commentText) throws CSException;
    
    public native CSWorkflowData[] getWorkflowsByQuery(CSContext context, String query) throws CSException;

    public native CSTaskQueryResult[] getTasksByQuery(CSContext context, String query) throws CSException;

    /**
     * The paths go across as one array, with no normalisation or duplicate removal in Java. The
     * CSPathStatus entries that come back are created by native code.
     */
    public native CSPathStatus[] attachFiles(CSContext context, int taskId, String[] filePaths) throws CSException;

    public native CSPathStatus[] detachFiles(CSContext context, int taskId, String[] filePaths) throws CSException;

    public native String[] getFiles(CSContext context, int taskId) throws CSException;

    public native CSFileToTaskIdsMap[] getRelatedTaskIdsForFiles(CSContext context, String[] filePaths) throws CSException;

    public native CSWorkflowEventData[] getEvents(CSContext context, int workflowId) throws CSException;

    /**
     * The Calendar object itself is passed, not converted to a timestamp in Java. eventName, date
     * and taskId are forwarded alongside workflowId.
     */
    public native CSWorkflowEventData getEvent(CSContext context, int workflowId, String eventName, Calendar date, int taskId) throws CSException;

    /**
     * Unlike getEvent, this method and getEventComments take no workflowId. The event is named by
     * eventName, date and taskId alone.
     */
    public native String[] getEventFiles(CSContext context, String eventName, Calendar date, int taskId) throws CSException;

    public native CSComment[] getEventComments(CSContext context, String eventName, Calendar date, int taskId) throws CSException;

    /**
     * startIndex and maxCount are forwarded without range checks, so Java does no clamping of
     * negative or oversized values.
     */
    public native CSWorkflowBatchResult getWorkflowsByQueryBatch(CSContext context, String query, int startIndex, int maxCount) throws CSException;

    public native CSTaskBatchResult getTasksByQueryBatch(CSContext context, String query, int startIndex, int maxCount) throws CSException;

    public native CSWorkflowData[] getSubWorkflows(CSContext context, int taskId) throws CSException;

    /**
     * workflowDescriptor is a String handed over unparsed. parentTaskId is a plain int with no
     * Java-side check.
     */
    public native CSWorkflowData createNestedWorkflow(CSContext context, String workflowDescriptor, int parentTaskId) throws CSException;

    public native void addNestedWorkflow(CSContext context, int taskId, int nestedWorkflowId) throws CSException;

    public native void terminate(CSContext context, int workflowId) throws CSException;

    public native void setWorkflowDescription(CSContext context, int workflowId, String description) throws CSException;

    public native void setWorkflowName(CSContext context, int workflowId, String name) throws CSException;

    public native void setWorkflowOwner(CSContext context, int workflowId, String owner) throws CSException;
    
    public native void setWorkflowParentTaskId(CSContext context, int workflowId, int parentTaskId) throws CSException;

    public native void setTaskDescription(CSContext context, int taskId, String description) throws CSException;

    public native void setTaskName(CSContext context, int taskId, String name) throws CSException;

    public native void setTaskOwner(CSContext context, int taskId, String userName) throws CSException;

    /**
     * property is a plain int and value a boolean. Java does not restrict which property codes may
     * be sent.
     */
    public native void setTaskProperty(CSContext context, int taskId, int property, boolean value) throws CSException;

    /**
     * setAbsoluteTimeout takes a Calendar while setRelativeTimeout takes an int, and Java does not
     * compute one from the other.
     */
    public native void setAbsoluteTimeout(CSContext context, int taskId, Calendar timeout) throws CSException;

    public native void setRelativeTimeout(CSContext context, int taskId, int timeout) throws CSException;

    public native void setArea(CSContext context, int taskId, String areaVPath) throws CSException;
    
    public native void deleteTaskVariables(CSContext context, int taskId, String[] variableNames) throws CSException;
    
    public native CSNameValuePair[] getWorkflowVariables(CSContext context, int workflowId, String[] variableNames) throws CSException;
    
    /**
     * Handles the descriptor the same way as createNestedWorkflow but takes no parent task id.
     */
    public native CSWorkflowData createWorkflow(CSContext context, String workflowDescriptor) throws CSException;
    
    public native void deleteWorkflowVariables(CSContext context, int workflowId, String[] variableNames) throws CSException;


}
