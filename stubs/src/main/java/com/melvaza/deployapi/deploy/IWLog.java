// Stand-in for the deploy server's log service (com.melvaza.deployapi.deploy): pages the log files of the deploy logs folder.
package com.melvaza.deployapi.deploy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Properties;

import org.apache.log4j.helpers.OptionConverter;

/**
 * Reads the deploy server's logs a page of lines at a time and manages its loggers' rotation.
 * OD_LOG is "od.log" and AGENT_LOG "agent.log" in the deploy logs folder; MACRO_LOG, MICRO_AUDIT_LOG
 * and MICRO_ERROR_LOG are "[deployName.][uuid.][side.][targetHost.]macro|audit|error.log".
 */
public class IWLog
{
    private final IWDeployService service;
    private final IWUser user;

    /**
     * Binds the service to a server and a user.
     */
    public IWLog(IWDeployService service, IWUser user)
    {
        this.service = service;
        this.user = user;
    }

    /**
     * Reads a page of the requested log: with no section, its last lines; otherwise the lines after
     * the section (forward) or before it (backward).
     */
    public IWLogSection getLog(IWLogParms parms) throws IWLogException
    {
        File file = logFile(parms);
        byte[] content;
        try
        {
            content = Files.readAllBytes(file.toPath());
        }
        catch (IOException e)
        {
            throw new IWLogException(parms.log, "Log not found: " + file.getPath());
        }
        IWLogStat last = parms.stat;
        int size = content.length;
        int start;
        int end;
        if (last == null || parms.readPrevious)
        {
            end = last == null ? size : (int) Math.max(0, Math.min(size, last.getSectionTopPter()));
            start = end;
            for (int i = 0; i < parms.numLines && start > 0; i++)
            {
                start -= 2;
                while (start >= 0 && content[start] != '\n')
                    start--;
                start++;
            }
        }
        else
        {
            start = (int) Math.max(0, Math.min(size, last.getSectionBottomPter()));
            end = start;
            for (int i = 0; i < parms.numLines && end < size; i++)
            {
                while (end < size && content[end++] != '\n')
                    ;
            }
        }
        IWLogStat stat = new IWLogStat(start, end, size, file.getAbsolutePath());
        stat.lastModified = file.lastModified();
        return new IWLogSection(new String(content, start, end - start, StandardCharsets.UTF_8), stat);
    }

    /**
     * Returns the rotation policy of a logger ("serverLog" for the agent log, "odLog" for the server log).
     */
    public IWLogRotationParams getRotationPolicy(String logger)
            throws IWAgentException, IWRequestDeniedException, IWLogException, RemoteException
    {
        synchronized (service.policies)
        {
            IWLogRotationParams current = current(logger);
            Properties copy = new Properties();
            copy.putAll(current.getRotationProperties());
            return new IWLogRotationParams(logger, current.getRotationPolicy(), copy);
        }
    }

    /**
     * Changes a logger's rotation policy; only a deploy administrator may. A size is kept in bytes.
     */
    public void changeRotationPolicyOfLogger(IWLogRotationParams params)
            throws IWAgentException, IWRequestDeniedException, IWLogException, RemoteException
    {
        if (!IWSecure.OD_ADMIN.equals(user.role))
            throw new IWRequestDeniedException("User " + user.name + " may not change log rotation");
        Properties in = params.getRotationProperties() == null ? new Properties() : params.getRotationProperties();
        Properties kept = new Properties();
        String policy = params.getRotationPolicy();
        if ("time".equals(policy) && in.getProperty("DatePattern") != null)
        {
            kept.setProperty("DatePattern", in.getProperty("DatePattern"));
        }
        else if ("size".equals(policy))
        {
            long bytes = OptionConverter.toFileSize(in.getProperty("MaxFileSize"), -1);
            int backups;
            try
            {
                backups = Integer.parseInt(in.getProperty("MaxBackupIndex", "").trim());
            }
            catch (NumberFormatException e)
            {
                backups = -1;
            }
            if (bytes <= 0 || backups < 0)
                throw new IWLogException(params.logger, "Invalid size rotation: " + in);
            kept.setProperty("MaxFileSize", String.valueOf(bytes));
            kept.setProperty("MaxBackupIndex", String.valueOf(backups));
        }
        else if (!"noRotate".equals(policy))
        {
            throw new IWLogException(params.logger, "Invalid rotation policy " + policy + " " + in);
        }
        synchronized (service.policies)
        {
            current(params.logger);
            service.policies.put(params.logger, new IWLogRotationParams(params.logger, policy, kept));
        }
    }

    private IWLogRotationParams current(String logger) throws IWAgentException, RemoteException
    {
        if (!IWDeployService.logsDir().isDirectory())
            throw new RemoteException("Deploy server not reachable");
        IWLogRotationParams current = service.policies.get(logger);
        if (current == null)
            throw new IWAgentException("No logger named " + logger);
        return current;
    }

    private static File logFile(IWLogParms parms) throws IWLogException
    {
        String type = parms.log;
        if (!Arrays.asList("OD_LOG", "AGENT_LOG", "MACRO_LOG", "MICRO_AUDIT_LOG", "MICRO_ERROR_LOG").contains(type))
            throw new IWLogException(type, "Unknown log " + type);
        StringBuilder name = new StringBuilder();
        if (type.startsWith("MAC") || type.startsWith("MIC"))
        {
            for (String part : new String[] { parms.deployName, parms.deployUuid, parms.side, parms.targetHost })
            {
                if (part != null && part.length() > 0)
                    name.append(part).append('.');
            }
        }
        name.append(type.replace("MICRO_", "").replace("_LOG", "").toLowerCase()).append(".log");
        return new File(IWDeployService.logsDir(), name.toString());
    }
}
