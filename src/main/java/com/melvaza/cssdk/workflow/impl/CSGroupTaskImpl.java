/*
 * Implements a group task: a transitionable task that can be undone, owned, and shared with users
 * and groups. Flag reads use the query result when it is present; otherwise they call forceValid()
 * and read the full task data. Undo, taking or releasing ownership, and adding or removing users
 * and groups call the workflow service with the task id and a user or group name; undo and the
 * ownership calls then invalidate the cache. The lists of sharing users and groups are fetched
 * from the service on each call and wrapped as client-side objects.
 */
package com.melvaza.cssdk.workflow.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSInvalidGroupException;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSGroupImpl;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.access.pvt.CSGroupData;
import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.workflow.CSGroupTask;
import com.melvaza.cssdk.workflow.pvt.CSTaskData;
import com.melvaza.cssdk.workflow.pvt.CSTaskQueryResult;

public class CSGroupTaskImpl extends CSTransitionableTaskImpl
	implements CSGroupTask
{
	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#isUndoable()
	 */
	public boolean isUndoable()
		throws CSException
	{
		boolean flag;

		if( queryData == null ) {
			forceValid();
			flag = data.isUndoable();
		} 
		else {
			flag = queryData.isUndoable();
		}

		return flag;
	}

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#undoTransition()
	 */
	public void undoTransition()
		throws CSException
	{
		// The service call comes first, so if it throws, invalidateCache() is never reached and
		// the cached data is left as it was.
		context.workflow.undoTransition( context.csContext, id );

		//	The cached data is obsolete.
		invalidateCache();
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#takeOwnership
	 */
	public void takeOwnership( CSUser user )
		throws CSException
	{
		// Only the user's name is sent, so a null user fails with a NullPointerException before
		// the service is called.
		context.workflow.takeOwnership( 
			context.csContext, id, user.getName() );

		//	The cached data is obsolete.
		invalidateCache();
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#releaseOwnership
	 */
	public void releaseOwnership( CSUser user )
		throws CSException
	{
		context.workflow.releaseOwnership( 
			context.csContext, id, user.getName() );

		//	The cached data is obsolete.
		invalidateCache();
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#addUser
	 */
	public void addUser( CSUser user )
		throws CSException
	{
		// As with the ownership calls, only the name is passed on, and a null user throws before
		// any service request.
		context.workflow.addUser(
			context.csContext, id, user.getName() );
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#removeUser
	 */
	public void removeUser( CSUser user )
		throws CSException
	{
		context.workflow.removeUser(
			context.csContext, id, user.getName() );
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#addGroup
	 */
	public void addGroup( String name )
		throws CSException
	{
		// Null and empty names are rejected here, before any service call; for example "" has
		// length 0 and throws CSInvalidGroupException with NOGROUP_ERR, while a name made only of
		// spaces passes through.
		if( name == null || name.length() == 0 ) {
			String msg = "Group name is either null or empty.\n";
			throw new CSInvalidGroupException(CSErrorCodes.NOGROUP_ERR,
											  msg, null);
		}

		context.workflow.addGroup(
			context.csContext, id, name );
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#removeGroup
	 */
	public void removeGroup( String name )
		throws CSException
	{
		// This is the same guard as in addGroup, so both group edits reject null and empty names
		// with the same error code and message.
		if( name == null || name.length() == 0 ) {
			String msg = "Group name is either null or empty.\n";
			throw new CSInvalidGroupException(CSErrorCodes.NOGROUP_ERR,
											  msg, null);
		}

		context.workflow.removeGroup(
			context.csContext, id, name );
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#isRetainOwnerSet
	 */
	public boolean isRetainOwnerSet()
		throws CSException
	{
		boolean flag;

		if( queryData == null ) {
			forceValid();
			flag = data.isRetainOwnerSet();
		} 
		else {
			flag = queryData.isRetainOwnerSet();
		}

		return flag;
	}

	///////////////////////////////////////////////////////////////////////////

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#setRetainOwner
	 */
	public void setRetainOwner( boolean keepOwner )
		throws CSException
	{
		// Code 65536 selects the retain-owner property, and isRetainOwnerSet pairs with it by
		// reading the data or query result.
		super.setProperty( 65536, keepOwner );
	}

	///////////////////////////////////////////////////////////////////////////
	//	Create a CSGroupTask belonging to a particular RuntimeContext.
	///////////////////////////////////////////////////////////////////////////

	public CSGroupTaskImpl(RuntimeContext rtContext, int id)
	{
		super(rtContext, id);
	}

	///////////////////////////////////////////////////////////////////////////
	//	Constructor for internal use.
	///////////////////////////////////////////////////////////////////////////

	protected CSGroupTaskImpl(RuntimeContext rtContext, CSTaskData data)
	{
		super(rtContext, data);
	}

	protected CSGroupTaskImpl( RuntimeContext rtContext, CSTaskQueryResult queryData )
	{
		super( rtContext, queryData );
	}

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#getSharedByGroups()
	 */
	public CSGroup[] getSharedByGroups() throws CSAuthorizationException, CSRemoteException, CSObjectNotFoundException, CSException {
		// This always asks the service rather than the cached task data, and the local array named
		// data hides the inherited field inside this method.
		CSGroupData[] data = context.workflow.getSharedByGroups(context.csContext, id);
		CSGroup[] groups = null;
		// A null service result gives a null return, not an empty array, while an empty result
		// gives an empty array.
		if(data != null){
			groups = new CSGroup[data.length];
			// Each element wraps one CSGroupData in a CSGroupImpl tied to the same runtime
			// context, in the order the service returned.
			for(int i = 0; i < data.length; i++)
				groups[i] = new CSGroupImpl(context, data[i]);
		}
		return groups;
	}

	/**
	 * @see com.melvaza.cssdk.workflow.CSGroupTask#getSharedByUsers()
	 */
	public CSUser[] getSharedByUsers() throws CSAuthorizationException, CSRemoteException, CSObjectNotFoundException, CSException {
		// Works like getSharedByGroups but for users: a fresh service call, null stays null, and
		// each CSUserData becomes a CSUserImpl in the same order.
		CSUserData[] data = context.workflow.getSharedByUsers(context.csContext, id);
		CSUser[] users = null;
		if(data != null){
			users = new CSUser[data.length];
			for(int i = 0; i < data.length; i++)
				users[i] = new CSUserImpl(context, data[i]);
		}
		return users;
	}
}
