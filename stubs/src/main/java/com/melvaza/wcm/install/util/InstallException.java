// Stand-in for the installer library's checked exception (com.melvaza.wcm.install.util).
package com.melvaza.wcm.install.util;

/**
 * Raised when the install inventory cannot answer: unreadable, or the component is not installed.
 */
public class InstallException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with its message and cause (may be null).
     */
    public InstallException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
