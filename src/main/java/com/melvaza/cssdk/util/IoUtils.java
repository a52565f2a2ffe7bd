package com.melvaza.cssdk.util;

import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.CSDir;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSWorkarea;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for perform IO operations on CS server.
 * 
 * 
 */
public class IoUtils
{
	private static final Log LOGGER;

	static
	{
		LOGGER = LogFactory.getLog(IoUtils.class);
	}

	/**
	 * Copy the local file to the content store.
	 * 
	 * targetPath can be the path of a simple file inside a workarea, or it
	 * can be the path of a directory inside which a file with same name as the
	 * sourceFile will be created. If overrideTarget flag is on, and the
	 * target file already exists, then its content will be overridden by the
	 * sourceFile. Otherwise, IOException will be thrown.
	 * 
	 * @param opr
	 *            CSClient instance.
	 * @param sourceFile
	 *            The local file.
	 * @param targetPath
	 *            Target location and name.
	 * @param overrideTarget
	 *            true to override target file if it already exists.
	 * @return Number of bytes copied.
	 * @throws IOException
	 *             If failed to copy the data.
	 * @throws CSException
	 *             If failed to perform an operation on the content store.
	 */
	public static long copyLocalFileToStore(final CSClient opr,
			final File sourceFile, CSVPath targetPath,
			final boolean overrideTarget) throws IOException, CSException
	{
		if (opr == null || sourceFile == null || targetPath == null)
			throw new IllegalArgumentException("arguments can not be null.");


		// Only a regular file is accepted here; directories must go through copyLocalDirToStore,
		// and a missing source also fails this check.
		if (!sourceFile.isFile())
			throw new IOException("Copying file to store, but source file \""
					+ sourceFile + "\" is not a file.");
		String sourceFileName = sourceFile.getName();

		if (LOGGER.isDebugEnabled())
			LOGGER.debug("copying local file \"" + sourceFile.toString()
							+ "\" to " + targetPath.toString()
							+ " with override flag equals " + overrideTarget);

		// A null result is taken to mean nothing exists at the target path, which leads to
		// creating a new file further down.
		CSFile targetFile = opr.getFile(targetPath);
		// kind 2 is a directory
		if (targetFile != null && targetFile.getKind() == CSDir.KIND)
		{
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("targetFile \"" + targetPath.toString() + "\" is a directory.");
			}

			// If target is a directory, append source file name to it.
			targetPath = targetPath.concat(sourceFileName);
			// Look the path up again so that the checks below apply to the file inside the
			// directory, not to the directory itself.
			targetFile = opr.getFile(targetPath);
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("appending the source file name \""
								+ sourceFileName + "\" to the target path.");
		}

		// An existing target must pass three checks in this order: override is allowed, it is kind
		// 1, and it is writable. Any failure throws before the source is opened, so the target is
		// left untouched.
		if (targetFile != null)
		{
			// target file already exists.
			// check if we can override it
			if (!overrideTarget)
				// can't override, throw exception
				throw new IOException(
						"Failed to copy local file to store since target file "
								+ targetPath.toString()
								+ " already exists and override flag is off.");

			// the target exists, but not a file (kind 1 is a simple file)
			if (targetFile.getKind() != 1)
				throw new IOException("Failed to copy local file to store "
								+ "since target file " + targetPath.toString()
								+ " exists and is not a simple file.");

			// the file is not writable
			if (!targetFile.isWritable())
				throw new IOException("Failed to copy local file to store "
								+ "since target file " + targetPath.toString()
								+ " is not writable by current user "
								+ opr.getCurrentUser().getShortName());
		} else {
			// create an initially empty file
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("targetFile \""
								+ targetPath.toString()
								+ "\" does not exsit, creating an empty file \""
								+ targetPath.getAreaRelativePath()
								+ "\" under the workarea root.");

			// A new file can only be created inside a workarea; a null area means the path is not
			// within one.
			CSVPath targetAreaPath = targetPath.getArea();
			if (targetAreaPath == null)
				throw new IOException("Failed to copy local file to store"
								+ " since target file " + targetPath.toString()
								+ " is not a file within a workarea.");

			CSWorkarea targetArea = opr.getWorkarea(targetAreaPath, true);
			if (targetArea == null)
				throw new IOException("Failed to copy local file to store"
								+ " since target file " + targetPath.toString()
								+ " is not a file within a valid workarea.");
			// From here on the new file exists on the store, even if opening or copying below
			// throws.
			targetFile = targetArea.createSimpleFile(targetPath
							.getAreaRelativePath());
		}

