package com.melvaza.cssdk.access.impl;

import com.melvaza.common100.caches.CacheIfc;
import com.melvaza.common100.caches.CacheManager;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSPrincipalManager;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSGroupQueryRecord;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.xml.ElementableUtils;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;

import java.text.Collator;
import java.util.Locale;

import org.dom4j.Element;

/**
 * <code>CSGroupImpl</code> is the implementation of the
 * external group entity and related functions. Of note is the dynamic
 * completion of the object. When the client makes a request for
 * information that the object does not have, it gets it from the server.
 * This implementation doesn't worry about reducing the traffic to/from
 * the server, it's only concerned about the simplicity of making the
 * object work properly and efficiently.
 * <p>
 * <b>Note:</b> We still have a synchronization issue...
 * </p>
 */
public class CSGroupImpl extends CSObject implements CSGroup
{
    // The connection context.
    protected final RuntimeContext context;

    // Group name.
    protected String name;
    
    // The data for the group that we store in the cache.
    private CSGroupData data;

    // Group cache name.
    private static final String GROUP_CACHE = "Group Cache";
   
    /**
     * Make a group. This is a factory method so that we can not create
     * this object if it has no name.
     * @param context context
     * @param name name
     * @return <code>null</code> if the name is <code>null</code>, the group
     *         object otherwise.
     */
    public static CSGroup makeCSGroup(RuntimeContext context, String name)
    {
        // Only this factory rejects a null name; the public constructors accept whatever they are
        // given.
        if (name != null) {
            return new CSGroupImpl(context, name);
        }
        return null;
    }
            
    
    /**
     * Construct this group object by filling in the data.
     * @param context context
     * @param data data
     */
    public CSGroupImpl(RuntimeContext context, CSGroupData data)
    {        
        // Save the context and the data.
    	this.context = context;
        // The name is taken from the data, so the cache key below matches the key used by
        // getEntryFromCache and removeEntryFromCache. The put replaces any entry already cached
        // under that name, and other instances with the same name read this data on their next
        // refreshData.
        this.data = data;
        this.name = data.getName(); 
        //Insert the data to cache in the beginning itself
        CacheManager.getInstance().getCache(GROUP_CACHE).put(this.name, this.data);            
    }
    
    
    // OPTIMIZATION ----- this object is a result of a query and is already filled in.
    protected CSGroupQueryRecord queryData;
    
    /**
     * Built from a query result, so the getters that check queryData read this record instead of
     * the group cache until invalidateCache clears it.
     */
    public CSGroupImpl(RuntimeContext context, CSGroupQueryRecord qData)
    {
        // Stamped as validated now, because the query record already carries the fields.
        lastValidatedTime = System.currentTimeMillis();
        this.context = context;
        queryData = qData;
        
        // With a queryData, we might have a name -- it might be null...
        this.name = null;
        try {
            // If the record cannot supply a name, name stays null, and getName and getDisplayName
            // return null.
            this.name = queryData.getName();
        }catch (CSException e) {
         // the name stays null
         // no logging here in case of oops.
        }
        
    }
    
    /**
     * Construct this group object minimally by just filling in the group name.
     * @param context context
     * @param name name
     */
    public CSGroupImpl(RuntimeContext context, String name)
    {
        // Save the context and the name.
        this.context = context;
        // No data is fetched here; it is loaded on demand through refreshData.
        this.name = name;
    }


    
    // Method to retrieve all the group information from the server and stick it into this
    // object.
    protected void refreshData() throws CSException {
        // Get the data. Might be in the cache...
    	data = getEntryFromCache();
    	
    	// If data is not in the cache...get it from the server...
        if (data == null)
        {
        	// On a cache miss the data is fetched from the server by name and cached for every
        	// instance with this name. On either path lastValidatedTime is reset below.
        	data = context.access.getGroupData(context.csContext, getName());
            // Now PUT IN CACHE
            putEntryIntoCache(data);
        }
        //Set the last time validated
        lastValidatedTime =  System.currentTimeMillis();
        
    }
    
    
    /**
     * Get the name of this group. The name is a canonized form of the
     * group name.
     * @return The name of the group.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get the users who are in this .
     * EXPERIMENTAL
     * @param recursive Indicates whether immediate or recursive list of
     *            users is wanted.
     * @return Iterator over the users (will never be <code>null</code>).
     * @exception CSException The users could not be retrieved.
     */
    public CSIterator getUsers(boolean recursive) throws CSException
    {
        CSIterator result = null;
        // Mode 2 lists users recursively and mode 1 only direct members. getAdministrators uses
        // mode 0 with the same other arguments.
        int mode = recursive ? 2 : 1;
        
        result = new CSUserIteratorImpl(context, mode, CSPrincipalManager.DEFAULT_USER_QUERY, name, 0, -1);
        return result;
    }


