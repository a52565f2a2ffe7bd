/*
 * Wraps the server calls on context.access to look up, create and remove roles, operations and
 * operation categories. Each call hands over context.csContext, and any data object that comes
 * back is wrapped in an Impl object that shares this manager's RuntimeContext. Lookups that yield
 * a null or zero-length array return null rather than an empty array. Create methods reject a null
 * or blank name with INVALID_INPUT_ERR before any server call is made.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSInvalidRoleException;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSOperationCategory;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSRoleManager;
import com.melvaza.cssdk.access.pvt.CSOperationCategoryData;
import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSPermissionEntryData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;

import java.util.ArrayList;

/**
 * @see com.melvaza.cssdk.access.CSRoleManager
 */
public class CSRoleManagerImpl implements CSRoleManager
{
	/**
	 * Passed unchanged into every CSRoleImpl, CSOperationImpl, CSOperationCategoryImpl and
	 * CSPermissionEntryImpl built here, so the wrappers work against the same session as this
	 * manager.
	 */
	protected final RuntimeContext context;
	
	public CSRoleManagerImpl(RuntimeContext context)
	{
		this.context = context;
	}
	
	/**
     * @see com.melvaza.cssdk.access.CSRoleManager
	 * @param roleName - name of role
	 */
	public CSRole lookupRole(String roleName)
		throws CSException 
	{
		CSRole role = null;
		try
		{
			// A null result means no such role, and the method returns null without building a
			// wrapper.
			CSRoleData roleData = context.access.lookupRole(context.csContext, roleName);
			if (roleData != null)
			{
				role = new CSRoleImpl(context, roleData);
			}
			
			return role;
		}
		catch (CSInvalidRoleException cnpse)
		{
			// Only CSInvalidRoleException is turned into null here, so callers see the same result
			// for an invalid name as for an unknown one. Any other CSException propagates.
			return null;
		}
	}
	
	/**
     * @see com.melvaza.cssdk.access.CSRoleManager
	 */
	public CSRole[] getAllRoles()
		throws CSException 
	{
		CSRole[] roles = null;
		// When the server sends back null or zero roles, roles stays null and the caller gets null
		// rather than an empty array.
		CSRoleData[] rt = context.access.getAllRoles(context.csContext);
		if ((rt != null) && (rt.length != 0))
		{
			roles = new CSRole[rt.length];
			for (int i=0; i<rt.length; i++)
			{
				roles[i] = new CSRoleImpl(context, rt[i]);
			}
		}
		
		return roles;
	}

	/**
     * @see com.melvaza.cssdk.access.CSRoleManager
	 * @param roleName - name of role
	 * @param roleDisplayName - display name of role to create
	 * @param roleDescription - description of role to create
	 * @param workflowPermissionOverride - workflow permission override flag
	 * @param workareaPermissionOverride - workarea permission override flag
	 * @param lockingModelPrivilege - locking model of the role
	 * @param ops - Array of the operations that should be granted to this role
	 * @param delegableRoles - array of roles that can be assigned by this role
	 */
	public CSRole createRole(
			String roleName,
			String roleDisplayName,
			String roleDescription,
			boolean workflowPermissionOverride,
			boolean workareaPermissionOverride,
			int lockingModelPrivilege,
			CSOperation[] ops,
			CSRole[] delegableRoles)
	    throws CSException
	{
		if ((roleName == null) || (roleName.trim().length() == 0)) 
		{
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		}
		
		String[] operationNames = null;
		// A null or empty ops array leaves operationNames null, and that null is what reaches the
		// server.
		if ((ops != null) && (ops.length != 0))
		{
			operationNames = new String[ops.length];
			for (int i = 0; i < ops.length; i++)
			{
				// Only names are sent, not the objects. Each element must be a CSOperationImpl, or
				// the cast throws ClassCastException, and a null element fails when getName is
				// called on it. The same holds for delegableRoles below.
				operationNames[i] = ((CSOperationImpl)ops[i]).getName();				
			}
		}
		
		String[] delegableRoleNames = null;
		if ((delegableRoles != null) && (delegableRoles.length != 0))
		{

			delegableRoleNames = new String[delegableRoles.length];
			for (int i = 0; i < delegableRoles.length; i++)
			{
				delegableRoleNames[i] = ((CSRoleImpl)delegableRoles[i]).getName();				
			}
		}
				
		// Create the role on the server
		CSRole role = null;
		// The server builds the role from the name arrays. The returned data is wrapped only if it
		// is non-null, so a null reply makes this method return null.
		CSRoleData roleData = context.access.createRole(context.csContext, 
						roleName,
						roleDisplayName,
						roleDescription,
						workflowPermissionOverride,
						workareaPermissionOverride,
						lockingModelPrivilege,
						operationNames,
						delegableRoleNames);
		
		if (roleData != null)
		{
			role = new CSRoleImpl(context, roleData);
		}
		return role;
	}	

	public CSOperation[] getAllOperations()
		throws CSException 
	{		
		CSOperation[] operations = null;
		CSOperationData[] rt = context.access.getAllOperations(context.csContext);
		
		if ((rt != null) && (rt.length != 0))
		{
			operations = new CSOperation[rt.length];
			for (int i=0; i<rt.length; i++)
			{
				operations[i] = new CSOperationImpl(context, rt[i]);
			}
		}
		return operations;
	}
	
