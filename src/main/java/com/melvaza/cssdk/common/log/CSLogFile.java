package com.melvaza.cssdk.common.log;

import com.melvaza.cssdk.common.CSException;

import java.util.Date;
import java.util.List;

/**
 * The CSLogFile interface specifies methods for paging through the contents of log
 * files on the server. It also provides the ability to configure log file rotation.
 * From an administrator perspective, this interface performs the following functions:
 * -- Obtain log file data from server
 * -- View log file data in manageable pages instead of raw ASCII format
 * -- Copy the raw ASCII format of any line boundary with the log file
 * -- Copy the raw ASCII format of any byte boundary with the log file
 * -- Configure the log file rotation policy
 *
 * 
 * @see CSLogManager
 */
public interface CSLogFile
{
    // -----------------------------------------
    // Team Site Related Log Types
    // -----------------------------------------
    public static final String TS_IWTRACE_LOG           = "iwtrace.log";
    /**
     * The TeamSite constants are literal file names. They are passed as logName to
     * CSLogManager.getLogFile, which matches them against the component type.
     */
    public static final String TS_IWSERVER_LOG          = "iwserver.log";
    /**
     * Changing any of these values changes which server log a caller gets.
     */
    public static final String TS_IWEVENTS_LOG          = "iwevents.log";
    /**
     * Keep this constant's name exactly as it is, since callers refer to it by that name. Its
     * value is the file name.
     */
    public static final String TS_IWUTIILD_LOG          = "iwutild.log";

    // -----------------------------------------
    // Web Daemon Log Types
    // -----------------------------------------
    public static final String WEBD_ACCESS_LOG          = "webd.access.log";
    /**
     * LogControlRequest reuses WEBD_ACCESS_LOG, WEBD_ERROR_LOG and SERVLETD_CC_LOG as its only
     * accepted log ids, so editing these values changes what its XML carries.
     */
    public static final String WEBD_ERROR_LOG           = "webd.error.log";
        
    // -----------------------------------------
    // OD Log Types
    // -----------------------------------------
    public static final String   SERVLETD_CC_LOG        = "servletd.content_center.log";
    /**
     * From here on the values are upper-case identifiers, not file names. SERVLETD_CC_LOG, just
     * above, is a file name and is the default log id in LogControlRequest.
     */
    public static final String   OD_LOG                 = "OD_LOG";
    /**
     * The constant name and its value differ. Callers use the constant, and the value is what gets
     * sent.
     */
    public static final String   OD_BASE_LOG            = "AGENT_LOG";
    public static final String   OD_MACRO_LOG           = "MACRO_LOG";
    public static final String   OD_MICRO_AUDIT_LOG     = "MICRO_AUDIT_LOG";
    /**
     * Every value in this interface must be distinct, or getLogFile could not tell the logs apart.
     */
    public static final String   OD_MICRO_ERROR_LOG     = "MICRO_ERROR_LOG";    
        
    // -----------------------------------------
    // Reading Related Constants
    // -----------------------------------------
    
    /** Default page size */
    public static final int DEFAULT_PAGE_SIZE = 24;        
    
    /**
     * Read specified number of lines from log file after given
     * "beginLine" number. This is used as a mechanism to read
     * pages of data from log files.
     * @param beginLineNumber The line to begin reading from
     * @param lineCount The number of lines to read from log file
     * @return LogPage objects representing these lines of data. Each
     * LogPage object may be a full page or a partial page depending upon
     * how many pages could be read from log file. In fact, empty pages
     * are expected to be present for incomplete lines in the log file.
     * @throws CSException
     */
    public List  read(int beginLineNumber, int lineCount) 
        throws CSException;    
            
    /**
     * Reads specified number of bytes from log file after given
     * byte count. This is used as a mechanism to read
     * pages of data from log files.
     * @param offset The byte offset to read from
     * @param byteCount The number of bytes to read from log file
     * @return LogPage objects representing these lines of data. 
     * @throws CSException
     */
    public List readBytes(long offset, long byteCount) throws CSException;
            
    /**
     * Tail reads single page available at the end of the log file
     * @exception CSException
     * @return List of a LogPage object that encloses the last lines of the log
     */
    public List tail()
        throws CSException;


    /**
     * Tail reads specified number of lines back from the end of the log file
     * Note that in the tail/head operation, the line reading logic also
     * includes pages that might be empty for incomplete lines
     * @param lineCount Number of lines to read
     * @return List of LogPage objects representing these lines of data.
     * @exception CSException
     */
    public List  tail(int lineCount)
        throws CSException;
    
    // -----------------------------------------
    // Member Accessor/Mutators Related Constants
    // ----------------------------------------- 
    /** 
     * Obtains the description of this log file.
     * @return a String describing this log file.
     * @throws CSException  on failure.
     */
    public String getDescription() throws CSException;

    /**
     * Obtain the size of this log file.
     * @return the length of the file denoted by this abstract pathname, or 
     *  0L if the file does not exist.
     * @throws CSException  on failure.
     */
    public long getSize() throws CSException;

    /**
     * Obtain the most recent time this file was modified.
     * @return the time this file was last modified, measured in milliseconds
     * since January 1, 1970, or 0L if the file does not exist or if an I/O
     * error occurs.
     * @throws CSException  on failure.
     */
    public Date getLastModified() throws CSException;
    
    /** 
     * Sets the rotation policy for this log file.
     * @param policy the log rotation policy
     * @throws CSException  on failure.
     */
    public void setRotationPolicy(CSLogRotationPolicy policy) throws CSException;
    
    /** 
     * Obtains the rotation policy for this log file.
     * @return an CSLogRotationPolicy instance with the rotation policy 
     *  detail.
     * @throws CSException  on failure.
     */
    public CSLogRotationPolicy getRotationPolicy() throws CSException;
        
    /** @return the absolute path of this log file.
     * @throws CSException  on failure.
     */
    public String       getFilePath() throws CSException;
    
    /**
     * Obtains the entire content of this log file.
     * <P><B>NOTE</B> This method should be used with CAUTION only by advanced
     * SDK developers ! API specifically added to provide WebDAV like functionality
     * (to allow List, Pull, Push etc. operations). 
     * 
     * @return the entire content of this log file.
     * @throws CSException 
     */
    public List     readFullContent() throws CSException;
    
    /** @return true if this log is roratable by 'size', else false.
     * @throws CSException  on failure.
     */
    public boolean  isRotatableBySize() throws CSException ;
    
    /** @return true if this log is roratable by 'time', else false.
     * @throws CSException  on failure.
     */
    public boolean  isRotatableByTime() throws CSException ;    
}
