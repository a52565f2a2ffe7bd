/*
 * Runs store-level operations by turning a store v-path into a server-side locator and then
 * calling the Sci interface on that store's archive. Seven of the nine methods first call
 * CSPNOHelper.locateObjectWithType with type code 8224 to fill an sci_locator_s; its archive
 * field, and in all but getBranches its server field, feeds the Sci call that follows. Where a
 * HopiException is caught, hopi.context is disposed and the error goes to ExceptionHandler with
 * the context locale. The two record lookups instead return an empty record on a not-found error.
 * No instance state is kept; only the static logger is shared.
 */
package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.pvt.CSBranchData;
import com.melvaza.cssdk.filesys.pvt.CSStoreData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordData;
import com.melvaza.cssdk.sci.data.SciHelper;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.longScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_archivestatus_s;
import com.melvaza.sci.sci_branch_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_iter_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_submitevent_s;
import com.melvaza.sci.sci_updateevent_s;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Provides functionality for dealing with CSStore objects.
 *
 */
public class FileServiceStoreSciImpl
{
	private static Log log =
		LogFactory.getLog(FileServiceStoreSciImpl.class);
	
	/**
	 * Lists the store's branches: resolves the store archive, finds the server named "IWSERVER",
	 * opens a branch iterator on that archive with the three filter arguments null, and turns each
	 * branch into CSBranchData in iteration order. A store with no branches gives an empty array.
	 */
	public CSBranchData[] getBranches
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String storeVPath)
	throws CSException
	{
		
		// The debug lines sit behind isDebugEnabled so the string concatenation is skipped when
		// debug logging is off.
		if ( log.isDebugEnabled() )
		{
			log.debug("getBranches");
			log.debug("storeVPath :: " + storeVPath);	
		}
		
		sci_branch_s storeBranch = null;
		// Collects one CSBranchData per branch; it is turned into a typed array after the loop.
		ArrayList tmplist = new ArrayList();
		try
		{
			sci_locator_s storeLocator = new sci_locator_s();
			CSPNOHelper.locateObjectWithType(hopi,
											 session,
											 context,
											 storeVPath,
											 8224,
											 storeLocator);
			sci_objid_s serverId = new sci_objid_s();
			Sci.FindServerByName(hopi,
								 session,
								 "IWSERVER",
								 serverId);
			sci_iter_s iterator = new sci_iter_s();
			Sci.BeginBranchIter(hopi,
								session,
								serverId,
								storeLocator.archive,
								null,
								null,
								null,
								iterator
								);
			int count = 0;
			// iterate until the server signals the end of the branch list
			while(true)
			{
				// A new struct is filled on each pass rather than one being reused across
				// iterations.
				storeBranch = new sci_branch_s();
				try
				{
					Sci._NextBranch(hopi,
									session,
									iterator,
									storeBranch);
					
				}
				catch(HopiException e)
				{
					// Any HopiException from _NextBranch ends the loop, not only end-of-list, and
					// the branches gathered so far are returned.
					break;
				}
				// The branch v-path is the store v-path, a slash and the branch name, so
				// "/default/main" with branch "b1" gives "/default/main/b1".
				tmplist.add(CSBranch.fillBranchData(hopi,
													session,
													context,
													//TODO: Check if there is way to get the 
													// branch object & then derive the 
													// v-path to create this.
													storeVPath + "/" + storeBranch.name,
													storeBranch
													));
				count++;
			}
		}
		catch(HopiException he)
		{
		    // The context is disposed before the error is converted, as in the other catch blocks
		    // here.
		    hopi.context.dispose();
			ExceptionHandler.handleException(he,context.getLocale());
		}

		// The array is sized to the list, so toArray fills this array in place rather than
		// allocating another.
		CSBranchData[] bDataArray = new CSBranchData[tmplist.size()];

		tmplist.toArray(bDataArray);

		return bDataArray;
	
	}

	/**
	 * Passes straight through to CSStore.getStoreData with no lookup or error handling of its own.
	 */
	public CSStoreData getStoreData
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String storeVPath)
	throws CSException
	{
		return CSStore.getStoreData(hopi,
									session,
									context,
									storeVPath);
	}
	
	/**
	 * Returns the submit record with the given id from the store archive. A null or empty id skips
	 * the lookup and gives a new empty CSSubmitRecordData.
	 */
	public CSSubmitRecordData getSubmitRecord
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String storeVPath,
		 String id)
	throws CSException
	{
		if ( log.isDebugEnabled() )
		{
			log.debug("getSubmitRecord");
			log.debug("storeVPath :: " + storeVPath);
			log.debug("id :: " + id);	
		}
		
		sci_locator_s storeLocator = new sci_locator_s();
		CSPNOHelper.locateObjectWithType(hopi,
										 session,
										 context,
										 storeVPath,
										 8224,
										 storeLocator);
		CSSubmitRecordData cstSubmitRecord = new CSSubmitRecordData();
		if(id != null && !id.equals(""))
		{
			// Turns the string id into the object id that FindSubmitEventByID expects.
			sci_objid_s objId = SciHelper.sci_ReadObjidValue(id);
			sci_submitevent_s sciSubmitEvent = new sci_submitevent_s();
			try
			{
				Sci.FindSubmitEventByID(hopi,
										session,
										storeLocator.server,
										storeLocator.archive,
										objId,
										sciSubmitEvent);
			}
			catch(HopiException he)
			{
				// record not found: return the empty record
				if (he.getId() == CSErrorCodes.NOTFOUND_ERR)
				{
					return cstSubmitRecord;
				}
				
				// Any error other than not-found is converted after the context is disposed.
				hopi.context.dispose();
				ExceptionHandler.handleException(he,context.getLocale());
			}

			// Builds the result from the found event together with the store archive and the store
			// v-path.
			cstSubmitRecord =
					CSPNOHelper.getSubmitRecord(hopi,
												session,
												context,
												sciSubmitEvent,
												storeLocator.archive,
												storeVPath);	
		}
		return cstSubmitRecord;
	}
	
	/**
	 * Same steps as getSubmitRecord, but for update events: a null or empty id, or a not-found
	 * error, yields a new empty CSUpdateRecordData.
	 */
	public CSUpdateRecordData getUpdateRecord
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String storeVPath,
		 String id)
	throws CSException
	{
		if ( log.isDebugEnabled() )
		{
			log.debug("getUpdateRecord");
			log.debug("storeVPath :: " + storeVPath);
			log.debug("id :: " + id);	
		}
		
		sci_locator_s storeLocator = new sci_locator_s();
		CSPNOHelper.locateObjectWithType(hopi,
										 session,
										 context,
										 storeVPath,
										 8224,
										 storeLocator);
		CSUpdateRecordData cstUpdateRecord = new CSUpdateRecordData();

		if(id != null && !id.equals(""))
		{
			sci_objid_s objId = SciHelper.sci_ReadObjidValue(id);
			sci_updateevent_s sciUpdateEvent = new sci_updateevent_s();
			try
			{
				Sci.FindUpdateEventByID(hopi,
										session,
										storeLocator.server,
										storeLocator.archive,
										objId,
										sciUpdateEvent);
			}
			catch(HopiException he)
			{
				// record not found: return the empty record
				if (he.getId() == CSErrorCodes.NOTFOUND_ERR)
				{
					return cstUpdateRecord;
				}
				hopi.context.dispose();
				ExceptionHandler.handleException(he,context.getLocale());
			}
			cstUpdateRecord =
					CSPNOHelper.getUpdateRecord(hopi,
												session,
												context,
												sciUpdateEvent,
												storeLocator.archive,
												storeVPath);
		}
		return cstUpdateRecord;
	}
	
	/**
	 * Resolves the store and calls ThawArchive on its server and archive; nothing is returned.
	 */
	public void thaw
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String storeVPath)
	throws CSException
	{
		try
		{
			sci_locator_s storeLocator = new sci_locator_s();
			CSPNOHelper.locateObjectWithType(hopi,
									 		session,
									 		context,
									 		storeVPath,
									 		8224,
									 		storeLocator);
									 		
			Sci.ThawArchive(hopi,
							session,
							storeLocator.server,
							storeLocator.archive);
	}
	catch(HopiException he)
	{
	    hopi.context.dispose();
		ExceptionHandler.handleException(he,context.getLocale());
	}
	}
	/**
	 * Resolves the store and calls FreezeArchive, passing time unchanged together with a
	 * longScalar holder for the call's output.
	 */
	public void freeze
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String storeVPath,
		 int time)
	throws CSException
	{
		try
		{
			sci_locator_s storeLocator = new sci_locator_s();
			CSPNOHelper.locateObjectWithType(hopi,
											 session,
											 context,
											 storeVPath,
											 8224,
											 storeLocator);
			longScalar timeOut = new longScalar();
			Sci.FreezeArchive(hopi,
							  session,
							  storeLocator.server,
							  storeLocator.archive,
							  time,
							  timeOut);
		}
	catch(HopiException he)
	{
	    hopi.context.dispose();
		ExceptionHandler.handleException(he,context.getLocale());
	}
	}
	/**
	 * Resolves the store and calls DeactivateArchive on its server and archive.
	 */
	public void deactivate
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String storeVPath)
	throws CSException
	{
		try
		{
			sci_locator_s storeLocator = new sci_locator_s();
			CSPNOHelper.locateObjectWithType(hopi,
											 session,
											 context,
											 storeVPath,
											 8224,
											 storeLocator);
			
			Sci.DeactivateArchive(hopi,
								  session,
								  storeLocator.server,
								  storeLocator.archive);
		}
	catch(HopiException he)
	{
	    hopi.context.dispose();
		ExceptionHandler.handleException(he,context.getLocale());
	}
	}
	/**
	 * Returns when the store's freeze expires, read from the archive status, or null when
	 * freezeexpiretime is zero.
	 */
	public Calendar getStoreFreezeExpirationTime
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String storeVPath)
	throws CSException
	{
		sci_archivestatus_s arcStatus = null;

		sci_locator_s storeLocator = new sci_locator_s();
		CSPNOHelper.locateObjectWithType(hopi,
										 session,
										 context,
										 storeVPath,
										 8224,
										 storeLocator);
		arcStatus = new sci_archivestatus_s();

		try
		{
			Sci.GetArchiveStatus(hopi,
								 session,
								 storeLocator.server,
								 storeLocator.archive,
								 arcStatus);
		}
	catch(HopiException he)
		{
            hopi.context.dispose();
			ExceptionHandler.handleException(he,context.getLocale());
		}
		// Starts from a calendar in the default time zone and locale; its time is replaced below
		// unless null is returned.
		Calendar freezetime = Calendar.getInstance();
		// a zero expiration time means the store is not frozen
		if(arcStatus.freezeexpiretime == 00000000000000000000L)
			freezetime = null;
		else
			freezetime.setTime(SciHelper.getDateSinceUnixEpoch(arcStatus.freezeexpiretime));
		return freezetime;
	}
	/**
	 * Passes straight through to CSStore.getState and returns its int unchanged.
	 */
	public int getStoreState
		(sci_hopi_s hopi,
		 sci_session_s session,
		 CSContext context,
		 String storeVPath)
	throws CSException
	{
		return CSStore.getState(hopi,
								session,
								context,
								storeVPath);

	}
}