    /**
     * Get the sub-groups who are in this .
     * @param recursive Indicates whether immediate or recursive list of
     *            sub-groups is wanted.
     * @return Iterator over the sub-groups (will never be <code>null</code>).
     * @exception CSException The sub-groups could not be retrieved.
     */
    public CSIterator getGroups(boolean recursive) throws CSException
    {
        CSIterator result = null;
        // Groups use modes 4 (recursive) and 3 (immediate).
        int mode = recursive ? 4 : 3;
        
        result = new CSGroupIteratorImpl(context, mode, CSPrincipalManager.DEFAULT_GROUP_QUERY,
                name, 0, 0, -1);
        return result;
    }

    /**
     * Get the administrators which have control over this group.
     * @return Iterator over the administrative users (will never be
     *         <code>null</code>).
     * @exception CSException The administrative users could not be retrieved.
     */
    public CSIterator getAdministrators() throws CSException
    {
        CSIterator result = null;
        int mode = 0;
        
        result = new CSUserIteratorImpl(context, mode, CSPrincipalManager.DEFAULT_USER_QUERY, name, 0, -1);
        return result;
    }

	/**
	 * Retrieve parent groups that this group is a member of. There is an
	 * optional recursive boolean which if set will recursivly navigate
	 * through the otherwise immediate list of parent groups, until the list
	 * of groups have been exhausted.
	 * 
	 * @param recursive - true for iteration through parent
	 *          groups until the list of parent groups is exhausted.
	 * 
	 * Returns an iterator over CSGroup objects.
	 */
	public CSIterator getParentGroups(boolean recursive) throws CSException {
	    CSIterator result = null;
	    int mode = recursive ? 4 : 3;
	    
	    // Same modes as getGroups. Only the argument after the name differs, 1 here against 0
	    // there, and that is what separates this call from getGroups.
	    result = new CSGroupIteratorImpl(context, mode, CSPrincipalManager.DEFAULT_GROUP_QUERY,
	            name, 1, 0, -1);
	    return result;
	}

	

