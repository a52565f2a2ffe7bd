// Stand-in for the deploy server's security service (com.melvaza.deployapi.deploy): the SDK uses its admin role.
package com.melvaza.deployapi.deploy;

/**
 * The deploy server's security service for one user.
 */
public class IWSecure
{
    /** The deploy administrator role; only it may change rotation policies. */
    public static final String OD_ADMIN = "OD_ADMIN";

    private final IWDeployService service;
    private final IWUser user;

    /**
     * Binds the service to a server and a user.
     */
    public IWSecure(IWDeployService service, IWUser user)
    {
        this.service = service;
        this.user = user;
    }
}
