package com.melvaza.cssdk.filesys.pvt;

import java.util.Date;

/**
 * The attributes of a branch, as read from the server.
 */
public class CSBranchData
{
    private String vpath;
    private Date creationDate;
    private String creator;
    private String owner;
    private String group;
    private String description;
    private Date lastModificationDate;
    private boolean readable;
    private int branchLockModel;
    private String baseEdition;
    private String firstEdition;
    private String lastEdition;
    private int branchCount;
    private int editionCount;
    private int workareaCount;

    /**
     * Creates the branch data.
     * @param vpath the vpath
     * @param creationDate the creation date
     * @param creator the name of the creator
     * @param owner the name of the owner
     * @param group the name of the group, or null
     * @param name the branch name (not kept; it is the last vpath segment)
     * @param description the description (label)
     * @param lastModificationDate the last modification date
     * @param readable true if the current user may read the branch
     * @param branchLockModel the lock model
     * @param baseEdition the name of the base edition
     * @param firstEdition the name of the first edition
     * @param lastEdition the name of the last edition
     * @param parentBranch the name of the parent branch (not kept; it follows from the vpath)
     * @param storeName the store name (not kept; it follows from the vpath)
     * @param branchCount the number of sub-branches
     * @param editionCount the number of editions
     * @param workareaCount the number of workareas
     */
    public CSBranchData(String vpath, Date creationDate, String creator, String owner, String group,
            String name, String description, Date lastModificationDate, boolean readable,
            int branchLockModel, String baseEdition, String firstEdition, String lastEdition,
            String parentBranch, String storeName, int branchCount, int editionCount, int workareaCount)
    {
        this.vpath = vpath;
        this.creationDate = creationDate;
        this.creator = creator;
        this.owner = owner;
        this.group = group;
        this.description = description;
        this.lastModificationDate = lastModificationDate;
        this.readable = readable;
        this.branchLockModel = branchLockModel;
        this.baseEdition = baseEdition;
        this.firstEdition = firstEdition;
        this.lastEdition = lastEdition;
        this.branchCount = branchCount;
        this.editionCount = editionCount;
        this.workareaCount = workareaCount;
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
    public Date getLastModificationDate()
    {
        return lastModificationDate;
    }

    /** @return true if the current user may read the branch */
    public boolean isReadable()
    {
        return readable;
    }

    /** @return the lock model */
    public int getBranchLockModel()
    {
        return branchLockModel;
    }

    /** @return the name of the base edition */
    public String getBaseEdition()
    {
        return baseEdition;
    }

    /** @return the name of the first edition */
    public String getFirstEdition()
    {
        return firstEdition;
    }

    /** @return the name of the last edition */
    public String getLastEdition()
    {
        return lastEdition;
    }

    /** @return the number of sub-branches */
    public int getBranchCount()
    {
        return branchCount;
    }

    /** @return the number of editions */
    public int getEditionCount()
    {
        return editionCount;
    }

    /** @return the number of workareas */
    public int getWorkareaCount()
    {
        return workareaCount;
    }
}
