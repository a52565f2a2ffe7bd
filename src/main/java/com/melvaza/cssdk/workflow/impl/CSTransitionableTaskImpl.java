/*
 * Implements the base for tasks that move between states by named transitions. It adds choosing a
 * transition, listing the available transitions, and the read-only and acquire-locks settings. The
 * CGI, external, group, sub-workflow and user tasks in this document extend it. chooseTransition
 * sends the action and comment to the workflow service, invalidates this object's cache, and
 * returns a client task that getTaskClient builds from the data the service returned. Reads use
 * the query result first and otherwise call forceValid() and read the full task data; writes go
 * through setProperty.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.CSTask;
import com.melvaza.cssdk.workflow.CSTransitionableTask;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

/**
 * Base implementation of {@link CSTransitionableTask}.
 *
 */
public class CSTransitionableTaskImpl extends CSTaskImpl
	implements CSTransitionableTask
{
	/**
	 * @see com.melvaza.cssdk.workflow.CSTransitionableTask#chooseTransition
	 */
	public CSTask chooseTransition( String action, String comment )
		throws CSException
	{
		//	Choose the desired state transition.
		CSTaskData cachedData = context.workflow.
			chooseTransition( context.csContext, id, action, comment );

		//	The cached data is obsolete.
		invalidateCache();

		//	Return the client-level task for the data returned by the transition.
		return getTaskClient( context, cachedData );
	}
	
	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSTransitionableTask#getTransitions()
	 */
	public String[] getTransitions()
		throws CSException
	{
		String transitions[];
		// No copy is made here: the transitions array is returned just as the data or query result
		// provides it.
		if( queryData == null ) {
			forceValid();
			transitions = data.getTaskTransitions();
		} 
		else {
			transitions = queryData.getTaskTransitions();
		}
		
		return transitions;
	}
	
	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSTransitionableTask#isReadOnly()
	 */
	public  boolean isReadOnly()
		throws CSException
	{
		boolean isReadOnly;

		if( queryData == null ) {
			forceValid();
			isReadOnly = data.isReadOnly();
		}
		else {
			isReadOnly = queryData.isReadOnly();
		}

		return isReadOnly;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSTransitionableTask#setAcquireLocks
	 */
	public void setAcquireLocks( boolean acquireLocks )
		throws CSException
	{
		// Code 16 selects acquire-locks. CSUpdateTaskImpl does not extend this class, so it
		// declares its own setAcquireLocks with the same code.
		super.setProperty( 16, acquireLocks );
	}

	///////////////////////////////////////////////////////////////////////////
	//	Change this task's flag indicating whether it should be read-only.
	///////////////////////////////////////////////////////////////////////////

	public	void setReadOnly( boolean isReadOnly )
		throws CSException
	{
		// Code 4 selects read-only, which pairs with isReadOnly.
		super.setProperty( 4, isReadOnly );
	}

	///////////////////////////////////////////////////////////////////////////
	//	Create a CSTransitionableTask belonging to a particular RuntimeContext.
	///////////////////////////////////////////////////////////////////////////

	public CSTransitionableTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}

	///////////////////////////////////////////////////////////////////////////
	//	Constructor for internal use.
	///////////////////////////////////////////////////////////////////////////

	protected CSTransitionableTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	protected CSTransitionableTaskImpl( RuntimeContext rtContext, CSTaskQueryResult queryData )
	{
		super( rtContext, queryData );
	}
}
