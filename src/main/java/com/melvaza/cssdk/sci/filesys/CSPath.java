package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.sci.data.CSSessionCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Parses and builds server vpaths of the form
 * <code>//server/store/branch[/sub...][/WORKAREA/wa | /STAGING | /EDITION/ed][/rel]</code>.
 * Backslashes count as slashes; a path not starting with a slash is a relative path.
 * <p>Path types: 0 server, 1 store, 2 branch, 3 area (workarea, staging or edition root),
 * 4 a path inside an area, 5 relative. Area types: 0 none, 1 workarea, 2 staging, 3 edition.
 * Forms for {@link #getPathStr(int)}: 0 the full path with the server when known, 1 the same
 * path without the server (for comparing paths named through different hosts).
 */
public class CSPath
{
    private static final String[] AREA_NAMES = { null, "WORKAREA", "STAGING", "EDITION" };

    private boolean absolute;
    private boolean trailingSlash;
    private String server;
    private String store;
    private List<String> branches = new ArrayList<String>();
    private int areaType;
    private String areaName;
    private String relPath = "";

    /**
     * Parses a vpath; null or empty gives an empty relative path. The locale is not needed for
     * parsing.
     */
    public CSPath(String vpath, Locale locale)
    {
        String p = (vpath == null) ? "" : vpath.replace('\\', '/');
        absolute = p.startsWith("/");
        trailingSlash = p.length() > 1 && p.endsWith("/");
        List<String> segs = split(p);
        if (!absolute)
        {
            relPath = join(segs, 0);
            return;
        }
        int k = 0;
        if (p.startsWith("//") && k < segs.size())
        {
            server = segs.get(k++);
        }
        if (k < segs.size())
        {
            store = segs.get(k++);
        }
        while (k < segs.size() && areaType == 0)
        {
            String s = segs.get(k++);
            for (int t = 1; t < AREA_NAMES.length; t++)
            {
                if (AREA_NAMES[t].equals(s))
                {
                    areaType = t;
                }
            }
            if (areaType == 0)
            {
                branches.add(s);
            }
            else if (areaType != 2 && k < segs.size())
            {
                areaName = segs.get(k++);
            }
        }
        relPath = join(segs, k);
    }

    /**
     * Returns the path type (0 server, 1 store, 2 branch, 3 area, 4 in an area, 5 relative).
     */
    public int getPathType()
    {
        if (!absolute)
        {
            return 5;
        }
        if (areaType != 0)
        {
            return relPath.length() == 0 ? 3 : 4;
        }
        if (!branches.isEmpty())
        {
            return 2;
        }
        return store != null ? 1 : 0;
    }

    /**
     * Returns the area type (0 none, 1 workarea, 2 staging, 3 edition).
     */
    public int getAreaType()
    {
        return areaType;
    }

    /**
     * Sets the area type (1 workarea, 2 staging, 3 edition), keeping server, store and branch.
     */
    public void setAreaType(int type)
    {
        areaType = type;
        trailingSlash = false;
    }

    /**
     * Sets the workarea or edition name.
     */
    public void setAreaName(String name)
    {
        areaName = name;
        trailingSlash = false;
    }

    /**
     * Sets the area-relative part; "" or "." is the area root.
     */
    public void setAreaRelPath(String rel)
    {
        relPath = join(split(rel == null ? "" : rel.replace('\\', '/')), 0);
        trailingSlash = false;
    }

    /**
     * Sets the area-relative part to that of another path.
     */
    public void setAreaRelPath(CSPath other)
    {
        setAreaRelPath(other.relPath);
    }

    /**
     * Returns the path as a string in the given form (0 with server, 1 without server).
     */
    public String getPathStr(int form)
    {
        if (!absolute)
        {
            return relPath;
        }
        StringBuilder b = branchPath(form);
        if (areaType > 0 && areaType < AREA_NAMES.length)
        {
            b.append('/').append(AREA_NAMES[areaType]);
            if (areaType != 2 && areaName != null)
            {
                b.append('/').append(areaName);
            }
        }
        if (relPath.length() > 0)
        {
            b.append('/').append(relPath);
        }
        if (b.length() == 0 || (trailingSlash && b.charAt(b.length() - 1) != '/'))
        {
            b.append('/');
        }
        return b.toString();
    }

    /**
     * Returns the area-relative part without a leading slash: "." for an area root, "" for a
     * path outside any area, the path itself for a relative path.
     */
    public String getAreaRelPathStr()
    {
        if (absolute && areaType != 0 && relPath.length() == 0)
        {
            return ".";
        }
        return relPath;
    }

    /**
     * Tells whether the path starts with a slash.
     */
    public boolean isAbsolute()
    {
        return absolute;
    }

    /**
     * Tells whether both paths name the same area (store, branch, area type and name; the
     * server is not compared).
     */
    public boolean isAreaEqual(CSPath other)
    {
        return other != null && areaType != 0 && areaType == other.areaType
                && branchPath(1).toString().equals(other.branchPath(1).toString())
                && (areaType == 2 || (areaName != null && areaName.equals(other.areaName)));
    }

    /**
     * Returns the branch part of the path in the given form (0 with server, 1 without server).
     */
    public String getAbsoluteBranchPathStr(int form)
    {
        return branchPath(form).toString();
    }

    /**
     * Turns the separators of a path into those of the content server's OS.
     */
    public static String returnOSBasedPath(String path)
    {
        if (path == null)
        {
            return null;
        }
        return CSSessionCache.getInstance().isTSWindowsOS() ? path.replace('/', '\\') : path.replace('\\', '/');
    }

    private StringBuilder branchPath(int form)
    {
        StringBuilder b = new StringBuilder();
        if (form == 0 && server != null)
        {
            b.append("//").append(server);
        }
        if (store != null)
        {
            b.append('/').append(store);
        }
        for (String br : branches)
        {
            b.append('/').append(br);
        }
        return b;
    }

    private static List<String> split(String p)
    {
        List<String> segs = new ArrayList<String>();
        for (String s : p.split("/"))
        {
            if (s.length() > 0 && !".".equals(s))
            {
                segs.add(s);
            }
        }
        return segs;
    }

    private static String join(List<String> segs, int from)
    {
        StringBuilder b = new StringBuilder();
        for (int i = from; i < segs.size(); i++)
        {
            if (b.length() > 0)
            {
                b.append('/');
            }
            b.append(segs.get(i));
        }
        return b.toString();
    }
}
