package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

/**
 * Dummy task (kind 9): a task that only waits, for instance for a timeout, and goes on by itself. It has no members beyond those of every task.
 */
public class CSDummyTaskImpl extends CSTaskImpl
{
	/**
	 * Creates a task bound only by its id.
	 */
	public CSDummyTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}

	/**
	 * Creates a task from the server's task data.
	 */
	protected CSDummyTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	/**
	 * Creates a task from a task query row.
	 */
	protected CSDummyTaskImpl(RuntimeContext rtContext, CSTaskQueryResult queryData)
	{
		super(rtContext, queryData);
	}
}
