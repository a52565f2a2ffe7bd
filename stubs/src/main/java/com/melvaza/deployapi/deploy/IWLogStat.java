// Stand-in for the deploy API's log section state (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

/**
 * A section of a log: its top and bottom byte positions, and the log's size, path and last-modified
 * time. A forward read starts at the bottom, a backward read ends at the top.
 */
public class IWLogStat
{
    private long top;
    private long bottom;
    private final long fileSize;
    private final String filePathName;
    long lastModified;

    /**
     * Creates the state of a section from top to bottom of a log of the given size and path.
     */
    public IWLogStat(long top, long bottom, long fileSize, String filePathName)
    {
        this.top = top;
        this.bottom = bottom;
        this.fileSize = fileSize;
        this.filePathName = filePathName;
    }

    /** Returns the section's first byte position. */
    public long getSectionTopPter()
    {
        return top;
    }

    /** Sets the section's first byte position. */
    public void setSectionTopPter(long top)
    {
        this.top = top;
    }

    /** Returns the byte position just after the section. */
    public long getSectionBottomPter()
    {
        return bottom;
    }

    /** Sets the byte position just after the section. */
    public void setSectionBottomPter(long bottom)
    {
        this.bottom = bottom;
    }

    /** Returns the log's size in bytes. */
    public long getFileSize()
    {
        return fileSize;
    }

    /** Returns the log's full path. */
    public String getFilePathName()
    {
        return filePathName;
    }

    /** Returns the log's last-modified time in milliseconds. */
    public long getLastModifiedTime()
    {
        return lastModified;
    }
}
