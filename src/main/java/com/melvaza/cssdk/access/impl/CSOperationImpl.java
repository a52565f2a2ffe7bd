/*
 * Wraps one access-control operation for SDK callers, backed by a CSOperationData record. An
 * instance built from data has that record at once. One built from just a name holds null data
 * until the first getter that needs it, which fetches the record through
 * context.access.getOperationData with context.csContext and keeps it in the field for later
 * calls. getName never triggers a lookup, and getData exposes whatever record is currently held.
 * toString reads most properties through the getters, so it may itself cause the remote lookup.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSOperationCategory;
import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.impl.RuntimeContext;

public class CSOperationImpl implements CSOperation {

	protected RuntimeContext context;

	/**
	 * Null when built by name until a getter loads it. Once set it is never replaced, so this
	 * instance keeps showing the values from that one fetch.
	 */
	private CSOperationData data;

	/**
	 * Set either directly or from data.getName(). It is the key passed to the lazy lookup and the
	 * only property available without one.
	 */
	private String name;

	/******************************************************************************************************
	 *
	 * Constructor for CSOperationImpl
	 * 
	 * 
	 *****************************************************************************************************/

	public CSOperationImpl(RuntimeContext context, CSOperationData data) {
		this.context = context;
		this.data = data;
		// Copies the name out of the record so getName works without touching data, the same as
		// with the name-only constructor.
		name = data.getName();
	}

	/******************************************************************************************************
	 *
	 * Constructor for CSOperationImpl; the operation data is looked up on first use
	 * 
	 * 
	 *****************************************************************************************************/

	public CSOperationImpl(RuntimeContext context, String name) {
		this.context = context;
		this.name = name;
	}

	/******************************************************************************************************
	 *
	 * Retrieves the operation name
	 * 
	 * 
	 *****************************************************************************************************/

	public String getName() {
		return name;
	}

	/******************************************************************************************************
	 *
	 * Retrieves the operation display name
	 * 
	 * 
	 *****************************************************************************************************/

	public String getDisplayName() throws CSException {
		// This lazy load is repeated in every data-backed getter, so whichever one runs first pays
		// for the remote lookup. If the lookup throws, data stays null and the next getter tries
		// again.
		if (data == null)
			data = context.access.getOperationData(context.csContext, name);
		return data.getDisplayName();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the operation description
	 * 
	 * 
	 *****************************************************************************************************/

	public String getDescription() throws CSException {
		if (data == null)
			data = context.access.getOperationData(context.csContext, name);
		return data.getDescription();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the operation category of this operation
	 * 
	 * 
	 *****************************************************************************************************/

	public CSOperationCategory getCategory() throws CSException {
		if (data == null)
			data = context.access.getOperationData(context.csContext, name);
		// A new CSOperationCategoryImpl is built on each call from the category value in the data,
		// so repeated calls return distinct wrapper objects for the same category.
		return new CSOperationCategoryImpl(context, data.getCategory());
	}

	/******************************************************************************************************
	 *
	 * Retrieves an integer to be used as a bit mask of the object types this
	 * operation applies to
	 * 
	 * 
	 *****************************************************************************************************/

	public int getTypesMask() throws CSException {
		if (data == null)
			data = context.access.getOperationData(context.csContext, name);
		return data.getTypesMask();
	}

	/******************************************************************************************************
	 *
	 * Retrieves any checks that are required to perform this operation
	 * 
	 * 
	 *****************************************************************************************************/

	public String[] getRequiredChecks() throws CSException {
		if (data == null)
			data = context.access.getOperationData(context.csContext, name);
		return data.getRequiredChecks();
	}

	/******************************************************************************************************
	 *
	 * Retrieves any checks that are evaluated differently based on role
	 * 
	 * 
	 *****************************************************************************************************/

	public String[] getRoleBasedChecks() throws CSException {
		if (data == null)
			data = context.access.getOperationData(context.csContext, name);
		return data.getRoleBasedChecks();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the kind of operation
	 * 
	 * 
	 *****************************************************************************************************/

	public int getKind() throws CSException {
		if (data == null)
			data = context.access.getOperationData(context.csContext, name);
		return data.getKind();
	}

	/******************************************************************************************************
	 *
	 * Retrieves the CSOperationData, or null if it has not been loaded yet
	 * 
	 * 
	 *****************************************************************************************************/

	public CSOperationData getData() {
		// Does not trigger the lazy lookup: for new CSOperationImpl(ctx, "x") this returns null,
		// but after getKind() has run it returns the fetched record.
		return data;
	}

	/******************************************************************************************************
	 *
	 * Retrieves All the data of CSOperationData
	 * 
	 * 
	 *****************************************************************************************************/

	public String toString() {
		// getDisplayName runs before the other data-backed getters and forces the lazy lookup, so
		// the rest reuse the loaded record. The required and role-based checks are not included in
		// the output.
		try {
			StringBuffer buff = new StringBuffer();
			buff.append("\n---\n");
			buff.append(getClass().getName());
			buff.append("{\n");
			buff.append("Name=" + getName() + "\n");
			buff.append("DisplayName=" + getDisplayName() + "\n");
			buff.append("Description=" + getDescription() + "\n");
			buff.append("Category=" + getCategory().getName() + "\n");
			buff.append("Types=" + getTypesMask() + "\n");
			buff.append("OperationKind=" + getKind() + "\n");
			buff.append("}\n");
			return buff.toString();
		}

		catch (CSObjectNotFoundException e) {
			// When the operation is not found, the output falls back to the class name and the
			// locally held name, e.g. "...CSOperationImpl:myOp", which needs no data.
			return getClass().getName() + ":" + getName();
		} catch (Exception e) {
			// Any other exception, including a runtime one from a getter, yields a fixed error
			// string, so a failed lookup does not escape from toString.
			return getClass().getName() + ":String conversion ERROR:";
		}
	}

}
