// Stand-in for the vendor's client library struct sci_xmlquery_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A query in XML. */
public class sci_xmlquery_s
{
	/** the query */
	public String str;
}
