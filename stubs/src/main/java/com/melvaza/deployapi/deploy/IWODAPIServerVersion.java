// Stand-in for the deploy API's server version (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

/**
 * The API version a deploy server answers with.
 */
public class IWODAPIServerVersion
{
    private final int version;

    IWODAPIServerVersion(int version)
    {
        this.version = version;
    }

    /**
     * Returns the version number.
     */
    public int getAPISvrVersion()
    {
        return version;
    }
}
