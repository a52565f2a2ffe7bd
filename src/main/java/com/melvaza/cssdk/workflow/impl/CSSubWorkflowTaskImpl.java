/*
 * Implements a task that runs sub-workflows. It reports the active one, the full list, the
 * workflow file path and type, and whether the task is waiting for a job. The path, type and
 * waiting flag use the query result when held; otherwise they call forceValid() and read the full
 * task data. The active sub-workflow always comes from the full data, and the list always comes
 * from a direct service call.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.CSSubWorkflowTask;
import com.melvaza.cssdk.workflow.CSWorkflow;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowData;

public class CSSubWorkflowTaskImpl extends CSTransitionableTaskImpl
	implements CSSubWorkflowTask
{
	/**
	 * @see com.melvaza.cssdk.workflow.CSSubWorkflowTask#getActiveSubWorkflow()
	 */
	public CSWorkflow getActiveSubWorkflow()
		throws CSException
	{
		// Unlike the other getters here, this ignores queryData and always reads the full task
		// data, so forceValid() runs even on objects built from a query result.
		forceValid();
		// A new CSWorkflowImpl is built on each call, from only the context and the active
		// sub-workflow id.
		return  new CSWorkflowImpl( context, data.getActiveSubWorkflowId() );
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubWorkflowTask#getSubWorkflows()
	 */
	public CSWorkflow[] getSubWorkflows()
		throws CSException
	{
		//	Fetch the sub-workflows directly by request, as we will not make use
		//		of any cached information.
		CSWorkflowData jobDataArray[] =
			context.workflow.getSubWorkflows( context.csContext, id );

		//	Create the client-level array of sub-workflows.
		CSWorkflow jobs[] = new CSWorkflow[ jobDataArray.length ];

		//	Create the client-level sub-workflows.
		for (int i = 0; i < jobDataArray.length; i++)	{
			// Each element wraps one CSWorkflowData in a CSWorkflowImpl for the same context, in
			// the service's order, so an empty result gives an empty array.
			jobs[i] = new CSWorkflowImpl( context, jobDataArray[i] );
		}

		//	Return the array of client-level sub-workflows.
		return jobs;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubWorkflowTask#getWorkflowFilePath()
	 */
	public String getWorkflowFilePath()
		throws CSException
	{
		String vPath;

		// The path is returned unchanged from whichever source is used, so null or empty values
		// reach the caller as they are.
		if( queryData == null ) {
			forceValid();
			vPath = data.getWorkflowFilePath();
		} 
		else {
			vPath = queryData.getWorkflowFilePath();
		}

		return vPath;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubWorkflowTask#getWorkflowFileType()
	 */
	public int getWorkflowFileType()
		throws CSException
	{
		int type;

		// The type comes back as the raw int from the data or query result, and no mapping is done
		// here.
		if( queryData == null ) {
			forceValid();
			type = data.getWorkflowFileType();
		} 
		else {
			type = queryData.getWorkflowFileType();
		}

		return type;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubWorkflowTask#isWaitingForJob()
	 */
	public boolean isWaitingForJob()
		throws CSException
	{
		boolean flag;

		if( queryData == null ) {
			forceValid();
			flag = data.isWaitingForJob();
		} 
		else {
			flag = queryData.isWaitingForJob();
		}

		return flag;
	}

	///////////////////////////////////////////////////////////////////////////
	//	Create a CSSubWorkflowTask belonging to a particular RuntimeContext.
	///////////////////////////////////////////////////////////////////////////

	public CSSubWorkflowTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}

	///////////////////////////////////////////////////////////////////////////
	//	Constructor for internal use.
	///////////////////////////////////////////////////////////////////////////

	protected CSSubWorkflowTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	protected CSSubWorkflowTaskImpl( RuntimeContext rtContext, CSTaskQueryResult queryData )
	{
		super( rtContext, queryData );
	}
}
