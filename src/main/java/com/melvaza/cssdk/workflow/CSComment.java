package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.xml.Elementable;
import com.melvaza.cssdk.common.xml.ElementableUtils;

import java.util.Date;
import java.util.Map;

import org.dom4j.Element;

/**
 * This class represents one comment in a task. 
 * 
 */
public class CSComment implements Elementable
{
	protected int taskId;
	protected String comment;
	protected Date creationDate;
	protected String creator;
	
	public void setComment(String comment)
	{
		this.comment = comment;
	}
	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}
	public void setCreator(String creator)
	{
		this.creator = creator;
	}
	public void setTaskId(int taskId)
	{
		this.taskId = taskId;
	}
	/**
	 * Fields stay unset until the setters are called; taskId is 0 and the others are null.
	 */
	public CSComment(){};
	// Getters

	/**
	 * Returns the Task ID to which this comment belongs.
	 */
	public int getTaskId()
	{
		return this.taskId;
	}

	/**
	 * Returns the comment (message) entered by the sender.
	 */
	public String getComment()
	{
		return this.comment;
	}

	/**
	 * Returns the creation date of the comment.
	 */
	public Date getCreationDate()
	{
		return this.creationDate;
	}

	/**
	 * Returns the creator's user name (id) of the comment.
	 */
	public String getCreator()
	{
		return this.creator;
	}

	/**
	 * This method is for internal use of the java SDK only.
	 */
	protected CSComment(int taskId, String comment, Date creationDate, String creator)
	{
		// Values are stored as given; the Date is kept by reference.
		this.taskId = taskId;
		this.comment = comment;
		this.creationDate = creationDate;
		this.creator = creator;
	}

    public Element toElement()
    {
        // Gives the same element as the other overloads, since the name is fixed in
        // toElement(String, Map).
        return toElement("Comment", null);
    }

    public Element toElement(String elementName)
    {
        return toElement(elementName, null);
    }

    public Element toElement(String elementName, Map options)
    {
        // The element is always named "Comment", whatever elementName says, and options are not
        // read.
        Element ele = ElementableUtils.newElement("Comment", this);
        // The task id is written as a decimal attribute; the creator becomes the id attribute of a
        // User child, and the comment text goes into a Message child.
        ele.addAttribute("taskId", Integer.toString(getTaskId()));

        ele.add(ElementableUtils.toElement("CreationDate", getCreationDate()));

        ele.addElement("User").addAttribute("id", getCreator());
        ele.addElement("Message").setText(getComment());
        return ele;
    }
}
