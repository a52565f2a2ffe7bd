package com.melvaza.cssdk.search;

/**
 * This class represents the file path constraints that are used in the query. This class is an
 * extension of the class CSConstraint. It represents a constraint that the path of the file must
 * match, for the condition to be considered as satisfied. The specification of the file path should
 * be the file path relative to the root area of the branch being searched.
 * 
 */
public class CSPathConstraint extends CSConstraint {
	/**
	 * This constructor creates a constraint that searches for all files that satisfy the specified
	 * relative path within the area. If the file matches the given wildcard the condition is
	 * considered as satisfied. Otherwise it is not satisfied.
	 * 
	 * @param relativePathWildCard
	 *            The wildcard that should be used for matching the relative path.
	 */
	public CSPathConstraint(String relativePathWildCard) {
		// The wildcard goes inside CDATA so path characters are not read as markup. A null
		// wildcard is concatenated as the text "null".
		constraint = "<areaRelativePath><wildcard><![CDATA[" + cdataText(relativePathWildCard) + "]]>"
				+ "</wildcard></areaRelativePath>";
	}
}
