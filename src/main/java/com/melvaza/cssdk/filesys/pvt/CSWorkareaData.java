package com.melvaza.cssdk.filesys.pvt;

import java.util.Date;

/**
 * The attributes of a workarea, as read from the server.
 */
public class CSWorkareaData
{
    private String vpath;
    private Date creationDate;
    private String creator;
    private String owner;
    private String group;
    private String description;
    private Date modificationDate;
    private boolean readable;
    private boolean writable;
    private String baseEdition;

    /**
     * Creates the workarea data.
     * @param vpath the vpath
     * @param creationDate the creation date
     * @param creator the name of the creator
     * @param owner the name of the owner
     * @param group the name of the group, or null
     * @param name the workarea name (not kept; it is the last vpath segment)
     * @param description the description (label)
     * @param modificationDate the last modification date
     * @param readable true if the current user may read the workarea
     * @param writable true if the current user may change the workarea
     * @param baseEdition the name of the base edition
     */
    public CSWorkareaData(String vpath, Date creationDate, String creator, String owner, String group,
            String name, String description, Date modificationDate, boolean readable, boolean writable,
            String baseEdition)
    {
        this.vpath = vpath;
        this.creationDate = creationDate;
        this.creator = creator;
        this.owner = owner;
        this.group = group;
        this.description = description;
        this.modificationDate = modificationDate;
        this.readable = readable;
        this.writable = writable;
        this.baseEdition = baseEdition;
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

    /** @return the description (label) */
    public String getDescription()
    {
        return description;
    }

    /** @return the last modification date */
    public Date getModificationDate()
    {
        return modificationDate;
    }

    /** @return true if the current user may read the workarea */
    public boolean isReadable()
    {
        return readable;
    }

    /** @return true if the current user may change the workarea */
    public boolean isWritable()
    {
        return writable;
    }

    /** @return the name of the base edition */
    public String getBaseEdition()
    {
        return baseEdition;
    }
}
