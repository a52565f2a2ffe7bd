package com.melvaza.cssdk.util.java;

import com.melvaza.cssdk.adapter.util.UtilServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.util.UtilServiceSciImpl;
import com.melvaza.cssdk.util.CSTemplateCategory;
import com.melvaza.cssdk.util.CSWebDeskHelper;
import com.melvaza.cssdk.util.CSWebDeskUrlsAndContentsType;

/**
 * The implementation of the util service adapter for Java. The bulk of the
 * common implementation lives in {@link UtilServiceSciImpl}.
 */
public class UtilServiceAdapterImpl implements UtilServiceAdapter
{
    /**
     * Assigned once, by the private constructor, the first time instance() is called.
     */
    private static UtilServiceSciImpl sci_Impl = null;

    private static UtilServiceAdapterImpl singleton = null;


    /**
     * Synchronized lazy creation, so concurrent first callers cannot create a second delegate.
     */
    public static synchronized UtilServiceAdapterImpl instance()
    {
        if (singleton == null)
            singleton = new UtilServiceAdapterImpl();

        return singleton;
    }

    private UtilServiceAdapterImpl()
    {
        sci_Impl = new UtilServiceSciImpl();
    }


    /**
     * Methods forward their arguments unchanged to sci_Impl and return its result. Null URLs or
     * file arrays are not checked here.
     */
    public CSWebDeskUrlsAndContentsType getFileUrls(CSContext context, String name, boolean getView, boolean getEdit, boolean getPreview, String returnUrl, String redirectUrl) throws CSException
    {
        return sci_Impl.getFileUrls(context, name, getView, getEdit, getPreview, returnUrl, redirectUrl);
    }

    public CSWebDeskHelper getImportFilesUrl(CSContext context, String name, String[] files, String extra, String returnUrl) throws CSException
    {
        return sci_Impl.getImportFilesUrl(context, name, files, extra, returnUrl);
    }

    public CSWebDeskHelper getSubmitFilesUrl(CSContext context, String name, String[] files, String extra) throws CSException
    {
        return sci_Impl.getSubmitFilesUrl(context, name, files, extra);
    }

    public CSTemplateCategory[] getTemplateCategories(CSContext context, String name) throws CSException
    {
        return sci_Impl.getTemplateCategories(context, name);
    }

    public CSWebDeskHelper getUploadFilesUrl(CSContext context, String name, String[] files, String extra, String returnUrl) throws CSException
    {
        return sci_Impl.getUploadFilesUrl(context, name, files, extra, returnUrl);
    }

    /**
     * name1 and name2 are passed on in the order received, so swapping them here would change what
     * sci_Impl gets.
     */
    public CSWebDeskHelper getWebDeskNewDcrHelper(CSContext context, String name1, String name2) throws CSException
    {
        return sci_Impl.getWebDeskNewDcrHelper(context, name1, name2);
    }
}
