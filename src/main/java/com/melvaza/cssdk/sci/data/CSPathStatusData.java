package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.filesys.CSPathStatus;

/**
 * The status of one path of a workarea operation, as built by the sci layer.
 */
public class CSPathStatusData extends CSPathStatus {

	/**
	 * Creates the status of an area-relative path: the CSExceptionID primary code, the sci error
	 * code and its message.
	 */
	public CSPathStatusData(String areaRelPath, int primaryCode, int sciError, String message) {
		super(areaRelPath, primaryCode, sciError, message);
	}
}
