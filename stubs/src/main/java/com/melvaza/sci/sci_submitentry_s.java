// Stand-in for the vendor's client library struct sci_submitentry_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** One file of a submit event. */
public class sci_submitentry_s
{
	/** the file in the staging area */
	public sci_objid_s fse = new sci_objid_s();
	/** its directory in the area, as "/dir/" */
	public String path;
	/** its name */
	public String name;
	/** 1 added, 2 changed, 4 deleted */
	public int submittype;
	/** 1 file, 2 directory, 7 deleted file */
	public int kind;
	/** 1 if a newer staging version was overwritten */
	public int forced;
	/** the file comment */
	public String comment;
}
