// Stand-in for the registry's service-information client (com.melvaza.wcm.service.iwovregistry.adaptorclients): answers from the registry settings file.
package com.melvaza.wcm.service.iwovregistry.adaptorclients;

import com.melvaza.wcm.service.iwovregistry.adaptorclients.context.ContextProperties;
import com.melvaza.wcm.service.iwovregistry.adaptorclients.context.ServiceInfoContext;
import com.melvaza.wcm.service.iwovregistry.utils.ServiceIdUtil;

import java.util.Properties;

/**
 * Looks up where a component's service runs.
 */
public class ServiceInfoAdaptorClient
{
    /**
     * Returns the host and OS type of the service named in the context, or else of the component's.
     */
    public ServiceInfoContext getServiceInfoByComponentName(String component, ContextProperties context)
    {
        String id = context != null && context.getServiceId() != null ? context.getServiceId()
                : ServiceIdUtil.getServiceIdForComponent(component);
        Properties registry = ServiceIdUtil.registry();
        String host = registry.getProperty(id + ".host");
        if (host == null)
            throw new IllegalArgumentException("Service not registered: " + id);
        return new ServiceInfoContext(host, registry.getProperty(id + ".os"));
    }
}
