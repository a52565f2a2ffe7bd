package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameSizePair;
import com.melvaza.cssdk.common.CSNameStatus;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSBinaryExtendedAttribute;
import com.melvaza.cssdk.filesys.CSExtendedAttribute;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.pvt.CSAssetData;
import com.melvaza.cssdk.filesys.pvt.CSBufferedInputStream;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionData;
import com.melvaza.cssdk.filesys.pvt.CSInputStream;
import com.melvaza.cssdk.filesys.pvt.CSOutputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** The file implementation for normal files.  This class must be instantiated
 * with a non-null path. The correctness and existence of the path will not be
 * checked before it is used.
 * 
 */
public class CSSimpleFileImpl extends CSFileImpl implements CSSimpleFile {

  private CSExtendedAttribute[] eaCache = null;
  private Map eaMap = null;
  

  /**The last time that the content kind was validated.
   */
  protected long ckindValidatedTime = 0;
  
  /**Asset data of this file, if any.
   */
  protected CSAssetData assetData = null;
  
  public CSSimpleFileImpl(RuntimeContext context, String path) {
    super(context, path);
  }
  public CSSimpleFileImpl(RuntimeContext context,CSFileRevisionData data,
      boolean revisionDataAvailable) {
    super(context, data, revisionDataAvailable);
  }
  
  public CSSimpleFileImpl(RuntimeContext context,CSFileQueryRecord qData) {
      super(context, qData);
    }



  /**
   * A zero-byte request returns an empty array without calling the server. An empty reply from the
   * server becomes null, so callers see null, never an empty array, when no bytes come back.
   */
  public byte[] read(long offset, int numBytesReq) throws CSException {
    if (numBytesReq == 0) return new byte[0];
    byte[] data = context.filesys.read(context.csContext, 
          nodeVPath.toString(), offset, numBytesReq);
    if (data != null && data.length == 0) data = null;
    return data;
  }
  
  public int getContentKind() throws CSException { 
	  // The queryData path never calls forceValid, so it can answer for a node that would fail
	  // validation.
	  if (queryData != null) {
	    //If we were constructed with a queryData object,
	    //the content kind is taken from it without calling forceValid.
	    return queryData.getContentKind();
	  } 
	  
	  forceValid();
	  
	  // first, check for the cached value in the revision-data.
	  // if found, return that
	  if (data.getFileBasicData().getContentKind() != 0)
		  return data.getFileBasicData().getContentKind();
	  
	  // since it's not found, have to call the filesys call to
	  // get the value, and cache it
	  int kind = context.filesys.getContentKind(context.csContext, nodeVPath.toString());
	  data.getFileBasicData().setContentKind(kind);
	  
	  return kind;
  }
  
  public InputStream getInputStream(boolean returnThreadSafe) throws CSException {
  
    // The cache is dropped before forceValid, so the size that getTotalBytes reports comes from a
    // fresh server read.
    invalidateCache();
    
    forceValid();  
    // note the unbuffered stream, for good measure. 
    CSInputStream theStream = new CSInputStream(new CSInputStream.ByteSource() {
      public byte[] readBytes(long offSet, int numBytesReq) 
         throws CSException {
        return read(offSet, numBytesReq);
      }
      public long getTotalBytes() throws CSException {
        return getSize();
      } 
    });
    
    if (returnThreadSafe) {
      // An IOException from building the wrapper is rethrown as a CSException, with the
      // IOException kept as its root cause.
      try {
        return theStream.getThreadSafeWrapper();
      } catch(IOException ex){
        CSException locEx = new CSException();
        locEx.setRootCause(ex);
        throw locEx;
      }
    }
    
    return theStream;
  }
  
