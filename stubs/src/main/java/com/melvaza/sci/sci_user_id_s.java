// Stand-in for the vendor's client library struct sci_user_id_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A user id: the numeric uid (Unix) and a fixed-length sid (Windows). */
public class sci_user_id_s
{
	/** the Unix form */
	public Sol sol = new Sol();
	/** the Windows form */
	public Win32 win32 = new Win32();

	/** The length of every sid. */
	public static final int SID_LENGTH = 28;

	/** The Unix form of a user id. */
	public static class Sol
	{
		/** the uid */
		public int uid;
	}

	/** The Windows form of a user id. */
	public static class Win32
	{
		/** the sid, always {@link #SID_LENGTH} bytes */
		public byte[] sidbuf = new byte[SID_LENGTH];
	}
}
