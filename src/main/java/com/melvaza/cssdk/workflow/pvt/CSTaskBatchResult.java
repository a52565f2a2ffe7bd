package com.melvaza.cssdk.workflow.pvt;

/**
 * One batch of the rows of a task query.
 */
public class CSTaskBatchResult {
    private CSTaskQueryResult[] tasks;
    private int totalSize;

    /**
     * @param tasks     the rows of this batch, in query order
     * @param totalSize the number of rows the whole query matches
     */
    public CSTaskBatchResult(CSTaskQueryResult[] tasks, int totalSize) {
        this.tasks = tasks;
        this.totalSize = totalSize;
    }

    public CSTaskQueryResult[] getTasks() { return tasks; }
    public int getTotalSize() { return totalSize; }
}
