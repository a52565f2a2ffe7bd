/*
 * Declares the integer status codes shared across the SDK as interface constants, grouped into
 * numeric bands: small codes up to 999, iteration and workflow codes from 2000, a block counted up
 * from RESERVED_ERR at 2400, and a block counted up from ERROR_START at 5000. Every field is a
 * compile-time constant, so the compiler copies its value into each class that reads it, and a
 * changed number only reaches callers once they are recompiled. In the shown code, CSLogUtils
 * reads four codes from the 5000 band to tag the exceptions it throws. The interface has no
 * methods and only holds values.
 */
package com.melvaza.cssdk.common.pvt;

/**  This is internal Interface, not suppose to be used by third party products/components  */
public interface CSErrorCodes {
   /**
    * All values in this interface are distinct, so a switch over any set of them compiles without
    * duplicate case labels, and SUCCESS is the only zero value.
    */
   public static final int SUCCESS             = 0; 
   public static final int FAILURE             = 1;
   /**
    * The small codes are not contiguous: after 13 the next are 17, 20, 21, 22, 28 and 30, and the
    * values between are unassigned, so a new code has to be checked against this list rather than
    * taken as the next integer.
    */
   public static final int NOENT_ERR           = 2;
   public static final int SRCH_ERR            = 3;
   public static final int INTR_ERR            = 4; 
   public static final int IO_ERR              = 5; 
   public static final int NXIO_ERR            = 6;
   public static final int TOOBIG_ERR          = 7;
   public static final int NOEXEC_ERR          = 8;
   public static final int BADF_ERR            = 9;
   public static final int CHILD_ERR           = 10;
   public static final int AGAIN_ERR           = 11;
   public static final int NOMEM_ERR           = 12;
   public static final int ACCES_ERR           = 13;
   public static final int EXIST_ERR           = 17;
   public static final int NOTDIR_ERR          = 20;
   public static final int ISDIR_ERR           = 21;
   public static final int INVAL_ERR           = 22;
   public static final int NOSPC_ERR           = 28;
   public static final int ROFS_ERR            = 30;
   /**
    * From 41 to 48 the codes run consecutively, eight values with no gaps.
    */
   public static final int LNRNG_ERR           = 41;
   public static final int UNATCH_ERR          = 42;
   public static final int NOCSI_ERR           = 43;
   public static final int L2HLT_ERR           = 44;
   public static final int DEADLK_ERR          = 45;
   public static final int NOLCK_ERR           = 46;
   public static final int CANCELED_ERR        = 47;
   public static final int NOTSUP_ERR          = 48;
   /**
    * After 48 the numbers jump to 71, 132, 151 and 301, then to 480 and 691, and nothing in
    * between is named.
    */
   public static final int PROTO_ERR           = 71;
   public static final int NOBUFS_ERR          = 132;
   public static final int STALE_ERR           = 151;
   public static final int PERM_ERR            = 301;
   public static final int AUTH_ERR            = 480;
   public static final int VERSION_ERR         = 691;
   /**
    * The codes from 905 to 981 come in small runs: 910 and 911, 920 and 921, and 980 and 981 are
    * adjacent pairs, while the others stand alone.
    */
   public static final int IMPLEMENT_ERR       = 905;
   public static final int BUFTOOSMALL_ERR     = 910;
   public static final int STRTOOLONG_ERR      = 911;
   public static final int NOTFOUND_ERR        = 920;
   public static final int NOTDONE_ERR         = 921;
   public static final int NOUSER_ERR          = 925;
   public static final int RPCFAILURE_ERR      = 930;
   public static final int NOAUTHENDONE_ERR    = 980;
   public static final int NOAUTHORDONE_ERR    = 981;

   /**
    * NO_ERR is 999, a separate value from SUCCESS (0), so a test against SUCCESS does not match
    * NO_ERR, and the reverse holds too.
    */
   public static final int NO_ERR              = 999;

