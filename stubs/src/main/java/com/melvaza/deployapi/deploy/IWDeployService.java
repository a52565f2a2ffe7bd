// Stand-in for the deploy server's remote services (com.melvaza.deployapi.deploy): an in-process server over the deploy logs folder.
package com.melvaza.deployapi.deploy;

import com.melvaza.deployapi.service.IWODServiceLocator;
import com.melvaza.serverutils100.utild.UtildConfigProp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One deploy server, found at "//host:port/IWDeployService". It serves the logs in the "deploy"
 * folder of the server-files folder and keeps each logger's rotation policy in memory.
 */
public class IWDeployService extends IWODServiceLocator
{
    /** The service name a locate address must end in. */
    private static final String SERVICE_NAME = "IWDeployService";

    private static final Pattern ADDRESS = Pattern.compile("//([^:/]+):(\\d+)/([^/]+)");

    private static final Map<String, IWDeployService> SERVERS = new HashMap<String, IWDeployService>();

    /** Rotation policy per logger name. */
    final Map<String, IWLogRotationParams> policies = new HashMap<String, IWLogRotationParams>();

    private IWDeployService()
    {
        for (String logger : new String[] { "serverLog", "odLog" })
            policies.put(logger, new IWLogRotationParams(logger, "noRotate", new Properties()));
    }

    /**
     * Finds the deploy server at the address; each host and port has one server for the process.
     */
    public static IWODServiceLocator locate(String address)
            throws UnknownDescriptorException, UnknownServiceException
    {
        Matcher m = ADDRESS.matcher(address == null ? "" : address);
        if (!m.matches())
            throw new UnknownDescriptorException("Not a deploy service address: " + address);
        if (!SERVICE_NAME.equals(m.group(3)))
            throw new UnknownServiceException("No service " + m.group(3) + " at " + address);
        checkRunning();
        synchronized (SERVERS)
        {
            return SERVERS.computeIfAbsent(m.group(1) + ":" + m.group(2), k -> new IWDeployService());
        }
    }

    /**
     * Finds this server again, failing when it no longer answers.
     */
    public void locateAgain() throws UnknownServiceException
    {
        checkRunning();
    }

    /** Returns the folder of deploy logs. */
    static File logsDir()
    {
        return new File(UtildConfigProp.getInstance().getServerDir(), "deploy");
    }

    private static void checkRunning() throws UnknownServiceException
    {
        if (!logsDir().isDirectory())
            throw new UnknownServiceException("No deploy server: folder " + logsDir().getPath() + " not found");
    }
}
