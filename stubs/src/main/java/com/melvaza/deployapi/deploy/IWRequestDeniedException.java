// Stand-in for a deploy API exception (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

/**
 * Raised when the user may not do what was asked.
 */
public class IWRequestDeniedException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with its message.
     */
    public IWRequestDeniedException(String message)
    {
        super(message);
    }
}