   /************************************************************************/
   /*             ERROR CODES THAT START AROUND 2000                       */
   /************************************************************************/
   // ITERATION
   // iteration complete.  not an error.  call/function shall terminate
   public static final int ITERENDED_ERR       = 2000;
   /**
    * ITERNOENT_ERR takes 2001 and 2002 is left unnamed, so the next group begins at 2003.
    */
   public static final int ITERNOENT_ERR       = 2001;

   /************************************************************************/
   /*                           SPECIFIC ERRORS                            */
   /************************************************************************/
   // no baseline edition for spec
   // similar to ITERENDED_ERR   
   public static final int NOBASEED_ERR        = 2003;
   // task has no elements in it
   public static final int NOSE_ERR            = 2004;
   // task has no actively assigned elements in it
   public static final int NOAR_ERR            = 2005;
   // task has no branches in it
   public static final int NOBR_ERR            = 2006;
   // branch is already assigned or active, cannot enter it until it is freed
   public static final int NOWA_ERR            = 2007;
   // edition is not editable (i.e. has WA_NOEE)
   public static final int NOED_ERR            = 2008;
   // no fascist successor edition (WA_NOSE)
   public static final int NOFSE_ERR           = 2009;
   // cannot enter source branch unless you enter destination branch
   public static final int NOPREVFSE_ERR       = 2010;
   // not a workarea directory
   public static final int NOWADIR_ERR         = 2011;
   // not an edition directory
   public static final int NOEDDIR_ERR         = 2012;
   // no sandbox is active
   public static final int NOSA_ERR            = 2013;
   // no such ssentry operation supported
   public static final int NOOP_ERR            = 2014;
   // item does not have an active tag
   public static final int NOTAG_ERR           = 2015;
   // you cannot delete/rename an object that has tag directories in edition
   public static final int CONFLICTS_ERR       = 2016;
   // download should have occurred and didn't or something
   public static final int CHECKEDOUT_ERR      = 2017;
   /**
    * WABRBAD_ERR and ONLYED_ERR close the consecutive run 2003 to 2019, and the next two codes
    * stand alone at 2100 and 2150.
    */
   public static final int WABRBAD_ERR         = 2018;
   public static final int ONLYED_ERR          = 2019;
   public static final int BADNAME_ERR         = 2100;
   public static final int PRIVATE_ERR         = 2150;

   /************************************************************************/
   /*                              NO ROLE                                 */
   /************************************************************************/
   // the role requested does not exist
   public static final int NOROLE_ERR          = 2200;

   /************************************************************************/
   /*                                 ILOP                                 */
   /************************************************************************/
   // illegal operation.  throw by CITASK but can be handled lower
   public static final int ILOP_ERR            = 2300;
   /**
    * The four attribute codes take 2301 to 2304, directly after ILOP_ERR at 2300, so the five
    * values form one unbroken block.
    */
   public static final int NOATTRIB_ERR        = 2301;
   public static final int ATTRIBBADKEY_ERR    = 2302;
   public static final int ATTRIBKEY2BIG_ERR   = 2303;
   public static final int ATTRIBVAL2BIG_ERR   = 2304;

   /************************************************************************/
   /*                             RESERVED ERRORS                          */
   /************************************************************************/
   public static final int RESERVED_ERR        = 2400;
   /**
    * From here each code is RESERVED_ERR plus an offset, e.g. SAMEFSE_ERR = 2400 + 1 = 2401. The
    * trailing comments repeat the sums by hand and the compiler does not check them, so they must
    * be updated if RESERVED_ERR or an offset changes.
    */
   public static final int SAMEFSE_ERR         =       (RESERVED_ERR + 1); // 2401
   public static final int NEWERFSE_ERR        =       (RESERVED_ERR + 2); // 2402
   public static final int NOUPDATE_ERR        =       (RESERVED_ERR + 3); // 2403
   public static final int NOSUBMIT_ERR        =       (RESERVED_ERR + 4); // 2404
   public static final int NOCMPRS_ERR         =       (RESERVED_ERR + 5); // 2405
   
