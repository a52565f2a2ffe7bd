package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSRuntimeException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.workflow.pvt.CSOperationPermission;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowBatchResult;
import com.melvaza.cssdk.workflow.pvt.CSWorkflowData;

import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * Iterates the workflows that match a query, fetching up to 100 of them per server call.
 * next() returns a CSWorkflow. When operations are given, their permissions are fetched with
 * each batch, so the workflows answer isPermitted for them without another server call.
 */
public class CSWorkflowIteratorImpl extends CSIterator
{
    private static final int BATCH_SIZE = 100;

    private final RuntimeContext context;
    private final String query;
    private final String[] ops;
    /** Query index of the next workflow to return. */
    private int nextIndex;
    /** Query index to stop at (exclusive), or -1 for no limit. */
    private final int endIndex;
    private CSWorkflowData[] batch;
    private HashMap[] permissions;
    private int batchPos;
    private boolean lastBatch;

    /**
     * Creates the iterator and fetches the first batch.
     *
     * @param context the runtime context
     * @param query   the workflow query
     * @param offset  index of the first match to return (not negative)
     * @param maxElts the most matches to return, or -1 for no limit
     * @throws CSException 5006 for a bad offset or maxElts, or if the server call fails
     */
    CSWorkflowIteratorImpl(RuntimeContext context, String query, int offset, int maxElts)
        throws CSException
    {
        this(context, query, offset, maxElts, null);
    }

    /**
     * Creates the iterator and fetches the first batch.
     *
     * @param context the runtime context
     * @param query   the workflow query
     * @param offset  index of the first match to return (not negative)
     * @param maxElts the most matches to return, or -1 for no limit
     * @param ops     names of the operations whose permissions to fetch, or null
     * @throws CSException 5006 for a bad offset or maxElts, or if the server call fails
     */
    CSWorkflowIteratorImpl(RuntimeContext context, String query, int offset, int maxElts, String[] ops)
        throws CSException
    {
        if ((offset < 0) || (maxElts < -1))
        {
            throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
        }

        this.context = context;
        this.query = query;
        this.ops = ops;
        nextIndex = offset;
        endIndex = (maxElts >= 0) ? (offset + maxElts) : -1;

        getNextBatch();
    }

    /**
     * Returns true if another workflow is left, fetching the next batch when needed.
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
     * Returns the next workflow.
     */
    public Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }

        nextIndex++;
        int i = batchPos++;

        if (ops == null)
        {
            return new CSWorkflowImpl(context, batch[i]);
        }

        return new CSWorkflowImpl(context, batch[i], permissions[i]);
    }

    /** Fetches the batch starting at nextIndex, with the permissions of its workflows. */
    private void getNextBatch() throws CSException
    {
        int count = (endIndex >= 0) ? Math.min(BATCH_SIZE, endIndex - nextIndex) : BATCH_SIZE;

        batch = new CSWorkflowData[0];

        if (count > 0)
        {
            CSWorkflowBatchResult result =
                context.workflow.getWorkflowsByQueryBatch(context.csContext, query, nextIndex, count);

            if (result != null)
            {
                totalSize = result.getTotalSize();

                if (result.getWorkflows() != null)
                {
                    batch = result.getWorkflows();
                }
            }
        }

        batchPos = 0;
        // A short batch, or one that reaches the total, is the last one.
        lastBatch = (batch.length < count) || (nextIndex + batch.length >= totalSize);

        if (ops != null)
        {
            permissions = new HashMap[batch.length];

            for (int i = 0; i < batch.length; i++)
            {
                CSOperationPermission[] perms = context.workflow.checkWorkflowPermissions(
                    context.csContext, new int[] {batch[i].getId()}, ops);

                permissions[i] = new HashMap();

                for (int j = 0; j < ops.length; j++)
                {
                    permissions[i].put(ops[j], Boolean.valueOf(perms[j].isPermitted()));
                }
            }
        }
    }
}
