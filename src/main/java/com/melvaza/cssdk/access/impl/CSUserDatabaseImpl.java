package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSExternalDatabase;
import com.melvaza.cssdk.access.CSInvalidUserException;
import com.melvaza.cssdk.access.CSLDAPDatabase;
import com.melvaza.cssdk.access.CSUserDatabase;
import com.melvaza.cssdk.access.pvt.CSUserDB;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;

/**
 * One object serves all three database interfaces. Details are loaded lazily from the server on
 * the first getter that needs them, unless hasDBDetails is already true.
 */
public class CSUserDatabaseImpl implements CSUserDatabase,CSLDAPDatabase,CSExternalDatabase
{
	protected final RuntimeContext context;
	
	private CSUserDB userDB;
    
    /**
     * While false, userDB holds only what was passed to the constructor, such as the name and
     * type.
     */
    boolean hasDBDetails=false;

	/**
	 * Returns null for a null name instead of building a database whose server lookup would fail
	 * with 5006.
	 */
	public static CSUserDatabase makeCSUserDatabase(RuntimeContext context, String dbName, int dbType)
	{
		if(dbName != null) {
            return new CSUserDatabaseImpl(context, dbName, dbType);
		}
		return null;
	}
	
	public static CSUserDatabase makeCSUserDatabase(RuntimeContext context, String dbName,
			String dbDisplayName,String dbDescription,int dbType)
	{
		if(dbName != null) {
            return new CSUserDatabaseImpl(context, dbName, dbDisplayName,dbDescription, dbType);
		}
		return null;
	}
	
	public CSUserDatabaseImpl(RuntimeContext context, String dbName, int dbType)
	{
		this.context = context;
		userDB = new CSUserDB(dbName, dbType);
		// these database types are never fetched from the server
		if(dbType == DB_OS ||
		   dbType == DB_NONOS) {
			hasDBDetails = true;
		}
	}
	
	public CSUserDatabaseImpl(RuntimeContext context, String dbName,
			String dbDisplayName,String dbDescription,int dbType)
	{
		this.context = context;
		userDB = new CSUserDB(dbName,dbDisplayName,dbDescription,dbType);
		// these database types are never fetched from the server
		if(dbType == DB_OS ||
		   dbType == DB_NONOS) {
			hasDBDetails = true;
		}
	}
	
	public CSUserDatabaseImpl(RuntimeContext context, CSUserDB userDB)
	{
		this.context = context;
		this.userDB = userDB;
		// The given record is treated as complete, so getters never go to the server.
		this.hasDBDetails = true;
	}
	
	/**
	 * @return name of user database 
	 */
	public String getName() throws CSException
	{ 
		return userDB.getName();
	}

	/**
	 * @return type of user database
	 */
	public int getType() throws CSException
	{
		return userDB.getType();
	}	
	
	/**
	 * @return displayName of database
	 */
	public String getDisplayName() throws CSException
	{
		String dn = userDB.getDisplayName();
		// The fetch only happens when no non-blank display name is held locally. dn is read again
		// after the fetch, so this call returns the fetched value.
		if(!hasDBDetails && (dn == null || dn.trim().length() == 0))
        {
            getDataFromServer();
            dn = userDB.getDisplayName();
        }
		return dn;
	}
	
	/**
	 * @return description for database
	 */
	public String getDescription() throws CSException
	{
      String ds = userDB.getDescription();
      // Same pattern as getDisplayName: the value is read again after a fetch.
      if(!hasDBDetails && (ds == null || ds.trim().length() == 0))
      {
          getDataFromServer();
          ds = userDB.getDescription();
      }
      return ds;
	}
	
	/**
	 * @return true if database is Operating System  
	 */
	public boolean isDatabaseOS() 
			throws CSException
	{
	   if(!hasDBDetails)
	   {
		   getDataFromServer();
	   }
	   return userDB.databaseOS();	
	}
	