   public static final int CMPRED_ERR          =       (RESERVED_ERR + 6); // 2406
   public static final int UNCMPRED_ERR        =       (RESERVED_ERR + 7); // 2407
   /**
    * Offsets rise by exactly one per line with no repeats, so each code in this block stays unique
    * as long as a new entry takes the next unused offset.
    */
   public static final int MULTIBR_ERR         =       (RESERVED_ERR + 8); // 2408
   public static final int MULTIWA_ERR         =       (RESERVED_ERR + 9); // 2409
   public static final int NOGROUP_ERR         =       (RESERVED_ERR + 10);// 2410
   public static final int DELETED_ERR         =       (RESERVED_ERR + 11);// 2411
   public static final int ASSIGNED_ERR        =       (RESERVED_ERR + 12);// 2412
   public static final int NOTAUTHOR_ERR       =       (RESERVED_ERR + 13);// 2413
   public static final int OLDERFSE_ERR        =       (RESERVED_ERR + 14);// 2414
   public static final int NOTWAMBR_ERR        =       (RESERVED_ERR + 15);// 2415

   // aborted task
   public static final int ABORTED_ERR         =       (RESERVED_ERR + 16);// 2416
   public static final int NEWERDELETION_ERR   =       (RESERVED_ERR + 17);// 2417
   public static final int NOROLEAUTH_ERR      =       (RESERVED_ERR + 18);// 2418
   public static final int WRONGUSERPWD_ERR    =       (RESERVED_ERR + 19);// 2419 
   /**
    * Offsets 20 to 22 give NODOMAIN_ERR 2420, NOSADIR_ERR 2421 and NOTSUSER_ERR 2422.
    */
   public static final int NODOMAIN_ERR        =       (RESERVED_ERR + 20);// 2420
   public static final int NOSADIR_ERR         =       (RESERVED_ERR + 21);// 2421
   public static final int NOTSUSER_ERR        =       (RESERVED_ERR + 22);// 2422
        
        /*      entry to different area */
   public static final int DIFFAREA_ERR        =       (RESERVED_ERR + 23);// 2423
   public static final int TRIVIALPUBLISH_ERR  =       (RESERVED_ERR + 24);// 2424

   public static final int BADQUERY_ERR        =       (RESERVED_ERR + 25);// 2425
   
        /* task is not active */
   public static final int NOTACTIVE_ERR       =       (RESERVED_ERR + 26);// 2426
   /*
    * If the task is already active
    */
   public static final int ACTIVE_ERR          =       (RESERVED_ERR + 27);// 2427
   public static final int READONLY_ERR        =       (RESERVED_ERR + 28);// 2428
   
   public static final int NOTSTART_ERR        =       (RESERVED_ERR + 29);// 2429
   
   /* when the workflow is not in a consistent state */
   public static final int INCONSISTENT_ERR    =       (RESERVED_ERR + 30);// 2430
	
   /* when the comprssing a file */
   public static final int CMPRSING_ERR        = (RESERVED_ERR + 31);// 2431
   public static final int UNCMPRSING_ERR      = (RESERVED_ERR + 32);// 2432

   /* Password policy restriction errors */
   public static final int PWDACCOUNTRESTRICTION_ERR  =       (RESERVED_ERR + 33);// 2433
   /**
    * The password-policy codes take offsets 33 to 38, values 2433 to 2438, in one unbroken run.
    */
   public static final int PWDINVALIDLOGONHOURS_ERR   =       (RESERVED_ERR + 34);// 2434
   public static final int PWDPASSWORDEXPIRED_ERR     =       (RESERVED_ERR + 35);// 2435
   public static final int PWDACCOUNTDISABLED_ERR     =       (RESERVED_ERR + 36);// 2436
   public static final int PWDMUSTCHANGE_ERR          =       (RESERVED_ERR + 37);// 2437
   public static final int PWDACCOUNTLOCKEDOUT_ERR    =       (RESERVED_ERR + 38);// 2438
   public static final int NOTALLOWED_ERR             =       (RESERVED_ERR + 39);// 2439
   public static final int PROGRESSING_ERR            =       (RESERVED_ERR + 40);// 2440
   public static final int INVALIDLICENSE_ERR         =       (RESERVED_ERR + 41);// 2441
   public static final int LIMITEXCEEDED_ERR          =       (RESERVED_ERR + 42);// 2442
   /**
    * TEAMXMLFILE_ERR at offset 43 (2443) is the highest value derived from RESERVED_ERR, so the
    * next free offset in this block is 44.
    */
   public static final int TEAMXMLFILE_ERR            =       (RESERVED_ERR + 43);// 2443
   /************************************************************************/
   /*                               JNI ERRORS                             */
   /************************************************************************/
   public static final int ERROR_START         = 5000;

