package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

/**
 * Lock task (kind 8): the server locks the task's files and goes on by itself. It has no members beyond those of every task.
 */
public class CSLockTaskImpl extends CSTaskImpl
{
	/**
	 * Creates a task bound only by its id.
	 */
	public CSLockTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}

	/**
	 * Creates a task from the server's task data.
	 */
	protected CSLockTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	/**
	 * Creates a task from a task query row.
	 */
	protected CSLockTaskImpl(RuntimeContext rtContext, CSTaskQueryResult queryData)
	{
		super(rtContext, queryData);
	}
}
