package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSRuntimeException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.workflow.pvt.CSTaskBatchResult;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

import java.util.NoSuchElementException;

/**
 * Iterates the tasks that match a query, fetching up to 100 of them per server call.
 * next() returns a CSTask of the kind the row names.
 */
public class CSTaskIteratorImpl extends CSIterator
{
    private static final int BATCH_SIZE = 100;

    private final RuntimeContext context;
    private final String query;
    /** Query index of the next task to return. */
    private int nextIndex;
    /** Query index to stop at (exclusive), or -1 for no limit. */
    private final int endIndex;
    private CSTaskQueryResult[] batch;
    private int batchPos;
    private boolean lastBatch;

    /**
     * Creates the iterator and fetches the first batch.
     *
     * @param context the runtime context
     * @param query   the task query
     * @param offset  index of the first match to return (not negative)
     * @param maxElts the most matches to return, or -1 for no limit
     * @throws CSException 5006 for a bad offset or maxElts, or if the server call fails
     */
    CSTaskIteratorImpl(RuntimeContext context, String query, int offset, int maxElts)
        throws CSException
    {
        if ((offset < 0) || (maxElts < -1))
        {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
        }

        this.context = context;
        this.query = query;
        nextIndex = offset;
        endIndex = (maxElts >= 0) ? (offset + maxElts) : -1;

        getNextBatch();
    }

    /**
     * Creates the iterator and fetches the first batch. Tasks have no permission cache: their
     * isPermitted asks the server, so the operations are not fetched here.
     *
     * @param context the runtime context
     * @param query   the task query
     * @param offset  index of the first match to return (not negative)
     * @param maxElts the most matches to return, or -1 for no limit
     * @param ops     names of operations the caller will check, or null
     * @throws CSException 5006 for a bad offset or maxElts, or if the server call fails
     */
    CSTaskIteratorImpl(RuntimeContext context, String query, int offset, int maxElts, String[] ops)
        throws CSException
    {
        this(context, query, offset, maxElts);
    }

    /**
     * Returns true if another task is left, fetching the next batch when needed.
     * A failing fetch is thrown as a CSRuntimeException holding the cause.
     */
    public boolean hasNext()
    {
        if ((endIndex >= 0) && (nextIndex >= endIndex))
        {
            return false;
        }

        if ((batchPos == batch.length) && !lastBatch)
        {
            try
            {
                getNextBatch();
            }
            catch (CSException e)
            {
                CSRuntimeException n = new CSRuntimeException();
                n.setRootCause(e);
                throw n;
            }
        }

        return batchPos < batch.length;
    }

    /**
     * Returns the next task.
     */
    public Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }

        nextIndex++;

        return CSTaskImpl.getTaskClient(context, batch[batchPos++]);
    }

    /** Fetches the batch starting at nextIndex. */
    private void getNextBatch() throws CSException
    {
        int count = (endIndex >= 0) ? Math.min(BATCH_SIZE, endIndex - nextIndex) : BATCH_SIZE;

        batch = new CSTaskQueryResult[0];

        if (count > 0)
        {
            CSTaskBatchResult result =
                context.workflow.getTasksByQueryBatch(context.csContext, query, nextIndex, count);

            if (result != null)
            {
                totalSize = result.getTotalSize();

                if (result.getTasks() != null)
                {
                    batch = result.getTasks();
                }
            }
        }

        batchPos = 0;
        // A short batch, or one that reaches the total, is the last one.
        lastBatch = (batch.length < count) || (nextIndex + batch.length >= totalSize);
    }
}
