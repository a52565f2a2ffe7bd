// Stand-in for the deploy server's service locator (com.melvaza.deployapi.service).
package com.melvaza.deployapi.service;

/**
 * Base of the deploy server's located services, with the errors a lookup raises.
 */
public abstract class IWODServiceLocator
{
    /**
     * Raised when a service address cannot be understood.
     */
    public static class UnknownDescriptorException extends Exception
    {
        private static final long serialVersionUID = 1L;

        /** Creates the exception with its message. */
        public UnknownDescriptorException(String message)
        {
            super(message);
        }
    }

    /**
     * Raised when no such service answers at the address.
     */
    public static class UnknownServiceException extends Exception
    {
        private static final long serialVersionUID = 1L;

        /** Creates the exception with its message. */
        public UnknownServiceException(String message)
        {
            super(message);
        }
    }
}
