package com.melvaza.cssdk.filesys;

/**
 * The path of a file relative to the root of its area (workarea, edition or staging area),
 * e.g. "docs/index.html"; "." names the area root.
 */
public class CSAreaRelativePath extends CSPath
{
	/**
	 * Creates an area relative path; see {@link CSPath#normalize} for the normalization.
	 * @param path the path, null for the empty path
	 */
	public CSAreaRelativePath(String path)
	{
		super(path);
	}
}
