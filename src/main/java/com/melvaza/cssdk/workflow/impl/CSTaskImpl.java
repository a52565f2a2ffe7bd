package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.common.xml.ElementableUtils;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSPathStatus;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;
import com.melvaza.cssdk.workflow.CSCGITask;
import com.melvaza.cssdk.workflow.CSChangeTask;
import com.melvaza.cssdk.workflow.CSComment;
import com.melvaza.cssdk.workflow.CSExternalTask;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;
import com.melvaza.cssdk.workflow.CSGroupTask;
import com.melvaza.cssdk.workflow.CSSubWorkflowTask;
import com.melvaza.cssdk.workflow.CSSubmitTask;
import com.melvaza.cssdk.workflow.CSTask;
import com.melvaza.cssdk.workflow.CSTransitionableTask;
import com.melvaza.cssdk.workflow.CSUpdateTask;
import com.melvaza.cssdk.workflow.CSUserTask;
import com.melvaza.cssdk.workflow.CSWorkflow;
import com.melvaza.cssdk.workflow.pvt.CSOperationPermission;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * Internal implementation of workflow task.
 */
public class CSTaskImpl extends CSObject implements CSTask
{
    /** The RuntimeContext to be used to do the in-depth work. */
    protected RuntimeContext context;

    /** The Id of this task. */
    protected int id;

    /** The details describing this task. */
    protected CSTaskData data = null;

    /** The details describing this task from the query API. */
    protected CSTaskQueryResult queryData = null;

    /** The workflow for this case. */
    CSWorkflowImpl workflow = null;

    /** Private instance cache of task comments. Use getComments() to access. */
    private CSComment[] comments = null;

    /** Commons Logging instance. */
    private static final Log LOGGER = LogFactory.getLog(CSTaskImpl.class.getName());

    /** Private instance cache of attached files. Use getFiles() to access. */
    private CSAreaRelativePath[] attachedFiles = null;

    /**
     * Get the appropriate interface type for the passed data.
     *
     * @param context The runtime context to bind the general task to.
     * @param data    The RPC description of the task.
     * @return A task descriptor of the appropriate type.
     */
    public static CSTask getTaskClient(RuntimeContext context, CSTaskData data)
    {
        // A null input gives null.
        if (data == null)
        {
            return null;
        }

        // The kind codes 1 to 10 must stay in step with getKindName() and with the query-result
        // factory below. An unknown kind gives null, not an exception.
        switch (data.getKind())
        {
        case 1:
            return new CSUserTaskImpl(context, data);

        case 2:
            return new CSGroupTaskImpl(context, data);

        case 3:
            return new CSExternalTaskImpl(context, data);

        case 4:
            return new CSCGITaskImpl(context, data);

        case 5:
            return new CSSubWorkflowTaskImpl(context, data);

        case 6:
            return new CSSubmitTaskImpl(context, data);

        case 7:
            return new CSUpdateTaskImpl(context, data);

        case 8:
            return new CSLockTaskImpl(context, data);

        case 9:
            return new CSDummyTaskImpl(context, data);

        case 10:
            return new CSEndTaskImpl(context, data);

        default:
            return null;
        }
    }

    /**
     * Gets a designated task client from the queryData, or one bound only by id if no fields were returned.
     *
     * @param context   The RuntimeContext to use to communicate with the TeamSite architecture.
     * @param queryData The data recovered from executing a query for the workflow.
     * @return A task client for this item.
     */
    public static CSTask getTaskClient(RuntimeContext context,
            CSTaskQueryResult queryData)
    {
        // A null input gives null. An unknown kind also gives null.
        if (queryData == null)
        {
            return null;
        }

        switch (queryData.getKind())
        {
        case 1:

            // A query result with no fields returned carries only the id and kind. Such a task is
            // bound by id alone, so its getters take the queryData == null path and fetch real
            // data through forceValid() instead of reading empty query fields.
            if (queryData.getFieldsReturned() == 0)
            {
                return new CSUserTaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSUserTaskImpl(context, queryData);
            }

        case 2:

            if (queryData.getFieldsReturned() == 0)
            {
                return new CSGroupTaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSGroupTaskImpl(context, queryData);
            }

        case 3:

            if (queryData.getFieldsReturned() == 0)
            {
                return new CSExternalTaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSExternalTaskImpl(context, queryData);
            }

        case 4:

            if (queryData.getFieldsReturned() == 0)
            {
                return new CSCGITaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSCGITaskImpl(context, queryData);
            }

        case 5:

            if (queryData.getFieldsReturned() == 0)
            {
                return new CSSubWorkflowTaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSSubWorkflowTaskImpl(context, queryData);
            }

        case 6:

            if (queryData.getFieldsReturned() == 0)
            {
                return new CSSubmitTaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSSubmitTaskImpl(context, queryData);
            }

        case 7:

            if (queryData.getFieldsReturned() == 0)
            {
                return new CSUpdateTaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSUpdateTaskImpl(context, queryData);
            }

        case 8:

            if (queryData.getFieldsReturned() == 0)
            {
                return new CSLockTaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSLockTaskImpl(context, queryData);
            }

        case 9:

            if (queryData.getFieldsReturned() == 0)
            {
                return new CSDummyTaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSDummyTaskImpl(context, queryData);
            }

        case 10:

            if (queryData.getFieldsReturned() == 0)
            {
                return new CSEndTaskImpl(context, queryData.getId());
            }
            else
            {
                return new CSEndTaskImpl(context, queryData);
            }

        default:
            return null;
        }
    }

