// Stand-in for the vendor's client library long out-parameter (com.melvaza.hopi).
package com.melvaza.hopi;

/** A long passed by reference: the callee writes {@link #value}. */
public class longScalar
{
	/** the value */
	public long value;

	/** A zero scalar. */
	public longScalar()
	{
	}
}
