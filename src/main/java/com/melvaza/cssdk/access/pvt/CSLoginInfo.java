package com.melvaza.cssdk.access.pvt;

import com.melvaza.cssdk.common.CSContext;

/**
 * The result of beginning a session: the session context and the name of the user logged in.
 */
public class CSLoginInfo {

    private CSContext context;
    private String userName;

    /**
     * @param context the session context
     * @param userName the name of the user logged in
     */
    public CSLoginInfo(CSContext context, String userName) {
        this.context = context;
        this.userName = userName;
    }

    /** @return the session context */
    public CSContext getContext() {
        return context;
    }

    /** @return the name of the user logged in */
    public String getUserName() {
        return userName;
    }
}
