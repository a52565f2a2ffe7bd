package com.melvaza.cssdk.common;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSPrincipalManager;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSRoleManager;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.CSWindowsACE;
import com.melvaza.cssdk.common.log.CSLogManager;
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
import com.melvaza.cssdk.search.CSSearchEngine;
import com.melvaza.cssdk.transform.OutputManager;
import com.melvaza.cssdk.util.CSTemplating;
import com.melvaza.cssdk.util.CSUrlsHelper;
import com.melvaza.cssdk.workflow.CSTask;
import com.melvaza.cssdk.workflow.CSWorkflow;
import com.melvaza.cssdk.workflow.CSWorkflowEngine;

import java.util.Date;
import java.util.Properties;

/**
 * This interface represents an abstraction of the CSClient. 
 */
public interface CSClient {

   /**
    * Returns a non-null CSBranch instance with the given vpath or
    * returns null if none exists and autoCreate = false.
    *
    * @param  bvpath  The vpath of the CSBranch to return
    * @return         A non-null CSBranch instance
    * @throws         CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSBranch getBranch(CSVPath bvpath, boolean autoCreate )
          throws CSAuthorizationException,
                 CSExpiredSessionException,
                 CSRemoteException, CSException;

   /**
    * Returns the non-null server side context associated with this server connection.
    *
    * @return         A non-null CSContext instance
    */
   public CSContext getContext();

   /**
    * Retrieves a CSEdition instance with the given vpath. 
    *
    * @param  evpath  The vpath of the CSEdiion to return
    * @return         A non-null CSEdition instance
    * @throws         CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSEdition getEdition(CSVPath evpath, boolean autoCreate )
          throws CSAuthorizationException,
                 CSExpiredSessionException,
                 CSRemoteException, CSException;

   /**
    * Returns a non-null CSGroup instance with the given name or 
    * returns null if none exists and autoCreate = false.
    *
    * @param  groupName The name of the group to identify the CSGroup
    * @return         A non-null CSGroup instance
    * @throws         CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSGroup getGroup(String groupName, boolean autoCreate )
          throws CSAuthorizationException,
                 CSExpiredSessionException,
                 CSRemoteException, CSException;

   /**
    * Retrieves a CSFile instance with the given vpath. 
    *
    * @param  filevpath    The vpath of the CSFile to return
    * @return              A non-null CSFile instance
    * @throws              CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSFile getFile(CSVPath filevpath)
          throws CSAuthorizationException,
                 CSExpiredSessionException,
                 CSRemoteException, CSException;

   /**
    * Returns a non-null CSVpathAssociatable instance with the given vpath. 
    *
    * @param  vpath    The vpath of the CSVpathAssociatable to return
    * @return          A non-null CSVpathAssociatable instance
    */
   public CSVpathAssociatable getVpathAssociatable(CSVPath vpath);

   /**
    * Returns a non-null CSVpathAssociatable instance with the given vpath if autoCreate is true.
    * If autoCreate is false, a non-null CSVpathAssciatable is returned only if there is a valid object
    * associated with that vpath. 
    *
    * @param  vpath    The vpath of the CSVpathAssociatable to return
    * @return          A non-null CSVpathAssociatable instance
    */
   public CSVpathAssociatable getVpathAssociatable(CSVPath vpath, boolean autoCreate);

   /**
    * Returns a CSRoot object which provides access to objects that occupy the root level of
    * the asset hierarchy. These objects are: Branches and UnAssociatedChild.
    * A CSRoot object is not vpath associated.
    *
    * @return CSRoot object.
    */
   public CSRoot getRoot();

