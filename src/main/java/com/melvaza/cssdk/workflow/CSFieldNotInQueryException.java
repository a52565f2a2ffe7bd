package com.melvaza.cssdk.workflow;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;

/**
 * Indicates that a value was read from a query result that did not ask for (or return) that field.
 */
public class CSFieldNotInQueryException extends CSException {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 6;

   /**
    * Creates the exception with the error code CSErrorCodes.FIELD_NOT_IN_QUERY_ERR (5042).
    * @param message An exception message that can provide additional information (may be null)
    * @param field The name of the field that is not in the query; kept as the auxiliary data
    */
   public CSFieldNotInQueryException(String message, String field) {
      super(CSErrorCodes.FIELD_NOT_IN_QUERY_ERR, message, field);
   }

   /**
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception
    */
   public CSFieldNotInQueryException(int code, String message, String auxdata) {
      super(code, message, auxdata);
   }
}
