// Stand-in for the utild client's configuration holder (com.melvaza.serverutils100.utild): names the server-files folder.
package com.melvaza.serverutils100.utild;

import java.io.File;
import java.util.Properties;

/**
 * Holds the utild client settings. The stand-ins read the server's files from the folder named by
 * {@link #SERVER_DIR}: the system property first, then this configuration, then
 * {@link #DEFAULT_SERVER_DIR} (relative to the working directory).
 */
public class UtildConfigProp
{
    /** Key, as a system property or a configuration property, naming the server-files folder. */
    public static final String SERVER_DIR = "cssdk.server.dir";

    /** Folder used when no setting names one. */
    public static final String DEFAULT_SERVER_DIR = "stubs/server";

    private static final UtildConfigProp INSTANCE = new UtildConfigProp();

    private volatile Properties props = new Properties();

    private UtildConfigProp()
    {
    }

    /**
     * Returns the process-wide configuration.
     */
    public static UtildConfigProp getInstance()
    {
        return INSTANCE;
    }

    /**
     * Replaces the configuration with a copy of the given properties; null clears it.
     */
    public void setConfigProperties(Properties properties)
    {
        Properties copy = new Properties();
        if (properties != null)
            copy.putAll(properties);
        props = copy;
    }

    /**
     * Returns the server-files folder the utild stand-ins serve.
     */
    public File getServerDir()
    {
        String dir = System.getProperty(SERVER_DIR);
        if (dir == null || dir.trim().length() == 0)
            dir = props.getProperty(SERVER_DIR);
        if (dir == null || dir.trim().length() == 0)
            dir = DEFAULT_SERVER_DIR;
        return new File(dir.trim());
    }
}
