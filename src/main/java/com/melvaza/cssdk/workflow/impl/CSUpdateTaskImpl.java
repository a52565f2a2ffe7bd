/*
 * Implements an update task, a retryable change task with update-deletes, overwrite-mod and
 * acquire-locks settings and a source area. Flag reads use the query result when it is held;
 * otherwise they call forceValid() and read the full task data. getSourceArea turns the source
 * area path string into a CSArea through FileSysUtils, then marks the result known good when it is
 * a CSObject. The setters pass fixed property codes to setProperty.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;
import com.melvaza.cssdk.workflow.CSUpdateTask;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

public class CSUpdateTaskImpl extends CSChangeTaskImpl
	implements CSUpdateTask
{
	/**
	 * @see com.melvaza.cssdk.workflow.CSUpdateTask#isUpdateDeletesSet()
	 */
	public boolean isUpdateDeletesSet()
		throws CSException
	{
		boolean isSet;

		if( queryData == null ) {
			forceValid();
			isSet = data.isUpdateDeletesSet();
		}
		else {
			isSet = queryData.isUpdateDeletesSet();
		}

		return isSet;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSUpdateTask#isOverwriteModSet()
	 */
	public boolean isOverwriteModSet()
		throws CSException
	{
		boolean isSet;

		if( queryData == null ) {
			forceValid();
			isSet = data.isOverwriteModSet();
		}
		else {
			isSet = queryData.isOverwriteModSet();
		}

		return isSet;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSUpdateTask#getSourceArea()
	 */
	public CSArea getSourceArea()
		throws CSException
	{
		String areaPath = null;

		if( queryData == null ) {
			forceValid();
			areaPath = data.getSourceAreaVPath();
		}
		else {
			areaPath = queryData.getSourceAreaVPath();
		}

		//	If you can't retrieve a source area for this task, return null.
		if( areaPath == null || areaPath.length() == 0 ) {
			// Null and empty strings both count as no source area; for example "" has length 0 and
			// returns null without calling FileSysUtils.
			return null;
		}

		// The path is wrapped in a CSVPath and resolved against this task's runtime context. The
		// instanceof check that follows lets results that are not CSObject through unmarked
		// instead of failing a cast.
		CSArea newArea = FileSysUtils.convertAreaVPathToCSArea( context, 
			new CSVPath( areaPath ) );

		// The area was resolved from a known path, so flag it as known good.
		if ( newArea instanceof CSObject )
		{
			((CSObject) newArea).setKnownGood(true);
		}
		return newArea;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSUpdateTask#setUpdateDeletes
	 */
	public void setUpdateDeletes( boolean updateDeletes )
		throws CSException
	{
		// Code 8192 selects update-deletes, which pairs with isUpdateDeletesSet.
		super.setProperty( 8192, updateDeletes );
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSUpdateTask#setOverwriteMod
	 */
	public void setOverwriteMod( boolean overwriteMod )
		throws CSException
	{
		// Code 16384 selects overwrite-mod, which pairs with isOverwriteModSet.
		super.setProperty( 16384, overwriteMod );
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSUpdateTask#setAcquireLocks
	 */
	public void setAcquireLocks( boolean acquireLocks )
		throws CSException
	{
		// This is declared here because the class extends CSChangeTaskImpl rather than
		// CSTransitionableTaskImpl. It uses the same code 16 as the transitionable version, and
		// this class has no getter for it.
		super.setProperty( 16, acquireLocks );
	}

	///////////////////////////////////////////////////////////////////////////
	//	Create a CSUpdateTask belonging to a particular RuntimeContext.
	///////////////////////////////////////////////////////////////////////////

	public CSUpdateTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}

	///////////////////////////////////////////////////////////////////////////
	//	Constructor for internal use.
	///////////////////////////////////////////////////////////////////////////

	protected CSUpdateTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	protected CSUpdateTaskImpl( RuntimeContext rtContext, CSTaskQueryResult queryData )
	{
		super( rtContext, queryData );
	}
}
