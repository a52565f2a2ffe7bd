package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;

/**
 * Indicates that the caller is not permitted to perform the operation.
 */
public class CSAuthorizationException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 3;

   /** 
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSAuthorizationException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
