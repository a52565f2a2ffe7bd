/*
 * Wraps a resource's permission information and converts the raw CSPermissionInfoData into SDK
 * objects on each call. Entry records become CSPermissionEntryImpl wrappers, and the stored path
 * string becomes a CSVPath.
 */
package com.melvaza.cssdk.access.impl;

import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.pvt.CSPermissionEntryData;
import com.melvaza.cssdk.access.pvt.CSPermissionInfoData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;

public class CSPermissionInfoImpl implements CSPermissionInfo {

	protected RuntimeContext context;
	private CSPermissionInfoData data;

	public CSPermissionInfoImpl(RuntimeContext context, CSPermissionInfoData data) {
		this.context = context;
		this.data = data;
	}

	/******************************************************************************************************
	 *
	 * Retrieves the permission entries of the resource, or null if there are none
	 * 
	 * 
	 *****************************************************************************************************/

	public CSPermissionEntry[] getPermissionEntries() throws CSException {
		CSPermissionEntryData[] entries = data.getPermissionEntries();
		// Null and empty both map to null, so callers must null-check rather than test the length.
		// A resource with zero entries returns null, not an empty array.
		if (entries == null || entries.length == 0)
			return null;
		// The array's runtime type is CSPermissionEntryImpl[], so storing any other
		// CSPermissionEntry implementation into the returned array throws ArrayStoreException.
		CSPermissionEntry[] peArray = new CSPermissionEntryImpl[entries.length];
		for (int i = 0; i < entries.length; i++)
			peArray[i] = new CSPermissionEntryImpl(context, entries[i]);
		return peArray;

	}

	/******************************************************************************************************
	 *
	 * Retrieves the virtual path of the resource; an empty path means the root
	 * 
	 *****************************************************************************************************/

	public CSVPath getVPath() throws CSException {
		// An empty stored path, "", becomes "/" before the path object is made. Any other value is
		// passed through unchanged.
		String path = (data.getVPath().length() == 0) ? "/" : data.getVPath();
		return FileSysUtils.makeCSVPath(context, path);
	}
}
