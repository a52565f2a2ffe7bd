package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.xml.Elementable;
import com.melvaza.cssdk.common.xml.ElementableUtils;

import java.io.Serializable;
import java.util.Map;

import org.dom4j.Element;

/**
 * Every object in the File system is given an VPath.  The VPath may contain a URL
 * to the full pathname of the file or directory.
 */
class CSPath implements Elementable, Cloneable, Comparable, Serializable
{
	/**
	 * The path separator is a forward slash, while the Windows backslash will be
	 * converted to a forward slash.
	 */
	public static final String PATH_DELIMITER = "/";

	/**
	 * The string that is the actual Path.
	 */
	protected String pathStr = null;

	/**
	 * The constructor sets the path to the empty string.
	 */
	protected CSPath()
	{
		// The no-argument path is the empty path, for which isEmpty is true.
		this("");
	}

	/**
	 * This constructor creates a path from a string.  If the string is null, the path
	 * will be the empty string.  @p path is normalized before storage.
	 * @param path the path!
	 * @see #normalize
	 */
	protected CSPath(String path)
	{
		// A null path is stored as "", never as null.
		setPath(path);
	}

	/**
	 * Constructor that creates a path from another VPath object.
	 * @param other the path to copy!
	 */
	protected CSPath(CSPath other)
	{
		this(other.toString());
	}

	protected void setPath(String path)
	{
		if (path == null)
			path = "";
		pathStr = normalize(path);
	}

	// concatInternal a string to a path
	// a transient VPath is returned.
	protected CSPath concatInternal(String path)
	{
		// if concatInternal is given a null path, concatInternal "" instead
		if (path == null)
			path = "";

		// Works on a clone so this path is unchanged; the clone keeps the runtime subclass.
		CSPath result = (CSPath) this.clone();
		result.append(path);
		return result;
	}

	/**
	 * Appends a string to this VPath, adding a path delimiter if necessary.
	 * @param path a fragment of a path to redecorate.
	 */
	protected void append(String path)
	{
		// treat null paths as empty paths
		if (path == null)
			path = "";

		// When this path is empty, the fragment becomes the whole path as given, e.g. "" + "a"
		// gives "a", with no separator added.
		if (!isEmpty())
		{
			// used for the appending operation
			StringBuffer tmp = null;
			// if we're the root
			if ("/".equals(this.toString()) && path.startsWith("/"))
			{
				// then don't need a separator
				tmp = new StringBuffer();
			}
			else
			{
				// get the current path
				tmp = new StringBuffer(this.toString());
				// A separator is added only when neither side has one at the joint and the
				// fragment is non-empty: "/a"+"b" and "/a"+"/b" both give "/a/b", and "/a"+""
				// stays "/a".
				if (tmp.charAt(tmp.length() - 1) != PATH_DELIMITER.charAt(0) &&
				    path.length() > 0 &&
				    path.charAt(0) != PATH_DELIMITER.charAt(0))
				{
					// needs an added separator
					tmp.append(PATH_DELIMITER);
				}
			}
			// now append the path to be appended
			tmp.append(path);
			path = tmp.toString();
		}
		// setPath normalizes the joined result, collapsing any "//" and dropping a trailing "/".
		setPath(path);
	}

	/**
	 * Returns a copy of the path in @a path with path delimiters of '//' replaced with '/'
	 * and a trailing delimiter removed.  As a special case when @a path is "/" then
	 * "/" is returned.
	 * @param path the vpath to decorate reasonably!
	 * @return the normalized version of path!
	 */
	protected String normalize(String path)
	{
		// NORMALIZE THE SEPARATOR
		path = path.replace('\\', '/');

		// strip silly double //s
		while (path.length() > 1)
		{
			// Each pass drops one slash of a doubled pair, e.g. "a///b" becomes "a//b", then
			// "a/b". Backslashes were turned into "/" first, so "a\\b" ends as "a/b".
			int doubleDelimPos = path.indexOf("//");
			if (doubleDelimPos < 0)
				break;
			else
			{
				// remove the second '/' (but on subsequent iterations look before and after)
				path = path.substring(0, doubleDelimPos) +
				       path.substring(doubleDelimPos + 1);
			}
		}

		// strip trailing directory separator char
		if (path.endsWith(PATH_DELIMITER) && !PATH_DELIMITER.equals(path))
			path = path.substring(0, path.length() - 1);

		// A trailing "/" has been removed except when the whole path is "/", e.g. "/a/b/" becomes
		// "/a/b".
		return path;
	}

