package com.melvaza.cssdk.access.pvt;

import com.melvaza.cssdk.common.CSByteArrayUtil;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;

/**
 * A user row of a user query (AccessServiceAdapter.queryUsers). Each field is found by its key
 * and decoded with CSByteArrayUtil: strings as UTF-8 bytes followed by a NUL (field length
 * counts the NUL), ints as big-endian two's complement bytes, booleans as one byte. A getter
 * whose field the query did not return throws CSFieldNotInQueryException.
 */
public class CSUserQueryRecord extends CSQueryRecord {

    public static final String NAME = "name";
    public static final String FULL_NAME = "fullName";
    public static final String DESCRIPTION = "description";
    public static final String EMAIL_ADDRESS = "emailAddress";
    public static final String PREFERRED_UI = "preferredUI";
    public static final String DATABASE = "database";
    public static final String KIND = "kind";
    public static final String IS_MASTER = "isMaster";

    /**
     * @param record a record of a user query result; its fields are shared
     */
    public CSUserQueryRecord(CSQueryRecord record) {
        super(record.getFields());
    }

    /** @return the user name */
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

    /** @return the email address */
    public String getEmailAddress() throws CSFieldNotInQueryException {
        return CSByteArrayUtil.toString(field(EMAIL_ADDRESS));
    }

    /** @return the preferred UI */
    public String getPreferredUI() throws CSFieldNotInQueryException {
        return CSByteArrayUtil.toString(field(PREFERRED_UI));
    }

    /** @return the name of the user database */
    public String getDatabase() throws CSFieldNotInQueryException {
        return CSByteArrayUtil.toString(field(DATABASE));
    }

    /** @return the user kind (CSUser constants) */
    public int getKind() throws CSFieldNotInQueryException {
        return (int) CSByteArrayUtil.toInteger(field(KIND));
    }

    /** @return true for a master user */
    public boolean isMaster() throws CSFieldNotInQueryException {
        return CSByteArrayUtil.toBoolean(field(IS_MASTER));
    }
}
