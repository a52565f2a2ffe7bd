package com.melvaza.cssdk.access;

import com.melvaza.cssdk.common.CSCacheableObject;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User is an individual with login access to the system. It is a type of CSPrincipal
 * 
 * An environment may have thousands of users with appropriate
 * access privileges. This object encapsulates information concerning a particular user.
 * 
 * CSUser is implemented by: CSUserImpl
 * 
 */
public interface CSUser extends CSPrincipal, CSCacheableObject {
	/**
	 * Teamsite users only: used with the optional criteria param on
	 * CSIterator getUsers(String, CSFilterCriteria), to only return
	 * Teamsite users found in the Teamsite Database (e.g. UsernamePassword DB).
	 */
    public static final int TS_OS_USER = 0x0001;

	/**
	 * Teamsite users only: used with the optional criteria param on
	 * CSIterator getUsers(String, CSFilterCriteria), to only return 
	 * Teamsite non-OS users (e.g. not just Teamsite users: also includes
	 * users created with CSTeamsiteAuth.appCreateUser(CSTeamsiteUser)).
	 */
    public static final int TS_NON_OS_USER = 0x0002;

	/**
	 * Teamsite users only: used with the optional criteria param on
	 * CSIterator getUsers(String, CSFilterCriteria), to only return 
	 * Teamsite users from the LDAP database, if LDAP authentication is
	 * in use.
	 */
    public static final int TS_OS_USER_FROM_LDAP = 0x0004;

	/**
	 * Teamsite non-OS users only: used with the optional criteria param on
	 * CSIterator getUsers(String, CSFilterCriteria), to only return 
	 * non-Teamsite non-OS users (e.g. not from the Teamsite Database
	 * and not created with CSTeamsiteAuth.appCreateUser(CSTeamsiteUser)).
	 */
    public static final int TS_NON_OS_USER_FROM_LDAP = 0x0008;  // from odb or ldapdb excluding users created in app with createUser(tsuser)
    
    /**
	 * Teamsite users only: used with the optional criteria param on
	 * CSIterator getUsers(String, CSFilterCriteria), to return 
	 * both OS and non-OS Teamsite users from the LDAP database, if LDAP 
	 * authentication is in use.
	 */
    public static final int TS_USER_FROM_LDAP = TS_OS_USER_FROM_LDAP | TS_NON_OS_USER_FROM_LDAP; 
    
    /**
     * TS_USER covers every Teamsite source bit: 0x1 | 0x2 | 0xC = 0xF (15). It leaves out OS_USER,
     * so masking a plain OS user's kind with TS_USER gives zero.
     */
    public static final int TS_USER = TS_OS_USER | TS_NON_OS_USER | TS_USER_FROM_LDAP;
    
    /**
     * OS_USER takes the next free bit, 0x10, so it can be ORed with the Teamsite bits without
     * overlap.
     */
    public static final int OS_USER = 0x0010;
    
    /**
     * Teamsite users only: can be used with the optional criteria param on
     * CSIterator getUsers(String, CSFilterCriteria), to return 
     * Teamsite users and OS users.
     */
    public static final int TS_AND_OS_USER = TS_USER | OS_USER;

    /**
     * External-source users use bit 0x20, which lies outside TS_USER (0xF). So neither TS_USER nor
     * TS_AND_OS_USER (0x1F) includes them.
     */
    public static final int TS_USER_FROM_EXTERNAL_SOURCE = 0x0020;
    /**
     * 0xC | 0x20 = 0x2C (44): both LDAP bits plus the external-source bit, with no Teamsite
     * database or OS bits.
     */
    public static final int TS_USER_FROM_LDAP_OR_EXTERNAL_SOURCE = TS_USER_FROM_LDAP | TS_USER_FROM_EXTERNAL_SOURCE;

    /**
     * The "_only" values are the restrictive forms; per getPreferredUI, a role carrying one of
     * them filters the user's preferred UI. None of them maps to a PREFERRED_UI constant, so
     * getEnumByStrCode returns null for each.
     */
    public static final String PREFERRED_UI_CCPRO_ONLY  = "ccpro_only";
    
