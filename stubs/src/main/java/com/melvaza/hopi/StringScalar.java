// Stand-in for the vendor's client library string out-parameter (com.melvaza.hopi).
package com.melvaza.hopi;

/** A String passed by reference: the callee writes {@link #value}. */
public class StringScalar
{
	/** the value */
	public String value;

	/** An empty scalar. */
	public StringScalar()
	{
	}

	/** @param value the initial value */
	public StringScalar(String value)
	{
		this.value = value;
	}
}
