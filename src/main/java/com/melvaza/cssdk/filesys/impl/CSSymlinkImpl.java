package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionData;

/**
 * A symbolic link in an area (file kind 4). It offers the operations common to all files.
 */
public class CSSymlinkImpl extends CSFileImpl {

    /** Creates the file from its vpath; it is validated on first use. */
    public CSSymlinkImpl(RuntimeContext context, String path) {
        super(context, path);
    }

    /** Creates the file from data read from the server. */
    public CSSymlinkImpl(RuntimeContext context, CSFileRevisionData data, boolean revisionDataAvailable) {
        super(context, data, revisionDataAvailable);
    }

    /** Creates the file from a query result row. */
    public CSSymlinkImpl(RuntimeContext context, CSFileQueryRecord record) {
        super(context, record);
    }

    /** @return the file kind */
    protected int getKindInternal() {
        return 4;
    }
}
