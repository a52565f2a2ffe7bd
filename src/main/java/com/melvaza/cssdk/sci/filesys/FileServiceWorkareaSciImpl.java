package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.filesys.CSFileCmpResult;
import com.melvaza.cssdk.filesys.CSPathCommentPair;
import com.melvaza.cssdk.filesys.CSPathStatus;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordEntryData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitResultData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordEntryData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateResultData;
import com.melvaza.cssdk.sci.data.CSWorkareaDetailData;
import com.melvaza.cssdk.sci.data.SciHelper;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_session_s;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Provides functionality for dealing with Workarea objects.
 */
public class FileServiceWorkareaSciImpl
{
	private static Log log =
		LogFactory.getLog(FileServiceWorkareaSciImpl.class);
	
    /**
     * Submits a list of comment paths using a background job.
     * 
     * @param hopi hopi_s object associated with this client.
     *
     * @param session 
     *          An object of sci_session_s, the session associated
     *          with this workarea to send the server.
     *
     * @param context
     * 			An object of CSContext that indicates the user's locale and other
     * 			locale- related values.
     * 
     * @param workareaVPath
     *          Object of type java.lang.String, the workareaVPath
     *          of this object.
     *
     * @param bkJobName 
     *          Object of type java.lang.String, the submit background job name.
     *
     * @param comment 
     *          Object of type java.lang.String, the comment on the submit.
     *
     * @param pathArray 
     *          Object of type com.melvaza.cssdk.filesys.CSPathCommentPair[],
     *          an array of unlock pairs.
     *
     * @param options 
     *          integer, submit options.
     *
     * @return CSSubmitResultData
     *          The result of submitting in this workarea 
     *          with optional locking.
     * @throws CSException if an error occurred
     */
	public CSSubmitResultData submitDirect
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String bkJobName,
		 String comment,
		 CSPathCommentPair[] pathArray,
		 int options)
	throws CSException
	{
		// Every method here builds a new CSWorkarea from the path on each call. This class keeps
		// no per-workarea state, so calls do not affect one another.
		return (new CSWorkarea(workareaVPath)).submitWithBkJob(hopi, session,
			context, workareaVPath, bkJobName, comment,	pathArray, options);
	}
	
	/**
	 * Deletes a workarea
	 * 
 	 * @param hopi hopi_s object associated with this client.
	 * 
     * @param session 
     *          An object of sci_session_s, the session associated
     *          to send to the server.
     *
     * @param context
     * 			An object of CSContext that indicates the user's locale and other
     * 			locale- related values.
     * 
     * @param workareaVPath
     *          Object of type java.lang.String, the workareaVPath
     *          of this object.
     * @throws CSException if an error occurred
     */
	public void deleteWorkarea
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath)
	throws CSException
	{
		try
		{
			sci_locator_s lcator = new sci_locator_s();
			// Workarea lookups pass the type code 8448, unlike the 8224 used for stores. Destroy,
			// rename and the locator must all agree on it.
			CSPNOHelper.locateObjectWithType(hopi,
											 session,
											 context,
											 workareaVPath,
											 8448,
											 lcator);
			// Server, archive and area all come from the same locator, so the destroy targets
			// exactly the workarea that workareaVPath resolved to.
			Sci.DestroyWorkarea(hopi,
								session,
								lcator.server,
								lcator.archive,
								lcator.area);
		}
		catch(HopiException he)
		{
            hopi.context.dispose();
			ExceptionHandler.handleException(he,context.getLocale());
		}
	}
	
	/**
	 * 
	 * Renames a workarea
	 * 
 	 * @param hopi hopi_s object associated with this client.
	 * 
     * @param session 
     *          An object of sci_session_s, the session associated
     *          to send to the server.
     *
     * @param context An object of CSContext that indicates the user's 
     * locale and other
     * 			locale- related values.
     * 
     * @param workareaVPath 
     * Object of type java.lang.String, the workareaVPath
     *          of this object.
     *
     * @param name 
     * Object of type java.lang.String, the new name to be given.
     * @throws CSException if an error occurred
     * 
     */
	public void renameWorkarea
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String name)
	throws CSException
	{
		try
		{
			sci_locator_s lcator = new sci_locator_s();
			CSPNOHelper.locateObjectWithType(hopi,
											 session,
											 context,
											 workareaVPath,
											 8448,
											 lcator);
			// Only the last name changes; server, archive and area stay those resolved from
			// workareaVPath. The name is sent as given, with no null or empty check here.
			Sci.RenameWorkarea(hopi,
							   session,
							   lcator.server,
							   lcator.archive,
							   lcator.area,
							   name);
		}
		catch(HopiException he)
		{
		    hopi.context.dispose();
			ExceptionHandler.handleException(he,context.getLocale());
		}
	}
	
	/**
	 * 
	 * Updates workarea using a background job.
	 * 
 	 * @param hopi hopi_s object associated with this client.
	 *
	 * @param session 
	 *          An object of sci_session_s, the session associated
	 *          with this workarea to send the server.
	 *
	 * @param context
	 * 			An object of CSContext that indicates the user's locale and other
	 * 			locale- related values.
	 *
	 * @param workareaVPath
	 *          Object of type java.lang.String, the workareaVPath
	 *          of this object.
	 *
	 * @param pathArray 
	 *          Object of type java.lang.String[],
	 *          an array of local node paths.
	 *
	 * @param bkJobName 
	 *          Object of type java.lang.String, the background job name.
	 *
	 * @param options 
	 *          integer, update options.
	 *
	 * @return CSUpdateResultData
	 *          The result of the update.
     * @throws CSException if an error occurred
	 */
	public CSUpdateResultData update
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String[] pathArray,
		 String bkJobName,
		 int options)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).updateWithBkJob(hopi, session,
			context, pathArray, bkJobName, options);
	}
	
	/**
	 * Gets workarea data
	 * 
 	 * @param hopi hopi_s object associated with this client.
	 * 
     * @param session 
     *          An object of sci_session_s, the session associated
     *          to send to the server.
     *
     * @param context
     * 			An object of CSContext that indicates the user's locale and other
     * 			locale- related values.
     * 
     * @param workareaVPath
     *          Object of type java.lang.String, the workareaVPath
     *          of this object.
     *
     * @return CSWorkareaDetailData
     * 			workarea data
     * @throws CSException if an error occurred
     */
	public CSWorkareaDetailData getWorkareaData
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).getWorkareaData(hopi, session,
			context);
	}
	
	/**
	 * Gets root directory for a workarea
	 * 
 	 * @param hopi hopi_s object associated with this client.
	 * 
     * @param session 
     *          An object of sci_session_s, the session associated
     *          to send to the server.
     *
     * @param context
     * 			An object of CSContext that indicates the user's locale and other
     * 			locale- related values.
     * 
     * @param workareaVPath
     *          Object of type java.lang.String, the workareaVPath
     *          of this object.
     * @return root directory for this workarea
     * @throws CSException if an error occurred
     */
	public CSFileData getWorkareaRootDir
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).getRootDir(hopi, session,
			context);

	}
	
	/**
	 * Returns the submit log of the workarea, as built by CSWorkarea.getSubmitLog.
	 */
	public CSSubmitRecordData[] getSubmitLogForWorkarea
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).getSubmitLog(hopi, session,
			context);
	}

	/**
	 * Returns the update log of the workarea, as built by CSWorkarea.getUpdateLog.
	 */
	public CSUpdateRecordData[] getUpdateLog
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).getUpdateLog(hopi, session,
			context);
	}
	
	/**
	 * Returns the entries of one submit record. A null id or a null workareaVPath is rejected with
	 * error 5006, and both values go into the message. An empty id is not rejected here.
	 */
	public CSSubmitRecordEntryData[] getSubmitRecordEntriesForWorkarea
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String id)
	throws CSException
	{
		if (id == null || workareaVPath == null)
		{
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
				 "recordId: " + id + ", " + "workareaVPath: "
				 + workareaVPath);
		}
		
		// The record id arrives as a string and must parse as an object id before the entries can
		// be looked up.
		sci_objid_s objId = 
			SciHelper.sci_ReadObjidValue(id);
			
		return CSPNOHelper.getSubmitRecordEntries
										(hopi,
										 session,
										 context,
										 workareaVPath,
										 objId);
	}
	
	/**
	 * Returns the entries of one update record. The id is parsed as an object id, and the workarea
	 * is passed by path rather than as a CSWorkarea.
	 */
	public CSUpdateRecordEntryData[] getUpdateRecordEntriesForWorkarea
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String id)
	throws CSException
	{
		return CSPNOHelper.getUpdateRecordEntries(hopi,
			session, context, workareaVPath,
			SciHelper.sci_ReadObjidValue(id));
	}
	
	/**
	 * Unlocks the given paths and returns one status per path, as produced by
	 * CSWorkarea.unlockFiles.
	 */
	public CSPathStatus[] unlockFiles
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String[] paths)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).unlockFiles(hopi, session,
			context, paths);
	}
	
	/**
	 * Deletes the given paths from the workarea and returns their statuses from
	 * CSWorkarea.deleteFiles.
	 */
	public CSPathStatus[] deleteFiles(
					sci_hopi_s hopi,
		            sci_session_s session,
		            CSContext context,
		            String workareaVPath,
					String[] paths)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).deleteFiles(hopi, session,
			context, paths);
	}
	
	/**
	 * Compares the given workarea files. The label, options and the CompareUnchanged flag are
	 * passed to CSWorkarea.compare unchanged.
	 */
	public CSFileCmpResult[] compareWorkareaFiles
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String[] paths,
		 String longHumanLabel,
		 int options,
		 boolean CompareUnchanged)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).compare(hopi, session, context,
			paths, longHumanLabel, options, CompareUnchanged);
	}
	
	 // This is just the m-path of the workarea or workspace
	public int checkForDifferencesInWorkarea
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String mPath,
		 int options)
	throws CSException
	{
		// The workarea is built from workareaVPath, while mPath is forwarded separately to select
		// what is checked. The int result is returned as given.
		return (new CSWorkarea(workareaVPath)).checkForDifferences(hopi,
			session, context, mPath, options);
	}
	
	/**
	 * Locks files.
	 * 
 	 * @param hopi hopi_s object associated with this client.
	 * 
     * @param session 
     *          An object of sci_session_s, the session associated
     *          with this storeObj of type java.lang.String to send to the server.
     *
     * @param context
     * 			An object of CSContext that indicates the user's locale and other
     * 			locale- related values.
     * 
     * @param workareaVPath
     *          Object of type java.lang.String, the workareaVPath
     *          of this object.
     *
     * @param array 
     * 	com.melvaza.cssdk.filesys.CSPathCommentPair[],
     *          a pair of local node paths (pointing to files) 
     *          and an associated comment.
     *
     * @return PathStatus[] 
     * 	each element will have the local node
     *          path (m-path) locked and its corresponding 
     *          status. The status will indicate success of
     *			the lock as well as it's current state.
     * 
     * @throws CSException if an error occurred
	 */
	public CSPathStatus[] lockFiles
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 CSPathCommentPair[] array)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).lockFiles(hopi, session, context,
			array);
	}

	/**
	 * Lists locked files of the workarea. recursive and findAll are passed to
	 * CSWorkarea.getLockedFiles unchanged.
	 */
	public CSFileData[] getWorkareaLockedFiles
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 boolean recursive,
		 boolean findAll)
	throws CSException
	{
		return (new CSWorkarea(workareaVPath)).getLockedFiles(hopi, session,
			context, recursive, findAll);
	}
	
	/**
	 * Gets list of locked files of type java.lang.String for a workarea based
	 * on filters specified.
	 * 
 	 * @param hopi hopi_s object associated with this client.
	 * 
     * @param session 
     *          An object of sci_session_s, the session associated
     *          with this storeObj to send to the server.
     *
     * @param context
     * 			An object of CSContext that indicates the user's locale and other
     * 			locale- related values.
     * 
     * @param workareaVPath
     *          Object of type java.lang.String, the workareaVPath
     *          of this object.
     *
     * @param queryFilters 
     * 			Object of type java.lang.String, that 
     * 			specifies certain filters for the returned result set.
     * 
     * @param fromRow and numRows In case a paging of the returned result set is desired 
     * 			an iteration can be performed by specifying the start index with 
     * 			the fromRow parameter and the number of rows to return with the 
     * 			numRows parameter.
     *
     * @return CSQueryResult 
     * 			the query result.
     * 
     * @throws CSException if an error occurred
	 */
	public CSQueryResult getWorkareaLockedFilesWithQueryBatch
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String queryFilters,
		 int fromRow,
		 int numRows)
	throws CSException
	{
		CSWorkarea csWorkarea = new CSWorkarea(workareaVPath);
		// Uses the getLockedFilesBatchWithQuery overload without findAll.
		// getWorkareaLockedFilesWithQuery uses the overload that takes it.
		return csWorkarea.getLockedFilesBatchWithQuery(hopi, session, context,
			queryFilters, fromRow, numRows);
	}
	
	/**
	 * Gets list of locked files of type java.lang.String based on filters 
	 * specified.
	 * 
 	 * @param hopi hopi_s object associated with this client.
	 * 
     * @param session 
     *          An object of sci_session_s, the session associated
     *          with this storeObj to send to the server.
     *
     * @param context
     * 			An object of CSContext that indicates the user's locale and other
     * 			locale- related values.
     * 
     * @param workareaVPath
     *          Object of type java.lang.String, the workareaVPath
     *          of this object.
     *
     * @param queryFilters 
     * 			Object of type java.lang.String, that 
     * 			specifies certain filters for the returned result set.
     * 
     * @param findAll 
     * 			flag that indicates if all files of the workarea matching
     * 			the filters specified should be returned or not.
     *
     * @param fromRow and numRows In case a paging of the returned result set is desired 
     * 			an iteration can be performed by specifying the start index with 
     * 			the fromRow parameter and the number of rows to return with the 
     * 			numRows parameter.
     *
     * @return CSQueryResult 
     * 			the query result.
     * 
     * @throws CSException if an error occurred
	 */
	public CSQueryResult getWorkareaLockedFilesWithQuery
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 String queryFilters,
		 boolean findAll,
		 int fromRow,
		 int numRows)
	throws CSException
	{
		CSWorkarea csWorkarea = new CSWorkarea(workareaVPath);
		// Same query path as getWorkareaLockedFilesWithQueryBatch, but adds findAll. Paging
		// through fromRow and numRows is left to CSWorkarea.
		return csWorkarea.getLockedFilesBatchWithQuery(hopi, session, context,
			queryFilters, findAll, fromRow, numRows);
	}
	
	/**
	 * Gets list of locked files of type java.lang.String given a queryId
	 * 
 	 * @param hopi hopi_s object associated with this client.
	 * 
     * @param session 
     *          An object of sci_session_s, the session associated
     *          with this workarea to send to the server.
     *
     * @param context
     * 			An object of CSContext that indicates the user's locale and other
     * 			locale- related values.
     * 
     * @param workareaVPath
     *          Object of type java.lang.String, the workareaVPath
     *          of this object.
     *          
     * @param queryId
     * 			Object of type long, the Id of the query saved on the server.
     *
     * @param fromRow and numRows In case a paging of the returned result set is desired 
     * 			an iteration can be performed by specifying the start index with 
     * 			the fromRow parameter and the number of rows to return with the 
     * 			numRows parameter.
     *
     * @return CSQueryResult 
     * 			the query result.
     * 
     * @throws CSException if an error occurred
	 */
	public CSQueryResult getWorkareaLockedFilesWithQueryIdBatch
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String workareaVPath,
		 long queryId,
		 int fromRow,
		 int numRows)
	throws CSException
	{
		CSWorkarea csWorkarea = new CSWorkarea(workareaVPath);
		// The query is named by its saved server id rather than a filter string. Paging works as
		// in the filter-based variants.
		return csWorkarea.
			getLockedFilesBatchWithQueryId(hopi, session, context, queryId,
										   fromRow, numRows);
	}
}
