package com.melvaza.cssdk.filesys.pvt;

import com.melvaza.cssdk.common.CSException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An unbuffered input stream over bytes fetched on demand from the server (file contents or an
 * extended attribute value). Not thread safe; see {@link #getThreadSafeWrapper}.
 */
public class CSInputStream extends InputStream
{
    /**
     * Supplies the bytes of the stream.
     */
    public interface ByteSource
    {
        /**
         * @param offset the position of the first byte
         * @param numBytes the most bytes wanted
         * @return the bytes read, null or empty at the end
         */
        byte[] readBytes(long offset, int numBytes) throws CSException;

        /** @return the total number of bytes */
        long getTotalBytes() throws CSException;
    }

    private ByteSource source;
    private long position = 0;

    /**
     * @param source the supplier of the bytes
     */
    public CSInputStream(ByteSource source)
    {
        this.source = source;
    }

    /** Reads one byte; -1 at the end. */
    public int read() throws IOException
    {
        byte[] b = new byte[1];
        return read(b, 0, 1) <= 0 ? -1 : b[0] & 0xff;
    }

    /** Reads up to len bytes from the server; -1 at the end. */
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (len == 0)
            return 0;
        byte[] data;
        try
        {
            data = source.readBytes(position, len);
        }
        catch (CSException e)
        {
            throw new IOException(e);
        }
        if (data == null || data.length == 0)
            return -1;
        int n = Math.min(len, data.length);
        System.arraycopy(data, 0, b, off, n);
        position += n;
        return n;
    }

    /** Skips up to n bytes, not past the end. */
    public long skip(long n) throws IOException
    {
        long skipped = Math.max(0, Math.min(n, available()));
        position += skipped;
        return skipped;
    }

    /** @return the number of bytes left */
    public int available() throws IOException
    {
        try
        {
            return (int) Math.min(Integer.MAX_VALUE, Math.max(0, source.getTotalBytes() - position));
        }
        catch (CSException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * @return a stream over this one whose methods are synchronized
     */
    public InputStream getThreadSafeWrapper() throws IOException
    {
        return new FilterInputStream(this)
        {
            public synchronized int read() throws IOException
            {
                return in.read();
            }

            public synchronized int read(byte[] b, int off, int len) throws IOException
            {
                return in.read(b, off, len);
            }

            public synchronized long skip(long n) throws IOException
            {
                return in.skip(n);
            }

            public synchronized int available() throws IOException
            {
                return in.available();
            }
        };
    }
}
