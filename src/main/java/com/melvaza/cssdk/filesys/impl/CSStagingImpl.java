/*
 * Represents a staging area whose details are read from `context.filesys` into a `CSStagingData`
 * record, keyed by the node's vpath string. `refreshData` reloads that record, and the second
 * constructor takes one ready-made. Getters reach it through `getData`, which calls `forceValid`
 * first. Setters send the change to the server and then call `invalidateCache`, so later getters
 * see new values. The branch, root directory and string form are kept in fields for reuse.
 * Permission calls all throw `CSUnsupportedOpException`, and `isWritable` always answers false.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.CSPrincipal;
import com.melvaza.cssdk.access.CSRole;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSGroupImpl;
import com.melvaza.cssdk.access.impl.CSUserImpl;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSIterator;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSDir;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSFileCmpResult;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSSortKey;
import com.melvaza.cssdk.filesys.CSStaging;
import com.melvaza.cssdk.filesys.CSSubmitRecord;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSStagingData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;

import java.util.Date;

/** The implementation of the staging-node class. This class is instantiated
 * with an acceptable VPath. The correctness of the path will not be checked  
 * before it is used.
 * 
 */
public class CSStagingImpl extends CSNodeImpl implements CSStaging {
  
  /**
   * Last staging record read from the server; `refreshData` replaces it as a whole rather than
   * updating it field by field.
   */
  protected CSStagingData data;
  /**
   * Parent branch built from the vpath on first use; `refreshData` clears it because the vpath may
   * change there.
   */
  protected CSBranchImpl branch;
  
  /**
   * Root directory object built once by `getRootDir` and kept afterwards; `refreshData` does not
   * reset it.
   */
  protected CSAreaRootDirImpl rootDir = null;
  
  /**
   * Only records the path; no server call happens until some method needs data.
   */
  public CSStagingImpl(RuntimeContext context, String path) {
    super(context, path);
  }
  
  /** Create a staging object from already read staging data.
   */
  public CSStagingImpl(RuntimeContext context, CSStagingData data) {
    // Stamping `lastValidatedTime` now makes the caller's record count as freshly validated, as if
    // `refreshData` had just run.
    this(context, data.getVpath());
    this.data = data;
    lastValidatedTime = System.currentTimeMillis();
  }

  /**
   * Reads the staging data for the current vpath in one server call.
   */
  protected void refreshData() throws CSException {
        
    String pathStr = nodeVPath.toString();
    // The vpath carried in the returned data replaces the one used for the request, so later calls
    // use the server's form of the path.
    data = context.filesys.getStagingData(
             context.csContext, pathStr);
    //take over the vpath returned with the data.
    nodeVPath = FileSysUtils.makeCSVPath(context, data.getVpath());
    // Dropped because it was derived from the old vpath; `getBranch` rebuilds it on demand.
    branch = null;
    lastValidatedTime = System.currentTimeMillis();
  }
  
  /**
   * Not cached: each call queries the server and wraps every record. The local `data` array hides
   * the field of the same name, and an empty log gives an empty array.
   */
  public  CSSubmitRecord[] getSubmitLog() throws CSException {
    CSSubmitRecordData[] data = 
      context.filesys.getSubmitLogForStaging(
          context.csContext, nodeVPath.toString());
    CSSubmitRecord[] records = new CSSubmitRecord[data.length];
    
    for (int i = 0; i < data.length; i++) {
      records[i] = new CSSubmitRecordImpl(context, data[i]);
    }
    return records;
  }
  
  public Date getLastModificationDate() throws CSException {
    return getData().getModificationDate();
  }
  
  /**
   * Lists through a new `CSDirImpl` on the staging vpath, passing filter, sort, offset and count
   * unchanged.
   */
  public CSIterator getFiles(int fileTypes, 
      CSSortKey[] sortKeys, String nameRegex, int offset, int maxElts)
  throws CSException {
    CSDirImpl dir = new CSDirImpl(context, nodeVPath.toString());
    return dir.getFiles(fileTypes, sortKeys, nameRegex, offset, maxElts);
  }
  public CSIterator getFiles(int fileTypes, CSSortKey[] sortKeys, 
      int regexFileTypes, String nameRegex, int offset, int maxElts)
  throws CSException {
    CSDirImpl dir = new CSDirImpl(context, nodeVPath.toString());
    return dir.getFiles(
        fileTypes, sortKeys, regexFileTypes, nameRegex, offset, maxElts);
  }
  