   // WS Errors
   // General Errors
    public static final int    UNKNOWN_JNI_ERR                  = ERROR_START+1;
      /**
       * Each code in this band is ERROR_START plus an offset, e.g. CATALOG_ERR = 5000 + 2 = 5002.
       * ERROR_START itself (5000) has no error name of its own, and UNKNOWN_JNI_ERR takes offset
       * 1.
       */
      public static final int    CATALOG_ERR                      = ERROR_START+2;
      public static final int    JAVATHROW_ERR                    = ERROR_START+3;
      public static final int    INVALID_SESSIONSTR_ERR           = ERROR_START+4;
      public static final int    TMPL_CFG_ERR                     = ERROR_START+5;
      public static final int    INVALID_INPUT_ERR                = ERROR_START+6;
      public static final int    DCRID_ERR                        = ERROR_START+7;
      public static final int    NULLPOINTER_ERR                  = ERROR_START+8;
      public static final int    CONFIG_PROP_NOT_SET_ERR          = ERROR_START+9;
      public static final int    FACTORY_INIT_ERR						  = ERROR_START+10;
      public static final int    SESSIONSTR_CREATION_ERR          = ERROR_START+11;
      public static final int    INVALID_VPATH_ERR					  = ERROR_START+12;
      public static final int    REVISIONSTR_CREATION_ERR         = ERROR_START+13;
      public static final int    INVALID_REVISIONSTR_ERR          = ERROR_START+14;
      public static final int    SESSIONSTR_EXPIRED_ERR           = ERROR_START+15;
      public static final int    EDBLOOKUP_ERR                    = ERROR_START+16;
      public static final int    OVERWRITE_FAILED_ERR             = ERROR_START+17;
      public static final int    UNSUPPORTED_JNICLASS_ERR         = ERROR_START+18;
      /**
       * OUT_OF_MEMORY_ERR is offset 19 (5019), and the annotation codes that follow continue
       * directly at offsets 20 to 22 (5020 to 5022).
       */
      public static final int    OUT_OF_MEMORY_ERR                = ERROR_START+19;
    // WS Remote Annotation Errors
    public static final int    EMPTY_STRING_ERR                 = ERROR_START+20;
    public static final int    NEGATIVE_INTEGER_ERR             = ERROR_START+21;
    public static final int    OFFSET_ERR                       = ERROR_START+22;
    // CSResTask Errors
    public static final int    OP_INVALID_ON_TASK_ERR           = ERROR_START+23;

    
    /**
     * COMPARE_SRC_DEST_SAME_ERR (5024) and SRC_DEST_SAME_ERR (5025) are separate values, so an
     * equality check against one does not match the other.
     */
    public static final int    COMPARE_SRC_DEST_SAME_ERR        = ERROR_START+24;

    public static final int    SRC_DEST_SAME_ERR                = ERROR_START+25;
    public static final int    SRC_PARENTS_DEST_ERR             = ERROR_START+26;
    public static final int    DEST_NOT_IN_SAME_AREA_ERR        = ERROR_START+27;
    public static final int    LOCALMODE_OP_DENIED_ERR          = ERROR_START+28;
    public static final int    UNSUPPORTED_OP_ERR               = ERROR_START+29;
    public static final int    COMPARE_TO_INVALID_PATH_ERR      = ERROR_START+30;

