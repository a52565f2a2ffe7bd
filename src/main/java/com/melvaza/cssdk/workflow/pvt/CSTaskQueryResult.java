package com.melvaza.cssdk.workflow.pvt;

import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;

import java.util.Date;

/**
 * One task row of a task query. The id, kind, properties mask (flag bits as in CSTaskData),
 * transitions, sub-workflow ids and custom variables come as they are. The other values are
 * fields named by the constants below, holding text: numbers in decimal, dates as milliseconds
 * since 1970, booleans as "true" or "false". A getter whose field the query did not return
 * throws CSFieldNotInQueryException.
 */
public class CSTaskQueryResult {
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String OWNER = "owner";
    public static final String NEEDS_ATTENTION = "needsattention";
    public static final String AREA_VPATH = "areavpath";
    public static final String ACTIVATION_DATE = "activationtime";
    public static final String EXPIRATION_DATE = "completiontime";
    public static final String TIMEOUT_TYPE = "timeouttype";
    public static final String ABSOLUTE_TIMEOUT = "absolutetimeout";
    public static final String RELATIVE_TIMEOUT = "relativetimeout";
    public static final String COMMAND = "command";
    public static final String SOURCE_AREA_VPATH = "srcareavpath";
    public static final String WORKFLOW_FILE_PATH = "jobfile";
    public static final String WORKFLOW_FILE_TYPE = "jobfiletype";
    public static final String WORKFLOW_ID = "wfid";
    public static final String WORKFLOW_NAME = "wfname";
    public static final String WORKFLOW_DESCRIPTION = "wfdesc";
    public static final String WORKFLOW_OWNER = "wfowner";
    public static final String WORKFLOW_CREATOR = "wfcreator";
    public static final String WORKFLOW_ACTIVE = "wfactive";
    public static final String WORKFLOW_ACTIVATION_DATE = "wfactivationtime";
    public static final String WORKFLOW_PARENT_TASK_ID = "wfparenttask";

    private int id;
    private short kind;
    private int propertiesMask;
    private CSNameValuePair[] fields;
    private String[] taskTransitions;
    private int[] subWorkflowIds;
    private CSNameValuePair[] customVariables;

    /**
     * @param id              task id
     * @param kind            task kind, 1 to 10 (see CSTask)
     * @param propertiesMask  the flag bits (see CSTaskData)
     * @param fields          the returned fields, named by the constants of this class
     * @param taskTransitions transition names, or null
     * @param subWorkflowIds  ids of the sub-workflows, or null
     * @param customVariables the task variables the query returned, or null if it asked for none
     */
    public CSTaskQueryResult(int id, short kind, int propertiesMask, CSNameValuePair[] fields,
            String[] taskTransitions, int[] subWorkflowIds, CSNameValuePair[] customVariables) {
        this.id = id;
        this.kind = kind;
        this.propertiesMask = propertiesMask;
        this.fields = fields;
        this.taskTransitions = taskTransitions;
        this.subWorkflowIds = subWorkflowIds;
        this.customVariables = customVariables;
    }

    public int getId() { return id; }
    public short getKind() { return kind; }
    public int getPropertiesMask() { return propertiesMask; }
    public CSNameValuePair[] getFields() { return fields; }
    public String[] getTaskTransitions() { return taskTransitions; }
    public int[] getSubWorkflowIds() { return subWorkflowIds; }
    public CSNameValuePair[] getCustomVariables() { return customVariables; }

    /** Returns the number of fields returned; 0 means the task is known by id and kind only. */
    public int getFieldsReturned() {
        return (fields == null) ? 0 : fields.length;
    }

    /** Returns the named custom variables, all of them for null names. */
    public CSNameValuePair[] getVariables(String[] names) throws CSFieldNotInQueryException {
        if (names == null) {
            if (customVariables == null) {
                throw new CSFieldNotInQueryException(null, "variables");
            }
            return customVariables;
        }
        CSNameValuePair[] found = new CSNameValuePair[names.length];
        for (int i = 0; i < names.length; i++) {
            found[i] = new CSNameValuePair(names[i], find(customVariables, names[i]));
        }
        return found;
    }

    /** Returns the value of one custom variable. */
    public String getVariable(String name) throws CSFieldNotInQueryException {
        return getVariables(new String[] {name})[0].getValue();
    }

