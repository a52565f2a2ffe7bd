/*
 * Implements a change task that can be retried: retry() asks the workflow service in the runtime
 * context to retry the task by its id, then calls invalidateCache() so that later reads do not
 * rely on task data held from before the retry.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.CSChangeTask;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

public class CSChangeTaskImpl extends CSTaskImpl
	implements CSChangeTask
{
	public void retry()
		throws CSException
	{
		//	Retry the task.
		context.workflow.retry(context.csContext, id);

		//	The cached data is obsolete.
		invalidateCache();
	}

	public CSChangeTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}

	protected CSChangeTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	protected CSChangeTaskImpl( RuntimeContext rtContext, CSTaskQueryResult queryData )
	{
		super( rtContext, queryData );
	}
}
