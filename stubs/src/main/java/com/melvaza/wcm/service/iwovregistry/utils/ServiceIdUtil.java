// Stand-in for the registry's service-id helper (com.melvaza.wcm.service.iwovregistry.utils): answers from the registry settings file.
package com.melvaza.wcm.service.iwovregistry.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Maps components to their service ids. The registry stand-ins read the properties file named by
 * the system property {@link #REGISTRY_FILE} (default {@link #DEFAULT_REGISTRY_FILE}, relative to
 * the working directory): "&lt;component&gt;.serviceId", "&lt;serviceId&gt;.host", "&lt;serviceId&gt;.os",
 * "&lt;serviceId&gt;.&lt;key&gt;" for the service's values and "utild.&lt;key&gt;" for the utild client.
 */
public final class ServiceIdUtil
{
    /** System property naming the registry settings file. */
    public static final String REGISTRY_FILE = "cssdk.registry.file";

    /** Registry settings file used when the system property is unset. */
    public static final String DEFAULT_REGISTRY_FILE = "stubs/registry.properties";

    private ServiceIdUtil()
    {
    }

    /**
     * Returns the service id registered for the component.
     */
    public static String getServiceIdForComponent(String component)
    {
        String id = registry().getProperty(component + ".serviceId");
        if (id == null)
            throw new IllegalArgumentException("Component not registered: " + component);
        return id;
    }

    /**
     * Reads the registry settings file as it is now.
     */
    public static Properties registry()
    {
        String path = System.getProperty(REGISTRY_FILE, DEFAULT_REGISTRY_FILE);
        Properties registry = new Properties();
        try (InputStream in = new FileInputStream(path))
        {
            registry.load(in);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Registry not reachable: cannot read " + path, e);
        }
        return registry;
    }
}
