package com.melvaza.cssdk.filesys.pvt;

import java.util.Date;

/**
 * The attributes of a staging area, as read from the server.
 */
public class CSStagingData
{
    private String vpath;
    private Date creationDate;
    private String creator;
    private String owner;
    private String group;
    private String description;
    private Date modificationDate;
    private boolean readable;

    /**
     * Creates the staging data.
     * @param vpath the vpath
     * @param creationDate the creation date
     * @param creator the name of the creator
     * @param owner the name of the owner
     * @param group the name of the group, or null
     * @param description the description
     * @param modificationDate the last modification date
     * @param readable true if the current user may read the staging area
     */
    public CSStagingData(String vpath, Date creationDate, String creator, String owner, String group,
            String description, Date modificationDate, boolean readable)
    {
        this.vpath = vpath;
        this.creationDate = creationDate;
        this.creator = creator;
        this.owner = owner;
        this.group = group;
        this.description = description;
        this.modificationDate = modificationDate;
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

    /** @return the last modification date */
    public Date getModificationDate()
    {
        return modificationDate;
    }

    /** @return true if the current user may read the staging area */
    public boolean isReadable()
    {
        return readable;
    }
}