    public static final String PREFERRED_UI_CCSTD_ONLY  = "ccstd_only";
    
    public static final String PREFERRED_UI_TEAMSITE_ONLY  = "teamsite_only";
	
    public static final String PREFERRED_UI_ESTUDIO_ONLY  = "estudio_only";
	
    /**
     * These four plain values equal the strCode of the matching PREFERRED_UI constant, so
     * getEnumByStrCode("ccpro") returns CCPRO. Change both together.
     */
    public static final String PREFERRED_UI_CCPRO	  = "ccpro";
    public static final String PREFERRED_UI_CCSTD	  = "ccstd";
    public static final String PREFERRED_UI_TEAMSITE  = "teamsite";
    public static final String PREFERRED_UI_ESTUDIO	  = "estudio";
    
    
    
    /**
     * "none" has no PREFERRED_UI constant and no prime code, so it can never be part of an encoded
     * product.
     */
    public static final String PREFERRED_UI_NONE	  = "none";
    // in case delim needs to be changed
    public static final String ALLOWED_PREFERED_UI_DELIMITER = "#";
    
    /**
     * Enumerated type of the preferred UIs. Each UI has a prime int code,
     * so a set of allowed UIs can be encoded as the product of their codes.
     */
    public enum PREFERRED_UI {
        /**
         * Each code must be a prime that no other constant uses, because getAllowedUIs decodes by
         * divisibility. Example: allowing CCPRO and TEAMSITE gives 2 * 5 = 10, and all four give 2
         * * 3 * 5 * 7 = 210. A code such as 6 would also divide 6 = CCPRO * CCSTD and be reported
         * wrongly.
         */
        CCPRO(2, "ccpro"), CCSTD(3, "ccstd"), TEAMSITE(5, "teamsite"), ESTUDIO(7, "estudio");
        
        /**
         * Assigned only in the constructor. The lookup maps are keyed on these values, so they
         * must not change after class initialization.
         */
        private int intCode;
        private String strCode;
        public int getIntCode() {
            return intCode;
        }
        
        public String getStrCode() {
            return strCode;
        }
        
        private PREFERRED_UI(int intCode, String strCode) {
            this.intCode = intCode;
            this.strCode = strCode;
        }
        
        /**
         * Enum constants are built before these static fields are initialized, so the constructor
         * cannot register itself here. The maps are filled in the static block below instead.
         */
        private static final Map<Integer, PREFERRED_UI> intCodeMap = new HashMap<Integer, PREFERRED_UI>();
        private static final Map<String, PREFERRED_UI> strCodeMap = new HashMap<String, PREFERRED_UI>();
        static {
            // The codes are distinct, so each put adds a new key. A repeated code would overwrite
            // the earlier constant and make it unreachable by lookup.
            for (PREFERRED_UI en : values()) {
                intCodeMap.put(en.getIntCode(), en);
            }
            
            for (PREFERRED_UI en : values()) {
                strCodeMap.put(en.getStrCode(), en);
            }
        }
        
        /**
         * Provides an enum for the given int value.
         *
         * @param intCode - int value of the enum to be fetched
         *
         * @return enum for the given int value.
         */
        public static PREFERRED_UI getEnumByIntCode(int intCode) {
            // Only an exact prime code matches. A product such as 10, or the value 1, returns
            // null; use getAllowedUIs to decode a product.
            return intCodeMap.get(intCode);
        }
        
        /**
         * Provides an enum for the given String value.
         *
         * @param strCode - String value of the enum to be fetched
         *
         * @return enum for the given String value.
         */
        public static PREFERRED_UI getEnumByStrCode(String strCode) {
            // The lookup is exact and case-sensitive: "CCPRO", "ccpro_only" and null all return
            // null.
            return strCodeMap.get(strCode);
        }
        
