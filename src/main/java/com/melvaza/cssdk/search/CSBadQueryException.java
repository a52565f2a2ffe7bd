package com.melvaza.cssdk.search;

import com.melvaza.cssdk.common.CSException;

/**
 * Indicates that the server could not understand or run a search query (error codes 5058, 20000, 20001).
 */
public class CSBadQueryException extends CSException {

   /** 
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSBadQueryException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
