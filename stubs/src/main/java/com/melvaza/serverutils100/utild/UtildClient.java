// Stand-in for the utild daemon client (com.melvaza.serverutils100.utild): serves the server's files from the server-files folder.
package com.melvaza.serverutils100.utild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Reads the server's files for the SDK. Each file is named by a key or by its file name, both listed
 * as {@code <file name="key" path="..."/>} in the folder's iwutild.cfg (relative paths are taken from
 * that folder). The rotation policy of a file is kept there too, in its {@code rotation} and
 * {@code keep} attributes.
 */
public class UtildClient
{
    private static final Log LOGGER = LogFactory.getLog(UtildClient.class);

    /** The utild configuration file inside the server-files folder. */
    private static final String CONFIG_FILE = "iwutild.cfg";

    /** The rotation cycles utild accepts. */
    private static final List<String> CYCLES = Arrays.asList("TWICE_DAILY", "DAILY", "WEEKLY", "MONTHLY");

    private UtildClient()
    {
    }

    /**
     * Returns the file's bytes from the given offset to its end.
     */
    public static byte[] readFileToBytes(String name, int offset) throws UtildClientException
    {
        byte[] content = read(name);
        return slice(content, offset, content.length);
    }

    /**
     * Returns the file's size in bytes.
     */
    public static long getFileSize(String name) throws UtildClientException
    {
        return resolve(name).length();
    }

    /**
     * Returns the file's last-modified time in seconds since the epoch.
     */
    public static long getFileLastModDate(String name) throws UtildClientException
    {
        return resolve(name).lastModified() / 1000L;
    }

    /**
     * Returns lines from..to (1-based, inclusive, with their line ends) of the file; lines past its end
     * are left out.
     */
    public static byte[] readFileContentByLines(String name, int from, int to) throws UtildClientException
    {
        if (from < 1 || to < from)
            throw new UtildClientException("Invalid line range " + from + ".." + to + " for " + name);
        byte[] content = read(name);
        int start = skipLines(content, 0, from - 1);
        return slice(content, start, skipLines(content, start, to - from + 1));
    }

    /**
     * Returns up to length bytes of the file from the given offset.
     */
    public static byte[] readFileContent(String name, int offset, int length) throws UtildClientException
    {
        if (offset < 0 || length < 0)
            throw new UtildClientException("Invalid byte range " + offset + "+" + length + " for " + name);
        byte[] content = read(name);
        return slice(content, offset, (int) Math.min((long) offset + length, content.length));
    }

    /**
     * Returns the last lines of the file.
     */
    public static byte[] tailFileContent(String name, int lines) throws UtildClientException
    {
        if (lines < 0)
            throw new UtildClientException("Invalid line count " + lines + " for " + name);
        byte[] content = read(name);
        int start = content.length;
        for (int i = 0; i < lines && start > 0; i++)
        {
            int pos = start - 2;
            while (pos >= 0 && content[pos] != '\n')
                pos--;
            start = pos + 1;
        }
        return slice(content, start, content.length);
    }

    /**
     * Changes the rotation policy of a file utild rotates: basis NONE, TIME (with a cycle) or SIZE
     * (with a size in KB or MB), keeping keep old files. The policy is written to iwutild.cfg.
     */
    public static void changeUtildLogRotationBasis(String name, String basis, long size, String unit,
            int keep, String cycle) throws UtildClientException
    {
        String policy;
        if ("NONE".equals(basis))
            policy = "NONE";
        else if ("TIME".equals(basis) && CYCLES.contains(cycle))
            policy = cycle;
        else if ("SIZE".equals(basis) && size > 0 && ("KB".equals(unit) || "MB".equals(unit)))
            policy = size + unit;
        else
            throw new UtildClientException("Invalid rotation policy: basis " + basis + ", size " + size + unit
                    + ", cycle " + cycle);
        if (keep < 0)
            throw new UtildClientException("Invalid number of files to keep: " + keep);

        synchronized (UtildClient.class)
        {
            File dir = UtildConfigProp.getInstance().getServerDir();
            Document config = readConfig(dir);
            Element file = findFile(config, name);
            file.addAttribute("rotation", policy);
            file.addAttribute("keep", String.valueOf(keep));
            try (OutputStream out = new FileOutputStream(new File(dir, CONFIG_FILE)))
            {
                XMLWriter writer = new XMLWriter(out, new OutputFormat());
                writer.write(config);
                writer.flush();
            }
            catch (IOException e)
            {
                throw new UtildClientException("Cannot write " + CONFIG_FILE + ": " + e.getMessage(), e);
            }
        }
        LOGGER.info("Rotation policy of " + name + " set to " + policy + ", keeping " + keep);
    }

    /**
     * Returns the rotation policy of utild's own log: "NONE", a cycle name, or a size such as "10MB".
     */
    public static String getIWUtildRotationPolicy() throws UtildClientException
    {
        Element file = findFile(readConfig(UtildConfigProp.getInstance().getServerDir()), "iwutild.log");
        String policy = file.attributeValue("rotation");
        return (policy == null || policy.length() == 0) ? "NONE" : policy;
    }

    /** Returns the end of count lines read from start. */
    private static int skipLines(byte[] content, int start, int count)
    {
        int pos = start;
        for (int i = 0; i < count && pos < content.length; i++)
        {
            while (pos < content.length && content[pos] != '\n')
                pos++;
            if (pos < content.length)
                pos++;
        }
        return pos;
    }

    /** Returns content[from..to), empty when from is past the end. */
    private static byte[] slice(byte[] content, int from, int to)
    {
        if (from < 0)
            from = 0;
        return from >= to ? new byte[0] : Arrays.copyOfRange(content, from, to);
    }

    private static byte[] read(String name) throws UtildClientException
    {
        File file = resolve(name);
        try
        {
            return Files.readAllBytes(file.toPath());
        }
        catch (IOException e)
        {
            throw new UtildClientException("Cannot read " + file.getPath() + ": " + e.getMessage(), e);
        }
    }

    /** Finds the file utild knows under that key or file name; it must exist. */
    private static File resolve(String name) throws UtildClientException
    {
        File dir = UtildConfigProp.getInstance().getServerDir();
        File file = new File(findFile(readConfig(dir), name).attributeValue("path", ""));
        if (!file.isAbsolute())
            file = new File(dir, file.getPath());
        if (!file.isFile())
            throw new UtildClientException("File not found: " + file.getPath());
        return file;
    }

    private static Element findFile(Document config, String name) throws UtildClientException
    {
        if (name != null)
        {
            for (Element file : config.getRootElement().elements("file"))
            {
                if (name.equalsIgnoreCase(file.attributeValue("name"))
                        || name.equals(new File(file.attributeValue("path", "")).getName()))
                    return file;
            }
        }
        throw new UtildClientException("File not known to utild: " + name);
    }

    private static Document readConfig(File dir) throws UtildClientException
    {
        File file = new File(dir, CONFIG_FILE);
        if (!file.isFile())
            throw new UtildClientException("File not found: " + file.getPath());
        try
        {
            return new SAXReader().read(file);
        }
        catch (DocumentException e)
        {
            throw new UtildClientException("Cannot parse " + file.getPath() + ": " + e.getMessage(), e);
        }
    }
}
