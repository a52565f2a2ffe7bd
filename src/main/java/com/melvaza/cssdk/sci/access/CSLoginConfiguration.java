package com.melvaza.cssdk.sci.access;

import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.sun.security.auth.NTDomainPrincipal;
import com.sun.security.auth.NTUserPrincipal;
import com.sun.security.auth.UnixPrincipal;
import com.sun.security.auth.callback.TextCallbackHandler;

import java.security.Principal;
import java.util.HashMap;
import java.util.LinkedList;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Login configuration for CSSDK. Based on configuration, will use
 * NTLoginModule/UnixLoginModule to obtain current logged in
 * user.
 * 
 * The module is not thread safe.
 */

public class CSLoginConfiguration extends Configuration {

  /**
   * Shared by every instance; debug output is built only when debug logging is enabled.
   */
  private static Log LOGGER =
    LogFactory.getLog(CSLoginConfiguration.class); 

  /**
   * Maps each login name to its module entries; only NT_LOGIN and UNIX_LOGIN are ever put, both in
   * the constructor.
   */
  private HashMap<String,LinkedList<AppConfigurationEntry>> configuration;

  // Login configuration names
  public static String NT_LOGIN = "AppCurrentUserForNT";
  public static String UNIX_LOGIN = "AppGetCurrentUserForUnix";

  /**
   * Set lazily by getInstance and then reused, so principals and the cached user name are shared
   * by every caller.
   */
  private static CSLoginConfiguration config = null;
  private Principal[] principals = null;
  
  private String currentUserName   = null;
  private String currentUserDomain = null;

  /**
   * Private constructor called by getInstance() to view configuration.
   * We do not support changing or creating a configuration file.
   */
  private CSLoginConfiguration()
  {
    if (LOGGER.isDebugEnabled())
      LOGGER.debug("Constructing CSLoginConfiguration()");

    // Capacity 2 matches the two login names registered below.
    configuration = new HashMap<String,LinkedList<AppConfigurationEntry>>(2);

    LinkedList<AppConfigurationEntry> entry = null, list = null;

    // configuration entry for NTLoginModule
    entry = new LinkedList<AppConfigurationEntry>();
    // REQUIRED with an empty options map: this single module alone decides whether the login
    // succeeds.
    entry.add(new AppConfigurationEntry("com.sun.security.auth.module.NTLoginModule",
                                        AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                                        new HashMap<String,String>()));
    configuration.put(NT_LOGIN, entry);
  
    // configuration entry for UnixLoginModule
    list = new LinkedList<AppConfigurationEntry>();
    list.add(new AppConfigurationEntry("com.sun.security.auth.module.UnixLoginModule",
                                       AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
                                       new HashMap<String,String>()));

    configuration.put(UNIX_LOGIN,list);

    if (LOGGER.isDebugEnabled())
      LOGGER.debug("CSLoginConfiguration populated with login modules.");
  }


  /**
   * Obtains an instance of the CSLoginConfiguration for reading user logins.
   * 
   * @return CSLoginConfiguration for CSSDK
   */
  public static CSLoginConfiguration getInstance()
  {
    if (config == null)
      config = new CSLoginConfiguration();

    return config;
  }

 /**
   * Retrieves the AppConfigurationEntries for the specified
   * application name.
   *
   * @param loginName
   *        The name of the application whose entries are requested to return.
   *
   * @return The AppConfigurationEntries for the specified application
   *         name, or <code>null</code> if there are no entries
   *         for the application.
   */
  public AppConfigurationEntry[] getAppConfigurationEntry(String loginName)
  {
    if (LOGGER.isDebugEnabled())
      LOGGER.debug("Retrieving configuration entries for : "+loginName);

    LinkedList<AppConfigurationEntry> list = null;

    // obtain lis of AppConfigurationEntry for name
    synchronized(configuration)
    {
       // Read under the map's lock; an unknown name yields null here and is handled below.
       list = configuration.get(loginName);
    }

    // no entries found
    if ((list == null) || (list.size() == 0))
    {
      // A null result tells LoginContext that no entries exist for the name.
      LOGGER.error("No entries found.");
      return null;
    }

    // convert linked list to array
    AppConfigurationEntry[] entries = new AppConfigurationEntry[list.size()];

    int i=0;
    for (AppConfigurationEntry entry : list)
    {
       // Each entry is rebuilt as a new AppConfigurationEntry, so the list held in the map is
       // never handed to callers.
       entries[i++] = new AppConfigurationEntry(entry.getLoginModuleName(),
                                                entry.getControlFlag(), entry.getOptions());
    }

    if (LOGGER.isDebugEnabled())
      LOGGER.debug("Entries found: " + entries);

    // return array
    return entries;
  }

