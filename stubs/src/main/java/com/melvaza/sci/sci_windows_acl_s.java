// Stand-in for a content server struct (com.melvaza.sci) added for the file-system authorisation calls: the Windows ACL of a file.
package com.melvaza.sci;

/** A Windows access control list: entries and the inheritance flag. */
public class sci_windows_acl_s
{
	/** the number of entries */
	public int count;
	/** the entries */
	public Ace[] array = new Ace[0];
	/** true if the file inherits the entries of its directory */
	public boolean inherit;

	/** An access control entry. */
	public static class Ace
	{
		/** the user (canonical name) or group */
		public String principal;
		/** 1 if the principal is a group */
		public int isgroup;
		/** the permission */
		public int permission;
		/** the folder mode */
		public int foldermode;
		/** 1 if inherited from the directory */
		public int inherited;
	}
}
