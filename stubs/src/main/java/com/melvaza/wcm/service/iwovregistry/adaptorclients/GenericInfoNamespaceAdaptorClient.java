// Stand-in for the registry's generic-values client (com.melvaza.wcm.service.iwovregistry.adaptorclients): answers from the registry settings file.
package com.melvaza.wcm.service.iwovregistry.adaptorclients;

import com.melvaza.wcm.service.iwovregistry.adaptorclients.context.ContextProperties;
import com.melvaza.wcm.service.iwovregistry.utils.ServiceIdUtil;

/**
 * Looks up values registered for a service.
 */
public class GenericInfoNamespaceAdaptorClient
{
    /**
     * Returns the value of key for the service named in the context, or else the component's; null
     * when it has none.
     */
    public String getValue(String component, String key, ContextProperties context)
    {
        String id = context != null && context.getServiceId() != null ? context.getServiceId()
                : ServiceIdUtil.getServiceIdForComponent(component);
        return ServiceIdUtil.registry().getProperty(id + "." + key);
    }
}
