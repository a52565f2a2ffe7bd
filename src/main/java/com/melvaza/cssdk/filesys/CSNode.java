package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSInvalidGroupException;
import com.melvaza.cssdk.access.CSInvalidUserException;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;

/**
 * Models a generic node appearing within a VirtualFileSystem.
 */
public interface CSNode extends CSAssociatable
{
	/**
	 * Returns this object's kind.
	 * The kind is one of the values of {@link CSKind CSKind}.
	 * @return the entry's kind
	 */
	public int getKind()
		throws CSObjectNotFoundException, CSException;

	/**
	 * Returns associated child node objects.
	 * If the node has no children, or is a leaf node, then 0 length array is returned.
	 * @return the current node's children.
	 */
	public CSNode[] getChildren()
		throws CSObjectNotFoundException, CSExpiredSessionException, CSException;

	/**
	 * Returns associated parent node object.
	 * Will return null in the case of the root of a VirtualFileSystem.
	 * @return the current node's parent.
	 */
	public CSNode getParent()
		throws CSObjectNotFoundException, CSExpiredSessionException, CSException;

	/**
	 * Gets this node's {@link CSVPath VPath} object.
	 * @return the vpath of this object
	 */
	public CSVPath getVPath();


	/**
	 * Returns the File's owner.
	 * @return the owner's information
	 */
    public CSUser getOwner()
	    throws CSObjectNotFoundException, CSExpiredSessionException, CSException;

    /**
     * Returns the File's group.
     * @return the File's group
     */
    public CSGroup getGroup()
	    throws CSObjectNotFoundException, CSExpiredSessionException, CSException;
    
	/**
	 * Sets the owner of this entry.
	 * <br>Requires System-level permissions.
	 * @param owner the new owner
	 */
    public void setOwner(CSUser owner)
		throws CSInvalidUserException, CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException, CSRemoteException, CSExpiredSessionException, CSException;
    
    /**
     * Sets the group of this entry.
     * <br>Requires System-level permissions.
     * @param group the new group
     */
    public void  setGroup(CSGroup group)
		throws CSInvalidGroupException, CSAuthorizationException, CSObjectNotFoundException, CSReadOnlyFileSystemException, CSRemoteException, CSUnsupportedOpException, CSExpiredSessionException, CSException;

	/**
	 * Check to see if the user has read access for this object.
	 * @return - true if the object is readable by the current user, else false.
	 */
	public boolean isReadable()
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException,CSException;

	/**
	 * Returns the permission info for this object. Returns null if there is no permission info for this object.
	 * @return permInfo - CSPermissionInfo specific to the user
	 */
	public CSPermissionInfo[] getPermissionInfo(boolean isRBPEnabled, boolean isCurrentStore)
		throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException,CSException;

	/**
	 * Returns the status of the object,
	 * i.e. whether it is a private file or not.
	 * <br />Requires Read access on the object.
	 * @return <code>true</code> if the object is private.
	 */
	public boolean isPrivate()
		throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException,CSException;

	/**
	* Returns if the object inherits its permissions from the enclosing level.
	* <br />Requires Read access on the object.
	* @return <code>true</code> if the object is set to inherit from its enclosing parent.
	*/
	public boolean isPermissionsInherited()
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException,CSException;

	/**
	 * Check to see if the object is permitted for the particular operation
	 * @param operation
	 * the operation to check
	 * @return
	 * true if this object is permitted for the operation
	 */
	public boolean isPermitted(CSOperation operation)
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSUnsupportedOpException,CSException;

	/**
	 * Check to see if the object is permitted for the particular operation's binary task.
	 * @param operation
	 * the operation to check
	 * @param binaryTaskId
	 * id of the operation's binary task
	 * @return
	 * true if this object is permitted for the operation
	 */
	public boolean isPermittedOnTask(CSOperation operation, int binaryTaskId)
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException,CSException;
	
	/**
	 * Returns the roles assigned to the user corresponding to this object
	 * @param user
	 * the user
	 * @return
	 * An array of CSRoles
	 */
	public CSRole[] getRoles(CSUser user)
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException,CSException;

	/**
	 * Returns the delegable roles for the user corresponding to this object
	 * @param user
	 * the user
	 * @return
	 * An array of CSRoles
	 */
	public CSRole[] getDelegableRoles(CSUser user)
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException,CSException;

	/**
	 * Returns an array of users who have permissions to the object corresponding
	 * to this CSNode for atleast one of the roles specified
	 * @param roleName
	 * A string array of roles that the desired users have to atleast have one of them
	 * @return
	 * An array of CSUser objects
	 */
	public CSUser[] getUsersWithAnyRoles(String[] roleName)
		throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException,CSException;

	/**
	 * Removes the specified permission entry for this object.
	 * <br/>Requires System-level Admin permissions.
	 * @param	permEntry
	 * 			the permission entry to remove.
	 */
	public void removePermissionEntry(CSPermissionEntry permEntry)
		throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException, CSException;

	/**
	 * Adds the specified permission entry for this object.
	 * <br/>Requires System-level Admin permissions.
	 * @param	permEntry
	 * 			the permission entry to add.
	 */
	public void addPermissionEntry(CSPermissionEntry permEntry)
		throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException, CSException;

	/**
	 * Adds the specified (principal, role) permission entry for this object.
	 * <br/>Requires System-level Admin permissions.
	 * @param role
	 * @param principal
	 * @param permValue
	 */
	public void addPermissionEntry(CSRole role, CSPrincipal principal, int permValue)
		throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException, CSException;

	/**
	 * Sets the object to be private or not. Calling setPrivate(false) will reset all the permissions on the object so
	 * that all users with access to the parent directory will have access to this file as well.
	 * <br/>Requires System-level Admin permissions.
	 * @param	isPrivate
	 * 			When <code>true</code> the object is marked as private otherwise it is marked as public
	 */
	public void setPrivate(boolean isPrivate)
		throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException, CSException;

	/**
	 * Marks the object to inherit/reset the permissions from enclosing parent to which it belongs.
	 * <br/>Requires System-level Admin permissions.
	 * @param	isInherited
	 * 			When <code>true</code> the object is inherits/resets the permissions from enclosing parent otherwise it does not change the permissions.
	 */
	public void setPermissionsInherited(boolean isInherited)
		throws CSAuthorizationException, CSObjectNotFoundException, CSUnsupportedOpException, CSExpiredSessionException, CSRemoteException, CSException;

	/**
	 * Returns true if this node reference is still valid (usable)
	 * A CSNode object may become invalid if its underlying store object
	 * (i.e. workarea, staging, etc) is renamed, recreated or reactivated.
	 * Note: serialization of this object does not ensure validity. A valid
	 * object may become invalid with any Store operation which restarts the store.
	 */
	public boolean isValid();
	
	/**
	 * Returns true if the file is in config branch. Else, returns false.
	 * @return isConfigBranch - true if the file is in config branch else false
	 */
	public boolean isInConfigBranch();

}