    /**
     * Is there still a backing task for this monitor? The return code on this function should not be trusted as
     * a permanent answer, the intention is to prevent errors.
     *
     * @return TRUE if the task is still valid, FALSE otherwise (finished or error).
     */
    @Override
    public boolean isValid()
    {
        try
        {
            // Any CSException from the refresh, including "not found", is reported as FALSE, so a
            // failed server call is indistinguishable from a finished task.
            refresh();
            return true;
        }
        catch (CSException cse)
        {
            return false;
        }
    }

    /**
     * Adds a comment to this particular workflow item.
     *
     * @param comment The comment to add to the task.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void addComment(String comment) throws CSException
    {
        // Fails fast on a null comment
        comment.length();

        // The cache is cleared before the server call, so the next getComments() re-reads the
        // comments even if adding this one fails.
        comments = null;

        context.workflow.addComment(context.csContext, id, comment);
    }

    /**
     * Adds a comment to this particular workflow item, referenced by an internal file (task attachments) path.
     *
     * @param filePath The file within the workflow.
     * @param comment  The comment to add.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void addFileComment(CSAreaRelativePath filePath, String comment) throws CSException
    {
        // Fails fast on a null comment
        comment.length();

        context.workflow.addFileComment(context.csContext, id, filePath.toString(), comment);
    }

    /**
     * Removes a list of files from the task.
     *
     * @param filePaths The list of internal paths for the files.
     * @return An array of path status (with success/failure info) for each file.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSPathStatus[] detachFiles(CSAreaRelativePath[] filePaths) throws CSException
    {
        // The cache is cleared before the server call, so after a partial or failed detach the
        // next getFiles() re-reads the list from the server. A null array throws only after the
        // cache has been cleared.
        attachedFiles = null;

        String[] filePathStrings = new String[filePaths.length];

        for (int i = 0; i < filePaths.length; i++)
        {
            filePathStrings[i] = filePaths[i].toString();
        }

        return context.workflow.detachFiles(context.csContext, id, filePathStrings);
    }

    /**
     * Attaches a number of files (specified by path) to a task.
     *
     * @param filePaths The internal paths of the files.
     * @return An array of status codes for each path presented (in the same order) with information about their success or failure.
     * @throws CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSPathStatus[] attachFiles(CSAreaRelativePath[] filePaths) throws CSException
    {
        // The cache is cleared before the server call, so the next getFiles() reflects whatever
        // the server actually attached.
        attachedFiles = null;

        String[] filePathStrings = new String[filePaths.length];

        for (int i = 0; i < filePaths.length; i++)
        {
            filePathStrings[i] = filePaths[i].toString();
        }

        // The status array follows the order of filePaths.
        return context.workflow.attachFiles(context.csContext, id, filePathStrings);
    }

    /**
     * Sets the owner for the item.
     *
     * @param user The user to make the owner - setting to NULL clears previous owner.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void setOwner(CSUser user) throws CSException
    {
        String userName = null;

        // A null user sends a null name, which clears the owner.
        if (user != null)
        {
            userName = user.getName();
        }

        context.workflow.setTaskOwner(context.csContext, id, userName);

        // Every setter that changes task state on the server invalidates the cache afterwards, so
        // cached query data cannot report the old value.
        invalidateCache();
    }

    /**
     * Sets the name for the item.
     *
     * @param name The name to give the task (must not be NULL).
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void setName(String name) throws CSException
    {
        // Fails fast on a null name
        name.length();

        context.workflow.setTaskName(context.csContext, id, name);

        invalidateCache();
    }

    /**
     * Sets the description for the item.
     *
     * @param description The description to give the task (must not be NULL).
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void setDescription(String description) throws CSException
    {
        // Fails fast on a null description
        description.length();

        context.workflow.setTaskDescription(context.csContext, id, description);

        invalidateCache();
    }

    /**
     * Sets the working area for the item.
     *
     * @param area The area in which to run the task - setting to NULL clears previous task area.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void setArea(CSArea area) throws CSException
    {
        String areaVPath = null;

        // An area without a vpath is treated like a null area and clears the task area.
        if ((area != null) && (area.getVPath() != null))
        {
            areaVPath = area.getVPath().toString();
        }

        context.workflow.setArea(context.csContext, id, areaVPath);

        invalidateCache();
    }

    /**
     * Sets an absolute timeout date for the task.
     *
     * @param timeout The date to be considered the timeout.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void setTimeout(Date timeout) throws CSException
    {
        // The date is wrapped in a Calendar in the JVM default time zone before it is sent.
        Calendar cal = Calendar.getInstance();
        cal.setTime(timeout);

        context.workflow.setAbsoluteTimeout(context.csContext, id, cal);

        invalidateCache();
    }

    /**
     * Sets how long in minutes from activation the task should take.
     *
     * @param minutes The number of minutes to elapse to consider the task timed-out.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void setTimeout(int minutes) throws CSException
    {
        // The value is in minutes from activation.
        context.workflow.setRelativeTimeout(context.csContext, id, minutes);

        invalidateCache();
    }

    /**
     * Gets a number of variables associated with the task.
     *
     * @param names The names of the variables to query for. If NULL, all variables
     *              are returned, otherwise just looks for the named set.
     * @return A list of NamedValue pairs with the variable information.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSNameValuePair[] getVariables(String[] names) throws CSException
    {
        // Every name is checked before any server call, so one null entry fails the whole request.
        // A null array asks for all variables.
        if (names != null)
        {
            for (int i = 0; i < names.length; i++)
            {
                // Fails fast on a null name
                names[i].length();
            }
        }

        // With query data present, variables are answered from the query snapshot with no server
        // round trip.
        if (queryData == null)
        {
            return context.workflow.getTaskVariables(context.csContext, id, names);
        }
        else
        {
            return queryData.getVariables(names);
        }
    }

    /**
     * Gets a single variable associated with this task object.
     *
     * @param key The name of the variable to look up.
     * @return The string version of the value.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public String getVariable(String key) throws CSException
    {
        if (queryData == null)
        {
            // A single-name request; the first returned pair holds the value for key.
            String[] names = new String[1];

            names[0] = key;

            CSNameValuePair[] pairs = context.workflow.getTaskVariables(context.csContext, id, names);

            return pairs[0].getValue();
        }
        else
        {
            return queryData.getVariable(key);
        }
    }

    /**
     * Sets variables located against this task.
     *
     * @param values The variables and their new values (overwrites).
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void setVariables(CSNameValuePair[] values) throws CSException
    {
        // Every name is checked before the server is contacted, so a null name sends nothing.
        for (int i = 0; i < values.length; i++)
        {
            // Fails fast on a null name
            values[i].getName().length();
        }

        context.workflow.setTaskVariables(context.csContext, id, values);

        // Without query data, getVariables() and getVariable() read straight from the server, so
        // there is nothing to invalidate. Only the query snapshot can hold the old values.
        if (queryData != null)
        {
            invalidateCache();
        }
    }

    /**
     * Sets a variable against this task object.
     *
     * @param key   The name of the variable to set.
     * @param value The value of the variable.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void setVariable(String key, String value) throws CSException
    {
        CSNameValuePair[] pairs = new CSNameValuePair[1];

        pairs[0] = new CSNameValuePair(key, value);

        context.workflow.setTaskVariables(context.csContext, id, pairs);

        if (queryData != null)
        {
            invalidateCache();
        }
    }

    /**
     * Delete some variables associated with this object.
     *
     * @param keys The names of the variables to delete.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void deleteVariables(String[] keys) throws CSException
    {
        // Every key is checked before the server is contacted, so a null key deletes nothing.
        for (int i = 0; i < keys.length; i++)
        {
            // Fails fast on a null key
            keys[i].length();
        }

        context.workflow.deleteTaskVariables(context.csContext, id, keys);

        if (queryData != null)
        {
            invalidateCache();
        }
    }

    /**
     * Delete a single variable associated with this object.
     *
     * @param key The name of the variable to delete.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void deleteVariable(String key) throws CSException
    {
        String[] keys = new String[1];

        keys[0] = key;

        context.workflow.deleteTaskVariables(context.csContext, id, keys);

        if (queryData != null)
        {
            invalidateCache();
        }
    }

    /**
     * Returns an array of *relative* paths of the files attached to this task.
     *
     * @return Area relative paths. The vpath of this task's getArea() will need to be prepended
     *         to these values to address the files directly.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSAreaRelativePath[] getFiles() throws CSException
    {
        // The list is read once and then served from cache. attachFiles(), detachFiles() and
        // refreshData() clear it.
        if (attachedFiles == null)
        {
            attachedFiles = FileSysUtils.getAreaRelativePaths(context.workflow.getFiles(context.csContext, id));
        }

        return attachedFiles;
    }

    /**
     * Returns the files attached to this task, resolved against the task's area.
     *
     * @param query the query describing the file attributes to retrieve.
     * @return The file objects, or NULL if no files or no query result were returned.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSFile[] getFiles(String query) throws CSException
    {
        String[] files = context.workflow.getFiles(context.csContext, id);
        // A null from the server means no attached files, so null is returned rather than an empty
        // array.
        if (files == null)
        {
            return null;
        }

        // Attachment paths come back relative to the task's area and are made absolute by
        // prefixing the area vpath. For example, "//host/area" plus "dir/page.xml" becomes
        // "//host/area/dir/page.xml".
        String areaVPath = getArea().getVPath().toString();

        for (int i = 0; i < files.length; i++)
        {
            // The array returned by the server is rewritten in place and then passed to the file
            // lookup.
            files[i] = areaVPath + "/" + files[i];
        }

        CSQueryResult queryResult = context.filesys.getFileDataByVPaths(context.csContext, files, query);
        // A null query result is also returned as null. Callers must handle null, not only an
        // empty array.
        if (queryResult == null)
        {
            return null;
        }

        return FileSysUtils.makeFileObjectsWithEA(context, queryResult.getRecords());
    }

    /**
     * Gets a list of comments associated with a particular file.
     *
     * @param file the file to return comments for.
     * @return A list of comments belonging to the file.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSComment[] getFileComments(CSFile file) throws CSException
    {
        return context.workflow.getFileComments(context.csContext, id, file.getVPath().toString());
    }

    /**
     * Getter for the ID of the task.
     *
     * @return The ID of the task.
     */
    @Override
    public int getId()
    {
        return id;
    }

