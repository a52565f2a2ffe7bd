package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;

/**
 * Indicates that the operation needs an active task but the task is not active.
 */
public class CSInactiveTaskException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 12;

   /**
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSInactiveTaskException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
