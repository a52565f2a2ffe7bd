/*
 * Both constructors pass through to the superclass and then set the inherited errorCode to
 * MALFORMED_QUERY, which ErrorCodes maps to the malformed-query message.
 */
package com.melvaza.cssdk.sci.search.queryparser;

/********************************************************************
 * Exception for malformed queries.
 */

public class MalformedQueryException extends QueryProcessingException
{
    public MalformedQueryException( String message )
    {
        super( message, null );
        errorCode = ErrorCodes.MALFORMED_QUERY;
    }

    public MalformedQueryException( String message, Throwable cause )
    {
        super( message, cause );
        errorCode = ErrorCodes.MALFORMED_QUERY;
    }
}
