/*
 * Exposes native helpers behind UtilServiceAdapter. They return CSWebDeskHelper or
 * CSWebDeskUrlsAndContentsType objects for a destination path, a workarea and file paths, plus
 * template categories for a path. A single shared object comes from instance(). Each call hands
 * its arguments to native code unchanged, and returns what that code builds or throws CSException.
 */
package com.melvaza.cssdk.util.jni;

import com.melvaza.cssdk.adapter.util.UtilServiceAdapter;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.util.CSTemplateCategory;
import com.melvaza.cssdk.util.CSWebDeskHelper;
import com.melvaza.cssdk.util.CSWebDeskUrlsAndContentsType;

public class UtilServiceAdapterImpl implements UtilServiceAdapter {
    private UtilServiceAdapterImpl(){}
    private static UtilServiceAdapterImpl singleton = null;
    /**
     * Synchronized on the class, so concurrent first calls still yield one shared object.
     */
    public static synchronized UtilServiceAdapterImpl instance(){
        if(singleton == null){
            singleton = new UtilServiceAdapterImpl();
        } 
        return singleton;
    }

     /**
      * The three booleans and two strings are forwarded as separate arguments. Java does not
      * reject a null lockComment or wftSubmitCommand.
      */
     public native CSWebDeskUrlsAndContentsType getFileUrls(CSContext context, String path, boolean withGetLatest, 
            boolean withOverwrite, boolean withLock, String lockComment, String wftSubmitCommand) throws CSException;

     public native CSWebDeskHelper getImportFilesUrl (CSContext context, String dstPath, String[] filePaths, String donePage, String doneTarget)throws CSException;

     public native CSWebDeskHelper getSubmitFilesUrl (CSContext context, String workareaVPath, String[] filePaths, String wftSubmitCommand)throws CSException;

     public native CSWebDeskHelper getUploadFilesUrl (CSContext context, String dstPath, String[] filePaths, String donePage, String doneTarget)throws CSException;

     public native CSWebDeskHelper getWebDeskNewDcrHelper (CSContext context, String workareaVPath, String templateTypeId)throws CSException;

    public native CSTemplateCategory[] getTemplateCategories(CSContext context, String path) throws CSException;
}
