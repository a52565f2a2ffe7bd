package com.melvaza.cssdk.sci.search.queryparser;

/********************************************************************
 * Base of the errors met while processing a search query.
 */

public class QueryProcessingException extends Exception
{
    /** One of the ErrorCodes constants; subclasses set their own. */
    protected int errorCode = ErrorCodes.QUERY_PROCESSING_ERROR;

    /**
     * Creates the exception with its message and cause (which may be null).
     */
    public QueryProcessingException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
