package com.melvaza.cssdk.common.pvt;

import com.melvaza.cssdk.access.CSAuthenticationException;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSInvalidGroupException;
import com.melvaza.cssdk.access.CSInvalidRoleException;
import com.melvaza.cssdk.access.CSInvalidSessionStringException;
import com.melvaza.cssdk.access.CSInvalidUserException;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIllegalOpException;
import com.melvaza.cssdk.common.CSInvalidNameException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSQueryExpiredException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSServerBusyException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.log.CSInvalidLogOperationException;
import com.melvaza.cssdk.factory.CSConfigException;
import com.melvaza.cssdk.filesys.CSConflictException;
import com.melvaza.cssdk.filesys.CSFileAlreadyLockedException;
import com.melvaza.cssdk.filesys.CSFileNotInAreaException;
import com.melvaza.cssdk.filesys.CSFileNotLockedException;
import com.melvaza.cssdk.filesys.CSInvalidBaseEditionException;
import com.melvaza.cssdk.filesys.CSInvalidVPathException;
import com.melvaza.cssdk.filesys.CSObjectAlreadyExistsException;
import com.melvaza.cssdk.filesys.CSOverwriteFailedException;
import com.melvaza.cssdk.filesys.CSReadOnlyFileSystemException;
import com.melvaza.cssdk.filesys.CSTrivialPublishException;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;
import com.melvaza.cssdk.workflow.CSFileNotAttachedException;
import com.melvaza.cssdk.workflow.CSInactiveTaskException;
import com.melvaza.cssdk.workflow.CSInvalidQueryException;
import com.melvaza.cssdk.workflow.CSInvalidSpecificationException;
import com.melvaza.cssdk.workflow.CSWorkflowFinishedException;

/**
 * This class defines an exception type enumeration and
 * correlates that to exception classes that represent those
 * exceptions.
 * For internal use by the system.
 * THIS CLASS IS NOT TO BE USED BY PRODUCT CODE unless told to do so by current CS team.
 * This class is not intended for external use as the design (methods, parameters, variables
 * and functionality) are subject to change.
 * The information in this class may be an aid to understanding client server communication,
 * and may help in determining problems.
 * The api's of this class should not be used.
 */
public class CSExceptionID
{
	/**
	 * This is the CSException
	 */
	public static final int ExceptionID = 1;
   /**
	* This is the CSAuthenticationException
	*/
	public static final int AuthenticationExceptionID = 2;
	/**
	 * This is the CSAuthorizationException
	 */
	public static final int AuthorizationExceptionID = 3;
	/**
	 * This is the CSConfigException
	 */
	public static final int ConfigExceptionID = 4;
	/**
	 * This is the CSExpiredSessionException
	 */
	public static final int ExpiredSessionExceptionID = 5;
	/**
	 * This is the CSFieldNotInQueryException
	 */
	public static final int FieldNotInQueryExceptionID = 6;
	/**
	* This is the CSFileAlreadyLockedException
	*/
   public static final int FileAlreadyLockedExceptionID = 7;
	/**
	 * This is the CSFileNotAttachedException
	 */
	public static final int FileNotAttachedExceptionID = 8;
	/**
	 * This is the CSFileNotInAreaException
	 */
	public static final int FileNotInAreaExceptionID = 9;
	/**
	 * This is the CSFileNotLockedException
	 */
	public static final int FileNotLockedExceptionID = 10;
	/**
	 * This is the CSIllegalOpException
	 */
	public static final int IllegalOpExceptionID = 11;
   /**
	* This is the CSInactiveTaskException
	*/
	public static final int InactiveTaskExceptionID = 12;
	/**
	 * This is the CSInvalidBaseEditionException
	 */
	public static final int InvalidBaseEditionExceptionID = 13;
	/**
	 * This is the CSInvalidGroupException
	 */
	public static final int InvalidGroupExceptionID = 14;
	/**
	 * This is the CSInvalidNameException
	 */
	public static final int InvalidNameExceptionID = 15;
	/**
	 * This is the CSInvalidQueryException
	 */
	public static final int InvalidQueryExceptionID = 16;
   /**
	* This is the CSInvalidRoleException
	*/
	public static final int InvalidRoleExceptionID = 17;
   /**
	* This is the CSInvalidSessionStringException
	*/
	public static final int InvalidSessionStringExceptionID = 18;
   /**
	* This is the CSInvalidSpecificationException
	*/
	public static final int InvalidSpecificationExceptionID = 19;
	/**
	 * This is the CSInvalidUserException
	 */
	public static final int InvalidUserExceptionID = 20;
	/**
	 * This is the CSInvalidVPathException
	 */
	public static final int InvalidVPathExceptionID = 21;
	/**
	 * This is the CSObjectAlreadyExistsException
	 */
	public static final int ObjectAlreadyExistsExceptionID = 22;
	/**
	 * This is the CSObjectNotFoundException
	 */
	public static final int ObjectNotFoundExceptionID = 23;
   /**
	* This is the CSOverwriteFailedException
	*/
	public static final int OverwriteFailedExceptionID = 24;
	/**
	 * This is the CSRemoteException
	 */
	public static final int RemoteExceptionID = 25;
   /**
	* This is the CSReadOnlyFileSystemException
	*/
	public static final int ReadOnlyFileSystemExceptionID = 26;
	/**
	 * This is the CSConflictException
	 */
	public static final int ConflictExceptionID = 27;
    /**
	 * This is the CSServerBusyException
	 */
	public static final int ServerBusyExceptionID = 28;
   /**
    * This is the CSTrivialPublishException
    */
	public static final int TrivialPublishExceptionID = 29;
    /**
     * This is the CSUnsupportedOpException
     */
	public static final int UnsupportedOpExceptionID = 30;
	/**
	 * This is the CSWorkflowFinishedException
	 */
	public static final int WorkflowFinishedExceptionID = 31;

