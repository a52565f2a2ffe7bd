package com.melvaza.cssdk.factory;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;

/**
 * Indicates that a <code>CSFactory</code> could not be created or initialized. The error code is
 * FACTORY_INIT_ERR (5010); the failure behind it, if any, is the root cause.
 */
public class CSFactoryInitializationException extends CSException {

   /**
    * Creates the exception without a message; the caller usually sets a root cause.
    */
   public CSFactoryInitializationException() {
      super(CSErrorCodes.FACTORY_INIT_ERR, null);
   }

   /**
    * @param message what went wrong
    */
   public CSFactoryInitializationException(String message) {
      super(CSErrorCodes.FACTORY_INIT_ERR, message);
   }

   /**
    * @param cause the failure behind this one, kept as the root cause
    */
   public CSFactoryInitializationException(Exception cause) {
      super(CSErrorCodes.FACTORY_INIT_ERR, String.valueOf(cause));
      setRootCause(cause);
   }
}
