/*
 * Builds an IWUser from the runtime context's user name and session string, wraps it in an
 * OpenDeployAgent bound to the given host and RMI port, and then hands out CSLogFile wrappers for
 * a fixed set of log names. Each public lookup first checks the requested name against
 * managedLogFiles, packs its arguments into IWLogParms and passes them to init. init fetches the
 * agent's log service and builds an ODLogFileImpl around it. The agent is created once in the
 * constructor and shared by every later lookup, and any failure that is not already a CSException
 * is wrapped in one.
 */
package com.melvaza.cssdk.common.log.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.log.CSInvalidLogOperationException;
import com.melvaza.cssdk.common.log.CSLogFile;
import com.melvaza.cssdk.common.log.ODLogManager;
import com.melvaza.cssdk.common.log.OpenDeployAgent;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSLogUtils;
import com.melvaza.deployapi.deploy.IWLog;
import com.melvaza.deployapi.deploy.IWLogParms;
import com.melvaza.deployapi.deploy.IWSecure;
import com.melvaza.deployapi.deploy.IWUser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ODLogManagerImpl implements ODLogManager
{
    /**
     * Runtime context whose user name and session string configure the IWUser built in the
     * constructor.
     */
    protected final RuntimeContext context;

    private IWUser iwUser;
    /**
     * Created only in the constructor and used by init for every log lookup.
     */
    private OpenDeployAgent odAgent;
    private static Log log = LogFactory.getLog(ODLogManagerImpl.class);
    /**
     * The only names the getLog and getLogFile methods accept; CSLogUtils uses the same array both
     * to reject other names and to list the valid ones in the error message.
     */
    protected static final String[] managedLogFiles = new String[] {
            "OD_LOG",
            "AGENT_LOG",
            "MACRO_LOG",
            "MICRO_AUDIT_LOG",
            "MICRO_ERROR_LOG" };
    
    public ODLogManagerImpl( RuntimeContext context, String odHostName,
            int odRMIPort ) throws CSException
    {
        this.context = context;
        try
        {
            if( log.isDebugEnabled() )
            {
                log.debug( "Initializing ODLogManager..." );
                log.debug( "Open Deploy host :: " + odHostName );
                log.debug( "Open Deploy port :: " + odRMIPort );
            }
            
            // All setters run before the OpenDeployAgent is constructed, so the agent receives a
            // user that already carries the session string and policy flag.
            iwUser = new IWUser( context.userName,
                    IWSecure.OD_ADMIN, OpenDeployAgent.ADMVERSIONOBJ, true );
            iwUser.setClntApp( "APP_ADMINCONSOLE" );
            iwUser.setWebSvcIntVersion( null );
            iwUser.setEnforcePolicy( true );
            String sessionString = context.csContext.getSessionString();
            iwUser.setCSContextString( sessionString );
            odAgent = new OpenDeployAgent( iwUser, "CSAdmin", odHostName,
                    odRMIPort );
        }
        catch( Exception e )
        {
            // Everything in the try block is wrapped here, including a NullPointerException from a
            // null context or csContext, so construction fails only with CSException.
            throw new CSException( e );
        }
    }
    
    /**
     * @see com.melvaza.cssdk.common.log.ODLogManager#getLog(
     * java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, int)
     */
    @Override
    public CSLogFile getLog( String requestedLog, String deployName,
            String deploySide, String targetHost, int pageSize )
            throws CSException
    {
        // The name is rejected before the page size is checked or any parameters are built.
        if( CSLogUtils.isInvalidLogFile( requestedLog, managedLogFiles ) )
        {
            throw new CSInvalidLogOperationException(
                    CSErrorCodes.UNRECOGNIZED_LOG_FILE_ERR, requestedLog
                            + " is uncognized for Open Deploy LogManager. "
                            + "Valid values are "
                            + CSLogUtils.getCSVOfValidLogFileNames(
                            managedLogFiles ), "" );
        }
        // Page size is validated here, while getLogFile skips this check because it always uses
        // CSLogFile.DEFAULT_PAGE_SIZE.
        CSLogUtils.validateLogFilePageSize( pageSize );
        
        IWLogParms params = new IWLogParms( requestedLog, deployName,
                deploySide, targetHost, pageSize, false, null );
        
        return init( params );
    }
    
    /**
     * @see com.melvaza.cssdk.common.log.ODLogManager#getLogFile(
     * java.lang.String)
     */
    @Override
    public CSLogFile getLogFile( String logFileName ) throws CSException
    {
        if( CSLogUtils.isInvalidLogFile( logFileName, managedLogFiles ) )
        {
            throw new CSInvalidLogOperationException(
                    CSErrorCodes.UNRECOGNIZED_LOG_FILE_ERR, logFileName
                            + " is uncognized for Open Deploy LogManager. "
                            + "Valid values are "
                            + CSLogUtils.getCSVOfValidLogFileNames(
                            managedLogFiles ), "" );
        }
        
        if( log.isDebugEnabled() )
        {
            log.debug( "Getting log file instance for Open Deploy..." );
            log.debug( "logFileName :: " + logFileName );
        }
        
        // No deployment name, side or host is given, so the lookup is by file name alone with the
        // default page size.
        IWLogParms params = new IWLogParms( logFileName, null, null, null,
                CSLogFile.DEFAULT_PAGE_SIZE, false, null );
        
        return init( params );
    }
    
    /**
     * Same name and page-size checks as the five-argument getLog, with deployUuid passed as an
     * extra IWLogParms argument and every argument logged at debug level.
     */
    @Override
    public CSLogFile getLog( final String requestedLog, final String deployName,
                             final String deploySide, final String targetHost,
                             final int pageSize, String deployUuid ) throws CSException {
        if( CSLogUtils.isInvalidLogFile( requestedLog, managedLogFiles ) )
        {
            throw new CSInvalidLogOperationException(
                    CSErrorCodes.UNRECOGNIZED_LOG_FILE_ERR, requestedLog
                            + " is uncognized for Open Deploy LogManager. "
                            + "Valid values are "
                            + CSLogUtils.getCSVOfValidLogFileNames(
                            managedLogFiles ), "" );
        }
        CSLogUtils.validateLogFilePageSize( pageSize );

        if( log.isDebugEnabled() )
        {
            log.debug( "Getting log file instance for Open Deploy..." );
            log.debug( "logFileName  :: " + requestedLog );
            log.debug( "deployName   :: " + deployName );
            log.debug( "deploySide   :: " + deploySide );
            log.debug( "targetHost   :: " + targetHost );
            log.debug( "pageSize     :: " + pageSize );
            log.debug( "deployUuid   :: " + deployUuid );
        }

        IWLogParms params = new IWLogParms( requestedLog, deployName,
                                            deploySide, targetHost, pageSize, false, null, deployUuid );

        return init( params );
    }
    
    /**
     * Creates the Open Deploy log file wrapper for the given parameters.
     */
    private CSLogFile init( IWLogParms params ) throws CSException
    {
        CSLogFile logFile = null;
        try
        {
            // The log service is fetched again on each call rather than cached, so each returned
            // CSLogFile gets the service current at request time.
            IWLog logService = odAgent.getLogService();
            logFile = new ODLogFileImpl( logService, params );
        }
        catch( CSException cs )
        {
            // A CSException is rethrown as is, keeping its own error details; only other
            // exceptions are wrapped.
            throw cs;
        }
        catch( Exception re )
        {
            throw new CSException( re );
        }
        return logFile;
    }
}
