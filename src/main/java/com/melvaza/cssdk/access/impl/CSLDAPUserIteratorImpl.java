/*
 * Runs one user search across a list of user databases and holds one page of matching users in
 * memory. The constructor fills the page through doQuery, which visits the databases in order,
 * opens a JNDI connection for each one with LDAP details, searches its tree for Person entries
 * whose search-key attribute equals the query or whose display-name attribute contains it, and
 * closes the connection before moving on. The start index and page size are counted over the
 * matches of all databases together, and the search stops at the first database that fills the
 * page. The environment table, current connection and per-database attribute names are fields
 * shared by these steps, set by openNewConnection and reset by closeCurrentConnection.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSLDAPDatabase;
import com.melvaza.cssdk.access.CSNewUser;
import com.melvaza.cssdk.access.CSUserDatabase;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.impl.RuntimeContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class CSLDAPUserIteratorImpl extends CSIterator {
	private String query = null;
	/**
	 * pageSize above zero caps the page, zero skips the search entirely, and a negative value
	 * collects every match; offset is the start index compared with the running match count.
	 */
	private int pageSize = -1, offset = 0;

	private CSUserDatabase[] databaseList = null;
	/**
	 * Reused for every database: the factory and pooling entries stay, while the per-connection
	 * keys are put by setLDAPProperties and removed by clearLDAPProperties.
	 */
	private Hashtable ldapEnvironment = new Hashtable();
	private CSUserDatabase currentDatabase = null;
	private LdapContext currentLdapContext = null;
	private NamingEnumeration currentResults = null;
	private ArrayList totalUserResults = null;
	/**
	 * currentIndex counts matches seen so far across all databases; currentReturnIndex is the
	 * position of the next element handed out by next.
	 */
	private int currentIndex = 0, currentReturnIndex = 0;
	private String currentBaseNamespace = null, currentSearchKey = null;
	private String currentEmailAttribute = null,
			currentDisplayNameAttribute = null;
	private String currentDescriptionAttribute = "description";
	/**
	 * Value of the trust store property before setLDAPProperties changed it, put back by
	 * clearLDAPProperties while trustStoreChanged is true.
	 */
	private String previousTrustStore = null;
	private boolean trustStoreChanged = false;

	public CSLDAPUserIteratorImpl(RuntimeContext context,
			CSUserDatabase[] databases, String query, int startIndex,
			int pageSize) throws CSRemoteException, CSException {
		super();

		this.pageSize = pageSize;
		this.offset = startIndex;
		// A null query becomes empty, which doQuery treats as nothing to search, leaving an empty
		// page.
		this.query = (query == null ? "" : query);

		ldapEnvironment.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		ldapEnvironment.put("com.sun.jndi.ldap.connect.pool", "true");

		this.databaseList = databases;

		if (this.pageSize > 0) {
			// Set the initial size of our list to reduce wasted space.
			totalUserResults = new ArrayList(this.pageSize);
		} else {
			// use default size.
			totalUserResults = new ArrayList(25);
		}

		// pageSize 0 leaves the list empty without contacting any server.
		if (this.pageSize != 0)
			doQuery();
	}

	protected void doQuery() throws CSException {
		// Whitespace-only queries such as "  " also return with no results.
		if (query == null || query.trim().length() < 1)
			return;

		try {
			for (int i = 0; i < databaseList.length; i++) {
				// Closing first also clears the previous database's environment keys and restores
				// the trust store before this database's settings go in.
				closeCurrentConnection();
				openNewConnection(i);
				// The context stays null for a database whose kind gives no LDAP details, so that
				// database is passed over.
				if (currentLdapContext != null) {
					// Drop any previous result set.
					if (currentResults != null) {
						currentResults = null;
					}

					// Match Person entries whose search key equals the query
					// or whose display name contains it.
					String filterExpression = "(&(objectClass=Person) ( |({1}={0})({2}=*{0}*)))";

					// {n} in the filter is replaced by filterArguments[n].
					Object filterArguments[] = { this.query, currentSearchKey,
							currentDisplayNameAttribute };

					// Attributes you plan to get back from the query.
					String attrIDs[] = { currentSearchKey,
							currentDisplayNameAttribute,
							currentDescriptionAttribute, currentEmailAttribute };

					// Attribute details ctrl object.
					SearchControls ctls = new SearchControls();
					ctls.setReturningAttributes(attrIDs);
					// Subtree scope searches everything below the base namespace, which
					// openNewConnection has already cut down to the non-dc components.
					ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);

					// Now query from the base namespace under part of the tree
					currentResults = currentLdapContext.search(
							currentBaseNamespace, filterExpression,
							filterArguments, ctls);

					// only filling up till pagesize not the whole set.
					boolean okay = addToResultSet(databaseList[i],
							currentResults);
					// false means the page is full, so the remaining databases are not searched;
					// the finally block still closes this connection.
					if (!okay) {
                        return;
                    }
				}
			}
		} catch (IOException ioe) {
			throw new CSException(ioe);
		} catch (NamingException ne) {
			throw new CSException(ne);
		} finally {
			try {
				// Close the last connection.
				closeCurrentConnection();
			} catch (NamingException ne) {
				throw new CSException(ne);
			}
		}
	}

	/**
	 * Adds users from one result set to the page, skipping while the running count is below
	 * offset. Example: offset 3 skips the first two matches and adds the third, since currentIndex
	 * is 1, 2, 3 after each increment; offsets 0 and 1 skip nothing. Returns false once pageSize
	 * users are held and true when the set is used up.
	 */
	private boolean addToResultSet(CSUserDatabase db, NamingEnumeration res)
			throws NamingException, CSException {
		while (res.hasMore()) {
			SearchResult s = (SearchResult) res.next();
			currentIndex++;
			if (currentIndex < this.offset) {
                continue;
            }
			totalUserResults.add(getNewUser(s, db));
			if ((this.pageSize > 0)
					&& (this.totalUserResults.size() >= this.pageSize)) {
				return false;
			}

		}

		return true;
	}

	@Override
	public boolean hasNext() {
		// Example: with three users held, hasNext is true while currentReturnIndex is 0, 1 or 2.
		if ((totalUserResults != null) && (totalUserResults.size() > 0)) {
			if (this.currentReturnIndex < totalUserResults.size()) {
                return true;
            }
		}

		return false;
	}

	/**
	 * Reads the four attributes requested in doQuery by the current database's attribute names, so
	 * it must run while those fields are set; an absent or valueless attribute leaves an empty
	 * string, and any failure is rethrown as CSException.
	 */
	private CSNewUser getNewUser(SearchResult searchResult, CSUserDatabase db)
			throws CSException {
		String name = new String();
		String displayName = new String();
		String description = new String();
		String emailAddress = new String();
		String preferredUI = new String();
		boolean isMaster = false;
		int kind = db.getType();
		String database = db.getName();

		try {
			// get the attributes of the queried server
			Attributes attrs = searchResult.getAttributes();
			Attribute attr;

			attr = attrs.get(currentSearchKey); // Get the LoginName Key
			if (attr != null && attr.get() != null)
				name = attr.get().toString();

			attr = attrs.get(currentDisplayNameAttribute); // Get the friendly
															// name key
			if (attr != null && attr.get() != null)
				displayName = attr.get().toString();
			attr = attrs.get(currentDescriptionAttribute); // Get the
															// description key
			if (attr != null && attr.get() != null)
				description = attr.get().toString();
			attr = attrs.get(currentEmailAttribute); // Get the email key
			if (attr != null && attr.get() != null)
				emailAddress = attr.get().toString();
		} catch (Exception e) {
			throw new CSException(e);
		}

		return new CSNewUserImpl(name, displayName, description, emailAddress,
				preferredUI, isMaster, kind, database);
	}

	@Override
	public Object next() {
		if (!hasNext())
			throw new NoSuchElementException();

		return totalUserResults.get(this.currentReturnIndex++);
	}

	@Override
	public long getTotalSize() {
		return totalUserResults.size();
	}

	/**
	 * Puts the bind settings and provider URL for one database into the shared table. The URL gets
	 * a port only in the case that chooses one, then the dc components of the base DN as its path,
	 * and currentBaseNamespace is replaced by the remaining components, so it must be set before
	 * this call.
	 */
	private void setLDAPProperties(String serverName, String port,
			String sslPort, String caFile, String ldapAccountName,
			String ldapAccountPassword) {
		String[] dnvalues;
		ldapEnvironment.put(Context.SECURITY_AUTHENTICATION, "simple");
		ldapEnvironment.put(Context.SECURITY_PRINCIPAL, ldapAccountName);
		// Setup the host (and port if necessary).
		StringBuilder providerURL = new StringBuilder("ldap://");
		providerURL.append(serverName);
		if ((caFile != null) && !caFile.equals("")
				&& (sslPort != null) && !sslPort.equals("")) {
			// SSL port with a CA file: use the truststore kept in the CA
			// directory
			providerURL.append(":");
			providerURL.append(sslPort);
			String trustStoreFile = caFile + "/truststore";
			ldapEnvironment.put(Context.SECURITY_AUTHENTICATION, "SIMPLE");
			ldapEnvironment.put(Context.SECURITY_PROTOCOL, "ssl");
			ldapEnvironment.put(Context.SECURITY_CREDENTIALS, ldapAccountPassword);
			// The earlier value is saved so clearLDAPProperties can put it back rather than drop
			// it.
			previousTrustStore = System.getProperty("javax.net.ssl.trustStore");
			trustStoreChanged = true;
			System.setProperty("javax.net.ssl.trustStore", trustStoreFile);
		} else if ((sslPort != null) && !sslPort.equals("")) {
			// SSL port without a CA file: only the security protocol is set
			providerURL.append(":");
			providerURL.append(sslPort);
			ldapEnvironment.put(Context.SECURITY_PROTOCOL, "ssl");
			ldapEnvironment.put(Context.SECURITY_CREDENTIALS, ldapAccountPassword);
		} else if ((port != null) && !port.equals("")) {
			providerURL.append(":");
			providerURL.append(port);
			ldapEnvironment.put(Context.SECURITY_CREDENTIALS, ldapAccountPassword);
		} else {
			ldapEnvironment.put(Context.SECURITY_CREDENTIALS, ldapAccountPassword);
		}

		// Move the "dc" components of the DN base into the providerURL and
		// search from the remaining components.
		dnvalues = parseBaseDnForSearch(this.currentBaseNamespace);
		if ((dnvalues[0] != null) && (dnvalues[0].length() > 0)) {
			providerURL.append("/" + dnvalues[0]);
		}
		if (dnvalues.length == 2) {
            this.currentBaseNamespace = dnvalues[1];
        } else {
            this.currentBaseNamespace = "";
        }
		ldapEnvironment.put(Context.PROVIDER_URL, providerURL.toString());
	}

	/**
	 * Removes only the per-connection keys, leaving the factory and pooling entries for the next
	 * database, and undoes a trust store change once, resetting the flag.
	 */
	private void clearLDAPProperties() {
		ldapEnvironment.remove(Context.PROVIDER_URL);
		ldapEnvironment.remove(Context.SECURITY_AUTHENTICATION);
		ldapEnvironment.remove(Context.SECURITY_PRINCIPAL);
		ldapEnvironment.remove(Context.SECURITY_CREDENTIALS);
		ldapEnvironment.remove(Context.SECURITY_PROTOCOL);
		if (trustStoreChanged) {
			if (previousTrustStore == null) {
				System.clearProperty("javax.net.ssl.trustStore");
			} else {
				System.setProperty("javax.net.ssl.trustStore", previousTrustStore);
			}
			trustStoreChanged = false;
		}
	}

	/**
	 * Trims, then removes one outer pair of parentheses at a time, e.g. "((ou=a,dc=b))" becomes
	 * "ou=a,dc=b"; a string without both a leading '(' and a trailing ')' comes back just trimmed.
	 */
	private String stripOffParentheses(String strWithParen) {
		String strWithOutParen = strWithParen;
		strWithOutParen = strWithOutParen.trim();

		while (strWithOutParen.startsWith("(") && strWithOutParen.endsWith(")")) {
			strWithOutParen = strWithOutParen.substring(1, strWithOutParen
					.length() - 1);
		}
		return strWithOutParen;
	}

	private void openNewConnection( int lIndex)
			throws IOException, NamingException, CSException {
	    CSUserDatabase database = databaseList[lIndex];
		CSLDAPDatabase ldapDatabase = null;
		// Only LDAP-backed database kinds have LDAP details
		if ((database.getType() & 3) > 0)
		{
			ldapDatabase = database.getLDAPDatabaseDetails();
		}

		if (ldapDatabase != null) {
			// The base namespace must be set before setLDAPProperties, which reads and rewrites
			// it.
			currentBaseNamespace = stripOffParentheses( ldapDatabase.getDNBase() );
			currentSearchKey = stripOffParentheses( ldapDatabase.getSearchKey() );
			currentEmailAttribute = ldapDatabase.getAttrEmail();
			currentDisplayNameAttribute = ldapDatabase.getAttrDisplayName();
			setLDAPProperties(ldapDatabase.getServerName(), ldapDatabase.getPort(), ldapDatabase.getSSLPort(), 
					ldapDatabase.getCAFile(), ldapDatabase.getAccountName(), ldapDatabase.getAccountPassword());
			
			// Creating the context connects and binds; a NamingException here reaches doQuery,
			// which rethrows it as CSException after its finally block closes.
			currentLdapContext= new InitialLdapContext(ldapEnvironment, null);
		}
	}

	private void closeCurrentConnection() throws NamingException {
		// The result enumeration is closed before its context.
		if (currentResults != null) {
			currentResults.close();
		}
		if (currentLdapContext != null) {
			currentLdapContext.close();
			currentLdapContext = null;
		}

		clearLDAPProperties();
		currentBaseNamespace = null;
		currentSearchKey = null;
		currentEmailAttribute = null;
		currentDisplayNameAttribute = null;

		currentResults = null;
	}

	/**
	 * Splits a DN at commas into components whose attribute name is "dc" in any case and all
	 * others, keeping each group's order, and returns them joined as {dc part, other part}; a part
	 * is empty when no component of that kind exists. Example: "ou=People,DC=example,dc=com" gives
	 * {"DC=example,dc=com", "ou=People"}.
	 */
	private String[] parseBaseDnForSearch (String dns) {
		String tok;

		dns = dns.replace( "(", "");
		dns = dns.replace( ")", "");

		StringTokenizer strtok = new StringTokenizer(dns, ",");

		ArrayList dnList = new ArrayList();
		ArrayList ouList = new ArrayList();

		while (strtok.hasMoreTokens()) {

			tok = strtok.nextToken();
			StringTokenizer equalTok = new StringTokenizer(tok, "=");
			String start = equalTok.nextToken();
			if (start.equalsIgnoreCase("dc")) {
                dnList.add(tok);
            } else {
                ouList.add(tok);
            }
		}
		StringBuilder sb = new StringBuilder();
		String[] dnarray = (String[]) dnList
				.toArray(new String[dnList.size()]);
		for (int i = 0; i < dnarray.length; i++) {
			sb.append(dnarray[i]);
			if ((i + 1) != dnarray.length) {
                sb.append(",");
            }
		}
		String finaldclist = sb.toString();
		sb = null;
		sb = new StringBuilder();
		String[] ouarray = (String[]) ouList
				.toArray(new String[ouList.size()]);
		for (int i = 0; i < ouarray.length; i++) {
			sb.append(ouarray[i]);
			if ((i + 1) != ouarray.length) {
                sb.append(",");
            }

		}
		String finalOuList = sb.toString();
		return new String[] { finaldclist, finalOuList };

	}

}
