// Stand-in for the vendor's client library struct sci_oafse_s (com.melvaza.sci), written from its callers.
package com.melvaza.sci;

/** Everything about one file system entry. */
public class sci_oafse_s
{
	/** the entry */
	public sci_objid_s objid = new sci_objid_s();
	/** its store */
	public sci_objid_s archive = new sci_objid_s();
	/** its area */
	public sci_objid_s area = new sci_objid_s();
	/** the vpath */
	public String vpath;
	/** the path in its area, "." for the area root */
	public String arpath;
	/** 1 file, 2 directory, 7 deleted file, 8 deleted directory */
	public int kind;
	/** the size in bytes */
	public long size;
	/** the creation date, seconds since the epoch */
	public long crdate;
	/** the content modification date */
	public long moddate;
	/** the attribute modification date */
	public long attrmoddate;
	/** the creator */
	public sci_user_id_s creator = new sci_user_id_s();
	/** the last modifier */
	public sci_user_id_s lastmodifier = new sci_user_id_s();
	/** the owner */
	public sci_user_id_s owner = new sci_user_id_s();
	/** the group */
	public sci_group_id_s group = new sci_group_id_s();
	/** 1 if the session user may read it */
	public int readable;
	/** 1 if the session user may change it */
	public int writable;
	/** 1 if it differs from the staging area */
	public int modified;
	/** 1 if private to its workarea */
	public int privatetowa;
	/** 1 if locked */
	public int istagged;
	/** the vpath of the workarea holding the lock */
	public String tagareavpath;
	/** who locked it */
	public sci_user_id_s taguser = new sci_user_id_s();
	/** when it was locked */
	public long tagdate;
	/** the lock comment */
	public String tagcomment;
}
