// Stand-in for the vendor's client library struct sci_fse_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** A file system entry. */
public class sci_fse_s
{
	/** the entry */
	public sci_objid_s objid = new sci_objid_s();
	/** its store */
	public sci_objid_s archive = new sci_objid_s();
	/** flag bits: 2 may not be deleted (an area root), 0x10000 may not be locked (a directory) */
	public long flags;
	/** 1 if locked */
	public int istagged;
	/** 1 file, 2 directory, 7 deleted file, 8 deleted directory */
	public int kind;
}
