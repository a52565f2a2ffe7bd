/*
 * Gives a signed-in session one entry point that hands out objects for file-system areas, users,
 * groups, roles, workflows, search, logging and install data, each built on one shared
 * RuntimeContext. The constructor asks the server for its OS type, bundles the service adapters,
 * session context and user name into that RuntimeContext and, when recording is turned on, swaps
 * in a recording wrapper before anything else uses it. Most getters with a forceValid or validate
 * flag either build a lightweight object from a name or path, or first ask the server and return
 * null when the target does not exist. endSession replaces the session context with one whose
 * expiration lies in the past, so isValid reports false afterwards.
 */
package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSInvalidGroupException;
import com.melvaza.cssdk.access.CSInvalidRoleException;
import com.melvaza.cssdk.access.CSInvalidUserException;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSPrincipalManager;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSRoleManager;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.CSWindowsACE;
import com.melvaza.cssdk.access.impl.CSGroupImpl;
import com.melvaza.cssdk.access.impl.CSOperationImpl;
import com.melvaza.cssdk.access.impl.CSPrincipalManagerImpl;
import com.melvaza.cssdk.access.impl.CSRoleImpl;
import com.melvaza.cssdk.access.impl.CSRoleManagerImpl;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.access.impl.CSWindowsACEImpl;
import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSLoginInfo;
import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.access.pvt.CSWindowsACEData;
import com.melvaza.cssdk.adapter.access.AccessServiceAdapter;
import com.melvaza.cssdk.adapter.common.CommonServiceAdapter;
import com.melvaza.cssdk.adapter.filesys.FileServiceAdapter;
import com.melvaza.cssdk.adapter.filesysauth.FileSysAuthServiceAdapter;
import com.melvaza.cssdk.adapter.impl.ExceptionTranslator;
import com.melvaza.cssdk.adapter.search.SearchServiceAdapter;
import com.melvaza.cssdk.adapter.util.UtilServiceAdapter;
import com.melvaza.cssdk.adapter.workflow.WorkflowServiceAdapter;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSDataHelper;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSInstallationInfo;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSParseFile;
import com.melvaza.cssdk.common.log.CSLogManager;
import com.melvaza.cssdk.common.log.CSLogManagerInitException;
import com.melvaza.cssdk.common.log.impl.ODLogManagerImpl;
import com.melvaza.cssdk.common.log.impl.TSLogManagerImpl;
import com.melvaza.cssdk.common.log.impl.WebDLogManagerImpl;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSEdition;
import com.melvaza.cssdk.filesys.CSExternalAsset;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSRoot;
import com.melvaza.cssdk.filesys.CSStaging;
import com.melvaza.cssdk.filesys.CSStore;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSVpathAssociatable;
import com.melvaza.cssdk.filesys.CSWorkarea;
import com.melvaza.cssdk.filesys.impl.CSAreaRootDirImpl;
import com.melvaza.cssdk.filesys.impl.CSBranchImpl;
import com.melvaza.cssdk.filesys.impl.CSEditionImpl;
import com.melvaza.cssdk.filesys.impl.CSExternalAssetImpl;
import com.melvaza.cssdk.filesys.impl.CSRootImpl;
import com.melvaza.cssdk.filesys.impl.CSStagingImpl;
import com.melvaza.cssdk.filesys.impl.CSStoreImpl;
import com.melvaza.cssdk.filesys.impl.CSVpathAssociatableImpl;
import com.melvaza.cssdk.filesys.impl.CSWorkareaImpl;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;
import com.melvaza.cssdk.filesys.pvt.CSAssetData;
import com.melvaza.cssdk.search.CSSearchEngine;
import com.melvaza.cssdk.search.impl.CSSearchEngineImpl;
import com.melvaza.cssdk.transform.OutputManager;
import com.melvaza.cssdk.transform.impl.GenerateOutputManager;
import com.melvaza.cssdk.transform.impl.PreviewOutputManager;
import com.melvaza.cssdk.util.CSTemplating;
import com.melvaza.cssdk.util.CSUrlsHelper;
import com.melvaza.cssdk.util.impl.CSTemplatingImpl;
import com.melvaza.cssdk.util.impl.CSUrlsHelperImpl;
import com.melvaza.cssdk.workflow.CSTask;
import com.melvaza.cssdk.workflow.CSWorkflow;
import com.melvaza.cssdk.workflow.CSWorkflowEngine;
import com.melvaza.cssdk.workflow.impl.CSTaskImpl;
import com.melvaza.cssdk.workflow.impl.CSWorkflowEngineImpl;
import com.melvaza.cssdk.workflow.impl.CSWorkflowImpl;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSClientImpl implements CSClient {
    /**
     * Shared by all instances and used only to log log-manager setup errors and the
     * getRunTimeContext warning.
     */
    private static Log LOGGER = LogFactory.getLog(CSClientImpl.class);
    /**
     * Every object this client creates gets this same context, so any recording wrapper set here
     * also covers them.
     */
    protected RuntimeContext context;
    protected final ExceptionTranslator exceptionTranslator;
    protected final CSUser user;

    /**
     * Both stay null unless the cssdk.record.file system property is set and the recording factory
     * loads; the constructor checks proxyFactory only.
     */
    static Object proxyFactory = null;
    static Method proxyFactoryMethod = null;

    static {
        // Runs once per class load, so recording is fixed for the life of the JVM and a property
        // set later has no effect.
        String recordFile = System.getProperty("cssdk.record.file");
        if (recordFile != null && recordFile.length() != 0)
        {
            // A failure at any step is only printed. proxyFactory can then be set while
            // proxyFactoryMethod is still null, and the constructor's catch and finally absorb
            // that case.
            try {
                // Load the recording class for logging by reflection:
                // com.melvaza.cssdk.replay.RecordingRuntimeContextFactory
                proxyFactory = Class.forName("com.melvaza.cssdk.replay.RecordingRuntimeContextFactory")
                    .getConstructor(String.class)
                    .newInstance(recordFile);
                proxyFactoryMethod = proxyFactory.getClass().getMethod("getRecordingRuntimeContext", RuntimeContext.class);
                System.out.println("Recording method logs to " + recordFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Builds the runtime context from the login data and the adapters. The server OS type is asked
     * for first because RuntimeContext takes it as a constructor argument.
     */
    public CSClientImpl(AccessServiceAdapter accessServiceAdapter,
                        FileServiceAdapter fileServiceAdapter,
                        FileSysAuthServiceAdapter fileSysAuthServiceAdapter,
                        CommonServiceAdapter commonServiceAdapter,
                        WorkflowServiceAdapter workflowServiceAdapter,
                        SearchServiceAdapter searchServiceAdapter,
                        UtilServiceAdapter utilServiceAdapter,
                        ExceptionTranslator exceptionTranslator,
                        CSLoginInfo loginInfo) {
        // Kept as the OS type when the server lookup throws; the error is printed and construction
        // goes on.
        int serverType = 1;
        try {
            serverType = accessServiceAdapter.getServerOSType(
                loginInfo.getContext().getLocale().toString(),
                loginInfo.getContext().getAppContext());
        } catch (CSException e) {
            e.printStackTrace();
        }

        RuntimeContext runtimeContext = new RuntimeContext(
            loginInfo.getContext(),
            accessServiceAdapter,
            fileServiceAdapter,
            fileSysAuthServiceAdapter,
            commonServiceAdapter,
            workflowServiceAdapter,
            searchServiceAdapter,
            utilServiceAdapter,
            serverType,
            loginInfo.getUserName());
        // The finally block always publishes a context. If wrapping fails for any reason, the
        // plain runtimeContext is used, so recording can never stop a client from being built.
        try {
            if (proxyFactory != null)
                runtimeContext = (RuntimeContext) proxyFactoryMethod.invoke(proxyFactory, runtimeContext);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            context = runtimeContext;
        }

        this.exceptionTranslator = exceptionTranslator;
        // Created after context is set, so the user object shares the possibly wrapped context.
        this.user = new CSUserImpl(context, loginInfo.getUserName());
    }

    /**
     * Reuses an existing context as it is, with no recording wrap and no exception translator. The
     * user name is taken from the context itself.
     */
    public CSClientImpl(RuntimeContext context) {
        this.context = context;
        this.exceptionTranslator = null;

        this.user = new CSUserImpl(context, context.userName);
    }

    public RuntimeContext getInternalContext() {
        return context;
    }

    /**
     * Builds a new session context that keeps the session string, server, locale, app context and
     * SSL key location, with an expiration of Date(0). isValid then returns false, because Date(0)
     * is not after the current time. Callers that got the old CSContext from getContext keep that
     * old object.
     */
    public void endSession() {
        context.csContext = new CSContext(context.csContext.getSessionString(),
                context.csContext.getServerName(),
                context.csContext.getLocale().toString(),
                context.csContext.getAppContext(),
                null,
                context.csContext.getSSLKeyLocation(),
                new Date(0));
    }

    /**
     * Null or empty paths give null. With forceValid false, no server call is made and the branch
     * may not exist. With true, a missing branch gives null, while any other CSException still
     * propagates. getEdition, getStaging, getStore and getWorkarea follow the same rule.
     */
    public CSBranch getBranch(CSVPath path, boolean forceValid) throws CSException {
        if (path==null || path.isEmpty()) return null;

        CSBranchImpl branch = new CSBranchImpl(context, path.toString());
        if (forceValid) {
            try {
                branch.forceValid();
            } catch (CSObjectNotFoundException e) {
                return null;
            }
        }
        return branch;
    }

    public CSContext getContext() {
        // Returns the live session context, which endSession replaces rather than changes in
        // place.
        return context.csContext;
    }

    public String getCurrentRole() {
        return null;
    }

    public CSUser getCurrentUser() {
        return user;
    }

    /**
     * Same null, empty and forceValid rules as getBranch, applied to an edition path.
     */
    public CSEdition getEdition(CSVPath path, boolean forceValid)
            throws CSException {
        if (path==null || path.isEmpty()) return null;

        CSEditionImpl edition = new CSEditionImpl(context, path.toString());
        if (forceValid) {
            try {
                edition.forceValid();
            } catch (CSObjectNotFoundException e) {
                return null;
            }
        }
        return edition;
    }

    public Date getExpirationDate() {
        return context.csContext.getExpirationDate();
    }

    public CSRoot getRoot() {
        return new CSRootImpl(context);
    }

    /**
     * Same null, empty and forceValid rules as getBranch, applied to a staging path.
     */
    public CSStaging getStaging(CSVPath path, boolean forceValid)
            throws CSException {
        if (path==null || path.isEmpty()) return null;

        CSStagingImpl staging = new CSStagingImpl(context, path.toString());
        if (forceValid) {
            try {
                staging.forceValid();
            } catch (CSObjectNotFoundException e) {
                return null;
            }
        }
        return staging;
    }

    /**
     * Same null, empty and forceValid rules as getBranch, applied to a store path.
     */
    public CSStore getStore(CSVPath path, boolean forceValid) throws CSException {
        if (path==null || path.isEmpty()) return null;

        CSStoreImpl store = new CSStoreImpl(context, path.toString());
        if (forceValid) {
            try {
                store.forceValid();
            } catch (CSObjectNotFoundException e) {
                return null;
            }
        }
        return store;
    }

    /**
     * Asks the workflow service for the one id. An empty result or any CSException, including one
     * from building the task client, gives null instead of an error.
     */
    public CSTask getTask(int id) throws CSException {
        try {
            // get the task
            CSTaskData[] tasks = context.workflow.getTasks(context.csContext, new int[] {id});
            if (tasks.length == 0)
                return null;
            else
                return CSTaskImpl.getTaskClient(context, tasks[0]);
        } catch (CSException e) {
            return null;
        }
    }

    /**
     * Templating is built only for a path that getWorkarea accepts. With forceValid false, any
     * non-empty path passes; with true, the workarea must exist on the server.
     */
    public CSTemplating getTemplating(CSVPath path, boolean forceValid)
            throws CSException {
        if (path==null || path.isEmpty()) return null;

        CSWorkarea wa = getWorkarea(path, forceValid);
        if ( wa == null ) {
            return null;
        }
        else
            return new CSTemplatingImpl(context, path.toString());
    }

    /**
     * With forceValid true, the user's data is fetched from the server and an unknown user gives
     * null; other CSExceptions propagate. With false, only the name is wrapped.
     */
    public CSUser getUser(String userName, boolean forceValid)
            throws CSException {
        if (userName==null || userName.length()==0) return null;

        if (forceValid) {
            try {
                CSUserData user = context.access.getUserData(context.csContext, userName);
                return new CSUserImpl(context, user);
            } catch (CSInvalidUserException e) {
                return null;
            }
        } else return new CSUserImpl(context, userName);
    }

    /**
     * Same null, empty and forceValid rules as getBranch. getTemplating also relies on this method
     * to vet its path.
     */
    public CSWorkarea getWorkarea(CSVPath path, boolean forceValid) throws CSException {
        if (path==null || path.isEmpty()) return null;

        CSWorkareaImpl wa = new CSWorkareaImpl(context, path.toString());
        if (forceValid) {
            try {
                wa.forceValid();
            } catch (CSObjectNotFoundException e) {
                return null;
            }
        }
        return wa;
    }

    /**
     * No path check applies here; any job id builds an object, and only forceValid turns a missing
     * job into null.
     */
    public CSWorkflow getWorkflow(int jobID, boolean forceValid) throws CSException {
        CSWorkflowImpl workflow = new CSWorkflowImpl(context, jobID);
        if (forceValid) {
            try {
                workflow.forceValid();
            } catch (CSObjectNotFoundException e) {
                return null;
            }
        }
        return workflow;
    }

    public CSWorkflowEngine getWorkflowEngine() {
        return new CSWorkflowEngineImpl(context);
    }

    public CSSearchEngine getSearchEngine() {
        return new CSSearchEngineImpl(context);
    }

    /**
     * Compares the session expiration with the current time, so it turns false once the server-set
     * expiration passes or after endSession.
     */
    public boolean isValid() {
        return getExpirationDate().after(new Date());
    }

    public CSUrlsHelper getUrlsHelper(){
        return new CSUrlsHelperImpl(context);
    }

    /**
     * Mirrors getUser: forceValid fetches the group data and an unknown group gives null, while
     * false just wraps the name.
     */
    public CSGroup getGroup(String groupName, boolean forceValid)
            throws CSException {
        if (groupName==null || groupName.length()==0) return null;

        if (forceValid) {
            try {
                CSGroupData grp = context.access.getGroupData(context.csContext, groupName);
                return new CSGroupImpl(context, grp);
            } catch (CSInvalidGroupException e) {
                return null;
            }
        } else return new CSGroupImpl(context, groupName);
    }


  /*
   *  @see com.melvaza.cssdk.common.CSClient#getFile(com.melvaza.cssdk.filesys.CSVPath)
   */
  public CSFile getFile(CSVPath path) throws CSException {
    // Removes every trailing "/." first, so "a/b/./." becomes "a/b". A path that then equals its
    // own area gets a single "/." added back and is returned as an area root directory after a
    // server check. Any other path is built from its basic data on the server. A not-found error
    // from either branch gives null.
    if (path == null || path.isEmpty()) return null;

    try {
        String pathStr = path.toString();
        while (pathStr.endsWith("/.") && pathStr.length() >= 2) {
            pathStr = pathStr.substring(0, pathStr.length()-2);
        }
        path = new CSVPath(pathStr);
        if (path.equals(path.getArea())) {
            path = path.concat("/.");
            CSAreaRootDirImpl impl = new CSAreaRootDirImpl(context, path.toString());
            impl.forceValid();
            return impl;
        }
        return FileSysUtils.makeFileObject(context,
                 context.filesys.getFileBasicData(context.csContext, path.toString()));
    } catch (CSObjectNotFoundException e) {
        return null;
    }
  }

  public CSInstallationInfo getInstallationInfo() throws CSException
  {
    return new CSInstallationInfoImpl(context);
  }

  public CSRoleManager getRoleManager() throws CSException {
    return new CSRoleManagerImpl(context);
  }

  public CSPrincipalManager getPrincipalManager() throws CSException {
    return new CSPrincipalManagerImpl(context);
  }

  /**
   * With validate false, the name is wrapped without a server call. With true, the operation data
   * is fetched and a not-found error gives null.
   */
  public CSOperation getOperation(String operationName, boolean validate) throws CSException {
    if (false == validate) {
      return new CSOperationImpl(context, operationName);
    } else {
      try {
        CSOperationData data = context.access.getOperationData(context.csContext, operationName);
        return new CSOperationImpl(context, data);
      } catch(CSObjectNotFoundException e) {
        return null;
      }
    }
  }

  /**
   * Like getOperation, but a missing role shows up as CSInvalidRoleException from lookupRole and
   * gives null.
   */
  public CSRole getRole(String roleName, boolean validate) throws CSException {
    if (false == validate) {
      return new CSRoleImpl(context, roleName);
    } else {
      try {
        CSRoleData data = context.access.lookupRole(context.csContext, roleName);
        return new CSRoleImpl(context, data);
      } catch(CSInvalidRoleException e) {
        return null;
      }
    }
  }

  /**
   * The group flag sent to the server comes from whether the principal is a CSGroup. Negative
   * permission or folderMode values are rejected before any remote call.
   */
  public CSWindowsACE createWindowsACE(CSPrincipal principal, int permission,
      int folderMode) throws CSException {
    boolean group = false;
    if (principal instanceof CSGroup) {
      group = true;
    }
    if ((permission < 0) || (folderMode < 0)) {
      throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "Invalid permission or folderMode");
    }
    CSWindowsACEData data = context.filesysauth.createWindowsACE(context.csContext, principal.getName(),
          permission, folderMode, group);
      return new CSWindowsACEImpl(context, data);
  }

  /* (non-Javadoc)
   * @see com.melvaza.cssdk.common.CSClient#getTransformOutputManager(int, com.melvaza.cssdk.filesys.CSArea)
   */
  public OutputManager getTransformOutputManager(int mode, CSArea area) throws CSException {
    // mode 1 is preview
    if (mode == 1) {
      // The area is used only for preview output; every mode other than 1 gets a generate manager
      // that ignores it.
      return new PreviewOutputManager(context, area);
    } else {
      return new GenerateOutputManager(context);
    }
  }

  /**
   * The parser comes from CSParseFileImpl.getInstance. A null result is turned into a CSException
   * with code 0, so callers never get null.
   */
  public CSParseFile getFileParser() throws CSException {
    CSParseFile fileParser = null;
    fileParser = CSParseFileImpl.getInstance(context);
    if (fileParser == null) {
      throw new CSException(0,
          "Faile to create CSParserFile object reference.");
    }
    return fileParser;
  }


  @Override
  public CSLogManager getLogManager(int component) throws CSException{
    CSLogManager logManager = null;
    int port;
    String strPort, hostName, errMsg = "";

    switch(component)
    {
      case CSLogManager.COMPONENT_OPEN_DEPLOY:
        strPort = System.getProperty("od.server.port");
        port = CSLogManager.DEFAULT_OD_SERVER_PORT;
        if (strPort!=null && strPort.length()!=0)
        {
          try {
            port = Integer.parseInt(strPort);
          } catch (Exception e)
          {
            errMsg = "Error occured: " + e.getMessage() + ". OD Server RMI Port : " + strPort;
            LOGGER.error(errMsg);
            throw new CSLogManagerInitException(e);
          }
        }
        hostName = System.getProperty("od.server.host");
        if(hostName==null || hostName.length()==0)
        {
          errMsg = "OD server host not specified in od.server.host property";
          LOGGER.error(errMsg);
          throw new CSLogManagerInitException(errMsg);
        }
        logManager = new ODLogManagerImpl(context, hostName, port);
        break;

      case CSLogManager.COMPONENT_WEB_DAEMON:
        strPort = System.getProperty("webd.server.port");
        port = CSLogManager.DEFAULT_WEBD_SERVER_PORT;
        if (strPort!=null && strPort.length()!=0)
        {
          try {
            port = Integer.parseInt(strPort);
          } catch (Exception e)
          {
            errMsg = "Error occured: " + e.getMessage() + ". OD Server RMI Port : " + strPort;
            LOGGER .error(errMsg);
            throw new CSLogManagerInitException(e);
          }
        }
        hostName = System.getProperty("webd.server.host");
        if(hostName==null || hostName.length()==0)
        {
          errMsg = "Webd server host not specified in webd.server.host property";
          LOGGER.error(errMsg);
          throw new CSLogManagerInitException(errMsg);
        }
        logManager = new WebDLogManagerImpl(context, hostName, port);
        break;

      case CSLogManager.COMPONENT_TEAM_SITE:
        logManager = new TSLogManagerImpl(context);
        break;

      default:
          throw new CSLogManagerInitException("Invalid Log Manager Component.");
    }

    return logManager;
  }


  @Override
  public CSLogManager getLogManager(int component, String host,
      int port) throws CSException {
    CSLogManager logManager = null;

    switch(component)
    {
      case CSLogManager.COMPONENT_TEAM_SITE:
        logManager = getLogManager(component);
        break;

      case CSLogManager.COMPONENT_WEB_DAEMON:
        logManager = new WebDLogManagerImpl(context, host, port);
        break;

      case CSLogManager.COMPONENT_OPEN_DEPLOY:
        logManager = new ODLogManagerImpl(context, host, port);
        break;

      default:
          throw new CSLogManagerInitException("Invalid Log Manager Component.");
    }

    return logManager;
  }

  @Override
  public CSExternalAsset getExternalAsset(String assetUAI, int version) throws CSException {
    // The UAI is trimmed only for this check, so "  " is rejected, but a non-blank UAI is stored
    // untrimmed.
    if (assetUAI == null || assetUAI.trim().length() == 0) {
      throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
                            "Invalid UAI. UAI cannot be null or empty string.");
    }
    // Builds the asset locally and marks it external; no server call is made here.
    CSAssetData data = new CSAssetData();
    data.setExternal(true);
    data.setUai(assetUAI);
    data.setVersion(version);

    return new CSExternalAssetImpl(context, data);
}

/**
 * A null Properties object is a no-op. Otherwise, each property becomes a name-value pair handed
 * to the common service.
 */
public void setUtildConfig(Properties utildCfgProperties) throws CSException {
	if(null == utildCfgProperties) {
		return;
	}
	CSNameValuePair[] properties = CSDataHelper.getNVPairFromProperties(utildCfgProperties);
	context.commonservice.setUtildConfig(properties);
}

  public void resetServer() throws CSException {
	context.access.resetServer(context.csContext);
  }

  /**
   * Returns the same object as getInternalContext but logs a warning on every call.
   */
  public RuntimeContext getRunTimeContext() {
    LOGGER.warn("getRunTimeContext() should only be called in unit test");
    return context;
  }

@Override
public CSVpathAssociatable getVpathAssociatable(CSVPath vpath) {
	// Leaves the asset type to CSVpathAssociatableImpl's two-argument constructor, unlike the
	// overload below, which always passes 1 or 2.
	return new CSVpathAssociatableImpl(vpath, context);
}

public CSVpathAssociatable getVpathAssociatable(CSVPath vpath, boolean isMissing){
	// asset type 2 marks a missing path, 1 a real one
	int assetType = isMissing ? 2 : 1;
	return new CSVpathAssociatableImpl(vpath, context, assetType);
}


}
