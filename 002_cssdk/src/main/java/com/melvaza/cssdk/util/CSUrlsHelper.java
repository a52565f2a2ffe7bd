package com.melvaza.cssdk.util;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSVPath;

/**
 * Builds the WebDesk URLs that show, edit, import, upload and submit files. Every method throws
 * CSException when the server call fails.
 */
public interface CSUrlsHelper
{
    /** Returns the WebDesk page that imports local files into the directory. */
    public CSWebDeskHelper getImportFilesUrl(CSVPath dirVPath, String[] localFilesPaths,
        String donePage, String doneTarget) throws CSException;

    /** Returns the WebDesk page that uploads the files of the workarea. */
    public CSWebDeskHelper getUploadFilesUrl(CSVPath workareaVPath, CSAreaRelativePath[] filePaths,
        String donePage, String doneTarget) throws CSException;

    /**
     * Returns the view, edit and preview URLs of the file (each only if its flag is true) and
     * the content type of the file; returnUrl and redirectUrl are the pages WebDesk goes to
     * afterwards.
     */
    public CSWebDeskUrlsAndContentsType getFileUrls(CSVPath fileVPath, boolean view, boolean edit,
        boolean preview, String returnUrl, String redirectUrl) throws CSException;

    /** Returns the WebDesk page that submits the files of the workarea. */
    public CSWebDeskHelper getSubmitFilesUrl(CSVPath workareaVPath, CSAreaRelativePath[] filePaths,
        String wftSubmitCommand) throws CSException;
}
