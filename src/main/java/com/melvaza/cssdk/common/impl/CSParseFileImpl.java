/*
 * Gives one shared parser object, created lazily by getInstance, that looks up name/value pairs in
 * a named file and checks whether the search server is installed, both by delegating to adapters
 * held in the RuntimeContext. getNameValuePair normalizes and checks its arguments before calling
 * the common service, and the last file name is kept in a static field shared across instances.
 */
package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.CSParseFile;

public class CSParseFileImpl implements CSParseFile
{
    // protected
    protected RuntimeContext mContext;

    // private
    private static CSParseFile sInstance = null;

    /**
     * Static, so it holds the last file name passed by any caller; getNameValuePair uses it only
     * for its reference check.
     */
    private static String mFileName = null;
    private byte[] mFileContent = null;

    /** AUXILIARY METHODS */
    private void CheckFileValidity(String filename) throws NullPointerException, CSException
    {
        if (filename == null)
        {
            throw new NullPointerException();
        }
        else if (filename.length() == 0)
        {
            throw new CSException(0, "Provide a valid file name.");
        }
    }

    /** CONSTRUCTORS */
    private CSParseFileImpl(RuntimeContext context)
    {
        this.mContext = context;
    }

    private CSParseFileImpl(RuntimeContext context, String filename) throws CSException, NullPointerException
    {
        CheckFileValidity(filename);
        this.mContext = context;
        mFileName = filename;
    }

    /** PUBLIC METHODS */
    public static CSParseFile getInstance(RuntimeContext context)
    {
        // Only the first call's context is kept; context arguments on later calls are ignored.
        if (sInstance == null)
            sInstance = new CSParseFileImpl(context);

        return sInstance;
    }

    public CSNameValuePair[] getNameValuePair(String filename, String section,
                                              String key) throws CSException
    {
        // Empty strings become null so that, for example, section "" with key null fails the check
        // below.
        if (section != null && section.length() == 0)
            section = null;

        if (key != null && key.length() == 0)
            key = null;

        if (section == null && key == null)
        {
            throw new CSException(0,
                                  "Atleast one of the last two parameter is required. ");
        }

        // This compares references, not contents, so the check is skipped only when the same
        // non-null String object was passed last time.
        if (filename == null || filename != mFileName)
            CheckFileValidity(filename);
        mFileName = filename;

        return mContext.commonservice.getNameValuePair(filename, section, key);
    }

    public int isSearchServerInstalled() throws CSException
    {
        return mContext.search.isSearchServerInstalled(mContext.csContext);
    }

}