    /**
     * Getter for the description of a task object.
     *
     * @return Full description of a task object.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public String getDescription() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getDescription();
        }
        else
        {
            return queryData.getDescription();
        }
    }

    /**
     * Getter for the current owner of this task object.
     *
     * @return The user currently identified as the owner.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSUser getOwner() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return CSUserImpl.makeCSUser(context, data.getOwner());
        }
        else
        {
            return CSUserImpl.makeCSUser(context, queryData.getOwner());
        }
    }

    /**
     * Getter for the name of the task object. May be null.
     *
     * @return The name of the task object (or NULL if it is not named).
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public String getName() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getName();
        }
        else
        {
            return queryData.getName();
        }
    }

    /**
     * Return a flag detailing whether the object was programmed to want a complete lock
     * against all targets during the activation process.
     *
     * @return True if locks will be attempted to complete the transition, false otherwise.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public boolean isAcquireLocksSet() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.isAcquireLocksSet();
        }
        else
        {
            return queryData.isAcquireLocksSet();
        }
    }

    /**
     * Checks to see if this task shows as currently trying to acquire
     * locks, note there is a bit of a race condition associated with this
     * kind of information so it should only be used in rough and ready
     * situations.
     *
     * @return True if the job appears to be trying to acquire a lock
     *         on the files.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public boolean isTryingToLock() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.isTryingToLock();
        }
        else
        {
            return queryData.isTryingToLock();
        }
    }

    /**
     * Gets the information describing the required user attention for this task.
     *
     * @return The reason the task has been marked as requiring attention.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public String getNeedsAttention() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getNeedsAttentionInfo();
        }
        else
        {
            return queryData.getNeedsAttentionInfo();
        }
    }

    /**
     * Getter for the kind of task object represented.
     *
     * @return The kind of the task object.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public short getKind() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getKind();
        }
        else
        {
            return queryData.getKind();
        }
    }

    /**
     * Getter for mapping task types onto their string equivalents.
     *
     * @return The name of the task type, or NULL for an unknown kind.
     */
    @Override
    public String getKindName() throws CSException
    {
        // Must map the same kind codes as getTaskClient(). An unknown kind gives null.
        switch (getKind())
        {
        case 1:
            return "usertask";

        case 2:
            return "grouptask";

        case 3:
            return "externaltask";

        case 4:
            return "cgitask";

        case 5:
            return "wftask";

        case 6:
            return "submittask";

        case 7:
            return "updatetask";

        case 8:
            return "locktask";

        case 9:
            return "dummytask";

        case 10:
            return "endtask";
        }

        return null;
    }

