package com.melvaza.cssdk.access.pvt;

import java.util.Date;

/**
 * A user that accessed the server recently, with the time of the last access.
 */
public class CSRecentUserData {

    private CSUserData userData;
    private Date lastAccessTime;

    /**
     * @param userData the user
     * @param lastAccessTime the time of the last access
     */
    public CSRecentUserData(CSUserData userData, Date lastAccessTime) {
        this.userData = userData;
        this.lastAccessTime = lastAccessTime;
    }

    /** @return the user */
    public CSUserData getUserData() {
        return userData;
    }

    /** @return the time of the last access */
    public Date getLastAccessTime() {
        return lastAccessTime;
    }
}
