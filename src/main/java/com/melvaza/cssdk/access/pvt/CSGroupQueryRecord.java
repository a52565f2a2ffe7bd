package com.melvaza.cssdk.access.pvt;

import com.melvaza.cssdk.common.CSByteArrayUtil;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;

/**
 * A group row of a group query (AccessServiceAdapter.queryGroups). Fields are found by key and
 * encoded as in CSUserQueryRecord; a getter whose field the query did not return throws
 * CSFieldNotInQueryException.
 */
public class CSGroupQueryRecord extends CSQueryRecord {

    public static final String NAME = "name";
    public static final String FULL_NAME = "fullName";
    public static final String DESCRIPTION = "description";
    public static final String KIND = "kind";

    /**
     * @param record a record of a group query result; its fields are shared
     */
    public CSGroupQueryRecord(CSQueryRecord record) {
        super(record.getFields());
    }

    /** @return the group name */
    public String getName() throws CSFieldNotInQueryException {
        return CSByteArrayUtil.toString(field(NAME));
    }

    /** @return the full (display) name */
    public String getFullName() throws CSFieldNotInQueryException {
        return CSByteArrayUtil.toString(field(FULL_NAME));
    }

    /** @return the description */
    public String getDescription() throws CSFieldNotInQueryException {
        return CSByteArrayUtil.toString(field(DESCRIPTION));
    }

    /** @return the group kind */
    public int getKind() throws CSFieldNotInQueryException {
        return (int) CSByteArrayUtil.toInteger(field(KIND));
    }
}
