package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.CSException;

/**
 * A deleted file, directory or link that is still recorded in its area.
 */
public interface CSHole extends CSFile
{
	/** @return the kind of the object before it was deleted */
	public int getPreviousKind() throws CSException;
}
