/*
 * Gives templating lookups for one workarea path by forwarding each call to the runtime context's
 * util service. The constructor turns the path string into a CSVPath once, and each lookup sends
 * that path's string form together with the context's csContext. No data is cached, so refreshData
 * has nothing to reload.
 */
package com.melvaza.cssdk.util.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;
import com.melvaza.cssdk.util.CSTemplateCategory;
import com.melvaza.cssdk.util.CSTemplating;
import com.melvaza.cssdk.util.CSWebDeskHelper;

/**
 * Templating util implementation class
 */
public class CSTemplatingImpl extends CSObject implements CSTemplating
{
	protected RuntimeContext context;
	private CSVPath workareaVPath;

	private CSVPath getVPath()
	{
		return workareaVPath;
	}

	protected void refreshData() throws CSException
	{
	}

	/**
	 * The context must already be set when makeCSVPath runs, because it builds the path against
	 * that same context.
	 */
	public CSTemplatingImpl(final RuntimeContext context, final String path)
	{
		this.context = context;
		workareaVPath = FileSysUtils.makeCSVPath(context, path);

	}

	/**
	 * The workarea is identified only by its path string.
	 */
	public CSTemplateCategory[] getTemplateCategories() throws CSException
	{
		return context.util.getTemplateCategories(context.csContext,workareaVPath.toString() );
	}

	public CSWebDeskHelper getWebDeskNewDcrHelper(
			final String templateTypeId) throws CSException
	{
		return context.util.getWebDeskNewDcrHelper(context.csContext,workareaVPath.toString()
						, templateTypeId);
	}
	/**
	 * Two instances built from paths with the same string form get the same hash code.
	 */
	public int hashCode()
	{
		return getVPath().toString().hashCode();
	}

}
