// Stand-in for the deploy API's log section (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

/**
 * The lines read from a log and the state of that section.
 */
public class IWLogSection
{
    private final String records;
    private final IWLogStat stat;

    IWLogSection(String records, IWLogStat stat)
    {
        this.records = records;
        this.stat = stat;
    }

    /** Returns the lines read, each ended by "\n" as in the log. */
    public String getLogRecords()
    {
        return records;
    }

    /** Returns the state of the section read. */
    public IWLogStat getLogStat()
    {
        return stat;
    }
}
