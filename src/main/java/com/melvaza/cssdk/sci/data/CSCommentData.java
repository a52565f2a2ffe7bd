package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.workflow.CSComment;

import java.util.Date;

/**
 * A task comment read from the server's workflow XML.
 */
public class CSCommentData extends CSComment {

	/**
	 * Creates the comment of a task.
	 */
	public CSCommentData(int taskId, String comment, Date creationDate, String creator) {
		super(taskId, comment, creationDate, creator);
	}
}