    /**
     * Getter for the working area of the task.
     *
     * @return The area in which the system will setup its workspace (or NULL).
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSArea getArea() throws CSException
    {
        String areaPath = null;

        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            areaPath = data.getAreaVPath();
        }
        else
        {
            areaPath = queryData.getAreaVPath();
        }

        // An empty area path is treated the same as a missing one, and both give null.
        if ((areaPath != null) && (areaPath.length() != 0))
        {
            CSArea area = FileSysUtils.convertAreaVPathToCSArea(context, new CSVPath(areaPath));

            // The path comes from the server's own task record, so the area is flagged as known
            // good.
            if (area instanceof CSObject)
            {
                ((CSObject) area).setKnownGood(true);
            }

            return area;
        }
        else
        {
            return null;
        }
    }

    /**
     * Checks to see if the task is still active and expecting data.
     *
     * @return False if the task is no longer accepting data, true otherwise.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public boolean isActive() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.isActive();
        }
        else
        {
            return queryData.isActive();
        }
    }

    /**
     * Returns the workflow object associated with this task.
     *
     * @return A valid workflow interface.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSWorkflow getWorkflow() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            // The workflow object is built once and reused until refreshData() clears it. With
            // query data it is built from the query result; otherwise it is built from the
            // workflow id.
            if (workflow == null)
            {
                workflow = new CSWorkflowImpl(context, data.getWorkflowId());
            }
        }
        else
        {
            if (workflow == null)
            {
                workflow = new CSWorkflowImpl(context, queryData);
            }
        }

        return workflow;
    }

    /**
     * Returns the ID of the workflow associated with this task.
     *
     * @return The ID of the workflow.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public int getWorkflowId() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getWorkflowId();
        }
        else
        {
            return queryData.getWorkflowId();
        }
    }

    /**
     * Returns the date at which the task was activated.
     *
     * @return The date at which this task started processing (or NULL if it has not been
     *         activated yet).
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public Date getActivationDate() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getActivationDate();
        }
        else
        {
            return queryData.getActivationDate();
        }
    }

    /**
     * Returns the date at which the task was completed.
     *
     * @return The date at which this task completed processing (or NULL if it is still running).
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public Date getExpirationDate() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getExpirationDate();
        }
        else
        {
            return queryData.getExpirationDate();
        }
    }

    /**
     * Getter for the timeout type expected during activation - can be either as a specific date
     * point, or a temporal delta on the activation date.
     *
     * @return The timeout type.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public int getTimeoutType() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getTimeoutType();
        }
        else
        {
            return queryData.getTimeoutType();
        }
    }

    /**
     * Returns the absolute timeout date for this task.
     *
     * @return The absolute timeout date of the task.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public Date getAbsoluteTimeout() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getAbsoluteTimeout();
        }
        else
        {
            return queryData.getAbsoluteTimeout();
        }
    }

    /**
     * Returns the relative length of time allocated for timeout for this task if it is a "Relative timed" task.
     *
     * @return The length of time given between the activation date and the timeout
     *         expected to happen.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public int getRelativeTimeout() throws CSException
    {
        //NOTE--Extra information already loaded?
        if (queryData == null)
        {
            forceValid();

            return data.getRelativeTimeout();
        }
        else
        {
            return queryData.getRelativeTimeout();
        }
    }

    /**
     * Returns a list of any comments associated with this task.
     *
     * @return A list of comments attached to this task.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public CSComment[] getComments() throws CSException
    {
        // The comments are read once and then served from cache. addComment() and refreshData()
        // clear it.
        if (comments == null)
        {
            comments = context.workflow.getTaskComments(context.csContext, id);
        }

        return comments;
    }

    /**
     * Sets a property on a workflow task object.
     *
     * @param property The property to be set.
     * @param value    The value to set the property to (True or false).
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    public void setProperty(int property, boolean value) throws CSException
    {
        // The property code is passed through unchecked.
        context.workflow.setTaskProperty(context.csContext, id, property, value);

        invalidateCache();
    }

    /**
     * Adds one workflow to be performed before this one resumes normal processing.
     *
     * @param workflowId The workflow that shall be executed before normal job resumes.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public void addNestedWorkflow(int workflowId) throws CSException
    {
        // The cache is invalidated because adding a nested workflow changes the task on the
        // server.
        context.workflow.addNestedWorkflow(context.csContext, id, workflowId);

        invalidateCache();
    }

    /**
     * Tests whether a user has permission to perform a specific task operation.
     *
     * @param operation one of the possible operations on workflow task objects, such as update, read
     * @return True if permitted, false otherwise.
     * @throws com.melvaza.cssdk.common.CSException If there were errors interacting with the TeamSite architecture.
     */
    @Override
    public boolean isPermitted(CSOperation operation) throws CSException
    {
        // A one-element id array and a one-element operation array are sent, so perms[0] is the
        // answer for this task and this operation.
        int[] ids = new int[] {id};
        String[] ops = new String[] {operation.getName()};

        try
        {
            CSOperationPermission[] perms = context.workflow.checkTaskPermissions(context.csContext, ids, ops);

            return perms[0].isPermitted();
        }
        catch (CSException ex)
        {
            // Permission denied
            if (ex.getErrorCode() == CSErrorCodes.NOTALLOWED_ERR)
            {
                return false;
            }

            throw ex;
        }
    }