  public BufferedInputStream getBufferedInputStream(boolean returnThreadSafe) 
  throws CSException {
  
    // The same ordering as getInputStream applies: drop the cache, then validate, so the size is
    // current.
    invalidateCache();
    forceValid();
    
    // note the unbuffered stream, for good measure. 
    CSInputStream theStream = new CSInputStream(new CSInputStream.ByteSource() {
      public byte[] readBytes(long offSet, int numBytesReq) 
         throws CSException {
        return read(offSet, numBytesReq);
      }
      public long getTotalBytes() throws CSException {
        return getSize();
      }
    });
      
    // The buffering sits on top of the unbuffered CSInputStream. The thread-safe wrapper, if
    // requested, wraps the buffered stream.
    CSBufferedInputStream buff = new CSBufferedInputStream(theStream);
    
    if (returnThreadSafe) {
      try {
        return buff.getThreadSafeWrapper();
      } catch(IOException ex){
        CSException locEx = new CSException();
        locEx.setRootCause(ex);
        throw locEx;
      }
    }
    
    return buff;
    
  }
  public void write(byte[] fileContents, long offset, int numBytes,
      boolean truncate) throws CSException {

    int length = fileContents.length;

    //pass the byte data and the exact length that must be deposited on the server.
    context.filesys.write(context.csContext, nodeVPath.toString(),
        fileContents, offset, numBytes, truncate);
    // The cache is dropped after every write, so the next getSize or getContentKind reads server
    // state.
    invalidateCache();
  }
  public OutputStream getOutputStream(boolean returnThreadSafe) 
  throws CSException {
    
    // forceValid runs before isWritable, so the permission check sees current node data. It runs
    // once, when the stream is created, not on each write.
    forceValid();
    if (!isWritable()) 
      throw new CSAuthorizationException(
          CSErrorCodes.NOT_WRITABLE_ERR, null, getVPath().toString());
    
    CSOutputStream theStream = new CSOutputStream(new CSOutputStream.ByteSink() {
      public void writeBytes(byte[] b, long offset, int num, boolean truncate) 
        throws CSException {
      //trim the buffer to the number of bytes actually written.
      if ((num > 0) && (num < b.length)) {
    	  byte[] buff = new byte[num];
    	  System.arraycopy(b, 0, buff, 0, num);
    	  b = buff;
      }
      write(b, offset, num, truncate);
      }
    });
    
    if (returnThreadSafe) {
      try {
        return theStream.getThreadSafeWrapper();
      } catch(IOException ex) {
        CSException locEx = new CSException();
        locEx.setRootCause(ex);
        throw locEx;
      }
    }
    
    return theStream;
  }
  
