/*
 * Implements a user task: a transitionable task that can report whether it is undoable and can
 * undo a transition. The undoable flag uses the query result when held and otherwise calls
 * forceValid() and reads the full task data. undoTransition calls the workflow service by task id
 * and then invalidates the cache.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.CSUserTask;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

public class CSUserTaskImpl extends CSTransitionableTaskImpl
	implements CSUserTask
{
	/**
	 * @see com.melvaza.cssdk.workflow.CSUserTask#isUndoable()
	 */
	public boolean isUndoable()
		throws CSException
	{
		boolean flag;

		if( queryData == null ) {
			forceValid();
			flag = data.isUndoable();
		}
		else {
			flag = queryData.isUndoable();
		}

		return flag;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSUserTask#undoTransition()
	 */
	public void undoTransition()
		throws CSException
	{
		// This is the same service call the group task uses for undo; the cache is invalidated
		// only after the call returns, so a thrown exception leaves the cached data in place.
		context.workflow.undoTransition( context.csContext, id );

		//	The cached data is obsolete.
		invalidateCache();
	}

	///////////////////////////////////////////////////////////////////////////
	//	Create a CSUserTask belonging to a particular RuntimeContext.
	///////////////////////////////////////////////////////////////////////////

	public CSUserTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}

	///////////////////////////////////////////////////////////////////////////
	//	Constructor for internal use.
	///////////////////////////////////////////////////////////////////////////

	protected CSUserTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	protected CSUserTaskImpl( RuntimeContext rtContext, CSTaskQueryResult queryData )
	{
		super( rtContext, queryData );
	}
}
