package com.melvaza.cssdk.filesys.pvt;

import java.util.Date;

/**
 * The attributes of an edition, as read from the server.
 */
public class CSEditionData
{
    private String vpath;
    private Date creationDate;
    private String creator;
    private String owner;
    private String group;
    private String description;
    private Date publishDate;
    private long sequenceNo;
    private String prevEditionName;
    private String nextEditionName;
    private boolean readable;

    /**
     * Creates the edition data.
     * @param vpath the vpath
     * @param creationDate the creation date
     * @param creator the name of the creator
     * @param owner the name of the owner
     * @param group the name of the group, or null
     * @param description the description
     * @param publishDate the publish date
     * @param sequenceNo the sequence number in the branch
     * @param prevEditionName the name of the previous edition, null or empty if none
     * @param nextEditionName the name of the next edition, null or empty if none
     * @param readable true if the current user may read the edition
     */
    public CSEditionData(String vpath, Date creationDate, String creator, String owner, String group,
            String description, Date publishDate, long sequenceNo, String prevEditionName,
            String nextEditionName, boolean readable)
    {
        this.vpath = vpath;
        this.creationDate = creationDate;
        this.creator = creator;
        this.owner = owner;
        this.group = group;
        this.description = description;
        this.publishDate = publishDate;
        this.sequenceNo = sequenceNo;
        this.prevEditionName = prevEditionName;
        this.nextEditionName = nextEditionName;
        this.readable = readable;
    }

    /** @return the vpath */
    public String getVpath()
    {
        return vpath;
    }

    /** @return the creation date */
    public Date getCreationDate()
    {
        return creationDate;
    }

    /** @return the name of the creator */
    public String getCreator()
    {
        return creator;
    }

    /** @return the name of the owner */
    public String getOwner()
    {
        return owner;
    }

    /** @return the name of the group, or null */
    public String getGroup()
    {
        return group;
    }

    /** @return the description */
    public String getDescription()
    {
        return description;
    }

    /** @return the publish date */
    public Date getPublishDate()
    {
        return publishDate;
    }

    /** @return the sequence number in the branch */
    public long getSequenceNo()
    {
        return sequenceNo;
    }

    /** @return the name of the previous edition, null or empty if none */
    public String getPrevEditionName()
    {
        return prevEditionName;
    }

    /** @return the name of the next edition, null or empty if none */
    public String getNextEditionName()
    {
        return nextEditionName;
    }

    /** @return true if the current user may read the edition */
    public boolean isReadable()
    {
        return readable;
    }
}
