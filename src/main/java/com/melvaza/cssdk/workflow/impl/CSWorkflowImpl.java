/*
 * Wraps one workflow, identified by an integer id, behind the CSWorkflow interface and forwards
 * most reads and every change to the workflow service reached through the runtime context.
 * Property getters take one of two paths: when the object was built from a task query result they
 * read that result directly, otherwise they call the inherited forceValid and read the cached
 * CSWorkflowData, which refreshData refills by fetching this id. Every setter and delete calls the
 * service first and then invalidateCache, which also drops the query result, so later getters
 * reload from the service. Permission checks use a preloaded map when one was passed in, and
 * otherwise ask the service.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.CSComment;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;
import com.melvaza.cssdk.workflow.CSTask;
import com.melvaza.cssdk.workflow.CSWorkflow;
import com.melvaza.cssdk.workflow.CSWorkflowEvent;
import com.melvaza.cssdk.workflow.pvt.CSOperationPermission;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowData;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowEventData;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CSWorkflowImpl extends CSObject implements CSWorkflow {

    /**
     * Operation name to Boolean permission, set only by the constructor that takes a map; null
     * means permissions must be fetched per call in isPermitted.
     */
    protected HashMap permissionMap = null;

    // the minimum data set from which this object has been instantiated
    //	FOR USE BY CSObject INTERNALs
    protected CSWorkflowData data = null;

    // the minimum data set from which this object has been instantiated
    //	FOR USE BY CSObject INTERNALs
    protected CSTaskQueryResult queryData = null;

    // the runtime context
    //	FOR USE BY CSObject INTERNALs
    protected RuntimeContext context;

    // access to id data field
    protected int id;


    /* (non-Javadoc)
     * @see com.melvaza.cssdk.workflow.CSWorkflow#getTasks()
     */
    public CSTask[] getTasks() throws CSException {
        // Tasks are fetched from the service on each call and never cached; each task record is
        // turned into a client object by CSTaskImpl.getTaskClient.
        CSTaskData[] taskDataArray = context.workflow.getWorkflowTasks(context.csContext, id);
        CSTask[] tasks = new CSTask[taskDataArray.length];
        for (int i = 0; i < taskDataArray.length; i++) {
            tasks[i] = CSTaskImpl.getTaskClient(context, taskDataArray[i]);
        }
        return tasks;
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.workflow.CSWorkflow#isValid()
     */
    public boolean isValid() {
        // Validity means the inherited refresh completes; a not-found workflow surfaces here as
        // the CSObjectNotFoundException from refreshData.
        try {
            refresh();
        }
        catch (CSException cse) {

            // Swallow exception and return false
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.common.impl.CSObject#invalidateCache()
     */
    public void invalidateCache() {
        super.invalidateCache();
        // Clearing queryData switches every getter from the query-result path to the forceValid
        // and data path, so values read after a change come from a fresh fetch.
        queryData = null;
    }


    /* (non-Javadoc)
     * @see com.melvaza.cssdk.common.impl.CSObject#refreshData()
     */
    protected void refreshData() throws CSException {
        // The service takes an id array, so the single id is wrapped; only the first returned
        // element is used.
        int[] ids = {id};
        CSWorkflowData[] workflows = context.workflow.getWorkflows(context.csContext, ids);
        // A null array, an empty array or a null first element all mean the id was not found, and
        // the exception carries the id as text, for example "42".
        if (workflows == null || workflows.length == 0 || workflows[0] == null) {
            throw new CSObjectNotFoundException(-1, "", "" + id);
        }
        data = workflows[0];
    }

    /**
     * Returns an array of variables associated with this workflow, limited by the specified names.
     *
     * @param names list (or null) of variable name
     * @return array of variable values
     * @throws CSException
     */
    public CSNameValuePair[] getVariables(String[] names) throws CSException {
        // The loop only dereferences each name, so a null entry raises a NullPointerException
        // before any service call; a null array itself is allowed and passed on as is.
        if (names != null) {
            for (int i = 0; i < names.length; ++i) {
                // fails fast on a null name
                names[i].length();
            }
        }

        // 128 is the workflow variables field
        if (data != null && data.isFieldSet(CSWorkflowData.FIELD_VARIABLES)) {
            // The cached copy answers only when its variables field was part of what the service
            // returned; otherwise the request goes to the service without refreshing the cache.
            return data.getVariables(names);
        }
        else {
            // Variables are not cached, so get them directly
            return context.workflow.getWorkflowVariables(context.csContext, id, names);
        }
    }

    /**
     *  Returns the value associated with this workflow and variable name, or null for a null name.
     *
     * @param key variable name
     * @return value of variable or null
     * @throws CSException
     */
    public String getVariable(String key) throws CSException {
        // A null key returns null here without any service call, unlike deleteVariable, which
        // passes a null key through.
        if (key == null) {
            return null;
        }
        // 128 is the workflow variables field
        if (data != null && data.isFieldSet(CSWorkflowData.FIELD_VARIABLES)) {
            return data.getVariable(key);
        }
        else {
            // Variables are not cached, so get them directly
            String[] names = new String[1];
            names[0] = key;
            CSNameValuePair[] pairs = context.workflow.getWorkflowVariables(context.csContext, id, names);
            // The service is asked for one name, and the value is taken from the first returned
            // pair.
            return pairs[0].getValue();
        }
    }

    /**
     *  Adds a name/value pairs to the workflow variable list.
     *
     *  @param values list of name/value pairs
     *  @throws CSException
     */
    public void setVariables(CSNameValuePair[] values) throws CSException {
        // A null values array or a pair with a null name fails here with a NullPointerException,
        // before anything is sent to the service.
        for (int i = 0; i < values.length; ++i) {
            // fails fast on a null name
            values[i].getName().length();
        }
        context.workflow.setWorkflowVariables(context.csContext, id, values);
        // Both the cached data and the query result are dropped after the write, so the next
        // variable read cannot use the old cached variables.
        this.data = null;
        this.invalidateCache();
    }

    /**
     *  Adds a name/value pair to the workflow variable list.
     *
     * @param key variable name
     * @param value variable value
     * @throws CSException
     */
    public void setVariable(String key, String value) throws CSException {
        // Neither key nor value is checked here; the pair is sent to the service as given.
        CSNameValuePair[] pairs = new CSNameValuePair[1];
        pairs[0] = new CSNameValuePair(key, value);
        context.workflow.setWorkflowVariables(context.csContext, id, pairs);
        this.data = null;
        this.invalidateCache();
    }

    /**
     * Removes the workflow variables associated with the specified names.
     *
     * @param keys variable names
     * @throws CSException
     */
    public void deleteVariables(String[] keys) throws CSException {
        // Same fail-fast check as setVariables, so a null key stops the whole delete before the
        // service call.
        for (int i = 0; i < keys.length; ++i) {
            // fails fast on a null name
            keys[i].length();
        }
        // After the service call, the cache is cleared in the same order as the setters: data
        // first, then invalidateCache.
        context.workflow.deleteWorkflowVariables(context.csContext, id, keys);
        this.data = null;
        this.invalidateCache();
    }

    /**
     *  Removes the workflow variable associated with the specified name.
     *
     * @param key variable name
     * @throws CSException
     */
    public void deleteVariable(String key) throws CSException {
        String[] keys = new String[1];
        keys[0] = key;
        context.workflow.deleteWorkflowVariables(context.csContext, id, keys);
        this.data = null;
        this.invalidateCache();
    }

    /**
     * Returns the unique ID of this CSWorkflow
     */
    public int getId() {
        // Returns the stored id without any service call, so it also works for a workflow that no
        // longer exists.
        return id;
    }

    /*
    * @see com.melvaza.cssdk.workflow.CSWorkflow#getOwner()
    */
    public CSUser getOwner() throws CSException {
        // A query-built object answers from the query result without contacting the service;
        // otherwise this relies on the inherited forceValid to leave data populated before it is
        // read.
        if (queryData == null) {
            forceValid();
            // The owner value from the data record is turned into a CSUser through
            // CSUserImpl.makeCSUser.
            return CSUserImpl.makeCSUser(context, data.getWFOwner());
        }
        else {
            return CSUserImpl.makeCSUser(context, queryData.getWorkflowOwner());
        }
    }

    /*
	* @see com.melvaza.cssdk.workflow.CSWorkflow#getCreator()
	*/
    public CSUser getCreator() throws CSException {
        if (queryData == null) {
            forceValid();
            return CSUserImpl.makeCSUser(context, data.getWFCreator());
        }
        else {
            return CSUserImpl.makeCSUser(context, queryData.getWorkflowCreator());
        }
    }

    /*
	* @see com.melvaza.cssdk.workflow.CSWorkflow#getName()
	*/
    public String getName() throws CSException {
        // Like the other getters, this reads the query result when present and otherwise the
        // cached data after forceValid.
        if (queryData == null) {
            forceValid();
            return data.getWFName();
        }
        else {
            return queryData.getWorkflowName();
        }
    }

    /*
	* @see com.melvaza.cssdk.workflow.CSWorkflow#getDescription()
	*/
    public String getDescription() throws CSException {
        if (queryData == null) {
            forceValid();
            return data.getWFDescription();
        }
        else {
            return queryData.getWorkflowDescription();
        }
    }

    /*
	* @see com.melvaza.cssdk.workflow.CSWorkflow#isActive()
	*/
    public boolean isActive() throws CSException {
        // The active flag follows the same two-source rule, so a query-built object reports the
        // flag as it was when the query ran until a change clears the query result.
        if (queryData == null) {
            forceValid();
            return data.isWFActive();
        }
        else {
            return queryData.isWorkflowActive();
        }
    }

    /*
	* @see com.melvaza.cssdk.workflow.CSWorkflow#getActivationDate()
	*/
    public Date getActivationDate() throws CSException {
        if (queryData == null) {
            forceValid();
            return data.getWFActivationDate();
        }
        else {
            return queryData.getWorkflowActivationDate();
        }
    }

   /*
	* @see com.melvaza.cssdk.workflow.CSWorkflow#getParentTaskId()
	*/
    public int getParentTaskId() throws CSException {
        // Zero is returned as is and is the value getParentTask treats as having no parent.
        if (queryData == null) {
            forceValid();
            return data.getWFParentTaskId();
        }
        else {
            return queryData.getWorkflowParentTaskId();
        }
    }

    /*
     * @see com.melvaza.cssdk.workflow.CSWorkflow#getParentTask()
     */
     public CSTask getParentTask() throws CSException {
         // A parent id of 0 means the workflow has no parent task, so no task object is built; any
         // other id is wrapped in a CSSubWorkflowTaskImpl without checking that the task exists.
         if (queryData == null) {
            forceValid();
    
            if (data.getWFParentTaskId() != 0) {
                return new CSSubWorkflowTaskImpl(context, data.getWFParentTaskId());
            }
         }
         else {
    
            if (queryData.getWorkflowParentTaskId() != 0) {
                return new CSSubWorkflowTaskImpl(context, queryData.getWorkflowParentTaskId());
            }
         }
         
         // Parent task may be null
         return null;
     }

    /*
	* @see com.melvaza.cssdk.workflow.CSWorkflow#terminate()
	*/
    public void terminate() throws CSException {
        // After termination the cache is cleared so a later isActive or other getter reloads the
        // workflow state.
        context.workflow.terminate(context.csContext, this.id);
        this.invalidateCache();
    }

    /*
     * @see com.melvaza.cssdk.workflow.CSWorkflow#setOwner(com.melvaza.cssdk.access.CSUser)
     */
    public void setOwner(CSUser newOwner) throws CSException {
        // Only the new owner's name is sent, so a null newOwner fails with a NullPointerException
        // before the call.
        context.workflow.setWorkflowOwner(context.csContext, this.id, newOwner.getName());
        this.invalidateCache();
    }

    /*
	 * @see com.melvaza.cssdk.workflow.CSWorkflow#setName(java.lang.String)
	 */
    public void setName(String name) throws CSException {
        context.workflow.setWorkflowName(context.csContext, this.id, name);
        this.invalidateCache();
    }

    /*
	 * @see com.melvaza.cssdk.workflow.CSWorkflow#setDescription(java.lang.String)
	 */
    public void setDescription(String description) throws CSException {
        context.workflow.setWorkflowDescription(context.csContext, this.id, description);
        this.invalidateCache();
    }

    /* (non-Javadoc)
	 * @see com.melvaza.cssdk.workflow.CSWorkflow#setParentTaskId(int)
	 */
    public void setParentTaskId(int taskId) throws CSException {
        // Setting 0 makes getParentTask return null after the cache reload.
        context.workflow.setWorkflowParentTaskId(context.csContext, this.id, taskId);
        this.invalidateCache();
    }

    /*
	 * @see com.melvaza.cssdk.workflow.CSWorkflow#getComments()
	 */
    public CSComment[] getComments() throws CSException {
        // Comments come straight from the service on each call and are not cached.
        return context.workflow.getWorkflowComments(context.csContext, this.id);
    }

    /*
	 * @see com.melvaza.cssdk.workflow.CSWorkflow#getEvents()
	 */
    public CSWorkflowEvent[] getEvents() throws CSException {
        // Each event record is wrapped in its own CSWorkflowEventImpl that shares this object's
        // runtime context.
        CSWorkflowEventData[] data = context.workflow.getEvents(context.csContext, this.id);
        CSWorkflowEventImpl[] impl = new CSWorkflowEventImpl[data.length];
        for (int i = 0; i < data.length; i++) {
            impl[i] = new CSWorkflowEventImpl(context, data[i]);
        }
        return impl;
    }

    /*
	 * @see com.melvaza.cssdk.workflow.CSWorkflow#getEvent(java.lang.String, java.util.Date, int)
	 */
    public CSWorkflowEvent getEvent(String name, Date date, int taskId) throws CSException {
        // The Date is converted to a Calendar in the default time zone because the service takes a
        // Calendar; a null date fails in setTime with a NullPointerException.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        CSWorkflowEventData data = context.workflow.getEvent(context.csContext, this.id, name, cal, taskId);
        return new CSWorkflowEventImpl(context, data);
    }

    /**
     * (non-Javadoc)
     *
     * @see com.melvaza.cssdk.workflow.CSWorkflow#isPermitted(com.melvaza.cssdk.access.CSOperation)
     */
    public boolean isPermitted(CSOperation operation) throws CSException {
        // Without a preloaded map, one operation name for this one id is checked remotely and the
        // first result is returned.
        if (permissionMap == null) {
            // permission info NOT available, so get it.
            int[] ids = {id};
            String[] ops = {operation.getName()};
            CSOperationPermission[] perms = context.workflow.checkWorkflowPermissions(context.csContext, ids, ops);
            return perms[0].isPermitted();
        }
        else {
            // permission info IS available, so we'll use it
            if (permissionMap.get(operation.getName()) == null) {
                // A preloaded map that lacks the operation means the query that built it did not
                // include that permission, so an exception is thrown instead of guessing false.
                throw new CSFieldNotInQueryException(null, operation.getName());
            }
            else {
                // Map values are Boolean objects, so the cast and unwrap give the stored
                // permission.
                return ((Boolean) permissionMap.get(operation.getName())).booleanValue();
            }
        }
    }

    /**
     * Constructor
     */
    public CSWorkflowImpl(RuntimeContext context, int id) {
        // Only the id is known here, so the cache is cleared and the first getter has to fetch the
        // data.
        this.context = context;
        this.id = id;
        this.data = null;
        invalidateCache();
    }

    /**
     * Constructor
     */
    protected CSWorkflowImpl(RuntimeContext context, CSWorkflowData data) {
        this.context = context;
        this.id = data.getId();
        // A record with no fields returned is not kept, so getters fetch through refreshData;
        // otherwise it is cached and stamped with the current time as its last validation.
        if (data.getFieldsReturned() == 0) {
            this.data = null;
        }
        else {
            this.data = data;
            this.lastValidatedTime = System.currentTimeMillis();
        }
    }

    /**
     * Constructor
     */
    protected CSWorkflowImpl(RuntimeContext context, CSWorkflowData data, HashMap permissionMap) {
        // Same rule as the two-argument constructor, plus the permission map that isPermitted
        // later reads instead of asking the service.
        this.context = context;
        this.id = data.getId();
        this.permissionMap = permissionMap;
        if (data.getFieldsReturned() == 0) {
            this.data = null;
        }
        else {
            this.data = data;
            this.lastValidatedTime = System.currentTimeMillis();
        }
    }

    /**
     * Constructor
     */
    protected CSWorkflowImpl(RuntimeContext context, CSTaskQueryResult queryData) throws CSException {
        this.context = context;
        // The id comes from the query result, and data stays null, so every getter uses queryData
        // until invalidateCache clears it.
        this.id = queryData.getWorkflowId();
        this.queryData = queryData;
        this.lastValidatedTime = System.currentTimeMillis();
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.common.impl.CSObject#equals(java.lang.Object)
     */
    public boolean equals(Object other) {
        // Equality requires the exact same runtime class, so a subclass instance never equals a
        // base instance with the same id.
        if (other == null || other.getClass() != this.getClass()) {
            return false;
        }
        try {
            CSWorkflow otherWorkflow = (CSWorkflow) other;
            // Workflows are equal when their ids match; any exception while comparing is reported
            // as not equal.
            return otherWorkflow.getId() == this.getId();
        }
        catch (Throwable t) {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.common.impl.CSObject#hashCode()
     */
    public int hashCode() {
        // The hash depends only on the id, which keeps it consistent with equals; for a
        // non-negative id such as 42 the Long hash is 42.
        Long objId = new Long(this.getId());
        return objId.hashCode();
    }

    /* (non-Javadoc)
    * @see com.melvaza.cssdk.common.impl.CSObject#toString()
    */
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("\n---\n");
        buff.append(this.getClass().getName());
        buff.append("{\n");
        // The query-result path prints each field in its own try block, so a field that was not
        // part of the query is skipped while the rest are still printed.
        if (queryData != null) {
            buff.append("<<<<QUERY RESULT - MAY HAVE ADDITIONAL INFO>>>\n");
            try {
                buff.append("Id=" + queryData.getWorkflowId() + "\n");
            }
            catch (CSFieldNotInQueryException e) {
            }
            try {
                buff.append("Name=" + queryData.getWorkflowName() + "\n");
            }
            catch (CSFieldNotInQueryException e) {
            }
            try {
                buff.append("ActivationDate=" + queryData.getWorkflowActivationDate() + "\n");
            }
            catch (CSFieldNotInQueryException e) {
            }
            try {
                buff.append("Creator=" + queryData.getWorkflowCreator() + "\n");
            }
            catch (CSFieldNotInQueryException e) {
            }
            try {
                buff.append("Description=" + queryData.getWorkflowDescription() + "\n");
            }
            catch (CSFieldNotInQueryException e) {
            }
            try {
                buff.append("Owner=" + queryData.getWorkflowOwner() + "\n");
            }
            catch (CSFieldNotInQueryException e) {
            }
            try {
                buff.append("WorkflowParentTaskId=" + queryData.getWorkflowParentTaskId() + "\n");
            }
            catch (CSFieldNotInQueryException e) {
            }
            buff.append("CustomVariables = {\n");
            // A null custom-variable list is treated as empty, so the braces are still printed
            // with no entries.
            CSNameValuePair[] fields = queryData.getCustomVariables();
            if (fields == null) {
                fields = new CSNameValuePair[0];
            }
            for (int i = 0; i < fields.length; i++) {
                buff.append("\t[" + i + "]  " + fields[i].toString() + "\n");
            }
            buff.append("}\n");
        }
        else {
            try {
                // The data path may fetch from the service, and any failure there replaces the
                // whole output with a one-line error message rather than a partial dump.
                this.forceValid();
                buff.append("Id=" + data.getId() + "\n");
                buff.append("ActivationDate=" + data.getActivationDate() + "\n");
                buff.append("Creator=" + data.getCreator() + "\n");
                buff.append("Description=" + data.getDescription() + "\n");
                buff.append("Name=" + data.getName() + "\n");
                buff.append("Owner=" + data.getOwner() + "\n");
                buff.append("Active=" + data.isActive() + "\n");
                buff.append("ParentTaskId=" + data.getParentTaskId() + "\n");
            }
            catch (Exception e) {
                return this.getClass().getName() + ": String conversion ERROR";
            }
        }
        // Both paths end with the same closing brace and separator line.
        buff.append("}");
        buff.append("\n---\n");

        return buff.toString();
    }
}
