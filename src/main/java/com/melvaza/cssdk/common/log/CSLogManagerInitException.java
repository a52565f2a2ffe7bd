/*
 * Unchecked exception for CSLogManager initialization failures; the no-argument and message
 * constructors carry the LOGMANAGER_INIT_ERR code, while the Throwable constructor passes only the
 * cause to the superclass.
 */
package com.melvaza.cssdk.common.log;

import com.melvaza.cssdk.common.CSRuntimeException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;

/**
 * An error that occured during the initialization of the 
 * <code>CSLogManager</code>.
 */
public class CSLogManagerInitException extends CSRuntimeException
{
    public CSLogManagerInitException()
    {
        this("CSLogManager initialization exception");
    }
    
    public CSLogManagerInitException(String errorMsg)
    {
        super(CSErrorCodes.LOGMANAGER_INIT_ERR, errorMsg);    
    }
    
    public CSLogManagerInitException(Throwable th)
    {
        super(th);
    }
}
