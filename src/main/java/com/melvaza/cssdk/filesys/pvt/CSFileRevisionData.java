package com.melvaza.cssdk.filesys.pvt;

/**
 * The data of one file revision: the basic file data plus the revision fields.
 */
public class CSFileRevisionData
{
    private CSFileData fileBasicData;
    private String revisionString;
    private String revisionComment;
    private long revisionNumber;
    private String revisionBranch;

    /**
     * Creates empty revision data.
     */
    public CSFileRevisionData()
    {
    }

    /**
     * Creates revision data that knows only the vpath of the file.
     * @param vpath the vpath
     */
    public CSFileRevisionData(String vpath)
    {
        this.fileBasicData = new CSFileData(vpath, null, 0, 0, 0, null, null, null, null, null, null, null,
                false, false, false, false, false, null, null, null, null, null);
    }

    /**
     * Creates the revision data.
     * @param fileBasicData the basic file data
     * @param revisionString the revision string
     * @param revisionComment the revision comment
     * @param revisionNumber the revision number in its branch
     * @param revisionBranch the vpath of the branch of the revision
     */
    public CSFileRevisionData(CSFileData fileBasicData, String revisionString, String revisionComment,
            long revisionNumber, String revisionBranch)
    {
        this.fileBasicData = fileBasicData;
        this.revisionString = revisionString;
        this.revisionComment = revisionComment;
        this.revisionNumber = revisionNumber;
        this.revisionBranch = revisionBranch;
    }

    /** @return the basic file data */
    public CSFileData getFileBasicData()
    {
        return fileBasicData;
    }

    /** @param fileBasicData the basic file data */
    public void setFileBasicData(CSFileData fileBasicData)
    {
        this.fileBasicData = fileBasicData;
    }

    /** @return the revision string */
    public String getRevisionString()
    {
        return revisionString;
    }

    /** @return the revision comment */
    public String getRevisionComment()
    {
        return revisionComment;
    }

    /** @return the revision number in its branch */
    public long getRevisionNumber()
    {
        return revisionNumber;
    }

    /** @return the vpath of the branch of the revision */
    public String getRevisionBranch()
    {
        return revisionBranch;
    }
}