        /**
         * Provides list of allowed preferred UIs for the given total
         * @param total total
         *
         * @return the list of allowed preferred UIs
         */
        public static List<PREFERRED_UI> getAllowedUIs(int total) {
            // The result follows declaration order and is a new list that the caller may change.
            List<PREFERRED_UI> allowedEnums = new ArrayList<PREFERRED_UI>();
            for (PREFERRED_UI en : values()) {
                // A code divides the total only when that UI is one of its factors. Example: 10
                // gives [CCPRO, TEAMSITE]; 4 (2 * 2) gives just [CCPRO]; 1 gives an empty list.
                // Zero is divisible by every code, so 0 gives all four. A negative total acts like
                // its absolute value, because Java's % yields 0 either way.
                if (total % en.intCode == 0) {
                    allowedEnums.add(en);
                }
            }
            return allowedEnums;
        }
    }
    
    /**
     * Bit flags (power of 2) that specify the attributes one can edit
     * for a User through a java proxy.
     */
    public static final int USER_ATTR_TYPE_DISPLAY_NAME = 0x0001;
    
    /**
     * Each flag is a distinct bit so getEditableAttributesOfUser can OR them together. For
     * example, display name and email editable give 0x01 | 0x08 = 0x09, and all six set give 0x3F
     * (63).
     */
    public static final int USER_ATTR_TYPE_DESCRIPTION = 0x0002;
    
    public static final int USER_ATTR_TYPE_ISMASTER = 0X0004;
    
    public static final int USER_ATTR_TYPE_EMAIL = 0X0008;
    
    public static final int USER_ATTR_TYPE_PREFERREDUI = 0X0010;
    
    /**
     * ID holds the highest bit in use, so a new attribute needs 0x0040 to avoid a collision.
     */
    public static final int USER_ATTR_TYPE_ID = 0X0020;
        
    /**
     * Get the user properties associated with this instance of a User object
     * 
     * @param filterList <--in-->
     *          Array of property names -- only the properties
     *          in this list are requested. If null, all properties are returned.
     * @return CSNameValuePair <--out-->
     *          array requested properties
     * @throws CSAuthorizationException <out-->
     *           Authorization exception
     * @throws CSInvalidUserException <out-->
     *           Invalid user exception for non-existent object
     * @throws CSRemoteException <out-->
     *           Server communication problems
     * @throws CSExpiredSessionException <out-->
     *           Session has expired
     * @throws CSException <--out-->
     *           Catch-all for nebulous failures
     */
    CSNameValuePair[] getProperties(String[] filterList)
            throws CSAuthorizationException, CSInvalidUserException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Set the user properties associated with this instance of a User object
     * 
     * @param filterList <--in-->
     *          Array of property names and values--will replace all properties with the
     *               same names, others retain their current values.
     * @throws CSAuthorizationException <out-->
     *           Authorization exception
     * @throws CSInvalidUserException <out-->
     *           Invalid user exception for non-existent object
     * @throws CSRemoteException <out-->
     *           Server communication problems
     * @throws CSExpiredSessionException <out-->
     *           Session has expired
     * @throws CSException <--out-->
     *           Catch-all for nebulous failures
     */
    void setProperties(CSNameValuePair[] filterList)
            throws CSAuthorizationException, CSInvalidUserException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Remove the user properties associated with this instance of a User object
     * 
     * @param filterList <--in-->
     *          Array of property names--only the properties in this list, retaining the names, 
     *               will be removed.
     * @throws CSAuthorizationException <out-->
     *           Authorization exception
     * @throws CSInvalidUserException <out-->
     *           Invalid user exception for non-existent object
     * @throws CSRemoteException <out-->
     *           Server communication problems
     * @throws CSExpiredSessionException <out-->
     *           Session has expired
     * @throws CSException <--out-->
     *           Catch-all for nebulous failures
     */
    void removeProperties(String[] filterList)
        throws CSAuthorizationException, CSInvalidUserException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Return Groups that the given User is a member of. Wild cards are not supported
     * 
     * @param recurseMembership <--in-->
     *          true to recurse through sub-groups, false otherwise
     * @return CSIterator <--out-->
     *           contains CSGroup objects
     * @throws CSRemoteException <out-->
     *           Server communication problems
     * @throws CSExpiredSessionException <out-->
     *           Session has expired
     * @throws CSException <--out-->
     *           Catch-all for nebulous failures
     */
    CSIterator getParentGroups(boolean recurseMembership)
    	throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, 
    		CSException;