   /**
    * Returns a non-null CSStaging instance with the given vpath or 
    * returns null if none exists and autoCreate = false.
    *
    * @param  bvpath  The vpath of the CSStaging to return
    * @return         A non-null CSStaging instance
    * @throws         CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSStaging getStaging(CSVPath bvpath, boolean autoCreate)
          throws CSAuthorizationException,
                 CSExpiredSessionException,
                 CSRemoteException, CSException;

   /**
    * Returns a non-null CSStore instance with the given vpath or 
    * returns null if none exists and autoCreate = false.
    *
    * @param  bvpath  The vpath of the CSStore to return
    * @return         A non-null CSStore instance
    * @throws         CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSStore getStore(CSVPath bvpath, boolean autoCreate )
          throws CSAuthorizationException,
                 CSExpiredSessionException,
                 CSRemoteException, CSException;

   /**
    * Retrieves a CSTask instance with the given id. 
    *
    * @param  taskId  The Id of the CSTask to retrieve. 
    * @return CSTask  The task instance associated with the Task Id.
    * @throws         CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSTask getTask(int taskId)
   		throws CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException;

   /**
    * Returns a non-null CSTemplating instance with the given vpath or 
    * returns null if none exists and autoCreate = false.
    *
    * @param  bvpath  The vpath of the CSTemplating to return
    * @return         A non-null CSTemplating instance
    * @throws         CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSTemplating getTemplating(CSVPath bvpath, boolean autoCreate )
          throws CSAuthorizationException,
                 CSExpiredSessionException,
                 CSRemoteException, CSException;

   /**
    * Returns a non-null CSUser instance with a given user name or 
    * returns null if none exists and autoCreate = false.
    *
    * @param  userName The name of the user to lookup the CSUser instance
    * @return CSUser   The user instance that corresponds to the specified user name
    * @throws          CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSUser getUser(String userName, boolean autoCreate )
   		throws CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException;

   /**
    * Retrieves a CSWorkarea instance with the given vpath. 
    *
    * @param  bvpath  The vpath of the CSWorkarea to retrieve. 
    * @return CSWorkarea  The CSWorkarea instance associated with the vpath.
    * @throws         CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSWorkarea getWorkarea(CSVPath bvpath, boolean autoCreate )
   		throws CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException;

   /**
    * Retrieves a CSWorkflow instance with the given id. 
    *
    * @param  Id  The Id of the CSWorkflow to retrieve. 
    * @return CSWorkflow  The workflow instance associated with the Id.
    * @throws        CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException
    */
   public CSWorkflow getWorkflow( int Id,boolean validId )
      throws CSAuthorizationException, CSExpiredSessionException, CSRemoteException, CSException;

   /**
    * Returns a CSWorkflowEngine instance that provides access to objects that provide access to
    * workflow service utilities.
    *
    * @return CSWorkflowEngine      An instance of a workflow specific search related objects 
    */
   public CSWorkflowEngine getWorkflowEngine();

   /**
    * Returns a CSSearchEngine instance that provides access to objects that provide access to
    * search service utilities.
    *
    * @return CSSearchEngine      An instance of a search specific search related objects 
    */
   public CSSearchEngine getSearchEngine();

   /**
    * Returns true if the session is in a valid state.
    */
   public boolean isValid();

   /**
    * End the session. Further operations on other CSClient components will throw 
    * CSExpiredSessionException or result in undefined behavior. 
    */
   public void endSession();

   /**
    * Returns the expiration date for the CSClient. If an expired session is
    * used to make a call, a CSExpiredSessionException will be thrown.
    * 
    * @return Date - Expiration date/time of the session
    */
   public Date getExpirationDate();

   /**
    * Returns a CSUser object which represents the logged in user. If the roles,operations are added to a user,
    * then the role and operation information of the user is not updated. You must get a new CSUser instance of the user  
    * to get the new role and operation information.
    */
   public CSUser getCurrentUser();
   
   /**
    * returns current role name   
    */
   public String getCurrentRole();
    
   /**
    * This returns a CSUrlsHelper instance that can be used to get preview/edit/async/sync urls
    */
   public CSUrlsHelper getUrlsHelper();
   
   /** Gets specific information about this connection.
    * @return the CSInstallationInfo object that describes this connection
    * @throws CSException
    */
   public CSInstallationInfo getInstallationInfo() throws CSException;
   