	/**
	 * @return time out value for the database.
	 */
	public int getTimeout()
			throws CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getTimeout();
	
	}
	
	/**
	 * @return name of the server.
	 */
	public String getServerName()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getDescription();
	}
	
	/**
	 * @return the server port.
	 */
	public String getPort()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getPort();
	}

	
	/**
	 * @return The key value which is used for searching.
	 */
	public String getSearchKey()
		throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getSearchkey();
	}
	
	/**
	 * @return The SSL port, if a secure connection is going to be used.
	 */
	public String getSSLPort()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getSslport();
	}
	
	/**
	 * @return The CAFile value. or path to the CAfile
	 */
	public String getCAFile()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getCafile();
	}
	
	/**
	 * @return The DN base.
	 */
	public String getDNBase()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getDnbase();
	}
	
	/**
	 * @return The account name
	 */
	public String getAccountName()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getAccount();
	}
	
	/**
	 * @return The account password
	 */
	public String getAccountPassword()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getPassword();
	}
	
	/**
	 * @return The attribute email
	 */
	public String getAttrEmail()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getAttremail();
	}
	
	/**
	 * @return The attribute display name
	 */
	public String getAttrDisplayName()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getAttrdisplayname();
	}
	
	/**
	 * @return The attribute sync name
	 */
	public String getAttrSyncName()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getAttrsyncname();
	}
	
	/**
	 * @return The attribute sync values.
	 */
	public String getAttrSyncValues()
			throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		return userDB.getAttrsyncvalues();
	}
	
	/**
	 * @return The Parameter Username 
	 */
	public String getParamUsername()
		throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
	
		// Shares the account field with getAccountName.
		return userDB.getAccount();
	}
	
	/**
	 * @return The Parameter Password
	 */
	public String getParamPassword()
		throws CSAuthorizationException,CSInvalidUserException,
			CSExpiredSessionException,CSRemoteException,CSException
	{
		if(!hasDBDetails)
		{
			getDataFromServer();
		}
		// Shares the password field with getAccountPassword.
		return userDB.getPassword();
	}
	
	/**
	 * @return The authentication Url
	 */
	public String getAuthenticationUrl()
		throws CSAuthorizationException,CSInvalidUserException,
			CSRemoteException,CSExpiredSessionException,CSException
	{
		return getDescription();		
	}
	
	/**
	 * @return this database as a CSLDAPDatabase if it is of LDAP type, otherwise null
	 */
	public CSLDAPDatabase getLDAPDatabaseDetails()
		throws CSAuthorizationException,CSExpiredSessionException,CSRemoteException,CSException
	{
		// Any other type returns null without contacting the server.
		if(userDB.getType() == DB_LDAP)
		{
			if(!hasDBDetails)
			{
				getDataFromServer();
			}
			// Returns this object itself, not a copy, so later changes through either reference
			// are shared.
			return this;
		}
		return null;
	}
	
	/**
	 * @return this database as a CSExternalDatabase if it is of external type, otherwise null
	 */
	public CSExternalDatabase getExternalDatabaseDetails()
		throws CSAuthorizationException,CSExpiredSessionException,CSRemoteException,CSException
	{
		if(userDB.getType() == DB_EXTERNAL_SOURCE)
		{
			if(!hasDBDetails)
			{
				getDataFromServer();
			}
			return this;
		}
		return null;
	}
	
	// Call to the Server for the details of the DB
	private void getDataFromServer()
		throws CSException
	{
            try {
		if(userDB.getName() != null)
		{
                // Replaces the whole record, so display name and description set through the
                // constructor are overwritten by the server's values.
                userDB = context.access.getUserDatabase(context.csContext,userDB.getName(),userDB.getType());
                hasDBDetails = true;
		}
                else
                    throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "Database Name is NULL");
            } catch(CSException ex) {
                // Reset on failure so the next getter tries the server again. The exception is
                // always rethrown.
                hasDBDetails = false;
                throw ex;
            }
            
	}
		
	public String toString()
	{
		try {
			// May trigger a server call. Any CSException is swallowed and yields an empty string,
			// so toString never throws CSException.
			return getDisplayName();
		} catch (CSException cse) {
			return "";
		}
	}
	
}
