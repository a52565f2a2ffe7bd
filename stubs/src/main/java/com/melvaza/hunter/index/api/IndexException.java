// Stand-in for the vendor's index-server client error (com.melvaza.hunter.index.api), written from its callers.
package com.melvaza.hunter.index.api;

/**
 * The index server answered a request with an error.
 */
public class IndexException extends Exception
{
    /**
     * Creates the exception with the server's error text.
     */
    public IndexException(String message)
    {
        super(message);
    }
}
