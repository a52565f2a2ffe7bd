package com.melvaza.cssdk.workflow.pvt;

/**
 * One batch of the workflows a workflow query matches.
 */
public class CSWorkflowBatchResult {
    private CSWorkflowData[] workflows;
    private int totalSize;

    /**
     * @param workflows the workflows of this batch, in query order
     * @param totalSize the number of workflows the whole query matches
     */
    public CSWorkflowBatchResult(CSWorkflowData[] workflows, int totalSize) {
        this.workflows = workflows;
        this.totalSize = totalSize;
    }

    public CSWorkflowData[] getWorkflows() { return workflows; }
    public int getTotalSize() { return totalSize; }
}
