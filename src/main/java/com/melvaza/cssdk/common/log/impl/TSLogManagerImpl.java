/*
 * Hands out TSLogFileImpl instances for a fixed list of four server log names, all sharing the
 * runtime context passed to the constructor.
 */
package com.melvaza.cssdk.common.log.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.log.CSInvalidLogOperationException;
import com.melvaza.cssdk.common.log.CSLogFile;
import com.melvaza.cssdk.common.log.CSLogManager;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSLogUtils;

public class TSLogManagerImpl implements CSLogManager
{
    protected RuntimeContext context;
    
    /**
     * Only these names pass getLogFile's check, and the same array is listed in the rejection
     * message.
     */
    protected static final String[] managedLogFiles = new String[] {
        "iwevents.log",
        "iwserver.log",
        "iwtrace.log",
        "iwutild.log" };

    public TSLogManagerImpl( RuntimeContext context)
    {
        this.context = context;
    }
 
    

    @Override
    public CSLogFile getLogFile( String logFileName ) throws CSException
    {
        if (CSLogUtils.isInvalidLogFile( logFileName, managedLogFiles))
        {
            throw new CSInvalidLogOperationException( CSErrorCodes.UNRECOGNIZED_LOG_FILE_ERR, logFileName+" is uncognized for TeamSite Server LogManager. Valid values are "+CSLogUtils.getCSVOfValidLogFileNames(managedLogFiles ),"");
        }
        // Every returned file gets the fixed page size 24 regardless of the caller, and a new
        // instance is built on each call.
        return new TSLogFileImpl(logFileName, 24L, context);
    }

}
