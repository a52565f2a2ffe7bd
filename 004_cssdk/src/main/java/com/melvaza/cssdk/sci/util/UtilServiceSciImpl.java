package com.melvaza.cssdk.sci.util;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.util.CSTemplateCategory;
import com.melvaza.cssdk.util.CSWebDeskHelper;
import com.melvaza.cssdk.util.CSWebDeskUrlsAndContentsType;
import com.melvaza.cssdk.common.CSException;

/** TODO-SCIIMPL skeleton: every body is replaced by its real implementation. */
public class UtilServiceSciImpl
{
	public CSWebDeskUrlsAndContentsType getFileUrls(CSContext context, String name, boolean getView, boolean getEdit, boolean getPreview, String returnUrl, String redirectUrl) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWebDeskHelper getImportFilesUrl(CSContext context, String name, String[] files, String extra, String returnUrl) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWebDeskHelper getSubmitFilesUrl(CSContext context, String name, String[] files, String extra) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSTemplateCategory[] getTemplateCategories(CSContext context, String name) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWebDeskHelper getUploadFilesUrl(CSContext context, String name, String[] files, String extra, String returnUrl) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

	public CSWebDeskHelper getWebDeskNewDcrHelper(CSContext context, String name1, String name2) throws CSException
	{
		throw new CSException(0, "TODO-SCIIMPL", null);
	}

}
