package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.pvt.CSGroupQueryRecord;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSRuntimeException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.common.pvt.CSQueryResult;

import java.util.NoSuchElementException;

/**
 * Iterates over the CSGroup objects of a group query. The first batch comes from
 * AccessServiceAdapter.queryGroups(ctx, mode, query, name, offset, count, direction), the next
 * ones from queryGroupsWithQueryId(ctx, queryId, offset, count) while the server returns a query
 * id of 0 or more (otherwise queryGroups runs again at the new offset).
 * <p>
 * The mode goes to the server as given: without a name it is a mask of group kinds (0 for all
 * groups). With a user name and direction 1: 0 asks for the groups the user administers, 1 for
 * the groups the user is directly in, 2 for all groups the user is in. With a group name: 3 for
 * the direct and 4 for all sub-groups (direction 0) or parent groups (direction 1).
 * </p>
 */
public class CSGroupIteratorImpl extends CSIterator {
	private static final int BATCH_SIZE = 100;

	private final RuntimeContext context;
	private final int mode;
	private final String query;
	private final String name;
	private final int direction;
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
	 * @param mode kind mask, or relation to the named principal (see above)
	 * @param query the search term
	 * @param name the user or group the groups relate to, or null
	 * @param direction 0 for the groups below the named group, 1 for the groups above
	 * @param offset index of the first result
	 * @param pageSize maximum number of results, -1 for all
	 * @throws CSException if the query fails
	 */
	public CSGroupIteratorImpl(RuntimeContext context, int mode, String query, String name,
			int direction, int offset, int pageSize) throws CSException {
		super();
		this.context = context;
		this.mode = mode;
		this.query = query;
		this.name = name;
		this.direction = direction;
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
		return new CSGroupImpl(context, new CSGroupQueryRecord(records[curIndex++]));
	}

	private void getNextBatch() throws CSException {
		int count = (endIndex < 0) ? BATCH_SIZE : Math.min(BATCH_SIZE, endIndex - nextOffset);
		CSQueryResult result = null;
		if (count > 0) {
			result = (queryId >= 0)
					? context.access.queryGroupsWithQueryId(context.csContext, queryId, nextOffset, count)
					: context.access.queryGroups(context.csContext, mode, query, name, nextOffset, count, direction);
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
