// Stand-in for the utild client's checked exception (com.melvaza.serverutils100.utild).
package com.melvaza.serverutils100.utild;

/**
 * Raised when utild cannot serve a request: unknown or missing file, bad range, bad policy.
 */
public class UtildClientException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with its message.
     */
    public UtildClientException(String message)
    {
        super(message);
    }

    /**
     * Creates the exception with its message and cause.
     */
    public UtildClientException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