	/**
     * Add groups to this .
     * @param groups Groups to add.
     * @exception CSAuthorizationException Client not permitted to perform
     *                the operation.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public void addGroups(CSGroup[] groups) throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException
    {
        // Null or empty input returns without a server call. Names keep the array's order, and
        // duplicates are passed through as given.
        if (groups == null || groups.length == 0)
            return;
        
        // Convert the group objects to name strings.
        String names[] = new String[groups.length];
        for (int i = 0; i < groups.length; i++)
            names[i] = groups[i].getName();

        // Ask the server to perform the addition.
        this.context.access.addGroupsInGroup(context.csContext,getName(),names);
    }
    
    
    /**
     * Add users to this .
     * @param users Users to add.
     * @exception CSAuthorizationException Client not permitted to perform
     *                the operation.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public void addUsers(CSUser[] users) throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException
    {
	    // Save to call the server if we have no entities to add.
	    if (users == null || users.length == 0)
	        return;
	    
	    // Convert the user objects to name strings.
	    String names[] = new String[users.length];
	    // Same null/empty shortcut and name conversion as addGroups. Users are sent by getName
	    // only.
	    for (int i = 0; i < users.length; i++)
	        names[i] = users[i].getName();
	    
	    // Ask the server to perform the addition.
	    this.context.access.addUsersInGroup(context.csContext,getName(),names);
    }


    /**
     * Remove groups from this .
     * @param groups The groups to remove.
     * @exception CSAuthorizationException Client not permitted to perform
     *                the operation.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public void removeGroups(CSGroup[] groups) throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException
    {
        // Save to call the server if we have no entities to remove.
        if (groups == null || groups.length == 0)
            return;
        
        // Convert the group objects to name strings.
        String names[] = new String[groups.length];
        for (int i = 0; i < groups.length; i++)
            names[i] = groups[i].getName();
        
        // Ask the server to perform the removal.
        this.context.access.removeGroupsInGroup(context.csContext,getName(),names);
    }

    /**
     * Remove users from this .
     * @param users Users to remove.
     * @exception CSAuthorizationException Client not permitted to perform
     *                the operation.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public void removeUsers(CSUser[] users) throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException
    {
        // Save to call the server if we have no entities to remove.
        if (users == null || users.length == 0)
            return;
        
        // Convert the user objects to name strings.
        String names[] = new String[users.length];
        for (int i = 0; i < users.length; i++)
            names[i] = users[i].getName();
        
        // Ask the server to perform the removal.
        this.context.access.removeUsersInGroup(context.csContext,getName(),names);
    }

    /**
     * Delete this group.
     * @exception CSAuthorizationException Client not permitted to perform
     *                the operation.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public void delete() throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException
    {
       // Need to remove from cache before doing the delete call
       // to ensure we're not be used any longer
       removeEntryFromCache();
       // Ask the server to perform the delete.
       this.context.access.deleteGroup(context.csContext,getName());
    }

    /**
     * Get the verbose name of this group. This implementation returns
     * the group name. This method does not set the
     * last-validated-time, and therefore doesn't really refresh.
     * @return The verbose name of the group.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public String getDisplayName() throws CSExpiredSessionException, CSRemoteException, CSException
    {
        // Returns the stored name without a server call, so this never throws and never reflects a
        // server-side display name.
        return getName();
    }

    /**
     * Get the human friendly name of this group. It is useful for
     * displaying information to the user.
     * @return The full name of the group.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public String getFullName() throws CSExpiredSessionException, CSRemoteException, CSException
    {
        // Without query data, the display name of the group data is returned.
        if (queryData == null) {
            // Without a query record, the full name is the group data's display name; with one, it
            // is the record's full name. getData validates again, so this path calls forceValid
            // twice.
            forceValid(); // MUST call this to refresh the data
            return getData().getDisplayName();
        }
        return getQueryData().getFullName();
    }


    /** Read-only: does nothing. */
    public void setFullName(String fullName) throws CSExpiredSessionException, CSRemoteException, CSException
    {
    }

    /**
         * Get the descriptive string associated with this group.
         * @return The description of the group.
         * @exception CSExpiredSessionException Invalid session.
         * @exception CSRemoteException Server communication errors.
         * @exception CSException Failed for some unspecified reason.
         */
    public String getDescription() throws CSExpiredSessionException, CSRemoteException, CSException
    {
        // Same split as getFullName: group data when the object is not query-backed, the query
        // record otherwise.
        if (queryData == null) {
            forceValid(); // MUST call this to refresh the data
            return getData().getDescription();
        }
        return getQueryData().getDescription();
    }

    /**
     * Set the descriptive string associated with this group.
     * @param description The description of the group.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSRemoteException Server communication errors.
     * @exception CSException Failed for some unspecified reason.
     */
    public void setDescription(String description) throws CSExpiredSessionException, CSRemoteException, CSException
    {
        // by removing this from the cache it will AUTOMATICALLY REFRESH when user calls another get
    	removeEntryFromCache();
        
        // Ask the server to perform the operation.
        this.context.access.setGroupDescription(context.csContext,getName(),description);
        
    }