	/**
	 * Determines if there is anything in the path at all.
	 * @return true if the path is empty, else false.
	 */
	public boolean isEmpty()
	{
		return pathStr == null || pathStr.length() == 0;
	}

	/**
	 * Return this path without the last component.  Not const.  If the path is empty
	 * or a root path, a copy of it will be returned.  If the resulting path has
	 * a trailing separator this will be removed.
	 * @return the path without the last component in a copy object.
	 * @see #normalize
	 */
	protected CSPath getParentPathInternal()
	{
		String path = this.toString();
		// An empty path or the root has no parent, so an unchanged copy is returned.
		if (isEmpty() || PATH_DELIMITER.equals(path))
			return (CSPath) this.clone();

		String lastElement = getName();
		// Cutting off the name leaves the trailing "/", which setPath strips: "/a/b" gives "/a",
		// "/a" gives "/", and a bare "a" gives the empty path.
		int end = path.length() - lastElement.length();
		String parent = path.substring(0, end);
		CSPath result = (CSPath) this.clone();
		result.setPath(parent);
		return result;
	}

	/**
	 * Returns just the file name.  Not const.  Will be an empty string on a root path.
	 * @return just the file name.
	 */
	public String getName()
	{
		String vpath = this.toString();
		int lastSlash = vpath.lastIndexOf(PATH_DELIMITER);
		// With no "/", the whole string is the name; for "/" the name is "".
		return lastSlash < 0 ? vpath : vpath.substring(lastSlash + 1);
	}

	/**
	 * Returns this file or directory's extension NULL -> no extension.
     * Note that filenames starting with '.' are assumed not to
     * have extensions.
	 * @return this file or directory's extension NULL -> no extension.
	 */
	public String getExtension()
	{
		String s = getName();
		int index = s.lastIndexOf('.');
		// No dot, or a dot only at position 0, means no extension (null). A trailing dot gives "":
		// "a." gives "", ".profile" gives null, "a.tar.gz" gives "gz".
		if(index <= 0)
			return null;
		else
			return (s.length() == index + 1) ? "" : s.substring(index + 1);
	}

	/**
	 * Tests to see if the pathname to is in this path.  While if this is
	 * an empty path it won't contain the "contained" parameter, if "contained" is also an
	 * empty path, it will in fact by contained.
	 * @param other the path to test for containment
	 * @return true if the path is contained, else false.
	 */
	protected boolean contains(CSPath other)
	{
		// a null path is never contained
		if (other == null)
			return false;
		else if (other.isEmpty() != this.isEmpty())
			return false;

		// ensure that "/" doesn't get cut off
		String pathWithSlash = this.toString();
		// The added "/" keeps "/a" from matching "/ab". An empty path adds nothing, and it only
		// reaches this point when the other path is empty too.
		if (pathWithSlash.trim().length() != 0 && !pathWithSlash.endsWith(PATH_DELIMITER))
			pathWithSlash += PATH_DELIMITER;
		return this.equals(other) || other.toString().startsWith(pathWithSlash);
	}

