// Stand-in for the vendor's client library exception (com.melvaza.hopi), written from its callers.
package com.melvaza.hopi;

/**
 * A failed server call. The id is a server error code in the numbering of
 * {@code com.melvaza.cssdk.common.pvt.CSErrorCodes} (2 no entry, 22 invalid, 2000 end of iteration...).
 */
public class HopiException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final int id;

	/**
	 * @param id the server error code
	 */
	public HopiException(int id)
	{
		this(id, null);
	}

	/**
	 * @param id the server error code
	 * @param detail what the error concerns (a vpath, a name), or null
	 */
	public HopiException(int id, String detail)
	{
		super("server error " + id + (detail == null ? "" : ": " + detail));
		this.id = id;
	}

	/** @return the server error code */
	public int getId()
	{
		return id;
	}
}
