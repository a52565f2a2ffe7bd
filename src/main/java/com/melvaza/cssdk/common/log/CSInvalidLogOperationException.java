package com.melvaza.cssdk.common.log;

import com.melvaza.cssdk.common.CSException;

/**
 * The CSInvalidLogOperationException class is thrown when the CSLogFile API is not used in proper 
 * sequence. For example, if an invalid page size is set on the CSLogFile class.
 *
 */
public class CSInvalidLogOperationException extends CSException
{
    /** Exception ID */
    public static final int EXCEPTION_ID                = 32;
    
    /** Unrecognized log file */
    public static final int UNRECOGNIZED_LOG_FILE       = 5062; 
    
    /** Invalid page size */
    public static final int INVALID_PAGE_SIZE_ERR       = 5063;
    
    /** Invalid line number */
    public static final int INVALID_LINE_NUMBER_ERR     = 5064;
    
    /** Invalid byte boundary */
    public static final int INVALID_BYTE_BOUNDARY_ERR   = 5065;

    /** Unrecognized operation */
    public static final int UNRECOGNIZED_OPERATION_ERR  = 5066;
    
    /**
     * Constructor
     * @param code The error code.
     * @param message The message of the exception.
     * @param auxData Additional data for the exception.
     */
    public CSInvalidLogOperationException(int code, String message, 
            String auxData) 
    {
        // The code is expected to be one of the 5062–5066 constants above. EXCEPTION_ID identifies
        // the exception type and is not a code value.
        super(code, message, auxData);
    }

   
}
