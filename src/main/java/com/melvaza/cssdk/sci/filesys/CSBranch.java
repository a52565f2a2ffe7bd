/*
 * Converts branch, workarea and edition records returned by the Sci server interface into
 * CSBranchData, CSWorkareaData and CSEditionData objects, and runs workarea and locked-file
 * queries scoped to one branch. The static helpers work on a hopi handle, session and context
 * passed in by the caller. The instance methods use the vPath field, and each call resolves it to
 * a locator through CSPNOHelper.locateObjectWithType with type code 8784 before calling Sci.
 * Listing first pages object ids with a GetNext...ByIDBatch call, using the last objid as the
 * cursor, then resolves the collected vpaths in groups of 25 through a Batch...Info call. Query
 * methods start an XML query, poll its status every 30 ms, fetch rows and discard the query. On
 * most HopiException paths the hopi context is disposed before ExceptionHandler.handleException.
 */
package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.access.pvt.CSUserData;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSQueryField;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.filesys.pvt.CSBranchData;
import com.melvaza.cssdk.filesys.pvt.CSEditionData;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSWorkareaData;
import com.melvaza.cssdk.sci.access.AccessServiceSciImpl;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.data.CSWorkareaDetailData;
import com.melvaza.cssdk.sci.data.SciHelper;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.StringScalar;
import com.melvaza.hopi.longScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_archive_s;
import com.melvaza.sci.sci_branch_s;
import com.melvaza.sci.sci_brancharray_s;
import com.melvaza.sci.sci_branchinfo_batch_s;
import com.melvaza.sci.sci_branchinfo_s;
import com.melvaza.sci.sci_edition_s;
import com.melvaza.sci.sci_editionarray_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_iter_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_oafse_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_predicate_s;
import com.melvaza.sci.sci_query_error_s;
import com.melvaza.sci.sci_query_result_s;
import com.melvaza.sci.sci_query_status_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_tag_s;
import com.melvaza.sci.sci_user_id_s;
import com.melvaza.sci.sci_vpath_batch_s;
import com.melvaza.sci.sci_vpath_s;
import com.melvaza.sci.sci_wainfo_batch_s;
import com.melvaza.sci.sci_wainfo_s;
import com.melvaza.sci.sci_workarea_s;
import com.melvaza.sci.sci_workareaarray_s;
import com.melvaza.sci.sci_xmlquery_s;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSBranch
{

    /**
     * Shared by all instances; each multi-line debug block is guarded by isDebugEnabled so the
     * string concatenation is skipped when debug is off.
     */
    private static Log log = LogFactory.getLog( CSBranch.class );

    /**
     * Branch vpath read by every instance method; it is re-resolved to a locator on each call, so
     * changing it through setVPath affects only later calls. It stays null if null is passed to
     * the constructor.
     */
    private String vPath = null;

    /**
     * package accessible method to convert a sci branch struct to data.
     * 
     * @param hopi
     * @param session
     * @param context
     * @param vpath
     * @param sciBranchData
     * @return CSBranchData object
     * @throws CSException
     */

    public static CSBranchData fillBranchData( sci_hopi_s hopi, sci_session_s session, CSContext context,
            String vpath, sci_branch_s sciBranchData ) throws CSException
    {

        // The creator, owner and group ids are resolved to names through the session cache. The
        // root, first and last edition and the parent branch are each looked up by id on the
        // server, so one conversion costs several server calls.
        if ( log.isDebugEnabled() )
        {

            log.debug( "fillBranchData" );
            log.debug( "branchVPath :: " + vpath );
        }

        CSBranchData branchData = null;
        try
        {
            String creator = new String();
            // The empty String created on the line before is replaced immediately by the cache
            // result; the same holds for owner and group.
            creator = CSSessionCache.getInstance().translateUserIdToName( hopi, session, context, sciBranchData.creator );
            String owner = new String();
            owner = CSSessionCache.getInstance().translateUserIdToName( hopi, session, context, sciBranchData.owner );
            String group = new String();
            group = CSSessionCache.getInstance().translateGroupIdToName( hopi, session, context, sciBranchData.group );
            // The group name "<no group>", matched in any letter case, becomes a null group in the
            // data object.
            if ( group.compareToIgnoreCase( "<no group>" ) == 0 )
            {
                group = null;
            }

            sci_objid_s objid = new sci_objid_s();
            // The server objid comes from the session cache, and the struct allocated on the line
            // before is discarded. Every lookup below uses this objid rather than a locator.
            objid = CSSessionCache.getInstance().getServerId( context );

            sci_edition_s baseEd = new sci_edition_s();
            String base_ed_name;
            // Each of the four name lookups has its own try, so a HopiException from one only sets
            // that name to "" and conversion goes on. For example, if only the parent branch
            // lookup throws, the three edition names are kept and parent_branch_name is "".
            try
            {
                Sci.FindEditionByID( hopi, session, objid, sciBranchData.archive, sciBranchData.rootedition, baseEd );
                base_ed_name = baseEd.name;
            }
            catch ( HopiException e0 )
            {
                base_ed_name = "";
            }
            ;

            sci_edition_s fir_ed = new sci_edition_s();
            String fir_ed_name;
            try
            {
                Sci.FindEditionByID( hopi, session, objid, sciBranchData.archive, sciBranchData.firstedition, fir_ed );
                fir_ed_name = fir_ed.name;
            }
            catch ( HopiException e0 )
            {
                fir_ed_name = "";
            }
            ;

            sci_edition_s las_ed = new sci_edition_s();
            String last_ed_name;
            try
            {
                Sci.FindEditionByID( hopi, session, objid, sciBranchData.archive, sciBranchData.lastedition, las_ed );
                last_ed_name = las_ed.name;
            }
            catch ( HopiException e0 )
            {
                last_ed_name = "";
            }
            ;

            sci_branch_s pane_br = new sci_branch_s();
            String parent_branch_name;
            try
            {
                Sci.FindBranchByID( hopi, session, objid, sciBranchData.archive, sciBranchData.parentbranch, pane_br );
                parent_branch_name = pane_br.name;
            }
            catch ( HopiException e0 )
            {
                parent_branch_name = "";
            }
            ;

            sci_archive_s arch_struct = new sci_archive_s();

            // Unlike the four lookups above, this archive lookup has no local catch, so a failure
            // here abandons the whole conversion through the outer catch.
            Sci.FindArchiveByID( hopi, session, objid, sciBranchData.archive, arch_struct );

            String arch_name = arch_struct.name;

            // Only the value 1 counts as readable; any other value gives false.
            boolean readAccess = ( sciBranchData.isreadable == 1 );

            Date creationDate = SciHelper.getDateSinceUnixEpoch( sciBranchData.crdate );

            Date modificationDate = SciHelper.getDateSinceUnixEpoch( sciBranchData.moddate );

            // The three counts are cast to int before they are passed to the constructor.
            branchData = new CSBranchData( vpath, creationDate, creator, owner, group, sciBranchData.name,
                    sciBranchData.label, modificationDate, readAccess, sciBranchData.lockmodel, base_ed_name,
                    fir_ed_name, last_ed_name, parent_branch_name, arch_name, (int) sciBranchData.branchcount,
                    (int) sciBranchData.editioncount, (int) sciBranchData.workareacount );
        }
        catch ( HopiException e )
        {
            // If handleException returns instead of throwing, branchData is still null and null is
            // returned.
            hopi.context.dispose();
            ExceptionHandler.handleException( e, context.getLocale() );
        }

        return branchData;

    }

    /**
     * Walks the branch's workareas that match pred with a server-side iterator. BeginWorkareaIter
     * opens it, _NextWorkarea is called until it reports ITERENDED_ERR, and each workarea is
     * converted by fillWorkareaData using a path built from vpath. The iterator is closed both on
     * normal end and when a conversion throws CSException.
     */
    public static CSWorkareaData[] findWAHerewithpredicate( sci_hopi_s hopi, sci_session_s session, CSContext context,
            sci_locator_s locator, sci_predicate_s pred, String vpath ) throws CSException
    {

        ArrayList list = new ArrayList();

        sci_iter_s iter = new sci_iter_s();
        // One CSPath is reused. Area type 1 is set once and the area name is replaced per
        // workarea, so getPathStr(0) yields each workarea's own path.
        CSPath path = new CSPath( vpath, context.getLocale() );

        try
        {

            Sci.BeginWorkareaIter( hopi, session, locator.server, locator.archive, locator.branch, pred, null, iter );
            path.setAreaType( 1 );
            sci_workarea_s workarea;
            while ( true )
            {
                // A new struct is allocated on each round so no field of the previous workarea
                // carries over into the next conversion.
                workarea = new sci_workarea_s();

                try
                {
                    Sci._NextWorkarea( hopi, session, iter, workarea );

                    path.setAreaName( workarea.name );

                    list.add( fillWorkareaData( hopi, session, context, locator, path.getPathStr( 0 ), workarea ) );
                }
                catch ( CSException ce )
                {
                    // The iterator is ended before the CSException is rethrown. A failure while
                    // ending it is ignored so that the original exception is the one the caller
                    // sees.
                    try
                    {
                        Sci.EndWorkareaIter( hopi, session, iter );
                    }
                    catch ( HopiException ee )
                    {
                    }
                    throw ce;
                }
                catch ( HopiException he )
                {
                    // ITERENDED_ERR is the normal end: the iterator is closed and the loop is
                    // left. Any other id is only logged and the loop asks for the next workarea.
                    if ( he.getId() == CSErrorCodes.ITERENDED_ERR ) /* end of iterator */
                    {

                        Sci.EndWorkareaIter( hopi, session, iter );
                        break;
                    }
                    else
                        log.error( "Error in CSBranch::findWAHere " + he.getId(), he );
                }
            }
        }
        catch ( HopiException e )
        {
            // Reached by failures from BeginWorkareaIter or from EndWorkareaIter at the normal
            // end.
            hopi.context.dispose();
            ExceptionHandler.handleException( e, context.getLocale() );
        }

        // The array has exactly as many entries as converted workareas, so it is empty when the
        // iterator yields none.
        CSWorkareaData[] workareaArray = new CSWorkareaData[list.size()];
        list.toArray( workareaArray );

        return workareaArray;
    }

    /*
     * Without a predicate the workarea vpaths of the branch are collected in
     * batches and resolved through getWorkareasByVPaths.
     */
    public static CSWorkareaData[] findWAHere( sci_hopi_s hopi, sci_session_s session, CSContext context,
            sci_locator_s locator, sci_predicate_s pred, String vpath ) throws CSException
    {

        // A non-null predicate goes to the iterator-based search. Only a null predicate takes the
        // batch path below.
        if ( pred != null )
        {
            return findWAHerewithpredicate( hopi, session, context, locator, pred, vpath );
        }

        ArrayList list = new ArrayList();

        // Workarea vpaths are formed as the branch vpath followed by "/WORKAREA/" and the name.
        // For example, "/default/main" and the name "wa1" give "/default/main/WORKAREA/wa1".
        String wavpath = vpath + "/WORKAREA/";

        sci_workareaarray_s w_array = new sci_workareaarray_s();
        sci_objid_s workareaobjid = new sci_objid_s();
        // A nil objid makes the first batch start at the beginning. After each batch the cursor is
        // set to the last returned objid, so the next call continues after it.
        SciHelper.sci_ObjidSetNil( workareaobjid );

        do
        {

            try
            {
                // Up to 16 workarea records are requested per call, matching the 16 in the loop
                // condition.
                Sci.GetNextWorkareasByIDBatch( hopi, session, locator.archive, locator.objid, 1, workareaobjid, 16,
                        w_array );
                // grab last WA objid..
                Sci.ObjidAssign( workareaobjid, w_array.workareas[w_array.numberworkareas - 1].objid );

                for ( int i = 0; i < w_array.numberworkareas; i++ )
                {
                    list.add( new String( wavpath + w_array.workareas[i].name ) );

                }
            }
            catch ( HopiException he )
            {

                // ITERENDED_ERR ends paging quietly. Other errors are logged, the context is
                // disposed and handleException is called, and the loop is left with whatever was
                // collected.
                if ( he.getId() == CSErrorCodes.ITERENDED_ERR ) /* end of iterator */
                {
                    break;

                }
                else
                {
                    log.error( "Error in CSBranch::findWAHere " + he.getId(), he );
                    hopi.context.dispose();
                    ExceptionHandler.handleException( he, context.getLocale() );
                    break;
                }
            }

        }
        while ( w_array.numberworkareas >= 16 );

        String[] vpathArray = new String[list.size()];
        list.toArray( vpathArray );
        // The collected vpaths are resolved to full data by getWorkareasByVPaths in groups of 25.
        // Any vpath the server cannot resolve yields a null entry there.
        return getWorkareasByVPaths( hopi, session, context, vpathArray );

    }

    /**
     * package accessible method to convert sci struct to workarea data object
     * 
     * @param hopi
     * @param session
     * @param context
     * @param locator
     * @param vpath
     * @param sciWorkarea
     * @return CSWorkareaData object
     * @throws CSException
     */
    public static CSWorkareaData fillWorkareaData( sci_hopi_s hopi, sci_session_s session, CSContext context,
            sci_locator_s locator, String vpath, sci_workarea_s sciWorkarea ) throws CSException
    {
        // Dates are converted before the try. Write access is found by asking the server whether
        // the session user can modify the workarea, so each conversion makes that call plus a base
        // edition lookup.
        if ( log.isDebugEnabled() )
        {
            log.debug( "fillWorkareaData" );
            log.debug( "vpath :: " + vpath );
        }

        CSWorkareaData wa_data = null;

        Date createDate = SciHelper.getDateSinceUnixEpoch( sciWorkarea.crdate );
        Date modifyDate = SciHelper.getDateSinceUnixEpoch( sciWorkarea.moddate );

        String creator = new String();
        try
        {
            creator = CSSessionCache.getInstance().translateUserIdToName( hopi, session, context, sciWorkarea.creator );
            String owner = new String();
            owner = CSSessionCache.getInstance().translateUserIdToName( hopi, session, context, sciWorkarea.owner );
            String group = new String();
            group = CSSessionCache.getInstance().translateGroupIdToName( hopi, session, context, sciWorkarea.group );
            if ( group.compareToIgnoreCase( "<no group>" ) == 0 )
            {
                group = null;
            }

            boolean readAccess = (sciWorkarea.isreadable == 1);
            boolean writeAccess;
            
            try 
            {
              // Only success or failure of this call is used. Any HopiException, whatever its id,
              // is read as "not writable" and does not abort the conversion.
              Sci.CanModifyWorkarea(hopi, session, CSSessionCache.getInstance().getUserId(context), 0, locator.server, locator.archive, sciWorkarea.objid);
              writeAccess = true;
            }  
            catch(HopiException he) {
              writeAccess = false;
            };
             
            sci_edition_s baseEd = new sci_edition_s();
            // The base edition lookup has no local catch, unlike the edition lookups in
            // fillBranchData. A failure here ends the conversion through the outer catch, and null
            // is returned if handleException does not throw.
            Sci.FindEditionByID( hopi, session, locator.server, locator.archive, sciWorkarea.baseedition, baseEd );

            wa_data = new CSWorkareaData( vpath, createDate, creator, owner, group, sciWorkarea.name, sciWorkarea.label,
                    modifyDate, readAccess, writeAccess, baseEd.name );
        }
        catch ( HopiException e )
        {
            hopi.context.dispose();
            ExceptionHandler.handleException( e, context.getLocale() );
        }

        return wa_data;
    }

    /**
     * Same as the full helper with asMaster false, so the query never runs with master privileges.
     */
    public static CSWorkareaData[] getWorkareasUserHelper( sci_hopi_s hopi, sci_session_s session, CSContext context,
            String vpath, String owner, boolean recurse, boolean ownedOnly ) throws CSException
    {

        return getWorkareasUserHelper(hopi, session, context, vpath, owner, recurse, ownedOnly,false);
    }

    /**
     * package access method. helper method to extract workarea data based on
     * various input.
     * 
     * @param hopi
     * @param session
     * @param context
     * @param vpath
     *            branch vpath
     * @param owner
     *            if null, user associated with session
     * @param recurse
     *            true if sub branches also included.
     * @param ownedOnly
     *            true if only workareas owned by specified user; false to also
     *            include shared
     * @param asMaster
     *            true to query with master privileges
     * @return CSWorkareaData[] object
     * @throws CSException
     *             if failure
     */

    public static CSWorkareaData[] getWorkareasUserHelper( sci_hopi_s hopi, sci_session_s session, CSContext context,
            String vpath, String owner, boolean recurse, boolean ownedOnly, boolean asMaster ) throws CSException
    {
        // Two paths exist. Without recurse, the workareas directly under the branch are listed
        // through a predicate or the batch path. With recurse, an XML query over the archive is
        // run and its rows are filtered down to the branch and its descendants.
        if ( log.isDebugEnabled() )
        {
            log.debug( "getWorkareasUserHelper" );
            log.debug( "vpath :: " + vpath );
            log.debug( "owner :: " + owner );
            log.debug( "recurse :: " + recurse );
            log.debug( "onlyOwnedBy :: " + ownedOnly );
            log.debug("enforceMaster ::" +asMaster);
        }

        // Stays null on the early exit when GetQueryData reports 2444, so callers may get null
        // rather than an empty array.
        CSWorkareaData[] workAreaArray = null;
        ArrayList list = new ArrayList();

        try
        {
            // locate branch
            sci_locator_s locator = new sci_locator_s();
            // Resolves the branch vpath with type code 8784. The server, archive, branch and objid
            // fields of the locator feed all later calls.
            CSPNOHelper.locateObjectWithType( hopi, session, context, vpath, 8784, locator );

            // locate user
            sci_user_id_s userId = new sci_user_id_s();
            // A null owner means the session's own user: both the name and the id come from the
            // session. The name is needed later for the master check and the XML owner comparison.
            if ( owner == null )
            {
                owner = CSSessionCache.getInstance().getUserForSession( context.getSessionString() );
                userId = CSSessionCache.getInstance().getUserId( context );
            }
            else
            {
                userId = CSSessionCache.getInstance().getUserId( owner, context.getLocale() );
            }

            // if not recursive, using predicate to shortcut
            if ( !recurse )
            {
                // build predicate
                boolean masterAccess=false;
                // asMaster alone is not enough: the owner's user data must also report master.
                // Only then does the listing skip the predicate and use the unfiltered batch path.
                if(asMaster){
                   CSUserData userdata = new CSUserData();
                   AccessServiceSciImpl sciimpl = new AccessServiceSciImpl();
                   userdata = sciimpl.getUserData(context,owner);
                   masterAccess=userdata.isMaster();
                };
                if(!masterAccess){
                
                // The first term uses the user id. When ownedOnly is false, a second term with the
                // same user id is added before the search.
                sci_predicate_s pred = SciHelper.sci_InitPredicate( hopi, session, 10 );
                SciHelper.sci_AddPredicateTerm( hopi, session, pred, 5, 4, userId );

              
                if ( !ownedOnly )
                {
                    SciHelper.sci_AddPredicateTerm( hopi, session, pred, 15, 12, userId );

                }

                return findWAHere( hopi, session, context, locator, pred, vpath );
                
               }else{
                // A master owner gets every workarea of the branch, because findWAHere takes the
                // batch path on a null predicate.
                return findWAHere( hopi, session, context, locator, null, vpath );
               }
        	
                
            }

            else
            {

                // The selector names eleven attributes. The row column indexes read below follow
                // this order: 0 name, 1 vpath, 2 label, 3 owner, 4 creator, 5 group, 6
                // creationDate, 7 modificationDate, 8 readable, 9 baseEditionName, 10 isPrivate.
                // Reordering the selector breaks that mapping.
                String queryStr = null;
                sci_xmlquery_s xmlQuery = null;
                int maxquery = 10;

                final String prefix = "<query> \n"
                        + "<selector> \n"
                        + "<attribute> \n<name>"
                        + "name"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "vpath"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "label"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "owner"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "creator"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "group"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "creationDate"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "modificationDate"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "readable"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "baseEditionName"
                        + "</name> \n</attribute> \n"
                        + "<attribute> \n<name>"
                        + "isPrivate"
                        + "</name> \n</attribute> \n"
                        + "</selector> \n";

                final String postfix = "</query>\n";
                final String predstart = "<predicate> \n";

                final String predend = "</predicate> \n";

                // With ownedOnly, an owner EQ comparison is wrapped in a predicate element. The
                // owner is escaped, so the name "a&b" is placed as "a&amp;b". Without ownedOnly
                // the query has no predicate at all.
                if ( ownedOnly )
                {

                    final String predBody = "<attributeComparison> \n<name>" + "owner"
                            + "</name> \n<operator>EQ</operator> \n<value>" + escapeXml( owner )
                            + "</value> \n</attributeComparison> \n";

                    queryStr = prefix + predstart + predBody + predend + postfix;
                }
                else
                {
                    queryStr = prefix + postfix;
                }

                if ( log.isDebugEnabled() )
                {
                    log.debug( "Query :: " + queryStr );
                }

                // fire query
                sci_query_error_s queryerr = new sci_query_error_s();
                longScalar qid = new longScalar();

                xmlQuery = new sci_xmlquery_s();
                xmlQuery.str = queryStr;

                try
                {
                    // The asMaster flag is forwarded to the server unchanged here. This differs
                    // from the non-recursive path, which first checks the owner's master status.
                    Sci.QueryWorkareasForUser( hopi, session, locator.server, locator.archive, userId, xmlQuery,
                          asMaster, maxquery, qid, queryerr );
                }
                catch ( HopiException e )
                {
                    hopi.context.dispose();
                    ExceptionHandler.handleException( e, context.getLocale() );
                }

                // succeeded, wait result
                sci_query_status_s qstatus = new sci_query_status_s();
                // Polling has no timeout. It ends when the state is 2 or 3; an interrupt ends it
                // with the canceled error.
                while ( true )
                {
                    try
                    {
                        Sci.GetQueryStatus( hopi, session, locator.server, qid.value, qstatus );
                    }
                    catch ( HopiException e )
                    {
                        ExceptionHandler.handleException( e, context.getLocale() );
                    }

                    if ( ( qstatus.state == 2 ) || ( qstatus.state == 3 ) )
                        break;
                    try
                    {
                        Thread.sleep( 30 );
                    }
                    catch ( java.lang.InterruptedException ie )
                    {
                        Thread.currentThread().interrupt();
                        CSPNOHelper.HandleScifaceError( hopi, session, context, CSErrorCodes.CANCELED_ERR, locator.server,
                                locator.archive, vpath );
                    }

                }
                // fetch data
                long start = 0L;
                // resultcount is read once polling stops, and that many rows are requested from
                // offset 0, so the whole result is fetched in one call.
                long howmuch = qstatus.resultcount;

                sci_query_result_s queryResult = new sci_query_result_s();

                try
                {
                    Sci.GetQueryData( hopi, session, locator.server, qid.value, start, howmuch, queryResult );
                }
                catch ( HopiException e )
                {
                    if ( e.getId() == 2444 ) // no result
                    {
                        Sci.DiscardQuery( hopi, session, locator.server, qid.value );

                        // The query is discarded and null, not an empty array, is returned.
                        return workAreaArray;
                    }
                    else
                    {
                        hopi.context.dispose();
                        ExceptionHandler.handleException( e, context.getLocale() );
                    }

                }

                // extract result to sciWorkarea_s &
                // details
                for ( int count = 0; count < queryResult.count; count++ )
                {
                    // Column 1 holds the workarea vpath. The branch path gets a trailing "/"
                    // appended before its form 1 string is compared.
                    CSPath path = new CSPath( SciHelper.getStringValue( queryResult.rows[count].array[1].array ), context
                            .getLocale() );
                    CSPath temp = new CSPath( vpath + "/", context.getLocale() );

                    /*
                     * 
                     * in this section we will check if we need to include the
                     * WA or not by checking the vpath of the WA and the
                     * required branch
                     * 
                     * Only if the required branch is its parent or ancestor we
                     * will include it in the collection
                     * 
                     * 
                     */

                    if ( path.getPathStr( 1 ).indexOf( temp.getPathStr( 1 ) ) != 0 )
                    {
                        continue;
                    }

                    // Columns 6 and 7 are read as ints and converted as seconds since the Unix
                    // epoch, as for the struct-based conversions.
                    Date creationDate = SciHelper.getDateSinceUnixEpoch( SciHelper.getIntValue( queryResult.rows[count].array[6].array ) );
                    Date modificationDate = SciHelper
                            .getDateSinceUnixEpoch( SciHelper.getIntValue( queryResult.rows[count].array[7].array ) );

                    boolean readable = SciHelper.getBooleanValue( queryResult.rows[count].array[8].array );

                    // Argument order maps creator to column 4, owner to 3, group to 5, name to 0
                    // and label to 2. Writable is set true for every row, and column 10 supplies
                    // the extra boolean. The group text is passed as returned, without the "<no
                    // group>" mapping used elsewhere.
                    CSWorkareaData wadata = new CSWorkareaDetailData( path.getPathStr( 0 ), creationDate, SciHelper
                            .getStringValue( queryResult.rows[count].array[4].array ), SciHelper
                            .getStringValue( queryResult.rows[count].array[3].array ), SciHelper
                            .getStringValue( queryResult.rows[count].array[5].array ), SciHelper
                            .getStringValue( queryResult.rows[count].array[0].array ), SciHelper
                            .getStringValue( queryResult.rows[count].array[2].array ), modificationDate, readable, true // always
                                                                                                                        // writable
                            , SciHelper.getStringValue( queryResult.rows[count].array[9].array ), SciHelper
                                    .getBooleanValue( queryResult.rows[count].array[10].array ) );

                    list.add( wadata );
                }

                // The query is discarded only after all rows have been read from queryResult.
                Sci.DiscardQuery( hopi, session, locator.server, qid.value );

                workAreaArray = new CSWorkareaData[list.size()];
                list.toArray( workAreaArray );

                return workAreaArray;
            }
        }
        catch ( CSException e )
        {
            // Rethrown as is so the generic Exception handler below does not wrap it.
            throw e;
        }
        catch ( HopiException e1 )
        {
            hopi.context.dispose();
            ExceptionHandler.handleException( e1, context.getLocale() );
        }
        catch ( Exception e )
        {
            // Any other exception is printed and rethrown unchecked, either as is or wrapped in a
            // RuntimeException.
            e.printStackTrace();
            if ( e instanceof RuntimeException )
                throw (RuntimeException) e;
            throw new RuntimeException( e );
        }

        // Reached only when a handleException call above returned instead of throwing, so the
        // value may be null.
        return workAreaArray;

    }

    /**
     * escapes XML special characters of a value placed into a query.
     * 
     * @param value
     *            raw value, may be null
     * @return escaped value, or null if value is null
     */
    private static String escapeXml( String value )
    {
        // A null value stays null, which string concatenation in the query would render as the
        // text "null".
        if ( value == null )
        {
            return null;
        }
        // The ampersand must be replaced first. Otherwise the "&" in entities added by the later
        // replacements would be escaped a second time. Example: "a<b&c" becomes "a&lt;b&amp;c".
        return value.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" )
                .replace( "'", "&apos;" );
    }

    /**
     * overloaded constructor.
     * 
     * @param vpath
     *            branch's vpath
     */
    public CSBranch( String vpath )
    {
        // The vpath is only stored. It is resolved to a server object on each method call.
        vPath = vpath;
    }

    /**
     * get a list of workareas of a given branch
     * 
     * @return CSWorkareaData[]
     * @throws CSException
     *             typical Melvaza application server errors
     */
    public CSWorkareaData[] getWorkareas( sci_hopi_s hopi, sci_session_s session, CSContext context ) throws CSException
    {

        // convert vpath to locator syntax used by Sci
        sci_locator_s locator = new sci_locator_s();
        try
        {
            // A null predicate makes findWAHere list all workareas through ID batches and vpath
            // resolution.
            CSPNOHelper.locateObjectWithType( hopi, session, context, vPath, 8784, locator );
            return findWAHere( hopi, session, context, locator, null, vPath );
        }
        catch ( CSException e )
        {
            throw e;
        }

    }

    /**
     * Get a list of editions of a given branch. Use parameters to include
     * offline editions, full or short data, etc. Set count to -1 for all,
     * else specific amount.
     * 
     * @params
     *  onlyActiveEditions
     *  extendedEditionInfo
     *  maxResultCount
     * @return CSEditionData[]
     */
    public CSEditionData[] getEditions( boolean onlyActiveEditions, boolean extendedEditionInfo, int maxResultCount,
        sci_hopi_s hopi, sci_session_s session, CSContext context ) throws CSException
    {
        // A count of 0 returns null without any server call. A negative count means no limit.
        CSEditionData[] editionArray = null;

        if ( maxResultCount == 0 )
        {
            return editionArray;
        }

        // Requests ask for 16 editions or fewer. For maxResultCount 40 the sizes are 16, 16 and
        // then 8.
        int batchSize = 16;
        int fetchedCount = 0;
        int remainingToBeFetched;

        sci_locator_s locator = new sci_locator_s();
        ArrayList list = new ArrayList();

        try
        {
            CSPNOHelper.locateObjectWithType( hopi, session, context, vPath, 8784, locator );

            sci_objid_s lastobjid = new sci_objid_s();
            // A nil objid starts at the first edition. Each round then continues after the last
            // edition received.
            SciHelper.sci_ObjidSetNil( lastobjid );

            // extendedEditionInfo is passed as 1 or 0 in the argument position after the cursor.
            int includeAllEditions = extendedEditionInfo ? 1 : 0;
            
            // The inverse of onlyActiveEditions is passed as 1 or 0 in the argument position
            // before the cursor.
            boolean includeOfflineEditions = (!onlyActiveEditions) ? true : false;
        
            sci_editionarray_s editionarray = new sci_editionarray_s();

            CSPath path = new CSPath( vPath, context.getLocale() );
            // Area type 3 and each edition's name give the path handed to the edition conversion.
            path.setAreaType( 3 );

            do
            {

                if ( ( maxResultCount < 0 ) || ( ( maxResultCount - fetchedCount ) >= batchSize ) )
                {
                    remainingToBeFetched = batchSize;
                }
                else
                {
                    remainingToBeFetched = maxResultCount - fetchedCount;
                }

                try
                {
                    Sci.GetNextEditionsByIDBatch( hopi, session, locator.archive, locator.branch,
                            (includeOfflineEditions?1:0) , lastobjid, includeAllEditions, remainingToBeFetched, editionarray );
                }
                catch ( HopiException e )
                {
                    // ITERENDED_ERR ends fetching quietly. Other errors dispose the context and
                    // are handled, then the loop stops with what was collected.
                    if ( e.getId() != CSErrorCodes.ITERENDED_ERR )
                    {
                        hopi.context.dispose();
                        ExceptionHandler.handleException( e, context.getLocale() );
                    }
                    break;
                }

                for ( int i = 0; i < editionarray.numbereditions; i++ )
                {
                    path.setAreaName( editionarray.editions[i].name );
                    list.add( CSEdition.createEditionDataFromSciEdition( hopi, session, context, locator, path,
                            editionarray.editions[i] ) );
                    // The cursor becomes the objid of the last edition converted in this batch.
                    lastobjid = editionarray.editions[i].objid;
                    fetchedCount++;
                }

            }
            // Fetching stops when the requested count is reached or a batch comes back shorter
            // than asked. A negative maxResultCount never equals fetchedCount, so an unlimited
            // request ends only on a short batch or ITERENDED_ERR.
            while ( ( fetchedCount != maxResultCount )
                    && ( editionarray.numbereditions >= remainingToBeFetched ) );

        }
        catch ( CSException e )
        {
            throw e;
        }

        editionArray = new CSEditionData[list.size()];
        list.toArray( editionArray );

        return editionArray;
    }

    /**
     * get the branches underneath this particular branch.
     * 
     * @return CSBranchData[]
     * @throws CSException
     *             typical melvaza application server errors
     */
    public CSBranchData[] getSubBranches( sci_hopi_s hopi, sci_session_s session, CSContext context ) throws CSException
    {

        // Convert vpath to locator syntax used by Sci

        sci_locator_s locator = new sci_locator_s();

        // Unlike the listing in findWAHere, a failed locate here propagates straight to the caller
        // with no local catch.
        CSPNOHelper.locateObjectWithType( hopi, session, context, vPath, 8784, locator );

        ArrayList list = new ArrayList();

        sci_brancharray_s b_array = new sci_brancharray_s();
        sci_objid_s branchobjid = new sci_objid_s();

        SciHelper.sci_ObjidSetNil( branchobjid );

        do
        {
            try
            {
                // Sub-branch ids are paged 16 at a time, with branchobjid as the cursor taken from
                // the last branch of each batch.
                Sci.GetNextBranchesByIDBatch( hopi, session, locator.archive, locator.objid, 1, branchobjid, 16, b_array );

                Sci.ObjidAssign( branchobjid, b_array.branches[b_array.numberbranches - 1].objid );

                for ( int i = 0; i < b_array.numberbranches; i++ )
                {
                    // Child vpaths are the branch vpath, "/" and the child name. For example,
                    // "/default/main" and "dev" give "/default/main/dev".
                    list.add( new String( vPath + "/" + b_array.branches[i].name ) );
                }
            }
            catch ( HopiException e1 )
            {
                // ITERENDED_ERR ends paging. After any other error is handled, the loop condition
                // on the batch size decides whether another call is made.
                if ( e1.getId() == CSErrorCodes.ITERENDED_ERR )
                {
                    break;
                }

                else
                {
                    hopi.context.dispose();
                    ExceptionHandler.handleException( e1, context.getLocale() );
                }

            }

        }
        while ( b_array.numberbranches >= 16 );

        String[] vpathArray = new String[list.size()];
        list.toArray( vpathArray );
        // The vpaths are resolved 25 at a time, with null entries for any the server cannot
        // resolve.
        return getBranchesByVPaths( hopi, session, context, vpathArray );

    }

    /**
     * set branch vpath.
     * 
     * @param vpath
     */

    public void setVPath( String vpath )
    {
        // Nothing derived from the old vpath is cached, so the next call locates the new branch.
        vPath = vpath;
    }

    /**
     * Reads one page of a query already started under queryID. It polls the status, fetches
     * batchSize rows from startOffset and keeps only rows under this branch. On success the query
     * is not discarded, so later pages can use the same id.
     */
    public CSQueryResult getWorkareasBatch( sci_hopi_s hopi, sci_session_s session, CSContext context, long queryID,
            int startOffset, int batchSize ) throws CSException
    {

        if ( log.isDebugEnabled() )
        {
            log.debug( "getWorkareasBatch passing queryID..." );
            log.debug( "queryId :: " + queryID );
            log.debug( "index :: " + startOffset );
            log.debug( "pageSize :: " + batchSize );
        }

        sci_locator_s locator = new sci_locator_s();
        CSPNOHelper.locateObjectWithType( hopi, session, context, vPath, 8784, locator );

        // grab status of the query
        sci_query_status_s sciQueryStatus = new sci_query_status_s();

        while ( true )
        {
            try
            {
                Sci.GetQueryStatus( hopi, session, locator.server, queryID, sciQueryStatus );

            }
            catch ( HopiException e )
            {
                CSPNOHelper.HandleScifaceError( hopi, session, context, e.getId(), locator.server, locator.archive,
                        vPath );
            }

            // Besides states 2 and 3, polling also stops once fewer results than a page exist. For
            // example, with batchSize 50 and resultcount 20 it stops at once, whatever the state.
            if ( ( sciQueryStatus.state == 2 ) || ( sciQueryStatus.state == 3 ) || ( sciQueryStatus.resultcount < batchSize ) )
                // completed
                break;
            try
            {
                Thread.sleep( 30 );
            }
            catch ( java.lang.InterruptedException e )
            {
                Thread.currentThread().interrupt();
                CSPNOHelper.HandleScifaceError( hopi, session, context, CSErrorCodes.CANCELED_ERR, locator.server,
                        locator.archive, vPath );
            }
        }

        // total is taken from the status before filtering by branch, so it can exceed the number
        // of records returned in the page.
        int total = sciQueryStatus.resultcount;
        
        if(log.isDebugEnabled()){    
           log.debug("query status.resultcount == " + total);}

        sci_query_result_s sciQueryResult = new sci_query_result_s();

        try
        {
            Sci.GetQueryData( hopi, session, locator.server, queryID, startOffset, batchSize, sciQueryResult );

        }
        catch ( HopiException e )
        {

            if ( e.getId() == 2444 ) // no result
            {

                try
                {
                    Sci.DiscardQuery( hopi, session, locator.server, queryID );
                }
                catch ( HopiException e1 )
                {
                    CSPNOHelper.HandleScifaceError( hopi, session, context, e1.getId(), locator.server, locator.archive,
                            vPath );
                }

                // Only on the no-result error is the query discarded here. The records come from
                // the result struct that GetQueryData did not fill.
                return new CSQueryResult( extractQueryRecord( context, sciQueryResult, sciQueryStatus ), queryID, total );
            }
            else
            {
                CSPNOHelper.HandleScifaceError( hopi, session, context, e.getId(), locator.server, locator.archive,
                        vPath );
            }
        }

        CSQueryRecord[] hostQueryRecord = extractQueryRecord( context, sciQueryResult, sciQueryStatus );

        return new CSQueryResult( hostQueryRecord, queryID, total );

    }

    /**
     * paginate query.
     * 
     * @param loggedOnUser
     *            user in session
     * @param requestedUser
     *            user to be list from
     * @param query
     *            xml query to run
     * @param startOffset
     *            paginate start
     * @param batchSize
     *            page size
     * @return one page of the query result
     */

    public CSQueryResult getWorkareasBatch( sci_hopi_s hopi, sci_session_s session, CSContext context,
            String loggedOnUser, String requestedUser, String query, int startOffset, int batchSize ) throws CSException
    {

        // Starts a caller-supplied XML workarea query for a user, waits for it and returns one
        // page. The query is discarded on both the no-result path and after a successful fetch,
        // and its id is still returned with the page.
        if ( log.isDebugEnabled() )
        {
            log.debug( "getWorkareasBatch passing query..." );
            log.debug( "loggedOnUser :: " + loggedOnUser );
            log.debug( "owner :: " + requestedUser );
            log.debug( "query :: " + query );
            log.debug( "index :: " + startOffset );
            log.debug( "pageSize :: " + batchSize );
        }

        sci_locator_s locator = new sci_locator_s();
        CSPNOHelper.locateObjectWithType( hopi, session, context, vPath, 8784, locator );

        // locate user
        sci_user_id_s userId = new sci_user_id_s();
        // A null or whitespace-only requestedUser falls back to loggedOnUser.
        if ( requestedUser == null || requestedUser.trim().length() == 0 )
        {
            requestedUser = loggedOnUser;
        }

        // The user id is resolved by name through translateUserNameToId, not through getUserId as
        // in getWorkareasUserHelper.
        userId = CSSessionCache.getInstance().translateUserNameToId( hopi, session, context, requestedUser );

        int maxquery = 10;
        longScalar qid = new longScalar();
        sci_query_error_s queryerr = new sci_query_error_s();

        sci_xmlquery_s xmlQuery = new sci_xmlquery_s();
        xmlQuery.str = query;

        try
        {
            // Master privileges are always off for this query.
            Sci.QueryWorkareasForUser( hopi, session, locator.server, locator.archive, userId, xmlQuery, false,
                    maxquery, qid, queryerr );
        }
        catch ( HopiException e )
        {
            // Here the server's localized message, not the vpath, is passed in the last position.
            CSPNOHelper.HandleScifaceError( hopi, session, context, e.getId(), locator.server, locator.archive,
                    e.getLocalizedMessage() );
        }

        // grab status of the query
        sci_query_status_s sciQueryStatus = new sci_query_status_s();

        while ( true )
        {
            try
            {
                Sci.GetQueryStatus( hopi, session, locator.server, qid.value, sciQueryStatus );

            }
            catch ( HopiException e )
            {
                CSPNOHelper.HandleScifaceError( hopi, session, context, e.getId(), locator.server, locator.archive,
                        vPath );
            }

            // Polling repeats every 30 ms until the state is 2 or 3. There is no timeout; an
            // interrupt ends it with the canceled error.
            if ( ( sciQueryStatus.state == 2 ) || ( sciQueryStatus.state == 3 ) )
                // completed
                break;
            try
            {
                Thread.sleep( 30 );
            }
            catch ( java.lang.InterruptedException e )
            {
                Thread.currentThread().interrupt();
                CSPNOHelper.HandleScifaceError( hopi, session, context, CSErrorCodes.CANCELED_ERR, locator.server,
                        locator.archive, vPath );
            }
        }

        int total = sciQueryStatus.resultcount;
        if(log.isDebugEnabled()){
           log.debug("getWorkareasBatch passing query status.resultcount == " + total);}    

        sci_query_result_s sciQueryResult = new sci_query_result_s();

        try
        {
            Sci.GetQueryData( hopi, session, locator.server, qid.value, startOffset, batchSize, sciQueryResult );

        }
        catch ( HopiException e )
        {

            if ( e.getId() == 2444 ) // no result
            {

                try
                {
                    Sci.DiscardQuery( hopi, session, locator.server, qid.value );
                }
                catch ( HopiException e1 )
                {
                    CSPNOHelper.HandleScifaceError( hopi, session, context, e1.getId(), locator.server, locator.archive,
                            vPath );
                }

                // On no result, this path builds records with CSFile.extractFileData, whereas the
                // success path uses extractQueryRecord.
                return new CSQueryResult( CSFile.extractFileData( sciQueryResult, sciQueryStatus ), qid.value, total );
            }
            else
            {
                CSPNOHelper.HandleScifaceError( hopi, session, context, e.getId(), locator.server, locator.archive,
                        vPath );
            }
        }

        try
        {
            Sci.DiscardQuery( hopi, session, locator.server, qid.value );
        }
        catch ( HopiException e )
        {
            CSPNOHelper.HandleScifaceError( hopi, session, context, e.getId(), locator.server, locator.archive,
                    vPath );
        }

        // Records are filtered to vPath and its descendants. total is the unfiltered result count
        // from the status.
        return new CSQueryResult( extractQueryRecord( context, sciQueryResult, sciQueryStatus ), qid.value, total );

    }

    public CSQueryResult getLockedFilesBatch( sci_hopi_s hopi, sci_session_s session, CSContext context, String query,
                                              int startOffset, int batchSize ) throws CSException
    {

        
        if (log.isDebugEnabled()) {
            log.debug("getLockedFilesBatch");
            log.debug("query :: " + query);
            log.debug("index :: " + startOffset);
            log.debug("pageSize :: " + batchSize);
        }
        
        // getLockedFilesBatchInternal adds the keys a file is built from (selectFileKeys).
        return CSPNOHelper.getLockedFilesBatchInternal(hopi, session, context, vPath, 8784, query, startOffset, batchSize);
    }

    /**
     * Adds to the selector of a file query the keys a file is built from, so that every record
     * carries them: kind, areaRelativePath, vpath and the two templating keys, each one the selector
     * does not name already.
     * @param query a file query with a selector
     * @return the query with those keys selected
     */
    static String selectFileKeys( String query )
    {
        // Each body adds one attribute element. The two templating ones are also marked extended
        // through infoType.
        final String kindBody = "\n<attribute> \n<name>kind</name> \n</attribute> \n";
        final String areaRelativePathBody = "\n<attribute> \n<name>areaRelativePath</name> \n</attribute> \n";
        final String vpathBody = "\n<attribute> \n<name>vpath</name> \n</attribute> \n";
        final String dcrTypeBody = "\n<attribute> \n<name>TeamSite/Templating/DCR/Type</name> \n<infoType>extended</infoType> \n</attribute> \n";
        final String primaryDCRBody = "\n<attribute> \n<name>TeamSite/Templating/PrimaryDCR</name> \n<infoType>extended</infoType> \n</attribute> \n";
        
        String ATTR_KIND = "kind";
        String ATTR_AREARELATIVEPATH = "areaRelativePath";
        String ATTR_VPATH = "vpath";      
        String ATTR_DCRTYPE = "TeamSite/Templating/DCR/Type";
        String ATTR_PRIMARYDCR = "TeamSite/Templating/PrimaryDCR";


        final String terminator = "</selector>";
        
        // The query must contain "</selector>"; otherwise indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        int selectorEndidx = query.indexOf(terminator);
        String selector = query.substring(0, selectorEndidx);

        // Presence is a plain substring search of the text before "</selector>". A name occurring
        // anywhere there, even inside another attribute's name, counts as already selected.
        int kind_exists = selector.indexOf(ATTR_KIND);
        int areaRelativePath_exists = selector.indexOf(ATTR_AREARELATIVEPATH);
        int vpath_exists = selector.indexOf(ATTR_VPATH);
        int dcrtype_exists = selector.indexOf(ATTR_DCRTYPE);
        int primaryDCR_exists = selector.indexOf(ATTR_PRIMARYDCR);
        
        // attributes missing from the selector are added to it
        if ( kind_exists == -1 ) {
            StringBuffer queryBuffer = new StringBuffer(query);
            // The insert goes just before "</selector>". The terminator moves after each insert, so
            // its index is searched again before the next insert uses it.
            queryBuffer.insert(selectorEndidx, kindBody);
            query = queryBuffer.toString();
            selectorEndidx = query.indexOf(terminator);
        }
        if (areaRelativePath_exists == -1) {
            StringBuffer queryBuffer = new StringBuffer(query);
            queryBuffer.insert(selectorEndidx, areaRelativePathBody);
            query = queryBuffer.toString();
            selectorEndidx = query.indexOf(terminator);
        }
        if ( vpath_exists == -1 ) {
            StringBuffer queryBuffer = new StringBuffer(query);
            queryBuffer.insert(selectorEndidx, vpathBody);
            query = queryBuffer.toString();
            selectorEndidx = query.indexOf(terminator);
        }
        if ( dcrtype_exists == -1 ) {
            StringBuffer queryBuffer = new StringBuffer(query);
            queryBuffer.insert(selectorEndidx, dcrTypeBody);
            query = queryBuffer.toString();
            selectorEndidx = query.indexOf(terminator);
        }
        if ( primaryDCR_exists == -1 ) {
            StringBuffer queryBuffer = new StringBuffer(query);
            queryBuffer.insert(selectorEndidx, primaryDCRBody);
            // The index is not recomputed after the last insert because nothing uses it
            // afterwards.
            query = queryBuffer.toString();
        }

        return query;
    }

    public CSQueryResult getLockedFilesBatch( sci_hopi_s hopi, sci_session_s session, CSContext context, long queryID,
            int startOffset, int batchSize ) throws CSException
    {
        if ( log.isDebugEnabled() )
        {
            log.debug( "getLockedFilesBatch" );
            log.debug( "queryId :: " + queryID );
            log.debug( "index :: " + startOffset );
            log.debug( "pageSize :: " + batchSize );
        }

        sci_locator_s locator = new sci_locator_s();
        CSPNOHelper.locateObjectWithType( hopi, session, context, vPath, 8784, locator );

        // Fetches the next page of an existing locked-file query in the branch's server and
        // archive. The paging and conversion are done by CSPNOHelper.
        return CSPNOHelper.getFilesWithQueryIdBatch( hopi, session, context, locator.server, locator.archive, queryID,
                startOffset, batchSize );

    }

    /**
     * converts a Sci query result interface to our CSQueryRecord interface
     * 
     * @param queryResult
     *            input sci query result
     * @param queryStatus
     *            input sci query status
     * @return CSQueryRecord[] output array of CSQueryRecord
     * @throws CSException
     */

    public CSQueryRecord[] extractQueryRecord( CSContext context, sci_query_result_s queryResult,
            sci_query_status_s queryStatus ) throws CSException
    {
        // Column 1 of each row is read as the vpath used to keep the record. So a query passed
        // here must select vpath as its second attribute, and each row needs at least
        // queryKeys.count columns.
        List queryRecords = new ArrayList();

        if(log.isDebugEnabled()){
           log.debug("in extractQueryRecord from " + queryResult.count + " results");}
        
        for ( int i = 0; i < queryResult.count; i++ )
        {
            CSPath pathObj = new CSPath( SciHelper.getStringValue( queryResult.rows[i].array[1].array ), context
                    .getLocale() );
            // Built inside the loop, so the branch path is parsed again for every row.
            CSPath temp = new CSPath( vPath + "/", context.getLocale() );

            /*
             * in this section we will check if we need to include the WA or not
             * by checking the vpath of the WA and the required branch
             * 
             * Only if the required branch is its parent or ancestor we will
             * include it in the collection
             */

            if ( pathObj.getPathStr( 1 ).indexOf( temp.getPathStr( 1 ) ) != 0 )
            {
                if ( log.isDebugEnabled() )
                {
                    log.debug( "Checking if WAPath : " + pathObj.getPathStr( 1 ) + " is in "
                            + temp.getPathStr( 1 ) );
                    log.debug( "Discarding this record : " + pathObj );
                }

                continue;
            }

            // convert data fields
            CSQueryField[] queryFields = new CSQueryField[queryStatus.queryKeys.count];
            for ( int f = 0; f < queryStatus.queryKeys.count; f++ )
            {

                // infotype 2 and 3 map to the same attribute kind; every other value maps to 1.
                // For example, infotype 0 gives attrKind 1.
                int attrKind = -1;
                int dataType = -1;

                if ( queryStatus.queryKeys.array[f].infotype == 2 )
                {
                    attrKind = 2;

                }
                else if ( queryStatus.queryKeys.array[f].infotype == 3 )
                    attrKind = 3;
                else
                {

                    attrKind = 1;
                }
                // The data type is copied as given, and the field name comes from the status keys
                // in the same position.
                dataType = queryStatus.queryKeys.array[f].datatype;

                queryFields[f] = new CSQueryField( queryResult.rows[i].array[f].array,
                        queryResult.rows[i].array[f].count, dataType, attrKind, queryStatus.queryKeys.array[f].name );
            }

            // convert record
            CSQueryRecord queryRecord = new CSQueryRecord( queryFields );

            queryRecords.add( queryRecord );
        }

        // The array is empty when no row passes the branch filter.
        return (CSQueryRecord[]) ( queryRecords.toArray( new CSQueryRecord[queryRecords.size()] ) );
    }

    /**
     * Locates the branch and finds the tag of the file at areaRelativePath inside it. It then
     * reads the file's info through the tag's fse and builds the file data from that.
     */
    public CSFileData getLockedFile( sci_hopi_s hopi, sci_session_s session, CSContext context, String areaRelativePath )
            throws CSException
    {

        if ( log.isDebugEnabled() )
        {
            log.debug( "getLockedFile" );
            log.debug( "areaRelativePath :: " + areaRelativePath );
        }

        CSFileData fileData = null;
        sci_locator_s locator = new sci_locator_s();
        CSPNOHelper.locateObjectWithType( hopi, session, context, vPath, 8784, locator );

        // A leading "/" is added before converting to the OS form. For example, "docs/a.txt"
        // becomes "/docs/a.txt" before conversion.
        String osBasedPath = CSPath.returnOSBasedPath( "/" + areaRelativePath );

        StringScalar path = new StringScalar( osBasedPath );

        sci_tag_s tag = new sci_tag_s();
        try
        {
            // The lookup is scoped by archive and the branch objid, so the path is taken relative
            // to this branch.
            Sci.FindTagByRelativePath( hopi, session, locator.archive, locator.objid, path, tag );
        }
        catch ( HopiException e )
        {
            CSPNOHelper.HandleScifaceError( hopi, session, context, e.getId(), locator.server, locator.archive,
                    areaRelativePath );
        }

        sci_oafse_s opafse = new sci_oafse_s();
        try
        {
            Sci.GetOpenApiFSEInfo( hopi, session, locator.archive, tag.fse, 5, opafse );

            fileData = CSPNOHelper.getFileBasicDataInternalWithOAFSE( hopi, session, context, opafse, locator.server,
                    locator.archive );
        }
        catch ( HopiException e )
        {
            CSPNOHelper.HandleScifaceError( hopi, session, context, e.getId(), locator.server, locator.archive,
                    areaRelativePath );
        }

        // Null when a handled error path returns without setting fileData.
        return fileData;
    }

    /**
     * Get branch data
     * 
     * @param hopi
     * @param session
     * @param context
     * @param vPath
     * @return CSBranchData object
     * @throws CSException
     */
    public static CSBranchData getBranchData( sci_hopi_s hopi, sci_session_s session, CSContext context, String vPath )
            throws CSException
    {
        // Resolves the vpath to a branch objid, fetches the branch struct and converts it with the
        // sci_branch_s overload, which makes further lookups for edition, parent and archive
        // names.
        if ( log.isDebugEnabled() )
        {
            log.debug( "getBranchData" );
            log.debug( "branchVPath :: " + vPath );
        }

        CSBranchData branchData_baseData = null;

        try
        {
            sci_locator_s locator = new sci_locator_s();
            CSPNOHelper.locateObjectWithType( hopi, session, context, vPath, 8784, locator );
            sci_objid_s sciObjId = locator.objid;
            sci_branch_s sciBranchData = new sci_branch_s();

            Sci.FindBranchByID( hopi, session, locator.server, locator.archive, sciObjId, sciBranchData );

            branchData_baseData = fillBranchData( hopi, session, context, vPath, sciBranchData );
        }
        catch ( HopiException e )
        {
            // handleException may throw. If it returns, the null data is returned.
            hopi.context.dispose();
            ExceptionHandler.handleException( e, context.getLocale() );

        }
        catch ( CSException e )
        {
            throw e;
        }

        // return CSBranchData object
        return branchData_baseData;

    }

    /**
     * package accessible method to convert a sci branch struct to data.
     * 
     * @param hopi
     * @param session
     * @param context
     * @param vpath
     * @param sciBranchinfo_Data
     * @return CSBranchData object
     * @throws CSException
     */

    static public CSBranchData fillBranchData( sci_hopi_s hopi, sci_session_s session, CSContext context,
            String vpath, sci_branchinfo_s sciBranchinfo_Data ) throws CSException
    {

        // The batch info record already carries the base, first and last edition names, the parent
        // branch name and a store name. So unlike the sci_branch_s overload, this conversion makes
        // no extra server lookups beyond name translation.
        if ( log.isDebugEnabled() )
        {
            log.debug( "fillBranchData" );
            log.debug( "branchVpath :: " + vpath );
        }

        CSBranchData wa_data = null;

        try
        {
            String creator = new String();
            creator = CSSessionCache.getInstance().translateUserIdToName( hopi, session, context,
                    sciBranchinfo_Data.vpathbrinfo.creator );
            String owner = new String();
            owner = CSSessionCache.getInstance().translateUserIdToName( hopi, session, context,
                    sciBranchinfo_Data.vpathbrinfo.owner );
            String group = new String();
            group = CSSessionCache.getInstance().translateGroupIdToName( hopi, session, context,
                    sciBranchinfo_Data.vpathbrinfo.group );
            // "<no group>" in any letter case becomes a null group, as in the other conversions.
            if ( group.compareToIgnoreCase( "<no group>" ) == 0 )
            {
                group = null;
            }

            boolean readAccess = (sciBranchinfo_Data.vpathbrinfo.isreadable == 1) ? true : false;

            Date createDate = SciHelper.getDateSinceUnixEpoch( sciBranchinfo_Data.vpathbrinfo.crdate );

            Date modifyDate = SciHelper.getDateSinceUnixEpoch( sciBranchinfo_Data.vpathbrinfo.moddate );

            // build CSBranchData object
            wa_data = new CSBranchData( vpath, createDate, creator, owner, group, sciBranchinfo_Data.vpathbrinfo.name,
                    sciBranchinfo_Data.vpathbrinfo.label, modifyDate, readAccess, sciBranchinfo_Data.vpathbrinfo.lockmodel,
                    sciBranchinfo_Data.baseEdName, sciBranchinfo_Data.firstEdName, sciBranchinfo_Data.lastEdName,
                    sciBranchinfo_Data.parentBrName, sciBranchinfo_Data.storeName,
                    (int) sciBranchinfo_Data.vpathbrinfo.branchcount, (int) sciBranchinfo_Data.vpathbrinfo.editioncount,
                    (int) sciBranchinfo_Data.vpathbrinfo.workareacount );

        }
        catch ( CSException e )
        {
            // Rethrown so that a name translation failure reaches the caller instead of the catch
            // below.
            throw e;
        }
        catch ( Exception e )
        {

        }

        // return the CSBranchData object
        return wa_data;

    }

    /**
     * helper method to extract branch info based on given list of vpaths
     * 
     * @return CSBranchData[] A list of branches, null entries for unresolved
     *         vpaths
     * @throws CSException
     */

    public static CSBranchData[] getBranchesByVPaths( sci_hopi_s hopi, sci_session_s session, CSContext context,
            String[] vpaths ) throws CSException
    {

        // A null input returns null; an empty array returns an empty array because the outer loop
        // never runs.
        CSBranchData[] branchArray = null;
        ArrayList list = new ArrayList();
        if ( vpaths == null )
            return branchArray;

        // Up to 25 vpaths go to the server per call. For example, 60 vpaths are sent as 25, 25 and
        // 10.
        int batchSize = 25;

        // The batch struct is reused across rounds. Slots beyond vpath_count may keep vpaths from
        // the previous round, and vpath_count tells the server how many are current.
        sci_vpath_batch_s vpath = new sci_vpath_batch_s();

        sci_branchinfo_batch_s sci_branchbatch = new sci_branchinfo_batch_s();

        int i = 0;

        // extract branch list & details

        while ( i < vpaths.length )
        {

            int ntodo = 0;
            while ( ( ntodo < batchSize ) && ( i < vpaths.length ) )
            {
                // Each slot gets a fresh entry so no value from a previous round is reused.
                vpath.vpathentries[ntodo] = new sci_vpath_s();

                vpath.vpathentries[ntodo].vpath = vpaths[i];
                ntodo++;
                i++;
            }
            vpath.vpath_count = ntodo;

            try
            {
                Sci.BatchVpathToBranchInfo( hopi, session, vpath, sci_branchbatch );
            }
            catch ( HopiException h )
            {

                hopi.context.dispose();
                // If handleException returns, the loop below still reads the batch result struct,
                // whose contents are whatever that call left.
                ExceptionHandler.handleException( h, context.getLocale() );

            }

            // One entry is added per returned info record, in the order returned. A non-zero
            // errtype adds null in that place, so callers must handle null entries.
            for ( int k = 0; k < sci_branchbatch.vpath_count; k++ )
            {
                if ( sci_branchbatch.brinfo[k].errtype != 0 )
                {
                    list.add( null );
                }

                else
                {
                    // The vpath given to the data object is the input string at the same position
                    // in this round's batch.
                    list.add( fillBranchData( hopi, session, context, vpath.vpathentries[k].vpath,
                            sci_branchbatch.brinfo[k] ) );
                }
            }

        }

        branchArray = new CSBranchData[list.size()];
        list.toArray( branchArray );
        return branchArray;
    }

    /**
     * helper method to extract workarea data based on given list of vpaths
     * 
     * @return CSWorkareaData[] A list of workareas, null entries for
     *         unresolved vpaths
     * @throws CSException
     */

    public static CSWorkareaData[] getWorkareasByVPaths( sci_hopi_s hopi, sci_session_s session, CSContext context,
            String[] vpaths ) throws CSException
    {

        CSWorkareaData[] workAreaArray = null;
        ArrayList list = new ArrayList();
        if (vpaths == null)
            return workAreaArray;

        // Same grouping as getBranchesByVPaths: up to 25 vpaths per server call, with the batch
        // struct reused across rounds.
        int batchSize = 25;

        sci_vpath_batch_s vpath = new sci_vpath_batch_s();

        sci_wainfo_batch_s sci_wabatch = new sci_wainfo_batch_s();

        int i = 0;

        // extract workarea list & details

        while ( i < vpaths.length )
        {

            int ntodo = 0;
            while ( ( ntodo < batchSize ) && ( i < vpaths.length ) )
            {
                vpath.vpathentries[ntodo] = new sci_vpath_s();

                vpath.vpathentries[ntodo].vpath = vpaths[i];
                ntodo++;
                i++;
            }
            vpath.vpath_count = ntodo;

            try
            {

                // Resolves the whole group in one call; each info record carries its own errtype.
                Sci.BatchVpathToWorkareaInfo( hopi, session, vpath, sci_wabatch );
            }
            catch ( HopiException h )
            {

                hopi.context.dispose();
                ExceptionHandler.handleException( h, context.getLocale() );

            }

            // Unresolved vpaths give null entries, so the result keeps one slot per returned
            // record.
            for ( int k = 0; k < sci_wabatch.vpath_count; k++ )
            {
                if ( sci_wabatch.wainfo[k].errtype != 0 )
                {
                    list.add( null );
                }

                else
                {
                    list.add( fillWorkareaData( hopi, session, context, vpath.vpathentries[k].vpath,
                            sci_wabatch.wainfo[k] ) );
                }
            }

        }

        workAreaArray = new CSWorkareaData[list.size()];
        list.toArray( workAreaArray );
        return workAreaArray;

    }

    /**
     * package accessible method to convert sci struct to workarea data object
     * 
     * @param hopi
     * @param session
     * @param context
     * @param vpath
     * @param sciWorkarea
     * @return CSWorkareaData object
     * @throws CSException
     */
    public static CSWorkareaData fillWorkareaData( sci_hopi_s hopi, sci_session_s session, CSContext context,
            String vpath, sci_wainfo_s sciWorkarea ) throws CSException
    {
        // Unlike the sci_workarea_s overload, write access is read from the iswritable field and
        // the base edition name comes from the record, so no server call is made apart from name
        // translation.
        if ( log.isDebugEnabled() )
        {
            log.debug( "fillWorkareaData" );
            log.debug( "vpath :: " + vpath );
        }

        CSWorkareaData wa_data = null;

        Date createDate = SciHelper.getDateSinceUnixEpoch( sciWorkarea.vpathwainfo.crdate );

        Date modifyDate = SciHelper.getDateSinceUnixEpoch( sciWorkarea.vpathwainfo.moddate );

        String creator = new String();

        creator = CSSessionCache.getInstance().translateUserIdToName( hopi, session, context,
                sciWorkarea.vpathwainfo.creator );
        String owner = new String();

        owner = CSSessionCache.getInstance().translateUserIdToName( hopi, session, context,
                sciWorkarea.vpathwainfo.owner );
        String group = new String();

        group = CSSessionCache.getInstance().translateGroupIdToName( hopi, session, context,
                sciWorkarea.vpathwainfo.group );

        // Same "<no group>" rule as the other conversions: a case-insensitive match gives a null
        // group.
        if ( group.compareToIgnoreCase( "<no group>" ) == 0 )
        {
            group = null;
        }

        boolean readAccess = ( sciWorkarea.vpathwainfo.isreadable == 1 );
        // Only the value 1 counts as writable; the same rule applies to readable on the line
        // before.
        boolean writeAccess = ( sciWorkarea.iswritable == 1 );

        wa_data = new CSWorkareaData( vpath, createDate, creator, owner, group, sciWorkarea.vpathwainfo.name,
                sciWorkarea.vpathwainfo.label, modifyDate, readAccess, writeAccess, sciWorkarea.baseEdName );

        // return the CSWorkareaData object
        return wa_data;
    }

}
