/*
 * Turns SDK requests about permissions, roles and asset associations into calls on the Sci
 * interface. Each method converts its Java arguments into sci_* input structs, calls one or more
 * Sci methods that fill result structs in place, then copies their count and array fields into new
 * CS data objects. On a HopiException, most paths dispose hopi.context and pass the exception,
 * with the context's locale, to ExceptionHandler. The hopi handle, session and CSContext come from
 * the caller on every call. CSSessionCache supplies user ids, and CSPath decides the special cases
 * for workarea and branch paths.
 */
package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.access.pvt.CSPermissionEntryData;
import com.melvaza.cssdk.access.pvt.CSPermissionInfoData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.pvt.CSAssetData;
import com.melvaza.cssdk.filesys.pvt.CSAssociationData;
import com.melvaza.cssdk.sci.data.CSSessionCache;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_asset_list_s;
import com.melvaza.sci.sci_asset_s;
import com.melvaza.sci.sci_association_list_s;
import com.melvaza.sci.sci_association_s;
import com.melvaza.sci.sci_errno_list_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_perm_attribs_s;
import com.melvaza.sci.sci_perm_entry_list_s;
import com.melvaza.sci.sci_perm_entry_s;
import com.melvaza.sci.sci_perm_info_list_s;
import com.melvaza.sci.sci_perm_status_s;
import com.melvaza.sci.sci_role_attr_list_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_small_string_list_s;
import com.melvaza.sci.sci_small_string_s;
import com.melvaza.sci.sci_user_id_s;
import com.melvaza.sci.sci_vpath_s;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Holds no instance fields, so every call depends only on its arguments and the Sci handles passed
 * in; creating a new instance per use, as isPrivate does with its workarea sibling, costs nothing.
 */
public class FileServiceNodeSciImpl {

    /**
     * One logger is shared by all instances; each debug message is guarded by isDebugEnabled, so
     * the string concatenation only runs when debug logging is on.
     */
    private static Log log = LogFactory.getLog( FileServiceNodeSciImpl.class );
    

       
    public FileServiceNodeSciImpl()
    {
        
    }

   