    /**
     * Add administrative users for this ,
     * @param admins Administrative users for this 
     * @exception CSAuthorizationException Client not permitted to perform
     *                the operation.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public void addAdministrators(CSUser[] admins) throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException
    {
	    // Save to call the server if we have no entities to add.
	    if (admins == null || admins.length == 0)
	        return;
	    
	    // Convert the user objects to name strings.
	    String names[] = new String[admins.length];
	    for (int i = 0; i < admins.length; i++)
	        names[i] = admins[i].getName();
	    
	    // Ask the server to perform the addition.
	    this.context.access.addAdminsInGroup(context.csContext,getName(),names);
    }

    /**
     * Remove administrative users for this 
     * @param admins Administrative users to remove from this 
     * @exception CSAuthorizationException Client not permitted to perform
     *                the operation.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public void removeAdministrators(CSUser[] admins) throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException
    {
	    // Save to call the server if we have no entities to remove.
	    if (admins == null || admins.length == 0)
	        return;
	    
	    // Convert the user name strings.
	    String names[] = new String[admins.length];
	    for (int i = 0; i < admins.length; i++)
	        names[i] = admins[i].getName();
	    
	    // Ask the server to perform the removal.
	    this.context.access.removeAdminsInGroup(context.csContext,getName(),names);
    }
    
    /**
     * Validates before choosing the source, and both paths validate again through getData or
     * getQueryData.
     */
    public int getKind () throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException,
        CSException {
        
        forceValid();
        if (queryData == null) {
            forceValid(); // MUST call this to refresh the data
            return getData().getKind();
        }
        return getQueryData().getKind();
    }
    

    /**
     * Get the count of users and groups in this group.
     * @return Count of members in the group.
     * @exception CSAuthorizationException Client not permitted to perform
     *                the operation.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public int getMemberCount() throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException {
        // Defaults are direct members only (recurse false), with groups counted as members
        // (countIndirect true).
        return getMemberCount(false, true);
    }
    
    /**
     * Get the count of members of the group.
     * @return int Count of members in the group.
     * @param recurse - false - only immediate members, true - recursive
     * @param countIndirect - whether groups are counted as members
     * @exception CSAuthorizationException Client not permitted to perform
     *                the operation.
     * @exception CSRemoteException Server communication errors.
     * @exception CSExpiredSessionException Invalid session.
     * @exception CSException Failed for some unspecified reason.
     */
    public int getMemberCount(boolean recurse, boolean countIndirect) throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException {
        // The count is not cached; every call asks the server.
        return this.context.access.getGroupMemberCount(context.csContext,getName(), recurse, countIndirect);
    }
    
    
    
    /**
     * Return whether or not this object is valid. Some calling
     * application might want to use the underlying object, if it's there,
     * but if not, not bother with any pull-through calls.
     */
    public boolean isValid() {
        // Any CSException from forceValid, including a server or session failure, is reported as
        // false rather than thrown. Unchecked exceptions still propagate.
        boolean valid = false;
        try {
            forceValid();
            valid = true;
        }catch (CSException e) {}
        
        return valid;
    }


    public void invalidateCache() {
        // Clearing queryData moves getFullName, getDescription, getKind and toString onto the
        // group-data path. After invalidation they read from the group cache or the server instead
        // of the query record.
        super.invalidateCache();
        queryData = null;   
    }
    
    
    
	
    
