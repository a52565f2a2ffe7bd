package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionData;

/**
 * An XML component in an area (file kind 6). It offers the operations common to all files.
 */
public class CSXMLComponentImpl extends CSFileImpl {

    /** Creates the file from its vpath; it is validated on first use. */
    public CSXMLComponentImpl(RuntimeContext context, String path) {
        super(context, path);
    }

    /** Creates the file from data read from the server. */
    public CSXMLComponentImpl(RuntimeContext context, CSFileRevisionData data, boolean revisionDataAvailable) {
        super(context, data, revisionDataAvailable);
    }

    /** Creates the file from a query result row. */
    public CSXMLComponentImpl(RuntimeContext context, CSFileQueryRecord record) {
        super(context, record);
    }

    /** @return the file kind */
    protected int getKindInternal() {
        return 6;
    }
}