    /**
     * Reads the permission lists for vPath and returns one CSPermissionInfoData for each object
     * the server reports, each holding that object's entries in server order. For example, a reply
     * of two objects with three and zero entries gives an array of length 2 whose second element
     * has an empty entries array.
     */
    public CSPermissionInfoData[] getPermissionInfo(sci_hopi_s hopi,
            sci_session_s session, CSContext context, String vPath,
            boolean includeOwners, boolean includeInherited)
            throws CSException {
        
        if(log.isDebugEnabled()){
            log.debug("getPermissionInfo");            
            log.debug("vPath :: " +vPath);   
            log.debug("includeOwners :: " +includeOwners);
            log.debug("includeInherited :: " +includeInherited);
        }
        
        sci_perm_info_list_s permInfoList;
        permInfoList = new sci_perm_info_list_s();
        sci_vpath_s sciVPath = new sci_vpath_s();
        sciVPath.vpath = vPath;
        // Sci takes these flags as ints, so true becomes 1 and false becomes 0.
        int includeowners = (includeOwners == true) ? 1 : 0;
        int includeinherit = (includeInherited == true) ? 1 : 0;
        
        try{
            Sci.GetPermissionInfo(hopi, session, sciVPath, includeowners, includeinherit, permInfoList);
        }catch(HopiException hopiException){
            // The hopi context is disposed before the error is translated, and this class keeps
            // that order in its catch blocks.
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
        
        // Both the outer array and each inner entries array are sized from the count field the
        // call filled, not from the length of the array field.
        CSPermissionInfoData[] csPermissionList  = new CSPermissionInfoData[permInfoList.count];
        
        for (int i = 0; i < permInfoList.count; i++){
            String objVpath = permInfoList.array[i].object.vpath;
            sci_perm_entry_list_s s = permInfoList.array[i].entries;
            CSPermissionEntryData[] csPermEntriesList = new CSPermissionEntryData[s.count];
            for(int j = 0; j < s.count; j++) 
            {
                String principalName = s.array[j].principal;
                String role =s.array[j].role;
                int kind = s.array[j].kind ;
                // Only an isgroup value of exactly 1 maps to true; any other value, including
                // unexpected non-zero codes, maps to false.
                boolean isgroup = ((s.array[j].isgroup) == 1) ?true:false;
                csPermEntriesList[j]=new CSPermissionEntryData(principalName,role,kind,isgroup);
            }
            csPermissionList[i] = new CSPermissionInfoData(csPermEntriesList, objVpath);
        }
       
        return csPermissionList;
    }
    

    /**
     * Answers from one of two sources depending on the kind of path, so callers get workarea
     * privacy and ordinary node privacy through the same method.
     */
    public boolean isPrivate(sci_hopi_s hopi, sci_session_s session,
            CSContext context, String nodeVPath) throws CSException {
        if(log.isDebugEnabled()){
            log.debug("isPrivate");            
            log.debug("nodeVPath :: " +nodeVPath);   
            
        }   
        // Parsing with the context locale lets CSPath report path errors in the caller's language
        // before any Sci call is made.
        CSPath path = new CSPath(nodeVPath,context.getLocale());
        // Only a path whose CSPath path type is 3 and area type is 1 takes the workarea branch and
        // returns the workarea's private-access flag; every other path falls through to
        // GetPermissionRelatedAttributes.
        if( (path.getPathType() == 3) && 
            path.getAreaType()==1)
        {
            FileServiceWorkareaSciImpl fileServiceWorkareaSciImpl= new FileServiceWorkareaSciImpl();
            return fileServiceWorkareaSciImpl.getWorkareaData(hopi, session,context,nodeVPath).isPrivateAccess();
        }
        
        sci_perm_attribs_s attributes =  new sci_perm_attribs_s();
        sci_vpath_s sciVPath = new sci_vpath_s();
        sciVPath.vpath = nodeVPath;
        
        try{
            Sci.GetPermissionRelatedAttributes(hopi, session, sciVPath, attributes);
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
        
        // isprivate is read from the attributes struct that GetPermissionRelatedAttributes filled
        // for this path.
        return attributes.isprivate;    
        
    }

    /**
     * Makes the same attribute call as isPrivate but reads the inherit flag, and it has no
     * workarea branch, so every path is sent straight to GetPermissionRelatedAttributes.
     */
    public boolean isPermissionsInherited(sci_hopi_s hopi,
            sci_session_s session, CSContext context, String nodeVPath)
            throws CSException {
        
        if(log.isDebugEnabled()){
            log.debug("isPermissionsInherited");            
            log.debug("nodeVPath :: " +nodeVPath);   
            
        }   
        
        sci_perm_attribs_s attributes =  new sci_perm_attribs_s();
        sci_vpath_s sciVPath = new sci_vpath_s();
        sciVPath.vpath = nodeVPath;
        
        try{
            Sci.GetPermissionRelatedAttributes(hopi, session, sciVPath, attributes);
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
        
        return attributes.inherit;    
        
        
        
    }

    /**
     * Checks whether the current user, taken from CSSessionCache for this context, may perform the
     * operation on the node. A check that completes without an exception returns true, and the
     * error id of a HopiException decides between returning false and translating it.
     */
    public boolean isPermitted(sci_hopi_s hopi, sci_session_s session,
            CSContext context, String nodeVPath, String operation)
            throws CSException {

        if(log.isDebugEnabled()){
            log.debug("isPermitted");            
            log.debug("nodeVPath :: " +nodeVPath);   
            log.debug("operation :: " +operation);
        }     
        
        sci_vpath_s sciVPath =  new sci_vpath_s();
        sciVPath.vpath =  nodeVPath;
        sci_perm_status_s permStatus = new sci_perm_status_s();
        sci_small_string_s sciOperation = new sci_small_string_s();
        sciOperation.str = operation;
        
        // The flag starts true and only the exception paths below clear it, so success means
        // CheckPermission returned normally.
        boolean isSuccess = true;
        
        try{
            Sci.CheckPermission(hopi, session, CSSessionCache.getInstance().getUserId(context),
      		        sciOperation, sciVPath, permStatus);
        }catch(HopiException hopiException){
            
            // ACCES, EXIST, ROFS and NOTALLOWED errors all become a plain false. INVAL is reported
            // as an unsupported operation. Any other id is passed to the general handler.
            switch(hopiException.getId()){
            
            case CSErrorCodes.ACCES_ERR:
            	isSuccess = false;
  		        break;
            	
            case CSErrorCodes.INVAL_ERR:
            	// The message joins path and operation as "path : operation", so a node /a/b and
            	// operation write give "/a/b : write".
            	ExceptionHandler.handleExceptionCSErr(CSErrorCodes.UNSUPPORTED_OP_ERR, nodeVPath  + " : "
  				                    + operation, context.getLocale());
                hopi.context.dispose();
                ExceptionHandler.handleException(hopiException, context.getLocale());
  		        break;
  		    case CSErrorCodes.EXIST_ERR:
                    isSuccess = false;
  		        break;
  		        
  		    case CSErrorCodes.ROFS_ERR:
                isSuccess = false;
                break;
  		        
  		    case CSErrorCodes.NOTALLOWED_ERR:
                isSuccess = false;
            break;       
            
            default:
                hopi.context.dispose();
                ExceptionHandler.handleException(hopiException, context.getLocale());
            }
          
        }catch(Exception ex){
            isSuccess = false;
        	
        }
        return isSuccess;
    }
    
    /**
     * Runs the same check as isPermitted, limited to the task identified by tasksys_id. The
     * mapping is narrower: only ACCES becomes false, INVAL is reported as an unsupported operation
     * and every other id is translated. There is no generic catch, so runtime exceptions reach the
     * caller.
     */
    public boolean isPermittedOnTask(sci_hopi_s hopi, sci_session_s session,
            CSContext context, String nodeVPath, String operation,int tasksys_id)
            throws CSException {

        if(log.isDebugEnabled()){
            log.debug("isPermitted");            
            log.debug("nodeVPath :: " +nodeVPath);   
            log.debug("operation :: " +operation);
        }     
        
        sci_vpath_s sciVPath =  new sci_vpath_s();
        sciVPath.vpath =  nodeVPath;
        sci_perm_status_s permStatus = new sci_perm_status_s();
        sci_small_string_s sciOperation = new sci_small_string_s();
        sciOperation.str = operation;
       
        boolean isSuccess = true;
        
        try{
            Sci.CheckPermissionInTaskContext(hopi, session, CSSessionCache.getInstance().getUserId(context),
                    sciOperation, sciVPath, tasksys_id , permStatus);
            
        }catch(HopiException hopiException){
            if(hopiException.getId() == CSErrorCodes.ACCES_ERR){
  		            isSuccess = false;
  		        }
  		        else if(hopiException.getId() == CSErrorCodes.INVAL_ERR){
  	            	hopi.context.dispose();
  	            	ExceptionHandler.handleExceptionCSErr(CSErrorCodes.UNSUPPORTED_OP_ERR, nodeVPath  + " : "
  		                    + operation, context.getLocale());
  		        }else{
  		            hopi.context.dispose();
  		            ExceptionHandler.handleException(hopiException, context.getLocale());
  		        }
        }
        
        return isSuccess;
    }
    
    /**
     * Makes two Sci calls in sequence: GetDelegableRoles fills the role names, then
     * GetRoleAttributes fetches attributes for exactly those names. The two results are merged by
     * index into CSRoleData.
     */
    public CSRoleData[] getDelegableRoles(sci_hopi_s hopi, sci_session_s session,
            CSContext context, String nodeVPath, String userName)
            throws CSException {
        
        if(log.isDebugEnabled()){
            log.debug("getDelegableRoles");            
            log.debug("vpath :: " +nodeVPath);   
            log.debug("userName :: " +userName);
        }
        sci_small_string_list_s roleNames = new sci_small_string_list_s();
        sci_vpath_s sciVPath = new sci_vpath_s();
        sciVPath.vpath = nodeVPath;
        // This new struct is replaced in both branches below. A null or empty userName means the
        // session's own cached user id; any other name is translated through CSSessionCache.
        sci_user_id_s userId = new sci_user_id_s();
        if(userName != null && userName.length() != 0)
        {
            userId = CSSessionCache.getInstance().translateUserNameToId(hopi, session, context, userName);
        }else
        {
            userId = session.cache.userid;
        }                
        try{
            Sci.GetDelegableRoles(hopi, session, userId, sciVPath, roleNames);
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
        sci_role_attr_list_s roleAttrs = new sci_role_attr_list_s();
        sci_errno_list_s errList = new sci_errno_list_s();

        try
        {
            // Passing the name list itself is what lines the attribute and error lists up index
            // for index with roleNames.
            Sci.GetRoleAttributes(hopi, session, roleNames, roleAttrs, errList);
        }
        catch (HopiException hopiException)
        {
        	hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
        
        // The loop relies on roleAttrs and errList holding at least roleNames.count entries in the
        // same order as the names.
        CSRoleData[] roleList = new CSRoleData[roleNames.count];
        
        for ( int intCount = 0; intCount < roleNames.count ; intCount++)
        {
            String name = roleNames.array[intCount].str;
            String displayName = roleAttrs.array[intCount].display_name.str;
            String description  = roleAttrs.array[intCount].description.str;
            boolean workflowPermOverride  = roleAttrs.array[intCount].workflow_perm_override;
            boolean workAreaPermOverride = roleAttrs.array[intCount].workarea_perm_override;
            int lockingModel   = roleAttrs.array[intCount].locking_model;
            // A role's status is true only when its error slot is 0. For example, errors [0, 5]
            // give statuses true and false.
            boolean status =  ( 0 == errList.array[intCount].error );
            
           roleList[intCount] = new CSRoleData(name,displayName,description,workflowPermOverride
                                                       ,workAreaPermOverride,lockingModel,status);
        }       
       
        return roleList;
        
   }
    
    /**
     * Returns the user's roles either at a node or anywhere, then attaches attributes the same way
     * getDelegableRoles does. Unlike that method, userName is always translated, with no fallback
     * to the session's own id for a null or empty name.
     */
    public CSRoleData[] getRoles(sci_hopi_s hopi, sci_session_s session,
            CSContext context, String nodeVPath, String userName)
            throws CSException {
       
            CSRoleData[] roleList = null;
            sci_small_string_list_s roleNames = new sci_small_string_list_s();
            sci_user_id_s userId = new sci_user_id_s();
            userId = CSSessionCache.getInstance().translateUserNameToId(hopi, session, context,
            userName);
                
            // A null or empty nodeVPath switches to GetRolesAnywhere, which takes no path.
            if( !(nodeVPath == null || nodeVPath.length() ==0 ) )
            {
                CSPath path = new CSPath(nodeVPath, context.getLocale());
                sci_vpath_s sciVPath = new sci_vpath_s();
                // For CSPath path types 3 and 4, the lookup uses the string from
                // getAbsoluteBranchPathStr(0) instead of the node path, so every node under the
                // same branch path gets the same role query. Any other type uses nodeVPath
                // unchanged.
                if ((path.getPathType() == 3) || (path.getPathType() == 4))
                    sciVPath.vpath = path.getAbsoluteBranchPathStr(0);
                else
                    sciVPath.vpath = nodeVPath;
                try
                {
                    Sci.GetRoles(hopi, session, userId, sciVPath, roleNames);
                }
                catch (HopiException hopiException)
                {
                	hopi.context.dispose();
                    ExceptionHandler.handleException(hopiException, context.getLocale());
                }
            }
            else
            {
                try
                {
                    Sci.GetRolesAnywhere(hopi, session, userId, roleNames);
                }
                catch (HopiException hopiException)
                {
                	hopi.context.dispose();
                    ExceptionHandler.handleException(hopiException, context.getLocale());
                }
            }
            // The attribute lookup runs for both branches above, with roleNames in whichever form
            // they filled it.
            sci_role_attr_list_s roleAttrs = new sci_role_attr_list_s();
            sci_errno_list_s errList = new sci_errno_list_s();
            
            try
            {
                Sci.GetRoleAttributes(hopi, session, roleNames, roleAttrs, errList);
            }
            catch (HopiException ex2)
            {
                hopi.context.dispose();
                ExceptionHandler.handleException(ex2, context.getLocale());
            }
            
            // The result is sized from roleNames.count, and entries are paired by index with
            // roleAttrs and errList exactly as in getDelegableRoles.
            roleList = new CSRoleData[roleNames.count];
            
            for ( int intCount = 0; intCount < roleNames.count ; intCount++)
            {
                String name = roleNames.array[intCount].str;
                String displayName = roleAttrs.array[intCount].display_name.str;
                String description  = roleAttrs.array[intCount].description.str;
                boolean workflowPermOverride  = roleAttrs.array[intCount].workflow_perm_override;
                boolean workAreaPermOverride = roleAttrs.array[intCount].workarea_perm_override;
                int lockingModel   = roleAttrs.array[intCount].locking_model;
                boolean status =  ( 0 == errList.array[intCount].error );
                
                roleList[intCount] = new CSRoleData(name,displayName,description,workflowPermOverride
                        ,workAreaPermOverride,lockingModel,status);
            }
            
        return roleList;
    }

    /**
     * Sci takes a list of entries, so the single entry is wrapped in a list with count 1 whose
     * fields are copied from the CSPermissionEntryData.
     */
    public void removePermissionEntry(sci_hopi_s hopi, sci_session_s session,
            CSContext context, String vPath, CSPermissionEntryData removeEntry)
            throws CSException {
        
        sci_perm_entry_list_s entries;
        entries = new sci_perm_entry_list_s();
              
        sci_vpath_s sciVPath = new sci_vpath_s();
        sciVPath.vpath = vPath;
        
        entries.count = 1;
        entries.array = new sci_perm_entry_s[1];
        entries.array[0] = new sci_perm_entry_s();
        
        entries.array[0].principal = removeEntry.getPrincipalName();
        entries.array[0].role = removeEntry.getRole();
        entries.array[0].kind = removeEntry.getKind();
        // The group flag becomes the int 1 or 0 that sci_perm_entry_s holds, which is the reverse
        // of the mapping in getPermissionInfo.
        entries.array[0].isgroup = (removeEntry.isGroup() == true) ? 1:0;
      
        try {
            Sci.RemovePermissionEntry(hopi, session, entries, sciVPath);
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
        
    }

    /**
     * Builds the same one-entry list as addPermissionEntry, but from separate role, principal,
     * kind and group arguments instead of a CSPermissionEntryData.
     */
    public void addNewPermissionEntry(sci_hopi_s hopi, sci_session_s session,
            CSContext context, String vPath, String roleName, String name,
            int kind, boolean isGroup) throws CSException {
        
        sci_perm_entry_list_s entries = new sci_perm_entry_list_s();
        entries.count = 1; 
        entries.array = new sci_perm_entry_s[1];
        entries.array[0] = new sci_perm_entry_s();
        entries.array[0].role = roleName;
        entries.array[0].principal = name;
        entries.array[0].kind = kind;
        entries.array[0].isgroup = isGroup ? 1:0;
        
        sci_vpath_s sciVPath = new sci_vpath_s();
        sciVPath.vpath = vPath;             
              
        try{
            Sci.AddPermissionEntry(hopi, session, entries, sciVPath);
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
        
        
    }

    /**
     * Copies the four fields of newEntry into a one-entry list and passes it to AddPermissionEntry
     * at vPath.
     */
    public void addPermissionEntry(sci_hopi_s hopi, sci_session_s session,
            CSContext context, String vPath, CSPermissionEntryData newEntry)
            throws CSException {
       
        sci_perm_entry_list_s entries = new sci_perm_entry_list_s();
        entries.count = 1;
        entries.array = new sci_perm_entry_s[1];
        entries.array[0] = new sci_perm_entry_s();
        entries.array[0].role = newEntry.getRole();
        entries.array[0].principal = newEntry.getPrincipalName();
        entries.array[0].kind = newEntry.getKind();
        entries.array[0].isgroup = newEntry.isGroup() == true ? 1:0; 
        
        sci_vpath_s sciVPath =  new sci_vpath_s();
        sciVPath.vpath =  vPath;   
            
          
        try{
            Sci.AddPermissionEntry(hopi, session, entries, sciVPath);
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
        
    }

    /**
     * Sets the private flag directly on vPath as 1 or 0. Unlike isPrivate, it has no workarea
     * branch.
     */
    public void setPrivate(sci_hopi_s hopi, sci_session_s session,
            CSContext context, String vPath, boolean isPrivate)
            throws CSException {
        
        sci_vpath_s sciVPath =  new sci_vpath_s();
        sciVPath.vpath =  vPath;
        
        int makePriv = (isPrivate == true) ? 1:0;
        
        try{
            Sci.SetPrivate(hopi, session, sciVPath, makePriv);
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
        
    }

    /**
     * Sets the inherit flag on vPath as 1 or 0; isPermissionsInherited reads it back from the same
     * attributes.
     */
    public void setPermissionsInherited(sci_hopi_s hopi,
            sci_session_s session, CSContext context, String vPath,
            boolean isInherited) throws CSException {
        
        sci_vpath_s sciVPath =  new sci_vpath_s();
        sciVPath.vpath =  vPath;
        
        int setInherit = (isInherited == true) ? 1:0;
        
        try{
            Sci.SetPermissionsInherited(hopi, session, sciVPath, setInherit);
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }       
     
    }

    /**
     * Builds the Sci structs for the primary asset and each listed asset, along with the matching
     * CSAssociationData objects, in one loop, then makes a single CreateAssociations call. The
     * returned array is built from the inputs, not read back from the server.
     */
    public CSAssociationData[] createAssociations(sci_hopi_s hopi, sci_session_s session,
            CSContext context, CSAssetData primaryAssetData,
            CSAssetData[] gottenAssetList, int associationDirection, String category,
            boolean isVersionSpecific) throws CSException {
        
        CSAssociationData[] result = null;
        
        // A null or empty list returns null before any Sci call, so callers must handle null as
        // well as an array.
        if(gottenAssetList == null || gottenAssetList.length==0)
            return null;
        else
            result = new CSAssociationData[gottenAssetList.length];
        
        // A null category becomes an empty string, both in the struct sent to Sci and in each
        // returned CSAssociationData.
        if(category == null)
            category = "";
        
        try{
           
            sci_asset_s scisciassetNo1 = new sci_asset_s();
            scisciassetNo1.asset_uai.str = primaryAssetData.getUai();
            scisciassetNo1.version_id = primaryAssetData.getVersion();
            scisciassetNo1.asset_type = primaryAssetData.getType();
            
            sci_small_string_s assocCategoryStr = new sci_small_string_s();
            assocCategoryStr.str = category;

            sci_asset_list_s scisciassetlistNo2 = new sci_asset_list_s();
            scisciassetlistNo2.count = gottenAssetList.length;
            scisciassetlistNo2.array = new sci_asset_s[gottenAssetList.length];
            for (int i=0; i<gottenAssetList.length; i++)
            {
                scisciassetlistNo2.array[i] = new sci_asset_s();
                scisciassetlistNo2.array[i].asset_uai.str = gottenAssetList[i].getUai();
                scisciassetlistNo2.array[i].version_id = gottenAssetList[i].getVersion();
                scisciassetlistNo2.array[i].asset_type = gottenAssetList[i].getType();
                // asset type 2 is excluded on either side of the association
                boolean containsExtra = (gottenAssetList[i].getType() != 2) && (primaryAssetData.getType() != 2);
              
                // containsExtra follows the rule in the comment above; for example, asset types 1
                // and 3 give true, and type 2 on either side gives false.
                result[i] = new CSAssociationData(primaryAssetData,
                        gottenAssetList[i], category, 
                        associationDirection, isVersionSpecific,containsExtra);
                
            }

            // A version-specific request is sent as 0 and any other as 999. The delete methods and
            // getAssociations use the same mapping.
            int specificOrAny = isVersionSpecific ? 0 : 999;

            sci_errno_list_s errnolist = new sci_errno_list_s();
            Sci.CreateAssociations(hopi, session, scisciassetNo1,
                    scisciassetlistNo2, associationDirection, assocCategoryStr, specificOrAny, errnolist);            
        }
        catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
            
        return result;
    }
    
    
    /**
     * Sends one DeleteAssociation per item, in array order. The first HopiException ends the loop,
     * so items after it are not attempted, while calls already made for earlier items are not
     * undone here.
     */
    public void deleteAssociations(sci_hopi_s hopi, sci_session_s session,
            CSContext context, CSAssociationData[] associationObjectList)
            throws CSException{
        
        // A null or empty array returns without logging or calling Sci.
        if(associationObjectList == null || associationObjectList.length==0)
            return;
        
       if(log.isDebugEnabled())
           log.debug("deleteAssociations : Number of associations to delete : "+associationObjectList.length);
        
        try{
            
           for ( int intCount = 0; intCount <  associationObjectList.length; intCount++ )
            {
                                
                sci_association_s scisciassociationNo1 = new sci_association_s();
                
                scisciassociationNo1.asset.asset_uai.str =
                    associationObjectList[intCount].getPrimaryAsset().getUai();
                
                scisciassociationNo1.asset.asset_type =
                    associationObjectList[intCount].getPrimaryAsset().getType();
                
                scisciassociationNo1.asset.version_id =
                    associationObjectList[intCount].getPrimaryAsset().getVersion();
                
                scisciassociationNo1.associated_asset.asset_uai.str = 
                    associationObjectList[intCount].getSecondaryAsset().getUai();
                
                scisciassociationNo1.associated_asset.asset_type =
                    associationObjectList[intCount].getSecondaryAsset().getType();
                
                scisciassociationNo1.associated_asset.version_id = 
                    associationObjectList[intCount].getSecondaryAsset().getVersion();
                
                // A null association type is sent as an empty string, matching how
                // createAssociations stores a null category.
                if(associationObjectList[intCount].getType()==null)
                {
                    scisciassociationNo1.association_category.str ="";
                }
                else
                {
                    scisciassociationNo1.association_category.str =
                        associationObjectList[intCount].getType();
                }
                
                // isVersionSpecific true becomes 0 and false becomes 999, the same encoding
                // createAssociations sends.
                scisciassociationNo1.version_specific = 
                    (associationObjectList[intCount].isVersionSpecific() == true) ?
                       0 : 999;
                // Each item supplies its own direction here, whereas deleteAllAssociations uses
                // one direction for the whole array.
                scisciassociationNo1.association_direction = associationObjectList[intCount].getDirection();
                
                                                                
                if(log.isDebugEnabled())                   
                    log.debug("Deleting association : "+associationObjectList[intCount]);
               
                 Sci.DeleteAssociation(hopi, session, scisciassociationNo1); 
                 
            } 
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }
    }
               
    
    /**
     * Deletes each listed association with modellAsset as the primary side and
     * directionOfSubscription as the direction. Only the secondary asset, the type and the version
     * flag are read from each item, and each item's own primary asset and direction are ignored.
     */
    public void deleteAllAssociations(sci_hopi_s hopi, sci_session_s session, CSContext context
            , CSAssociationData[] associationObjectList, CSAssetData modellAsset, int directionOfSubscription) throws CSException
    {     

        if(log.isDebugEnabled()){
            // Only in this log text, direction 1 is labelled parent and any other value child.
            String deletionReq =  (directionOfSubscription == 1) ? "parent" : "child" ;
            log.debug("deleteAllAssociations : "+(associationObjectList == null ? 0 : associationObjectList.length)+" which are "+deletionReq);
        }
       
        // A null or empty array logs at debug level and returns before any Sci call.
        if((associationObjectList == null) || (associationObjectList.length == 0)){
            if(log.isDebugEnabled())
                log.debug("deleteAllAssociations : Did not get any associations to delete.");
            return;
        }
        
        try{
            
            for ( int intCount = 0; intCount <  associationObjectList.length; intCount++ )
            {
                
                sci_association_s scisciassociationNo1 = new sci_association_s();
                
         
                scisciassociationNo1.asset.asset_uai.str = modellAsset.getUai();
                scisciassociationNo1.asset.asset_type =modellAsset.getType();
                scisciassociationNo1.asset.version_id = modellAsset.getVersion();
                        
                scisciassociationNo1.associated_asset.asset_uai.str = 
                    associationObjectList[intCount].getSecondaryAsset().getUai();
                
                
                scisciassociationNo1.associated_asset.asset_type =
                    associationObjectList[intCount].getSecondaryAsset().getType();
                
                
                scisciassociationNo1.associated_asset.version_id = 
                    associationObjectList[intCount].getSecondaryAsset().getVersion();
                
                scisciassociationNo1.version_specific = 
                    (associationObjectList[intCount].isVersionSpecific() == true) ?
                        0 : 999;
                    
             
                
                if(associationObjectList[intCount].getType()  == null)
                {           
                    scisciassociationNo1.association_category.str = "";
                }
                else
                {
                    scisciassociationNo1.association_category.str= 
                             associationObjectList[intCount].getType();
                }
                
                // The same direction is applied to every item, whatever direction each
                // CSAssociationData holds.
                scisciassociationNo1.association_direction = directionOfSubscription;
                
                
                
                
                
                // Calls run one at a time; a HopiException stops the loop, and calls already made
                // for earlier items are not undone here.
                Sci.DeleteAssociation(hopi, session, scisciassociationNo1);
            }
            
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
        }  
        
    }
    


    /**
     * Queries the associations of one asset and rebuilds each result as a CSAssociationData. The
     * primary and secondary asset fields come from the server's structs, while the direction comes
     * from the argument.
     */
    public CSAssociationData[] getAssociations(sci_hopi_s hopi, sci_session_s session,
            CSContext context, CSAssetData assetData,
            String associationCategory, int associationDirection,
            boolean isVersionSpecific, boolean doUseSecondaryAssetType,
            int flags) throws CSException {
     
        if(log.isDebugEnabled())   
            log.debug("Sci.GetAssociations begin (assetUAI=" + assetData.getUai() + "; direction=" 
              + associationDirection);
        sci_association_list_s assocList = new sci_association_list_s();
        
        try{
            
            sci_asset_s assetNo =  new sci_asset_s();
            assetNo.asset_uai.str = assetData.getUai();
            assetNo.asset_type = assetData.getType();
            assetNo.version_id = assetData.getVersion();
            // A null category is passed to Sci as a null struct rather than as an empty string,
            // unlike the create and delete methods.
            sci_small_string_s assocCategory=null;
            if(associationCategory!=null)
            {
                assocCategory =  new sci_small_string_s();
                assocCategory.str = associationCategory;
            }
         
            int specificOrAny = isVersionSpecific ? 0 : 999;
            // doUseSecondaryAssetType true is sent as 0 and false as 999, the same 0/999 pattern
            // as the version flag.
            int anyType = doUseSecondaryAssetType ? 0 : 999;    
            
            Sci.GetAssociations(hopi, session, assetNo, associationDirection, specificOrAny, 
                    assocCategory, anyType, flags, assocList);

            
        }catch(HopiException hopiException){
            hopi.context.dispose();
            ExceptionHandler.handleException(hopiException, context.getLocale());
            log.error("Exception while calling Sci.GetAssociations: " + hopiException.getMessage());
        }
        catch (Exception ex){
            ExceptionHandler.handleGenericException (ex);
            log.error("Exception while calling Sci.GetAssociations: " + ex.getMessage());
            return null;
        }

        if(log.isDebugEnabled())      
           log.debug("Sci.GetAssociations returned " + assocList.count + " associations (assetUAI=" + assetData.getUai() + "; direction=" 
                           + associationDirection);
        
        // Sized from the count GetAssociations filled in, so a reply with no associations gives an
        // empty array.
        CSAssociationData[] returnArr = new CSAssociationData[assocList.count];
        
        for(int i=0; i<assocList.count;i++)
        {
            
            CSAssetData primAssetData = new CSAssetData();
            primAssetData.setUai(assocList.array[i].asset.asset_uai.str);
            primAssetData.setType(assocList.array[i].asset.asset_type);
            primAssetData.setVersion(assocList.array[i].asset.version_id);
            
            CSAssetData secondayAssetData = new CSAssetData();
            secondayAssetData.setUai(assocList.array[i].associated_asset.asset_uai.str);
            secondayAssetData.setType(assocList.array[i].associated_asset.asset_type);
            secondayAssetData.setVersion(assocList.array[i].associated_asset.version_id);
            
            boolean containsExtra = false;
            // As in createAssociations, the flag is true only when neither asset has type 2; for
            // example, types 1 and 2 give false.
            if ((primAssetData.getType() != 2) && (secondayAssetData.getType() != 2))
            	containsExtra = true;
            
            // version_specific 0 becomes true, the reverse of the 0/999 encoding. The direction
            // comes from the caller's argument, not from the returned struct.
            returnArr[i] = new CSAssociationData(primAssetData,secondayAssetData,assocList.array[i].association_category.str,
                   associationDirection, assocList.array[i].version_specific == 0, containsExtra ); 
            
        }
        
        return returnArr;
    }

    /**
     * Ignores every argument and performs no Sci call, so callers must check for null, as they
     * would after createAssociations on an empty list.
     */
    public CSAssociationData[] queryAssociations(sci_hopi_s hopi,
            sci_session_s session, CSContext context,
            CSAssetData assetData, String querySpecification)
            throws CSException {
        
        
        // Not supported; always returns null.
        
        return null;
        
    }    
    
}