  /**
   *
   * No implementation.
   */
  public void refresh(){}


  /**
   * @return String representing the current user login name. 
   */
  public String getCurrentUserName()
  {
    // A non-null name, real or fallback, stops any further login attempt.
    if (currentUserName == null)
      login();
 
    return currentUserName;
  }


  /**
   * @return String representing domain of current user on Windows systems.
   * For Unix systems, feature not supported so returns null.
   */
  public String getCurrentUserDomain()
  { 
    // Tests the user name, not the domain, because the domain stays null on Unix, for the "system"
    // account and after a failed login.
    if (currentUserName == null)
      login(); 

    return currentUserDomain;
  }


  /**
   * Obtains Principals using either NTLoginModule or UnixLoginModule.
   * Based on platform, obtains current user and domain.
   * Failure to obtain means using default (locally installed) username.
   */
  private void login()
  {
    // After one successful login the principals are kept and the module is not run again, even
    // when no matching principal was found.
    if (principals != null)
      return;
    
    CSSessionCache instance = CSSessionCache.getInstance();

    try
    {
      // The platform check picks which of the two entries in this configuration is used.
      String loginName = NT_LOGIN;
      if (!instance.isTSWindowsOS()) {
        loginName = UNIX_LOGIN;
      }
      
      // Passing this as the Configuration makes LoginContext resolve loginName against the entries
      // built in the constructor; the null subject lets LoginContext create one.
      LoginContext lc = new LoginContext(loginName, null,
                                         new TextCallbackHandler(),
                                         this);  
      
      lc.login();
      principals = lc.getSubject().getPrincipals().toArray(new Principal[0]);
      
      if (instance.isTSWindowsOS()) {
        currentUserName = getPrincipalName(principals, NTUserPrincipal.class);
        // equalsIgnoreCase(null) is false, so a missing user principal still leads to a domain
        // lookup; only a "system" user gets no domain.
        if(!"system".equalsIgnoreCase(currentUserName))
          currentUserDomain = getPrincipalName(principals,NTDomainPrincipal.class);
      } 
      else {
        currentUserName = getPrincipalName(principals,UnixPrincipal.class);
      }
      
      if (LOGGER.isDebugEnabled())
      {
        LOGGER.debug("Current username   :: " + currentUserName);
        LOGGER.debug("Current userdomain   :: " + currentUserDomain);
      }
    }
    catch (LoginException le)
    {
        LOGGER.warn("Unable to retrieve current <domain\\username> :" + le);
        // On failure principals stay null and a fixed fallback name is stored; since
        // currentUserName is then non-null, later getters return it without retrying.
        if (instance.isTSWindowsOS())
            currentUserName = "system";
        else
            currentUserName = "iwui";
    }
 }
 

  /**
   * Obtains the value of a string from a principal type
   * (UserPrincipal, DomainPrincipal) by traveling through array of Principals. 
   * Called for returning user and domain name.
   */
  private String getPrincipalName(Principal[] principals, Class principalType)
  {
    String name = null;
    
    if (LOGGER.isDebugEnabled())
      LOGGER.debug("Trying to find instance of "+principalType);

    for (int i=0; i<principals.length; i++)
    {
      // print out information about each for debugging
      if ( LOGGER.isDebugEnabled())
        LOGGER.debug("\tFound: " + principals[i]);
     
      // Exact class match, so subclasses of principalType are skipped; the first match wins and
      // null is returned when none is found.
      if (principals[i].getClass().equals(principalType))
      {
        name = principals[i].getName();
	
	break; // found so break out of loop
      }
    }

    return name;
  }
}
