package com.melvaza.cssdk.filesys;

/**
 * getVPath has the same signature as in CSNode, so a class implementing both interfaces satisfies
 * them with one method.
 */
public interface CSVpathAssociatable extends CSAssociatable
{
	/**
	 * Gets this node or entry's {@link CSVPath VPath} object.
	 * @return the vpath of this object
	 */
	public CSVPath getVPath();
}