	public CSOperation[] getOperations(int operationKindMask)
			throws CSException
	{		
		CSOperation[] operations = null;
		// The server applies the kind mask itself, unlike getAvailableOperations, which filters on
		// the client.
		CSOperationData[] rt = context.access.getOperationsOfKind(context.csContext, operationKindMask);
		
		if ((rt != null) && (rt.length != 0))
		{
			operations = new CSOperation[rt.length];
			for (int i=0; i<rt.length; i++)
			{
				operations[i] = new CSOperationImpl(context, rt[i]);
			}
		}
		return operations;

	}
	
	
	public CSOperationCategory[] getAllOperationCategories()
		throws CSException 
	{		
		CSOperationCategory[] operationCategories = null;
		// Passes the fixed mask 3, where getOperationCategories passes the caller's mask to the
		// same server call.
		CSOperationCategoryData[] rt = context.access.getAllOperationCategories(context.csContext, 3);
		
		if ((rt != null) && (rt.length != 0))
		{
			// The array's runtime type is CSOperationCategoryImpl[], so only that class, or a
			// subclass, can be stored in it.
			operationCategories = new CSOperationCategoryImpl[rt.length];
			for (int i=0; i<rt.length; i++)
			{
				operationCategories[i] = new CSOperationCategoryImpl(context, rt[i]);
			}
		}
		return operationCategories;
	}
	
	public CSOperationCategory[] getOperationCategories(int opCategoryKindMask) throws CSException
	{
		CSOperationCategory[] operationCategories = null;
		CSOperationCategoryData[] rt = context.access.getAllOperationCategories(context.csContext, opCategoryKindMask);
		if ((rt != null) && (rt.length != 0))
		{
			operationCategories = new CSOperationCategoryImpl[rt.length];
			for (int i=0; i<rt.length; i++)
			{
				operationCategories[i] = new CSOperationCategoryImpl(context, rt[i]);
			}
		}
		return operationCategories;
	}	
	
	public CSOperation createUserOperation(String operationName, String operationDisplayName, 
		String operationDescription, String operationCategory)
		throws CSException
	{
		CSOperation operation = null;
		// Both the name and the category must be non-blank. The display name and description are
		// passed through unchecked and may be null.
		if ((operationName == null) || (operationName.trim().length() == 0) || (operationCategory == null) || (operationCategory.trim().length() == 0)) 
		{
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		}
					
		CSOperationData rt = context.access.createUserOperation(context.csContext, 
						operationName,
						operationDisplayName,
						operationDescription,
						operationCategory);
		operation = new CSOperationImpl(context, rt);
		return operation;
	}

	/**
	 * see {@link com.melvaza.cssdk.access.CSRoleManager}
	 */
	public CSOperation createUserOperation(String operationName, String displayName, String description, String categoryID, int objectType, String[] requiredChecks, String[] roleBasedChecks, boolean overwriteExistingOp)
			throws CSException {
		// Validates the same two fields as the four-argument overload. The check lists, object
		// type and overwrite flag go to the server unchecked.
		if ((operationName == null) || (operationName.trim().length() == 0) || (categoryID == null) || (categoryID.trim().length() == 0)) 
		{
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		}
					
		CSOperationData rt = context.access.createCustomUserOperation(context.csContext,
						operationName,
						displayName,
						description,
						categoryID,
						objectType,
						requiredChecks,
						roleBasedChecks,
						overwriteExistingOp);
		return new CSOperationImpl(context, rt);
	}


	
	public void removeUserOperation(String operationName)
		throws CSException 
	{		
		// fails with a NullPointerException for a null name
		operationName.length();
		
		// Blank names are not rejected here, unlike in the create methods, and are sent to the
		// server as they are.
		context.access.removeUserOperation(context.csContext, operationName);
	}
	
	public CSOperationCategory createOperationCategory(String categoryName, String categoryDisplayName,
			String categoryDescription, boolean overwrite) throws CSException
	{
		if ((categoryName == null) || (categoryName.trim().length() == 0)) 
		{
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
		}
		// The overwrite flag is forwarded to the server, which decides what happens when the
		// category name already exists.
		CSOperationCategoryData rt = context.access.createOperationCategory(context.csContext,
						categoryName,
						categoryDisplayName,
						categoryDescription,
						overwrite);
		return new CSOperationCategoryImpl(context, rt);
	}

	public void removeOperationCategory(String categoryName, boolean removeUserDefinedInCat)
			throws CSException {	
	
		// fails with a NullPointerException for a null name
		categoryName.length();
		
		// removeUserDefinedInCat is forwarded as-is and decides on the server side whether
		// user-defined operations in the category are removed too.
		context.access.removeOperationCategory(context.csContext, categoryName, removeUserDefinedInCat);

	}
	
	public CSOperation[] getAvailableOperations(int kindMask) 
	throws CSException 
{

	// Fetches every operation and filters locally on getTypesMask. For example, with kindMask 5,
	// an operation with mask 4 is kept because 4 & 5 = 4, and one with mask 2 is dropped because 2
	// & 5 = 0. The method returns null only when getAllOperations does; otherwise the result may
	// be an empty array.
	CSOperation ops[] = getAllOperations();
	ArrayList result = new ArrayList();
	if (ops == null)
		return null;
	for (int i = 0; i < ops.length; i++)
		if (0 != (ops[i].getTypesMask() & kindMask))
			result.add(ops[i]);
	return (CSOperation[])result.toArray(new CSOperation[result.size()]);		
}

public CSPermissionEntry createPermissionEntry(
		CSPrincipal principal, CSRole role, int kind) throws CSException {
	if (null == principal || null == role)
		throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, null);
	// Built locally with no server call. Only the principal's name and the role's name are stored,
	// and the last flag records whether the principal is a CSGroup.
	CSPermissionEntryData data = new CSPermissionEntryData(principal.getName(), role.getName(), kind, principal instanceof CSGroup);
	return new CSPermissionEntryImpl(context, data);
}
}
