package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.CSException;

/**
 * Indicates that a vpath is malformed or names an object of another kind.
 */
public class CSInvalidVPathException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 21;

   /**
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSInvalidVPathException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