	/**
	 * Returns this path expressed relative to pathArg.
	 * If this path lies under pathArg, the remainder of this path is returned,
	 * e.g. /a/b/c/d relative to /a/b is c/d.
	 * If pathArg lies under this path, ".." segments are returned,
	 * e.g. /a relative to /a/b/c is ../..
	 * Otherwise the result goes through the largest common ancestor.
	 *
	 * @param pathArg
	 * @return the relative path, or null if either path is empty
	 */
	protected CSPath getRelativePath(CSPath pathArg)
	{
		CSPath result = null;
		if (!this.isEmpty() && !pathArg.isEmpty())
		{
			String pathStr = this.toString();
			String pathArgStr = pathArg.toString();
			// This is a whole-component containment test. For equal paths the result is the empty path.
			if (pathArg.contains(this))
			{
				// handle the case where pathArg is fully contained within this vpath
				//
				// first find the length of pathArg and take substr of this from
				// that point to get the delta
				int pathArgLength = pathArgStr.length();
				String relativePath = pathStr.substring(pathArgLength);

				// We have to handle the special case of pathArg = "/"
				while (relativePath.startsWith("/"))
				{
					// Leading slashes are stripped because the remainder keeps the joint "/":
					// "/a/b/c/d" relative to "/a/b" leaves "/c/d", which becomes "c/d".
					relativePath = relativePath.substring(1, relativePath.length());
				}

				result = new CSPath(relativePath);
			}
			else if (pathArgStr.startsWith(pathStr))
			{
				// handle the i'm fully contained by the pathArg i'm passed
				// case
				CSPath parentRelPath = getRelativePath(pathArg.getParentPathInternal());
				result = new CSPath("..");
				if (!parentRelPath.isEmpty())
				{
					result = result.concatInternal(getRelativePath(pathArg.getParentPathInternal()).toString());
				}

			}
			else
			{
				// neither fully contains the other...find largest common ancestor
				int ancIdx = 0;
				int nd = 0;
				// This finds the longest common prefix ending at a "/": for "/a/b/x" against
				// "/a/c", ancIdx stops at 2, so the ancestor is "/a".
				while ((nd = pathStr.indexOf(PATH_DELIMITER, ancIdx+1)) > 0
						&& nd <= pathArgStr.length()
						&& pathStr.substring(0, nd).equals(pathArgStr.substring(0, nd)))
				{
					ancIdx = nd;
				}

				CSPath ancestor = (CSPath) this.clone();
				ancestor.setPath(ancIdx == 0 && pathStr.startsWith(PATH_DELIMITER) && pathArgStr.startsWith(PATH_DELIMITER)
						? PATH_DELIMITER : pathStr.substring(0, ancIdx));
				// now let's find the "up" path between ancestor and pathArg
				CSPath dotDots = ancestor.getRelativePath(pathArg);
				CSPath uniqueChunk = getRelativePath(ancestor);
				// Climbs from pathArg to the ancestor, then descends: ".." + "b/x" gives "../b/x".
				result = dotDots.concatInternal(uniqueChunk.toString());
			}
		}

		return result;
	}

	/**
	 * Uses the CSPath's String equals function to determine equivalence.
	 * @param other the other object
	 * @return true if the paths are equal, else false.
	 */
	public boolean equals(Object other)
	{
		// The instanceof check lets any CSPath subclass compare equal to another whenever their
		// normalized strings match.
		if (other == null || !(other instanceof CSPath))
			return false;
		return this.toString().equals(other.toString());
	}

	/**
	 * Uses the CSPath's String equalsIgnoreCase function to determine equivalence.
	 * @param other the other object
	 * @return true if the paths are equal, else false.
	 */
	public boolean equalsIgnoreCase(CSPath other)
	{
		if (other == null)
			return false;			
		return this.toString().equalsIgnoreCase(other.toString());
	}

	
	/**
	 * Returns the hashCode, using the toString's  hashCode function.
	 * @return the hash code of the path
	 */
	public int hashCode()
	{
		// The hash comes from the same string as equals, so equal paths hash alike.
		return this.toString().hashCode();
	}

	/**
	 * Returns the path as a string.
	 * @return the path as a string.
	 */
	public String toString()
	{
		return pathStr;
	}

	/**
	 * Cloning returns a copy path.
	 * @return a deep copy clone of this
	 */
	public Object clone()
	{
		try
		{
			// super.clone is shallow; setPath then stores a normalized copy of the same string.
			CSPath retVal = (CSPath) super.clone();
			retVal.setPath(this.toString());
			return retVal;
		}
		catch (CloneNotSupportedException cnse)
		{
		}
		// Unreachable in practice, since CSPath implements Cloneable.
		throw new InternalError(); // shouldn't get here
	}

	/**
	  * Implements the comparable interface for Paths.
	  * Compares via the string operation compareTo.
	  * @param other the other object to compare to
	  * @return -1,0, or 1 depending on the comparison.
	  */
	public int compareTo(Object other)
	{
		// Passing a non-CSPath throws ClassCastException, and passing null throws
		// NullPointerException. The order is case-sensitive string order.
		CSPath otherPath = (CSPath) other;
		return this.toString().compareTo(otherPath.toString());
	}

	public int compareToIgnoreCase(CSPath other)
	{
		return this.toString().compareToIgnoreCase(other.toString());
	}

	/************************************************************************************
	 Elementable Interface
	 ************************************************************************************/

	/**
	 * @see Elementable#toElement
	 */
	public Element toElement()
	{
		return toElement("Path", null);
	}

	/**
	 * @see Elementable#toElement
	 */
	public Element toElement(String elementName)
	{
		return toElement(elementName, null);
	}

	/**
	 * @see Elementable#toElement
	 */
	public Element toElement(String elementName, Map options)
	{
		Element ele = ElementableUtils.newElement(elementName, this);
		// The options map is ignored; only the normalized path string is written, as the "path"
		// attribute.
		ele.addAttribute("path", this.toString());
		return ele;
	}
}
