package com.melvaza.cssdk.filesys.pvt;

import com.melvaza.cssdk.common.CSByteArrayUtil;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;

import java.util.Date;

/**
 * A private class for internal usage of the CSSDK API.
 * One row of a workarea query; each getter reads the field of that name and throws
 * CSFieldNotInQueryException if the query did not select it.
 */
public class CSWorkareaQueryRecord extends CSQueryRecord
{
    /** Field names of the workarea query vocabulary. */
    public static final String VPATH = "vpath";
    public static final String LABEL = "label";
    public static final String OWNER = "owner";
    public static final String CREATOR = "creator";
    public static final String GROUP = "group";
    public static final String CREATION_DATE = "creationDate";
    public static final String MODIFICATION_DATE = "modificationDate";
    public static final String READABLE = "readable";
    public static final String WRITABLE = "canEdit";
    public static final String BASE_EDITION_NAME = "baseEditionName";

    /**
     * Copy constructor: takes the fields of a query result row.
     * @param record the row
     */
    public CSWorkareaQueryRecord(CSQueryRecord record)
    {
        this.fields = record.getFields();
    }

    /** @return the vpath */
    public String getVPath() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toString(field(VPATH));
    }

    /** @return the description (label) */
    public String getDescription() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toString(field(LABEL));
    }

    /** @return the name of the owner */
    public String getOwner() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toString(field(OWNER));
    }

    /** @return the name of the creator */
    public String getCreator() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toString(field(CREATOR));
    }

    /** @return the name of the group */
    public String getGroup() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toString(field(GROUP));
    }

    /** @return the name of the base edition */
    public String getBaseEdition() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toString(field(BASE_EDITION_NAME));
    }

    /** @return the creation date */
    public Date getCreationDate() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toDate(field(CREATION_DATE));
    }

    /** @return the last modification date */
    public Date getModificationDate() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toDate(field(MODIFICATION_DATE));
    }

    /** @return true if the current user may read the workarea */
    public boolean isReadable() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toBoolean(field(READABLE));
    }

    /** @return true if the current user may change the workarea */
    public boolean isWritable() throws CSFieldNotInQueryException
    {
        return CSByteArrayUtil.toBoolean(field(WRITABLE));
    }
}
