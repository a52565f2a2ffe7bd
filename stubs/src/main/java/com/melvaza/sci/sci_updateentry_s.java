// Stand-in for the vendor's client library struct sci_updateentry_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** One file of an update event. */
public class sci_updateentry_s
{
	/** the file in the workarea */
	public sci_objid_s fse = new sci_objid_s();
	/** its directory in the area, as "/dir/" */
	public String path;
	/** its name */
	public String name;
	/** bits: 1 added, 2 changed, 4 deleted, 8 kept (locally modified, not overwritten) */
	public int updatetype;
	/** 1 file, 2 directory, 7 deleted file */
	public int kind;
	/** 1 if a local change was overwritten */
	public int forced;
}
