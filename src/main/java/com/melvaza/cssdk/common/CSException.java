package com.melvaza.cssdk.common;

import com.melvaza.cssdk.common.pvt.CSErrorCodes;

/**
 * The base of the checked exceptions of this SDK. It carries an error code (see
 * <code>CSErrorCodes</code>), a message, optional auxiliary data (for example the path or
 * name the error is about) and an optional root cause.
 */
public class CSException extends Exception {

   /** Constant for specific exception */
   public static final int EXCEPTION_ID = 1;

   private int errorCode;
   private String auxiliaryData;
   private Throwable rootCause;

   /**
    * Creates an exception with error code 0, no message and no auxiliary data.
    */
   public CSException() {
   }

   /**
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    */
   public CSException(int code, String message) {
      this(code, message, null);
   }

   /**
    * Constructor that creates an Exception with an error code and a accompanying message
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    * @param auxdata Some auxiliary information that might be related to the cause of the exception (may be null)
    */
   public CSException(int code, String message, String auxdata) {
      super(message);
      errorCode = code;
      auxiliaryData = auxdata;
   }

   /**
    * Wraps another throwable, which becomes the root cause. A wrapped CSException passes on its
    * code, message and auxiliary data; any other throwable gives the code JAVATHROW_ERR (5003)
    * and its own toString() as the message.
    * @param cause the throwable to wrap
    */
   public CSException(Throwable cause) {
      super(cause instanceof CSException ? cause.getMessage() : String.valueOf(cause));
      rootCause = cause;
      if (cause instanceof CSException) {
         errorCode = ((CSException) cause).getErrorCode();
         auxiliaryData = ((CSException) cause).getAuxiliaryData();
      } else {
         errorCode = CSErrorCodes.JAVATHROW_ERR;
      }
   }

   /**
    * @return the error code
    */
   public int getErrorCode() {
      return errorCode;
   }

   /**
    * @return the auxiliary data, or null if none was given
    */
   public String getAuxiliaryData() {
      return auxiliaryData;
   }

   /**
    * Sets the throwable that caused this exception.
    * @param cause the root cause
    */
   public void setRootCause(Throwable cause) {
      rootCause = cause;
   }

   /**
    * @return the root cause, or null if none was set
    */
   @Override
   public Throwable getCause() {
      return rootCause;
   }
}