    /**
     * Creates a task bound only by its id.
     *
     * @param context The runtime context to use for talking to the TeamSite architecture.
     * @param id      The id of the task.
     */
    public CSTaskImpl(RuntimeContext context, int id)
    {
        this.context = context;
        this.id = id;
        data = null;
        queryData = null;
        invalidateCache();
    }

    /**
     * Encapsulates common initialisation information making use of the known task ID for the constructor.
     *
     * @param context The runtime context to use for talking to the TeamSite architecture.
     * @param data    The rpc task data from which to construct the task.
     */
    public CSTaskImpl(RuntimeContext context, CSTaskData data)
    {
        // Order matters here: the id constructor ends in invalidateCache(), which clears
        // queryData, so the task data is assigned only after this(...) has returned.
        this(context, data.getId());

        // The getId() will have set the identifier
        this.data = data;
        // Stamps the supplied data as just validated, so the getters can use it without first
        // going back to the server.
        lastValidatedTime = System.currentTimeMillis();
    }

    /**
     * Encapsulates common initialisation information making use of the known task ID for the constructor.
     *
     * @param context   The runtime context to use for talking to the TeamSite architecture.
     * @param queryData The data recovered from cracking open a query for this job.
     */
    public CSTaskImpl(RuntimeContext context, CSTaskQueryResult queryData)
    {
        // Order matters here: the id constructor ends in invalidateCache(), which clears
        // queryData, so the query result has to be assigned after this(...) returns or it would be
        // lost. Keep later field assignments below the delegating call.
        this(context, queryData.getId());

        // The getId() will have set the identifier
        this.queryData = queryData;
        lastValidatedTime = System.currentTimeMillis();
    }

    /**
     * Sets the cached validity info to false, which means it will
     * next access it will make the case to the server to find out
     * the cases status on that occasion.
     */
    @Override
    public void invalidateCache()
    {
        super.invalidateCache();
        // Dropping the query result sends every later getter to the forceValid()/data path. That
        // path reflects server-side changes made through the setters; the old query snapshot would
        // not.
        queryData = null;
    }

    /** Reconstructs the tasks internal data. */
    @Override
    protected void refreshData() throws CSException
    {
        // Every cached view is cleared before the fetch, including the workflow, attached files
        // and comments. If the lookup throws, none of the stale values survive.
        queryData = null;
        data = null;
        workflow = null;
        attachedFiles = null;
        comments = null;

        int[] ids = new int[] {
                id
        };

        CSTaskData[] tasks = context.workflow.getTasks(context.csContext, ids);

        if ((tasks != null) && (tasks.length != 0) && (tasks[0] != null))
        {
            data = tasks[0];
        }
        else
        {
            // An empty array, an empty result or a null first entry all mean the task no longer
            // exists. data stays null in that case.
            throw new CSObjectNotFoundException(-1, "", id + "");
        }
    }

