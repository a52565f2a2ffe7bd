package com.melvaza.cssdk.util;

/**
 * The WebDesk URLs of a file and the content type of the file. A URL that was not asked for is
 * null.
 */
public class CSWebDeskUrlsAndContentsType
{
    private String viewUrl;
    private String editUrl;
    private String previewUrl;
    private String contentType;

    /**
     * @param viewUrl     the URL that shows the file, or null
     * @param editUrl     the URL that edits the file, or null
     * @param previewUrl  the URL that previews the file, or null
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

    /** Returns the URL that shows the file, or null. */
    public String getViewUrl()
    {
        return viewUrl;
    }

    /** Returns the URL that edits the file, or null. */
    public String getEditUrl()
    {
        return editUrl;
    }

    /** Returns the URL that previews the file, or null. */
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
