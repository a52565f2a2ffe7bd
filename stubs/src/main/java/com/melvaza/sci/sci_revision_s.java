// Stand-in for the vendor's client library struct of a file revision (com.melvaza.sci), written from the calls of the file revision history.
package com.melvaza.sci;

/** A file, or a revision of it left by a submit. */
public class sci_revision_s
{
	/** the file as at that revision; for a revision its vpath ends in ";" and the number */
	public sci_oafse_s file = new sci_oafse_s();
	/** the revision number, 0 for a file that is no submitted revision */
	public int number;
	/** the vpath of the branch of the revision */
	public String branch;
	/** the revision string ("branch path/number"), "" for none */
	public String revision;
	/** the submit comment of the revision */
	public String comment;
	/** in a list of predecessors or successors: 0 same contents as the file asked about, 1 other contents */
	public int status;
}
