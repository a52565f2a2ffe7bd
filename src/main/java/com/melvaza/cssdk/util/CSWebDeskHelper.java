package com.melvaza.cssdk.util;

import com.melvaza.cssdk.common.CSNameValuePair;

/**
 * A WebDesk page to open: its URL and the form fields to post to it.
 */
public class CSWebDeskHelper
{
    private String url;
    private CSNameValuePair[] parameters;

    /**
     * @param url        the URL of the page
     * @param parameters the form fields to post to it, or null
     */
    public CSWebDeskHelper(String url, CSNameValuePair[] parameters)
    {
        this.url = url;
        this.parameters = parameters;
    }

    /** Returns the URL of the page. */
    public String getUrl()
    {
        return url;
    }

    /** Returns the form fields to post to the page, or null. */
    public CSNameValuePair[] getParameters()
    {
        return parameters;
    }
}
