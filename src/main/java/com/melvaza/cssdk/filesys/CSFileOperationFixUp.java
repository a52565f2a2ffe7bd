package com.melvaza.cssdk.filesys;

/**
 * Interface for vpath fix up for CS-Enabled file operations.
 */
public interface CSFileOperationFixUp
{
	/**
	 * Performs the fix up on the given vpath for the associated <code>CSFileOperation</code>.
	 * @param srcVPath - the vpath passed as the source for the file operation
	 * @exception UnsupportedOperationException - if method not implemented or doesn't support a single source operand.
	 * @return fixed - if fix up resulted in modified source operand
	 */
	public CSFixUpResult fixUpFile(CSVPath srcVPath)
		throws UnsupportedOperationException;

	/**
	 * Performs the fix up on the given file for the associated <code>CSFileOperation</code>.
	 * @param srcFile - the file passed as the source for the file operation
	 * @exception UnsupportedOperationException - if method not implemented or doesn't support a single source operand.
	 * @return fixed - if fix up resulted in modified source operand
	 */
	public CSFixUpResult fixUpFile(CSFile srcFile)
		throws UnsupportedOperationException;

	/**
	 * Performs the fix up on the given vpaths for the associated <code>CSFileOperation</code>.
	 * @param srcVPath - the vpath passed as the source for the file operation
	 * @param dstVPath - the vpath passed as the target for the file operation
	 * @exception UnsupportedOperationException - if method not implemented or doesn't support source and target operands.
	 * @return fixed - if fix up resulted in modified operands
	 */
	public CSFixUpResult fixUpFile(CSVPath srcVPath, CSVPath dstVPath)
		throws UnsupportedOperationException;

	/**
	 * Performs the fix up on the given files for the associated <code>CSFileOperation</code>.
	 * @param srcFile - the file passed as the source for the file operation
	 * @param dstFile - the file passed as the target for the file operation
	 * @exception UnsupportedOperationException - if method not implemented or doesn't support source and target operands.
	 * @return fixed - if fix up resulted in modified operands
	 */
	public CSFixUpResult fixUpFile(CSFile srcFile, CSFile dstFile)
		throws UnsupportedOperationException;

}
