package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.filesys.pvt.CSWorkareaData;

import java.util.Date;

/**
 * Workarea data with the workarea's private-access flag.
 */
public class CSWorkareaDetailData extends CSWorkareaData {

	private boolean privateAccess;

	/**
	 * Creates the data; the arguments before isPrivate are those of CSWorkareaData.
	 */
	public CSWorkareaDetailData(String vpath, Date creationDate, String creator, String owner,
			String group, String name, String description, Date modificationDate, boolean readable,
			boolean writable, String baseEdition, boolean isPrivate) {
		super(vpath, creationDate, creator, owner, group, name, description, modificationDate,
				readable, writable, baseEdition);
		this.privateAccess = isPrivate;
	}

	/**
	 * Tells whether the workarea is private.
	 */
	public boolean isPrivateAccess() {
		return privateAccess;
	}
}
