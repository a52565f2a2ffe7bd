package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;

import java.util.Locale;

/**
 * Checks of caller-supplied parameters.
 */
public class CSParameterCheck {

	/**
	 * Throws 5008 for a null value and 5020 for an empty one, naming the parameter.
	 */
	public static void stringCheck(String value, String paramName, Locale locale) throws CSException {
		if (value == null) {
			ExceptionHandler.handleExceptionCSErr(CSErrorCodes.NULLPOINTER_ERR, paramName, locale);
		}
		if (value.length() == 0) {
			ExceptionHandler.handleExceptionCSErr(CSErrorCodes.EMPTY_STRING_ERR, paramName, locale);
		}
	}
}
