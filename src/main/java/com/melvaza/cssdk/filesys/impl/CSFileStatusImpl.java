/*
 * Wraps a revision-data status bean as a file and status pair: the constructor builds the file
 * object once through FileSysUtils.makeFileObject and copies the integer status, and both getters
 * return those stored values without further lookups.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSFileStatus;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionDataStatus;

public class CSFileStatusImpl implements CSFileStatus {
    private int status = 0;
    private CSFile file;

    /**
     * Constructor
     * @param context - Runtime context
     * @param fileRevStatus - The pvt bean for CSFileStatus
     */
    public CSFileStatusImpl(RuntimeContext context, CSFileRevisionDataStatus fileRevStatus) {
        // The file is built eagerly here, so every getFile call returns this same instance.
        file = FileSysUtils.makeFileObject(context, fileRevStatus.getFileRevisionData());
        status = fileRevStatus.getStatus();
    }

    /* (non-Javadoc)
      * @see com.melvaza.cssdk.filesys.CSFileStatus#getFile()
      */
    public CSFile getFile() {
        return file;
    }

    /* (non-Javadoc)
      * @see com.melvaza.cssdk.filesys.CSFileStatus#getStatus()
      */
    public int getStatus() {
        return status;
    }

}