    /**
     * Returns the groups this user can administer.
     * 
     * @return CSIterator over the administrable groups
     * @throws CSAuthorizationException if the caller is not authorized
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    CSIterator getAdministrableGroups() throws CSAuthorizationException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Returns the groups this user can administer, filtered by a query
     * and limited to a range of results.
     * 
     * @param query query on the groups
     * @param startIndex index of the first result
     * @param count number of results
     * @return CSIterator over the administrable groups
     * @throws CSAuthorizationException if the caller is not authorized
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    CSIterator getAdministrableGroups(String query, int startIndex, int count)
            throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException,
            CSException;

    /**
     * If an instance has been created using a FullName -- return the ShotName
     * 
     * @return String Least qualified name for this instance
     * @throws CSAuthorizationException <out-->
     *           Authorization exception
     * @throws CSRemoteException <out-->
     *           Server communication problems
     * @throws CSExpiredSessionException <out-->
     *           Session has expired
     * @throws CSException <--out-->
     *           Catch-all for nebulous failures
     */
    String getShortName() throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException,
            CSException;

    /**
     * By calling the getShortName API, one should be able to normalize any principal
     * name i.e. to CSUser, CSGroup, CSAnyUser ...
     * @return  Shortname of the user
     * @throws CSAuthorizationException - 
     *          if the caller is not authorized
     * @throws CSRemoteException - 
     *          if contact with the TeamSite Server is lost
     * @throws CSExpiredSessionException - 
     *          if the session has expired
     * @throws CSException - 
     *         if the error is not otherwise specified
     * 
     */
    String getNormalizedName() throws CSAuthorizationException, CSRemoteException,
    CSExpiredSessionException, CSException;
    
    /** Delete user from data base
     * 
     * @throws CSInvalidUserException - 
     *          if a user is not found to delete
     * @throws CSAuthorizationException - 
     *          if the server is down
     * @throws CSRemoteException - 
     *          if contact with the TeamSite Server is lost
     * @throws CSExpiredSessionException - 
     *          if the session has expired
     * @throws CSException - 
     *         if the error is not otherwise specified
     */
    public void delete() throws CSInvalidUserException, CSAuthorizationException, CSRemoteException,
         CSExpiredSessionException, CSException; 
    
    /**
     * Retrieves the roles that the current user has on the specified node.
     * 
     * @param node the node on which to check the roles
     * 
     * @return CSRole []
     * 
     * @throws CSAuthorizationException - 
     *          if the caller is not authorized  
     * @throws CSRemoteException - 
     *          if contact with the TeamSite Server is lost
     * @throws CSExpiredSessionException - 
     *          if the session has expired
     * @throws CSException - 
     *         if the error is not otherwise specified
     */
        
    CSRole[] getRoles(CSNode node) throws CSAuthorizationException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Returns administrable branches of a user
     * @return array of branches administrable to this user
     * @throws CSAuthorizationException - 
     *          if server is down
     * @throws CSRemoteException - 
     *          if contact with the TeamSite Server is lost
     * @throws CSExpiredSessionException - 
     *          if the session has expired
     * @throws CSException - 
     *         if the error is not otherwise specified
     */
    CSBranch[] getAdministrableBranches()throws CSAuthorizationException,
     CSRemoteException,CSExpiredSessionException, CSException; 
    
