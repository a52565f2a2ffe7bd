// Stand-in for the vendor's client library int out-parameter (com.melvaza.hopi).
package com.melvaza.hopi;

/** An int passed by reference: the callee writes {@link #value}. */
public class intScalar
{
	/** the value */
	public int value;

	/** A zero scalar. */
	public intScalar()
	{
	}
}
