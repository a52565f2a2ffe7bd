package com.melvaza.cssdk.common.log;

import com.melvaza.cssdk.common.CSException;

import java.util.List;

/**
 * This class represents an 'abstract logFile object' that staging is able
 * to control it in some way (read/write/etc, as defined by the input parameters)
 * 
 */
public interface ODLogFile extends CSLogFile {
    /*
     * Agent log type.
     */
    public static final String AGENT_LOG = "AGENT_LOG";

    /*
     * Workflow macro log type.
     */
    public static final String MACRO_LOG = "MACRO_LOG";
    
    /*
     * Workflow micro audit log type.
     */
    public static final String MICRO_AUDIT_LOG = "MICRO_AUDIT_LOG";
    
    /*
     * Workflow micro error log type.
     */
    public static final String MICRO_ERROR_LOG = "MICRO_ERROR_LOG";

    /*
     * Deployment in SENDING mode.
     */
    public static final String SENDING = "SENDING";
    
    /*
     * Deployment in RECEIVING mode.
     */
    public static final String RECEIVING = "RECEIVING";
        
    /**
     * Set the read/write buffer pagesize.
     * @param pageSize, the number of lines represent a page.
     * @throws CSException if an error occurs while setting buffer pagesize.
     */
    public void setPageSize(int pageSize) throws CSException;
    
    /**
     * Sets the cursor to access the log file.
     * @param cursor, the line number in the log file where the cursor to be set.
     * @throws CSException if an error occurs while moving the cursor.
     */
    public void setCursor(long cursor) throws CSException;
    
    /**
     * Gets the next "pageSize" number of line from the log file from the current location of the cursor.
     * @return List, a list of lines.
     * @throws CSException if an error occurs while reading from the file.
     */
    public List readForward() throws CSException;
    
    /**
     * Gets the previous "pageSize" number of line from the log file from the current location of the cursor.
     * @return List, a list of lines.
     * @throws CSException if an error occurs while reading from the file.
     */
    public List readBackward() throws CSException;
    
    /**
     * Return the full path and file Name
     * @return the full path and file name of the log file.
     * @throws CSException if an error occurs while getting the path.
     */
    public String getFilePathName() throws CSException;
}
