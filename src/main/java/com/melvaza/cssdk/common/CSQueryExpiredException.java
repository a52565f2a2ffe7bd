package com.melvaza.cssdk.common;

/**
 * Indicates that the caller tried to access a query too long after it 
 * was created.
 */
public class CSQueryExpiredException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 33;

   /** 
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSQueryExpiredException(int code, String message, String auxdata) {
      // The code passed in is kept as given. EXCEPTION_ID is not substituted here.
      super(code, message, auxdata);
   }
}
