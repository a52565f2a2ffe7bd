// Stand-in for the deploy API's log exception (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

/**
 * Raised when a log or a log setting cannot be served; names the item at fault.
 */
public class IWLogException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final String item;

    /**
     * Creates the exception for an item (log or logger) with its message.
     */
    public IWLogException(String item, String message)
    {
        super(message);
        this.item = item;
    }

    /**
     * Returns the log or logger at fault.
     */
    public String getItem()
    {
        return item;
    }
}
