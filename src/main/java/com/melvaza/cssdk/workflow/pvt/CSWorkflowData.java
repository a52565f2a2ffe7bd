package com.melvaza.cssdk.workflow.pvt;

import com.melvaza.cssdk.common.CSNameValuePair;

import java.util.Date;

/**
 * The data of one workflow as read from the server. Which parts are filled is told by the
 * fields mask: FIELD_BASIC for name, description, owner, creator, active, activation date and
 * parent task id; FIELD_VARIABLES for the variables. A mask of 0 carries only the id.
 */
public class CSWorkflowData {
    /** Mask bit: the basic values are filled. */
    public static final int FIELD_BASIC = 1;
    /** Mask bit: the variables are filled. */
    public static final int FIELD_VARIABLES = 128;

    private int id;
    private int fieldsReturned;
    private String name;
    private String description;
    private String owner;
    private String creator;
    private boolean active;
    private Date activationDate;
    private int parentTaskId;
    private CSNameValuePair[] variables;

    /**
     * @param id             workflow id
     * @param fieldsReturned the fields mask (see the type comment)
     * @param name           workflow name
     * @param description    workflow description
     * @param owner          owner user name
     * @param creator        creator user name
     * @param active         true while the workflow runs
     * @param activationDate the date the workflow was started
     * @param parentTaskId   id of the task that runs the workflow, or 0
     * @param variables      all variables of the workflow, or null
     */
    public CSWorkflowData(int id, int fieldsReturned, String name, String description, String owner,
            String creator, boolean active, Date activationDate, int parentTaskId,
            CSNameValuePair[] variables) {
        this.id = id;
        this.fieldsReturned = fieldsReturned;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.creator = creator;
        this.active = active;
        this.activationDate = activationDate;
        this.parentTaskId = parentTaskId;
        this.variables = variables;
    }

    public int getId() { return id; }
    public int getFieldsReturned() { return fieldsReturned; }

    /** Returns true if the mask has the given field bit. */
    public boolean isFieldSet(int field) {
        return (fieldsReturned & field) != 0;
    }

    public String getWFName() { return name; }
    public String getWFDescription() { return description; }
    public String getWFOwner() { return owner; }
    public String getWFCreator() { return creator; }
    public boolean isWFActive() { return active; }
    public Date getWFActivationDate() { return activationDate; }
    public int getWFParentTaskId() { return parentTaskId; }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getOwner() { return owner; }
    public String getCreator() { return creator; }
    public boolean isActive() { return active; }
    public Date getActivationDate() { return activationDate; }
    public int getParentTaskId() { return parentTaskId; }

    /** Returns the named variables (null value when unset), all of them for null names. */
    public CSNameValuePair[] getVariables(String[] names) {
        if (names == null) {
            return variables;
        }
        CSNameValuePair[] found = new CSNameValuePair[names.length];
        for (int i = 0; i < names.length; i++) {
            found[i] = new CSNameValuePair(names[i], getVariable(names[i]));
        }
        return found;
    }

    /** Returns the value of one variable, or null when it is unset. */
    public String getVariable(String name) {
        if (variables != null) {
            for (int i = 0; i < variables.length; i++) {
                if (name.equals(variables[i].getName())) {
                    return variables[i].getValue();
                }
            }
        }
        return null;
    }
}
