package com.melvaza.cssdk.workflow.pvt;

import java.util.Date;

/**
 * The data of one task as read from the server.
 * The boolean flags are bits of the properties mask: 1 active, 2 undoable, 4 readonly,
 * 16 acquire locks, 32 retry, 64 immediate, 128 waiting for job, 256 skip conflicts,
 * 512 save comments, 1024 skip locked, 2048 override conflicts, 4096 unlock,
 * 8192 update deletes, 16384 overwrite modified, 32768 trying to lock, 65536 retain owner.
 */
public class CSTaskData {
    private int id;
    private short kind;
    private String name;
    private String description;
    private String owner;
    private int workflowId;
    private String areaVPath;
    private int propertiesMask;
    private String needsAttentionInfo;
    private Date activationDate;
    private Date expirationDate;
    private int timeoutType;
    private Date absoluteTimeout;
    private int relativeTimeout;
    private String[] taskTransitions;
    private String command;
    private String sourceAreaVPath;
    private int activeSubWorkflowId;
    private String workflowFilePath;
    private int workflowFileType;

    /**
     * @param id                 task id
     * @param kind               task kind, 1 to 10 (see CSTask)
     * @param name               task name
     * @param description        task description
     * @param owner              owner user name
     * @param workflowId         id of the workflow of the task
     * @param areaVPath          vpath of the task's area, or null
     * @param propertiesMask     the flag bits (see the type comment)
     * @param needsAttentionInfo why the task needs attention, or null
     * @param activationDate     activation date, or null
     * @param expirationDate     date the task finished, or null
     * @param timeoutType        1 absolute, 2 relative, other values no timeout
     * @param absoluteTimeout    absolute timeout, or null
     * @param relativeTimeout    relative timeout in minutes
     * @param taskTransitions    transition names (transitionable tasks), or null
     * @param command            command of a cgi or external task, or null
     * @param sourceAreaVPath    source area vpath of an update task, or null
     * @param activeSubWorkflowId id of the running sub-workflow of a sub-workflow task, or 0
     * @param workflowFilePath   workflow file path of a sub-workflow task, or null
     * @param workflowFileType   workflow file type of a sub-workflow task
     */
    public CSTaskData(int id, short kind, String name, String description, String owner,
            int workflowId, String areaVPath, int propertiesMask, String needsAttentionInfo,
            Date activationDate, Date expirationDate, int timeoutType, Date absoluteTimeout,
            int relativeTimeout, String[] taskTransitions, String command, String sourceAreaVPath,
            int activeSubWorkflowId, String workflowFilePath, int workflowFileType) {
        this.id = id;
        this.kind = kind;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.workflowId = workflowId;
        this.areaVPath = areaVPath;
        this.propertiesMask = propertiesMask;
        this.needsAttentionInfo = needsAttentionInfo;
        this.activationDate = activationDate;
        this.expirationDate = expirationDate;
        this.timeoutType = timeoutType;
        this.absoluteTimeout = absoluteTimeout;
        this.relativeTimeout = relativeTimeout;
        this.taskTransitions = taskTransitions;
        this.command = command;
        this.sourceAreaVPath = sourceAreaVPath;
        this.activeSubWorkflowId = activeSubWorkflowId;
        this.workflowFilePath = workflowFilePath;
        this.workflowFileType = workflowFileType;
    }

    public int getId() { return id; }
    public short getKind() { return kind; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getOwner() { return owner; }
    public int getWorkflowId() { return workflowId; }
    public String getAreaVPath() { return areaVPath; }
    public int getPropertiesMask() { return propertiesMask; }
    public String getNeedsAttentionInfo() { return needsAttentionInfo; }
    public Date getActivationDate() { return activationDate; }
    public Date getExpirationDate() { return expirationDate; }
    public int getTimeoutType() { return timeoutType; }
    public Date getAbsoluteTimeout() { return absoluteTimeout; }
    public int getRelativeTimeout() { return relativeTimeout; }
    public String[] getTaskTransitions() { return taskTransitions; }
    public String getCommand() { return command; }
    public String getSourceAreaVPath() { return sourceAreaVPath; }
    public int getActiveSubWorkflowId() { return activeSubWorkflowId; }
    public String getWorkflowFilePath() { return workflowFilePath; }
    public int getWorkflowFileType() { return workflowFileType; }

    public boolean isActive() { return isSet(1); }
    public boolean isUndoable() { return isSet(2); }
    public boolean isReadOnly() { return isSet(4); }
    public boolean isAcquireLocksSet() { return isSet(16); }
    public boolean isRetrySet() { return isSet(32); }
    public boolean isImmediate() { return isSet(64); }
    public boolean isWaitingForJob() { return isSet(128); }
    public boolean isSkipConflictsSet() { return isSet(256); }
    public boolean isSaveCommentsSet() { return isSet(512); }
    public boolean isSkipLockedSet() { return isSet(1024); }
    public boolean isOverrideConflictsSet() { return isSet(2048); }
    public boolean isUnlockSet() { return isSet(4096); }
    public boolean isUpdateDeletesSet() { return isSet(8192); }
    public boolean isOverwriteModSet() { return isSet(16384); }
    public boolean isTryingToLock() { return isSet(32768); }
    public boolean isRetainOwnerSet() { return isSet(65536); }

    /** Returns true if the flag bit is set in the properties mask. */
    private boolean isSet(int flag) {
        return (propertiesMask & flag) != 0;
    }
}