    public String getName() throws CSFieldNotInQueryException { return field(NAME); }
    public String getDescription() throws CSFieldNotInQueryException { return field(DESCRIPTION); }
    public String getOwner() throws CSFieldNotInQueryException { return field(OWNER); }
    public String getNeedsAttentionInfo() throws CSFieldNotInQueryException { return field(NEEDS_ATTENTION); }
    public String getAreaVPath() throws CSFieldNotInQueryException { return field(AREA_VPATH); }
    public Date getActivationDate() throws CSFieldNotInQueryException { return dateField(ACTIVATION_DATE); }
    public Date getExpirationDate() throws CSFieldNotInQueryException { return dateField(EXPIRATION_DATE); }
    public int getTimeoutType() throws CSFieldNotInQueryException { return intField(TIMEOUT_TYPE); }
    public Date getAbsoluteTimeout() throws CSFieldNotInQueryException { return dateField(ABSOLUTE_TIMEOUT); }
    public int getRelativeTimeout() throws CSFieldNotInQueryException { return intField(RELATIVE_TIMEOUT); }
    public String getCommand() throws CSFieldNotInQueryException { return field(COMMAND); }
    public String getSourceAreaVPath() throws CSFieldNotInQueryException { return field(SOURCE_AREA_VPATH); }
    public String getWorkflowFilePath() throws CSFieldNotInQueryException { return field(WORKFLOW_FILE_PATH); }
    public int getWorkflowFileType() throws CSFieldNotInQueryException { return intField(WORKFLOW_FILE_TYPE); }
    public int getWorkflowId() throws CSFieldNotInQueryException { return intField(WORKFLOW_ID); }
    public String getWorkflowName() throws CSFieldNotInQueryException { return field(WORKFLOW_NAME); }
    public String getWorkflowDescription() throws CSFieldNotInQueryException { return field(WORKFLOW_DESCRIPTION); }
    public String getWorkflowOwner() throws CSFieldNotInQueryException { return field(WORKFLOW_OWNER); }
    public String getWorkflowCreator() throws CSFieldNotInQueryException { return field(WORKFLOW_CREATOR); }
    public boolean isWorkflowActive() throws CSFieldNotInQueryException { return Boolean.parseBoolean(field(WORKFLOW_ACTIVE)); }
    public Date getWorkflowActivationDate() throws CSFieldNotInQueryException { return dateField(WORKFLOW_ACTIVATION_DATE); }
    public int getWorkflowParentTaskId() throws CSFieldNotInQueryException { return intField(WORKFLOW_PARENT_TASK_ID); }

    public boolean isActive() throws CSFieldNotInQueryException { return isSet(1); }
    public boolean isUndoable() throws CSFieldNotInQueryException { return isSet(2); }
    public boolean isReadOnly() throws CSFieldNotInQueryException { return isSet(4); }
    public boolean isAcquireLocksSet() throws CSFieldNotInQueryException { return isSet(16); }
    public boolean isRetrySet() throws CSFieldNotInQueryException { return isSet(32); }
    public boolean isImmediate() throws CSFieldNotInQueryException { return isSet(64); }
    public boolean isWaitingForJob() throws CSFieldNotInQueryException { return isSet(128); }
    public boolean isSkipConflictsSet() throws CSFieldNotInQueryException { return isSet(256); }
    public boolean isSaveCommentsSet() throws CSFieldNotInQueryException { return isSet(512); }
    public boolean isSkipLockedSet() throws CSFieldNotInQueryException { return isSet(1024); }
    public boolean isOverrideConflictsSet() throws CSFieldNotInQueryException { return isSet(2048); }
    public boolean isUnlockSet() throws CSFieldNotInQueryException { return isSet(4096); }
    public boolean isUpdateDeletesSet() throws CSFieldNotInQueryException { return isSet(8192); }
    public boolean isOverwriteModSet() throws CSFieldNotInQueryException { return isSet(16384); }
    public boolean isTryingToLock() throws CSFieldNotInQueryException { return isSet(32768); }
    public boolean isRetainOwnerSet() throws CSFieldNotInQueryException { return isSet(65536); }

    /** Flags always come with the row; the throws clause only matches the callers' catch blocks. */
    private boolean isSet(int flag) throws CSFieldNotInQueryException {
        return (propertiesMask & flag) != 0;
    }

    private int intField(String key) throws CSFieldNotInQueryException {
        return Integer.parseInt(field(key));
    }

    private Date dateField(String key) throws CSFieldNotInQueryException {
        String value = field(key);
        return (value == null) ? null : new Date(Long.parseLong(value));
    }

    private String field(String key) throws CSFieldNotInQueryException {
        return find(fields, key);
    }

    /** Returns the value of the named pair; throws if the query did not return it. */
    private static String find(CSNameValuePair[] pairs, String name) throws CSFieldNotInQueryException {
        if (pairs != null) {
            for (int i = 0; i < pairs.length; i++) {
                if (name.equals(pairs[i].getName())) {
                    return pairs[i].getValue();
                }
            }
        }
        throw new CSFieldNotInQueryException(null, name);
    }
}