  /** The extended-attribute values are cached, but only if
   * the caller gets *all* the extended attribute values.
   * If they are cached, the requested extended-attributes
   * are returned from the cache without asking the server.
   */
  public CSExtendedAttribute[] getExtendedAttributes(String[] extAttrNameQuery) 
  throws CSException {
	// A null or empty query means "all attributes". Only that form fills eaCache and eaMap.
	boolean getAll = false;
	
	if (extAttrNameQuery == null || extAttrNameQuery.length == 0) {
		getAll = true;
	}

    if (eaCache != null) {
      if (getAll) {
    	  // This returns the cached array itself, so callers share one instance.
    	  return eaCache;
      } 

      //well if the user is requesting a specific 
      //set of extended attributes, we must pull out those from
      //our map. If we find any value to be null, we will
      //simply insert it as a null value in the requested array
      CSExtendedAttribute[] eaResult = new CSExtendedAttribute[extAttrNameQuery.length];
      for (int i = 0; i < extAttrNameQuery.length; i++) {
    	String eaName = extAttrNameQuery[i];
        eaResult[i] = new CSExtendedAttribute(eaName, (String)eaMap.get(eaName));
      }
      
      return eaResult;
      
    } else {
      CSExtendedAttribute[] eaResult = null;
      
      try {
        eaResult = 
          context.filesys.getExtendedAttributes(
              context.csContext, nodeVPath.toString(), 
              extAttrNameQuery);
      }catch (CSException e) {
        // With error code 5006, a null query entry makes the loop throw a NullPointerException in
        // place of e.
        if (CSErrorCodes.INVALID_INPUT_ERR == e.getErrorCode() && 
            extAttrNameQuery != null && extAttrNameQuery.length != 0 ) {
          for (int j = 0; j < extAttrNameQuery.length; j++) {
            //touches each requested name; fails on a null entry
            extAttrNameQuery[j].length();
          }
        }
        throw e;
      }
      
      if (getAll) {
    	//fill our local cache.
    	eaCache = eaResult;
    	
        // eaMap is reused and cleared rather than replaced, so it holds exactly the names from
        // this fetch.
        if (eaMap != null) {
        	eaMap.clear();
        } else {
        	eaMap = new HashMap();
        }
        
        //throw them into the extended attribute name-value map.
        for (int i = 0; i < eaCache.length; i++) {
          CSExtendedAttribute ea = eaCache[i];
          eaMap.put(ea.getName(), ea.getValue());
        }
      }
      
      return eaResult;
    }
    
  }
  public CSExtendedAttribute getExtendedAttribute(String name)
  throws CSException {
    
    // if queryData, then derive the EA value from there. Else,
    // ask for it by name.

    if (queryData !=null) {
      // With queryData, the value comes from the query record, not from eaCache or the server.
      return queryData.getExtendedAttribute(name);
    }

    String[] nameList = new String[1];
    nameList[0] = name;
    CSExtendedAttribute[] re = getExtendedAttributes(nameList);
    if (re == null || re.length == 0) 
      return null;
    else
      return re[0];
  }
  public void setExtendedAttributes(CSExtendedAttribute[] attributes) 
  throws CSException {
    
    // A null array throws here. An empty array returns early and leaves eaCache as it is.
    if (0 == attributes.length) {
      return;
    } else {
      try {
        context.filesys.setExtendedAttributes(
          context.csContext, nodeVPath.toString(), attributes);
      } catch (CSException e) {
        if (CSErrorCodes.INVALID_INPUT_ERR == e.getErrorCode() && 
            attributes != null && attributes.length != 0 ) {
          for (int j = 0; j < attributes.length; j++) {
            //touches each attribute name; fails on a null entry
            attributes[j].getName().length();
          }
        }
        throw e;
      }
    }
    
    // The cache is only dropped after the server call succeeds. On an exception, the old cached
    // values stay.
    eaCache = null;
    if (eaMap != null) eaMap.clear();
  }
  

  public CSBinaryExtendedAttribute getBinaryExtendedAttribute(String name)
          throws CSException {
      String[] nameList = new String[1];
      nameList[0] = name;
      CSBinaryExtendedAttribute[] re = getBinaryExtendedAttributes(nameList);
      if (re == null || re.length == 0)
          return null;
      else
          return re[0];
  }
  
  public CSBinaryExtendedAttribute[] getBinaryExtendedAttributes(String[] extAttrNameQuery)
          throws CSException {
    // A null query returns an empty array without a server call. An empty query is still sent to
    // the server.
    if (extAttrNameQuery == null) return new CSBinaryExtendedAttribute[0];

      CSBinaryExtendedAttribute[] eaResult = null;
      try {
          eaResult = context.filesys.getBinaryExtendedAttributes(context.csContext, nodeVPath.toString(), extAttrNameQuery);
      } catch (CSException e) {
          if (CSErrorCodes.INVALID_INPUT_ERR == e.getErrorCode() &&
              extAttrNameQuery != null && extAttrNameQuery.length != 0) {
              for (int j = 0; j < extAttrNameQuery.length; j++) {
                  //touches each requested name; fails on a null entry
                  extAttrNameQuery[j].length();
              }
          }
          throw e;
      }
      return eaResult;
  }

  public void setBinaryExtendedAttribute(CSBinaryExtendedAttribute ea)
        throws CSException {
      if (ea == null) return;
      CSBinaryExtendedAttribute[] eaList = new CSBinaryExtendedAttribute[1];
      eaList[0] = ea;
      setBinaryExtendedAttributes(eaList);
  }