    /**
     * Holds the last string built by toString and when it was built; both are overwritten on every
     * successful call.
     */
    protected String stringRep = null;
    protected long lastStringCreatedTime = 0;
    /**
     * Get a string representation of the object. This string
     * much contain a concise representation of the object (will be
     * useful in logging and debugging).
     * <p>
     * Objects that are the result of a query (backed by a
     * CSGroupQueryRecord) are displayed using a separate set of calls
     * on the query object data, where fields missing from the query
     * are skipped.
     * </p>
     */
    public String toString()
    {
    	try{
        	// Only objects that are not query-backed are validated up front. Any exception here
        	// yields the fixed error string.
        	if(queryData==null)
        		forceValid();
            // If there's a queryData and they forced valid, it won't be valid in the cached sense and will issue
            // a second query -- confusing...need to redo the scheme of control
    	}
    	//catch any excptn and return default toString
    	catch(Exception nw) {
    		return getClass().getName() + ":String " +
            "conversion ERROR:";
    	}
    	StringBuffer buff = new StringBuffer();

    	// Query-backed objects guard each field on its own. A field missing from the query leaves
    	// its label followed by a newline and a space, instead of failing the whole string.
    	if (queryData!=null)
    	{		
    	        	buff.append("\n---\n");
    	        	buff.append(this.getClass().getName());
    	        	buff.append("{"+"\n");
    	        	buff.append("<<<<QUERY RESULT - MAY HAVE ADDITIONAL INFO>>>" + "\n");
                    
    	        	buff.append("name=" + this.getName()+"\n");
                    try { buff.append("FullName= ");
                          // The getter runs twice per field, and each call can validate and may
                          // reach the server.
                          buff.append( (this.getFullName() != null ? this.getFullName() : null) + "\n"); } 
                   catch ( CSFieldNotInQueryException  f )
                   {   buff.append("\n "); } 
                   catch ( CSException  f )
                   {   buff.append("\n "); } 
                   // Something else IS wrong
                    try { buff.append("DisplayName = ");
                          // Both catches append the same filler. The narrower exception type has
                          // to come first, as Java requires when one type extends the other.
                          buff.append((this.getDisplayName() != null ? this.getDisplayName() : null)+"\n"); } 
                   catch  ( CSFieldNotInQueryException f )
                   { buff.append("\n "); } 
                   catch  ( CSException f )
                   { buff.append("\n "); } 
                   try { buff.append("Description= ");
                         buff.append((this.getDescription() != null ? this.getDescription() : null)+"\n"); } 
                   catch  ( CSFieldNotInQueryException f )
                    { buff.append("\n "); } 
                   catch  ( CSException f )
                    { buff.append("\n "); } 
		
                //EmailAddress not supported.
                //PreferredUI not supported.
                try { buff.append("kind= "+ this.getKind()+"\n"); } 
                catch  ( CSFieldNotInQueryException f )
                { buff.append("\n "); } 
                catch  ( CSException f )
                { buff.append("\n "); }      
            
                buff.append("}");
                buff.append("\n---\n");
                this.stringRep = buff.toString();
                this.lastStringCreatedTime = System.currentTimeMillis();
        return this.stringRep;            

    	}
        
    	else
    	{
    		// Objects that are not query-backed use one try for every field. Any getter failure
    		// returns the error string, with no partial output.
    		try {
            	buff.append("\n---\n");
            	buff.append(this.getClass().getName());
            	buff.append("{"+"\n");
            	buff.append("name= ");
            	buff.append((this.getName() != null ? this.getName() : null)+"\n");
            	buff.append("FullName= ");
            	buff.append((this.getFullName() != null ? this.getFullName() : null)+"\n");
            	buff.append("DisplayName = ");
            	buff.append((this.getDisplayName() != null ? this.getDisplayName() : null)+"\n");
            	buff.append("Description= ");
            	buff.append((this.getDescription() != null ? this.getDescription() : null)+"\n");
            	//EmailAddress not supported.
            	//PreferredUI not supported.
            	buff.append("kind= "+ this.getKind()+"\n");
            	buff.append("}");
            	buff.append("\n---\n");
                this.stringRep = buff.toString();
                this.lastStringCreatedTime = System.currentTimeMillis();
                return this.stringRep;
            }
        	catch (Exception e) {
                return getClass().getName() + ":String " +
                          "conversion ERROR:";
            }
    	}
        
    }
    
    /**
     * Gets the hashcode for this object.
     * The hashcode is the hashcode of the name without any server prefix, ignoring case
     */
    
    public int hashCode() {
        // Built from the name only.
        String n = this.getName();
        return n.substring(n.lastIndexOf('\\') + 1).toLowerCase(Locale.ROOT).hashCode();
    }
    
