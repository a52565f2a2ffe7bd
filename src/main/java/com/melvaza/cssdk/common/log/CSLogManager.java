package com.melvaza.cssdk.common.log;

import com.melvaza.cssdk.common.CSException;

/**
 * The CSLogManager interface provides methods for managing the log files on the 
 * content center. It is applicable for all components of the Synergy suite. 
 * 
 * <P>Logging of various subsystems of Synergy suite (TeamSite, OpenDeploy and 
 * WebDaemon) is centralized at the Content Center so as to ensure that all 
 * logs reside in a single filesystem. Synergy system administrators can use 
 * the CSLogFile interface to implement the following functions for 
 * administering log files: 
 * <ul>
 *  <li>Obtain log file data from server.
 *  <li>View log file data in manageable pages instead of raw ASCII format.
 *  <li>Copy the raw ASCII format of any line boundary with the log file.
 *  <li>Copy the raw ASCII format of any byte boundary with the log file.
 *  <li>Configure the log file rotation policy.
 * </ul>
 * Note that any service that runs on the content center can have its logs
 * managed by the CSLogManager. For example, a Service Installation Registry (SIR) 
 * is a background daemon that runs on the content center and can be managed 
 * using a CSLogManager instance obtained at the CSContext level:
 * <code>
 *      // Obtain reference to CSContext class
 *      CSContext ctx = null;
 * 
 *      // Get the log manager object and the SIR log file and view its contents
 *      CSLogManager sLogMgr = ctx.getLogManager(CSLogManager.COMPONENT_WEB_DAEMON);
 *      CSLogFile    sir_log = sLogMgr.getLogFile(SIR_LOG_NAME);
 *      System.out.println(sir_log.getDescription());
 * </code>
 * 
 * @see CSLogFile
 */
public interface CSLogManager
{
    // -----------------------------------------
    // Component Id Constants
    // -----------------------------------------

    /** Indicates the log component belongs to TeamSite */
    public static final int COMPONENT_TEAM_SITE     = 1;

    /** Indicates the log component belongs to OpenDeploy */
    public static final int COMPONENT_OPEN_DEPLOY   = 2;

    /** Indicates the log component belongs to Web Daemon */
    public static final int COMPONENT_WEB_DAEMON    = 3;

    // -----------------------------------------
    // Port Constants (used as defaults for internal calls)
    // -----------------------------------------

    /** Default port for OD Server */
    public static final int DEFAULT_OD_SERVER_PORT = 9173;

    /** Default port for Web Daemon Server */
    public static final int DEFAULT_WEBD_SERVER_PORT = 80;

    /**
     * Obtain a handle to any log file by its well-known name. The log manager
     * internally matches the component type with the log file name. In the
     * event of an unrecognized log file, an exception is thrown back.
     * @param logName A log file name as one of the CSLogFile constants.
     * @return A CSLogFile instance referring to the specific log file.
     * @throws CSException
     */
    public CSLogFile getLogFile(String logName) throws CSException;
}
