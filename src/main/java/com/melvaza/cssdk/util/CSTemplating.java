package com.melvaza.cssdk.util;

import com.melvaza.cssdk.common.CSException;

/**
 * The templating of one workarea: its template categories and the WebDesk pages that create
 * data records. Every method throws CSException when the server call fails.
 */
public interface CSTemplating
{
    /** Returns the template categories of the workarea. */
    public CSTemplateCategory[] getTemplateCategories() throws CSException;

    /** Returns the WebDesk page that creates a new data record of the template type. */
    public CSWebDeskHelper getWebDeskNewDcrHelper(String templateTypeId) throws CSException;
}
