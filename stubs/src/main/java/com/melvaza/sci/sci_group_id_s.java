// Stand-in for the vendor's client library struct sci_group_id_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A group id: the numeric gid (Unix) and a fixed-length sid (Windows). */
public class sci_group_id_s
{
	/** the Unix form */
	public Sol sol = new Sol();
	/** the Windows form */
	public Win32 win32 = new Win32();

	/** The Unix form of a group id. */
	public static class Sol
	{
		/** the gid */
		public int gid;
	}

	/** The Windows form of a group id. */
	public static class Win32
	{
		/** the sid, always {@link sci_user_id_s#SID_LENGTH} bytes */
		public byte[] sidbuf = new byte[sci_user_id_s.SID_LENGTH];
	}
}
