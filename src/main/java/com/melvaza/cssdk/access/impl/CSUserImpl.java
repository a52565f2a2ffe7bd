/*
 * Represents one user account of the access service, built from a bare name, a full CSUserData
 * record, or a lite CSUserQueryRecord. Attribute getters read the lite record when one is present.
 * Otherwise they load the full record, which instances share through a cache from CacheManager
 * keyed by the normalized name. Each setter evicts that cache entry, then sends the server a
 * partial CSUserData with a flag naming the changed field. Property, role, branch, group and
 * delete calls pass straight to the runtime context's services with the user's name.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.common100.caches.CacheIfc;
import com.melvaza.common100.caches.CacheManager;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSInvalidUserException;
import com.melvaza.cssdk.access.CSPrincipalManager;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.CSUserDatabase;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.access.pvt.CSUserDB;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.access.pvt.CSUserQueryRecord;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.xml.ElementableUtils;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.impl.CSBranchImpl;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;

import org.dom4j.Element;

import java.util.Arrays;

public class CSUserImpl extends CSObject implements CSUser
{

	/**
	 * Returns null instead of a user for a null name, so callers such as the ACE principal lookup
	 * must handle a null result.
	 */
	public static CSUser makeCSUser(RuntimeContext ctx, String userName)
	{
		if (userName != null)
			return new CSUserImpl(ctx, userName);
		else
			return null;
	}

	/**
	 * Only the name is set; neither data nor queryData is filled, so attribute getters load the
	 * full record on first use.
	 */
	public CSUserImpl(RuntimeContext context, String userName)
	{
		this.context = context;
		this.name = userName;
	}

    /**
     * builds the user from full user data and caches that data
     * 
     * @param context the current context
     * @param data the user data
     */
	public CSUserImpl(RuntimeContext context, CSUserData data)
	{
		this.context = context;
		this.data = data;
		this.name = data.getName();
		// Stores the record under the normalized name so other instances for the same user can
		// take it in refreshData without a server call; a null data argument throws
		// NullPointerException when its name is read.
		CacheManager.getInstance().getCache(USER_CACHE).put(this.getNormalizedName(), this.data);
	}
	
	/**
	 * builds the user from a "lite" query record
	 * 
	 * @param context
	 * @param data
	 */
	public CSUserImpl(RuntimeContext context, CSUserQueryRecord data)
	{
        // Counts the lite record as freshly validated at construction time.
        lastValidatedTime = System.currentTimeMillis();
		this.context = context;
		this.queryData = data;
		
		try
		{
			this.name = this.queryData.getName();
		}
		catch(CSException ex)
		{
			// A failed name read leaves name null; getShortName, getNormalizedName, hashCode and
			// the cache helpers then throw NullPointerException.
			this.name = null;
		}
	}
	
	@Override
	protected void refreshData() throws CSException {
		this.data = this.getEntryFromCache();
		if (this.data == null)
		{
			data = context.access.getUserData(context.csContext, name);
            putEntryIntoCache(data);
		}
        lastValidatedTime = System.currentTimeMillis();
	}

	
    /**
     * Each call goes to the server; properties are not cached locally.
     */
    public CSNameValuePair[] getProperties(String[] names) 
    throws CSAuthorizationException, CSExpiredSessionException, CSInvalidUserException, CSRemoteException, CSException
    {
		return context.access.getProperties(context.csContext, getName(), names);
    }

    public void setProperties(CSNameValuePair[] nvPair) 
    throws CSAuthorizationException, CSExpiredSessionException, CSInvalidUserException, CSRemoteException, CSException
    {
		int len = nvPair.length;
        
		context.access.setProperties(context.csContext, getName(), nvPair);
    }

    public void removeProperties(String[] names)
    throws CSAuthorizationException, CSExpiredSessionException, CSInvalidUserException, CSRemoteException, CSException
    {
        // A null array is rejected here, before any server round trip.
        if (null == names)
        {
            throw new NullPointerException();
        }

        context.access.removeProperties(context.csContext, getName(), names);
    }
        
	public String getName()
	{
		return name; 
	}

	/**
	 * Strips a domain prefix, so corp\jsmith gives jsmith. A name without a backslash, or whose
	 * only backslash is its last character as in corp\, comes back unchanged.
	 */
	public String getShortName()
	{
		int iDomain = this.name.indexOf('\\');
		if(iDomain != -1 && iDomain <(this.name.length() - 1))
			return name.substring(iDomain + 1);
		else
			return name;
	}

	/**
	 * Upper-cases the domain part and its backslash but keeps the account part as is, so
	 * corp\jsmith becomes CORP\jsmith. This is both the cache key and the hashCode source, so
	 * corp\jsmith and CORP\jsmith share one cache entry.
	 */
	public String getNormalizedName()
	{
		int iDomain = this.name.indexOf('\\');
		if(iDomain != -1 && iDomain <(this.name.length() - 1))
			return name.substring(0, iDomain + 1).toUpperCase() + name.substring(iDomain + 1);
		else
			return name;
	}
    
    public CSIterator getParentGroups(boolean recursive) throws CSException
    {
        return new CSGroupIteratorImpl(context, recursive ? 2 : 1, CSPrincipalManager.DEFAULT_GROUP_QUERY, name, 1, 0, -1);
    }

	public CSIterator getAdministrableGroups() throws CSException
	{
		 return new CSGroupIteratorImpl(context, 0, CSPrincipalManager.DEFAULT_GROUP_QUERY, name, 1, 0, -1);
	}
	
	/**
     * {@inheritDoc}
     */
	public CSIterator getAdministrableGroups(String query, int start, int maxReturn) throws CSException
	{
		 return new CSGroupIteratorImpl(context, 0, query, name, 1, start, maxReturn);
	}
    
	public void delete()
    throws CSException
	{
        // Eviction happens before the server delete, so no cached record for this name survives
        // the request even if the delete fails.
        removeEntryFromCache();//set cache flag invalid, remove user data from cache
		context.access.deleteTSUser(context.csContext, getName());
	}
    
    /**
     * {@inheritDoc}
     */            
    public CSRole[] getRoles(CSNode node) throws CSException
    {
        // A null node is sent as an empty path rather than skipped.
        String nodeVPath = "";
        
        if (node != null)
        {
            nodeVPath = node.getVPath().toString();
        }
        
        CSRoleData[] rolesData = context.filesysauth.getRoles(context.csContext, nodeVPath, getName());
        
        // A null server answer is passed on as null, not as an empty array; otherwise each role
        // record is wrapped in a new CSRoleImpl.
        if (rolesData == null)
        {
            return null;
        }
        
        CSRole[] roles = new CSRole[rolesData.length];
        
        for (int index = 0; index < rolesData.length; index++)
        {
            roles[index] = new CSRoleImpl(context, rolesData[index]);
        }
        
        return roles;
    }

    /**
     * {@inheritDoc}
     */            
    public CSBranch[] getAdministrableBranches() throws CSException
    {
        // Branch names from the server are wrapped one by one; a null list yields null.
        String[] branches = context.filesys.getAdministrableBranchesForUser(context.csContext, getName());
        
        if (branches == null)
        {
            return null;
        }
        
        CSBranch[] branchList =  new CSBranch[branches.length];
        
        for (int index = 0; index < branches.length; index++)
        {
            branchList[index] = new CSBranchImpl(context, branches[index]);
        }
        
    	return branchList;
    }
    
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#getKind()
    */
    public int getKind() throws CSException
    {
        // The lite record wins when present, with no server access; otherwise the full record is
        // loaded first. The attribute getters below follow the same pattern. A field missing from
        // the query can surface as CSFieldNotInQueryException, which toString tolerates.
        if(this.queryData == null)
        {
            this.forceValid();
            return this.data.getKind();
        }
        else
            return this.queryData.getKind();
    }
    
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#getDisplayName()
    */
    public String getDisplayName() throws CSException
    {
    	String displayName = this.getFullName();
    	
    	// A null, empty or whitespace-only full name falls back to the normalized name; for
    	// example, a full name of two spaces for corp\jsmith gives CORP\jsmith.
    	if(displayName == null || displayName.trim().equals(""))
    		displayName = this.getNormalizedName();
    	
    	return displayName;
    }
	
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#getFullName()
    */
	public String getFullName() throws CSException
	{
        if (this.queryData == null)
        {
            this.forceValid();
            return(this.data.getDisplayName());
        }
        else return this.queryData.getFullName();
	}

    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#setFullName(java.lang.String)
    */
	public void setFullName(String newFullName) throws CSException
	{
        // Only the full name is filled in, and CHANGE_USER_FULL_NAME marks it as the field sent.
        // The local variable shadows the field data, so this object's loaded record is not
        // touched. The cache is evicted before the call.
        CSUserData data = new CSUserData(this.name, newFullName, null, null, null, false, 0);
        removeEntryFromCache();//set cache flag invalid, remove user data from cache
        context.access.setUserAttributes(context.csContext, getName(), data, CHANGE_USER_FULL_NAME);
	}
	
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#getDescription()
    */
	public String getDescription() throws CSException
	{
        if (this.queryData == null)
        {
            this.forceValid();
            return(this.data.getDescription());
        }
        else 
            return this.queryData.getDescription();
	}
	
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#setDescription(java.lang.String)
    */
	public void setDescription(String newDescription) throws CSException
	{
        // Same partial-record pattern as setFullName, carrying only the description with its flag.
        CSUserData data = new CSUserData(this.name, null, newDescription, null, null, false, 0);
        removeEntryFromCache();//set cache flag invalid, remove user data from cache
        context.access.setUserAttributes(context.csContext, getName(), data, CHANGE_USER_DESCRIPTION);
	}

    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#getEmailAddress()
    */
	public String getEmailAddress() throws CSException
	{
        if (this.queryData == null)
        {
            this.forceValid();
            return(this.data.getEmailAddress());
        }
        else  return this.queryData.getEmailAddress();
	}

    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#setEmailAddress(java.lang.String)
    */
	public void setEmailAddress(String newEmailAddress) throws CSException
	{
		newEmailAddress.length(); //throws on a null address
        // Same partial-record pattern, carrying only the email address with its flag.
        CSUserData data = new CSUserData(this.name, null, null, newEmailAddress, null, false, 0);
        removeEntryFromCache();//set cache flag invalid, remove user data from cache
        context.access.setUserAttributes(context.csContext, getName(), data, CHANGE_USER_EMAIL);
	}
	
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#getPreferredUI()
    */
	public String getPreferredUI() throws CSException
	{
        if (this.queryData == null)
        {
            this.forceValid();
            return(this.data.getPreferredUI());
        }
        else return this.queryData.getPreferredUI();
	}
	
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#setPreferredUI(java.lang.String)
    */
	public void setPreferredUI(String newPreferredUI) throws CSException
	{
        // Same partial-record pattern, carrying only the preferred UI with its flag.
        CSUserData data = new CSUserData(this.name, null, null, null, newPreferredUI, false, 0);
        removeEntryFromCache();//set cache flag invalid, remove user data from cache
        context.access.setUserAttributes(context.csContext, getName(), data, CHANGE_USER_PREFERREDUI);
	}
	
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#isMaster()
    */
	public boolean isMaster() throws CSException
	{
        if (this.queryData == null)
        {
            this.forceValid();
            return(this.data.isMaster());
        }
        else return this.queryData.isMaster();
	}
	
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#setMaster(boolean)
    */
	public void setMaster(final boolean newMaster) throws CSException
	{
        // The master flag travels in the boolean slot; the other string fields stay null, and
        // CHANGE_USER_ISMASTER selects it.
        CSUserData data = new CSUserData(this.name, null, null, null, null, newMaster, 0);
        removeEntryFromCache();//set cache flag invalid, remove user data from cache
        context.access.setUserAttributes(context.csContext, getName(), data, CHANGE_USER_ISMASTER);
	}
    
    /**
     * Returns true if the data could be validated
     * @return
     */
    public boolean isValid()
    {
        // Any CSException from loading the record is reported as false rather than thrown.
        try
        {
            forceValid();
        }
        catch(CSException e)
        {
            return false;
        }
        
        return true;
    }
    
	public CSUserDatabase getUserDatabase()
	throws CSException
	{
		String database;
		int kind;
        
        // The database name and kind come from the lite record when present, otherwise from the
        // loaded full record.
        if(this.queryData == null)
        {
            this.forceValid();
            database = this.data.getDatabase();
            kind = this.data.getKind();
        }
        else
        {
            database = this.queryData.getDatabase();
            kind = this.queryData.getKind();
        }
		
		int type;
        
        // map the user kind to the database type
        if (kind == TS_OS_USER_FROM_LDAP || kind == TS_NON_OS_USER_FROM_LDAP)
        {
            type = CSUserDatabase.DB_LDAP;
        }
        else if (kind == TS_USER_FROM_EXTERNAL_SOURCE)
        {
            type = CSUserDatabase.DB_EXTERNAL_SOURCE;
        }
        else if (kind == TS_NON_OS_USER)
        {
            type = CSUserDatabase.DB_NONOS;
        }
        else
        {
            type = CSUserDatabase.DB_OS;
        }

        // kinds 16 and 1 without a database name belong to the "OS" database
        if ((kind == OS_USER || kind == TS_OS_USER) &&
			(database == null || database.trim().length() == 0))
        {
			return CSUserDatabaseImpl.makeCSUserDatabase(context, "OS", "OS", "OS", type);
        }
		
		// Non-OS users always get the NONOS database, whatever database name the record holds.
		if(kind == TS_NON_OS_USER)
		{	
			return CSUserDatabaseImpl.makeCSUserDatabase(context, "NONOS", "NONOS", "NONOS", type);
		}

        // Any other kind with a non-blank database name is looked up on the server; for example,
        // an LDAP kind with database dir1 is fetched as type DB_LDAP. A blank name for such kinds
        // ends in an INVALID_INPUT_ERR exception.
        if (database != null && database.trim().length() != 0)
        {
            try
            {
                CSUserDB userDB = context.access.getUserDatabase(context.csContext, database, type);
                return new CSUserDatabaseImpl(context, userDB);
            }
            catch(CSException ex)
            {
                // A database the server cannot find yields null; all other errors propagate.
                if (ex.getErrorCode() == CSErrorCodes.NOTFOUND_ERR)
                    return null;
                else
                    throw ex;
            }
        }
		else
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "Empty or invalid database name");
	}
	
    /* (non-Javadoc)
    * @see com.melvaza.cssdk.access.CSUser#isNonOSUser()
    */	
    public boolean isNonOSUser() throws CSException
    {
        // Three kinds count as non-OS: plain non-OS, non-OS from LDAP, and external source. The
        // OS-from-LDAP kind does not.
        int kind = getKind();
        if (kind == TS_NON_OS_USER ||
			kind == TS_NON_OS_USER_FROM_LDAP ||
            kind == TS_USER_FROM_EXTERNAL_SOURCE)
        {
            return true;
        }

        return false;
    }

    /**
     * Returns editable attributes of the user
     * 
     * @return the editable attributes of the user
     * 
     * @throws CSAuthorizationException if not authorized
     * @throws CSRemoteException if a remote server error occurs.
     * @throws CSExpiredSessionException if session is not valid
     * @throws CSException if any other error occurs
     */
    public int getEditableAttributesOfUser()
    throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException
    {
        // The server computes the answer from the raw name; nothing is cached.
        return context.access.getEditableAttributesOfUser(context.csContext, name);
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.common.impl.CSObject#toString()
     */
    public String toString()
    {
    	try
        {
            // The id is read first so that both branches can print it; if it cannot be loaded, an
            // empty array prints as [].
            byte [] idBytes = new byte[0];
            
            try
            {
                idBytes = getUserId();
            }
            catch (CSException e)
            {
                // Ignore 
                idBytes = new byte[0];
            }
            
            // With a lite record, each field missing from the query is skipped on its own instead
            // of aborting the whole string.
            if (queryData != null)
            {                      
                StringBuffer buff = new StringBuffer();
                
                buff.append("\n---\n");
                buff.append(getClass().getName());
                
                buff.append("{\n");
                
                buff.append("name=" + getName() +"\n");
                
                try
                {
                    buff.append("FullName=" + getFullName() + "\n");
                }
                catch (CSFieldNotInQueryException e)
                {
                    /* Ignore */
                }
                try
                {
                    buff.append("Description=" + getDescription() + "\n");
                }
                catch (CSFieldNotInQueryException e)
                {
                    /* Ignore */
                }
                try
                {
                    buff.append("EmailAddress=" + getEmailAddress() + "\n");
                }
                catch (CSFieldNotInQueryException e)
                {
                    /* Ignore */
                }
                try
                {
                    buff.append("PreferredUI=" + getPreferredUI() + "\n");
                }
                catch (CSFieldNotInQueryException e)
                {
                    /* Ignore */
                }
                try
                {
                    buff.append("IsMaster=" + isMaster() + "\n");
                }
                catch (CSFieldNotInQueryException e)
                {
                    /* Ignore */
                }
                try
                {
                    buff.append("kind=" + getKind() + "\n");
                }
                catch (CSFieldNotInQueryException e)
                {
                    /* Ignore */
                }
                buff.append("Id=" + Arrays.toString(idBytes) + "\n" );
                
                buff.append("}\n");
    
                return buff.toString();
            }
            else
            {
                // Without a lite record every getter loads the full record, and any failure falls
                // through to the outer catch.
                StringBuffer buff = new StringBuffer();
                
                buff.append("\n---\n");
                buff.append(getClass().getName());
                
                buff.append("{\n");
                
                buff.append("name=" + getName() +"\n");
                buff.append("FullName=" + getFullName() + "\n");
                buff.append("Description=" + getDescription() + "\n");
                buff.append("EmailAddress=" + getEmailAddress() + "\n");
                buff.append("PreferredUI=" + getPreferredUI() + "\n");
                buff.append("IsMaster=" + isMaster() + "\n");
                buff.append("kind=" + getKind() + "\n");
                buff.append("Id=" + Arrays.toString(idBytes) + "\n" );
                
                buff.append("}\n");
    
                return buff.toString();
            }
        }
        catch (Exception e)
        {
            // toString never throws; any exception becomes this fixed error text.
            return(getClass().getName() + ":String conversion ERROR:");
        }
    }

    /* (non-Javadoc)
     * @see com.melvaza.cssdk.common.impl.CSObject#hashCode()
     */
    public int hashCode()
    {
        // Hashes the normalized name, so names that differ only in domain case hash alike.
        return(getNormalizedName().hashCode());
    }
    
    public boolean equals(Object o)
    {
        // Equality is by user id bytes, not by name; each side loads its full record when its id
        // is not yet available.
        if (o == null || !(o instanceof CSUserImpl)) return false;
        
        CSUserImpl target = (CSUserImpl)o;
        byte[] userId   = null;
        byte[] userId2   = null;
        
        try
        {   
            if (getUserId() == null)
            {
                forceValid();
            }
            
            if (target.getUserId() == null)
            {
                target.forceValid();
            }
            
            userId = getUserId();
            userId2 = target.getUserId();
        }
        catch (CSException e)
        {
            /* Ignore */
        }
        
        // Equality needs both ids; when either could not be loaded, the result is false.
        if (userId != null && userId2 != null)
        {
	        int index;
	        int length = userId.length;
	        int length2 = userId2.length;
	        
	        if(length != length2)
				return false;
	        
	        for (index = 0; index < length; index++)
	        {
	        	if (userId[index] != userId2[index])
	        		return false;
	        }
	        
	        return true;
        }
        
        return false;
    }	
    /**
     * Reads the shared user cache by normalized name; a miss returns null.
     */
    private CSUserData getEntryFromCache() 
    {
    	CacheIfc cache = CacheManager.getInstance().getCache(USER_CACHE);
    	return (CSUserData)cache.get(getNormalizedName());
    }
    
    private void putEntryIntoCache(CSUserData data) 
    {
    	CacheIfc cache = CacheManager.getInstance().getCache(USER_CACHE);
    	cache.put(getNormalizedName(), data);
    }
    
    /**
     * Marks this object's data invalid and drops the shared entry for the normalized name, so the
     * next cache lookup misses and refreshData fetches from the server.
     */
    private void removeEntryFromCache()
    {
        //set cache flag invalid 
        invalidateCache();
        //remove user data from cache
    	CacheIfc cache = CacheManager.getInstance().getCache(USER_CACHE);
    	cache.remove(getNormalizedName());
    }
    
    /**
     * The id attribute holds the raw name, and full name and email become Name and Email child
     * elements, loaded as in the getters. A CSException is rethrown as a RuntimeException that
     * keeps the original as its cause.
     */
    public Element toElement(String elementName)
{
       Element ele = ElementableUtils.newElement(elementName, this);

       ele.addAttribute("id", getName());
       try
       {
           ele.addElement("Name").setText(getFullName());
           ele.addElement("Email").setText(getEmailAddress());
       }
       catch (CSException e)
       {
           throw new RuntimeException("Error while communicating with TeamSite server: " + e.getMessage(), e);
       }
       return ele;
   }

    private byte[] getUserId() throws CSException
    {           
        // The id is always read from the full record, so that record is loaded here even when a
        // lite record is present.
        if(this.data == null)
        {
            invalidateCache();
            forceValid();
        }
        
        return this.data.getUserId();
    }
    
    
	/**
	 * Name of the CacheManager cache shared by every instance; entries are CSUserData keyed by
	 * normalized name.
	 */
	private static final String USER_CACHE  = "User Cache";
	/**
	 * Login name as given, possibly with a domain prefix; it is null only when the lite record's
	 * name could not be read.
	 */
	private   String        name;
    /**
     * Full record, filled by the data constructor or lazily on first use.
     */
    private CSUserData	            data;
    /**
     * Lite query record; when it is non-null, the attribute getters read from it instead of data.
     */
    protected CSUserQueryRecord queryData;
    
	protected final RuntimeContext context;
	
    /**
     * Distinct bits 1, 2, 4, 8 and 16. Each setter sends exactly one, naming the only field filled
     * in its partial CSUserData.
     */
    protected static final int CHANGE_USER_FULL_NAME = 1;
    protected static final int CHANGE_USER_DESCRIPTION = 1<<1;
    protected static final int CHANGE_USER_ISMASTER = 1<<2;
    protected static final int CHANGE_USER_EMAIL = 1<<3;
    protected static final int CHANGE_USER_PREFERREDUI = 1<<4;
}
