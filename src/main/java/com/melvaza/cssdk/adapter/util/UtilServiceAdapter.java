package com.melvaza.cssdk.adapter.util;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.util.CSTemplateCategory;
import com.melvaza.cssdk.util.CSWebDeskHelper;
import com.melvaza.cssdk.util.CSWebDeskUrlsAndContentsType;

/**
 * Adapter interface for Util service.
 * Provides methods for desktop helper URLs and templating.
 * <br> All methods may throw {@link CSException}
 */
public interface UtilServiceAdapter 
{
	/**
	 * Returns the desktop URLs and contents for a file.
	 */
	public CSWebDeskUrlsAndContentsType getFileUrls(CSContext context, String vpath,
			boolean withGetLatest, boolean withOverwrite, boolean withLock, String lockComment,
			String wftSubmitCommand) throws CSException;

	/**
	 * Returns the desktop helper that imports local files into the directory.
	 */
	public CSWebDeskHelper getImportFilesUrl(CSContext context, String dirVPath,
			String[] localFilePaths, String donePage, String doneTarget) throws CSException;

	/**
	 * Returns the desktop helper that submits files of the workarea.
	 */
	public CSWebDeskHelper getSubmitFilesUrl(CSContext context, String workareaVPath,
			String[] paths, String wftSubmitCommand) throws CSException;

	/**
	 * Returns the template categories of the workarea.
	 */
	public CSTemplateCategory[] getTemplateCategories(CSContext context,
			String workareaVPath) throws CSException;

	/**
	 * Returns the desktop helper that uploads files to the workarea.
	 */
	public CSWebDeskHelper getUploadFilesUrl(CSContext context, String workareaVPath,
			String[] paths, String donePage, String doneTarget) throws CSException;

	/**
	 * Returns the desktop helper that creates a new data record.
	 */
	public CSWebDeskHelper getWebDeskNewDcrHelper(CSContext context, String workareaVPath,
			String templateTypeId) throws CSException;
}