    /** 
     * Returns what kind of a user this is
     * 
     * @return OS_USER, TS_AND_OS_USER or one of the other TS values
     * @see #OS_USER
     * @see #TS_AND_OS_USER
     * @see #TS_USER
     * @see #TS_OS_USER
     * @see #TS_NON_OS_USER
     * @see #TS_NON_OS_USER_FROM_LDAP
     * @see #TS_OS_USER_FROM_LDAP
     * @see #TS_USER_FROM_LDAP
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    int getKind()  throws CSAuthorizationException, CSRemoteException,
           CSExpiredSessionException, CSException;

    /**
     * Returns the email address of this user.  The email address
     * originates in the underlying user databases.  If there
     * is no email attribute for the user in their source db, then this
     * will return null.  An empty string is not valid.
     * @return  E-Mail address of the user
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    String getEmailAddress() throws CSAuthorizationException, CSRemoteException,
        CSExpiredSessionException, CSException;

    /**
     * Sets the email address for this user in its underlying
     * TeamSite user db(s)--odb and possibly project db if project mode is enabled.
     * @param emailAddress email address to set
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    void setEmailAddress(String emailAddress) throws CSAuthorizationException,
         CSRemoteException,CSExpiredSessionException, CSException; 


    /**
     * Returns the attribute "PreferredUI" of this user.
     * The returned value will be the most or less permissive of the user's roles,
     * based on its preferredUI attributes, unless the user has any role assigned
     * with a preferredUI value containing "only", in which case the value will be
     * filtered.  The value "none" will never be present, unless the user has only
     * "none" assigned to it in its group's and/or it's role's preferredUI settings.
     * @return PreferredUI string including the delimited set of possible UIs allowed
     * @throws CSAuthorizationException if authorization failed
     * @throws CSRemoteException server problems communicating
     * @throws CSExpiredSessionException session is invalid
     * @throws CSException generic error
     */
    String getPreferredUI() throws CSAuthorizationException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Sets the attribute "PreferredUI" of this user.  This should be set using
     * the "role"/"_only" settings to keep consistency with the preferredUI's of
     * roles.
     * @param preferredUI single value string of the preferredUI
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    void setPreferredUI(String preferredUI) throws CSAuthorizationException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Returns the attribute "IsMaster" of this user.  Defaults to false.
     * @return true only if this user is a Master
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    boolean isMaster() throws CSAuthorizationException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Sets the attribute "IsMaster" of this user
     */
    void setMaster(boolean master) throws CSAuthorizationException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Gets the user's database info, returning null if no user database is found
     * @return CSUserDatabase containing this user's database info
     * @throws CSAuthorizationException server is down
     * @throws CSRemoteException     Server communication problems
     * @throws CSExpiredSessionException   Session has expired
     * @throws CSException           Catch-all for nebulous failures
     */
    CSUserDatabase getUserDatabase() throws CSAuthorizationException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * Returns true if this user was created through the server by using
     * CSTeamsiteAuth.appcreateUser(CSTeamsiteUser
     * @return true if this user was created through the server rather than by being an OS user
     */
    boolean isNonOSUser() throws CSAuthorizationException, CSRemoteException,
            CSExpiredSessionException, CSException;

    /**
     * @return The int value having bitwise ORed USER_ATTR_TYPE flags.
     * <p>
     *         This value signifies attributes that are editable for user from java applications<br>
     * @throws CSAuthorizationException - If the caller is not authorized to call this method
     * @throws CSRemoteException        - If an exception occurs while communicating with the server
     * @throws CSExpiredSessionException- If the session has expired
     * @throws CSException              - If an exception occurs during the method call, use the 
     *                                    <code>getCause</code> of
     *          <code>CSException </code> to get the actual exception.
     *          Apart from this, for the internal server errors <code>CSException </code> is thrown
     * </p>
     */

    public int getEditableAttributesOfUser()
            throws CSAuthorizationException, CSRemoteException, CSExpiredSessionException, CSException;
    
    /** 
	 *  Returns true if all states of the two objects are equal, including internal cache,
	 *  and the full canonical names of both keys are identical.
	 *  <p>
	 *  False otherwise.
	 *  </p>
	 *  @return boolean
	*/
	public boolean equals(Object o);	
}
