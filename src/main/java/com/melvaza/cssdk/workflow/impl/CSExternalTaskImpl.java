/*
 * Implements an external task over the transitionable task base. It exposes the task's command,
 * reads its retry flag and sets that flag. Each getter uses the query result when one is held;
 * otherwise it calls forceValid() and reads the full task data. The setter passes a fixed property
 * code to the inherited setProperty.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.CSExternalTask;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

public class CSExternalTaskImpl extends CSTransitionableTaskImpl
	implements CSExternalTask
{
	/**
	 * @see com.melvaza.cssdk.workflow.CSExternalTask#getExternalCommand()
	 */
	public String getExternalCommand()
		throws CSException
	{
		String command;
		if( queryData == null ) {
			forceValid();
			// This reads the same getCommand() field that the CGI task reads, so both kinds keep
			// their command in one task data field.
			command = data.getCommand();
		} 
		else {
			command = queryData.getCommand();
		}
		
		return command;
	}
	
	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSExternalTask#isRetrySet()
	 */
	public boolean isRetrySet()
		throws CSException
	{
		boolean flag;
		if( queryData == null ) {
			forceValid();
			flag = data.isRetrySet();
		} 
		else {
			flag = queryData.isRetrySet();
		}
		
		return flag;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSExternalTask#setRetry(boolean)
	 */
	public void setRetry( boolean retry )
		throws CSException
	{
		// Code 32 selects the retry property, and isRetrySet pairs with it by reading the data or
		// query result rather than anything kept by this call.
		super.setProperty( 32, retry );
	}
	
	///////////////////////////////////////////////////////////////////////////
	//	Create a CSExternalTask belonging to a particular RuntimeContext.
	///////////////////////////////////////////////////////////////////////////

	public CSExternalTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}


	///////////////////////////////////////////////////////////////////////////
	//	Constructor for internal use.
	///////////////////////////////////////////////////////////////////////////

	protected CSExternalTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	protected CSExternalTaskImpl( RuntimeContext rtContext, CSTaskQueryResult queryData )
	{
		super( rtContext, queryData );
	}
}
