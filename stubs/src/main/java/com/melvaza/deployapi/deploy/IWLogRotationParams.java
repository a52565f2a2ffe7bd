// Stand-in for the deploy API's logger rotation settings (com.melvaza.deployapi.deploy).
package com.melvaza.deployapi.deploy;

import java.util.Properties;

/**
 * A logger's rotation: policy "noRotate", "time" (property DatePattern) or "size" (properties
 * MaxFileSize and MaxBackupIndex).
 */
public class IWLogRotationParams
{
    final String logger;
    private final String policy;
    private final Properties properties;

    /**
     * Creates the rotation settings of a logger.
     */
    public IWLogRotationParams(String logger, String policy, Properties properties)
    {
        this.logger = logger;
        this.policy = policy;
        this.properties = properties;
    }

    /** Returns the policy name. */
    public String getRotationPolicy()
    {
        return policy;
    }

    /** Returns the policy's properties. */
    public Properties getRotationProperties()
    {
        return properties;
    }
}
