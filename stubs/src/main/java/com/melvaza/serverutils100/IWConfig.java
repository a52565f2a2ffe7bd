// Stand-in for the server configuration reader (com.melvaza.serverutils100.IWConfig): reads iw.cfg through the utild stand-in.
package com.melvaza.serverutils100;

import com.melvaza.serverutils100.utild.UtildClient;
import com.melvaza.serverutils100.utild.UtildClientException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The server's iw.cfg (utild key "iwcfg"): "[section]" lines open a section, "key=value" lines fill
 * it, and lines starting with '#' are comments.
 */
public class IWConfig
{
    private static final Log LOGGER = LogFactory.getLog(IWConfig.class);

    private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

    private IWConfig(String content)
    {
        Map<String, String> section = null;
        for (String line : content.split("\r?\n"))
        {
            line = line.trim();
            int eq = line.indexOf('=');
            if (line.startsWith("[") && line.endsWith("]"))
            {
                section = sections.computeIfAbsent(line.substring(1, line.length() - 1).trim(),
                        k -> new HashMap<String, String>());
            }
            else if (section != null && !line.startsWith("#") && eq > 0)
            {
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    /**
     * Reads the server's iw.cfg as it is now; an unreadable file gives an empty configuration.
     */
    public static IWConfig getConfig()
    {
        try
        {
            return new IWConfig(new String(UtildClient.readFileToBytes("iwcfg", 0), StandardCharsets.UTF_8));
        }
        catch (UtildClientException e)
        {
            LOGGER.warn("Cannot read iw.cfg: " + e.getMessage());
            return new IWConfig("");
        }
    }

    /**
     * Returns the value of key in section, or null when either is absent.
     */
    public String getString(String section, String key)
    {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }
}
