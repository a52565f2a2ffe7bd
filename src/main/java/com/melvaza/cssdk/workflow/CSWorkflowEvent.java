package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.xml.Elementable;
import com.melvaza.cssdk.filesys.CSVPath;

import java.util.Date;

/**
 * Something that happened in a workflow, such as a transition chosen in a task.
 */
public interface CSWorkflowEvent extends Elementable
{
    /** Returns the name of the event. */
    public String getName();

    /** Returns the date of the event. */
    public Date getDate();

    /** Returns the user who caused the event. */
    public CSUser getUser();

    /** Returns the role of that user. */
    public String getRole();

    /** Returns the id of the task the event happened in. */
    public int getTaskId();

    /** Returns the name of that task. */
    public String getTaskName();

    /** Returns the id of the other task involved, such as the one a transition leads to. */
    public int getOtherTaskId();

    /** Returns the name of the other task involved. */
    public String getOtherTaskName();

    /** Returns the arguments of the event. */
    public String[] getArgs();

    /** Returns the comments made with the event; throws CSException when the server call fails. */
    public CSComment[] getComments() throws CSException;

    /** Returns the files of the event; throws CSException when the server call fails. */
    public CSVPath[] getFiles() throws CSException;
}
