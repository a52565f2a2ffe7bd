package com.melvaza.cssdk.common;

import com.melvaza.cssdk.common.pvt.CSErrorCodes;

/**
 * An unchecked SDK error, for places that cannot throw a checked exception (for example
 * <code>Iterator.hasNext</code>). Like <code>CSException</code> it carries an error code and an
 * optional root cause.
 */
public class CSRuntimeException extends RuntimeException {

   private int errorCode;
   private Throwable rootCause;

   /**
    * Creates an exception with error code 0 and no message.
    */
   public CSRuntimeException() {
   }

   /**
    * @param code Value that represents the type of exception
    * @param message An exception message that can provide additional information
    */
   public CSRuntimeException(int code, String message) {
      super(message);
      errorCode = code;
   }

   /**
    * Wraps another throwable, which becomes the root cause. A wrapped CSException passes on its
    * code; any other throwable gives the code JAVATHROW_ERR (5003).
    * @param cause the throwable to wrap
    */
   public CSRuntimeException(Throwable cause) {
      super(String.valueOf(cause));
      rootCause = cause;
      errorCode = (cause instanceof CSException) ? ((CSException) cause).getErrorCode()
            : CSErrorCodes.JAVATHROW_ERR;
   }

   /**
    * @return the error code
    */
   public int getErrorCode() {
      return errorCode;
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
