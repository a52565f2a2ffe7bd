package com.melvaza.cssdk.search;

import com.melvaza.cssdk.common.CSException;

/**
 * Indicates that a search failed because the index of the branch is damaged (error code 20003).
 */
public class CSBadIndexInBranchException extends CSException {

   /** 
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSBadIndexInBranchException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
