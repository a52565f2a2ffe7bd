package com.melvaza.cssdk.access.pvt;

/**
 * A user database and, for LDAP and external databases, its connection details.
 */
public class CSUserDB {

    private String name;
    private String displayName;
    private String description;
    private int type;
    private String port;
    private String sslport;
    private String cafile;
    private String searchkey;
    private String dnbase;
    private String account;
    private String password;
    private String attremail;
    private String attrdisplayname;
    private String attrsyncname;
    private String attrsyncvalues;
    private int timeout;
    private boolean databaseOS;

    /**
     * A database known by name and type only.
     */
    public CSUserDB(String name, int type) {
        this(name, null, null, type);
    }

    /**
     * A database known by name, display name, description and type.
     */
    public CSUserDB(String name, String displayName, String description, int type) {
        this.name = name;
        this.displayName = displayName;
        this.description = description;
        this.type = type;
    }

    /**
     * A database with all its details. For an LDAP database the description holds the server
     * host; for an external database it holds the authentication URL, account and password the
     * parameter names.
     */
    public CSUserDB(String name, String displayName, String description, int type, String port,
            String sslport, String cafile, String searchkey, String dnbase, String account,
            String password, String attremail, String attrdisplayname, String attrsyncname,
            String attrsyncvalues, int timeout, boolean databaseOS) {
        this(name, displayName, description, type);
        this.port = port;
        this.sslport = sslport;
        this.cafile = cafile;
        this.searchkey = searchkey;
        this.dnbase = dnbase;
        this.account = account;
        this.password = password;
        this.attremail = attremail;
        this.attrdisplayname = attrdisplayname;
        this.attrsyncname = attrsyncname;
        this.attrsyncvalues = attrsyncvalues;
        this.timeout = timeout;
        this.databaseOS = databaseOS;
    }

    /** @return the database name */
    public String getName() {
        return name;
    }

    /** @return the display name */
    public String getDisplayName() {
        return displayName;
    }

    /** @return the description */
    public String getDescription() {
        return description;
    }

    /** @return the type (CSUserDatabase DB_ constants) */
    public int getType() {
        return type;
    }

    /** @return the LDAP port */
    public String getPort() {
        return port;
    }

    /** @return the LDAP SSL port */
    public String getSslport() {
        return sslport;
    }

    /** @return the directory of the CA file */
    public String getCafile() {
        return cafile;
    }

    /** @return the attribute that holds the login name */
    public String getSearchkey() {
        return searchkey;
    }

    /** @return the base DN of the searches */
    public String getDnbase() {
        return dnbase;
    }

    /** @return the bind account, or the user name parameter */
    public String getAccount() {
        return account;
    }

    /** @return the bind password, or the password parameter */
    public String getPassword() {
        return password;
    }

    /** @return the attribute that holds the email address */
    public String getAttremail() {
        return attremail;
    }

    /** @return the attribute that holds the display name */
    public String getAttrdisplayname() {
        return attrdisplayname;
    }

    /** @return the synchronisation attribute name */
    public String getAttrsyncname() {
        return attrsyncname;
    }

    /** @return the synchronisation attribute values */
    public String getAttrsyncvalues() {
        return attrsyncvalues;
    }

    /** @return the connection timeout */
    public int getTimeout() {
        return timeout;
    }

    /** @return true for the OS database */
    public boolean databaseOS() {
        return databaseOS;
    }
}
