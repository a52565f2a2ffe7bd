package com.melvaza.cssdk.common.impl;

import com.melvaza.cssdk.adapter.access.AccessServiceAdapter;
import com.melvaza.cssdk.adapter.common.CommonServiceAdapter;
import com.melvaza.cssdk.adapter.filesys.FileServiceAdapter;
import com.melvaza.cssdk.adapter.filesysauth.FileSysAuthServiceAdapter;
import com.melvaza.cssdk.adapter.search.SearchServiceAdapter;
import com.melvaza.cssdk.adapter.util.UtilServiceAdapter;
import com.melvaza.cssdk.adapter.workflow.WorkflowServiceAdapter;
import com.melvaza.cssdk.common.CSContext;

/**
 * RuntimeContext is used by various SDK classes to gain references
 * to their corresponding interfaces in the client adapter as well as
 * to obtain values from global objects such as the CSContext object
 * which is normally used by the client to make a connection to the
 * content center.
 *
 */
public class RuntimeContext {
    
    /**
     * Allowed values for serverType. The constructor does not check that one of them is passed.
     */
    public static final int WINDOWS_SERVER = 0;
    public static final int UNIX_SERVER = 1;

    /**
     * The CSContext that was used to make a connection with the content center
     */
    public CSContext csContext;

    /**
     * Reference to the AccessAdapter
     */
    public final AccessServiceAdapter access;

    /**
     * Reference to the FileServiceAdapter
     */
    public final FileServiceAdapter filesys;

    /**
     * Reference to the FileSysAuthServiceAdapter
     */
    public final FileSysAuthServiceAdapter filesysauth;

    /**
     * Reference to the CommonServiceAdapter
     */
    public final CommonServiceAdapter commonservice;

    /**
     * Reference to the WorkflowServiceAdapter
     */
    public final WorkflowServiceAdapter workflow;

    /**
     * Reference to the SearchServiceAdapter
     */
    public final SearchServiceAdapter search;

    /**
     * Reference to the UtilServiceAdapter
     */
    public final UtilServiceAdapter util;
    
    /**
     * Expected to be WINDOWS_SERVER or UNIX_SERVER. Any int is accepted as given.
     */
    public final int serverType;

    /**
     * the currently logged in user; cached so that it need not be fetched
     * from the server each time it is needed
     */
    public final String userName;

    /**
     * Constructor for RuntimeContext
     *
     * @param csContext a CSContext object
     * @param access reference to an Adapter that implements the AccessServiceAdapter interface
     * @param file reference to an Adapter that implements the FileServiceAdapter interface
     * @param fileacl reference to an Adapter that implements the FileSysAuthServiceAdapter interface
     * @param common reference to an Adapter that implements the CommonServiceAdapter interface
     * @param workflow reference to an Adapter that implements the WorkflowServiceAdapter interface
     * @param search reference to an Adapter that implements the SearchServiceAdapter interface
     * @param util  Assing a reference to UtilServiceAdapter
     * @param serverType Specify the server type which is either UNIX_SERVER or WINDOWS_SERVER
     * @param csUserName the currently logged in user
     */
    public RuntimeContext(CSContext csContext,AccessServiceAdapter access,
                          FileServiceAdapter file,FileSysAuthServiceAdapter fileacl,
                          CommonServiceAdapter common,WorkflowServiceAdapter workflow,                          
                          SearchServiceAdapter search, UtilServiceAdapter util, int serverType, String csUserName)
    {
        // No null checks. Callers such as CSParseFileImpl dereference commonservice, search and
        // csContext directly. csContext is the only non-final field, so it alone can be replaced
        // after construction.
        this.csContext  = csContext;
        this.access     = access;
        this.filesys    = file;
        this.filesysauth= fileacl;
        this.commonservice   = common;
        this.workflow   = workflow;
        this.search     = search;
        this.util       = util;
        this.serverType = serverType;
        // Cached once here and never refreshed, so it keeps naming the user given at construction.
        this.userName   = csUserName;
    }
}