  /**
   * Converts the relative paths to strings and fetches them in a single server call, then wraps
   * the results as file objects.
   */
  public CSFile[] getFiles(CSAreaRelativePath[] filePaths) 
  throws CSException {
      return FileSysUtils.makeFileObjects(context,
            context.filesys.getFilesInArea( 
                context.csContext, nodeVPath.toString(), 
                FileSysUtils.getAsStrings(filePaths)));  
  }
  /**
   * Sends a one-element path array and returns element 0 of the wrapped result.
   */
  public CSFile getFile(CSAreaRelativePath filePath) throws CSException {
    return FileSysUtils.makeFileObjects(context,
          context.filesys.getFilesInArea( 
              context.csContext, nodeVPath.toString(), 
              new String[]{filePath.toString()}))[0];    
  }
  
  public CSFileCmpResult[] compare(CSAreaRelativePath[] stagingFileNames,
          CSArea destinationArea,
          int compareFileTypeFlags,
          boolean recurse) throws CSException {
    // `destinationArea` is dereferenced here, so it must not be null, unlike in
    // `checkForDifferences`.
    return context.filesys.compareStagingFiles(context.csContext,
       nodeVPath.toString(),
       FileSysUtils.getAsStrings(stagingFileNames),
       destinationArea.getVPath().toString(),
       compareFileTypeFlags,
       recurse);
  }
  public int checkForDifferences(CSArea destinationArea, 
      int compareFileTypeFlags) throws CSException {
    // A null destination is passed on as a null vpath string instead of failing.
    String toAreaVPath = null;
    if (destinationArea != null)
      toAreaVPath = destinationArea.getVPath().toString();
    
    return context.filesys.checkForDifferencesInStaging(context.csContext,
        nodeVPath.toString(), toAreaVPath, compareFileTypeFlags);
  }

  public void setOwner(CSUser newOwner) throws CSException {
    // `newOwner` must not be null because its name is read here; `setGroup` instead allows null.
    context.filesys.setAreaOwner(context.csContext, 
        nodeVPath.toString(), newOwner.getName());
    // Marks the cached record stale so the next `getData` rereads the new owner.
    invalidateCache();
  }
  public void setGroup(CSGroup newGroup) throws CSException {
    String groupName = null;
    if (newGroup != null) {
      groupName = newGroup.getName();
    }
    context.filesys.setAreaGroup(context.csContext, 
        nodeVPath.toString(), groupName);
    invalidateCache();
  }

  public void setDescription(String desc) throws CSException {
    context.filesys.setAreaDescription(context.csContext, 
        nodeVPath.toString(), desc);
    invalidateCache();
  }
  
  public CSDir getRootDir() throws CSException {
    // Validation runs only while the node is not yet known good.
    if (!knownGood) forceValid();
    
    if (rootDir == null) {
      // The root directory vpath is the staging vpath followed by `/.`, e.g. `/x/y` becomes
      // `/x/y/.`. It is marked known good so it skips its own check.
      rootDir = new CSAreaRootDirImpl(context, nodeVPath.concat("/.").toString());
      rootDir.setKnownGood(true);
    }
    return rootDir;
  }
  public Date getCreationDate() throws CSException {
    return getData().getCreationDate();
  }
  public CSUser getCreator() throws CSException {
    return (CSUserImpl.makeCSUser(context, getData().getCreator()));
  }
  public String getName() throws CSException {
    // Validates first, because validation may replace `nodeVPath` with the server's form before
    // the name is read from it.
    if (!knownGood) forceValid();    
    return getVPath().getName();
  }
  public String getDescription() throws CSException {
    return getData().getDescription();
  }
  public boolean isReadable() throws CSException {
    return getData().isReadable();
  }
  public boolean isWritable() throws CSException {
    // A staging area is reported as never writable, whatever the stored data says.
    return false;
  }
  public CSBranch getBranch() throws CSException {    
    if (!knownGood) forceValid();
      
    if (branch == null) {
      // The branch is taken from the vpath itself, with no server lookup.
      CSVPath branchVPath = getVPath().getBranch();
      if (branchVPath == null) {
        // When the vpath has no branch part, validation runs but `branch` is left null, so null is
        // returned.
        forceValid();
      }
      else {
        branch = new CSBranchImpl(context, branchVPath.toString());
        branch.setKnownGood(true);
      }
    }
    
    return branch;
  }
  /**
   * Always returns 12, after validating if needed.
   */
  public int getKind() throws CSException {
    if (!knownGood) forceValid();
    
    // staging area kind
    return 12;
  }
  
  public CSNode[] getChildren() throws CSException {
    return getRootDir().getChildren();
  }
  public CSNode getParent() throws CSException {
    // The staging area's parent is its branch, so this may be null as in `getBranch`.
    return getBranch();
  }