		InputStream in = null;
		OutputStream out = null;
		long nBytesCopied = 0L;
		try
		{
			in = new FileInputStream(sourceFile);
			// The cast holds because an existing target was checked to be kind 1, and a new one
			// comes from createSimpleFile.
			out = ((CSSimpleFile) targetFile).getOutputStream(true);
			// IOUtils.copy returns an int, and -1 when more than Integer.MAX_VALUE bytes were
			// copied, so the returned count is -1 for such files.
			nBytesCopied = IOUtils.copy(in, out);
		} finally
		{
			// closeQuietly ignores null and swallows close errors, so an exception thrown by the
			// copy is not replaced by one from closing.
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(in);
		}
		if (LOGGER.isDebugEnabled())
			LOGGER.debug(nBytesCopied + " bytes copied.");
		return nBytesCopied;
	}

	/**
	 * Recursively copy a local directory and all its content to the content
	 * store.
	 * 
	 * @param opr
	 *            CSClient instance.
	 * @param sourceDir
	 *            The local source directory.
	 * @param targetPath
	 *            The target path inside the content store.
	 * @param overrideTarget
	 *            true to override target file if it already exists.
	 * @param createRootDirIfNeeded
	 *            If target root directory does not exist, create it if flag is
	 *            on. Non-existing subdirectories will be created regardless of
	 *            the value of this flag.
	 * @return number of files and directories copied.
	 * @throws IOException
	 *             IOException if failed to copy file.
	 * @throws CSException
	 *             If failed to perform an operation on the content store.
	 */
	public static long copyLocalDirToStore(CSClient opr, File sourceDir,
			CSVPath targetPath, boolean overrideTarget,
			boolean createRootDirIfNeeded) throws IOException, CSException
	{
		if (opr == null || sourceDir == null || targetPath == null)
			throw new IllegalArgumentException("arguments can not be null.");


		if (LOGGER.isDebugEnabled())
			LOGGER.debug("copying local directory \"" + sourceDir.toString()
							+ "\" to \"" + targetPath.toString()
							+ "\" with override flag equals " + overrideTarget);

		if (!sourceDir.isDirectory())
			throw new IOException(
					"Failed to copy local directory to store since source path "
							+ sourceDir.toString() + " is not a directory.");

		// Only the root may be missing, and only with createRootDirIfNeeded on; subdirectories are
		// always created, because the recursion below passes true.
		CSFile targetDir = opr.getFile(targetPath);
		if (targetDir == null)
		{
			// target does not exist.
			// create the directory.

			// but first check if we are allow to create the root folder
			if (!createRootDirIfNeeded)
				throw new IOException(
						"Failed to copy local directory to store since target path "
								+ targetPath.toString()
								+ " does not exist and createRootDirIfNeeded flag is off.");

			CSVPath targetAreaPath = targetPath.getArea();
			if (targetAreaPath == null)
				throw new IOException(
						"Failed to copy local directory to store since target path "
								+ targetPath.toString()
								+ " is not a directory within a workarea.");

			CSWorkarea targetArea = opr.getWorkarea(targetAreaPath, true);
			if (targetArea == null)
				throw new IOException(
						"Failed to copy local directory to store since target path "
								+ targetPath.toString()
								+ " is not a directory within a valid workarea.");
			targetDir = targetArea.createDirectory(targetPath
							.getAreaRelativePath());
		} else
		{
			// target exists
			// check if it is a directory (kind 2).
			int targetKindInt = targetDir.getKind();
			// An existing target of any kind other than 2 (directory) is rejected, even when
			// override is on.
			if (targetKindInt != 2)
				throw new IOException(
						"Failed to copy local directory to store since target path "
								+ targetPath.toString()
								+ " exists and is not a directory.");
		}
		// Start at 1 to count the root directory itself; a root holding two files and one empty
		// subdirectory returns 1 + 2 + 1 = 4.
		long totalCopied = 1l;

		// iterate the source directory and copy all files to the target.
		File[] files = sourceDir.listFiles();
		// listFiles gives no fixed order, so the order in which files reach the store can differ
		// between runs.
		for (int i = 0; i < files.length; i++)
		{
			// Each entry keeps its local name under the target path.
			CSVPath targetFilePath = targetPath.concat(files[i].getName());
			if (files[i].isFile())
			{
				// source path is a file,
				// copy to new file
				copyLocalFileToStore(opr, files[i], targetFilePath,
								overrideTarget);
				// A file adds 1; a subdirectory adds its own total, which includes itself.
				totalCopied += 1l;
			} else if (files[i].isDirectory())
				// source path is a directory,
				// copy recursively
				totalCopied += copyLocalDirToStore(opr, files[i],
								targetFilePath, overrideTarget, true);
			else
			{
				// Entries that are neither files nor directories are skipped and not counted.
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("skip copying path \"" + files[i].toString()
							+ "\" since it is not a file nor a directory.");
			}
		}

		return totalCopied;
	}
}
