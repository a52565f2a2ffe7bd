/*
 * Implements the SAX ErrorHandler by printing each problem's line number, system ID and message to
 * standard error. error and fatalError then rethrow the exception, while warning only prints, so
 * the parser keeps going after warnings.
 */
package com.melvaza.cssdk.sci.workflow;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * SAX error handler that reports parse problems on stderr;
 * errors and fatal errors are rethrown.
 */
public class WfQueryErrorHandler implements ErrorHandler
{

    public void error(SAXParseException exception)
            throws SAXParseException {

        System.err.println("At line " +
                exception.getLineNumber() + " of " +
                exception.getSystemId() + ":");

        System.err.println(exception.getMessage());
        // Rethrowing aborts the parse here instead of letting the parser recover from the error.
        throw exception;
    }

    public void fatalError(SAXParseException exception)
            throws SAXParseException {

        System.err.println("At line " +
                exception.getLineNumber() + " of " +
                exception.getSystemId() + ":");

        System.err.println(exception.getMessage());
        throw exception;
    }

    public void warning(SAXParseException exception) {

        System.err.println("At line " +
                exception.getLineNumber() + " of " +
                exception.getSystemId() + ":");

        System.err.println(exception.getMessage());
    }
}
