package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

/**
 * End task (kind 10): reaching it ends the workflow. It has no members beyond those of every task.
 */
public class CSEndTaskImpl extends CSTaskImpl
{
	/**
	 * Creates a task bound only by its id.
	 */
	public CSEndTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}

	/**
	 * Creates a task from the server's task data.
	 */
	protected CSEndTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	/**
	 * Creates a task from a task query row.
	 */
	protected CSEndTaskImpl(RuntimeContext rtContext, CSTaskQueryResult queryData)
	{
		super(rtContext, queryData);
	}
}
