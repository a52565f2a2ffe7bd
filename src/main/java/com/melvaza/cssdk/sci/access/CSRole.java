package com.melvaza.cssdk.sci.access;

import com.melvaza.cssdk.access.pvt.CSOperationCategoryData;
import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSRoleData;
import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.sci.data.CSParameterCheck;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.sci.Sci;
import com.melvaza.sci.sci_errno_list_s;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_operation_category_s;
import com.melvaza.sci.sci_operation_info_list_s;
import com.melvaza.sci.sci_operation_info_s;
import com.melvaza.sci.sci_role_attr_list_s;
import com.melvaza.sci.sci_session_s;
import com.melvaza.sci.sci_small_string_list_s;
import com.melvaza.sci.sci_small_string_s;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SCI API's for CSRole.
 */
public class CSRole {

    private static Log accessLog = LogFactory.getLog(CSRole.class);

    // CS Role Operation Type Bitmasks: These must match valid combinations defined in
    // the SCI Operation Data structure 'sci_operation_info_s.'
    public static int otGlobal     =    1;
    public static int otServer     =    2;
    public static int otStore      =    4;
    public static int otBranch     =    8;
    public static int otEdition    =   16;
    public static int otStaging    =   32;
    public static int otWorkarea   =   64;

    public static int otDir        =  128; // +-- these values correspond to SCI
    public static int otSimpleFile =  256; // |   object types
    public static int otSymlink    =  512; // |
    public static int otHole       = 1024; // +
    public static int otWorkflow   = 2048;
    public static int otTask       = 4096;


    /**
     * Given operation information list, accumulate and return operation type bitmasks.
     * <p>
     * @param opInfo an operation information array
     * @return integer containing operation type bitmasks
     */
    public static int getOperationTypes ( final sci_operation_info_s opInfo )
    {
        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("getOperationTypes");
            accessLog.debug("opInfo count :: " + opInfo.type_count);
        }

        // Starts empty, so a zero type_count or only unrecognised codes gives 0.
        int typebits = 0;

        // map SCI object type codes to operation type bitmasks
        for (int i=0; i<opInfo.type_count; ++i) {
            // Each recognised SCI object type code ORs in one or more of the ot* bitmasks above;
            // codes not listed add nothing, and repeated codes are harmless since OR is
            // idempotent. Example: codes 4097 and 4098 give 1920 | 128 = 1920, because 128 is
            // already part of 1920.
            switch ( opInfo.object_types[i] ) {
                case 81:
                    typebits|=2;
                    break;

                case 4097:
                    // 1920 = 128 + 256 + 512 + 1024, the sum of otDir, otSimpleFile, otSymlink and
                    // otHole.
                    typebits|=1920; // dir, simple file, symlink, hole
                    break;

                case 4098:
                    typebits|=128;
                    break;

                case 4356:
                    typebits|=512;
                    break;

                case 8208:
                    typebits|=16;
                    break;

                case 8224:
                    typebits|=4;
                    break;

                case 8448:
                    typebits|=64;
                    break;

                case 8784:
                    typebits|=8;
                    break;

                case 8789:
                    typebits|=32;
                    break;

                case 16418:
                    typebits|=1;
                    break;

                case 16419:
                    typebits|=4096;
                    break;

                case 16420:
                    typebits|=2048;
                    break;

                case 16421:
                    typebits|=1024;
                    break;

                default:
                    break;
            }
        }

