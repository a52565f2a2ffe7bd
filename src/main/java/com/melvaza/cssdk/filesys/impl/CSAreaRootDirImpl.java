/*
 * Gives an area's root directory a path without trailing "/." segments and blocks operations that
 * would remove or relocate the root. getVPath builds that path from nodeVPath on first call and
 * caches it in publicVPath. refreshData clears the cache so the path is rebuilt after new data
 * arrives. The delete, move, rename and both copy overloads always throw CSUnsupportedOpException,
 * whatever their arguments.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionData;

public class CSAreaRootDirImpl extends CSDirImpl {

	public CSAreaRootDirImpl(RuntimeContext context, String path) {
		super(context, path);
	}

	public CSAreaRootDirImpl(RuntimeContext context, CSFileRevisionData data, boolean revisionDataAvailable) {
		super(context, data, revisionDataAvailable);
	}

	public CSAreaRootDirImpl(RuntimeContext context, CSFileQueryRecord record) {
		super(context, record);
	}

	/**
	 * Cached form of nodeVPath with trailing "/." removed; null means it has not been built yet or
	 * was cleared by refreshData.
	 */
	private CSVPath publicVPath = null;

	@Override
	public CSVPath getVPath() {
		// The cleaned path is computed once and reused until refreshData resets the cache.
		if (publicVPath == null) {
			// remove trailing "/." from the path.
			publicVPath = nodeVPath;
			// The loop repeats, so a path ending in several "/." segments is trimmed until no "/."
			// suffix remains.
			while (publicVPath.toString().endsWith("/.")) {
				// The parent path is taken from the previous iteration's result.
				publicVPath = publicVPath.getParentPath();
			}
		}
		return publicVPath;
	}

	@Override
	public void refreshData(boolean getRevisionData) throws CSException {
		// The superclass refresh runs first, and the cache is cleared after it, so the next
		// getVPath call derives the path again from the refreshed nodeVPath.
		super.refreshData(getRevisionData);
		publicVPath = null;
	}

	/**
	 * unsupported by root dir
	 */
	@Override
	public void delete() throws CSException {
		// The error reports the trimmed path from getVPath rather than raw nodeVPath; the other
		// blocked operations below do the same.
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", getVPath().toString());
	}

	/**
	 * unsupported by root dir
	 */
	@Override
	public void move(CSAreaRelativePath newPath, boolean overwrite) throws CSException {
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", getVPath().toString());
	}

	/**
	 * unsupported by root dir
	 */
	@Override
	public void rename(String newName, boolean overwrite) throws CSException {
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", getVPath().toString());
	}

	/**
	 * unsupported by root dir
	 */
	@Override
	public void copy(CSAreaRelativePath destPath, boolean overwrite) throws CSException {
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", getVPath().toString());
	}

	/**
	 * unsupported by root dir
	 */
	@Override
	public void copy(CSVPath destPath, boolean overwrite) throws CSException {
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", getVPath().toString());
	}

}
