/*
 * Implements a submit task, a retryable change task with five option flags: override conflicts,
 * unlock, save comments, skip locked and skip conflicts. Each flag's getter reads the query result
 * when one is held; otherwise it calls forceValid() and reads the full task data. Each setter
 * hands setProperty its own property code together with the new value. The five codes are
 * distinct, so a setter is tied to its getter only through the task data field that the getter
 * reads.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.workflow.CSSubmitTask;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

public class CSSubmitTaskImpl extends CSChangeTaskImpl
	implements CSSubmitTask
{

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubmitTask#isOverrideConflictsSet()
	 */
	public boolean isOverrideConflictsSet()
		throws CSException
	{
		boolean setting;

		// When queryData is present the answer comes straight from it, and forceValid() is not
		// called.
		if( queryData == null ) {
			forceValid();
			setting = data.isOverrideConflictsSet();
		}
		else {
			setting = queryData.isOverrideConflictsSet();
		}

		return setting;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubmitTask#isUnlockSet()
	 */
	public boolean isUnlockSet()
		throws CSException
	{
		boolean setting;

		if( queryData == null ) {
			forceValid();
			setting = data.isUnlockSet();
		}
		else {
			setting = queryData.isUnlockSet();
		}

		return setting;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubmitTask#isSaveCommentsSet()
	 */
	public  boolean isSaveCommentsSet()
		throws CSException
	{
		boolean setting;

		if( queryData == null ) {
			forceValid();
			setting = data.isSaveCommentsSet();
		}
		else {
			setting = queryData.isSaveCommentsSet();
		}

		return setting;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubmitTask#isSkipLockedSet()
	 */
	public  boolean isSkipLockedSet()
		throws CSException
	{
		boolean setting;

		if( queryData == null ) {
			forceValid();
			setting = data.isSkipLockedSet();
		}
		else {
			setting = queryData.isSkipLockedSet();
		}

		return setting;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubmitTask#setOverrideConflicts
	 */
	public void setOverrideConflicts( boolean override )
		throws CSException
	{
		// Code 2048 selects override-conflicts, which pairs with isOverrideConflictsSet.
		super.setProperty( 2048, override );
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubmitTask#setUnlock
	 */
	public void setUnlock( boolean unlock )
		throws CSException
	{
		// Code 4096 selects unlock, which pairs with isUnlockSet.
		super.setProperty( 4096, unlock );
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubmitTask#isSkipConflictsSet()
	 */
	public  boolean isSkipConflictsSet()
		throws CSException
	{
		boolean setting;

		if( queryData == null ) {
			forceValid();
			setting = data.isSkipConflictsSet();
		}
		else {
			setting = queryData.isSkipConflictsSet();
		}

		return setting;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSSubmitTask#setSkipConflicts(boolean)
	 */
	public void setSkipConflicts( boolean skip )
		throws CSException
	{
		// Code 256 selects skip-conflicts, which pairs with isSkipConflictsSet.
		super.setProperty( 256, skip );
	}

	///////////////////////////////////////////////////////////////////////////
	//	Change a submit task's flag indicating whether comments should be saved.
	///////////////////////////////////////////////////////////////////////////

	public	void setSaveComments( boolean save )
		throws CSException
	{
		// Code 512 selects save-comments, which pairs with isSaveCommentsSet.
		super.setProperty( 512, save );
	}

	///////////////////////////////////////////////////////////////////////////
	//	Change a submit task's flag indicating whether locked files
	//		should be skipped.
	///////////////////////////////////////////////////////////////////////////

	public	void setSkipLocked( boolean skip )
		throws CSException
	{
		// Code 1024 selects skip-locked, which pairs with isSkipLockedSet; the submit codes in use
		// are 256, 512, 1024, 2048 and 4096.
		super.setProperty( 1024, skip );
	}

	///////////////////////////////////////////////////////////////////////////
	//	Create a CSSubmitTask belonging to a particular RuntimeContext.
	///////////////////////////////////////////////////////////////////////////

	public CSSubmitTaskImpl(RuntimeContext rtContext, int id)
	{
		// The three constructors start from an id, a CSTaskData or a CSTaskQueryResult, and each
		// passes its arguments unchanged to CSChangeTaskImpl.
		super(rtContext, id);
	}

	///////////////////////////////////////////////////////////////////////////
	//	Constructor for internal use.
	///////////////////////////////////////////////////////////////////////////

	protected CSSubmitTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	protected CSSubmitTaskImpl( RuntimeContext rtContext, CSTaskQueryResult queryData )
	{
		super( rtContext, queryData );
	}
}
