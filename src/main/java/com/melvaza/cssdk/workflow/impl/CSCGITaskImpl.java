/*
 * Implements a CGI task on top of the transitionable task base. It adds a read of the task's
 * command, a read of its immediate flag and a setter for that flag. Reads take their value from
 * queryData when it is present; otherwise they call forceValid() and then read the full task data.
 * The setter hands a fixed property code and the new value to the inherited setProperty.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.CSCGITask;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

public class CSCGITaskImpl extends CSTransitionableTaskImpl
	implements CSCGITask
{

	/**
	 * @see com.melvaza.cssdk.workflow.CSCGITask#getCGICommand()
	 */
	public String getCGICommand()
		throws CSException
	{
		String cgiCommand;
		// A non-null queryData is used as it stands, with no forceValid() call, while data is read
		// only after forceValid() has run.
		if( queryData == null ) {
			forceValid();
			cgiCommand = data.getCommand();
		} 
		else {
			cgiCommand = queryData.getCommand();
		}
		
		return cgiCommand;
	}
	
	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSCGITask#isImmediate()
	 */
	public boolean isImmediate()
		throws CSException
	{
		boolean flag;
		if( queryData == null ) {
			forceValid();
			flag = data.isImmediate();
		} 
		else {
			flag = queryData.isImmediate();
		}
		
		return flag;
	}
	
	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSCGITask#setImmediate(boolean)
	 */
	public void setImmediate( boolean isImmediate )
		throws CSException
	{
		// Code 64 selects the immediate property in setProperty, and isImmediate pairs with it by
		// reading the data or query result.
		super.setProperty( 64, isImmediate );
	}

	///////////////////////////////////////////////////////////////////////////
	//	Create a CSCGITask belonging to a particular RuntimeContext.
	///////////////////////////////////////////////////////////////////////////

	public CSCGITaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}
	
	///////////////////////////////////////////////////////////////////////////
	//	Constructor for internal use.
	///////////////////////////////////////////////////////////////////////////

	protected CSCGITaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	protected CSCGITaskImpl( RuntimeContext rtContext, CSTaskQueryResult queryData )
	{
		super( rtContext, queryData );
	}
}