   /**
    *  returns CSRoleManager
    * @throws CSException
    */
   public CSRoleManager getRoleManager() throws CSException;

   /**
    *  returns CSPrincipalManager
    * @throws CSException
    */
   public CSPrincipalManager getPrincipalManager() throws CSException;

   /**returns CSOperation
    * @param name  the name of the Operation to retrieve
    * @return CSOperation representing Operation by name
    * @throws CSException
    * @throws CSRemoteException 
    */
   public CSOperation getOperation(String name, boolean autoCreate ) throws CSExpiredSessionException, CSRemoteException,CSException;

   /**returns CSRole
    * @param name  the name of the role to retrieve
    * @return CSRole  representing Role by name
    * @throws CSException
    * @throws CSRemoteException 
    */
   public CSRole getRole( String name, boolean autoCreate ) throws CSExpiredSessionException, CSRemoteException,CSException;


	/**
	 * Returns the new instance of CSWindowsACE
	 * Throws an Exception of Type CSUnsupportedOpException if the connecting server
	 * does not support windows ACE.
	 * @throws CSUnsupportedOpException
	 * @throws CSException
	 */
	public CSWindowsACE createWindowsACE(CSPrincipal principal, int mask, int type )
	throws CSUnsupportedOpException, CSException;
	
	/** Used to retrieve an output manager for a specified transform type. To be used 
	 *  in conjunction with com.melvaza.cssdk.transform.TransformHelper. Returns null if
	 *  no OutputManager exists for the specified transform type.
	 * @param transformType FreeMarker, XSL, etc.
	 * @param context the context of the caller
	 * @return An instance of the CSOutputManger-derived class, based on the specified transformType.
	 * @throws CSException
	 */
	public OutputManager getTransformOutputManager (int transformType, CSArea context)
	throws CSException;
	
	/**
	 * Gives access to the repository's file-parsers for the supported file types.
	 * Returns null if the server does not support file-parsing.
	 * @return the file-parser interface acquired from the connected server.
	 * @throws CSException
	 */
	public CSParseFile getFileParser () throws CSException;

	/**
	 * Get an interface to the specified log. Can be used to retrieve/read system/user-activity log files.
	 * @param logType System or User-Activity log
	 * @return a concrete CSLogManager class appropriate to the specified log type.
	 * @throws CSException thrown if the connected server does not support log content-management
	 */
	public CSLogManager getLogManager(int logType) throws CSException;

	/**
	 * Get an interface to the specified log. Can be used to retrieve/read system/user-activity log files.
	 * The context-parameters are used only when logType is USER-ACTIVITY.
	 * Otherwise they are ignored.
	 * @param logType System or User-Activity log
	 * @param context Used only for a user-activity log. A workarea, typically.
	 * @param userLogLevel Desired level of user-activity logging captured.
	 * @return a concrete CSLogManager class appropriate to the specified log type.
	 * @throws CSException thrown if the connected server does not support log content-management
	 */
	public CSLogManager getLogManager (int logType, String context, int userLogLevel) throws CSException;

	/**
	 * Retrieve a specified file from an external-assets store and assign it the vpath
	 * of the external asset currently in the workarea.
	 * @param strvPath vpath of the file to retrieve as external asset. Must indicate a workarea.
	 * @param assType Determines whether the retrieved file overlays the previous file or acts as a dependency.
	 * @throws CSException Invalid vpath. Attempt to retrieve a non-existent asset or retrieval error.
	 */
	public CSExternalAsset getExternalAsset (String strvPath, int assType) throws CSException;

	/**
	 * Set utility (ETService) configuration properties programmatically.
	 * @param properties properties to be set as Utility (ETService) configuration settings.
	 * @throws CSException if the operation fails or is not permitted.
	 */
	public void setUtildConfig(java.util.Properties properties) throws CSException;

	/**
	 * Resets the connected server.
	 * @throws CSException if the operation fails or is not permitted.
	 */
	public void resetServer() throws CSException;

}
