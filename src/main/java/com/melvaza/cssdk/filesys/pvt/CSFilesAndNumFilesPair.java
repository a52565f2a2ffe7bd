package com.melvaza.cssdk.filesys.pvt;

/**
 * One batch of a directory listing with the total number of entries.
 */
public class CSFilesAndNumFilesPair
{
    private CSFileData[] files;
    private int numFiles;

    /**
     * Creates the pair.
     * @param files one batch of directory entries
     * @param numFiles the number of entries of the directory that match the filter
     */
    public CSFilesAndNumFilesPair(CSFileData[] files, int numFiles)
    {
        this.files = files;
        this.numFiles = numFiles;
    }

    /** @return one batch of directory entries */
    public CSFileData[] getFiles()
    {
        return files;
    }

    /** @return the number of entries of the directory that match the filter */
    public int getNumFiles()
    {
        return numFiles;
    }
}
