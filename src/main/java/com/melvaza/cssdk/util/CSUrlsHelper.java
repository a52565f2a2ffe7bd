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
     * Returns the view, edit and preview URLs of the file and its content type; the edit URL
     * gets the latest version, overwrites, and locks with the comment as the flags say, and runs
     * the workflow submit command.
     */
    public CSWebDeskUrlsAndContentsType getFileUrls(CSVPath fileVPath, boolean withGetLatest,
        boolean withOverwrite, boolean withLock, String lockComment, String wftSubmitCommand)
        throws CSException;

    /** Returns the WebDesk page that submits the files of the workarea. */
    public CSWebDeskHelper getSubmitFilesUrl(CSVPath workareaVPath, CSAreaRelativePath[] filePaths,
        String wftSubmitCommand) throws CSException;
}
