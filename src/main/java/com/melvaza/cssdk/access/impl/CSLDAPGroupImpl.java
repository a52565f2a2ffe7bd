/*
 * Represents one LDAP group, identified by its full distinguished name, and lists its direct child
 * groups and its member Person entries from the directory of the CSLDAPDatabase it was built with.
 * Each lookup builds a fresh JNDI environment from that database's server, port, SSL and account
 * settings, opens an InitialLdapContext, runs one search, turns every result into a
 * CSLDAPGroupImpl or CSNewUser, and closes the context before the iterator is handed back. The
 * iterators hold the whole result list in memory, so hasNext and next never touch the directory.
 * The SSL-with-CA-file settings set the process-wide trust store property, which each iterator's
 * search removes again afterwards if it still points at this database's truststore.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSLDAPDatabase;
import com.melvaza.cssdk.access.CSLDAPGroup;
import com.melvaza.cssdk.access.CSNewUser;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class CSLDAPGroupImpl implements CSLDAPGroup {
	protected CSLDAPDatabase ldapDatabase;
	/**
	 * Full distinguished name of the group; searches use it as their base, and sub-group names are
	 * built by appending it.
	 */
	protected String name;
	/**
	 * Value part of the first RDN of name, computed once in the constructor.
	 */
	protected String displayName;

	/**
	 * Checks that the directory can be reached with the database's settings by opening a context
	 * and closing it at once; opening a context with these settings connects and binds, and any
	 * NamingException from opening or closing becomes a CSException.
	 */
	private void validate() throws CSException {
		LdapContext context = null;
		try {
		    Hashtable ldapEnvironment = new Hashtable();
            setLDAPEnvironment(ldapEnvironment);

            context = new InitialLdapContext(ldapEnvironment, null);
		} catch (NamingException ne) {
			throw new CSException(ne);
		} finally {
			try {
				// context stays null when the InitialLdapContext constructor threw, so there is
				// nothing to close.
				if (context != null)
					context.close();
			} catch (NamingException ne) {
				throw new CSException(ne);
			}
		}
		return;
	}

	/**
	 * With val true the group is checked against the server before the name is parsed, so a
	 * failing directory makes construction throw; the iterators pass false so building a child
	 * group opens no connection.
	 */
	public CSLDAPGroupImpl(CSLDAPDatabase ldapD, String n, boolean val)
			throws CSException {
		ldapDatabase = ldapD;
		name = n;

		if (val) {
			validate();
		}

		// The display name is the value of the first RDN, e.g. "cn=x,..." gives "x"
		String[] tmpName = name.split(",", 2);
		// Split limit 2 keeps everything after the first '=' as the value, e.g. "cn=a=b,ou=x"
		// gives tmpName[0] "cn=a=b" and displayName "a=b".
		String[] displayParts = tmpName[0].split("=", 2);

		if (displayParts.length == 2) {
			displayName = displayParts[1];
		} else {
			displayName = displayParts[0];
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Package-private accessor used by the inner iterators so child groups share this group's
	 * database.
	 */
	CSLDAPDatabase getLDAPDatabase() {
		return ldapDatabase;
	}

	/**
	 * Fills the given table with JNDI settings for this group's database: LDAP context factory,
	 * connection pooling, simple bind as the database account, and a provider URL port chosen by
	 * the first case that applies: SSL port with CA file, SSL port alone, plain port, or none. The
	 * account password is put in every case.
	 */
	private void setLDAPEnvironment(Hashtable ldapEnvironment) throws CSException {
		ldapEnvironment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		ldapEnvironment.put("com.sun.jndi.ldap.connect.pool", "true");
		ldapEnvironment.put (Context.SECURITY_AUTHENTICATION, "simple");
		ldapEnvironment.put (Context.SECURITY_PRINCIPAL, ldapDatabase.getAccountName());
        // Setup the host (and port if necessary).
        StringBuilder providerURL = new StringBuilder( "ldap://" );
        providerURL.append( ldapDatabase.getServerName() );
		providerURL.append( ":" );
        if ((ldapDatabase.getCAFile() != null) && !ldapDatabase.getCAFile().equals("") &&
        		(ldapDatabase.getSSLPort() != null) && !ldapDatabase.getSSLPort().equals("")) {
			// SSL port with a CA file: use the truststore kept in the CA directory
	        String trustStoreFile = ldapDatabase.getCAFile() + "/truststore";
	        // System.setProperty is process-wide, so other SSL connections in the JVM see this
	        // trust store until clearLDAPProperties removes it.
	        System.setProperty("javax.net.ssl.trustStore", trustStoreFile);
	        providerURL.append(ldapDatabase.getSSLPort());
	        ldapEnvironment.put (Context.SECURITY_AUTHENTICATION, "SIMPLE");
	        ldapEnvironment.put (Context.SECURITY_PROTOCOL, "ssl");
	        ldapEnvironment.put (Context.SECURITY_CREDENTIALS, ldapDatabase.getAccountPassword());
		} else if ((ldapDatabase.getSSLPort() != null)
				&& !ldapDatabase.getSSLPort().equals("")) {
			// SSL port without a CA file: only the security protocol is set
			providerURL.append(ldapDatabase.getSSLPort());
			ldapEnvironment.put(Context.SECURITY_PROTOCOL, "ssl");
			ldapEnvironment.put(Context.SECURITY_CREDENTIALS, ldapDatabase.getAccountPassword());
		} else if ((ldapDatabase.getPort() != null)
				&& !ldapDatabase.getPort().equals("")) {
			providerURL.append(ldapDatabase.getPort());
			ldapEnvironment.put(Context.SECURITY_CREDENTIALS, ldapDatabase.getAccountPassword());
		} else {
			ldapEnvironment.put(Context.SECURITY_CREDENTIALS, ldapDatabase.getAccountPassword());
		}
        ldapEnvironment.put(Context.PROVIDER_URL, providerURL.toString());
	}

	private void clearLDAPProperties() throws CSException {
		// Only the trust store set above for this database is cleared; one set elsewhere stays.
		if ((ldapDatabase.getCAFile() + "/truststore").equals(System.getProperty("javax.net.ssl.trustStore")))
			System.clearProperty("javax.net.ssl.trustStore");
	}

	/**
	 * Lists the direct children of this group that are not Person entries, loading the whole list
	 * from the directory in its constructor.
	 */
	private class CSLDAPGroupSubGroupIteratorImpl extends CSIterator {
		/**
		 * Position of the next element for next; totalSize, inherited from CSIterator, is set to
		 * the list size once loading ends.
		 */
		int currIndex = 0;

		private ArrayList subGroups = new ArrayList();

		CSLDAPGroupSubGroupIteratorImpl() throws CSException {
			getNextBatch();
		}

		@Override
		public boolean hasNext() {
			return currIndex < totalSize;
		}

		@Override
		public Object next() {
			return subGroups.get(currIndex++);
		}

		private void getNextBatch() throws CSException {
			LdapContext context = null;
			try {
			    Hashtable ldapEnvironment = new Hashtable();
			    setLDAPEnvironment(ldapEnvironment);
				context = new InitialLdapContext(ldapEnvironment, null);
				SearchControls ctrl = new SearchControls();
				// One-level scope returns only immediate children, not deeper descendants and not
				// the group entry itself.
				ctrl.setSearchScope(SearchControls.ONELEVEL_SCOPE);

				NamingEnumeration enumeration = context.search(getName(),
						"(!(objectClass=Person))", ctrl);

				while (enumeration.hasMore()) {
					SearchResult srchResult = (SearchResult) enumeration
							.next();

					// Result names are relative to this group; append the
					// parent group's DN to get the full name
					String groupName = srchResult.getName() + ","
							+ getName();

					// val is false, so each child is built without another connection.
					CSLDAPGroupImpl group = new CSLDAPGroupImpl(
							getLDAPDatabase(), groupName, false);
					subGroups.add(group);
				}
			} catch (NamingException ne) {
				throw new CSException(ne);
			} finally {
				// Runs on success and on failure before the context is closed, so the trust store
				// property is undone even when the search throws.
				clearLDAPProperties();
				try {
					if (context != null)
						context.close();
				} catch (NamingException ne) {
					throw new CSException(ne);
				}
			}

			// Reached only when the search and close succeeded; an exception leaves the iterator
			// unconstructed.
			totalSize = subGroups.size();
		}
	}

	@Override
	public CSIterator getSubGroups() throws CSException {
		return new CSLDAPGroupSubGroupIteratorImpl();
	}

	/**
	 * Builds a CSNewUser from one search result, taking the login name from the database's
	 * search-key attribute and the display name and email from its configured attributes, each via
	 * the attribute's get(). An absent attribute leaves that field as an empty string; description
	 * and preferred UI stay empty and isMaster is false.
	 */
	CSNewUser getNewUser(SearchResult searchResult) throws
			NamingException, CSException {
		String name = new String();
		String displayName = new String();
		String description = new String();
		String emailAddress = new String();
		String preferredUI = new String();
		boolean isMaster = false;
		// kind and database tie the user to the database it was found in.
		int kind = ldapDatabase.getType();
		String database = ldapDatabase.getName();

		// get the attributes of the queried server
		Attributes attrs = searchResult.getAttributes();

		Attribute nameAttr = attrs.get(ldapDatabase.getSearchKey());
		if (nameAttr != null) {
			// User Name object
			Object userNameObj = nameAttr.get();
			name = userNameObj.toString();
		}

		Attribute displayNameAttr = attrs.get(ldapDatabase
				.getAttrDisplayName());
		if (displayNameAttr != null) {
			// User Display Name object
			Object displayNameObj = displayNameAttr.get();
			displayName = displayNameObj.toString();
		}

		Attribute emailAddressAttr = attrs.get(ldapDatabase.getAttrEmail());
		if (emailAddressAttr != null) {
			// User Email Address object
			Object addressObj = emailAddressAttr.get();
			emailAddress = addressObj.toString();
		}

		return new CSNewUserImpl(name, displayName, description, emailAddress,
				preferredUI, isMaster, kind, database);
	}

	/**
	 * Lists Person entries under this group and converts each with getNewUser, loading them all in
	 * the constructor.
	 */
	private class CSLDAPGroupUsersIteratorImpl extends CSIterator {
		boolean recurse = false;
		int currIndex = 0;
		private ArrayList users = new ArrayList();

		CSLDAPGroupUsersIteratorImpl(boolean recur) throws CSException {
			recurse = recur;
			getNextBatch();
		}

		@Override
		public boolean hasNext() {
			return currIndex < totalSize;
		}

		@Override
		public Object next() {
			return users.get(currIndex++);
		}

		private void getNextBatch() throws CSException {
			LdapContext context = null;
			try {
                Hashtable ldapEnvironment = new Hashtable();
                setLDAPEnvironment(ldapEnvironment);
				context = new InitialLdapContext(ldapEnvironment, null);
				SearchControls ctrl = new SearchControls();
				// Example: getUsers(true) on "ou=Staff,dc=x" also returns people in
				// "ou=Sales,ou=Staff,dc=x"; getUsers(false) returns only those directly under
				// "ou=Staff,dc=x".
				if (recurse) {
					ctrl.setSearchScope(SearchControls.SUBTREE_SCOPE);
				} else {
					ctrl.setSearchScope(SearchControls.ONELEVEL_SCOPE);
				}

				// No returning attributes are set, so each result carries all its attributes for
				// getNewUser to pick from.
				NamingEnumeration enumeration = context.search(getName(),
						"objectClass=Person", ctrl);
				while (enumeration.hasMore()) {
					SearchResult srchResult = (SearchResult) enumeration
							.next();

					CSNewUser user = getNewUser(srchResult);
					users.add(user);
				}
			} catch (NamingException ne) {
				throw new CSException(ne);
			} finally {
				clearLDAPProperties();
				try {
					if (context != null)
						context.close();
				} catch (NamingException ne) {
					throw new CSException(ne);
				}
			}

			totalSize = users.size();
		}
	}

	@Override
	public CSIterator getUsers(boolean recurse) throws CSException {
		return new CSLDAPGroupUsersIteratorImpl(recurse);
	}

}
