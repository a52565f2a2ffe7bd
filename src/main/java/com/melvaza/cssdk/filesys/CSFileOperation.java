package com.melvaza.cssdk.filesys;

/**
 * Enumeration type of CS-Enabled file operations.
 */
public enum CSFileOperation
{
	/**
	 * create has no entry in the fix-up factory's map, so getFixUp always hands it the shared
	 * no-op fix-up.
	 */
	create,
	copy, copyTo,
	rename,
	move,
	delete;
}
