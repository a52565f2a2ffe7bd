package com.melvaza.cssdk.filesys.pvt;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * A buffered stream over a CSInputStream.
 */
public class CSBufferedInputStream extends BufferedInputStream
{
    /**
     * @param in the unbuffered stream
     */
    public CSBufferedInputStream(CSInputStream in)
    {
        super(in);
    }

    /**
     * The methods of BufferedInputStream are synchronized already, so this stream is its own
     * thread-safe form.
     * @return this stream
     */
    public BufferedInputStream getThreadSafeWrapper() throws IOException
    {
        return this;
    }
}
