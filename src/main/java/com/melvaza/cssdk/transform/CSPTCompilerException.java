package com.melvaza.cssdk.transform;

import com.melvaza.cssdk.common.CSException;

/**
 * Indicates that a presentation template could not be compiled.
 */
public class CSPTCompilerException extends CSException {

	/**
	 * Constructor that creates an Exception with an error code and a accompanying message
	 * @param code Value that represents the type of exception
	 * @param message An exception message that can provide additional information
	 * @param auxdata Some auxiliary information that might be related to the cause of the exception
	 */
	public CSPTCompilerException(int code, String message, String auxdata) {
		super(code, message, auxdata);
	}
}