    public static final int    FILE_ALREADY_LOCKED_ERR       = ERROR_START+31;
    public static final int    FAILED_TO_GET_FILES_ON_TASK_ERR	 = ERROR_START+32;
	/**
	 * From PROPERTY_FILE_OPEN_ERR (5033) to INVENTORY_FILE_READ_ERR (5051), the offsets run one
	 * apart without gaps.
	 */
	public static final int PROPERTY_FILE_OPEN_ERR = ERROR_START+33;
	public static final int PROPERTY_FILE_READ_ERR = ERROR_START+34;
	public static final int PROPERTY_FILE_VALUE_ERR = ERROR_START+35;
	public static final int WRONG_VPATH_TYPE_ERR = ERROR_START+36;
	public static final int STORE_FROZEN_ERR = ERROR_START+37;
	public static final int ONLY_SIMPLEFILE_ALLOWED_ERR = ERROR_START+38;
	public static final int ONLY_DIR_ALLOWED_ERR = ERROR_START+39;
	public static final int ONLY_SIMPLEFILE_AND_DIR_ALLOWED_ERR = ERROR_START+40;
	public static final int ONLY_AREAREL_PATH_ALLOWED_ERR = ERROR_START+41;
	public static final int FIELD_NOT_IN_QUERY_ERR = ERROR_START+42;
	public static final int FILE_NOT_ATTACHED_TO_TASK_ERR = ERROR_START+43;
	public static final int INVALID_SPECIFICATION_ERR = ERROR_START+44;
	public static final int INVALID_SOAP_KEY_ERR = ERROR_START+45;
	public static final int NOT_WRITABLE_ERR = ERROR_START+46;
	public static final int NULL_OR_EMPTY_VPATH_ERR = ERROR_START+47;
	public static final int UNAVAILABLE_CSSERVER_ERR = ERROR_START+48;
	public static final int SCIFACE_MESSAGE_ERR = ERROR_START+49;
        public static final int    INVENTORY_FILE_OPEN_ERR	= ERROR_START+50;
        public static final int    INVENTORY_FILE_READ_ERR		= ERROR_START+51;
    /**
     * OPERATION_TIMED_OUT_ERR is offset 52 (5052), and the next code, SEARCH_CONNECTION_ERR, is
     * offset 57 (5057), so 5053 to 5056 carry no name here.
     */
    public static final int OPERATION_TIMED_OUT_ERR		= ERROR_START+52;
    public static final int SEARCH_CONNECTION_ERR		= ERROR_START+57;
    public static final int UNKNOWN_SEARCH_FAILURE		= ERROR_START+58;
    public static final int WORKFLOW_FINISHED_ERR		= ERROR_START+59;
    public static final int LOGMANAGER_INIT_ERR = ERROR_START+60;
    public static final int MAND_CFG_PROPERTY_NOT_FOUND = ERROR_START+61;
    public static final int UNRECOGNIZED_LOG_FILE_ERR= ERROR_START+62;
    /**
     * INVALID_PAGE_SIZE_ERR (5063), INVALID_LINE_NUMBER_ERR (5064), INVALID_BYTE_BOUNDARY_ERR
     * (5065) and UNRECOGNIZED_OPERATION_ERR (5066) are the codes CSLogUtils passes to
     * CSInvalidLogOperationException when its page-size, line-range, offset and rotation checks
     * fail.
     */
    public static final int INVALID_PAGE_SIZE_ERR = ERROR_START+63;
    public static final int INVALID_LINE_NUMBER_ERR = ERROR_START+64;
    public static final int INVALID_BYTE_BOUNDARY_ERR = ERROR_START+65;
    public static final int UNRECOGNIZED_OPERATION_ERR = ERROR_START+66;
    /**
     * The three search codes take 5067 to 5069, the last named values before LAST_ERR_NUM.
     */
    public static final int SEARCH_MALFORMED_QUERY_ERR = ERROR_START+67;
    public static final int SEARCH_QUERY_ENCODE_ERR = ERROR_START+68;
    public static final int SEARCH_CONSTRAINT_UNKNOWN_ERR = ERROR_START+69;
    /**
     * LAST_ERR_NUM is 5070, one more than the highest named code, SEARCH_CONSTRAINT_UNKNOWN_ERR
     * (5069), so a check of the form code < LAST_ERR_NUM covers every code in this band. A code
     * added before it needs LAST_ERR_NUM raised to keep that true.
     */
    public static final int LAST_ERR_NUM		         = ERROR_START+70;
}
