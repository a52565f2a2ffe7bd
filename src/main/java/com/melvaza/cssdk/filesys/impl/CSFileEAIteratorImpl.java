package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSQueryExpiredException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSRuntimeException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSQueryResult;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;

import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of CSIterator to iterate over CSFile with query info.  These
 * CSFiles are returned by operations such as
 * {@link com.melvaza.cssdk.filesys.CSFileSystem#getDirectoryContentsWithQuery}.
 *
 *
 * @invisible
 */
public class CSFileEAIteratorImpl extends CSIterator
{

    private static Log LOGGER = LogFactory.getLog(CSFileEAIteratorImpl.class);

   final int sci_FSE_TYPE_NONE = 0;
   final int sci_FSE_TYPE_SIMPLEFILE = 1;
   final int sci_FSE_TYPE_DIRECTORY = 2;
   final int sci_FSE_TYPE_SYMLINK = 3;
   final int sci_FSE_TYPE_XMLCATEGORY = 4;
   final int sci_FSE_TYPE_XMLDOCUMENT = 5;
   final int sci_FSE_TYPE_XMLCOMPONENT = 6;
   final int sci_FSE_TYPE_DELETEDFILE = 7;
   final int sci_FSE_TYPE_DELETEDDIRECTORY = 8;
   final int sci_FSE_TYPE_DELETEDSYMLINK = 9;

   int kNone = 0;
   int kSimpleFile = 1;
   int kDir = 2;
   int kHole = 3;
   int kSymlink = 4;
   int kXMLDocument = 5;
   int kXMLComponent = 6;
   int kXMLCategory = 7;
   int kStore = 8;
   int kBranch = 9;
   int kWorkarea = 10;
   int kEdition = 11;
   int kStaging = 12;
   int kRoot = 13;
   int kEditionPlaceHolder = 14;
   int kStagingPlaceHolder = 15;
   int kWorkareaPlaceHolder = 16;
   int kGeneral = 20;
   int kDCR = 21;
   int kDCRGenerated = 22;
   int kSimpleHole = 1;
   int kDirHole = 2;
   int kSymHole = 4;

   /**
    * The switch types. They are used to instruct the constructor and internal
    * methods about which particular call was made on the <code>CSFileSystem</code> class.
    * <dl>
    * <dt>SWITCH1: CS_MODIFIED_FLAG_EXPAND_NONE 
    * <dd> Indicates that the type is the modified files with no expand 
    * flag set.
    * <dt>SWITCH2: CS_MODIFIED_FLAG_EXPAND_ALL 
    * <dd> Indicates that the type is the modified files with expand
    * flag set.
    * <dt>SWITCH3: CS_LOCKED_FLAG_FOR_DIR 
    * <dd> Indicates that the type is the locked for entry directory.
    * <dt>SWITCH4: CS_LOCKED_FLAG_FOR_WORKAREA 
    * <dd> Indicates that the type is the locked for entry workarea.
    * <dt>SWITCH5: CS_LOCKED_FLAG_FOR_BRANCH 
    * <dd> Indicates that the type is the locked for entry within a branch.
    * </dl>
    */
   public static final int CS_DEFAULT_FLAG = -1;
   public static final int CS_MODIFIED_FLAG_EXPAND_NONE = 1;
   public static final int CS_MODIFIED_FLAG_EXPAND_ALL = 2;
   public static final int CS_LOCKED_FLAG_FOR_DIR = 3;
   public static final int CS_LOCKED_FLAG_FOR_WORKAREA = 4;
   public static final int CS_LOCKED_FLAG_FOR_BRANCH = 5;
   public static final int CS_LOCKED_FLAG_EXPAND_DIR_INVAL = -1;
   public static final int CS_LOCKED_FLAG_EXPAND_DIR_NONE = 0;
   public static final int CS_LOCKED_FLAG_EXPAND_DIR_ALL = 1;

   // This variable indicates if we need to explicitly expand the contents of locked directories
   protected int expandDir = -1;
   /**
    * Selects which server call fetches batches; see the switch in hasNext. Values 1 to 5 match the
    * CS_MODIFIED_FLAG_* and CS_LOCKED_FLAG_* constants. -1, or any other value, pages through
    * directory contents, or through related assets for the related-asset constructors.
    */
   protected int switch_flag = -1;

   /**
    * The local representation of virtual path. See {@link #CSFileEAIteratorImpl}.
    */
   String vPath = null;

   RuntimeContext context;

   /**
    * The local representation of query. See {@link #CSFileEAIteratorImpl}.
    */
   String query = null;

   /**
    * The ExtendedAttribute keys selected by the query.
    */
   String[] keyList = null;

   /**
    * The current batch index.
    */
   int curBatchIndex = 0;

   /**
    * The current index.
    */
   int curIndex = 0;

   /**
    * The end index.
    */
   int endIndex = -1;

   /**
    * The current batch.
    */
   CSQueryResult batch = null;


   /**
    * The query id for the results of the current batch.
    */
   long queryId = -1;

   /**
    * The maximum number of records desired by the client.
    */
   int maxElts = 0;

   /**
    * Flag indicating that the current batch is the last one.
    */
   boolean isLastBatch = false;
   /**
    * Chooses the recursive directory-contents call and is also passed to the related-assets query.
    */
   boolean isRecursive = false;
   /**
    * Used only by the related-assets query.
    */
   boolean recurseDependencies = false;

   /**
    * Set by the related-asset constructors so that later batches are fetched as related assets.
    */
   private boolean isRelatedAssets = false;

   private String localeStr = null;


   /**
    * Construct the CSFileImpl iterator with extended attributes.
    *
    * @param context represents a runtime context
    *
    * @param vPath the path to query
    *
    * @param query the query, this is a combination of a SelectExpression
    * and a WhereExpression. Note that: (1)  the 'from' file filed for
    * selection purposes is outside the scope of this iterator. The filed
    * is determined at the time of the call that uses the iterator.
    * (2) The 'tag' field for selection purposes, is supposed to match
    * the fields required by the SDK data objects for making 'cheap calls'.
    *
    * <p>The query is specified in the form of 'Where Expression', inclusive
    * of the &lt;filter&gt; tag. There can be only one selectorExpression,
    * within in the whereExpression. The client can not specify more than
    * one selectorExpression.
    *
    * <p>The server query processor is expected to return exception when
    * multiple selector expressions are specified in the whereExpression query string.
    * </p>
    *
    * <p>This interface will take the following sample query format for the full
    * scope of the ExtendedAttributes, that are supported by the SDK.
    * <br>
    * <pre>
    * String query = "&lt;filter&gt;&lt;selector&gt;&lt;name&gt;add&lt;/name&gt;&lt;/selector&gt;&lt;/filter&gt;"
    *        or
    * String query = "&lt;filter&gt;&lt;selector&gt;&lt;name&gt;size&lt;/name&gt;&lt;name&gt;type&lt;/name&gt;&lt;/selector&gt;&lt;/filter&gt;"
    * </pre><br>
    *
    * @param startIndex - The index to start at.
    *
    * @param maxElts  - The maximum number of elements allowed in the response (all Records).
    *
    * @param switch_flag for identifying if we need to call one of the following methods
    *        <li>{@link com.melvaza.cssdk.filesys.CSFileSystem#getModifiedFilesInDirWithQuery} 
    *        <li>{@link com.melvaza.cssdk.filesys.CSFileSystem#getLockedFilesInDirWithQuery} 
    *        <li>{@link com.melvaza.cssdk.filesys.CSFileSystem#getWorkareaLockedFilesWithQuery} 
    *        <li>{@link com.melvaza.cssdk.filesys.CSFileSystem#getBranchLockedFilesWithQuery} 
    *
    * @throws CSAuthorizationException - if the caller does not have access 
    *    to the path, and to the attributes that are requested.
    *
    * @throws CSObjectNotFoundException - if the file/directory does not exist.
    *
    * @throws CSRemoteException - if a remote exception occurs.
    *
    * @throws CSException - if a remote operation fails.
    *
    */
   CSFileEAIteratorImpl(RuntimeContext context, String vPath,
         String query, int switch_flag,
         int startIndex, int maxElts)
      throws
      CSAuthorizationException, CSObjectNotFoundException,
      CSRemoteException, CSException
   {

      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("CSFileEAIteratorImpl constructor takes " +
               "switchFlag...");
         LOGGER.debug("switch_flag:: " + switch_flag);
      }

      this.context = context;
      this.vPath = vPath;
      this.query = query;
      this.maxElts = maxElts;

      // The query is checked before anything else is done. A null or blank query fails with code
      // 5006.
      if (!((query != null) && (query.trim().length() != 0)))
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }

      localeStr = context.csContext.getLocale().toString();

      keyList = getSelectedFields(query);
      if (!((keyList != null) && (keyList.length != 0)))
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      // maxElts of -1 means no limit, and anything below that is rejected. A maxElts of 0 is
      // accepted, but hasNext then always returns false.
      if (startIndex < 0 || maxElts < -1)
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      // Each batch fetch adds 100 before querying, so starting 100 below startIndex makes the
      // first request begin exactly at startIndex. For example, startIndex 0 gives -100 here and 0
      // on the first fetch.
      curBatchIndex = startIndex - 100;

      if (maxElts >= 0)
      {
         // endIndex is the absolute position one past the last record to return. For example,
         // startIndex 250 and maxElts 30 give 280. A maxElts of -1 leaves endIndex at -1, which
         // hasNext treats as no limit. A sum that overflows int also comes out negative and is
         // likewise treated as no limit.
         endIndex = startIndex + maxElts;
      }

      this.switch_flag = switch_flag;

      // The first batch is fetched eagerly, so server errors are thrown by the constructor rather
      // than by hasNext.
      switch (switch_flag)
      {
         case 1:
            getNextModifiedFilesBatch(CSFileEAIteratorImpl.CS_MODIFIED_FLAG_EXPAND_NONE);
            break;
         case 2:
            getNextModifiedFilesBatch(CSFileEAIteratorImpl.CS_MODIFIED_FLAG_EXPAND_ALL);
            break;
         case 3:
            getNextLockedFilesInDirBatch();
            break;
         case 4:
            getNextLockedFilesInWorkareaBatch();
            break;
         case 5:
            getNextLockedFilesInBranchBatch();
            break;
         // Any flag other than 1 to 5, including CS_DEFAULT_FLAG, pages through directory
         // contents.
         default:
            getNextBatch();
      }
   }


   /**
    * Construct the CSFileImpl iterator with extended attributes.
    *
    * @param context represents a runtime context
    *
    * @param vPath the path to query
    *
    * @param query the query, this is a combination of a SelectExpression
    * and a WhereExpression. Note that: (1)  the 'from' file filed for
    * selection purposes is outside the scope of this iterator. The filed
    * is determined at the time of the call that uses the iterator.
    * (2) The 'tag' field for selection purposes, is supposed to match
    * the fields required by the SDK data objects for making 'cheap calls'.
    *
    * <p>The query is specified in the form of 'Where Expression', inclusive
    * of the &lt;filter&gt; tag. There can be only one selectorExpression,
    * within in the whereExpression. The client can not specify more than
    * one selectorExpression.
    *
    * <p>The server query processor is expected to return exception when
    * multiple selector expressions are specified in the whereExpression query string.
    * </p>
    *
    * <p>This interface will take the following sample query format for the full
    * scope of the ExtendedAttributes, that are supported by the SDK.
    * <br>
    * <pre>
    * String query = "&lt;filter&gt;&lt;selector&gt;&lt;name&gt;add&lt;/name&gt;&lt;/selector&gt;&lt;/filter&gt;"
    *        or
    * String query = "&lt;filter&gt;&lt;selector&gt;&lt;name&gt;size&lt;/name&gt;&lt;name&gt;type&lt;/name&gt;&lt;/selector&gt;&lt;/filter&gt;"
    * </pre><br>
    * <br>
    *
    * @param recursive flag to denote if the query is recursive or not
    * @param startIndex - The index to start at.
    *
    * @param maxElts  - The maximum number of elements allowed in the response (all Records).
    *
    * @throws CSAuthorizationException - if the caller does not have access
    *    to the file/directory specified by the path and if the caller does not
    *    have access to the extended attributes requested
    * @throws CSObjectNotFoundException - if the file/directory specified by the path
    *    does not exist.
    * @throws CSRemoteException - if a remote operation fails.
    * @throws CSException - if a remote operation fails.
    */
   CSFileEAIteratorImpl(RuntimeContext context, String vPath,
         String query, int startIndex,
         int maxElts, boolean recursive)
      throws
      CSAuthorizationException, CSObjectNotFoundException,
      CSRemoteException, CSException
   {
      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("CSFileEAIteratorImpl constructor...");
      }

      this.context = context;
      this.vPath = vPath;
      this.query = query;
      this.maxElts = maxElts;
      this.isRecursive = recursive;

      if (!((query != null) && (query.trim().length() != 0)))
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }

      localeStr = context.csContext.getLocale().toString();

      keyList = getSelectedFields(query);
      if (!((keyList != null) && (keyList.length != 0)))
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      if (startIndex < 0 || maxElts < -1)
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      curBatchIndex = startIndex - 100;
      if (maxElts >= 0)
         endIndex = startIndex + maxElts;

      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("curBatchIndex : " + curBatchIndex);
         LOGGER.debug("endIndex : " + endIndex);
      }

      getNextBatch();
   }

   /**
    * Used for related-asset queries. recurseDependencies is passed to the server together with the
    * recursive flag.
    */
   CSFileEAIteratorImpl(RuntimeContext context, String vPath,
         String query, int startIndex,
         int maxElts, boolean recursive, boolean recurseDependencies)
      throws
      CSAuthorizationException, CSObjectNotFoundException,
      CSRemoteException, CSException
   {
      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("CSFileEAIteratorImpl constructor...");
      }

      this.context = context;
      this.vPath = vPath;
      this.query = query;
      this.maxElts = maxElts;
      this.isRecursive = recursive;
      this.recurseDependencies = recurseDependencies;
      this.isRelatedAssets = true;

      if (!((query != null) && (query.trim().length() != 0)))
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }

      localeStr = context.csContext.getLocale().toString();

      keyList = getSelectedFields(query);
      if (!((keyList != null) && (keyList.length != 0)))
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      if (startIndex < 0 || maxElts < -1)
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      curBatchIndex = startIndex - 100;
      if (maxElts >= 0)
         endIndex = startIndex + maxElts;

      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("curBatchIndex : " + curBatchIndex);
         LOGGER.debug("endIndex : " + endIndex);
      }

      // true allows an expired query id to be recovered by re-running the query string held by
      // this iterator.
      getNextRelatedAssetsBatch(true);
   }


   /**
    * Contruct the CSFileImpl iterator with extended attributes.
    *
    * @param context represents a runtime context
    * @param vPath the path to query
    * @param startIndex -  The index to start at.
    * @param maxElts - The maximum number of elements allowed in the response (all Records).
    * @param queryId - The query id
    * @throws CSQueryExpiredException
    *    if the query is not in cache anymore or the query Id does not exist
    * @throws CSAuthorizationException - if the caller does not have access
    *    to the file/directory specified by the path and if the caller does not
    *    have access to the extended attributes requested
    * @throws CSObjectNotFoundException - if the file/directory specified by the path
    *    does not exist.
    * @throws CSRemoteException - if a remote operation fails.
    * @throws CSException - if a remote operation fails.
    *
    */
   CSFileEAIteratorImpl(RuntimeContext context, String vPath,
         int startIndex, int maxElts, long queryId)
      throws CSQueryExpiredException,
      CSAuthorizationException, CSObjectNotFoundException,
      CSRemoteException, CSException
   {

      // This constructor resumes an existing server-side query by id, so no query string or key
      // list is set.
      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("CSFileEAIteratorImpl constructor takes queryId...");
      }

      this.context = context;
      this.vPath = vPath;
      this.queryId = queryId;
      this.isRelatedAssets = true;
      this.maxElts = maxElts;

      localeStr = context.csContext.getLocale().toString();

      if (startIndex < 0 || maxElts < -1)
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      curBatchIndex = startIndex - 100;

      if (maxElts >= 0)
      {
         endIndex = startIndex + maxElts;
      }

      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("curBatchIndex : " + curBatchIndex);
         LOGGER.debug("endIndex : " + endIndex);
      }

      // false because there is no query string to re-run. An unknown or expired id surfaces as
      // CSQueryExpiredException.
      getNextRelatedAssetsBatch(false);
   }

   /**
    * Contruct the CSFileImpl iterator with extended attributes.
    *
    * @param context represents a runtime context
    *
    * @param vPath the path to query
    *
    * @param query the query, this is a combination of a SelectExpression
    * and a WhereExpression. Note that: (1)  the 'from' file filed for
    * selection purposes is outside the scope of this iterator. The filed
    * is determined at the time of the call that uses the iterator.
    * (2) The 'tag' field for selection purposes, is supposed to match
    * the fields required by the SDK data objects for making 'cheap calls'.
    *
    * <p>The query is specified in the form of 'Where Expression', inclusive
    * of the &lt;filter&gt; tag. There can be only one selectorExpression,
    * within in the whereExpression. The client can not specify more than
    * one selectorExpression.
    *
    * <p>The server query processor is expected to return exception when
    * multiple selector expressions are specified in the whereExpression query string.
    * </p>
    *
    * <p>This interface will take the following sample query format for the full
    * scope of the ExtendedAttributes, that are supported by the SDK.
    * <br>
    * <pre>
    * String query = "&lt;filter&gt;&lt;selector&gt;&lt;name&gt;add&lt;/name&gt;&lt;/selector&gt;&lt;/filter&gt;"
    *        or
    * String query = "&lt;filter&gt;&lt;selector&gt;&lt;name&gt;size&lt;/name&gt;&lt;name&gt;type&lt;/name&gt;&lt;/selector&gt;&lt;/filter&gt;"
    * </pre><br>
    *
    * @param startIndex - The index to start at.
    *
    * @param maxElts  - The maximum number of elements allowed in the response (all Records).
    *
    * @param switch_flag for identifying if we need to call one of the following methods
    *        <li>{@link com.melvaza.cssdk.filesys.CSFileSystem#getModifiedFilesInDirWithQuery} 
    *        <li>{@link com.melvaza.cssdk.filesys.CSFileSystem#getLockedFilesInDirWithQuery} 
    *        <li>{@link com.melvaza.cssdk.filesys.CSFileSystem#getWorkareaLockedFilesWithQuery} 
    *        <li>{@link com.melvaza.cssdk.filesys.CSFileSystem#getBranchLockedFilesWithQuery} 
    *
    * @param expandFlag for identifying if we need to retrieve the subdirecoty
    *        contents of a Locked directory
    *        <li>TRUE : Retrieve the contents of the subdirectories (RECURSIVE)
    *        <li>FALSE : Do not retrieve the contets of the subdirectory (NON - RECURSIVE)
    *
    * @throws CSAuthorizationException - if the caller does not have access
    *    to the file/directory specified by the path and if the caller does not
    *    have access to the extended attributes requested
    * @throws CSObjectNotFoundException - if the file/directory specified by the path
    *    does not exist.
    * @throws CSRemoteException - if a remote operation fails.
    * @throws CSException - if a remote operation fails.
    */
   CSFileEAIteratorImpl(RuntimeContext context, String vPath,
         String query, int switch_flag, boolean expandFlag,
         int startIndex, int maxElts)
      throws
      CSAuthorizationException, CSObjectNotFoundException,
      CSRemoteException, CSException
   {

      if (LOGGER.isDebugEnabled())
      {
         LOGGER.debug("CSFileEAIteratorImpl constructor, takes " +
               "switchFlag and expandFlag...");
         LOGGER.debug("switch_flag :: " + switch_flag);
         LOGGER.debug("expandFlag :: " + expandFlag);
      }

      this.context = context;
      this.vPath = vPath;
      this.query = query;
      this.maxElts = maxElts;

      if (!((query != null) && (query.trim().length() != 0)))
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }

      localeStr = context.csContext.getLocale().toString();

      keyList = getSelectedFields(query);
      if (!((keyList != null) && (keyList.length != 0)))
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      if (startIndex < 0 || maxElts < -1)
      {
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      curBatchIndex = startIndex - 100;
      if (maxElts >= 0)
      {
         endIndex = startIndex + maxElts;
      }

      this.switch_flag = switch_flag;
      // Recorded so that later batch fetches in hasNext pick the same overload and expand setting
      // as the first one.
      expandDir = expandFlag ? CS_LOCKED_FLAG_EXPAND_DIR_ALL : CS_LOCKED_FLAG_EXPAND_DIR_NONE;

      switch (switch_flag)
      {
         case 1:
            getNextModifiedFilesBatch(CSFileEAIteratorImpl.CS_MODIFIED_FLAG_EXPAND_NONE);
            break;
         case 2:
            getNextModifiedFilesBatch(CSFileEAIteratorImpl.CS_MODIFIED_FLAG_EXPAND_ALL);
            break;
         case 3:
            getNextLockedFilesInDirBatch(expandFlag);
            break;
         case 4:
            getNextLockedFilesInWorkareaBatch(expandFlag);
            break;
         // Branch locks take no expand flag, so expandFlag is ignored for this switch value.
         case 5:
            getNextLockedFilesInBranchBatch();
            break;
         default:
            getNextBatch();
      }
   }

   /**
    * This method returns true if there are elements in the CSIterator; false otherwise.
    */
   @Override
   public boolean hasNext()
   {
      if (maxElts == 0)
      {
         return false;
      }

      // curBatchIndex + curIndex is the absolute position of the next record. With endIndex 280,
      // iteration stops once batch 200 reaches curIndex 80.
      if (endIndex >= 0 && !(curBatchIndex + curIndex < endIndex))
      {
         return false;
      }

      if (batch.getRecords() == null)
      {
         return false;
      }

      if (curIndex == batch.getRecords().length && isLastBatch)
      {
         return false;
      }

      // A full batch holds exactly 100 records, and any shorter batch has already set isLastBatch.
      // So reaching 100 means more results may exist on the server, and the next page must be
      // fetched here before anything can be answered.
      if (curIndex == 100)
      {
         // This is a border-line situation where we're at the end of this
         // batch, so we need to make the remote call to get the next batch
         // and as long as that next batch has at least one element, we're fine.

         LOGGER.debug("In hasNext() : curIndex == 100; This is a " +
               "border-line situation where we're at the end " +
               "of this batch, so we need to make the " +
               "remote call to get the next batch " +
               "and as long as that next batch has at " +
               "least one element, we're fine.");

         try
         {
            switch (switch_flag)
            {
               case 1:
                  getNextModifiedFilesBatch(CSFileEAIteratorImpl.CS_MODIFIED_FLAG_EXPAND_NONE);
                  break;
               case 2:
                  getNextModifiedFilesBatch(CSFileEAIteratorImpl.CS_MODIFIED_FLAG_EXPAND_ALL);
                  break;
               case 3:
                  // expandDir stays at -1 only when the constructor without expandFlag was used.
                  // The refetch must call the same overload the constructor chose.
                  if (expandDir == CS_LOCKED_FLAG_EXPAND_DIR_INVAL)
                  {
                     getNextLockedFilesInDirBatch();
                  }
                  else
                  {
                     getNextLockedFilesInDirBatch(expandDir == CS_LOCKED_FLAG_EXPAND_DIR_ALL);
                  }
                  break;
               case 4:
                  if (expandDir == CS_LOCKED_FLAG_EXPAND_DIR_INVAL)
                  {
                     getNextLockedFilesInWorkareaBatch();
                  }
                  else
                  {
                     getNextLockedFilesInWorkareaBatch(expandDir == CS_LOCKED_FLAG_EXPAND_DIR_ALL);
                  }
                  break;
               case 5:
                  getNextLockedFilesInBranchBatch();
                  break;
               default:
                  if (isRelatedAssets)
                  {
                     // Only the queryId constructor leaves query null, and it must not re-issue.
                     getNextRelatedAssetsBatch(query != null);
                  }
                  else
                  {
                     getNextBatch();
                  }
            }
         }
         catch (CSException e)
         {
            // hasNext cannot throw checked exceptions, so fetch failures surface as an unchecked
            // CSRuntimeException carrying the original cause.
            CSRuntimeException n = new CSRuntimeException();
            n.setRootCause(e);
            throw n;
         }
         // The new batch has reset curIndex to 0, so re-evaluating applies the end-index,
         // empty-batch and last-batch checks to it. An empty follow-up batch sets isLastBatch, so
         // this returns false instead of looping.
         return hasNext();
      }
      return true;
   }

   /**
    * This method returns the next element from the CSIterator.
    */
   @Override
   public Object next()
   {
      // hasNext may fetch the next batch and reset curIndex, so it must run before curIndex is
      // read.
      if (!hasNext())
      {
         throw new NoSuchElementException();
      }

      // The post-increment advances past the record just returned. hasNext has already ensured
      // curIndex is inside the current batch.
      return FileSysUtils.makeFileObjectWithEA(context,
            new CSFileQueryRecord(batch.getRecord(curIndex++)));

   }

   /**
    * Fetches the next page of 100 directory-content records, advancing curBatchIndex first. It
    * prefers the cached query id and falls back to re-issuing the query when none is held or the
    * id has expired.
    */
   protected void getNextBatch() throws CSException
   {
      LOGGER.debug("In getNextBatch()...");

      curBatchIndex += 100;

      LOGGER.debug("curBatchIndex : " + curBatchIndex);

      // A non-negative queryId means the server still holds this query's results. Later pages are
      // read by id instead of re-running the query string.
      if (queryId >= 0)
      {
         // queryId >= 0; means query was already issued to server.
         // So just fetch the next batch using the queryId.
         LOGGER.debug("queryId >= 0; means query was already issued" +
               " to server.");
         LOGGER.debug("Calling getDirectoryContentsWithQueryIdBatch with " +
               "queryId = " + queryId);

         try
         {
            CSQueryResult fqr = context.filesys.getDirectoryContentsWithQueryIdBatch(context.csContext,
                  vPath,
                  queryId,
                  curBatchIndex,
                  100);
            if (fqr != null)
            {
               batch = fqr;
               queryId = fqr.getQueryId();
               totalSize = fqr.getTotalNumRecords();

               LOGGER.debug("queryId : " + queryId);
               LOGGER.debug("totalSize : " + totalSize);

            }
         }
         catch (CSObjectNotFoundException oe)
         {
            // The server no longer knows this query id, taken here as an expired query. Resetting
            // the id makes the block below re-run the full query from the same curBatchIndex. That
            // is why the two checks are separate ifs in this order.
            queryId = -1;
         }
      }

      // This runs on the first fetch, and again after an expired id was reset above.
      if (queryId < 0)
      {
         // This happens when its the first time and also when the query
         // expired
         LOGGER.debug("queryId < 0; this happens when its the first" +
               " time and when the query expired");

         // isRecursive is set only by the constructors that take a recursive flag. Everywhere else
         // the non-recursive directory query is used.
         if (!isRecursive)
         {
            LOGGER.debug("Calling getDirectoryContentsWithQueryBatch...");
            batch = context.filesys.getDirectoryContentsWithQueryBatch(context.csContext,
                  vPath, query, curBatchIndex,
                  100);
         }
         else
         {
            LOGGER.debug("Calling getDirectoryContentsRecursivelyWithQueryBatch...");
            batch = context.filesys.getDirectoryContentsRecursivelyWithQueryBatch(context.csContext,
                  vPath, query, curBatchIndex, 100);
         }
         if (batch != null)
         {

            LOGGER.debug("Got a batch of results from server ");
            queryId = batch.getQueryId();
            totalSize = batch.getTotalNumRecords();

            LOGGER.debug("queryId : " + queryId);
            LOGGER.debug("totalSize : " + totalSize);

         }
      }

      int batchLength = 0;
      if (batch != null)
      {
         batchLength = batch.getRecords().length;
      }
      // A batch shorter than 100 records, or no batch at all, marks the end of the results.
      // hasNext then stops at the end of this batch instead of asking the server again.
      isLastBatch = (batchLength < 100);

      // The position inside the new batch restarts at 0. curBatchIndex already holds the absolute
      // offset of its first record.
      curIndex = 0;
   }

   /**
    * Same paging as getNextBatch, but over related assets. When reissueQuery is false, an expired
    * query id is reported as CSQueryExpiredException instead of being re-run.
    */
   protected void getNextRelatedAssetsBatch(boolean reissueQuery)
   throws CSQueryExpiredException,
   CSException
   {
      LOGGER.debug("In getNextRelatedAssetsBatch()...");

      curBatchIndex += 100;

      LOGGER.debug("curBatchIndex : " + curBatchIndex);

      if (queryId >= 0)
      {
         // queryId >= 0; means query was already issued to server.
         // So just fetch the next batch using the queryId.
         LOGGER.debug("queryId >= 0; means query was already issued" +
               " to server.");
         LOGGER.debug("Calling getRelatedAssetsWithQueryIdBatch with " +
               "queryId = " + queryId);

         try
         {
            CSQueryResult fqr = context.filesys.getRelatedAssetsWithQueryIdBatch(context.csContext,
                  vPath,
                  queryId,
                  curBatchIndex,
                  100);
            if (fqr != null)
            {
               batch = fqr;
               queryId = fqr.getQueryId();
               totalSize = fqr.getTotalNumRecords();

               LOGGER.debug("queryId : " + queryId);
               LOGGER.debug("totalSize : " + totalSize);

            }
         }
         catch (CSObjectNotFoundException oe)
         {
            queryId = -1;
            // The queryId-only constructor never sets query, so there is no query string to
            // re-issue. Expiry is reported to the caller instead.
            if (!reissueQuery)
            {
               // the query must not be issued again.
               throw new CSQueryExpiredException(33,
                     "Server Query Cache has expired.",
                     null);
            }
         }
      }

      if (queryId < 0)
      {
         // This happens when its the first time and also when the query
         // expired
         LOGGER.debug("queryId < 0; this happens when its the first" +
               " time and when the query expired");

         LOGGER.debug("Calling getRelatedAssetsWithQueryBatch...");
         // isRecursive and recurseDependencies are passed to the server only on this first,
         // query-string call. Later pages reuse the server-side query through its id.
         batch = context.filesys.getRelatedAssetsWithQueryBatch(context.csContext,
               vPath, query, curBatchIndex, 100,
               isRecursive, recurseDependencies);
         if (batch != null)
         {

            LOGGER.debug("Got a batch of results from server ");
            queryId = batch.getQueryId();
            totalSize = batch.getTotalNumRecords();

            LOGGER.debug("queryId : " + queryId);
            LOGGER.debug("totalSize : " + totalSize);

         }
      }

      int batchLength = 0;
      if (batch != null)
      {
         batchLength = batch.getRecords().length;
      }
      isLastBatch = (batchLength < 100);

      curIndex = 0;
   }

   /**
    * Paging over modified files. folderExpansionFlag is used only when the query is issued or
    * re-issued; fetches by id ignore it.
    */
   protected void getNextModifiedFilesBatch(int folderExpansionFlag) throws CSException
   {
      curBatchIndex += 100;

      if (queryId >= 0)
      {
         // queryId >= 0; means query was already issued to server.
         // So just fetch the next batch using the queryId.
         try
         {
            CSQueryResult fqr = context.filesys.getModifiedFilesInDirWithQueryIdBatch(context.csContext,
                  vPath,
                  queryId,
                  curBatchIndex,
                  100);
            if (fqr != null)
            {
               batch = fqr;
               queryId = fqr.getQueryId();
               totalSize = fqr.getTotalNumRecords();
            }
         }
         catch (CSObjectNotFoundException oe)
         {
            queryId = -1;
         }
      }

      if (queryId < 0)
      {
         // This happens when its the first time and also when the query
         // expired
         batch = context.filesys.getModifiedFilesInDirWithQueryBatch(context.csContext,
               vPath, query, folderExpansionFlag, curBatchIndex, 100);
         if (batch != null)
         {
            queryId = batch.getQueryId();
            totalSize = batch.getTotalNumRecords();
         }
      }

      int batchLength = 0;
      if (batch != null)
      {
         batchLength = batch.getRecords().length;
      }
      isLastBatch = (batchLength < 100);

      curIndex = 0;
   }

   /**
    * Paging over locked files in a directory, without an expand flag.
    */
   protected void getNextLockedFilesInDirBatch() throws CSException
   {
      curBatchIndex += 100;

      if (queryId >= 0)
      {
         // queryId >= 0; means query was already issued to server.
         // So just fetch the next batch using the queryId.
         try
         {
            CSQueryResult fqr = context.filesys.getLockedFilesInDirWithQueryIdBatch(context.csContext,
                  vPath,
                  queryId,
                  curBatchIndex,
                  100);
            if (fqr != null)
            {
               batch = fqr;
               queryId = fqr.getQueryId();
               totalSize = fqr.getTotalNumRecords();
            }
         }
         catch (CSObjectNotFoundException oe)
         {
            queryId = -1;
         }
      }

      if (queryId < 0)
      {
         // This happens when its the first time and also when the query
         // expired
         batch = context.filesys.getLockedFilesInDirWithQueryBatch(context.csContext,
               vPath, query, curBatchIndex, 100);
         if (batch != null)
         {
            queryId = batch.getQueryId();
            totalSize = batch.getTotalNumRecords();
         }
      }

      int batchLength = 0;
      if (batch != null)
      {
         batchLength = batch.getRecords().length;
      }
      isLastBatch = (batchLength < 100);

      curIndex = 0;
   }

   /**
    * Like the variant without arguments, except that expandFlag is sent whenever the query is
    * issued or re-issued. A fetch by id relies on the setting made at issue time.
    */
   protected void getNextLockedFilesInDirBatch(boolean expandFlag) throws CSException
   {
      curBatchIndex += 100;

      if (queryId >= 0)
      {
         // queryId >= 0; means query was already issued to server.
         // So just fetch the next batch using the queryId.
         try
         {
            CSQueryResult fqr = context.filesys.getLockedFilesInDirWithQueryIdBatch(context.csContext,
                  vPath,
                  queryId,
                  curBatchIndex,
                  100);
            if (fqr != null)
            {
               batch = fqr;
               queryId = fqr.getQueryId();
               totalSize = fqr.getTotalNumRecords();
            }
         }
         catch (CSObjectNotFoundException oe)
         {
            queryId = -1;
         }
      }

      if (queryId < 0)
      {
         // This happens when its the first time and also when the query
         // expired
         batch = context.filesys.getLockedFilesInDirWithQuery(context.csContext,
               vPath, query, expandFlag, curBatchIndex, 100);
         if (batch != null)
         {
            queryId = batch.getQueryId();
            totalSize = batch.getTotalNumRecords();
         }
      }

      int batchLength = 0;
      if (batch != null)
      {
         batchLength = batch.getRecords().length;
      }
      isLastBatch = (batchLength < 100);

      curIndex = 0;
   }

   /**
    * Paging over locked files in a branch. The constructor with expandFlag also lands here,
    * because branch locks take no expand flag.
    */
   protected void getNextLockedFilesInBranchBatch() throws CSException
   {
      curBatchIndex += 100;

      if (queryId >= 0)
      {
         // queryId >= 0; means query was already issued to server.
         // So just fetch the next batch using the queryId.
         try
         {
            CSQueryResult fqr = context.filesys.getBranchLockedFilesWithQueryIdBatch(context.csContext,
                  vPath,
                  queryId,
                  curBatchIndex,
                  100);
            if (fqr != null)
            {
               batch = fqr;
               queryId = fqr.getQueryId();
               totalSize = fqr.getTotalNumRecords();
            }
         }
         catch (CSObjectNotFoundException oe)
         {
            queryId = -1;
         }
      }

      if (queryId < 0)
      {
         // This happens when its the first time and also when the query
         // expired
         batch = context.filesys.getBranchLockedFilesWithQueryBatch(context.csContext,
               vPath, query, curBatchIndex, 100);
         if (batch != null)
         {
            queryId = batch.getQueryId();
            totalSize = batch.getTotalNumRecords();
         }
      }

      int batchLength = 0;
      if (batch != null)
      {
         batchLength = batch.getRecords().length;
      }
      isLastBatch = (batchLength < 100);

      curIndex = 0;
   }

   /**
    * Paging over locked files in a workarea, without an expand flag.
    */
   protected void getNextLockedFilesInWorkareaBatch() throws CSException
   {
      curBatchIndex += 100;

      if (queryId >= 0)
      {
         // queryId >= 0; means query was already issued to server.
         // So just fetch the next batch using the queryId.
         try
         {
            CSQueryResult fqr = context.filesys.getWorkareaLockedFilesWithQueryIdBatch(context.csContext,
                  vPath,
                  queryId,
                  curBatchIndex,
                  100);
            if (fqr != null)
            {
               batch = fqr;
               queryId = fqr.getQueryId();
               totalSize = fqr.getTotalNumRecords();
            }
         }
         catch (CSObjectNotFoundException oe)
         {
            queryId = -1;
         }
      }

      if (queryId < 0)
      {
         // This happens when its the first time and also when the query
         // expired
         batch = context.filesys.getWorkareaLockedFilesWithQueryBatch(context.csContext,
               vPath, query, curBatchIndex, 100);
         if (batch != null)
         {
            queryId = batch.getQueryId();
            totalSize = batch.getTotalNumRecords();
         }
      }

      int batchLength = 0;
      if (batch != null)
      {
         batchLength = batch.getRecords().length;
      }
      isLastBatch = (batchLength < 100);

      curIndex = 0;
   }

   /**
    * Like the variant without arguments, except that expandFlag is sent whenever the query is
    * issued or re-issued.
    */
   protected void getNextLockedFilesInWorkareaBatch(boolean expandFlag) throws CSException
   {
      curBatchIndex += 100;

      if (queryId >= 0)
      {
         // queryId >= 0; means query was already issued to server.
         // So just fetch the next batch using the queryId.
         try
         {
            CSQueryResult fqr = context.filesys.getWorkareaLockedFilesWithQueryIdBatch(context.csContext,
                  vPath,
                  queryId,
                  curBatchIndex,
                  100);
            if (fqr != null)
            {
               batch = fqr;
               queryId = fqr.getQueryId();
               totalSize = fqr.getTotalNumRecords();
            }
         }
         catch (CSObjectNotFoundException oe)
         {
            queryId = -1;
         }
      }

      if (queryId < 0)
      {
         // This happens when its the first time and also when the query
         // expired
         batch = context.filesys.getWorkareaLockedFilesWithQuery(context.csContext,
               vPath, query, expandFlag, curBatchIndex, 100);
         if (batch != null)
         {
            queryId = batch.getQueryId();
            totalSize = batch.getTotalNumRecords();
         }
      }

      int batchLength = 0;
      if (batch != null)
      {
         batchLength = batch.getRecords().length;
      }
      isLastBatch = (batchLength < 100);

      curIndex = 0;
   }

   /**
    * Utility method to retrieve the field names, from the query string.
    *
    * @param query - A client provided query string, coded in an simplified version of the
    * client-server query language.
    *
    * @return An array of strings of the field names, available in query string.
    *
    * @throws CSException.
    */
   private String[] getSelectedFields(String query) throws CSException
   {
      Vector selectedFields = new Vector();
      // Any failure while parsing is reported as CSException 5006. This includes the
      // StringIndexOutOfBoundsException thrown by substring when "<selector>" or "</selector>" is
      // missing or out of order.
      try
      {
         int selectorSIdx = query.indexOf("<selector>"); //10
         int selectorEIdx = query.indexOf("</selector>"); //11
         // The slice starts at "<selector>" and stops just before "</selector>". Every complete
         // name tag therefore ends inside it, and the closing selector tag is never scanned.
         String selectors = query.substring(selectorSIdx, selectorEIdx);
         int nameSIdx = selectors.indexOf("<name>"); //6
         int nameEIdx = selectors.indexOf("</name>", nameSIdx); //7

         while (nameSIdx >= 0 && nameEIdx >= 0 &&
               nameSIdx < selectors.length() - 1 &&
               nameEIdx < selectors.length() - 1)
         {

            // 6 is the length of "<name>". With selectors "<selector><name>size</name>", nameSIdx
            // is 10, so the field text is taken from index 16 up to the start of "</name>".
            selectedFields.addElement(
                  (selectors.substring(nameSIdx + 6, nameEIdx)).trim());

            // Each search resumes just past the previous tag, at 6 for "<name>" and 7 for
            // "</name>". Consecutive names are matched in pairs, and every tag is read once.
            nameSIdx = selectors.indexOf("<name>", nameSIdx + 6);
            nameEIdx = selectors.indexOf("</name>", nameEIdx + 7);

         }

         // These four keys are always added when the caller did not select them, so every record
         // carries them. The contains checks keep each key from appearing twice. Because they are
         // always added, the result is never empty once parsing succeeds.
         if (!selectedFields.contains("kind"))
         {
            selectedFields.addElement("kind");
         }

         if (!selectedFields.contains("areaRelativePath"))
         {
            selectedFields.addElement("areaRelativePath");
         }

         if (!selectedFields.contains("TeamSite/Templating/DCR/Type"))
         {
            selectedFields.addElement("TeamSite/Templating/DCR/Type");
         }

         if (!selectedFields.contains("TeamSite/Templating/PrimaryDCR"))
         {
            selectedFields.addElement("TeamSite/Templating/PrimaryDCR");
         }

         // The parsed keys are stored in the keyList field as well as returned.
         keyList = new String[selectedFields.size()];
         selectedFields.copyInto(keyList);
      }
      catch (Exception e)
      {
         // The query string could not be parsed
         throw new CSException(CSErrorCodes.INVALID_INPUT_ERR,
               null);
      }
      return keyList;

   }

}
