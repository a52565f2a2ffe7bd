package com.melvaza.cssdk.filesys.pvt;

import com.melvaza.cssdk.common.CSException;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that replaces a value on the server (file contents or an extended attribute).
 * Bytes are buffered and sent in blocks; the first block is written at offset 0 with truncation,
 * and closing a stream to which nothing was written empties the value. Not thread safe; see
 * {@link #getThreadSafeWrapper}.
 */
public class CSOutputStream extends OutputStream
{
    /**
     * Receives the bytes of the stream.
     */
    public interface ByteSink
    {
        /**
         * @param b the bytes
         * @param offset the position to write at
         * @param numBytes the number of bytes of b to write
         * @param truncate true to cut the value after the bytes written
         */
        void writeBytes(byte[] b, long offset, int numBytes, boolean truncate) throws CSException;
    }

    private static final int BLOCK_SIZE = 65536;

    private ByteSink sink;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private long position = 0;
    private boolean sent = false;
    private boolean closed = false;

    /**
     * @param sink the receiver of the bytes
     */
    public CSOutputStream(ByteSink sink)
    {
        this.sink = sink;
    }

    /** Writes one byte. */
    public void write(int b) throws IOException
    {
        write(new byte[] {(byte) b}, 0, 1);
    }

    /** Writes len bytes, sending a block when the buffer is full. */
    public void write(byte[] b, int off, int len) throws IOException
    {
        if (closed)
            throw new IOException("stream closed");
        buffer.write(b, off, len);
        if (buffer.size() >= BLOCK_SIZE)
            flush();
    }

    /** Sends the buffered bytes. */
    public void flush() throws IOException
    {
        if (buffer.size() == 0 && sent)
            return;
        byte[] b = buffer.toByteArray();
        try
        {
            sink.writeBytes(b, position, b.length, !sent);
        }
        catch (CSException e)
        {
            throw new IOException(e);
        }
        position += b.length;
        sent = true;
        buffer.reset();
    }

    /** Sends the buffered bytes (or empties the value if nothing was written) and closes. */
    public void close() throws IOException
    {
        if (!closed)
            flush();
        closed = true;
    }

    /**
     * @return a stream over this one whose methods are synchronized
     */
    public OutputStream getThreadSafeWrapper() throws IOException
    {
        return new FilterOutputStream(this)
        {
            public synchronized void write(int b) throws IOException
            {
                out.write(b);
            }

            public synchronized void write(byte[] b, int off, int len) throws IOException
            {
                out.write(b, off, len);
            }

            public synchronized void flush() throws IOException
            {
                out.flush();
            }

            public synchronized void close() throws IOException
            {
                out.close();
            }
        };
    }
}
