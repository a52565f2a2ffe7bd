package com.melvaza.cssdk.common.log;

import com.melvaza.cssdk.common.CSException;

/**
 * The Class ODLogManager.
 * 
 */
public interface ODLogManager extends CSLogManager {
    
    /**
     * The method <code>getLog</code> allows to get an ODLogFile object for a specified logID.
     * 
     * @param hostName, the host computer name.
     * @param userName, the user name.
     * @param password, the password.
     * @param logType, the logFile type (Deploy and Workflow)
     * @param pageSize, initial pageSize for retrieving log lines.
     * @return a <code>ODLogFile</code> object containing the log data.
     * @throws CSException if an error occurs while processing the entire file
     */
    public CSLogFile getLog(String hostName, String userName, String password, String logType, int pageSize) throws CSException;
    
    /**
     * The method <code>getLog</code> allows to get an ODLogFile object for an explicitly identified log file.
     * 
     * @param hostName, the host computer name.
     * @param userName, the user name.
     * @param password, the password.
     * @param logType, the logFile type(Deploy and Workflow)
     * @param pageSize, initial pageSize for retrieving log lines.
     * @param logNumber, the log number for use with non-current log files.
     * @return a <code>ODLogFile</code> object containing the log data.
     * @throws CSException if an error occurs while processing the entire file
     */
    public CSLogFile getLog(String hostName, String userName, String password, String logType, int pageSize, String logNumber) throws CSException ;
}
