package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.common.CSException;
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
			ExceptionHandler.handleExceptionCSErr(5008, paramName, locale);
		}
		if (value.length() == 0) {
			ExceptionHandler.handleExceptionCSErr(5020, paramName, locale);
		}
	}
}
