// Stand-in for the vendor's client library struct sci_errno_list_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** Error codes, one per input. */
public class sci_errno_list_s
{
	/** the number filled */
	public int count;
	/** the codes */
	public Errno[] array = new Errno[0];

	/** One error code. */
	public static class Errno
	{
		/** 0, or the error */
		public int error;
	}
}
