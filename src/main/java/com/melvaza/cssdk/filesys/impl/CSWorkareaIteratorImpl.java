/*
 * Iterates over workarea query results for one branch, fetching them from the server in batches of
 * 100 and turning each record into a workarea object on demand. The constructor checks the input
 * and loads the first batch. hasNext triggers the next fetch when the current batch is used up,
 * and next reads the record at curIndex. getNextBatch reuses the server-side query id when it has
 * one, reruns the query when there is none or the server no longer knows it, and then sets the
 * last-batch flag from totalSize.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSRuntimeException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSQueryResult;

import java.util.NoSuchElementException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSWorkareaIteratorImpl extends CSIterator {

	private Log logger = LogFactory.getLog(CSWorkareaIteratorImpl.class);
	
	String branchVPath = null;
	RuntimeContext context;
	String query = null;
	int curBatchIndex = 0;
	/**
	 * curIndex is the position within the current batch; endIndex is an absolute exclusive limit,
	 * and -1 means no limit.
	 */
	int curIndex = 0, endIndex = -1;
	/**
	 * Counts the batches fetched so far; it is part of the last-batch test.
	 */
	int iterCount = 0; 
	CSQueryResult batch = null;
	/**
	 * Server-side result id; -1 means none, which forces the query to be run afresh.
	 */
	long queryId = -1;
	boolean isLastBatch = false;
	String user = null;
    
	CSWorkareaIteratorImpl(RuntimeContext context,
								String branchVPath,
								String user,
								String query,
								int startIndex,
								int maxElts) 
							throws CSAuthorizationException, 
									CSObjectNotFoundException,
									CSRemoteException,
									CSException
	{
		this.context = context;
		this.branchVPath = branchVPath;
		this.user = user;
		this.query = query;

		if (logger.isDebugEnabled()) {
			logger.debug("In CSWorkareaIteratorImpl ctor for branch : "+branchVPath);
			logger.debug("startIndex : "+startIndex);
			logger.debug("maxElts : "+maxElts);
		}
		
		if (query == null || query.trim().length() == 0)
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		
		
		// maxElts of -1 means no limit; any other negative value, or a negative start, is
		// rejected.
		if (startIndex < 0 || maxElts < -1)
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);

		// Starts one batch back because getNextBatch first adds 100; a start of 250 gives -150
		// here and 250 for the first fetch.
		curBatchIndex = startIndex - 100;
		
		// Example: start 250 with maxElts 30 gives endIndex 280.
		if (maxElts >= 0)
			endIndex = startIndex + maxElts;
		
		if (logger.isDebugEnabled()) {
			logger.debug("curBatchIndex : "+curBatchIndex);
			logger.debug("endIndex : "+endIndex);
		}
		
		//load the first batch
		getNextBatch();
	}


	public boolean hasNext() {

		//check this first, so we don't do the pre-request if not necessary
		if ((endIndex >= 0 && (curBatchIndex + curIndex) >= endIndex) || batch == null
				|| (curIndex == batch.getRecords().length && isLastBatch))
		{
			//end of list
			if (logger.isDebugEnabled()) {
				logger.debug("In CSWorkareaIteratorImpl.hasNext...");
				logger.debug("curIndex : "+curIndex);
				logger.debug("curBatchIndex : "+curBatchIndex);
				logger.debug("endIndex : "+endIndex);
				logger.debug("batch : "+(batch == null ? "null" : ""+batch.getRecords().length));
				logger.debug("isLastBatch : "+isLastBatch);
				logger.debug("hasNext is false");
			}
			return false;
		}

		//get the next batch if we're at the end of current batch
		if (curIndex == batch.getRecords().length)
		{
			//get next batch
			if (logger.isDebugEnabled()) {
				logger.debug("This is a border-line situation where we're at" +
								"the end of this batch, so we need to make the remote" +
								"call to get the next batch and as long as that next" +
								"batch has at least one element, we're fine."); 
			}
			
			try{
				getNextBatch();
			}
			catch(CSException e) {
				// hasNext cannot throw checked exceptions, so the fetch failure is wrapped in a
				// runtime exception.
				CSRuntimeException n = new CSRuntimeException();
			    n.setRootCause(e);
			    throw n;
			}
			
			return hasNext();
		}
		else
			return true;
	}


	public Object next() {
		if (!hasNext())
        {

            throw new NoSuchElementException();
        }
		// The record at curIndex is consumed and curIndex advances, which moves the absolute
		// position tested against endIndex.
		return FileSysUtils.makeWorkareaObjects(context, batch.getRecord(curIndex++));
	}

	protected void getNextBatch() throws CSException
	{
		
		if (logger.isDebugEnabled()) {
			logger.debug("In CSWorkareaIteratorImpl.getNextBatch()...");
		}
		
		//increment curBatchIndex to point to the new batch
		curBatchIndex += 100;
		
		//try to get the batch from the server-side query result with a known queryId
		if (queryId >= 0) 
		{
			if (logger.isDebugEnabled()) {
				logger.debug("queryId : "+queryId);
			}
			try {
				// Asks for the next 100 records of the existing server result starting at
				// curBatchIndex; a null result leaves the previous batch in place.
				CSQueryResult fqr = context.filesys.getWorkareasWithQueryIdBatch(context.csContext,
										branchVPath, queryId, 
										curBatchIndex, 100);
				
				if (fqr != null) {
					batch = fqr;
					queryId = fqr.getQueryId();
					totalSize = fqr.getTotalNumRecords();
					if (logger.isDebugEnabled()) {
						logger.debug("totalSize : "+totalSize);
					}
				}
			}
			catch(CSObjectNotFoundException oe) {
				// The server no longer has the result, so the query is rerun below from the same
				// curBatchIndex.
				queryId = -1;
			}
		}
		
		//try to get a new CSQueryResult
		if (queryId < 0)
		{
			// Also reached on the first call, when queryId is still -1.
			if (logger.isDebugEnabled()) {
				logger.debug("queryId < 0");
			}
			//run the query again starting at the current batch index
			batch = context.filesys.getWorkareasWithQueryBatch(context.csContext,
										branchVPath, user, query, curBatchIndex, 
										100);
			//set the queryId and totalSize, cause we got a new CSQueryResult
			if (batch != null)
			{
				queryId = batch.getQueryId();
				totalSize = batch.getTotalNumRecords();
				if (logger.isDebugEnabled()) {
					logger.debug("totalSize : "+totalSize);
				}
			}
		}
		
		
		int batchLength = 0; 
		if (batch != null) {
			batchLength = batch.getRecords().length;
			if (logger.isDebugEnabled()) {
				logger.debug("batchLength : "+batchLength);
			}
		}
		// Example with totalSize 250 and start 0: batch 1 (offset 0) and batch 2 (offset 100) are
		// not last, since 1 and 2 do not exceed 250/100=2 and neither 100 nor 200 reaches 250;
		// batch 3 is last because 3 > 2.
		isLastBatch = ((totalSize <= 100) || (++iterCount) > (totalSize/100)
				|| (curBatchIndex + batchLength) >= totalSize);
		if (logger.isDebugEnabled()) {
			logger.debug("iterCount :: "+iterCount);
		}
		
		// The new batch is read from its first record.
		curIndex = 0;	
	}
}
