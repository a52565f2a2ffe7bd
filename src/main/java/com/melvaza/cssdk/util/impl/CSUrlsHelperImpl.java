/*
 * Builds WebDesk URL helpers by forwarding each request to the runtime context's util service.
 * Every method turns its CSVPath into a string, turns any CSAreaRelativePath array into strings
 * through FileSysUtils.getAsStrings, and passes the context's csContext as the first argument. The
 * only state is the context set at construction, so calls need no particular order.
 */
package com.melvaza.cssdk.util.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;
import com.melvaza.cssdk.util.CSUrlsHelper;
import com.melvaza.cssdk.util.CSWebDeskHelper;
import com.melvaza.cssdk.util.CSWebDeskUrlsAndContentsType;

/**
 * WebDesk URL generation implementation class
 */
public class CSUrlsHelperImpl extends CSObject implements CSUrlsHelper
{
	protected RuntimeContext context;

	public CSUrlsHelperImpl(final RuntimeContext context)
	{
		this.context = context;
	}

	/**
	 * Nothing is cached here, so a refresh has nothing to reload.
	 */
	protected void refreshData() throws CSException
	{

	}

	/**
	 * A null dirVPath throws NullPointerException at toString before the service is called.
	 */
	public CSWebDeskHelper getImportFilesUrl(final CSVPath dirVPath,
			final String[] localFilesPaths, final String donePage,
			final String doneTarget) throws CSException
	{
		return context.util.getImportFilesUrl(context.csContext,
						dirVPath.toString(), localFilesPaths, donePage,
						doneTarget);
	}

	/**
	 * The relative file paths are converted to strings so that the service receives only plain
	 * strings and no SDK path objects.
	 */
	public CSWebDeskHelper getUploadFilesUrl(CSVPath workareaVPath,
			CSAreaRelativePath[] filePaths, String donePage,
			String doneTarget) throws CSException
	{
		return context.util.getUploadFilesUrl(context.csContext,
				workareaVPath.toString(),
				FileSysUtils.getAsStrings(filePaths),
				donePage, doneTarget);
	}

	/**
	 * All flags, the lock comment and the submit command are passed through unchanged.
	 */
	public CSWebDeskUrlsAndContentsType getFileUrls(CSVPath fileVPath,
			boolean withGetLatest, boolean withOverwrite,
			boolean withLock, String lockComment,
			String wftSubmitCommand)	throws CSException
	{
		return context.util.getFileUrls(context.csContext,
						fileVPath.toString(),
						withGetLatest, withOverwrite, withLock,
						lockComment, wftSubmitCommand);
	}

	/**
	 * The workarea path and the relative paths are sent as separate strings, as in
	 * getUploadFilesUrl.
	 */
	public CSWebDeskHelper getSubmitFilesUrl(CSVPath workareaVPath,
			CSAreaRelativePath[] filePaths, String wftSubmitCommand)
			throws CSException
	{
		return context.util.getSubmitFilesUrl(
				context.csContext,
				workareaVPath.toString(),
				FileSysUtils.getAsStrings(filePaths), wftSubmitCommand);
	}

}
