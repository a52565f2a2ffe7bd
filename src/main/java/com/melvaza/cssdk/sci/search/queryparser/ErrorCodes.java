package com.melvaza.cssdk.sci.search.queryparser;

import com.melvaza.sharedutils100.TUserMessage;

/********************************************************************
 * Error codes for generating localized error messages
 */

public class ErrorCodes
{       
    /**
     * Bundle name used for both messages that getErrorMessage builds.
     */
    public static String BUNDLE = "com.melvaza.cssdk.sci.search";

    /**
     * General query processing error
     */
    public final static int QUERY_PROCESSING_ERROR = 20000;
    
    /**
     * The query is broken
     */
    public final static int MALFORMED_QUERY = 20001;

    /**
     * The query was not found
     */
    public final static int NO_SUCH_QUERY = 20002;   

    /**
     * Construct a localized error message from the error code
     */
    public static String getErrorMessage( int errorCode, String[] args )
    {
        String message = "";
        TUserMessage userMessage = null;
        
        // Only the two codes below map to a message; NO_SUCH_QUERY and any other code fall to
        // default and return an empty string, never null.
        switch( errorCode )
        {
            case QUERY_PROCESSING_ERROR:
                // Messages are built with null arguments, so the args parameter has no effect on
                // the result.
                userMessage = new TUserMessage( "query_processing.error.msg", ErrorCodes.BUNDLE, null );
                break;
                
            case MALFORMED_QUERY:
                userMessage = new TUserMessage( "malformed_query.error.msg", ErrorCodes.BUNDLE, null );
                break;
                
            default:
                break;
        }
        if ( userMessage != null )
        {
            message = userMessage.toString();
        }
        return message;
    }    
}
