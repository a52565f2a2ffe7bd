/*
 * Holds one query constraint as an XML fragment that subclass constructors build into the shared
 * constraint field, such as an attributeComparison or matches element. Containers like
 * CSPredicate, CSTraverse and CSPostFilter copy that fragment through getStringRepresentation and
 * add their own enclosing tags. The public constants give attribute names, and the values some
 * attributes compare against, for use when building these constraints.
 */
package com.melvaza.cssdk.common.query;

/**
 * An abstract base-class for the various types of queries that will
 * be passed into a workarea constraint.
 */
public abstract class CSConstraint {

    /**
     * Returns the fragment without any enclosing tags; a container copies this once in its
     * constructor, so changes to the constraint made later do not reach it.
     */
    public String getStringRepresentation() {
        return constraint;
    }

    /*
    * @deprecated CSConstraint.toString is deprecated. use CSPredicate instead
    */
    @Override
    @Deprecated
    public String toString() {
        // A null fragment gives an empty string rather than the text null, but an empty fragment
        // is still wrapped, for example "" becomes "<predicate>\n</predicate>\n".
        String tagged = "";
        if (constraint != null) {
            tagged = PREDICATE_START_TAG + "\n" + constraint + PREDICATE_END_TAG + "\n";
        }
        return tagged;
    }

    /**
     * Assigned by subclass constructors; it stays null only if a subclass never sets it.
     */
    protected String constraint = null;

    protected static final String CDATA_TOKEN_1 = "<![CDATA["; //cdata start tag
    protected static final String CDATA_TOKEN_2 = "]]>"; //cdata end tag
    
    @Deprecated
    protected static final String PREDICATE_START_TAG = "<predicate>";
    @Deprecated
    protected static final String PREDICATE_END_TAG = "</predicate>";

    //constants for attribute names that are known to CSSDK
    public static final String NAME = "name";
    public static final String CREATION_DATE = "creationDate";
    public static final String CONTENT_MODIFICATION_DATE = "contentModificationDate";
    public static final String SUBMITTED_DATE = "submittedDate";
    public static final String ATTR_MODIFICATION_DATE = "attributeModificationDate";
    public static final String LAST_MODIFIER = "lastModifier";
    public static final String CS_FILE_KIND = "kind";
    public static final String SIZE = "size";

    //Constants for workarea attributes
    public static final String OWNER = "owner";
    public static final String GROUP = "group";
    public static final String LOCKED = "locked";
    public static final String MODIFIED = "modified";
    public static final String PRIVATE_TO_WORKAREA = "privateToWorkarea";
    public static final String READABLE = "readable";
    public static final String CAN_EDIT = "canEdit";
    public static final String LOCK_AREA_NAME = "lockAreaName";
    public static final String LOCK_OWNER = "lockOwner";
    public static final String LOCK_CREATOR = "lockCreator";
    public static final String LOCK_CREATION_DATE = "lockCreationDate";
    public static final String LOCK_COMMENT = "lockComment";

    //Constants for Association attributes
    public static final String AREA_RELATIVE_PATH = "areaRelativePath";
    public static final String VPATH = "vpath";
    public static final String CREATOR = "creator";
    public static final String ASSOCIATION_TYPE = "associationType";
    public static final String ASSOCIATION_DIRECTION = "associationDirection";
    /**
     * Compared against the associationDirection attribute, with "1" for the parent side and "2"
     * for the child side.
     */
    public static final String ASSOCIATION_DIRECTION_PARENT = "1";
    public static final String ASSOCIATION_DIRECTION_CHILD = "2";
    public static final String ASSOCIATION_STATUS = "associationStatusValid";
    /**
     * The "f" and "t" pairs are the values compared against associationStatusValid and
     * associationVersionSpecific.
     */
    public static final String ASSOCIATION_STATUS_INVALID = "f";
    public static final String ASSOCIATION_STATUS_VALID = "t";
    public static final String ASSOCIATION_IS_VERSION_SPECIFIC = "associationVersionSpecific";
    public static final String ASSOCIATION_NOT_VERSION_SPECIFIC = "f";
    public static final String ASSOCIATION_VERSION_SPECIFIC = "t";
}
