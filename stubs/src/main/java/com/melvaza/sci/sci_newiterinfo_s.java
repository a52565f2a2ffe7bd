// Stand-in for the vendor's client library struct sci_newiterinfo_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** Options of a new cursor (none are used). */
public class sci_newiterinfo_s
{
}