  public void setBinaryExtendedAttributes(CSBinaryExtendedAttribute[] attributes)
          throws CSException {

      // A null array throws here. An empty array returns without a server call.
      if (0 == attributes.length) {
          return;
      }
      

      try {
          context.filesys.setBinaryExtendedAttributes(context.csContext, nodeVPath.toString(), attributes);
      } catch (CSException e) {
          if (CSErrorCodes.INVALID_INPUT_ERR == e.getErrorCode() &&
              attributes != null && attributes.length != 0) {
              for (int j = 0; j < attributes.length; j++) {
                  //touches each attribute name; fails on a null entry
                  attributes[j].getName().length();
              }
          }
          throw e;
      }
  }
  
  public CSNameSizePair[] getExtendedAttributeNames(
      String binaryEANameQuery) throws CSException {
    
    forceValid();
    
    return context.filesys.getExtendedAttributeNames(
        context.csContext, nodeVPath.toString(), binaryEANameQuery);
  }
  
  public InputStream getExtendedAttributeInputStream(String attrName, 
      boolean returnThreadSafe)  throws CSException {
    
    forceValid();
    
    final String name  = attrName;
    // The size is read once, when the stream is created. getTotalBytes keeps returning that value
    // even if the attribute changes later.
    final long size = context.filesys.getExtendedAttributeSize(
        context.csContext, nodeVPath.toString(), name);
    
    CSInputStream result = new CSInputStream(new CSInputStream.ByteSource() {
      public byte[] readBytes(long offSet, int numBytesReq) 
             throws CSException {
        return context.filesys.getExtendedAttribute(
            context.csContext,  nodeVPath.toString(), 
            name, offSet, numBytesReq);
      }
      public long getTotalBytes() {
        return size;
      } 
    });
    
    if (returnThreadSafe) {
      try {
        return result.getThreadSafeWrapper();
      } catch(IOException ex) {
        CSException locEx = new CSException();
        locEx.setRootCause(ex);
        throw locEx;
      }
    }
    
    return result;
    
  }
  public OutputStream getExtendedAttributeOutputStream(String attrName,
      boolean returnThreadSafe) throws CSException {
    
    forceValid();
    
    // forceValid has already run, so an invalid node throws even when the name is null or empty. A
    // null or empty name then yields null, not a stream.
    if (attrName == null || attrName.length() == 0){
      return null;
    }
    
    final String name = attrName;
    CSOutputStream result = new CSOutputStream(new CSOutputStream.ByteSink() {
      public void writeBytes(byte[] b, long offset, int num, boolean truncate) 
      throws CSException{
        //trim the buffer to the number of bytes actually written.
		if ((num > 0) && (num < b.length)) {
		  byte[] buff = new byte[num];
		  System.arraycopy(b, 0, buff, 0, num);
		  b = buff;
		}
        context.filesys.setExtendedAttribute(
            context.csContext, nodeVPath.toString(), name, b, offset, num, truncate);
      }
    });
    
    if (returnThreadSafe) {
      try {
        return result.getThreadSafeWrapper();
      } catch (IOException ex) {
        CSException locEx = new CSException();
        locEx.setRootCause(ex);
        throw locEx;
      }
    }
    
    return result;
    
  }
  public CSNameStatus[] deleteExtendedAttributes(final String[] eaNames)
  throws CSException {
  	forceValid();
  	
  	CSNameStatus[] result = 
  		context.filesys.deleteExtendedAttributes(
  		context.csContext, nodeVPath.toString(), eaNames);
  	
  	// The cache is cleared whatever per-name statuses come back in result.
  	eaCache = null;
  	if (eaMap != null) eaMap.clear();
  	
  	return result;
  }
  
  public long getSize() throws CSException { 
    // A file built from query data answers from that record and skips validation.
    if (queryData == null) {
    	forceValid();
        return getData().getFileBasicData().getSize();
    } else {
        return getQueryData().getSize();
    }
  }
  
  /** Override to remove local caching of file data.
   * 
   */
  public void refreshData() throws CSException {
    super.refreshData();
    eaCache = null;
    // lockArea is reset here along with the attribute caches.
    lockArea = null;
    if (eaMap != null) eaMap.clear();
  }
  
  protected int getKindInternal() {
    // simple file kind
    return 1;
  }

  protected void refreshData(boolean useCrawler) throws CSException {
  	super.refreshData(useCrawler);
  }

}
