package com.melvaza.cssdk.access;

import java.util.Date;

/**
 * A user that accessed the server recently, with the time of the last access.
 * 
 * CSRecentUser is implemented by: CSRecentUserImpl
 */
public interface CSRecentUser {

    /**
     * Returns the time of the user's last access.
     * @return the last access time
     */
    Date getLastAccessTime();

    /**
     * Returns the user.
     * @return the user
     */
    CSUser getUser();
}
