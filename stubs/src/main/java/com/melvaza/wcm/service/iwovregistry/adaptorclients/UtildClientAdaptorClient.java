// Stand-in for the registry's utild-settings client (com.melvaza.wcm.service.iwovregistry.adaptorclients): answers from the registry settings file.
package com.melvaza.wcm.service.iwovregistry.adaptorclients;

import com.melvaza.wcm.service.iwovregistry.utils.ServiceIdUtil;

import java.util.Properties;

/**
 * Looks up the utild client's settings.
 */
public class UtildClientAdaptorClient
{
    private static final String PREFIX = "utild.";

    /**
     * Returns the registered "utild.*" values, keyed without that prefix.
     */
    public Properties getUtildConfigProperties()
    {
        Properties registry = ServiceIdUtil.registry();
        Properties utild = new Properties();
        for (String key : registry.stringPropertyNames())
        {
            if (key.startsWith(PREFIX))
                utild.setProperty(key.substring(PREFIX.length()), registry.getProperty(key));
        }
        return utild;
    }
}
