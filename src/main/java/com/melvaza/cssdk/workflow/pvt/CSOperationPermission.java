package com.melvaza.cssdk.workflow.pvt;

/**
 * The answer to one permission check: whether one operation is allowed on one workflow or task.
 * A check returns one answer per id and operation; for one id they are in the order of the
 * operations.
 */
public class CSOperationPermission {
    private boolean permitted;

    /**
     * @param permitted true if the operation is allowed
     */
    public CSOperationPermission(boolean permitted) {
        this.permitted = permitted;
    }

    public boolean isPermitted() { return permitted; }
}
