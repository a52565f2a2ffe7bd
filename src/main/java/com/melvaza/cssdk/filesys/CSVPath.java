package com.melvaza.cssdk.filesys;

/**
 * The full path of a node in the content store:
 * <code>[//server]/store/branch[/subbranch...][/WORKAREA/wa|/EDITION/ed|/STAGING][/area relative path]</code>.
 * Every segment after the store up to the first area placeholder (WORKAREA, EDITION or STAGING) is
 * part of the branch. The accessors below split the path into those parts; a part that the path
 * does not reach is returned as null.
 */
public class CSVPath extends CSPath
{
	/**
	 * The placeholder segments that follow a branch: [0] holds the workareas, [1] the editions,
	 * and [2] is the staging area itself.
	 */
	public static final String[] AREA_PLACEHOLDERS = {"WORKAREA", "EDITION", "STAGING"};

	/**
	 * Creates a vpath from a string; see {@link CSPath#normalize} for the normalization. A leading
	 * "//server" is kept.
	 * @param path the path, null for the empty path
	 */
	public CSVPath(String path)
	{
		super(path);
	}

	/**
	 * Normalizes as CSPath does, but keeps the double slash that starts a server name.
	 */
	protected String normalize(String path)
	{
		String p = path.replace('\\', '/');
		if (!p.startsWith("//"))
			return super.normalize(p);
		while (p.startsWith("/"))
			p = p.substring(1);
		return p.length() == 0 ? "/" : "//" + super.normalize(p);
	}

	/**
	 * Returns a new vpath with the fragment appended; this path is unchanged.
	 * @param path the fragment to append
	 * @return the joined path
	 */
	public CSVPath concat(String path)
	{
		return (CSVPath) concatInternal(path);
	}

	/**
	 * Returns this path without its last segment.
	 * @return the parent path
	 */
	public CSVPath getParentPath()
	{
		return (CSVPath) getParentPathInternal();
	}

	/**
	 * Returns the server name of a "//server/..." path.
	 * @return the server name, or null if the path has none
	 */
	public String getServerName()
	{
		if (!pathStr.startsWith("//"))
			return null;
		int end = pathStr.indexOf('/', 2);
		return end < 0 ? pathStr.substring(2) : pathStr.substring(2, end);
	}

	/**
	 * Returns this path without its "//server" prefix ("/" for a bare server path).
	 * @return the path without server
	 */
	public CSVPath getPathNoServer()
	{
		return getServerName() == null ? this : new CSVPath(pathStr.substring(2 + getServerName().length()) + "/");
	}

	/**
	 * @return the store path (with the server, if any), or null if the path names no store
	 */
	public CSVPath getStore()
	{
		return segments().length < 1 ? null : prefix(1);
	}

	/**
	 * @return the store name, or null if the path names no store
	 */
	public String getStoreName()
	{
		String[] s = segments();
		return s.length < 1 ? null : s[0];
	}

	/**
	 * @return the branch path, or null if the path does not reach a branch
	 */
	public CSVPath getBranch()
	{
		return segments().length < 2 ? null : prefix(branchEnd());
	}

	/**
	 * Returns the branch path relative to the store, e.g. "/main/dev".
	 * @return the branch name, or null if the path does not reach a branch
	 */
	public String getBranchName()
	{
		String[] s = segments();
		if (s.length < 2)
			return null;
		StringBuffer b = new StringBuffer();
		for (int i = 1; i < branchEnd(); i++)
			b.append('/').append(s[i]);
		return b.toString();
	}

	/**
	 * @return the placeholder path (branch + WORKAREA, EDITION or STAGING), or null if none
	 */
	public CSVPath getPlaceHolder()
	{
		int b = branchEnd();
		return b < segments().length ? prefix(b + 1) : null;
	}

	/**
	 * @return the placeholder segment (an entry of {@link #AREA_PLACEHOLDERS}), or null if none
	 */
	public String getPlaceHolderName()
	{
		String[] s = segments();
		int b = branchEnd();
		return b < s.length ? s[b] : null;
	}

	/**
	 * Returns the type of the area this path lies in: 0 workarea, 1 edition, 2 staging.
	 * @return the area type, or -1 if the path is not in an area
	 */
	public int getAreaType()
	{
		return getArea() == null ? -1 : areaType();
	}

	/**
	 * @return the path of the workarea, edition or staging area, or null if the path is not in one
	 */
	public CSVPath getArea()
	{
		int end = areaEnd();
		return end < 0 ? null : prefix(end);
	}

	/**
	 * Returns the part of this path below its area ("" for the area itself).
	 * @return the area relative path, or null if the path is not in an area
	 */
	public CSAreaRelativePath getAreaRelativePath()
	{
		int end = areaEnd();
		if (end < 0)
			return null;
		String[] s = segments();
		StringBuffer b = new StringBuffer();
		for (int i = end; i < s.length; i++)
			b.append(i > end ? "/" : "").append(s[i]);
		return new CSAreaRelativePath(b.toString());
	}

	/** The segments after the server, without empty ones. */
	private String[] segments()
	{
		String p = getServerName() == null ? pathStr : pathStr.substring(2 + getServerName().length());
		p = p.replaceAll("^/+", "");
		return p.length() == 0 ? new String[0] : p.split("/");
	}

	/** Index of the first placeholder segment after the branch, or the segment count. */
	private int branchEnd()
	{
		String[] s = segments();
		for (int i = 2; i < s.length; i++)
			for (int j = 0; j < AREA_PLACEHOLDERS.length; j++)
				if (AREA_PLACEHOLDERS[j].equals(s[i]))
					return i;
		return s.length;
	}

	/** Index of the placeholder in AREA_PLACEHOLDERS, which is the area type. */
	private int areaType()
	{
		return java.util.Arrays.asList(AREA_PLACEHOLDERS).indexOf(getPlaceHolderName());
	}

	/** Number of segments up to the end of the area name, or -1 if the path is not in an area. */
	private int areaEnd()
	{
		int b = branchEnd();
		int end = areaType() == 2 ? b + 1 : b + 2;
		return b < segments().length && end <= segments().length ? end : -1;
	}

	/** The path made of the server prefix and the first n segments. */
	private CSVPath prefix(int n)
	{
		String[] s = segments();
		StringBuffer b = new StringBuffer(getServerName() == null ? "" : "//" + getServerName());
		if (b.length() > 0 || pathStr.startsWith("/"))
			b.append('/');
		for (int i = 0; i < n; i++)
			b.append(i > 0 ? "/" : "").append(s[i]);
		return new CSVPath(b.toString());
	}
}
