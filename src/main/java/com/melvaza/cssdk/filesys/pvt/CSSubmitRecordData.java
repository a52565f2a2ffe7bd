package com.melvaza.cssdk.filesys.pvt;

import java.util.Date;

/**
 * The data of one submit record.
 */
public class CSSubmitRecordData
{
    private String id;
    private Date date;
    private int numberOfEntries;
    private String sourceAreaVPath;
    private String targetAreaVPath;
    private String user;
    private String comment;
    private String infoComment;
    private String editionVPath;

    /**
     * Creates an empty record.
     */
    public CSSubmitRecordData()
    {
    }

    /**
     * Creates the record.
     * @param id the record id
     * @param date the date
     * @param numberOfEntries the number of files
     * @param sourceAreaVPath the vpath of the source area, or null
     * @param targetAreaVPath the vpath of the target area
     * @param user the name of the user
     * @param comment the comment
     * @param infoComment the additional comment
     * @param editionVPath the vpath of the edition the submit was published in, or null
     */
    public CSSubmitRecordData(String id, Date date, int numberOfEntries, String sourceAreaVPath,
            String targetAreaVPath, String user, String comment, String infoComment, String editionVPath)
    {
        this.id = id;
        this.date = date;
        this.numberOfEntries = numberOfEntries;
        this.sourceAreaVPath = sourceAreaVPath;
        this.targetAreaVPath = targetAreaVPath;
        this.user = user;
        this.comment = comment;
        this.infoComment = infoComment;
        this.editionVPath = editionVPath;
    }

    /** @return the record id */
    public String getId()
    {
        return id;
    }

    /** @return the date */
    public Date getDate()
    {
        return date;
    }

    /** @return the number of files */
    public int getNumberOfEntries()
    {
        return numberOfEntries;
    }

    /** @return the vpath of the source area, or null */
    public String getSourceAreaVPath()
    {
        return sourceAreaVPath;
    }

    /** @return the vpath of the target area */
    public String getTargetAreaVPath()
    {
        return targetAreaVPath;
    }

    /** @return the name of the user */
    public String getUser()
    {
        return user;
    }

    /** @return the comment */
    public String getComment()
    {
        return comment;
    }

    /** @return the additional comment */
    public String getInfoComment()
    {
        return infoComment;
    }

    /** @return the vpath of the edition the submit was published in, or null */
    public String getEditionVPath()
    {
        return editionVPath;
    }
}