    /**
     * Compare two CS Group objects.
     *
     * @param o The Group to be compared to this one.
     *
     * @return boolean.
     */
    public boolean equals(Object o) {
        // Names are compared in two modes. When neither name contains a backslash, the comparison
        // is exact and case-sensitive. When either one does, a bare name is prefixed with its own
        // context's server name and a locale collator decides.
        if ((o == null) || !(o instanceof CSGroup)) {
            return false;
        } else {
            CSGroup other = null;
            other = (CSGroup) o;
            
            String thisName = this.getName();
            String otherName = other.getName();
            
            int thisDomainEnd = this.name.indexOf('\\');
            int otherDomainEnd = other.getName().indexOf("\\");
            if ((thisDomainEnd != -1) || (otherDomainEnd != -1)) {
                if (thisDomainEnd == -1) {
                    // Example: with server "ts1", the names "staff" and "ts1\STAFF" are compared.
                    // "staff" becomes "ts1\staff", and the collator finds the two equal.
                    thisName = this.context.csContext.getServerName() + "\\" +
                    thisName;
                }

                // The other name is qualified only when it is a CSGroupImpl, because the server
                // name comes from its context. Any other CSGroup without a backslash is compared
                // bare.
                if ((otherDomainEnd == -1) &&
                    (other instanceof CSGroupImpl)) {
                    otherName = ((CSGroupImpl) other).context.csContext
                                    .getServerName() + "\\" + otherName;
                }
                
                // SECONDARY strength ignores case, which is a tertiary difference, but keeps
                // accent differences. It uses this object's locale.
                Collator comparer = Collator.getInstance(context.csContext.getLocale());
                comparer.setStrength(Collator.SECONDARY);
                return (comparer.compare(thisName, otherName) == 0);
            } else {
                return thisName.equals(otherName);
            }

        }
    }
    

    /**
     * Get the cached group data object.
     * @return The cached group data object.
     * @exception CSExpiredSessionException If the associated session is invalid.
     * @exception CSRemoteException If the server can't be reached.
     * @exception CSException If the server returns an unexpected error.
     */
    protected CSGroupData getData() throws CSException
    {
        // data is set only by the data constructor and by refreshData, so callers depend on
        // forceValid having filled it.
        forceValid();
        return data;
    }
    
    /**
     * Get the cached group data object, in its query record format.
     * @return The cached group query record object.
     * @exception CSExpiredSessionException If the associated session is invalid.
     * @exception CSRemoteException If the server can't be reached.
     * @exception CSException If the server returns an unexpected error.
     */
    protected CSGroupQueryRecord getQueryData() throws CSException
    {
        // Null after invalidateCache, and for objects not built from a query.
        forceValid();
        return queryData;
    }
    
    //----------------------Business methods for cache-------------------------------	
	/**
     * Get the group entry from the cache if it exists otherwise return null
     */
    private CSGroupData getEntryFromCache()
    {
        // One cache serves all groups in the process, keyed by group name, so every instance with
        // the same name shares one entry.
        CacheIfc cache = CacheManager.getInstance().getCache(GROUP_CACHE);
        
        return (CSGroupData)cache.get(name);
    }
    
    /**
     * Put the entry into the cache
     */
    private void putEntryIntoCache(CSGroupData entryToAdd)
    {
        CacheIfc cache = CacheManager.getInstance().getCache(GROUP_CACHE);
        cache.put(name, entryToAdd);
    }
    
    /**
     * Remove an entry from the cache
     */
    private void removeEntryFromCache()
    {
        //invalidate this object
        this.invalidateCache();
        
        // Local state is invalidated first, then the shared entry is dropped. The next refreshData
        // on any instance with this name then fetches from the server.
        CacheIfc cache = CacheManager.getInstance().getCache(GROUP_CACHE);
        cache.remove(name);
    }
    
//  Print out the object as an xml element    
    public Element toElement(String elementName) {
        // Checked failures from getFullName are rethrown unchecked, because this method declares
        // no exceptions.
        Element ele = ElementableUtils.newElement(elementName, this);
        ele.addAttribute("id", getName());
        try {
        	ele.addElement("Name").setText(getFullName());
        	return ele;
        } catch (CSException e) {
        	throw new RuntimeException("Error while communicating with TeamSite server: " + e.getMessage(), e);
        }
    }    
}