  public CSVPath getVPath() {
    return nodeVPath;
  }
  public CSUser getOwner() throws CSException {
      return(CSUserImpl.makeCSUser(context, getData().getOwner()));
  }
  public CSGroup getGroup() throws CSException {
    return CSGroupImpl.makeCSGroup(context, getData().getGroup());
  }

  protected CSStagingData getData() throws CSException { 
    forceValid();
    return data;
  }
  
  /**
   * Any `CSException` from validation is turned into false rather than being thrown.
   */
  public boolean isValid() {
    try {
      forceValid();
    } catch (CSException ex) {
      return false;
    }
    return true;
  }
  
  public boolean equals(Object other) {
    if (other == null) return false;
    // Only objects of exactly the same runtime class can be equal; subclasses never match.
    if (other.getClass() != getClass()) return false;
    try {
      return FileSysUtils.areNodesEqual(this, 
          (CSNode)other, context, 
          ((CSStagingImpl)other).context);
    } catch (Throwable t) {
      // Any error raised while comparing, including a failed cast or a server failure, makes the
      // nodes unequal.
      return false;
    }
  }
  public int hashCode() {
    // Hashes the vpath string.
    return (getVPath().toString().hashCode());
  }
  
  /** A cached string representation of this object.
   */          
  protected String stringRep = null;

  /**The time the last string-rep was generated.
   * If lastStringCreatedTime > lastValidated time, then
   * we will just return the cached string-rep.
   */
  protected long lastStringCreatedTime = 0;
  
  /**
   * Builds a multi-line dump of the staging details; every getter goes through `getData`.
   */
  public String toString() {
  	
  	try {
      forceValid();
    } catch (Exception e) {
      return getClass().getName() + ":String conversion ERROR:";
    }
    
  	// The cached text is reused only if it was built after the last validation. Example: validated
  	// at 1000 and built at 1500 reuses it; a revalidation at 2000 forces a rebuild.
  	if (lastStringCreatedTime > lastValidatedTime && stringRep != null) {
      //return the cached rep
      return stringRep;
    }
  	
    try {
      StringBuffer buff = new StringBuffer();
      buff.append("\n---\n");
      buff.append(getClass().getName());
      buff.append("{\n");
      buff.append("name=" + getName() + "\n");
      buff.append("creationDate=" + getCreationDate() + "\n");
      buff.append("creator=");
      // Appends the creator's own `toString`, or the text "null" when there is none.
      buff.append(((getCreator() != null) ? getCreator() : null) + "\n");
      buff.append("description=" + getDescription() + "\n");      
      buff.append("owner=");
      buff.append(
          ((getOwner() != null) ? (getOwner()).getName() : null) + "\n");
      buff.append("group=");
      buff.append(
          ((getGroup() != null) ? (getGroup()).getName() : null) + "\n");
      buff.append("modificationDate=" + getLastModificationDate() + "\n");
      buff.append("readable=" + isReadable() + "\n");
      buff.append("vpath=" + getVPath().toString() + "\n");
      buff.append("}\n---\n");

      //now cache the toString() result.
      stringRep = buff.toString();
      lastStringCreatedTime = System.currentTimeMillis();

      return stringRep;
    } catch (Exception ex) {
      // Any failure while building gives a fixed error text, and the cache is left as it was.
      return getClass().getName() + ":String conversion ERROR:";
    }
  }
  
  public CSPermissionInfo[] getPermissionInfo(boolean loadUserEntries, 
      boolean showInheritedPermissions) throws CSException 
  {
    // Permission queries and edits are refused for staging areas with `UNSUPPORTED_OP_ERR`; the
    // methods below do the same.
    throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
  }

  public boolean isPrivate() throws CSException 
  {
    throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
  }

  public boolean isPermissionsInherited() throws CSException 
  {
    throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
  }

  public CSRole[] getDelegableRoles(CSUser user) 
    throws CSException 
  {
    throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
  }

  public void removePermissionEntry(CSPermissionEntry permission_entry) 
    throws CSException 
  {
    throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
  }
  public void addPermissionEntry(CSPermissionEntry permission_entry) 
    throws CSException 
  {
    throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
  }
  public void addPermissionEntry(CSRole role, 
      CSPrincipal principal, 
      int inheritance_rule) 
  throws CSException 
  {
    throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
  }
  public void setPrivate(boolean _private) throws CSException 
  {
    throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
  }
  public void setPermissionsInherited(boolean inherit) throws CSException 
  {
    throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
  }

}
