// Stand-in for the registry clients' request context (com.melvaza.wcm.service.iwovregistry.adaptorclients.context).
package com.melvaza.wcm.service.iwovregistry.adaptorclients.context;

/**
 * Which service a registry lookup is about.
 */
public class ContextProperties
{
    private String serviceId;

    /** Sets the service id to look up. */
    public void setServiceId(String serviceId)
    {
        this.serviceId = serviceId;
    }

    /** Returns the service id to look up, or null for the component's own. */
    public String getServiceId()
    {
        return serviceId;
    }
}
