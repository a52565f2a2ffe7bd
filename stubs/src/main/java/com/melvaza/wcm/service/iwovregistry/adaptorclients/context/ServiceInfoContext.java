// Stand-in for the registry's service information (com.melvaza.wcm.service.iwovregistry.adaptorclients.context).
package com.melvaza.wcm.service.iwovregistry.adaptorclients.context;

/**
 * Where a registered service runs: its host and operating-system type.
 */
public class ServiceInfoContext
{
    private final String hostName;
    private final String osType;

    /**
     * Creates the information of a service.
     */
    public ServiceInfoContext(String hostName, String osType)
    {
        this.hostName = hostName;
        this.osType = osType;
    }

    /** Returns the service's host. */
    public String getHostName()
    {
        return hostName;
    }

    /** Returns the service's operating-system type. */
    public String getOsType()
    {
        return osType;
    }
}
