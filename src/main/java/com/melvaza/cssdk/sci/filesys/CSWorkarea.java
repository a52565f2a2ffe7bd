/*
 * Runs workarea operations through the Sci interface: reading workarea details, listing locked or
 * modified files, locking, unlocking and deleting files, comparing areas, and running update and
 * submit jobs. Most instance methods first resolve the workarea path held in vPath to a server,
 * archive and object locator through CSPNOHelper. They then call Sci with those ids and turn each
 * per-path error code into a status object through ExceptionHandler. Update and submit follow the
 * same order: prepare a job, add entries one at a time, commit, poll the background job until it
 * stops, walk the sync errors, then read the resulting event to fill per-path results and a
 * record. Query and listing methods hand their work to CSPNOHelper or CSAreaHelper.
 */
package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSDataHelper;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSFileCmpResult;
import com.melvaza.cssdk.filesys.CSPathCommentPair;
import com.melvaza.cssdk.filesys.CSPathStatus;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitResultData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateResultData;
import com.melvaza.cssdk.filesys.pvt.CSWorkareaData;
import com.melvaza.cssdk.sci.data.CSPathStatusData;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.data.CSWorkareaDetailData;
import com.melvaza.cssdk.sci.data.SciHelper;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.StringScalar;
import com.melvaza.hopi.intScalar;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_bkgjob_s;
import com.melvaza.sci.sci_edition_s;
import com.melvaza.sci.sci_fse_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_iter_s;
import com.melvaza.sci.sci_locator_s;
import com.melvaza.sci.sci_newiterinfo_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_stagingarea_s;
import com.melvaza.sci.sci_submitevent_s;
import com.melvaza.sci.sci_updateentry_s;
import com.melvaza.sci.sci_updateevent_s;
import com.melvaza.sci.sci_user_id_s;
import com.melvaza.sci.sci_vpath_batch_s;
import com.melvaza.sci.sci_vpath_comment_batch_s;
import com.melvaza.sci.sci_vpath_status_s;
import com.melvaza.sci.sci_workarea_s;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CSWorkarea
{
   /**
    * One logger is shared by all instances; the debug calls are mostly wrapped in isDebugEnabled
    * so the message strings are not built when debug output is off.
    */
   private static Log log = LogFactory.getLog(CSWorkarea.class);
  
    /**
     * Workarea path used by most instance methods to locate the workarea; getModPathComments and
     * submitWithBkJob take their area path as a parameter instead. The no-argument constructor
     * leaves it null, and nothing in this class assigns it later.
     */
    private String vPath;
    public CSWorkarea()
    {

    }
    public CSWorkarea(String p)
    {
        this.vPath = p;
    }


    /**
     * Builds a CSWorkareaData from a workarea record the caller already fetched: _wa supplies
     * names, dates and ids, while waVPath is located only to get the server, archive and object id
     * needed for the edition lookup and the permission check.
     */
    public static CSWorkareaData fillWAData(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            String waVPath,
            sci_workarea_s _wa)  throws CSException
    {
        if(log.isDebugEnabled())
        {
        	log.debug("fillWAData");
            log.debug("waVPath :: "+waVPath);
        }
        CSWorkareaData cswa = null;
        // The locator filled by the locate call below supplies server and archive to
        // FindEditionByID and its objid to CanModifyWorkarea.
        sci_locator_s loc = new sci_locator_s();
        //locate the wa
        CSPNOHelper.locateObjectWithType(hopi,sess,ctx,waVPath,8448,loc);
        String creator_str = new String();
        // Creator, owner and group ids are turned into display names through the session cache,
        // which is shared through getInstance.
        creator_str = CSSessionCache.getInstance().translateUserIdToName(hopi, sess, ctx, _wa.creator);
        String owner_str = new String();
        owner_str = CSSessionCache.getInstance().translateUserIdToName(hopi, sess, ctx, _wa.owner);
        String gr_str = new String();
        gr_str = 
            CSSessionCache.getInstance().translateGroupIdToName(hopi, sess, ctx, _wa.group);
        // A group name equal to "<no group>" in any letter case is returned as null, so callers
        // see a missing group as null rather than the placeholder text.
        if(0 == (gr_str.compareToIgnoreCase("<no group>")))
        {
            gr_str = null;
        }
        //get the base edition
        sci_edition_s ba_ed_s = new sci_edition_s();
        // The name starts empty and stays empty when FindEditionByID throws, so a workarea whose
        // base edition cannot be found still yields data, with "" as the edition name.
        String baseEdName = "";
        try
        {
            Sci.FindEditionByID(hopi, sess,loc.server,loc.archive, _wa.baseedition, ba_ed_s);
            baseEdName = ba_ed_s.name;
        }
        catch(com.melvaza.hopi.HopiException e)
        {
            //no base edition, the name stays empty
        }
        boolean isReadable = false;
        // Only the exact value 1 counts as readable; 0 or any other value, such as 2, reads as
        // false.
        if(1 == _wa.isreadable)
        {
            isReadable = true;
        }
        // stage starts true and turns false only when CanModifyWorkarea throws for the user id of
        // ctx, so the permission is judged by whether that call raises a HopiException.
        boolean stage = true;
        try
        {
            Sci.CanModifyWorkarea(hopi,sess, CSSessionCache.getInstance().getUserId(ctx), 65536, 
                                    loc.server, loc.archive, loc.objid);
        }
        catch(com.melvaza.hopi.HopiException e)
        {
                stage = false;
        }
        Date crDate = SciHelper.getDateSinceUnixEpoch(_wa.crdate);
        Date modDate = SciHelper.getDateSinceUnixEpoch(_wa.moddate);
        cswa = new CSWorkareaData(waVPath,crDate,creator_str,owner_str,gr_str,
                                    _wa.name,_wa.label,modDate, isReadable,
                                    stage,baseEdName);
        return cswa;
    }

    /**
     * Case-insensitive membership test: the loop stops at the first match, so i differs from the
     * size only when a match was found. E.g. ["A.txt", "b"] searched for "a.TXT" stops at i = 0
     * and returns true; an empty list returns false without looping.
     */
    private boolean isInList(ArrayList<String> l,String p)
    {
    	boolean r = false;
        if(0 != l.size())
        {
            int i = 0;
            for(i = 0; i < l.size(); i++)
            {
            	String tmp = l.get(i);
                if(tmp.equalsIgnoreCase(p))
                {
                    break;
                }
            }
            if(l.size() != i)
            {
                r = true;
            }
        }
        return r;
    }


    /**
     * Pairs every modified file under path, as reported by CSAreaHelper.getModifiedFiles, with the
     * same comment; the result keeps that helper's order and is an empty array when nothing is
     * modified.
     */
    public CSPathCommentPair[] getModPathComments(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            CSPath path,
            String comment) throws CSException
    {
        //make all filePathComments comment entries be the given comment
        //get the mod objects and store them in an array
    	CSFileData[] files = CSAreaHelper.getModifiedFiles(hopi,sess, ctx, path, false, 0);
        CSPathCommentPair[] rtrnVal = null;
        ArrayList<CSPathCommentPair> l = new ArrayList<CSPathCommentPair> ();
        for(int i = 0; i <files.length; i++)
        {
            CSPathCommentPair tmp = new CSPathCommentPair(
                                new CSAreaRelativePath(files[i].getAreaRelativePath()),comment);
            l.add(tmp);
        }
        rtrnVal = new CSPathCommentPair[l.size()];
        l.toArray(rtrnVal);
        return rtrnVal;
    }

    /**
     * Pages through locked files of this workarea that match query; offset and limit are passed
     * straight to getLockedFilesBatchInternal, which also locates the workarea.
     * getLockedFilesBatch with the same parameters makes the same call without the debug logging.
     */
    public CSQueryResult getLockedFilesBatchWithQuery (
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            String query,
            int offset,
            int limit) throws CSException
    {
    	CSQueryResult rval = null;
        if(log.isDebugEnabled())
        {
            log.debug("getLockedFilesBatchWithQuery");
            log.debug("query :: "+query);
            log.debug("offset :: "+offset);
            log.debug("pageSize :: "+limit);
        }
        rval = CSPNOHelper.getLockedFilesBatchInternal(hopi,
                sess,
                ctx,
                this.vPath,
                8448,
                query,
                offset,
                limit);
        return rval;
    }
    /**
     * Same as the query overload above but also passes expandFlag through; getLockedFilesBatch
     * with the same parameters makes the identical call without logging.
     */
    public CSQueryResult getLockedFilesBatchWithQuery(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            String query,
            boolean expandFlag,
            int offset,
            int limit) throws CSException
    {
        CSQueryResult rtrnVal = null;
        if(log.isDebugEnabled())
        {
            log.debug("getLockedFilesBatchWithQuery");
            log.debug("query :: "+query);
            log.debug("expandFlag :: "+expandFlag);
            log.debug("offset :: "+offset);
            log.debug("pageSize :: "+limit);
        }
        rtrnVal = CSPNOHelper.getLockedFilesBatchInternal(hopi,
                                    sess,
                                    ctx,
                                    this.vPath,
                                    8448,
                                    query,
                                    expandFlag,
                                    offset,
                                    limit);
        return rtrnVal;
    }

    /**
     * Continues an earlier query by its id: the workarea is located only to obtain server and
     * archive, which scope the query id lookup. getLockedFilesBatchWithQueryId performs the same
     * steps.
     */
    public CSQueryResult getLockedFilesBatch(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            long qid,
            int offset,
            int limit) throws CSException
    {
        if(log.isDebugEnabled())
        {
            log.debug("getLockedFilesBatch");
            log.debug("queryId :: "+qid);
            log.debug("offset :: "+offset);
            log.debug("pageSize :: "+limit);
        }
        CSQueryResult rtrnVal = null;
        sci_locator_s loc = new sci_locator_s();
        CSPNOHelper.locateObjectWithType(hopi,sess,ctx,this.vPath,8448,loc);
        rtrnVal = CSPNOHelper.getFilesWithQueryIdBatch(hopi,
                sess,ctx,loc.server,loc.archive,qid,offset,limit);
        return rtrnVal;
    }


    /**
     * Updates this workarea from a source area in a background job and returns per-path results
     * plus the update record. Despite its name, filePathComments holds plain path strings: null or
     * empty means the whole area, and each entry may be area-relative or an absolute path inside
     * the source area. mergeFlag is passed unchanged to PrepareUpdate.
     */
    public CSUpdateResultData updateWithBkJob(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            String[] filePathComments,
            String sourceAreaVPathIn,
            int mergeFlag) throws CSException
    {
        if(log.isDebugEnabled())
        {
            log.debug("update");
            log.debug("sourceAreaVPathIn :: "+sourceAreaVPathIn);
            log.debug("overwriteFlag :: "+mergeFlag);
        }
        CSUpdateResultData rtrnVal = null;
        // Only 0 to 3 are accepted; any other value goes to handleExceptionCSErr as
        // INVALID_INPUT_ERR with the value as its detail text, e.g. 4 gives the detail "4".
        if(mergeFlag > 3 || mergeFlag < 0)
        {
            ExceptionHandler.handleExceptionCSErr(CSErrorCodes.INVALID_INPUT_ERR, ""+mergeFlag,ctx.getLocale());
        }
        ArrayList<CSFileCmpResult> updateStatList = new ArrayList<CSFileCmpResult>();
        Locale loc = ctx.getLocale();
        sci_locator_s objLoc = new sci_locator_s();
        // Filled by waitForUpdateJob with the job's objid and then used as the event id for
        // FindUpdateEventByID, so it must not be reused before that lookup.
        sci_objid_s updEventObjId = new sci_objid_s();
        //locate the workArea
        sci_locator_s waLocLoc = new sci_locator_s();
        // The workarea locator supplies the server, archive, branch and objid used by every Sci
        // call of the job below.
        CSPNOHelper.locateObjectWithType(hopi,sess,ctx,this.vPath,
                8448,waLocLoc);
        //locate the source area
        sci_objid_s sourceAreaObjId = new sci_objid_s();
        String sourceAreaVPath = sourceAreaVPathIn;
        // A null or empty source means the workarea's own default staging area: its path is this
        // workarea path with area type 2, and its object id comes from GetStagingArea on the
        // workarea's branch.
        if(null == sourceAreaVPath || 0 == sourceAreaVPath.length())
        {
            //we will assume its for default staging area of current
            //workarea
            CSPath wAPath = new CSPath(this.vPath,ctx.getLocale());
            wAPath.setAreaType(2);
            sourceAreaVPath = wAPath.getPathStr(0);
            sci_stagingarea_s s_area = new sci_stagingarea_s();
            try
            {
                Sci.GetStagingArea(hopi, sess, waLocLoc.server, waLocLoc.archive, waLocLoc.branch, s_area);
            }
            catch(HopiException hpe)
            {
                // Errors are handed to HandleScifaceError with the derived staging path as the
                // path named in the report.
                CSPNOHelper.HandleScifaceError(hopi,sess,ctx,hpe.getId(),
                                        waLocLoc.server,waLocLoc.archive,sourceAreaVPath);
            }
            Sci.ObjidAssign(sourceAreaObjId,s_area.objid);
        }
        else
        {
            CSPath area = new CSPath(sourceAreaVPath, ctx.getLocale());
            // An explicit source must parse to path type 3; anything else throws
            // WRONG_VPATH_TYPE_ERR naming the given path, before any job is prepared.
            if (area.getPathType() != 3)
            {
                throw new CSException(CSErrorCodes.WRONG_VPATH_TYPE_ERR, sourceAreaVPath);
            }
            CSPNOHelper.locateObject(hopi, sess, ctx,area.getPathStr(0), objLoc);
            Sci.ObjidAssign(sourceAreaObjId, objLoc.objid);
        }
        // Parallel records are built per input entry: typeList marks each entry as a file entry or
        // a rejected path, fullPathList and arPathList hold the same relative path resolved in the
        // source area and in this workarea, and invalidList keeps rejected paths in input order.
        // Only file entries add to the two path lists, so those lists line up with each other but
        // not with typeList.
        ArrayList<String> fullPathList = new ArrayList<String>();
        ArrayList<String> arPathList = new ArrayList<String>();
        ArrayList<Integer> typeList = new ArrayList<Integer>();
        int FILE_OBJE = 0; int VPATH_OBJ = 1;
        ArrayList<String> invalidList = new ArrayList<String>();
        CSPath sourceAreaPath = new CSPath(sourceAreaVPath,ctx.getLocale());
        CSPath wAPath = new CSPath(this.vPath,ctx.getLocale());
        //no paths in filePathComments
        //then we will assume that it is for the whole area
        if(null == filePathComments || 0 == filePathComments.length)
        {
            // With no paths the job covers "." in both areas, which gives exactly one file entry.
            typeList.add(FILE_OBJE);
            wAPath.setAreaRelPath(".");
            sourceAreaPath.setAreaRelPath(".");
            fullPathList.add(sourceAreaPath.getPathStr(0));
            arPathList.add(wAPath.getPathStr(0));
        }
        //paths supplied
        //could be full or area relative
        else
        {
            for(int i = 0; i < filePathComments.length; i++)
            {
                CSPath tpath = 
                    new CSPath(filePathComments[i],ctx.getLocale());
                //absolute path
                //check if the source area, path provided is same
                //if same then allow it
                if(tpath.isAbsolute())
                {
                    // An absolute path is accepted only when it lies in the source area itself,
                    // with the same area type and the same area; its relative part is then moved
                    // onto the workarea path. Any other absolute path is rejected and reported
                    // after the job is prepared.
                    if(sourceAreaPath.getAreaType() == tpath.getAreaType()
                        && sourceAreaPath.isAreaEqual(tpath))
                    {
                        typeList.add(FILE_OBJE);
                        wAPath.setAreaRelPath(tpath);
                        arPathList.add(wAPath.getPathStr(0));
                        fullPathList.add(tpath.getPathStr(0));
                    }
                    else
                    {
                        typeList.add(VPATH_OBJ);
                        invalidList.add(tpath.getPathStr(0));
                    }
                }
                //relative path
                else
                {
                    typeList.add(FILE_OBJE);
                    String relPath = null;
                    // An empty relative string is turned into ".", so "" means the area root
                    // rather than an invalid path.
                    if(0 == filePathComments[i].length())
                    {
                        relPath = ".";
                    }
                    else
                    {
                        relPath = filePathComments[i];
                    }
                    // sourceAreaPath and wAPath are reused and overwritten for each entry;
                    // getPathStr is read right after each setAreaRelPath so every list element
                    // keeps its own string.
                    sourceAreaPath.setAreaRelPath(relPath);
                    String fpath = sourceAreaPath.getPathStr(0);
                    fullPathList.add(fpath);
                    wAPath.setAreaRelPath(relPath);
                    String apath = wAPath.getPathStr(0);
                    arPathList.add(apath);
                }
            }
        }
        // Each list is resolved in one batch call; the loop below reads pairs[k] and wAPair[k] for
        // the k-th file entry, so both arrays must keep the order of the lists they came from.
        String[] fullStrAr = new String[fullPathList.size()];
        fullPathList.toArray(fullStrAr);
        CSPNOHelper.CSPathFSEPair[] pairs = 
        	CSPNOHelper.getBatchFseInfo(hopi,sess,fullStrAr);
        //array for the wa locs
        String[] arPathStrAr = new String[arPathList.size()];
        arPathList.toArray(arPathStrAr);
        CSPNOHelper.CSPathFSEPair[] wAPair = 
        	CSPNOHelper.getBatchFseInfo(hopi,sess,arPathStrAr);
        // iterPos and wAPos advance together only for file entries and iter only for rejected
        // ones, so each counter walks its own list while i walks typeList. E.g. typeList [FILE,
        // VPATH, FILE] reads pairs[0], then invalidList[0], then pairs[1].
        int iterPos = 0;
        int wAPos = 0;
        int iter = 0;
        int updJob = 1;
        // PrepareUpdate must run before any AddUpdateFSE because it fills updJobObjId, which names
        // the job for adding, committing, polling and the error walk.
        sci_objid_s updJobObjId = new sci_objid_s();
        try
        {
            Sci.PrepareUpdate(hopi,sess,waLocLoc.server,waLocLoc.archive,sourceAreaObjId,
                            waLocLoc.objid,mergeFlag, updJob,updJobObjId);
        }
        catch(HopiException hpe)
        {
            CSPNOHelper.HandleScifaceError(hopi,sess,ctx,hpe.getId(),
                    waLocLoc.server,waLocLoc.archive,this.vPath);
        }
        for(int i = 0; i < typeList.size(); i++)
        {
            Integer ftype = typeList.get(i);
            if(ftype.intValue() == VPATH_OBJ)
            {
                // A rejected path is reported with update kind 0, primary code 21 and error 5012,
                // using the absolute path text as the entry's path.
                CSFileCmpResult tmp = new CSFileCmpResult(invalidList.get(iter++),
                        0,21,
                        5012,
                        ExceptionHandler.getErrorMessage(loc,5012));
                updateStatList.add(tmp);
            }
            else
            {
                //get the object for the path
                //assume it can resolve
                CSPath vp = new CSPath(pairs[iterPos].vpath, ctx.getLocale());
                // An entry is reported here only when both the source and the workarea lookups
                // failed, using the source-side error and code; if either side resolved, the entry
                // goes into the job.
                if(0 != pairs[iterPos].sciError && 0 != wAPair[wAPos].sciError)
                {
                    int cmpres = ExceptionHandler.getPrimaryCode(pairs[iterPos].sciError, loc);
                    CSFileCmpResult tmp = new CSFileCmpResult(vp.getAreaRelPathStr(),
                            0,cmpres,pairs[iterPos].sciError,
                            ExceptionHandler.getErrorMessage(loc,pairs[iterPos].sciError));
                            updateStatList.add(tmp);
                }
                else
                {
                    sci_objid_s objId = new sci_objid_s();
                    sci_objid_s arObjId = new sci_objid_s();
                    if(0 == pairs[iterPos].sciError)
                    {
                        Sci.ObjidAssign(objId,pairs[iterPos].fse.objid);
                    }
                    if(0 == wAPair[wAPos].sciError)
                    {
                    	Sci.ObjidAssign(arObjId,wAPair[wAPos].fse.objid);
                    }
                    //fseObj to be added to updatejob
                    sci_vpath_batch_s addFseList = new sci_vpath_batch_s();
                    int count = 0;
                    // The job gets the workarea-side vpath reduced to its area-relative part, e.g.
                    // a resolved vpath ending in dir/a.txt is added as dir/a.txt, and each entry
                    // is sent as its own one-element batch.
                    CSVPath tmp = new CSVPath(wAPair[wAPos].vpath);
                    String vpth = tmp.getAreaRelativePath().toString();
                    addFseList.vpathentries[count].vpath = vpth;
                    addFseList.vpath_count = ++count;
                   
                    try
                    {
                        if(log.isDebugEnabled()) {
                            log.debug("Adding entry to AddUpdateFSE list : "+addFseList.vpathentries[0].vpath);
                        }
                        Sci.AddUpdateFSE(hopi,sess,waLocLoc.server,waLocLoc.archive,updJobObjId,addFseList);
                    }
                    catch (HopiException hpe)
                    {
                        // On failure the hopi context is disposed before the exception is passed
                        // to handleException.
                        hopi.context.dispose();
                        ExceptionHandler.handleException(hpe,ctx.getLocale());
                    }
                }
                iterPos++;
                wAPos++;
            }
        }
        //commit the apply job
        try
        {
            // CommitUpdate failures other than 2403 go to HandleScifaceError; 2403 is let through,
            // so the job is still waited on and its results read.
            Sci.CommitUpdate(hopi,sess,waLocLoc.server,waLocLoc.archive,updJobObjId);
        }
        catch(HopiException hpe)
        {
        		int pSciErr1 = hpe.getId();
                if(0 != pSciErr1 && 2403 != pSciErr1)
                {
                	CSPNOHelper.HandleScifaceError(hopi,sess,ctx,hpe.getId(),
                            waLocLoc.server,waLocLoc.archive,this.vPath);
                }
        }
        //wait for the job to complete
        int status = waitForUpdateJob(hopi,sess, waLocLoc.server, waLocLoc.archive,
                                updJobObjId,
                                updEventObjId);
        // status is the errtype of the finished job as returned by waitForUpdateJob; the sync
        // errors are read only when it is non-zero.
        if(log.isDebugEnabled()) {
            log.debug("Update Job status : "+status);
        }
        if(0 != status)
        {
            if(log.isDebugEnabled()) {
                log.debug("There were errors in Update Job...");
            }
            String curVPath = "";
            sci_vpath_status_s pstats = new sci_vpath_status_s();
            // Sync errors are fetched one at a time with curVPath as a cursor: it starts as "" and
            // is set to the last vpath returned, so each call continues after the previous entry.
            // Any HopiException ends the walk; the debug log treats 2000 as the normal end.
            while(true)
            {
                try
                {
                      Sci.NextAreaSyncError(hopi,sess,waLocLoc.archive,updJobObjId,
                                          curVPath, pstats);
                }
                catch(HopiException hpe)
                {
                    int gSciErr = hpe.getId();
                    if(log.isDebugEnabled())
                    {
                        log.debug("Done iterating thro update errors? Err Code : "+gSciErr+" :: "+((gSciErr == 2000) ? " Yes" : " No"));
                    }
                    break;
                }
                if(log.isDebugEnabled())
                {
                    log.debug("Error updating vpath : "+pstats.vpath+" Status : "+pstats.status);
                }
                loc = ctx.getLocale();
                String msg1 = ExceptionHandler.getErrorMessage(loc, pstats.status);
                int ccode = ExceptionHandler.getPrimaryCode(pstats.status, loc);
                // Each error status is mapped to a kind through getUpdateKind, e.g. a status with
                // bits 1 and 0x20 set gives 1 | 4 = 5.
                int mtype = getUpdateKind(pstats.status);
                CSVPath ftd = new CSVPath(pstats.vpath);
                log.debug("Error updating : Area relative path : "+ftd.getAreaRelativePath());
                CSFileCmpResult tmp = new CSFileCmpResult(ftd.getAreaRelativePath().toString(),
                        mtype,ccode,pstats.status,msg1);
                updateStatList.add(tmp);
                curVPath = pstats.vpath;
            }
        }
        // A NOTFOUND_ERR from the event lookup only skips the event's entries and the record, so
        // the sync errors gathered so far are still returned; any other error disposes the context
        // and goes to handleException.
        boolean getKvList = true;
        sci_updateevent_s updJobStatus = new sci_updateevent_s();
        CSUpdateRecordData updRecord = null;
        try
        {
            if (log.isDebugEnabled()) {
                log.debug("Finding update event...");
            }
            Sci.FindUpdateEventByID(hopi, sess,waLocLoc.server, waLocLoc.archive,
                                        updEventObjId, updJobStatus);
        }
        catch(HopiException hpe)
        {
            if(hpe.getId()== CSErrorCodes.NOTFOUND_ERR)
            {
                log.error("Could not find update event "+hpe.getId());
                getKvList = false;
            }
            else
            {
                hopi.context.dispose();
                ExceptionHandler.handleException(hpe,ctx.getLocale());
            }
        }
        if(getKvList)
        {
            // Event entries are appended after the earlier results, so the list runs: rejected or
            // unresolved paths, then sync errors, then the entries of the update event.
            updateStatList.addAll(this.getUpdateStatus(hopi,sess, ctx,waLocLoc.server, waLocLoc.archive,
                        updJobStatus));
            updRecord = 
            	CSPNOHelper.getUpdateRecord(hopi,sess,ctx,updJobStatus,waLocLoc.archive,this.vPath);
        }
        // When the job status equals NOUPDATE_ERR the record is dropped even if the event was
        // found, and the result carries null.
        if(CSErrorCodes.NOUPDATE_ERR == status)
        {
        	updRecord = null;
        }
        CSFileCmpResult[] ccrArr = new CSFileCmpResult[updateStatList.size()];
        updateStatList.toArray(ccrArr);
        rtrnVal = new CSUpdateResultData(ccrArr,updRecord);
        return rtrnVal;
    }
    /**
     * Maps an update type to a kind mask bit by bit: 1 and 2 pass through, 4 or the exact value
     * 2016 sets 0x40, 8 or 0x10 or the exact value 2401 sets 0x80, 0x20 sets 4 and 0x40 sets 8.
     * E.g. 0x21 gives 1 | 4 = 5, and 0x18 gives 0x80 because both of its bits map there. Higher
     * bits count only through the two exact values.
     */
    private int getUpdateKind(int updType)
    {
        int retVal = 0;
        if((updType & 1) != 0)
        {
            retVal |= 1;
        }
        if((updType & 2) != 0)
        {
            retVal |= 2;
        }
        if(updType == 2016
            || (updType & 4) != 0 )
        {
            retVal |= 0x40;
        }
        if(updType == 2401
                || (updType & 8) != 0 )
        {
            retVal |= 0x80;
        }

        if((updType & 0x10) != 0)
        {
            retVal |= 0x80;
        }

        if((updType & 0x20) != 0)
        {
            retVal |= 4;
        }

        if((updType & 0x40) != 0)
        {
            retVal |= 8;
        }
        return retVal;
    }

    /**
     * Lists the entries of an update event as CSFileCmpResult objects: it opens an entry iterator
     * on the event's workarea and id, reads entries until _NextUpdateEntry throws 2000, closes the
     * iterator at that point, and resolves a path for each entry. Results keep iteration order.
     */
    private ArrayList<CSFileCmpResult> getUpdateStatus(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            sci_objid_s server,
            sci_objid_s archive,
            sci_updateevent_s updEvt) throws CSException
    {
        ArrayList<CSFileCmpResult> rtrnVal = new ArrayList<CSFileCmpResult>();
        sci_newiterinfo_s newIterInfo = new sci_newiterinfo_s();
        sci_iter_s updIter = new sci_iter_s();
        try
        {
            // If the iterator cannot be opened, the error id and message go to handleExceptionSci.
            Sci.BeginUpdateEntryIter(hopi, sess, server,archive, updEvt.workarea, updEvt.objid, newIterInfo, updIter);
        }
        catch(com.melvaza.hopi.HopiException e)
        {
                ExceptionHandler.handleExceptionSci(e.getId(), e.getMessage(), ctx.getLocale());
        }
        sci_updateentry_s updEntry = null;
        int errCode = 0;
        while(true)
        {

                try
                {
                    // errCode is reset on each pass, so an entry read without error carries code 0
                    // and the matching message; a fresh updEntry each pass keeps fields from the
                    // previous entry from carrying over.
                    errCode = 0;
                    updEntry = new sci_updateentry_s();
                    Sci._NextUpdateEntry(hopi,sess,updIter,updEntry);
                }
                catch(HopiException hpe)
                {
                        errCode = hpe.getId();
                        // 2000 ends the iteration: the iterator is closed and the loop exits; any
                        // other error id goes to handleException.
                        if(errCode == 2000)
                        {
                            try
                            {
                                Sci.EndUpdateEntryIter(hopi, sess, updIter);
                            }
                            catch(com.melvaza.hopi.HopiException e)
                            {
                                ExceptionHandler.handleExceptionSci(e.getId(), e.getMessage(), ctx.getLocale());
                            }
                            break;
                        }
                        else
                        {
                                ExceptionHandler.handleException(hpe,ctx.getLocale());
                        }
                }
                String upath = null;
                StringScalar sStr = new StringScalar();
                try
                {
                    // GetPath supplies the entry's path in the server's form; the fallback below
                    // is used only when that call throws.
                    Sci.GetPath(hopi,sess,server,archive,updEntry.fse,1,0,sStr );
                    upath = sStr.value;
                }
                catch(HopiException hpe)
                {
                        //fall back to the entry's own path, with forward slashes and no leading slash
                        upath =
                                (updEntry.path + updEntry.name).replace("\\","/");
                        // E.g. path "\dir\" and name "a.txt" become "/dir/a.txt" and then
                        // "dir/a.txt"; only one leading slash is removed.
                        if(upath.startsWith("/"))
                        {
                            upath = upath.substring(1);
                        }
                }
                int updateKind = getUpdateKind(updEntry.updatetype);
                int ccode = ExceptionHandler.getPrimaryCode(errCode,ctx.getLocale());
                CSFileCmpResult tmp = new CSFileCmpResult(upath,updateKind,
			                    ccode,errCode,ExceptionHandler.getErrorMessage(ctx.getLocale(),errCode));
                rtrnVal.add(tmp);
        } //end of while
        return rtrnVal;
    }
    /**
     * Polls the background job every 30 ms until GetBkgJob throws or the job state is 2, 3 or 4;
     * there is no time limit, and an interrupted sleep is ignored, so the loop keeps polling. It
     * returns the errtype of the last job record read.
     */
    private int waitForUpdateJob(
            sci_hopi_s hopi,
            sci_session_s sess,
            sci_objid_s jSrv,
            sci_objid_s jArc,
            sci_objid_s jObjId,
            sci_objid_s updId)
    {
    	if(log.isDebugEnabled()){
        	log.debug("In waitForUpdateJob...");
        }
    	sci_bkgjob_s job_s = new sci_bkgjob_s();
    	int pSciErr = 0;
    	while(true){
    		try{
    			Sci.GetBkgJob(hopi, sess, jSrv, jArc, jObjId, job_s);
    			//just in case the call does not throw an exception
    			pSciErr = 0;
    		}catch(HopiException hpe){
    			pSciErr = hpe.getId();
    		}
    		if(0 != pSciErr){break;}
    		else{
    			if(job_s.state == 2 ||	job_s.state == 4 || job_s.state == 3){break;}
    		}
    		try{
    			Thread.sleep(30);
    		}catch(java.lang.InterruptedException ie){
    			//ignore
    		}
    	}
    	if(log.isDebugEnabled()){
        	log.debug("exiting update job wait loop...");
        	log.debug("Update GetBkgJob returned code : "+pSciErr);
            log.debug("UpdateJob state is completed/cancelled/frozen : "+job_s.state);
        }
    	// The job record's objid is what the caller then looks up as the update event, so this
    	// copy must come after the loop has stopped.
    	Sci.ObjidAssign(updId,job_s.objid);
    	return job_s.errtype;
    }
    
    /**
     * Retrieves the workarea details for a workarea.
     */
    public CSWorkareaDetailData getWorkareaData( sci_hopi_s hopi,
      		 													sci_session_s sess,
      		 													CSContext ctx
      		 													) throws CSException{
    	// Unlike fillWAData, this method fetches the workarea record itself with FindWorkareaByID
    	// using the locator's area id, and it also reports private access.
    	sci_workarea_s _wa = new sci_workarea_s();
    	sci_locator_s loc = new sci_locator_s();
        //locate the wa
        CSPNOHelper.locateObjectWithType(hopi,sess,ctx,this.vPath,8448,loc);
        try{
        	Sci.FindWorkareaByID(hopi,sess,loc.server,loc.archive,loc.area,_wa);
        }catch(HopiException hpe){
        	CSPNOHelper.HandleScifaceError(hopi,sess,ctx,hpe.getId(),loc.server,loc.archive,this.vPath);
        }
        //get the base edition
        sci_edition_s ba_ed_s = new sci_edition_s();
        try{
        	// A failed edition lookup leaves ba_ed_s unfilled, so _baseEditName is read from a
        	// freshly constructed sci_edition_s rather than set to "".
        	Sci.FindEditionByID(hopi,sess,loc.server,loc.archive,_wa.baseedition,ba_ed_s);
        }catch(HopiException hpe){
        	//the base edition is optional
        }
        
        //fill the info values
        String _creator = CSSessionCache.getInstance().translateUserIdToName(hopi, sess, ctx, _wa.creator);
        String _owner = CSSessionCache.getInstance().translateUserIdToName(hopi, sess, ctx, _wa.owner);
        String _groupOwner =
            CSSessionCache.getInstance().translateGroupIdToName(hopi, sess, ctx, _wa.group);
        
        Date _creationDate = SciHelper.getDateSinceUnixEpoch(_wa.crdate);
        String _wcaName = _wa.name;
        String _wcaLabel = _wa.label;
        Date _modDate = SciHelper.getDateSinceUnixEpoch(_wa.moddate);
        boolean _isReadable = false;
        if(1 == _wa.isreadable)
        {
        	_isReadable = true;
        }
        
        // Writability is judged by whether CanModifyWorkarea throws; this call passes 0 where
        // fillWAData passes 65536, and any other exception from the block also counts as not
        // writable.
        boolean _isWritable = true;
        try{
        	sci_user_id_s x_id = new sci_user_id_s();
        	Sci.CanModifyWorkarea(hopi,
        			sess,
        			CSSessionCache.getInstance().getUserId(ctx),
        			0, 
        			loc.server, 
        			loc.archive, 
        			loc.objid);
        }catch(com.melvaza.hopi.HopiException he){
        	_isWritable = false;
        }catch(Exception e)
        {
        	_isWritable = false;
        }
        boolean _isPrivate = false;
        // Only the exact value 1 marks the workarea as private.
        if(1 == _wa.privateaccess)
        {
        	_isPrivate = true;
        }
        String _baseEditName = ba_ed_s.name;

        CSWorkareaDetailData rVal = null;
        // The group name gets the same treatment as in fillWAData: "<no group>" in any letter case
        // becomes null.
        rVal = new CSWorkareaDetailData(this.vPath,
					        			_creationDate,
					        			_creator,
					        			_owner,
					        			"<no group>".equalsIgnoreCase(_groupOwner) ? null : _groupOwner,
					        			_wcaName,
					        			_wcaLabel,
					        			_modDate,
					        			_isReadable,
					        			_isWritable,
					        			_baseEditName,
					        			_isPrivate);
        
        return rVal;
    	
    }
    /**
     * Delegates to CSAreaHelper with this workarea path and the value 1, the same trailing value
     * compare and checkForDifferences pass.
     */
    public CSFileData getRootDir(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx) throws CSException
    {
        return CSAreaHelper.getRootDirInternal(hopi,sess,ctx,this.vPath,1);
    }
    /**
     * The submit log is read by CSAreaHelper for this workarea path.
     */
    public CSSubmitRecordData[] getSubmitLog(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx) throws CSException
    {
        return CSAreaHelper.getSubmitLog(hopi, sess, ctx, this.vPath);
    }

    /**
     * Retrieves the update log details for a workarea.
     */
    public CSUpdateRecordData[] getUpdateLog( sci_hopi_s hopi,
    											   sci_session_s sess,
    											   CSContext ctx
    											   ) throws CSException{
        // Lists the update events of this workarea in iteration order as update records; the array
        // is empty when the iterator yields nothing.
        ArrayList<CSUpdateRecordData> upd = new ArrayList<CSUpdateRecordData> ();
        sci_locator_s loc = new sci_locator_s();
        CSPNOHelper.locateObjectWithType(hopi,sess,ctx,this.vPath,8448,loc);
        sci_newiterinfo_s iterinfo = new sci_newiterinfo_s();
        sci_iter_s iter = new sci_iter_s();
        try{
            Sci.BeginUpdateEventIter(hopi,
                    sess,
                    loc.server,
                    loc.archive,
                    loc.objid,
                    iterinfo,
                    iter);
        }
        catch(HopiException hpe)
        {
                CSPNOHelper.HandleScifaceError(hopi,sess,ctx,hpe.getId(),
                                    loc.server,loc.archive,this.vPath);
        }
        CSUpdateRecordData updr = null;
        // Any exception from _NextUpdateEvent ends the loop after the iterator is closed; only a
        // failure while closing reaches HandleScifaceError.
        do
        {
            sci_updateevent_s updEvent = new sci_updateevent_s();
            try{
                Sci._NextUpdateEvent(hopi,sess,iter,updEvent);
            }catch(HopiException hpe){
                try{
                    Sci.EndUpdateEventIter(hopi,sess,iter);
                }catch(HopiException hpe1){
                    CSPNOHelper.HandleScifaceError(hopi,sess,ctx,hpe1.getId(),
                                        loc.server,loc.archive,this.vPath);
                }
                break;
            }
            // Each record is built against this workarea path and the archive from the locator.
            updr = CSPNOHelper.getUpdateRecord(hopi,sess,ctx,updEvent,loc.archive,this.vPath);
            upd.add(updr);
        }
        while(true);
        CSUpdateRecordData[] updlm = new CSUpdateRecordData[upd.size()];
        upd.toArray(updlm);
        return updlm;
    }
    //paths are relative to this workarea
    public CSPathStatus[] unlockFiles(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            String[] pathList) throws CSException
    {
    	// Variable to hold the locale of the context
    	Locale loc = ctx.getLocale();
    	
    	// pathList holds paths relative to this workarea; a null or empty list throws
    	// INVALID_INPUT_ERR before the workarea is located, and a null element is passed to
    	// handleExceptionCSErr as NULLPOINTER_ERR.
    	if( pathList == null || pathList.length == 0 )
    	{
    		throw new CSException( CSErrorCodes.INVALID_INPUT_ERR, "pathList is null or empty.");
    	}
    	
    	ArrayList<CSPathStatus> unlockStatus = new ArrayList<CSPathStatus>();
    	
    	sci_locator_s loc1 = new sci_locator_s();
    	CSPNOHelper.locateObjectWithType(hopi,
    									sess,
    									ctx,
    									this.vPath,
    									8448,
    									loc1);

    	String[] fullPath = null;
    	ArrayList<String> fPathList = new ArrayList<String>();
    	for(int i = 0; i < pathList.length; i++)
    	{
    		if( pathList[i] == null )
    		{
    			ExceptionHandler.handleExceptionCSErr(CSErrorCodes.NULLPOINTER_ERR,
						  null, 
						  ctx.getLocale());
    		}
    		//convert the relative path to full path
    		fPathList.add(
    			CSPNOHelper.convertAreaRelPathToFullPath(this.vPath,pathList[i],ctx.getLocaleStr()));
    	}
    	fullPath = new String[fPathList.size()];
    	fPathList.toArray(fullPath);
    	// All paths are resolved in one batch, and the loop below stops at the shorter of pathList
    	// and pairs, pairing them by index.
    	CSPNOHelper.CSPathFSEPair[] pairs = CSPNOHelper.getBatchFseInfo(hopi,sess,fullPath);
    	int iterPos = 0;
    	// Each pass adds exactly one status, so the results follow the order of pathList.
    	for(int i = 0; i < pathList.length && iterPos < pairs.length; i++, iterPos++)
    	{
    		CSPath displayPath = new CSPath(pairs[iterPos].vpath, ctx.getLocale());
    		
    		// The workarea path is compared with each resolved path so that the workarea itself is
    		// refused rather than unlocked.
    		CSPath wAPath = new CSPath(this.vPath,ctx.getLocale());
    		// A lookup error is reported under its own code. Otherwise a path is acted on only
    		// when the 0x10000 bit of the fse flags is clear and it is not the workarea path
    		// itself; paths failing that test get 5029 with primary code 30.
    		if(0 != pairs[iterPos].sciError)
    		{
    			String desc = ExceptionHandler.getErrorMessage(loc,pairs[iterPos].sciError);
    			int ccode = ExceptionHandler.getPrimaryCode(pairs[iterPos].sciError,loc);
    			CSPathStatusData ufs = new CSPathStatusData(displayPath.getAreaRelPathStr(),
    													ccode, 
    													pairs[iterPos].sciError, 
    													desc);
    			unlockStatus.add(ufs);
    		}
    		else if(65536L != (0x10000L & pairs[iterPos].fse.flags) 
    			&& !wAPath.getPathStr(0).equals(displayPath.getPathStr(0))){
    			//check for unlock status
    			if(0 == pairs[iterPos].fse.istagged) {
    				// the file is not tagged
    				String desc =
    			ExceptionHandler.getErrorMessage(loc,2015);
    				// An untagged file is reported with 2015 without calling unlockFile.
    				int ccode = ExceptionHandler.getPrimaryCode(2015,loc);
    				CSPathStatusData ufs = new CSPathStatusData(displayPath.getAreaRelPathStr(),
    										ccode, 
    										2015, 
    										desc);
    				unlockStatus.add(ufs);
    			} else {
    				// unlockFile returns a code instead of throwing; 920 is reported as 2015, the
    				// same as an untagged file, and any other returned value is reported under its
    				// own code and message.
    				int rval = CSPNOHelper.unlockFile(hopi, sess, ctx, pairs[iterPos].fse);
    				//check if the file was never locked in the first place
    				int cCode = 0;
    				if(920 == rval) {
    					//the file was never locked
    					String desc = ExceptionHandler.getErrorMessage(loc,2015);
    					cCode = ExceptionHandler.getPrimaryCode(2015,loc);
    					CSPathStatusData ufs = new CSPathStatusData(displayPath.getAreaRelPathStr(),
    							cCode, 
    							2015, 
    							desc);
    					unlockStatus.add(ufs);
    				} else {
    					// in every other case, just return the message as it is
    					String desc = ExceptionHandler.getErrorMessage(loc,rval);
    					cCode = ExceptionHandler.getPrimaryCode(rval,loc);
    					CSPathStatusData ufs = new CSPathStatusData(displayPath.getAreaRelPathStr(),
    							cCode, 
    							rval, 
    							desc);
    					unlockStatus.add(ufs);
    				}
    			}
    		}
    		else
    		{
    			// The primary code here is the fixed 30 rather than one looked up from 5029.
    			String desc = ExceptionHandler.getErrorMessage(loc,5029);
    			CSPathStatusData ufs = new CSPathStatusData(displayPath.getAreaRelPathStr(),
						30, 
						5029, 
						desc);
    			unlockStatus.add(ufs);
    		}
    	}

    	CSPathStatus[] retVal1 = new CSPathStatus[unlockStatus.size()];
    	unlockStatus.toArray(retVal1);
    	return retVal1;

    }
    /**
     *Deletes the files from a workarea for the passed in
     *file System paths.
     */
    public CSPathStatus[] deleteFiles(
                                            sci_hopi_s hopi,
                                            sci_session_s sess,
                                            CSContext ctx,
                                            String[] pathList ) throws CSException{
    	// The workarea is located before pathList is checked, so an unresolvable workarea path
    	// fails before the INVALID_INPUT_ERR check below.
    	sci_locator_s loc = new sci_locator_s();
    	CSPNOHelper.locateObjectWithType(hopi,sess,ctx,this.vPath,8448,loc);
    	
    	String localeStr = ctx.getLocaleStr();
    	Locale locale = CSDataHelper.getLocaleObject(localeStr);

    	// A null or empty list throws INVALID_INPUT_ERR; individual paths are then handled one at
    	// a time, and a failure on one path is recorded and the loop moves on.
    	if( pathList == null || pathList.length == 0 )
    	{
    		throw new CSException( CSErrorCodes.INVALID_INPUT_ERR, "pathList is null or empty.");
    	}

    	ArrayList<CSPathStatusData> al = new ArrayList<CSPathStatusData>();

    	// The converted array may still hold empty or null entries; the check inside the loop
    	// reports those with 5012 instead of deleting anything.
    	String[] fPathList = 
    		CSPNOHelper.convertAreaRelPathsToFullPathsSkipEmptyAndNullPath(this.vPath,pathList,ctx.getLocaleStr());

    	// locator and fseData are shared across iterations and overwritten by each Sci call, so
    	// each pass reads only what its own calls filled.
    	sci_locator_s locator = new sci_locator_s();
    	sci_fse_s fseData = new sci_fse_s();

    	for( int i=0; i < fPathList.length; i++ ) {
    		CSPathStatusData status = null;
    		int err = 0;

    		// Every status uses the area-relative form of the path, so results read the same as
    		// the paths that were passed in.
    		CSPath displayPath = new CSPath(fPathList[i],ctx.getLocale());

    		String vpath = fPathList[i];

    		//empty or null paths are reported, not deleted
    		if( vpath == null || vpath.length() == 0 )
    		{
    			String desc = ExceptionHandler.getErrorMessage(locale, 5012);
    			status = new CSPathStatusData(displayPath.getAreaRelPathStr(), 21, 5012, desc);
    			al.add(status);
    			continue;
    		}

    		try
    		{
    			intScalar isFolder = new intScalar();
    			intScalar isLink = new intScalar();
    			// A locate failure is recorded with its own code and message and the next path is
    			// tried.
    			Sci.ServerLocateObjectWithVersionPath( 	hopi,
    					sess,
    					displayPath.getPathStr(0),
    					null,
    					null,
    					locator,
    					isFolder,
    					isLink);
    		}
    		catch (HopiException hpe)
    		{
    			err = hpe.getId();
    			String desc = ExceptionHandler.getErrorMessage(locale, err);
    			int ccode = ExceptionHandler.getPrimaryCode(err,locale);
    			status = new CSPathStatusData(displayPath.getAreaRelPathStr(), ccode, err, desc);
    			al.add(status);
    			continue;
    		}
    		try
    		{
    			Sci.FindFSEByID(hopi, sess,locator.server, locator.archive, locator.fse, fseData);
    		}
    		catch (HopiException hpe)
    		{
    			err = hpe.getId();
    			String desc = ExceptionHandler.getErrorMessage(locale, err);
    			int ccode = ExceptionHandler.getPrimaryCode(err,locale);
    			status = new CSPathStatusData(displayPath.getAreaRelPathStr(), ccode, err, desc);
    			al.add(status);
    			continue;
    		}

    		// An fse whose flags include the 2 bit is not deleted and is reported with 5012; other
    		// objects go to DeleteFSE, whose failure goes through handleException instead of a
    		// per-path status.
    		if ( 2L == (fseData.flags & 2L))
    		{
    			err = 5012;
    		}
    		else
    		{
    			try
    			{
    				Sci.DeleteFSE(hopi, sess,locator.server, locator.archive, locator.objid);
    			}
    			catch (HopiException hpe)
    			{
    				ExceptionHandler.handleException(hpe,ctx.getLocale());
    			}

    		}
    		// err stays 0 after a successful delete, so the status carries the message and primary
    		// code for 0.
    		String desc = ExceptionHandler.getErrorMessage(locale, err);
    		int mcode = ExceptionHandler.getPrimaryCode(err, locale);
    		status = new CSPathStatusData(displayPath.getAreaRelPathStr(), mcode, err, desc);
    		al.add(status);
    	}

    	CSPathStatus[] csStatus = new CSPathStatus[al.size()];
        al.toArray(csStatus);

	    return csStatus;
    }

    /**
     *  Compares source paths with corresponding destinations in an
     *  area, or within different areas.
     */
    public CSFileCmpResult[] compare(
	    					sci_hopi_s hopi,
	    					sci_session_s sess,
	    					CSContext ctx,
	    					String[] srcPathList,
	    					String destPath,
	    					int cmpType,
	    					boolean deepComp) throws CSException{

    	// Comparison is done by CSAreaHelper with this workarea as the base area and the trailing
    	// value 1.
    	return CSAreaHelper.compare(hopi,sess,ctx,this.vPath,srcPathList,destPath,cmpType,deepComp,1);
    }

    /**
     * Check for differences between items in source path list and
     * items in destination areas.
     */
    public int checkForDifferences( sci_hopi_s hopi,
    								   sci_session_s sess,
    								   CSContext ctx,
    								   String destPath,
    								   int cmpType) throws CSException{
    	// Delegates to CSAreaHelper with this workarea path and the trailing value 1 used by
    	// compare.
    	return CSAreaHelper.checkForDifferences(hopi, sess, ctx, this.vPath, destPath, cmpType,1);
    }

    /**
     * Locks area-relative paths, each with the comment of its own pair, using the same validation,
     * batch lookup and flag and root test as unlockFiles; one status is produced per pair in input
     * order.
     */
    public CSPathStatus[] lockFiles(
                sci_hopi_s hopi,
                sci_session_s sess,
                CSContext ctx,
                CSPathCommentPair[] filePathComments
            ) throws CSException
    {

        // A null or empty array throws before the workarea is located; a null element is passed to
        // handleExceptionCSErr as NULLPOINTER_ERR.
        if( filePathComments == null || filePathComments.length == 0 )
        {
            throw new CSException( CSErrorCodes.INVALID_INPUT_ERR, "filePathComments is null or empty.");
        }
        
        ArrayList<CSPathStatus> al = new ArrayList<CSPathStatus>();

        Locale locale = CSDataHelper.getLocaleObject(ctx.getLocaleStr());

        sci_locator_s loc = new sci_locator_s();
        CSPNOHelper.locateObjectWithType(hopi,sess,ctx,this.vPath,8448,loc);
        // This first array is replaced after the loop by one sized from fPathList.
        String[] fullPathStr = new String[filePathComments.length];
        ArrayList<String> fPathList = new ArrayList<String>();
        for(int i = 0; i < filePathComments.length; i++)
        {
            if( filePathComments[i] == null )
            {
                ExceptionHandler.handleExceptionCSErr(CSErrorCodes.NULLPOINTER_ERR,
							  null, 
							  ctx.getLocale());
            }
            fPathList.add(CSPNOHelper.convertAreaRelPathToFullPath(this.vPath,
                filePathComments[i].getAreaRelativePath().toString(),ctx.getLocaleStr()));
        }
        fullPathStr = new String[fPathList.size()];
        fPathList.toArray(fullPathStr);
        CSPNOHelper.CSPathFSEPair[] pairs = CSPNOHelper.getBatchFseInfo(hopi,sess,fullPathStr);
        int iterPos = 0;
        for(int i = 0; i < filePathComments.length && iterPos < pairs.length; i++, iterPos++)
        {
            CSPath displayPath = new CSPath(pairs[iterPos].vpath, ctx.getLocale());
            CSPath wAPath = new CSPath(this.vPath,ctx.getLocale());
            if(0 != pairs[iterPos].sciError)
            {
                String desc = ExceptionHandler.getErrorMessage(locale,pairs[iterPos].sciError);
                int ccode = ExceptionHandler.getPrimaryCode(pairs[iterPos].sciError,locale);
                al.add(new CSPathStatusData(displayPath.getAreaRelPathStr(),
                                            ccode,
                                            pairs[iterPos].sciError,
                                            desc));
            }
            else if(65536L != (0x10000L &
                    pairs[iterPos].fse.flags)
                    && !wAPath.getPathStr(0).equals(displayPath.getPathStr(0)))
            {
                //check if the file is tagged
                if(1 == pairs[iterPos].fse.istagged)
                {
                    //file is already tagged
                    String desc = ExceptionHandler.getErrorMessage(locale,5031);
                    // An already tagged file is reported with 5031 and primary code 7 without
                    // calling lockFile.
                    al.add(new CSPathStatusData(displayPath.getAreaRelPathStr(), 7, 5031, desc));
                }
                else
                {
                    // lockFile returns a code instead of throwing; 17 is reported as 5031 with
                    // code 7, the same as an already tagged file, and any other value under its
                    // own code and message.
                    int rval = CSPNOHelper.lockFile(hopi, sess, ctx,
                    					 filePathComments[i].getComment(),
		                                 pairs[iterPos].fse);
                    if(17 == rval)
                    {
                        String desc = ExceptionHandler.getErrorMessage(locale,5031);
                        al.add(new CSPathStatusData(displayPath.getAreaRelPathStr(), 7, 5031, desc));
                    }
                    else
                    {
                        String desc = ExceptionHandler.getErrorMessage(locale,rval);
                        int ccode = ExceptionHandler.getPrimaryCode(rval,locale);
                        al.add(new CSPathStatusData(displayPath.getAreaRelPathStr(), ccode, rval, desc));
                    }
                }
            }
            else
            {
                // Paths with the 0x10000 flag bit set, or the workarea path itself, get 5029 with
                // the fixed primary code 30.
                String desc = ExceptionHandler.getErrorMessage(locale,5029);
                al.add(new CSPathStatusData(displayPath.getAreaRelPathStr(), 30, 5029, desc));
            }
        }
        CSPathStatus[] pStatus = new CSPathStatus[al.size()];
        al.toArray(pStatus);
	    return pStatus;
    }

    /**
     * Same steps as getLockedFilesBatch with a query id: the workarea locator only supplies server
     * and archive for the query id lookup.
     */
    public CSQueryResult getLockedFilesBatchWithQueryId(
        sci_hopi_s hopi,
        sci_session_s sess,
        CSContext ctx,
        long queryId,
        int offset,
        int limit) throws CSException
    {
        //get the workarea object first
        sci_locator_s wLoc = new sci_locator_s();
        CSPNOHelper.locateObjectWithType(hopi, sess, ctx, this.vPath, 8448, wLoc);
        CSQueryResult rtrnVal = null;
        rtrnVal =
            CSPNOHelper.getFilesWithQueryIdBatch(hopi,
                                            sess,
                                            ctx,
                                            wLoc.server,
                                            wLoc.archive,
                                            queryId,
                                            offset,
                                            limit);
        return rtrnVal;
    }
    /**
     * Identical to the matching getLockedFilesBatchWithQuery call, without the debug logging.
     */
    public CSQueryResult getLockedFilesBatch(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            String query,
            int offset,
            int limit) throws CSException
    {
        CSQueryResult rtrnVal = null;
        rtrnVal = 
                CSPNOHelper.getLockedFilesBatchInternal(hopi,
                                            sess,
                                            ctx,
                                            this.vPath,
                                            8448,
                                            query,
                                            offset,
                                            limit);
        return rtrnVal;
    }

    /**
     * Identical to the matching getLockedFilesBatchWithQuery call with expandFlag, without the
     * debug logging.
     */
    public CSQueryResult getLockedFilesBatch(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            String query,
            boolean expandFlag,
            int offset,
            int limit) throws CSException
    {
        CSQueryResult rtrnVal = null;
        rtrnVal = CSPNOHelper.getLockedFilesBatchInternal(hopi,
                                            sess,
                                            ctx,
                                            this.vPath,
                                            8448,
                                            query,
                                            expandFlag,
                                            offset,
                                            limit);
        return rtrnVal;
    }

    /**
     * recursive and findAll are passed unchanged to getLockedFilesInternal together with this
     * workarea path.
     */
    public CSFileData[] getLockedFiles(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            boolean recursive,
            boolean findAll) throws CSException
    {
        CSFileData[] rtrnVal = null;
        rtrnVal = CSPNOHelper.getLockedFilesInternal(hopi,
                                    sess,
                                    ctx,
                                    this.vPath,
                                    8448,
                                    recursive,
                                    findAll);
        return rtrnVal;
    }
    /**
     * Submits paths relative to the given workarea in a background job.
     * If filePathComments is null or empty the whole workarea is submitted
     * with the given comment.
     */
    public CSSubmitResultData submitWithBkJob(
            sci_hopi_s hopi,
            sci_session_s sess,
            CSContext ctx,
            String workareaVPath,
            String comment,
            String infoComment,
            CSPathCommentPair[] filePathComments,
            int overwriteFlag) throws CSException
    {
    	// Works on workareaVPath, not vPath: that parameter is located and used for the submit,
    	// the area check and the returned record. The statuses come back in the order of the
    	// submitted entries, with a record unless the submit event is not found or the job status
    	// is NOSUBMIT_ERR.
    	if(log.isDebugEnabled()) {
    		log.debug("In submitWithBkJob...");
	        log.debug("workareaVPath :: "+workareaVPath);
	        log.debug("comment :: "+comment);
	        log.debug("infoComment :: "+infoComment);
	        log.debug("overwriteFlag :: "+overwriteFlag);
	        log.debug("filePathComments :: "+filePathComments);
    	}
        ArrayList<CSPathStatus> submitStatusList = new ArrayList<CSPathStatus>();
        // Only 0 to 3 are accepted; other values go to handleExceptionCSErr as INVALID_INPUT_ERR
        // with the value as text.
        if(overwriteFlag > 3 || overwriteFlag < 0)
        {
            ExceptionHandler.handleExceptionCSErr(CSErrorCodes.INVALID_INPUT_ERR ,
					  String.valueOf(overwriteFlag), 
					  ctx.getLocale());
        }
        //locate the workArea
        sci_locator_s waLoc = new sci_locator_s();
        CSPNOHelper.locateObjectWithType(hopi,sess,ctx,workareaVPath,
                                8448,waLoc);
        ArrayList<CSPathCommentPair> pairsOfCommnetForSendingIn = new ArrayList<CSPathCommentPair>();
        if(null == filePathComments || 0 == filePathComments.length)
        {
            pairsOfCommnetForSendingIn.add(
                new CSPathCommentPair(new CSAreaRelativePath("."),
                                comment));
            filePathComments = new CSPathCommentPair[pairsOfCommnetForSendingIn.size()];
            pairsOfCommnetForSendingIn.toArray(filePathComments);
        }
        //entries without a path submit the area root with the given comment
        ArrayList<CSPathCommentPair> al = new ArrayList<CSPathCommentPair>();
        // A null element is passed to handleExceptionCSErr as NULLPOINTER_ERR, a null or empty
        // path becomes "." with the top-level comment instead of its own, and other pairs are
        // copied as they are. The rebuilt array is what gets submitted, matched as successes and
        // used for ordering.
        for(int i = 0; i < filePathComments.length; i++)
        {
            if(filePathComments[i] == null)
            {
                ExceptionHandler.handleExceptionCSErr(CSErrorCodes.NULLPOINTER_ERR,
						  null, 
						  ctx.getLocale());
            }
            else if(filePathComments[i].getAreaRelativePath() == null
                || (0 == filePathComments[i].getAreaRelativePath().toString().length()))
            {
                al.add(new CSPathCommentPair(new CSAreaRelativePath("."),comment));
            }
            else
            {
                al.add(new CSPathCommentPair(filePathComments[i].getAreaRelativePath(),
                                             filePathComments[i].getComment()));
            }
        }
        filePathComments = new CSPathCommentPair[al.size()];
        al.toArray(filePathComments);
        if(log.isDebugEnabled()) {
            log.debug("Number of files to be added to submit job : "+filePathComments.length);
        }
        sci_objid_s pSbmtEvtObjId = new sci_objid_s();
        StringScalar comment_scalar = new StringScalar();
        // A null comment or infoComment is passed to PrepareSubmit as a null scalar rather than as
        // one holding an empty string.
        if(null != comment)
        {
        	comment_scalar.value = comment;
        }
        else
        {
            comment_scalar = null;
        }
        StringScalar iComment_Scalar = new StringScalar();
        if(null != infoComment)
        {
        	iComment_Scalar.value = infoComment;
        }
        else
        {
        	iComment_Scalar = null;
        }
        sci_objid_s submit_job_objid = new sci_objid_s();
        int syncFlag = 1;
        try
        {
            // PrepareSubmit fills submit_job_objid, which names the job for AddSubmitFSE,
            // CommitSubmit, polling and the error walk; a failure disposes the context and goes to
            // handleException.
            Sci.PrepareSubmit(hopi,
                        sess,
                        waLoc.server,
                        waLoc.archive,
                        waLoc.objid,
                        comment_scalar,
                        iComment_Scalar,
                        overwriteFlag,
                        syncFlag,
                        submit_job_objid);
        }
        catch(com.melvaza.hopi.HopiException hpe)
        {
            hopi.context.dispose();
            ExceptionHandler.handleException(hpe,ctx.getLocale());
        }
        for(int i = 0; i < filePathComments.length; i++)
        {
            CSPath frelPath =
                new CSPath(filePathComments[i].getAreaRelativePath().toString(),ctx.getLocale());
            CSPath srcAreaPath =  new CSPath(workareaVPath,ctx.getLocale());
            // An absolute path in another area is reported with 5012 and code 21 and is not added;
            // a relative path, or an absolute one in this area, is sent to the job as given.
            if(frelPath.isAbsolute() && !frelPath.isAreaEqual(srcAreaPath))
            {
                //path belongs to a different area
                String desc = ExceptionHandler.getErrorMessage(ctx.getLocale(),5012);
                CSPathStatusData psd = new CSPathStatusData(filePathComments[i].getAreaRelativePath().toString(),
                    21,5012,desc);
                submitStatusList.add(psd);
            }
            else
            {
                // Each path is sent as its own one-element batch, and the comment is set only when
                // the pair has one.
                sci_vpath_comment_batch_s pFSEList = new sci_vpath_comment_batch_s();
                int cCount = 0;
                pFSEList.vpathentries[cCount].vpath = filePathComments[i].getAreaRelativePath().toString();
                if(null != filePathComments[i].getComment())
                {
                    pFSEList.vpathentries[cCount].comment = filePathComments[i].getComment();
                }
                pFSEList.vpath_count = ++cCount;
                try
                {
                    if(log.isDebugEnabled()) {
                        log.debug("Adding entry to AddSubmitFSE list : "+pFSEList.vpathentries[0].vpath);
                    }
                    Sci.AddSubmitFSE(hopi,
                                sess,
                                waLoc.server,
                                waLoc.archive,
                                submit_job_objid,
                                pFSEList);
                }
                catch (HopiException hpe)
                {
                    hopi.context.dispose();
                    ExceptionHandler.handleException(hpe,ctx.getLocale());
                }
            }
        }
        //commit the submit job
        try
        {
            // Unlike CommitUpdate in the update job, every CommitSubmit failure is handled; no
            // error code is let through.
            Sci.CommitSubmit(hopi, sess,waLoc.server,waLoc.archive,submit_job_objid);
        }
        catch(com.melvaza.hopi.HopiException hpe)
        {
        	hopi.context.dispose();
            ExceptionHandler.handleException(hpe,ctx.getLocale());
        }
        //   now wait for the job status
        int status = waitForSubmitJob( hopi,sess, waLoc.server, waLoc.archive,
                                        submit_job_objid,
                                        pSbmtEvtObjId);
        if(log.isDebugEnabled()) {
            log.debug("Submit Job status : "+status);
        }
        if(0 != status)
        {
            if(log.isDebugEnabled()) {
                log.debug("There were errors in Submit Job...");
            }
            String curVPath = "";
            sci_vpath_status_s pstats = new sci_vpath_status_s();
            // Same cursor walk as in the update job: curVPath starts as "", moves to each returned
            // vpath, and any HopiException ends the loop.
            while(true)
            {
                try
                {
                      Sci.NextAreaSyncError(hopi,sess,waLoc.archive,submit_job_objid,
                                          curVPath, pstats);
                }
                catch(HopiException hpe)
                {
                    int sciErr = hpe.getId();
                    if(log.isDebugEnabled())
                    {
                        log.debug("Done iterating thro submit errors? Code :"+sciErr+" :: "+((sciErr == 2000) ? "Yes" : "No" ));
                    }
                    break;
                }
                Locale loc = ctx.getLocale();
                String msg1 = ExceptionHandler.getErrorMessage(loc, pstats.status);
                int ccode = ExceptionHandler.getPrimaryCode(pstats.status, loc);
                // E.g. "\src\a.c" becomes "/src/a.c" and then "src/a.c", the area-relative form
                // that the success check and the reordering compare against.
                String pvpth = pstats.vpath.replace("\\", "/");
                if(pvpth.startsWith("/"))
                {
                    log.debug("Removing leading / from area relative path");
                    pvpth = pvpth.substring(1);
                }
                if(log.isDebugEnabled())
                {
                    log.debug("Error submitting vpath : "+pstats.vpath+" Status : "+pstats.status);
                    log.debug("Area rel path : "+pvpth);
                }
                CSPathStatusData psd =
                    new CSPathStatusData(pvpth,ccode,pstats.status,msg1);
                submitStatusList.add(psd);
                curVPath = pstats.vpath;
            }
        }
        // A NOTFOUND_ERR only skips the success entries and the record; the error statuses
        // gathered so far are still returned.
        boolean getSubmitEvInfo = true;
        sci_submitevent_s pSbmtevts = new sci_submitevent_s();
        try
        {
            if (log.isDebugEnabled()) {
                log.debug("Finding submit event...");
            }
            Sci.FindSubmitEventByID(hopi, sess,waLoc.server, waLoc.archive,
                                        pSbmtEvtObjId, pSbmtevts);
        }
        catch(HopiException hpe1)
        {
            if(hpe1.getId() == CSErrorCodes.NOTFOUND_ERR)
            {
                log.error("Could not find submit event "+hpe1.getId());
                getSubmitEvInfo = false;
            }
            else
            {
            	hopi.context.dispose();
                ExceptionHandler.handleException(hpe1,ctx.getLocale());
            }
        }
        CSSubmitRecordData subRecord = null;
        // Success statuses are added only when the event was found; the record is built against
        // workareaVPath.
        if(getSubmitEvInfo)
        {
            //mark the successful entries
            submitStatusList.addAll(getSuccessfulSubmitPaths(ctx,filePathComments,submitStatusList));
            subRecord =
            	CSPNOHelper.getSubmitRecord(hopi,sess,ctx,pSbmtevts,waLoc.archive,workareaVPath);
        }
        CSPathStatus[] pStatus = new CSPathStatus[submitStatusList.size()];
        submitStatusList.toArray(pStatus);
        // Statuses are reordered to follow the submitted entries, with any unmatched statuses kept
        // at the end.
        pStatus =
            reorderReturnedResults(filePathComments, pStatus);
        CSSubmitResultData rVal = new CSSubmitResultData(pStatus,subRecord);
        if(log.isDebugEnabled())
        {
        	log.debug("--Matching list of paths that were sent in for submit to the list of paths being returned after submit--");
        	for(int y=0;y < filePathComments.length; y++)
        	{
        		CSAreaRelativePath sentPath = 
        			filePathComments[y].getAreaRelativePath();
        		log.debug("Path to submit : "+sentPath);
        	}
        	CSPathStatus[] aa = rVal.getResultOfSubmit();
        	for(int y=0;y < aa.length ; y++)
        	{
        		CSAreaRelativePath recvdPath =
        			aa[y].getAreaRelativePath();
        		log.debug("Path in submit result : "+recvdPath);
        	}
        }
        // When the job status equals NOSUBMIT_ERR the record is dropped and only the statuses are
        // returned.
        if(CSErrorCodes.NOSUBMIT_ERR == status)
        {
        	rVal = new CSSubmitResultData(pStatus,null);
        }
        return rVal;
    }
    //for each y in filesPathComments 
    //	iterate over each x of returnedResults
    //  	if filePathComments[y] == returnedResults[x]
    //			add to nRVal
    //			break;
    private CSPathStatus[] reorderReturnedResults(
    					CSPathCommentPair[] filePathComments,
    					CSPathStatus[] returnedResults)
    {
    	// For each submitted path in order, takes the first unused result with an equal
    	// area-relative path, then appends leftover results in their original order. used[] stops
    	// a result from being claimed twice, so two submitted entries with the same path take two
    	// different results. E.g. sent [a, b] and results [b, x, a] give [a, b, x].
    	ArrayList<CSPathStatus> ordered = new ArrayList<CSPathStatus>();
    	boolean[] used = new boolean[returnedResults.length];
    	for(int y = 0; y < filePathComments.length; y++)
    	{
    		CSAreaRelativePath pPathFromCmt = 
    				filePathComments[y].getAreaRelativePath();
	    	for(int x = 0; x < returnedResults.length; x++)
	    	{
	    		CSAreaRelativePath pathFromVpth = 
	    			returnedResults[x].getAreaRelativePath();
	    		if(!used[x] && pPathFromCmt.equals(pathFromVpth))
	    		{
	    			ordered.add(returnedResults[x]);
	    			used[x] = true;
	    			break;
	    		}
	    	}
    	}
    	for(int x = 0; x < returnedResults.length; x++)
    	{
    		if(!used[x])
    		{
    			ordered.add(returnedResults[x]);
    		}
    	}
    	CSPathStatus[] nRVal = new CSPathStatus[ordered.size()];
    	ordered.toArray(nRVal);
	    return nRVal;
	}
    //successful entries are added straight to erap; the returned list stays empty
    private ArrayList<CSPathStatus> getSuccessfulSubmitPaths(CSContext ctx , CSPathCommentPair[] vpathsForSubmit, ArrayList<CSPathStatus> erap)
    {
        // The message and primary code for 0 are computed once and shared by every added status. A
        // submitted path gets a success status only when no status in erap has the same path
        // ignoring case, so with "Src/A.c" already in erap a submitted "src/a.c" gets none, and a
        // path repeated in the input gets only one.
        int cCode = 0;
        ArrayList<CSPathStatus> rVal = new ArrayList<CSPathStatus>();
        Locale loc = ctx.getLocale();
        String msg1 = ExceptionHandler.getErrorMessage(loc, cCode);
        int ccode1 = ExceptionHandler.getPrimaryCode(cCode, loc);
        for(int i = 0; i < vpathsForSubmit.length; i++)
        {
            String s = vpathsForSubmit[i].getAreaRelativePath().toString();
            if(!isInList(s,erap)) 
            {
                log.debug("Successful submit entry area relative path : "+s);
                CSPathStatusData psd = new CSPathStatusData(s,ccode1,cCode,msg1);
                erap.add(psd);
            }
        }
        return rVal;
    }
    /**
     * Same polling as waitForUpdateJob: every 30 ms until GetBkgJob throws or the state is 2, 3 or
     * 4, with no time limit; the job objid copied into sbmtId is then looked up as the submit
     * event.
     */
    private int waitForSubmitJob(
            sci_hopi_s hopi,
            sci_session_s sess,
            sci_objid_s jSrv,
            sci_objid_s jArc,
            sci_objid_s jObjId,
            sci_objid_s sbmtId)
    {
    	if(log.isDebugEnabled()){
            log.debug("In waitForSubmitJob...");
        }
    	sci_bkgjob_s job_s = new sci_bkgjob_s();
    	int pSciErr = 0;
    	while(true){
    		try{
    			Sci.GetBkgJob(hopi, sess, jSrv, jArc, jObjId, job_s);
    			//just in case the call does not throw an exception
    			pSciErr = 0;
    		}catch(HopiException hpe){
    			pSciErr = hpe.getId();
    		}
    		if(0 != pSciErr){break;}
    		else{
    			if(job_s.state == 2 ||	job_s.state == 4 || job_s.state == 3){break;}
    		}
    		try{
    			Thread.sleep(30);
    		}catch(java.lang.InterruptedException ie){
    			//ignore
    		}
    	}
    	if(log.isDebugEnabled()){
            log.debug("exiting submit job wait loop...");
            log.debug("Submit GetBkgJob returned code : "+pSciErr);
            log.debug("SubmitJob state is completed/cancelled/frozen : "+job_s.state);
        }
    	Sci.ObjidAssign(sbmtId,job_s.objid);
    	return job_s.errtype;
    }
    /**
     * Compares s with each status path ignoring case and returns true at the first match; an empty
     * list returns false, and the closing size check leaves r false when the loop found nothing.
     */
    private boolean isInList(String s,ArrayList<CSPathStatus> l)
    {
    	boolean r = false;
        if(0 != l.size())
        {
            int i = 0;
            for(i = 0; i < l.size(); i++)
            {
                CSPathStatus tmp = l.get(i);
                if(tmp.getAreaRelativePath().toString().equalsIgnoreCase(s))
                {
                    r = true;
                    break;
                }
            }
            if(l.size() == i)
            {
                r = false;
            }
        }
        return r;
    }
}