	/**
	 * This is the CSInvalidLogOperationException
	 */
	public static final int InvalidLogOperationExceptionID = 32;

	/**
	 * This is the CSQueryExpiredException
	 */
	public static final int QueryCacheExpiredExceptionID = 33;	
	
	/**
	 * Indexed by exception ID: entry i is the class whose ID constant has the value i. Slot 0 is
	 * null because IDs start at 1. Adding a type needs a constant equal to the next index plus an
	 * entry at that index here and in exceptionName. ID 33 is named QueryCacheExpiredExceptionID
	 * but maps to CSQueryExpiredException.
	 */
	protected static final Class[] exceptionTypes = 
  {
		null,
		CSException.class,								//  (Index)  : 1
		CSAuthenticationException.class,		//  (Index)  : 2
		CSAuthorizationException.class,			//  (Index)  : 3
		CSConfigException.class,						//  (Index)  : 4
		CSExpiredSessionException.class,		//  (Index)  : 5
		CSFieldNotInQueryException.class,		//  (Index)  : 6
		CSFileAlreadyLockedException.class,	//  (Index)  : 7
		CSFileNotAttachedException.class,		//  (Index)  : 8
		CSFileNotInAreaException.class,			//  (Index)  : 9
		CSFileNotLockedException.class,			//  (Index)  : 10
		CSIllegalOpException.class,					//  (Index)  : 11
		CSInactiveTaskException.class,			//  (Index)  : 12
		CSInvalidBaseEditionException.class,//  (Index)  : 13
		CSInvalidGroupException.class,			//  (Index)  : 14
		CSInvalidNameException.class,				//  (Index)  : 15
		CSInvalidQueryException.class,			//  (Index)  : 16
		CSInvalidRoleException.class,				//  (Index)  : 17
		CSInvalidSessionStringException.class,//(Index)  : 18
		CSInvalidSpecificationException.class,//(Index)  : 19
		CSInvalidUserException.class,				//  (Index)  : 20
		CSInvalidVPathException.class,			//  (Index)  : 21
		CSObjectAlreadyExistsException.class,//  (Index)  : 22
		CSObjectNotFoundException.class,		//  (Index)  : 23
		CSOverwriteFailedException.class,		//  (Index)  : 24
		CSRemoteException.class,							//  (Index)  : 25
		CSReadOnlyFileSystemException.class,	//  (Index)  : 26
		CSConflictException.class,					//  (Index)  : 27
		CSServerBusyException.class,				//	(Index)  : 28
		CSTrivialPublishException.class,		//	(Index)	 : 29
		CSUnsupportedOpException.class,			//	(Index)	 : 30
		CSWorkflowFinishedException.class,	//	(Index)	 : 31
		CSInvalidLogOperationException.class,	//	(Index)	 : 32
		CSQueryExpiredException.class,			//	(Index)	 : 33
  };

