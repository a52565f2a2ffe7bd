// Stand-in for the deploy API's log request (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

/**
 * Which log to read and how: the log type, the deployment it belongs to, the page size in lines,
 * the direction and the section last read.
 */
public class IWLogParms
{
    final String log;
    final String deployName;
    final String side;
    final String targetHost;
    final String deployUuid;
    int numLines;
    boolean readPrevious;
    IWLogStat stat;

    /**
     * Creates a request for a log (OD_LOG, AGENT_LOG, MACRO_LOG, MICRO_AUDIT_LOG or MICRO_ERROR_LOG)
     * of a deployment, side and target host, with page size, direction and section (null: the end).
     */
    public IWLogParms(String log, String deployName, String side, String targetHost, int numLines,
            boolean readPrevious, IWLogStat stat)
    {
        this(log, deployName, side, targetHost, numLines, readPrevious, stat, null);
    }

    /**
     * The same, for the run of the deployment with the given id.
     */
    public IWLogParms(String log, String deployName, String side, String targetHost, int numLines,
            boolean readPrevious, IWLogStat stat, String deployUuid)
    {
        this.log = log;
        this.deployName = deployName;
        this.side = side;
        this.targetHost = targetHost;
        this.numLines = numLines;
        this.readPrevious = readPrevious;
        this.stat = stat;
        this.deployUuid = deployUuid;
    }

    /** Returns the log type. */
    public String getRequestedLog()
    {
        return log;
    }

    /** Sets whether the next read goes backward (before the section) or forward (after it). */
    public void setReadPrevious(boolean readPrevious)
    {
        this.readPrevious = readPrevious;
    }

    /** Sets the section last read; null reads the end of the log. */
    public void setLogStat(IWLogStat stat)
    {
        this.stat = stat;
    }

    /** Returns the section last read. */
    public IWLogStat getLogStat()
    {
        return stat;
    }

    /** Sets the page size in lines. */
    public void setNumLines(int numLines)
    {
        this.numLines = numLines;
    }

    /** Returns the page size in lines. */
    public int getNumLines()
    {
        return numLines;
    }
}
