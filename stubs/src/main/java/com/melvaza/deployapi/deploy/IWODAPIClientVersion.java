// Stand-in for the deploy API's client version (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

/**
 * The API version a client speaks.
 */
public class IWODAPIClientVersion
{
    final int version;

    /**
     * Creates the version.
     */
    public IWODAPIClientVersion(int version)
    {
        this.version = version;
    }
}
