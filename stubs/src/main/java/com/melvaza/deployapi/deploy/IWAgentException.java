// Stand-in for a deploy API exception (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

/**
 * Raised when the deploy agent cannot do what was asked.
 */
public class IWAgentException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with its message.
     */
    public IWAgentException(String message)
    {
        super(message);
    }
}
