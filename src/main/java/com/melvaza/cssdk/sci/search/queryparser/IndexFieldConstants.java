/*
 * Holds only public static final String constants: a group of name prefixes, then index field
 * names, a few slash-separated names and one user name. As compile-time constants, these values
 * are copied into any class that uses them, so changing one means recompiling those classes too.
 */
package com.melvaza.cssdk.sci.search.queryparser;

public class IndexFieldConstants {

	/**
	 * The only lowercase prefix here; it differs in form from the uppercase prefixes that follow.
	 */
	public static final String ZONE_PREFIX = "iw_search_md_";

	/**
	 * Each prefix value from here to BOOL_FIELD_PREFIX ends in an underscore, so joining one to a
	 * name leaves a visible separator; for example, INT_FIELD_PREFIX plus "Size" gives "INT_Size".
	 */
	public static final String INDEX_FIELD_PREFIX = "TSINDX_";
	
	public static final String INDEX_SERVER_PREFIX = "IS_";
	
	public static final String MVF_PREFIX = "MVF_";
	
	public static final String FCT_PREFIX = "FCT_";
	
	public static final String STR_FIELD_PREFIX = "STR_";

	public static final String TEXT_FIELD_PREFIX = "TXT_";

	public static final String INT_FIELD_PREFIX = "INT_";

	public static final String LONG_FIELD_PREFIX = "LONG_";
	
	public static final String FLOAT_FIELD_PREFIX = "FLOAT_";

	public static final String DATE_FIELD_PREFIX = "DT_";

	public static final String BOOL_FIELD_PREFIX = "BOOL_";

	// Index field names
	public static final String FIELD_NAME_DOC_ID = "id";
	/**
	 * Unlike most names in this class, this value begins and ends with an underscore, so it must
	 * be matched exactly when referring to the content field.
	 */
	public static final String FIELD_NAME_CONTENT = "_text_";
	public static final String FIELE_NAME_CONTENT_FILE_PATH = "contentFilePath";

	public static final String CREATOR = "Creator";
	public static final String MODIFIED = "Modified";
	public static final String LAST_MODIFIER = "LastModifier";
	public static final String INDEXED = "Indexed";
	public static final String INDEXED_DATE = "IndexedDate";
	public static final String LAST_MODIFIED_DATE = "LastModifiedDate";
	public static final String CREATE_DATE = "CreateDate";
	public static final String AREAREL_PATH_FIELD_NAME = "AreaRelativePath";
	public static final String PATH_FIELD_NAME = "Path";
	public static final String PARENT_DIR_FIELD_NAME = "ParentDir";
	public static final String AREA_PATH_FIELD_NAME = "Area";
	public static final String BRANCH_PATH_FIELD_NAME = "BranchVpath";
	public static final String ABSOLUTE_PATH_FIELD_NAME = "AbsoluteVpath";
	public static final String STAGING_PATH_FIELD_NAME = "StagingVpath";

	public static final String LATEST_MODIFIED_DATE = "LatestModifiedDate";
	public static final String VERSION = "Version";
	public static final String BRANCH_ID = "BranchId";
	public static final String OWNING_AREA_ID = "OwningAreaId";
	public static final String ARCHIVE_ID = "ArchiveId";
	public static final String FILE_SIZE = "FileSize";
	public static final String FILE_PRIVATE_ID = "FilePrivateId";
	public static final String FILEEXT_FIELD_NAME = "FileExtension";
	public static final String FIELD_NAME_IS_DELETED = "IsDeleted";
	/**
	 * Holds the same string as FIELD_NAME_WORKAREA_ID below, so both constants name one field;
	 * changing one without the other would split them.
	 */
	public static final String WORKAREA_ID = "WORKAREA_ID";
	public static final String NAME = "Name";
	public static final String PRIVATE_TO_WORKAREA = "PrivateToWorkarea";
	public static final String LOCKED = "Locked";
	public static final String LOCK_OWNER = "LockOwner";

	public static final String SUBMIT_DATE = "SubmitDate";


	/**
	 * These four values are slash-separated paths that share one leading path, unlike the
	 * single-word names above.
	 */
	public static final String LS_SITE_DIR = "TeamSite/LiveSite/SiteDirName";
	public static final String LS_SITE_DOMAIN = "TeamSite/LiveSite/SiteDomain";
	public static final String LS_SITE_SERVER = "TeamSite/LiveSite/SiteServer";
	public static final String LS_SITE_DESC = "TeamSite/LiveSite/SiteDesc";

	public static final String FIELD_NAME_WORKAREA_ID = "WORKAREA_ID";
	public static final String FIELD_NAME_STAGING_FLAG = "STAGING";

	public static final String FIELD_NAME_IW_INDEX_ID = "IW_INDEX_ID";
	public static final String FIELD_NAME_EDITION_CR_TIME = "EDITIONCRTIME";
	public static final String FIELD_NAME_EDITION_DEL_TIME = "EDITIONREMOVETIME";

	/**
	 * A user name, not a field name, kept alongside the field names.
	 */
	public static final String INDEXER_USER_NAME = "indexer";
	public static final String FIELD_NAME_ACL_USERS = "acl_users";
	public static final String FIELD_NAME_ACL_GROUPS = "acl_groups";

}
