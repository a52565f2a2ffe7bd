/*
 * Presents one workflow event record as a CSWorkflowEvent, answering the plain getters straight
 * from the held CSWorkflowEventData. Comments and files are not stored in the record. Instead,
 * getComments and getFiles ask the context's workflow service for them on each call, keying the
 * request on the event's name, date and task id. toString and the toElement overloads read through
 * those same getters, so building XML triggers the remote comment lookup, and toString triggers
 * both the comment and file lookups. Instances are made only through the protected constructor,
 * from this package or from subclasses.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.xml.ElementableUtils;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;
import com.melvaza.cssdk.workflow.CSComment;
import com.melvaza.cssdk.workflow.CSWorkflowEvent;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowEventData;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.dom4j.Element;

/**
 * Implementation of CSWorkflowEvent backed by a CSWorkflowEventData.
 */
public class CSWorkflowEventImpl implements CSWorkflowEvent
{
    /**
     * Both fields are set once by the constructor; data supplies every getter value and also the
     * key for the remote lookups.
     */
    protected RuntimeContext context;
    protected CSWorkflowEventData data;

    /////////////////////////public implementations

    /***********************************************************************
    ***********************************************************************
    ** CSWorkflowEvent Implementation
    **
    **
    ***********************************************************************
    ***********************************************************************/

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getName()
     */
    public String getName()
    {
        return data.getName();
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getDate()
     */
    public Date getDate()
    {
        return data.getDate();
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getUser()
     */
    public CSUser getUser()
    {
        // The raw user value is converted into a CSUser through CSUserImpl.makeCSUser on each
        // call, using this event's context.
        return CSUserImpl.makeCSUser(context, data.getUser());
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getRole()
     */
    public String getRole()
    {
        return data.getRole();
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getTaskId()
     */
    public int getTaskId()
    {
        return data.getTaskId();
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getTaskName()
     */
    public String getTaskName()
    {
        return data.getTaskName();
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getOtherTaskId()
     */
    public int getOtherTaskId()
    {
        return data.getOtherTaskId();
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getOtherTaskName()
     */
    public String getOtherTaskName()
    {
        return data.getOtherTaskName();
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getArgs()
     */
    public String[] getArgs()
    {
        return data.getArgs();
    }

    //////////////protected implementations

    /**
     * Creates a new <CODE>CSWorkflowEventImpl</CODE> object.
     *
     * @param context the runtime context used for workflow calls
     * @param data the underlying event data
     */
    protected CSWorkflowEventImpl(RuntimeContext context, CSWorkflowEventData data)
    {
        this.context = context;
        this.data = data;
    }

    /***********************************************************************
    ***********************************************************************
    ** CSWorkflowEvent Implementation
    **
    **
    ***********************************************************************
    ***********************************************************************/

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getComments()
     */
    public CSComment[] getComments() throws CSException
    {
        // The service takes a Calendar, so the stored Date is converted using the default time
        // zone; a null date would make setTime throw NullPointerException.
        Calendar cal = Calendar.getInstance();
        cal.setTime(data.getDate());

        return context.workflow.getEventComments(
                context.csContext, data.getName(), cal, data.getTaskId());
    }

    /**
     * @see com.melvaza.cssdk.workflow.CSWorkflowEvent#getFiles()
     */
    public CSVPath[] getFiles() throws CSException
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data.getDate());

        // Uses the same name, date and task id key as getComments, so both lookups refer to the
        // same event.
        String[] files = context.workflow.getEventFiles(context.csContext, data.getName(),
                cal, data.getTaskId());

        CSVPath[] fileVPaths = new CSVPath[files.length];

        for (int i = 0; i < files.length; i++)
        {
            // Each returned path string becomes a CSVPath at the same index, and an empty result
            // gives an empty array.
            fileVPaths[i] = FileSysUtils.makeCSVPath(context, files[i]);
        }

        return fileVPaths;
    }

    ///////////////implement utility infrastructure

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // Fields are read directly from data, so the user appears in its raw form rather than as a
        // CSUser.
        StringBuffer buff = new StringBuffer();
        buff.append("\n---\n");
        buff.append(getClass()
                    .getName());
        buff.append("{\n");
        buff.append("Name=" + data.getName() + "\n");
        buff.append("Date=" + data.getDate() + "\n");
        buff.append("User=" + data.getUser() + "\n");
        buff.append("Role=" + data.getRole() + "\n");
        buff.append("TaskId=" + data.getTaskId() + "\n");
        buff.append("TaskName=" + data.getTaskName() + "\n");
        buff.append("OtherTaskId=" + data.getOtherTaskId() + "\n");
        buff.append("OtherTaskName=" + data.getOtherTaskName() + "\n");

        String[] args = data.getArgs();

        if (args != null)
        {
            for (int i = 0; i < args.length; i++)
            {
                // Arguments, comments and files are appended without line breaks between entries,
                // so they run together after the last field line.
                buff.append(">>arg[" + i + "]=" + args[i]);
            }
        }

        // Failures in the comment lookup are printed to standard output and skipped, so toString
        // still returns when the service call fails. The file lookup below is guarded separately,
        // so a comment failure does not stop the files from being listed.
        try
        {
            CSComment[] comments = getComments();

            for (int i = 0; i < comments.length; i++)
            {
                buff.append(">>>comment[" + i + "] = " + comments[i].getTaskId() + ":" +
                    comments[i].getComment() + ":" + comments[i].getCreationDate() + ":" +
                    comments[i].getCreator());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
        }

        try
        {
            CSVPath[] files = getFiles();

            for (int j = 0; j < files.length; j++)
            {
                buff.append(">>>>file[" + j + "] = " + files[j]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
        }

        buff.append("}");
        buff.append("\n---\n");

        return buff.toString();
    }

    /**
     * Implements element methods required by base interface.
     *
     * @see com.melvaza.cssdk.common.xml.Elementable#toElement()
     */
    public Element toElement()
    {
        // The default element name is Event, with no options.
        return toElement("Event", null);
    }

    /**
     * @see com.melvaza.cssdk.common.xml.Elementable#toElement(java.lang.String)
     */
    public Element toElement(String elementName)
    {
        return toElement(elementName, null);
    }

    /**
     * @see com.melvaza.cssdk.common.xml.Elementable#toElement(java.lang.String,
     *      java.util.Map)
     */
    public Element toElement(String elementName, Map options)
    {
        Element ele = ElementableUtils.newElement(elementName, this);

        // The task id is written twice, as both the id and taskId attributes, with identical
        // values.
        String strTaskId = Integer.toString(this.getTaskId());
        ele.addAttribute("id", strTaskId);
        ele.addAttribute("taskId", strTaskId);
        ele.addAttribute("name", this.getName());
        ele.add(ElementableUtils.toElement("CreationDate", this.getDate()));

        // The Arguments element is added even when getArgs returns null, in which case it stays
        // empty.
        Element args = ele.addElement("Arguments");

        String[] wfeArgs = this.getArgs();

        if (wfeArgs != null)
        {
            for (int i = 0; i < wfeArgs.length; i++)
            {
                args.addElement("Argument")
                    .setText(wfeArgs[i]);
            }
        }

        // The Comments element is always added. Only CSException is caught below: it is rethrown
        // unchecked, since this method cannot declare it, while other exceptions propagate.
        Element comments = ele.addElement("Comments");
        CSComment[] wfeComments = null;

        try
        {
            wfeComments = this.getComments();
        }
        catch (CSException e)
        {
            throw new RuntimeException(e);
        }

        if (wfeComments != null)
        {
            for (int i = 0; i < wfeComments.length; i++)
            {
                // Each comment serializes itself under the element name Comment, in the order the
                // service returned them.
                comments.add(wfeComments[i].toElement("Comment"));
            }
        }

        return ele;
    }
}