    /**
     * Equality.  IDs must match.
     *
     * @param other object to test for equality.
     * @return Flag indicating equality.
     */
    @Override
    public boolean equals(Object other)
    {
        // The classes must match exactly, so a subclass instance never equals a base-class
        // instance, even when the ids are the same.
        if ((other == null) || (other.getClass() != this.getClass()))
        {
            return false;
        }

        try
        {
            CSTask otherTask = (CSTask) other;

            return otherTask.getId() == this.getId();
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    /**
     * Specified in Object.hashCode(), communicates how we bucketize instances of objects of this class.
     *
     * @return the hash code.  This, an int, is calculated by returning the hashCode of the Long representation
     *         of the ID attribute.
     */
    @Override
    public int hashCode()
    {
        // The hash depends only on the id, which matches equals(). For a non-negative id the hash
        // is the id itself, e.g. 42 gives 42; an id of -1 hashes to 0.
        Long objId = new Long(getId());

        return objId.hashCode();
    }

    /**
     * Returns a string representation of data contained (if any) in this object.
     *
     * @return string, never null, containing the data currently available in this object.
     *         Will always be something (like the class name if that is all there is to display.
     */
    @Override
    public String toString()
    {
        StringBuffer buff = new StringBuffer();

        buff.append("\n---\n");
        buff.append(getClass().getName());

        String kindName = null;

        // If the kind cannot be read, kindName stays null and the Kind line shows empty
        // parentheses, e.g. "Kind=3()".
        try
        {
            kindName = getKindName();
        }
        catch (CSException e)
        {
        }

        buff.append("{\n");

        // Query data is printed when present; otherwise the full task data is loaded and printed.
        if (queryData != null)
        {
            buff.append("<<<<QUERY RESULT - MAY HAVE ADDITIONAL INFO>>>\n");
            buff.append("Id=" + queryData.getId() + "\n");
            buff.append("Kind=" + queryData.getKind() + "(" + (kindName != null ? kindName : "") + ")\n");
            buff.append("(INTERNAL)FieldsReturned=" + queryData.getFieldsReturned() + "\n");
            buff.append("(INTERNAL)PropertiesMask=" + queryData.getPropertiesMask() + "\n");
            buff.append("Fields={\n");

            CSNameValuePair[] fields = queryData.getFields();

            if (fields == null)
            {
                fields = new CSNameValuePair[0];
            }

            for (int i = 0; i < fields.length; i++)
            {
                buff.append("\t[" + i + "]  " + fields[i].toString() + "\n");
            }

            buff.append("}\n");

            // Fields that belong only to some task kinds are printed only for matching interfaces.
            if (this instanceof CSTransitionableTask)
            {
                buff.append("TaskTransitions = {\n");

                String[] transitions = queryData.getTaskTransitions();

                if (transitions == null)
                {
                    transitions = new String[0];
                }

                for (int i = 0; i < transitions.length; i++)
                {
                    buff.append("\t[" + i + "]  " + transitions[i] + "\n");
                }

                buff.append("}\n");
            }

            if (this instanceof CSSubWorkflowTask)
            {
                buff.append("SubWorkflowIds = {\n");

                int[] subWorkflowIDs = queryData.getSubWorkflowIds();

                if (subWorkflowIDs == null)
                {
                    subWorkflowIDs = new int[0];
                }

                for (int i = 0; i < subWorkflowIDs.length; i++)
                {
                    buff.append("\t[" + i + "]  " + subWorkflowIDs[i] + "\n");
                }

                buff.append("}\n");
            }

            buff.append("CustomVariables = {\n");

            fields = queryData.getCustomVariables();

            if (fields == null)
            {
                fields = new CSNameValuePair[0];
            }

            for (int i = 0; i < fields.length; i++)
            {
                buff.append("\t[" + i + "]  " + fields[i].toString() + "\n");
            }

            buff.append("}\n");

            // Each optional field sits in its own try block because the query may not have asked
            // for it. A field that is not in the query is simply left out of the output, and the
            // other fields are still printed.
            try
            {
                buff.append("TimeoutType=" + queryData.getTimeoutType() + "\n");
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                buff.append("AcquireLocksSet=" + queryData.isAcquireLocksSet() + "\n");
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                if (this instanceof CSCGITask)
                {
                    buff.append("Immediate=" + queryData.isImmediate() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                if (this instanceof CSSubmitTask)
                {
                    buff.append("OverrideConflictsSet=" + queryData.isOverrideConflictsSet() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                buff.append("ReadOnly=" + queryData.isReadOnly() + "\n");
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                if (this instanceof CSGroupTask)
                {
                    buff.append("RetainOwner=" + queryData.isRetainOwnerSet() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                buff.append("RetrySet=" + queryData.isRetrySet() + "\n");
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                if (this instanceof CSChangeTask)
                {
                    buff.append("SaveCommentsSet=" + queryData.isSaveCommentsSet() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                if (this instanceof CSChangeTask)
                {
                    buff.append("SkipConflicts=" + queryData.isSkipConflictsSet() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                if (this instanceof CSChangeTask)
                {
                    buff.append("SkipLocked=" + queryData.isSkipLockedSet() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                if ((this instanceof CSGroupTask) || (this instanceof CSUserTask))
                {
                    buff.append("Undoable=" + queryData.isUndoable() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            { }


            try
            {
                if (this instanceof CSSubmitTask)
                {
                    buff.append("UnlockSet=" + queryData.isUnlockSet() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                if (this instanceof CSUpdateTask)
                {
                    buff.append("UpdateDeletesSet=" + queryData.isUpdateDeletesSet() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                if (this instanceof CSSubWorkflowTask)
                {
                    buff.append("WaitingForJob=" + queryData.isWaitingForJob() + "\n");
                }
            }
            catch (CSFieldNotInQueryException e)
            {
            }

            try
            {
                buff.append("TryingToLock=" + queryData.isTryingToLock() + "\n");
            }
            catch (CSFieldNotInQueryException e)
            {
            }
        }
        else
        {
            try
            {
                // In this branch any failure, including a failed refresh, replaces the whole text
                // with a one-line error string. Partial output is never returned.
                forceValid();

                buff.append("Id=" + data.getId() + "\n");
                buff.append("Kind=" + data.getKind() + "(" + (kindName != null ? kindName : "") + ")\n");
                buff.append("TimeoutType=" + data.getTimeoutType() + "\n");

                // Only one timeout value is printed, chosen by type: 1 prints the absolute date
                // and 2 prints the relative value. Any other type prints neither.
                if (data.getTimeoutType() == 1)
                {
                    buff.append("AbsoluteTimeout=" + data.getAbsoluteTimeout() + "\n");
                }
                else if (data.getTimeoutType() == 2)
                {
                    buff.append("RelativeTimeout=" + data.getRelativeTimeout() + "\n");
                }


                buff.append("Active=" + data.isActive() + "\n");
                buff.append("AcquireLocksSet=" + data.isAcquireLocksSet() + "\n");
                buff.append("ActivationDate=" + data.getActivationDate() + "\n");
                buff.append("ActiveSubWorkflowId=" + data.getActiveSubWorkflowId() + "\n");
                buff.append("AreaVPath=" + data.getAreaVPath() + "\n");

                if (this instanceof CSCGITask || this instanceof CSExternalTask)
                {
                    buff.append("Command=" + data.getCommand() + "\n");
                }

                buff.append("Description=" + data.getDescription() + "\n");
                buff.append("ExpirationDate=" + data.getExpirationDate() + "\n");

                if (this instanceof CSCGITask)
                {
                    buff.append("Immediate=" + data.isImmediate() + "\n");
                }

                buff.append("Name=" + data.getName() + "\n");
                buff.append("NeedsAttentionInfo=" + data.getNeedsAttentionInfo() + "\n");
                buff.append("Owner=" + data.getOwner() + "\n");

                if (this instanceof CSSubmitTask)
                {
                    buff.append("OverrideConflictsSet=" + data.isOverrideConflictsSet() + "\n");
                }

                buff.append("PropertiesMask=" + data.getPropertiesMask() + "\n");
                buff.append("ReadOnly=" + data.isReadOnly() + "\n");

                if (this instanceof CSGroupTask)
                {
                    buff.append("RetainOwnerSet=" + data.isRetainOwnerSet() + "\n");
                }

                buff.append("RetrySet=" + data.isRetrySet() + "\n");

                if (this instanceof CSChangeTask)
                {
                    buff.append("SaveCommentsSet=" + data.isSaveCommentsSet() + "\n");
                    buff.append("SkipConflictsSet=" + data.isSkipConflictsSet() + "\n");
                    buff.append("SkipLockedSet=" + data.isSkipLockedSet() + "\n");
                }

                if (this instanceof CSTransitionableTask)
                {
                    buff.append("TaskTransitions = {\n");
                    String[] transitions = data.getTaskTransitions();

                    if (transitions == null)
                    {
                        transitions = new String[0];
                    }

                    for (int i = 0; i < transitions.length; i++)
                    {
                        buff.append("\t[" + i + "]  " + transitions[i] + "\n");
                    }

                    buff.append("}\n");
                }

                if ((this instanceof CSUserTask) || (this instanceof CSGroupTask))
                {
                    buff.append("Undoable=" + data.isUndoable() + "\n");
                }

                if (this instanceof CSSubmitTask)
                {
                    buff.append("UnlockSet=" + data.isUnlockSet() + "\n");
                }

                if (this instanceof CSUpdateTask)
                {
                    buff.append("sourceAreaVPath=" + data.getSourceAreaVPath() + "\n");
                    buff.append("UpdateDeletesSet=" + data.isUpdateDeletesSet() + "\n");
                }

                buff.append("TryingToLock=" + data.isTryingToLock() + "\n");

                if (this instanceof CSSubWorkflowTask)
                {
                    buff.append("WaitingForJob=" + data.isWaitingForJob() + "\n");
                    buff.append("WorkflowFilePath=" + data.getWorkflowFilePath() + "\n");
                }

                buff.append("WorkflowId=" + data.getWorkflowId() + "\n");
            }
            catch (Exception e)
            {
                return getClass().getName() + ": String conversion ERROR";
            }
        }

        buff.append("}");
        buff.append("\n---\n");

        return buff.toString();
    }

    /**
     * Marshals the object to a dom4j element in the context of the passed element tag name.
     *
     * @param elementName The tag of the element to produce.
     * @return The element describing this task.
     */
    @Override
    public Element toElement(String elementName)
    {
        return toElement(elementName, null);
    }

    public static final String OPTION_KEY_DO_COMMENTS = "do-comments";

    /**
     * Marshals the object to a dom4j element in the context of the passed element tag name.
     *
     * @param elementName The tag of the element to produce.
     * @param options     Optional optimisation/mapping elements for this particular marshal.
     * @return The element describing this task.
     */
    @Override
    public Element toElement(String elementName, Map options)
    {
        boolean doComments = false;

        if (options == null)
        {
            doComments = false;
        }
        else
        {
            // When "recursive-all" is present it decides on its own, even when it is FALSE.
            // "do-comments" is read only when "recursive-all" is absent. A missing or null
            // "do-comments" means no comments.
            Boolean recursiveAll = (Boolean) options.get("recursive-all");

            if (recursiveAll != null)
            {
                doComments = recursiveAll.booleanValue();
            }
            else
            {
                Boolean doCommentsBool = (Boolean) options.get(OPTION_KEY_DO_COMMENTS);
                doComments = ((doCommentsBool != null) && doCommentsBool.booleanValue());
            }
        }

        /* Make the starting tag with object class/class type information built in */
        Element ele = ElementableUtils.newElement(elementName, this);

        try
        {
            ele.addAttribute("id", Integer.toString(getId()));
            ele.addAttribute("type", getKindName());
            ele.addAttribute("jobId", Integer.toString(getWorkflowId()));
            ele.addAttribute("active", Boolean.toString(isActive()));
            ele.addAttribute("lock", Boolean.toString(isAcquireLocksSet()));
            ele.addAttribute("needsAttention", getNeedsAttention());

            ele.addElement("Name").setText(getName());

            CSArea area = getArea();

            // If no area returned then the task probably got done
            if (area == null)
            {
                return ele;
            }

            // The area is looked up a second time here, not taken from the local variable above.
            ele.addElement("AreaVpath").setText(getArea().getVPath().getPathNoServer().toString());
            ele.addElement("Description").setText(getDescription());

            Date activationDate = getActivationDate();

            if (activationDate != null)
            {
                ele.add(ElementableUtils.toElement("ActivationDate", activationDate));
            }

            ele.add(this.getOwner().toElement("Owner", options));

            // A null name list asks for all variables of the task.
            CSNameValuePair[] variables = getVariables(null);
            Element variablesElement = ele.addElement("Variables");

            for (int i = 0; i < variables.length; i++)
            {
                Element varElement = variablesElement.addElement("Variable");
                varElement.addElement("Name").setText(variables[i].getName());
                varElement.addElement("Value").setText(variables[i].getValue());
            }

            Element filesElement = ele.addElement("Files");
            CSFile[] files = new CSFile[0];
            CSAreaRelativePath[] paths = getFiles();

            // The file query runs only when at least one file is attached. Otherwise files stays
            // an empty array and the Files element is written empty.
            if (!ArrayUtils.isEmpty(paths))
            {
                files = getFiles(TASK_FILE_QUERY);

                if (files == null)
                {
                    files = new CSFile[0];
                }
            }

            for (int i = 0; i < files.length; i++)
            {
                Element fileElement = files[i].toElement("File", options);
                filesElement.add(fileElement);

                if (doComments)
                {
                    try
                    {
                        CSComment[] comments = null;
                        comments = getFileComments(files[i]);

                        Element commentsElement = fileElement.addElement("Comments");

                        if (comments != null)
                        {
                            for (int j = 0; j < comments.length; j++)
                            {
                                commentsElement.add(comments[j].toElement("Comment", options));
                            }
                        }
                    }
                    catch (CSObjectNotFoundException ex)
                    {
                        fileElement.addElement("Comments");
                    }
                    catch (CSException e)
                    {
                        // There was no file at that path
                        LOGGER.warn("File being looked up was not found", e);
                    }
                }
            }

            // Task-level comments are written only when comments were requested.
            if (doComments)
            {
                CSComment[] taskComments = getComments();

                Element commentsElement = ele.addElement("Comments");

                for (int i = 0; i < taskComments.length; i++)
                {
                    commentsElement.add(taskComments[i].toElement("Comment", options));
                }
            }
        }
        catch (CSException e)
        {
            // toElement() cannot throw checked exceptions, so any server failure outside the
            // per-file comment lookup is rethrown unchecked. The cause is kept, and no partial
            // element is returned.
            throw new RuntimeException("Error while communicating with TeamSite server: " + e.getMessage(), e);

        }
        return ele;
    }

    /** Used for filtering on files when getting a file array. */
    protected static final String TASK_FILE_QUERY = "<query>"
            + "<selector>"
            + "<attribute>"
            + "<name>kind</name>"
            + "</attribute>"
            + "<attribute>"
            + "<name>vpath</name>"
            + "</attribute>"
            + "<attribute>"
            + "<name>areaRelativePath</name>"
            + "</attribute>"
            + "<attribute>"
            + "<name>TeamSite/Templating/DCR/Type</name>"
            + "<infoType>extended</infoType>"
            + "</attribute>"
            + "<attribute>"
            + "<name>TeamSite/Templating/PrimaryDCR</name>"
            + "<infoType>extended</infoType>"
            + "</attribute>"
            + "</selector>"
            + "</query>";
}