        return typebits;
    }


    /**
     * Get an array of role attributes objects, given an array of role
     * names to query.
     * <p>
     * @param session an SCI Session Object.
     * @param hopi an SCI Hopi Object.
     * @param context an CSContext object.
     * @param roleNames an sci_small_string_list_s object containing role names.
     * @return an array CSRoleData objects (containing role attributes).
     * @throws CSException
     */
    public static CSRoleData[] getRoles ( final sci_hopi_s hopi,
        final sci_session_s session, final CSContext context,
        final sci_small_string_list_s roleNames )
        throws CSException
    {

        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("getRoles");
            accessLog.debug("roleList count :: " + roleNames.count);
        }

        final sci_role_attr_list_s roleAttrLst=new sci_role_attr_list_s();
        final sci_errno_list_s errLst=new sci_errno_list_s();

        try {
            // One call fetches attributes and a per-role error code for every name in roleNames.
            Sci.GetRoleAttributes(hopi,session,roleNames,
                roleAttrLst,errLst);
        }
        catch(HopiException hopi_exception) {
            // The hopi context is disposed before the exception is passed to ExceptionHandler.
            hopi.context.dispose();
            ExceptionHandler.handleException(hopi_exception,
                context.getLocale());
        }
        catch(Exception e) {
           ExceptionHandler.handleGenericException(e);
        }

        // Create CSRoleData[]
        CSRoleData[] csRoleAttrs = new CSRoleData[roleNames.count];
        // Sized by the requested count; the loop reads errLst and roleAttrLst at the same index,
        // so both must come back with at least that many entries, in the order of roleNames.
        CSRoleData[] roleData    = new CSRoleData[roleNames.count];
        boolean isExisting = false;

        // Unlike getRoleData, an unknown role raises nothing here; it is returned with isExisting
        // false and whatever attributes the list holds at that index.
        for (int i=0; i<roleNames.count; ++i) {

            // Check to see if role exists
            if (errLst.array[i].error==0)
                isExisting=true;
            else
                isExisting=false;

            // The role name is taken from the request, not from the returned attributes.
            roleData[i]=new CSRoleData(roleNames.array[i].str,
                roleAttrLst.array[i].display_name.str,
                roleAttrLst.array[i].description.str,
                roleAttrLst.array[i].workflow_perm_override,
                roleAttrLst.array[i].workarea_perm_override,
                roleAttrLst.array[i].locking_model,isExisting);
        }

        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("getRoles");
            accessLog.debug("roleData count :: " + roleData.length);
        }

		return roleData;
    }


    /**
     * Get a role attributes objects, given a role name to query.
     * <p>
     * @param session an SCI Session Object.
     * @param hopi an SCI Hopi Object.
     * @param context an CSContext object.
     * @param roleName a string containing role names.
     * @return an CSRoleData object (containing role attributes).
     * @throws CSException
     */
    public static CSRoleData getRoleData ( final sci_hopi_s hopi,
        final sci_session_s session, final CSContext context,
        final String roleName )
        throws CSException
    {

        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("getRoleData");
            accessLog.debug("roleName :: " + roleName);
        }

        // This is a single role operation
        sci_small_string_list_s roleList=new sci_small_string_list_s();
        // Wraps the single name in a one-element list so the same list-based SCI call serves a
        // single role.
        roleList.count=1;
        roleList.array=new sci_small_string_s[roleList.count];

        roleList.array[0]=new sci_small_string_s();
        roleList.array[0].str=roleName;

        final sci_role_attr_list_s roleAttrLst=new sci_role_attr_list_s();
        final sci_errno_list_s errLst=new sci_errno_list_s();

        try {
            Sci.GetRoleAttributes(hopi,session,roleList,
                roleAttrLst,errLst);
        }
        catch(HopiException hopi_exception) {
            hopi.context.dispose();
            ExceptionHandler.handleException(hopi_exception,
                context.getLocale());
        }
        catch(Exception e) {
           ExceptionHandler.handleGenericException(e);
        }

        // A per-role error for the one requested role is handed to handleExceptionSci here, so
        // this method does not return missing roles the way getRoles does.
        if (errLst.array[0].error!=0)
            ExceptionHandler.handleExceptionSci(errLst.array[0].error,
                null, context.getLocale());

        boolean isExisting = false;
        if (errLst.array[0].error==0) isExisting=true;

        // Create CSRoleData Object
        CSRoleData roleData=new CSRoleData(roleName,
            roleAttrLst.array[0].display_name.str,
            roleAttrLst.array[0].description.str,
            roleAttrLst.array[0].workflow_perm_override,
            roleAttrLst.array[0].workarea_perm_override,
            roleAttrLst.array[0].locking_model,isExisting);

        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("getRoleData");
            accessLog.debug("role created :: " + roleName);
        }

        // Return
		return roleData;

    }


    public static CSOperationData[] getOperations(sci_hopi_s hopi,
        sci_session_s session,CSContext context,
        final sci_small_string_list_s operationList)
        throws CSException
    {

        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("getOperations");
            accessLog.debug("operationList:: " + operationList.count);
        }
        final sci_operation_info_list_s opInfoList=new sci_operation_info_list_s();
        final sci_errno_list_s errLst=new sci_errno_list_s();
        try
        {


            // opInfoList and errLst are filled in parallel, one entry per requested operation.
            Sci.GetOperationInfo(hopi,session,operationList, opInfoList, errLst);

        }
        catch(HopiException hopi_exception)
        {
            hopi.context.dispose();
            ExceptionHandler.handleException
                (hopi_exception, context.getLocale());

        }
        catch (Exception e)
		{
			ExceptionHandler.handleGenericException(e);
		}

        // Sized by the count returned in opInfoList; errLst is indexed with the same i, so both
        // lists must share order and length. Existence comes from the per-operation error code,
        // and data is still built for failed entries.
        CSOperationData[] opData=new CSOperationData[opInfoList.count];
        for(int i=0;i<opInfoList.count;i++)
            opData[i]=new CSOperationData(opInfoList.array[i].name.str
                        ,opInfoList.array[i].display_name.str
                        ,opInfoList.array[i].description.str
                    ,opInfoList.array[i].category.str
                    ,getOperationTypes(opInfoList.array[i])
                ,errLst.array[i].error==0?true:false);

        return opData;
    }


    /**
     * Given an operation name, return an CSOperation object.
     * <p>
     * @param session an SCI Session Object.
     * @param hopi an SCI Hopi Object.
     * @param context an CSContext object.
     * @param operationName a string containing an operation name.
     * @return an CSOperation object.
     * @throws CSException
     */
    public static CSOperationData getOperationData ( final sci_hopi_s hopi,
        final sci_session_s session, final CSContext context,
        final String operationName )
        throws CSException
    {

        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("getOperationData");
            accessLog.debug("operationName:: " + operationName);
        }

        // This is a single operation query
        sci_small_string_list_s operationList=new sci_small_string_list_s();
        // Wraps the single name in a one-element list for the list-based SCI call.
        operationList.count=1;
        operationList.array=new sci_small_string_s[operationList.count];
        operationList.array[0]=new sci_small_string_s();
        operationList.array[0].str=operationName;

        final sci_operation_info_list_s opInfoList=new sci_operation_info_list_s();
        final sci_errno_list_s errLst=new sci_errno_list_s();

        try
        {

            Sci.GetOperationInfo(hopi,session,operationList, opInfoList,errLst);

        }
        catch(HopiException hopi_exception)
        {
            hopi.context.dispose();
            ExceptionHandler.handleException(hopi_exception, context.getLocale());
        }
        catch (Exception e)
		{
			ExceptionHandler.handleGenericException(e);
		}

		// Any per-operation error for the single name is handed on before opInfoList.array[0] is
		// read.
		if(errLst.array[0].error!=0)
                    ExceptionHandler.handleExceptionSci(errLst.array[0].error,null, context.getLocale());

        // The required and role-based check names are copied into plain String arrays;
        // getOperations does not collect them.
        String[] srequired_checks=new String[opInfoList.array[0].required_checks.count];
        String[] role_based_checks=new String[opInfoList.array[0].role_based_checks.count];
        int i;
        for(i=0;i<opInfoList.array[0].required_checks.count;i++)
            srequired_checks[i]=opInfoList.array[0].required_checks.array[i].str;

        for(i=0;i<opInfoList.array[0].role_based_checks.count;i++)
            role_based_checks[i]=opInfoList.array[0].role_based_checks.array[i].str;

        // 2 = custom operation, 1 = built-in operation
        int otype = true==opInfoList.array[0].iscustom ? 2 : 1;
        // The existence flag is always true here because a nonzero error was already handed to
        // handleExceptionSci.
        CSOperationData operation=new CSOperationData(opInfoList.array[0].name.str,
                                                      opInfoList.array[0].display_name.str, opInfoList.array[0].description.str,
                                                      opInfoList.array[0].category.str, getOperationTypes(opInfoList.array[0]), true,
                                                      srequired_checks, role_based_checks, otype);

        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("operationName:: " + opInfoList.array[0].name.str);
        }

        // Return
		return operation;
    }


    /**
     * Given an operation category name, return the category data with its operations.
     * <p>
     * @param session an SCI Session Object.
     * @param hopi an SCI Hopi Object.
     * @param context an CSContext object.
     * @param categoryName a string containing a category name.
     * @return an CSOperationCategoryData object.
     * @throws CSException
     */
    public static CSOperationCategoryData getOperationCategoryData ( final sci_hopi_s hopi,
        final sci_session_s session, final CSContext context,
        final String categoryName )
        throws CSException
    {
        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("getOperationCategoryData");
            accessLog.debug("categoryName:: " + categoryName);
        }

        // check category name.
        CSParameterCheck.stringCheck(categoryName, "categoryName", context.getLocale());

        // Create input parameters
        sci_small_string_s categoryString = new sci_small_string_s();
        categoryString.str = categoryName;

        // Create output parameters
        final sci_operation_category_s category = new sci_operation_category_s();

        try
        {
            // Unlike the operation queries, this call returns no error list; failures surface only
            // as exceptions.
            Sci.GetOperationCategoryInfo(hopi, session, categoryString, category);
        }
        catch(HopiException hopi_exception)
        {
            hopi.context.dispose();
            ExceptionHandler.handleException(hopi_exception, context.getLocale());
        }
        catch (Exception e)
		{
			ExceptionHandler.handleGenericException(e);
		}

        // The category's operations are returned by name only; their details need a separate
        // getOperationData or getOperations call.
        String[] operations = new String[category.oplist.count];
        for (int i=0; i<category.oplist.count; ++i) {
            operations[i] = category.oplist.array[i].str;
        }

        // 2 = custom category, 1 = built-in category
        int otype = true==category.iscustom ? 2 : 1;
        CSOperationCategoryData catdata = new CSOperationCategoryData(category.name.str, category.display_name.str,
                                                                      category.description.str, operations, otype);

        return catdata;

    }

    /**
     * Given an operation kind, return the data of all matching operations.
     * <p>
     * @param session an SCI Session Object.
     * @param hopi an SCI Hopi Object.
     * @param context an CSContext object.
     * @param operationKind the kind of operations to query.
     * @return an array of CSOperationData objects.
     * @throws CSException
     */
    public static CSOperationData[] getAllOperations ( final sci_hopi_s hopi,
        final sci_session_s session, final CSContext context, final int operationKind )
        throws CSException
    {
        // Debug
        if (accessLog.isDebugEnabled()) {
            accessLog.debug("getAllOperations");
            accessLog.debug("operationkind:: " + operationKind);
        }

        // Create output parameters
        final sci_small_string_list_s oplist = new sci_small_string_list_s();
        // Stays null unless both calls in the try block complete.
        CSOperationData[] oplist_data = null;

        try
        {
            // Two round trips: GetAllOperations fills oplist with the operation names for
            // operationKind, then getOperations fetches info for each name.
            Sci.GetAllOperations(hopi, session, oplist, operationKind);
            oplist_data = getOperations(hopi, session, context, oplist);
        }
        catch(HopiException hopi_exception)
        {
            hopi.context.dispose();
            ExceptionHandler.handleException(hopi_exception, context.getLocale());
        }
        catch (Exception e)
		{
			ExceptionHandler.handleGenericException(e);
		}

        return oplist_data;

    }
}
