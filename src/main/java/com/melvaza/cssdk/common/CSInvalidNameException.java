package com.melvaza.cssdk.common;

/**
 * Indicates that a name given for a new or renamed object is not valid.
 */
public class CSInvalidNameException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 15;

   /** 
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSInvalidNameException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
