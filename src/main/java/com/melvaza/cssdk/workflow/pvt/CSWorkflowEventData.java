package com.melvaza.cssdk.workflow.pvt;

import java.util.Date;

/**
 * The data of one workflow event as read from the server.
 */
public class CSWorkflowEventData {
    private String name;
    private Date date;
    private String user;
    private String role;
    private int taskId;
    private String taskName;
    private int otherTaskId;
    private String otherTaskName;
    private String[] args;

    /**
     * @param name          event name
     * @param date          event date
     * @param user          name of the user who caused the event
     * @param role          role of that user
     * @param taskId        id of the task the event happened in
     * @param taskName      name of that task
     * @param otherTaskId   id of the other task involved, or 0
     * @param otherTaskName name of the other task involved, or null
     * @param args          event arguments
     */
    public CSWorkflowEventData(String name, Date date, String user, String role, int taskId,
            String taskName, int otherTaskId, String otherTaskName, String[] args) {
        this.name = name;
        this.date = date;
        this.user = user;
        this.role = role;
        this.taskId = taskId;
        this.taskName = taskName;
        this.otherTaskId = otherTaskId;
        this.otherTaskName = otherTaskName;
        this.args = args;
    }

    public String getName() { return name; }
    public Date getDate() { return date; }
    public String getUser() { return user; }
    public String getRole() { return role; }
    public int getTaskId() { return taskId; }
    public String getTaskName() { return taskName; }
    public int getOtherTaskId() { return otherTaskId; }
    public String getOtherTaskName() { return otherTaskName; }
    public String[] getArgs() { return args; }
}
