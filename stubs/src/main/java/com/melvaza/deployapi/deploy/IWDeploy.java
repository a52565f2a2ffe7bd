// Stand-in for the deploy server's deployments service (com.melvaza.deployapi.deploy); the SDK only creates it.
package com.melvaza.deployapi.deploy;

/**
 * The deploy server's deployments service for one user.
 */
public class IWDeploy
{
    private final IWDeployService service;
    private final IWUser user;

    /**
     * Binds the service to a server and a user.
     */
    public IWDeploy(IWDeployService service, IWUser user)
    {
        this.service = service;
        this.user = user;
    }
}
