package com.melvaza.cssdk.filesys.pvt;

import java.util.Date;

/**
 * The basic attributes of a file, directory or hole, as read from the server.
 */
public class CSFileData
{
    private String vpath;
    private String areaRelativePath;
    private int kind;
    private long size;
    private int contentKind;
    private Date creationDate;
    private Date contentModificationDate;
    private Date attributeModificationDate;
    private String creator;
    private String lastModifier;
    private String owner;
    private String group;
    private boolean readable;
    private boolean writable;
    private boolean modified;
    private boolean privateToWorkarea;
    private boolean locked;
    private String lockAreaVPath;
    private String lockOwner;
    private String lockCreator;
    private Date lockCreationDate;
    private String lockComment;

    /**
     * Creates the file data.
     * @param vpath the vpath
     * @param areaRelativePath the path relative to the area, "." for the area root
     * @param kind the kind (1 simple file, 2 directory, 3 hole, 4 symlink, 5-7 XML kinds)
     * @param size the size in bytes
     * @param contentKind the content kind, 0 if not known
     * @param creationDate the creation date
     * @param contentModificationDate the content modification date
     * @param attributeModificationDate the attribute modification date
     * @param creator the name of the creator
     * @param lastModifier the name of the last modifier
     * @param owner the name of the owner
     * @param group the name of the group
     * @param readable true if the current user may read the file
     * @param writable true if the current user may change the file
     * @param modified true if the file differs from the staging area
     * @param privateToWorkarea true if the file is never submitted
     * @param locked true if the file is locked
     * @param lockAreaVPath the vpath of the area holding the lock, or null
     * @param lockOwner the name of the lock owner
     * @param lockCreator the name of the user who locked the file
     * @param lockCreationDate the lock date
     * @param lockComment the lock comment
     */
    public CSFileData(String vpath, String areaRelativePath, int kind, long size, int contentKind,
            Date creationDate, Date contentModificationDate, Date attributeModificationDate, String creator,
            String lastModifier, String owner, String group, boolean readable, boolean writable,
            boolean modified, boolean privateToWorkarea, boolean locked, String lockAreaVPath,
            String lockOwner, String lockCreator, Date lockCreationDate, String lockComment)
    {
        this.vpath = vpath;
        this.areaRelativePath = areaRelativePath;
        this.kind = kind;
        this.size = size;
        this.contentKind = contentKind;
        this.creationDate = creationDate;
        this.contentModificationDate = contentModificationDate;
        this.attributeModificationDate = attributeModificationDate;
        this.creator = creator;
        this.lastModifier = lastModifier;
        this.owner = owner;
        this.group = group;
        this.readable = readable;
        this.writable = writable;
        this.modified = modified;
        this.privateToWorkarea = privateToWorkarea;
        this.locked = locked;
        this.lockAreaVPath = lockAreaVPath;
        this.lockOwner = lockOwner;
        this.lockCreator = lockCreator;
        this.lockCreationDate = lockCreationDate;
        this.lockComment = lockComment;
    }

    /** @return the vpath */
    public String getVpath()
    {
        return vpath;
    }

    /** @return the path relative to the area, "." for the area root */
    public String getAreaRelativePath()
    {
        return areaRelativePath;
    }

    /** @return the kind (1 simple file, 2 directory, 3 hole, 4 symlink, 5-7 XML kinds) */
    public int getKind()
    {
        return kind;
    }

    /** @return the size in bytes */
    public long getSize()
    {
        return size;
    }

    /** @return the content kind, 0 if not known */
    public int getContentKind()
    {
        return contentKind;
    }

    /** @param contentKind the content kind, 0 if not known */
    public void setContentKind(int contentKind)
    {
        this.contentKind = contentKind;
    }

    /** @return the creation date */
    public Date getCreationDate()
    {
        return creationDate;
    }

    /** @return the content modification date */
    public Date getContentModificationDate()
    {
        return contentModificationDate;
    }

    /** @return the attribute modification date */
    public Date getAttributeModificationDate()
    {
        return attributeModificationDate;
    }

    /** @return the name of the creator */
    public String getCreator()
    {
        return creator;
    }

    /** @return the name of the last modifier */
    public String getLastModifier()
    {
        return lastModifier;
    }

    /** @return the name of the owner */
    public String getOwner()
    {
        return owner;
    }

    /** @return the name of the group */
    public String getGroup()
    {
        return group;
    }

    /** @return true if the current user may read the file */
    public boolean isReadable()
    {
        return readable;
    }

    /** @return true if the current user may change the file */
    public boolean isWritable()
    {
        return writable;
    }

    /** @return true if the file differs from the staging area */
    public boolean isModified()
    {
        return modified;
    }

    /** @return true if the file is never submitted */
    public boolean isPrivateToWorkarea()
    {
        return privateToWorkarea;
    }

    /** @return true if the file is locked */
    public boolean isLocked()
    {
        return locked;
    }

    /** @return the vpath of the area holding the lock, or null */
    public String getLockAreaVPath()
    {
        return lockAreaVPath;
    }

    /** @return the name of the lock owner */
    public String getLockOwner()
    {
        return lockOwner;
    }

    /** @return the name of the user who locked the file */
    public String getLockCreator()
    {
        return lockCreator;
    }

    /** @return the lock date */
    public Date getLockCreationDate()
    {
        return lockCreationDate;
    }

    /** @return the lock comment */
    public String getLockComment()
    {
        return lockComment;
    }
}
