// Stand-in for the vendor's client library struct sci_user_db_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A user database and its connection details. */
public class sci_user_db_s
{
	/** the name */
	public String name;
	/** the display name */
	public String display_name;
	/** the LDAP server host, or the authentication URL of an external database */
	public String host;
	/** the type: 1 LDAP, 2 external */
	public int type;
	/** the LDAP port */
	public String port;
	/** the LDAP SSL port */
	public String sslport;
	/** the directory of the CA file */
	public String cafile;
	/** the attribute holding the login name */
	public String searchkey;
	/** the base DN of searches */
	public String dnbase;
	/** the bind account, or the user name parameter */
	public String account;
	/** the bind password, or the password parameter */
	public String password;
	/** the attribute holding the email address */
	public String attremail;
	/** the attribute holding the display name */
	public String attrdisplayname;
	/** the synchronisation attribute name */
	public String attrsyncname;
	/** the synchronisation attribute values */
	public String attrsyncvalues;
	/** the connection timeout, seconds */
	public int timeout;
	/** true for the operating system's database */
	public boolean isos;
}
