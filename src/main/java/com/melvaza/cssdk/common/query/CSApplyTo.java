package com.melvaza.cssdk.common.query;

/**
 * The class specifies the Files to which the filter constraint has to be applied.
 *
 */
public class CSApplyTo {
    /**
     * The constructor is private, so FILE, RELATED_FILES and FILE_AND_RELATED_FILES are the only
     * instances that can exist.
     */
    private CSApplyTo(String string) {
        applyTo = string;
    }

    /**
     * Only classes in this package read this value, which they write as the text of an applyTo
     * element.
     */
    protected String getApplyTo() {
        return applyTo;
    }

    /**
     * Applies to this <code>CSFile</code>.
     */
    public static CSApplyTo FILE = new CSApplyTo("FSEsOnly");

    /**
     * Applies to <code>CSFile</code>s that are related.
     * The following mentioned relationships are supported 
     * <ul>Workarea 
     * <br> 1. Enlisted/Enlisting
     * <br> 2. Branched/Branch
     * <br> 3. Foreign/Foreign  (in case of foreign workareas created from a master project)
     * </ul>
     * Project
     * <br> 1. Master Project/Sub Project
     * <br> 2. Sub Project/Master Project
     * <br> 3. Successive/Successors
     * <br> 4. Predecessor/Successive
     */
    public static CSApplyTo RELATED_FILES = new CSApplyTo("RelatedFSEsOnly");

    /**
     * Applies to both this <code>CSFile</code> and <code>CSFile</code>s that are related
     */
    public static CSApplyTo FILE_AND_RELATED_FILES = new CSApplyTo("FSEsAndRelatedFSEs");

    /**
     * Holds the literal that is written into the query XML, for example "FSEsOnly" for FILE.
     */
    private String applyTo;
}
