// Stand-in for the deploy API's user (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

/**
 * The user the deploy services act for: name, role, API version and client settings.
 */
public class IWUser
{
    final String name;
    final String role;
    final IWODAPIClientVersion version;
    private final boolean authenticated;
    private String clientApp;
    private String webServiceVersion;
    private boolean enforcePolicy;
    private String contextString;

    /**
     * Creates the user with its name, role ({@link IWSecure#OD_ADMIN}), client API version and
     * whether it is already authenticated by the content server.
     */
    public IWUser(String name, String role, IWODAPIClientVersion version, boolean authenticated)
    {
        this.name = name;
        this.role = role;
        this.version = version;
        this.authenticated = authenticated;
    }

    /** Sets the client application name. */
    public void setClntApp(String clientApp)
    {
        this.clientApp = clientApp;
    }

    /** Sets the web-service interface version, or null for none. */
    public void setWebSvcIntVersion(String webServiceVersion)
    {
        this.webServiceVersion = webServiceVersion;
    }

    /** Sets whether the server enforces its policies for this user. */
    public void setEnforcePolicy(boolean enforcePolicy)
    {
        this.enforcePolicy = enforcePolicy;
    }

    /** Sets the content-server session string the user acts in. */
    public void setCSContextString(String contextString)
    {
        this.contextString = contextString;
    }
}
