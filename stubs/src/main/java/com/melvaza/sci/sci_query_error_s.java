// Stand-in for the vendor's client library struct sci_query_error_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** Why a query was refused. */
public class sci_query_error_s
{
	/** the error code, 0 if none */
	public int code;
	/** the reason */
	public String message;
}
