package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.pvt.CSUserQueryRecord;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSRuntimeException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.common.pvt.CSQueryResult;

import java.util.NoSuchElementException;

/**
 * Iterates over the CSUser objects of a user query. The first batch comes from
 * AccessServiceAdapter.queryUsers(ctx, mode, query, groupName, offset, count, 0), the next ones
 * from queryUsersWithQueryId(ctx, queryId, offset, count) while the server returns a query id
 * of 0 or more (otherwise queryUsers runs again at the new offset).
 * <p>
 * The mode goes to the server as given: without a group name it is a mask of user kinds (CSUser
 * constants, 15 for all TS users); with a group name, 0 asks for the group's administrators,
 * 1 for its direct users and 2 for its users recursively.
 * </p>
 */
public class CSUserIteratorImpl extends CSIterator {
	private static final int BATCH_SIZE = 100;

	private final RuntimeContext context;
	private final int mode;
	private final String query;
	private final String groupName;
	// Server offset of the next batch, and the exclusive end (-1: no end).
	private int nextOffset;
	private final int endIndex;
	private long queryId = -1;
	private CSQueryRecord[] records;
	private int curIndex;
	private boolean lastBatch;

	/**
	 * Runs the query and fetches the first batch.
	 * @param context the connection context
	 * @param mode kind mask, or relation to the group (see above)
	 * @param query the search term
	 * @param groupName the group whose users are wanted, or null
	 * @param offset index of the first result
	 * @param pageSize maximum number of results, -1 for all
	 * @throws CSException if the query fails
	 */
	public CSUserIteratorImpl(RuntimeContext context, int mode, String query, String groupName,
			int offset, int pageSize) throws CSException {
		super();
		this.context = context;
		this.mode = mode;
		this.query = query;
		this.groupName = groupName;
		this.nextOffset = offset;
		this.endIndex = (pageSize >= 0) ? offset + pageSize : -1;
		getNextBatch();
	}

	@Override
	public boolean hasNext() {
		if (curIndex < records.length)
			return true;
		if (lastBatch)
			return false;
		try {
			getNextBatch();
		} catch (CSException e) {
			throw new CSRuntimeException(e);
		}
		return curIndex < records.length;
	}

	@Override
	public Object next() {
		if (!hasNext())
			throw new NoSuchElementException();
		return new CSUserImpl(context, new CSUserQueryRecord(records[curIndex++]));
	}

	private void getNextBatch() throws CSException {
		int count = (endIndex < 0) ? BATCH_SIZE : Math.min(BATCH_SIZE, endIndex - nextOffset);
		CSQueryResult result = null;
		if (count > 0) {
			result = (queryId >= 0)
					? context.access.queryUsersWithQueryId(context.csContext, queryId, nextOffset, count)
					: context.access.queryUsers(context.csContext, mode, query, groupName, nextOffset, count, 0);
		}
		records = (result == null || result.getRecords() == null) ? new CSQueryRecord[0] : result.getRecords();
		if (result != null) {
			queryId = result.getQueryId();
			totalSize = result.getTotalNumRecords();
		}
		curIndex = 0;
		nextOffset += records.length;
		lastBatch = count <= 0 || records.length < count;
	}
}
