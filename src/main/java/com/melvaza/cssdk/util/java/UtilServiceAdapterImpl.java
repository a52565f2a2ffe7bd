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
     * Methods forward their arguments unchanged to sci_Impl and return its result. Null strings or
     * file arrays are not checked here.
     */
    public CSWebDeskUrlsAndContentsType getFileUrls(CSContext context, String vpath, boolean withGetLatest, boolean withOverwrite, boolean withLock, String lockComment, String wftSubmitCommand) throws CSException
    {
        return sci_Impl.getFileUrls(context, vpath, withGetLatest, withOverwrite, withLock, lockComment, wftSubmitCommand);
    }

    public CSWebDeskHelper getImportFilesUrl(CSContext context, String dirVPath, String[] localFilePaths, String donePage, String doneTarget) throws CSException
    {
        return sci_Impl.getImportFilesUrl(context, dirVPath, localFilePaths, donePage, doneTarget);
    }

    public CSWebDeskHelper getSubmitFilesUrl(CSContext context, String workareaVPath, String[] paths, String wftSubmitCommand) throws CSException
    {
        return sci_Impl.getSubmitFilesUrl(context, workareaVPath, paths, wftSubmitCommand);
    }

    public CSTemplateCategory[] getTemplateCategories(CSContext context, String workareaVPath) throws CSException
    {
        return sci_Impl.getTemplateCategories(context, workareaVPath);
    }

    public CSWebDeskHelper getUploadFilesUrl(CSContext context, String workareaVPath, String[] paths, String donePage, String doneTarget) throws CSException
    {
        return sci_Impl.getUploadFilesUrl(context, workareaVPath, paths, donePage, doneTarget);
    }

    /**
     * workareaVPath and templateTypeId are passed on in the order received, so swapping them here
     * would change what sci_Impl gets.
     */
    public CSWebDeskHelper getWebDeskNewDcrHelper(CSContext context, String workareaVPath, String templateTypeId) throws CSException
    {
        return sci_Impl.getWebDeskNewDcrHelper(context, workareaVPath, templateTypeId);
    }
}
