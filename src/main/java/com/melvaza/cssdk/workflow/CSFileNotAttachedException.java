package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;

/**
 * Indicates that a file named in a task operation is not attached to the task.
 */
public class CSFileNotAttachedException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 8;

   /**
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSFileNotAttachedException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
