package com.melvaza.cssdk.workflow;

/**
 * The ids of the tasks one file is attached to.
 */
public class CSFileToTaskIdsMap
{
    private String filePath;
    private int[] taskIds;

    /**
     * Creates the entry for one file.
     *
     * @param filePath the vpath of the file, as it was asked for.
     * @param taskIds  the ids of the tasks the file is attached to.
     */
    public CSFileToTaskIdsMap(String filePath, int[] taskIds)
    {
        this.filePath = filePath;
        this.taskIds = taskIds;
    }

    /** Returns the vpath of the file. */
    public String getFilePath()
    {
        return filePath;
    }

    /** Returns the ids of the tasks the file is attached to. */
    public int[] getTaskIds()
    {
        return taskIds;
    }
}