  /**
   * This array is parallel to exceptionTypes: entry i is the simple class name of
   * exceptionTypes[i]. getExceptionIDFromName searches only this array, so a name left out here
   * resolves to 0 even if its class is listed above.
   */
  protected static final String[] exceptionName = 
  {
    null,
    "CSException",								//  (Index)  : 1
    "CSAuthenticationException",		//  (Index)  : 2
    "CSAuthorizationException",			//  (Index)  : 3
    "CSConfigException",						//  (Index)  : 4
    "CSExpiredSessionException",		//  (Index)  : 5
    "CSFieldNotInQueryException",		//  (Index)  : 6
    "CSFileAlreadyLockedException",	//  (Index)  : 7
    "CSFileNotAttachedException",  	//  (Index)  : 8
    "CSFileNotInAreaException",			//  (Index)  : 9
    "CSFileNotLockedException",			//  (Index)  : 10
    "CSIllegalOpException",					//  (Index)  : 11
    "CSInactiveTaskException",			//  (Index)  : 12
    "CSInvalidBaseEditionException", //  (Index)  : 13
    "CSInvalidGroupException",			//  (Index)  : 14
    "CSInvalidNameException",				//  (Index)  : 15
    "CSInvalidQueryException",			//  (Index)  : 16
    "CSInvalidRoleException",				//  (Index)  : 17
    "CSInvalidSessionStringException",//(Index)  : 18
    "CSInvalidSpecificationException",//(Index)  : 19
    "CSInvalidUserException",				//  (Index)  : 20
    "CSInvalidVPathException",			//  (Index)  : 21
    "CSObjectAlreadyExistsException",//  (Index)  : 22 
    "CSObjectNotFoundException",		//  (Index)  : 23
    "CSOverwriteFailedException",		//  (Index)  : 24	
    "CSRemoteException",							//  (Index)  : 25
    "CSReadOnlyFileSystemException",//  (Index)  : 26
    "CSConflictException",					//  (Index)  : 27
    "CSServerBusyException",				//	(Index)  : 28
    "CSTrivialPublishException",		//	(Index)	 : 29
    "CSUnsupportedOpException",			//	(Index)	 : 30
    "CSWorkflowFinishedException",	//	(Index)	 : 31
	"CSInvalidLogOperationException",//	(Index)	 : 32
	"CSQueryExpiredException",		//	(Index)	 : 33
  };
  
  /**
   * This method is used to retreive the exception class associated
   * with the exception ID.
   *
   * @param errorCode The exception id that correlates to an exception class.
   */
  public static Class getMappedExceptionClass(int errorCode)
  {
		// IDs from 1 to 33 return the class in their slot. An ID of 0 returns the null in slot 0,
		// not CSException.
		if( errorCode < exceptionTypes.length)
			return exceptionTypes[errorCode];
		else
		{
		    // An ID at or past the table end, i.e. 34 or more, still yields a class. Its code and
		    // a stack trace go to stderr, and CSException is returned as the fallback.
		    System.err.println("Undefined Exception Code :"+errorCode);
		    Thread.dumpStack() ;
			return CSException.class;
		}
  }
  /**
   * This method is used to check for validity of errorCode
   * @param errorCode The exception id that correlates to an exception class.
   */
   public static boolean isErrorCodeInRange( int errorCode )
   {
       // The valid range is 1 to exceptionTypes.length - 1, currently 1 to 33. 0 is excluded
       // because slot 0 is null.
       return ( ( errorCode >= ExceptionID ) &&
                ( errorCode < exceptionTypes.length ) );
   }
	/**
	 * Returns the exception id for the given exception class name, or 0 if it is unknown.
	 */
	public static int getExceptionIDFromName( String exName )
	{
   
		// The search starts at index 0, whose entry is null. exName.equals(null) is false, so a
		// match always returns an ID of 1 or more. exName must not be null.
		for( int i=0; i < exceptionName.length; ++i )
		{
			if( exName.equals(exceptionName[i]))
				return i;
		}
		// 0 means no match. It is not a valid ID, so isErrorCodeInRange rejects it.
		return 0   ;
	} 
}
