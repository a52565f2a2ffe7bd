// Stand-in for the deploy server's server-information service (com.melvaza.deployapi.deploy): answers from this JVM.
package com.melvaza.deployapi.deploy;

import java.util.TimeZone;

/**
 * Tells a user the server's API version and time zone. The in-process server speaks the user's
 * client version and runs in this JVM's time zone.
 */
public class IWODServer
{
    private final IWDeployService service;
    private final IWUser user;

    /**
     * Binds the service to a server and a user.
     */
    public IWODServer(IWDeployService service, IWUser user)
    {
        this.service = service;
        this.user = user;
    }

    /**
     * Returns the API version the server speaks with this user.
     */
    public IWODAPIServerVersion getODAPIServerVersion()
    {
        return new IWODAPIServerVersion(user.version == null ? 0 : user.version.version);
    }

    /**
     * Returns the server's time zone id.
     */
    public String getTimeZoneString()
    {
        return TimeZone.getDefault().getID();
    }

    /**
     * Returns the server's current offset from GMT, e.g. "GMT-08:00".
     */
    public String getGMTOffsetString()
    {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format("GMT%c%02d:%02d", minutes < 0 ? '-' : '+', Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
