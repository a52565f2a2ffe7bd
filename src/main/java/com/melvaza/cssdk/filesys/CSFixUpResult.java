package com.melvaza.cssdk.filesys;

/**
 * Enumeration type of fix up results for CS-Enabled file operations.
 */
public enum CSFixUpResult
{
	fixed,     // file operands were changed in an attempt to modify the operation
	nothingToFix, // file operands remain as provided
	/**
	 * CSNoOpFixUp never returns error; it always reports nothingToFix.
	 */
	error;     // an unrecoverable error occurred in attempting to perform fix up
}
