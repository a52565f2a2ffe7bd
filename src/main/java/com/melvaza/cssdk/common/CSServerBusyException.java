package com.melvaza.cssdk.common;

/**
 * Indicates that the server is too busy to serve the request.
 */
public class CSServerBusyException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 28;

   /** 
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSServerBusyException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
