package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSException;

/**
 * Indicates that the session has expired or is no longer valid.
 */
public class CSExpiredSessionException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 5;

   /** 
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSExpiredSessionException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
