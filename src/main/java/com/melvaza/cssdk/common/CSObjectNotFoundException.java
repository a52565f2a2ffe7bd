package com.melvaza.cssdk.common;

/**
 * Indicates that the requested object (file, area, user, task...) does not exist.
 */
public class CSObjectNotFoundException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 23;

   /** 
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSObjectNotFoundException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
