/*
 * Represents one workarea on the file system server and turns each operation into a call on
 * context.filesys, keyed by the string form of nodeVPath. Results come back as data records or
 * paths, which are wrapped in the matching *Impl objects or FileSysUtils file objects. Attribute
 * getters read from one of two sources: the query record, if the object was built from one, or
 * else the full CSWorkareaData that refreshData loads. Calls that change the workarea on the
 * server are followed by invalidateCache. The root directory and branch objects are built lazily
 * from nodeVPath and cached; refreshData clears both. All permission-related methods throw
 * CSUnsupportedOpException.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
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
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSDir;
import com.melvaza.cssdk.filesys.CSEdition;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSFileCmpResult;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSPathCommentPair;
import com.melvaza.cssdk.filesys.CSPathStatus;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.CSSortKey;
import com.melvaza.cssdk.filesys.CSSubmitRecord;
import com.melvaza.cssdk.filesys.CSSubmitResult;
import com.melvaza.cssdk.filesys.CSUpdateRecord;
import com.melvaza.cssdk.filesys.CSUpdateResult;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSWorkarea;
import com.melvaza.cssdk.filesys.pvt.CSSubmitRecordData;
import com.melvaza.cssdk.filesys.pvt.CSSubmitResultData;
import com.melvaza.cssdk.filesys.pvt.CSUpdateRecordData;
import com.melvaza.cssdk.filesys.pvt.CSWorkareaData;
import com.melvaza.cssdk.filesys.pvt.CSWorkareaQueryRecord;

import java.util.Date;

public class CSWorkareaImpl extends CSNodeImpl implements CSWorkarea
{


	/**
	 * Full server record for this workarea; set by the data constructor or by refreshData, and
	 * read through getData so that it is validated first.
	 */
	protected CSWorkareaData data;
	/**
	 * Lazily built by getBranch from the branch part of nodeVPath; refreshData resets it to null
	 * so that it is rebuilt from the refreshed path.
	 */
	protected CSBranchImpl branch;
    /**
     * Cached root directory whose path is derived from nodeVPath; refreshData and rename reset it
     * so that it never keeps a stale path.
     */
    protected CSAreaRootDirImpl rootDir = null;
	/**
	 * When non-null, the attribute getters read from this record instead of data; only the
	 * query-record constructor sets it.
	 */
	protected CSWorkareaQueryRecord queryData;


	public CSWorkareaImpl(RuntimeContext context, String path)
	{
		super(context, path); 
	}

	public CSWorkareaImpl(RuntimeContext context, CSWorkareaData data)
	{
		// Stamping lastValidatedTime marks the supplied data as fresh at construction time.
		this(context, data.getVpath());
		this.data = data;
		this.lastValidatedTime = System.currentTimeMillis();
	}
	
	public CSWorkareaImpl(RuntimeContext context, CSWorkareaQueryRecord record)
	{
		// Passes a null path to the superclass and sets nodeVPath itself; if the record's getVPath
		// throws, the exception is swallowed and makeCSVPath receives a null path.
		super(context, null);
		String path = null;
		try
		{
			path = record.getVPath();
		}
		catch (CSException ce){}
		this.nodeVPath = FileSysUtils.makeCSVPath(context, path);
		
		
		this.lastValidatedTime = System.currentTimeMillis();
		this.queryData = record;
	}
	
	protected void refreshData() throws CSException
	{
		// Looks up the workarea by the current path, then replaces nodeVPath with the path the
		// server returns.
		String pathStr = nodeVPath.toString();
		data = context.filesys.getWorkareaData(context.csContext, pathStr);
		nodeVPath = FileSysUtils.makeCSVPath(context, data.getVpath());
		// Branch and root dir are derived from nodeVPath, so they are dropped here and rebuilt on
		// next use; the new lastValidatedTime also makes any cached toString text stale.
		this.branch = null;
		this.rootDir = null;
		lastValidatedTime = System.currentTimeMillis();
	}





	public void delete() throws CSException
	{
		// The server call comes first, so if it throws, the cache is left untouched.
		context.filesys.deleteWorkarea(context.csContext, nodeVPath.toString());
		invalidateCache();
	}


	public void rename(String newName) throws CSException
	{
		// fails fast on a null name
		newName.length();

		context.filesys.renameWorkarea(context.csContext, nodeVPath.toString(), newName);
		// The local path is rebuilt only after the server rename succeeds: same parent path, last
		// segment replaced by newName. For example, a path ending in /old becomes one ending in
		// /newName.
		nodeVPath = nodeVPath.getParentPath();
		nodeVPath = nodeVPath.concat(newName);
		// The cached root dir was built from the old path, so it must be discarded.
		rootDir = null;
		invalidateCache();
	}






	public CSFile[] getModifiedFiles(boolean onlyByCurrentUser, int expandNewFolders)
	throws CSException
	{
		// Both getModifiedFiles variants delegate to the root directory, so getRootDir's
		// validation step runs first.
		return getRootDir().getModifiedFiles(onlyByCurrentUser, expandNewFolders);
	}

	public CSIterator getModifiedFiles(String query, int expandNewFolders, int offset, int maxElts)
	throws CSException
	{
		return getRootDir().getModifiedFiles(query, expandNewFolders, offset, maxElts);
	}


	public CSSubmitRecord[] getSubmitLog() throws CSException
	{
		// Each server record is wrapped in a CSSubmitRecordImpl in the same order; an empty log
		// gives an empty array.
		CSSubmitRecordData[] data  = context.filesys.getSubmitLogForWorkarea(context.csContext, this.nodeVPath.toString());

		CSSubmitRecord[] records = new CSSubmitRecord[data.length];

		for (int i = 0; i< data.length; i++)
		{
			records[i] = new CSSubmitRecordImpl(context, data[i]);
		}
		
		return records;
	}





	public CSFile[] getLockedFiles(boolean ownedByUser) throws CSException
	{
		// This overload always asks for a recursive listing by passing true for the recursion
		// flag.
		return FileSysUtils.makeFileObjects(context, context.filesys.getWorkareaLockedFiles(context.csContext, nodeVPath.toString(), ownedByUser, true));
	}

	public CSFile[] getLockedFiles(boolean ownedByUser, boolean recursively) throws CSException
	{
		return FileSysUtils.makeFileObjects(context, context.filesys.getWorkareaLockedFiles(context.csContext, nodeVPath.toString(), ownedByUser, recursively));
	}

	public CSIterator getLockedFiles(String query, boolean expandFolders, int offset, int maxElts) throws CSException
	{
		// Returns a paged iterator instead of an array; offset and maxElts are forwarded unchanged
		// to the iterator.
		return new CSFileEAIteratorImpl(context, nodeVPath.toString(), query, 4, expandFolders, offset, maxElts);
	}


	public CSPathStatus[] lockFiles(CSPathCommentPair[] filePathComments) throws CSException
	{
		int len = filePathComments.length;

		// The path/comment pairs are sent as given, and the per-path statuses come straight from
		// the server.
		return context.filesys.lockFiles(context.csContext, nodeVPath.toString(), filePathComments);
	}


	public CSPathStatus[] unlockFiles(CSAreaRelativePath[] filePaths) throws CSException
	{
		int len = filePaths.length;

	   // Area-relative paths are converted to plain strings before the server call.
	   return context.filesys.unlockFiles(context.csContext, nodeVPath.toString(), FileSysUtils.getAsStrings(filePaths));
	}



	public CSSubmitResult submitDirect(String comment, String infoComment, CSPathCommentPair[] filePathComments, int overwriteFlag)
	throws CSException
	{
		// The raw submit result data is wrapped, not inspected, so any failure details are carried
		// in the returned result object.
		CSSubmitResultData data = context.filesys.submitDirect(context.csContext, nodeVPath.toString(), comment, infoComment, filePathComments, overwriteFlag);
		return new CSSubmitResultImpl(context, data);
	}



	public CSUpdateResult update(CSAreaRelativePath[] filePaths, CSArea sourceArea, int overwriteFlag) throws CSException
	{
		// A null sourceArea is sent as a null source path rather than failing.
		return new CSUpdateResultImpl(context, 
		context.filesys.update(context.csContext, nodeVPath.toString(), FileSysUtils.getAsStrings(filePaths),
								sourceArea != null ? sourceArea.getVPath().toString() : null, overwriteFlag));
	}

	public CSUpdateRecord[] getUpdateLog() throws CSException
	{
		// Same wrapping pattern as getSubmitLog, one CSUpdateRecordImpl per server record.
		CSUpdateRecordData[] data  = context.filesys.getUpdateLog(context.csContext, this.nodeVPath.toString());

		CSUpdateRecord[] records = new CSUpdateRecord[data.length];

		for (int i = 0; i< data.length; i++)
		{
			records[i] = new CSUpdateRecordImpl(context, data[i]);
		}
		
		return records;
	}


	// file operations



	public CSPathStatus[] deleteFiles(CSAreaRelativePath[] filePaths) throws CSException
	{
		return context.filesys.deleteFiles(context.csContext, nodeVPath.toString(),
				FileSysUtils.getAsStrings(filePaths));
	}



	public CSSimpleFile createSimpleFile(CSAreaRelativePath areaRelPath) throws CSException
	{
		// The cast assumes the server returns a file of the requested kind; makeFileObject builds
		// the object from the returned data, and a different type would raise ClassCastException
		// here.
		return (CSSimpleFile)FileSysUtils.makeFileObject(context, context.filesys.createFile(context.csContext, nodeVPath.toString(),
									1,
									areaRelPath.toString()));
	}



	public CSDir createDirectory(CSAreaRelativePath areaRelPath) throws CSException
	{
		return (CSDir)FileSysUtils.makeFileObject(context, context.filesys.createFile(context.csContext, nodeVPath.toString(),
									CSDir.KIND,
									areaRelPath.toString()));
	}


	public Date getLastModificationDate() throws CSException
	{
		// Prefers the query-record snapshot when one exists; otherwise validates and reads the
		// full data. The same pattern is used by the other attribute getters below.
		if (queryData == null)
		{
			forceValid();
			return getData().getModificationDate();
		}
		else
			return getQueryData().getModificationDate();
	}


	public CSEdition getBaseEdition() throws CSException
	{
		String edition = null;

		if (queryData == null)
		{
			forceValid();
			edition = getData().getBaseEdition();
		}
		else
			edition = getQueryData().getBaseEdition();

		// A null or empty base edition name is reported as no base edition.
		if (edition == null || 0 == edition.length())
			return null;
		else
		{
			// The edition path is the branch of this workarea's path, then the placeholder
			// segment, then the edition name.
			CSVPath fullEdPath = nodeVPath.getBranch().concat(CSEditionPlaceHolderImpl.PLACEHOLDER_TEXT).concat(edition);			
			return new CSEditionImpl(context, fullEdPath.toString());
		}	
	}


	public CSIterator getFiles(int fileTypes, CSSortKey[] sortKeys, int regexFileTypes,
										String nameRegex, int offset, int maxElts)
		throws CSAuthorizationException, CSObjectNotFoundException, CSRemoteException, CSException
	{
		return getRootDir().getFiles(fileTypes, sortKeys, regexFileTypes, nameRegex, offset, maxElts);
	}



	


	public CSFile[] getFiles(CSAreaRelativePath[] filePaths) throws CSException
	{
		return FileSysUtils.makeFileObjects(context, 
				context.filesys.getFilesInArea(context.csContext, nodeVPath.toString(),
				FileSysUtils.getAsStrings(filePaths)));
	}


	public CSFile getFile(CSAreaRelativePath filePath) throws CSException
	{
		// Single-path wrapper around the batch lookup; it sends a one-element array and returns
		// the first resulting file.
		return FileSysUtils.makeFileObjects(context, 
				context.filesys.getFilesInArea(context.csContext, nodeVPath.toString(),
				new String[] {filePath.toString()} ))[0];
	}



	public CSFileCmpResult[] compare(CSAreaRelativePath[] filePaths, CSArea toArea, 
									int compareFlags, boolean recurseFolders)
		throws CSException
	{
		String toAreaVPath = null;

		// A null toArea, or one without a vpath, is sent as a null comparison target.
		if (toArea != null && toArea.getVPath() != null)
			toAreaVPath = toArea.getVPath().toString();
		return context.filesys.compareWorkareaFiles(context.csContext, nodeVPath.toString(),
											FileSysUtils.getAsStrings(filePaths), toAreaVPath,
											compareFlags, recurseFolders);
	}


	public int checkForDifferences(CSArea toArea, int compareFlags)
		throws CSException
	{
		String toAreaVPath = null;

		// Unlike compare, only a null toArea is handled here; getVPath is called without a null
		// check.
		if (toArea != null)
			toAreaVPath = toArea.getVPath().toString();
		
		return context.filesys.checkForDifferencesInWorkarea(context.csContext, nodeVPath.toString(), 
											toAreaVPath, compareFlags);
	}


	public void setOwner(CSUser owner) throws CSException
	{
		// owner must be non-null, because its name is read before the server call.
		context.filesys.setAreaOwner(context.csContext, nodeVPath.toString(), owner.getName());
		invalidateCache();
	}

	public void setGroup(CSGroup group) throws CSException
	{
		// A null group is passed through as a null group name.
		if (group == null)
			context.filesys.setAreaGroup(context.csContext, nodeVPath.toString(), null);
		else
			context.filesys.setAreaGroup(context.csContext, nodeVPath.toString(), group.getName());
			
		invalidateCache();
	}

	public void setDescription(String description) throws CSException
	{
		context.filesys.setAreaDescription(context.csContext, nodeVPath.toString(), description);
		invalidateCache();
	}


	public CSDir getRootDir() throws CSException
    {
		// Validation is skipped when the node is already known good.
		if (this.knownGood == false)
		{
			forceValid();
		}
		
        if (rootDir == null)
        {
            // The root directory lives at this workarea's path plus "/."; it is marked known good
            // so that it can skip its own validation.
            rootDir = new CSAreaRootDirImpl(context, nodeVPath.concat("/.").toString());
			rootDir.setKnownGood(true);
        }
        return rootDir;
    }

	protected CSWorkareaData getData() throws CSException
	{
		forceValid();
		return data;
	}


	public Date getCreationDate() throws CSException
	{
		if (queryData == null)
		{
			forceValid();
			return getData().getCreationDate();
		}
		else
			return getQueryData().getCreationDate();
	}


	public CSUser getCreator() throws CSException
	{
		String creator = null;

		if (queryData == null)
		{
			forceValid();
			creator = getData().getCreator();
		}
		else
			creator = getQueryData().getCreator();

		return CSUserImpl.makeCSUser(context, creator);
	}


	public String getName() throws CSException
	{
		// The name is taken from the last segment of nodeVPath, after validation if needed.
		if (this.knownGood == false)
			forceValid();

		return getVPath().getName();
	}




	public String getDescription() throws CSException
	{
		if (queryData == null)
		{
			forceValid();
			return getData().getDescription();
		}
		else
			return getQueryData().getDescription();
	}



	public boolean isReadable() throws CSException
	{
		if (queryData == null)
		{
			forceValid();
			return getData().isReadable();
		}
		else
			return getQueryData().isReadable();
	}


	public boolean isWritable() throws CSException
	{
		if (queryData == null)
		{
			forceValid();
			return getData().isWritable();
		}
		else
			return getQueryData().isWritable();
	}




	public CSBranch getBranch() throws CSException
	{
		if (this.knownGood == false)
		{
			forceValid();
		}
		
		if (branch == null)
		{
			CSVPath branchVPath = getVPath().getBranch();
			// If the path has no branch part, the node is revalidated, branch stays null, and null
			// is returned.
			if (branchVPath == null)
			{
				forceValid();
			}
			else
			{
				branch = new CSBranchImpl(context, branchVPath.toString());
				branch.setKnownGood(true);
			}
		}
		return branch;
	}


	public int getKind() throws CSException
	{
		if (this.knownGood == false)
		{
			forceValid();
		}
		// After validation, the kind is always the constant 10 for every workarea.
		return 10;
	}


	public CSNode[] getChildren() throws CSException
	{
		return getRootDir().getChildren();
	}


	public CSNode getParent() throws CSException
	{
		// A fresh placeholder object is built around the branch on each call, so getBranch runs
		// every time.
		return new CSWorkareaPlaceHolderImpl(context, getBranch());
	}

	public CSVPath getVPath()
	{
		return nodeVPath;
	}



	public CSUser getOwner() throws CSException
	{
		String owner = null;

		if (queryData == null)
		{
			forceValid();
			owner = getData().getOwner();
		}
		else
			owner = getQueryData().getOwner();
		return CSUserImpl.makeCSUser(context, owner);
	}



	public CSGroup getGroup() throws CSException
	{
		String group = null;

		if (queryData == null)
		{
			forceValid();
			group = getData().getGroup();
		}
		else
			group = getQueryData().getGroup();
		return CSGroupImpl.makeCSGroup(context, group);
	}


	public boolean isValid()
	{
		try
		{
			// Only CSException is mapped to false; runtime exceptions from forceValid still
			// propagate.
			forceValid();
		}
		catch (CSException c)
		{
			return false;
		}
		return true;
	}


	public boolean equals(Object other)
	{
		// Requires the exact same runtime class, so a subclass instance is never equal to this
		// one; any Throwable thrown during the comparison yields false.
		if (other != null && other.getClass() == this.getClass())
		{
			try
			{
				return (FileSysUtils.areNodesEqual(this, (CSNode)other, context, ((CSWorkareaImpl)other).context));
			}
			catch (Throwable t)
			{
				return false;
			}
		}
		else
			return false;
	}


	public int hashCode()
	{
		return getVPath().toString().hashCode();
	}

	/**
	 * Cached toString text; it is reused only while lastStringCreatedTime is later than
	 * lastValidatedTime.
	 */
	protected String stringRep = null;
	protected long lastStringCreatedTime = 0;


	public String toString()
	{
		try
		{
			forceValid();
		}
		catch (Exception e)
		{
			return getClass().getName() + ":String conversion ERROR:";
		}

		// Example: validated at t=1000 and string built at t=1005, so the string is reused; a
		// refresh at t=2000 raises lastValidatedTime above 1005, so the string is rebuilt.
		if (lastStringCreatedTime > this.lastValidatedTime &&
			stringRep != null)
			return stringRep;
		
		// Each getter may reach the server; any failure gives the error text instead of an
		// exception.
		try
		{
			StringBuffer buff = new StringBuffer();
			buff.append("\n---\n");
			buff.append(getClass().getName());
			buff.append("{\n");
			buff.append("name=" + getName() + "\n");
			buff.append("baseEdition=");
			buff.append((getBaseEdition() != null ? getBaseEdition().getVPath() : null) + "\n");
			buff.append("creationDate=" + getCreationDate() + "\n");
			buff.append("creator=");
			buff.append((getCreator() != null ? getCreator() : null) + "\n");
			buff.append("description=" + getDescription() + "\n");
			buff.append("owner=");
			buff.append((getOwner() != null ? getOwner().getName() : null) + "\n");
			buff.append("group=");
			buff.append((getGroup() != null ? getGroup().getName() : null) + "\n");
			buff.append("modificationDate=" + getLastModificationDate() + "\n");
			buff.append("readable=" + isReadable() + "\n");
			buff.append("writable=" + isWritable() + "\n");
			buff.append("vpath=" + getVPath().toString() + "\n");
			buff.append("}\n---\n");
			stringRep = buff.toString();
			lastStringCreatedTime = System.currentTimeMillis();
			return stringRep;
		}
		catch (Exception e)
		{
			return getClass().getName() + ":String conversion ERROR:";
		}
	}


	public CSPermissionInfo[] getPermissionInfo(boolean includeOwners,
								boolean includeInherited)
		throws CSException
	{
		// Every permission query and change on a workarea throws this unsupported-operation
		// exception with empty detail strings.
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
								"", "");
	}

	public boolean isPermissionsInherited() throws CSException
	{
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
								"", "");
	}

	public CSRole[] getDelegableRoles(CSUser delegatingUser)
		throws CSException
	{
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
								"", "");
	}

	public void removePermissionEntry(CSPermissionEntry pe)
		throws CSException
	{
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
								"", "");
	}

	public void addPermissionEntry(CSPermissionEntry pe)
		throws CSException
	{
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
								"", "");
	}

	public void addPermissionEntry(CSRole role, CSPrincipal pri, int type)
		throws CSException
	{
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
								"", "");
	}

	public void setPermissionsInherited(boolean mode) throws CSException
	{
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR,
								"", "");
	}



	protected CSWorkareaQueryRecord getQueryData() throws CSException
	{
		// The node is validated even though the query record is held locally.
		forceValid();
		return queryData;
	}
}
