package com.melvaza.cssdk.util;

/**
 * The WebDesk URLs of a file and the content type of the file.
 */
public class CSWebDeskUrlsAndContentsType
{
    private String viewUrl;
    private String editUrl;
    private String previewUrl;
    private String contentType;

    /**
     * @param viewUrl     the URL that shows the file
     * @param editUrl     the URL that edits the file
     * @param previewUrl  the URL that previews the file
     * @param contentType the content (MIME) type of the file
     */
    public CSWebDeskUrlsAndContentsType(String viewUrl, String editUrl, String previewUrl,
        String contentType)
    {
        this.viewUrl = viewUrl;
        this.editUrl = editUrl;
        this.previewUrl = previewUrl;
        this.contentType = contentType;
    }

    /** Returns the URL that shows the file. */
    public String getViewUrl()
    {
        return viewUrl;
    }

    /** Returns the URL that edits the file. */
    public String getEditUrl()
    {
        return editUrl;
    }

    /** Returns the URL that previews the file. */
    public String getPreviewUrl()
    {
        return previewUrl;
    }

    /** Returns the content (MIME) type of the file. */
    public String getContentType()
    {
        return contentType;
    }
}
