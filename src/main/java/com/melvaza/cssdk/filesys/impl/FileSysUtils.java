/*
 * Static helpers that turn raw records from the server layer into SDK node objects and convert
 * between paths, nodes and strings. The file factories choose an implementation class from each
 * record's kind, but a null, empty or '.' area-relative path always yields an area root directory.
 * getNodeType classifies a path by its branch, place-holder and area parts, and makeCSNode builds
 * a node for a given kind; the two use matching kind numbers. areNodesEqual backs node equals
 * methods, doesFileExist probes the filesystem service, and addLink creates one child association
 * while logging and swallowing its errors. The class keeps no state apart from its logger.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSAssociatable;
import com.melvaza.cssdk.filesys.CSAssociation;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSDir;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSWorkarea;
import com.melvaza.cssdk.filesys.pvt.CSBranchData;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;
import com.melvaza.cssdk.filesys.pvt.CSFileRevisionData;
import com.melvaza.cssdk.filesys.pvt.CSWorkareaQueryRecord;

import java.text.Collator;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileSysUtils
{

    /**
     * Shared logger; debug messages are guarded by isDebugEnabled so the strings are only built
     * when debug output is on.
     */
    static Log LOGGER = LogFactory.getLog(FileSysUtils.class);

    // create the appropriate subclass of CSFile based on the CSFileRevisionData
    public static CSFile makeFileObject(RuntimeContext context, Object data) {
        // A null record gives null; otherwise the record is wrapped in a one-element array and the
        // first result is taken.
        if (data == null) {
            return null;
        }

        return FileSysUtils.makeFileObjects(context, new Object[]{data})[0];
    }

    // create the appropriate subclass of CSFile based on the CSFileRevisionData
    public static CSFile[] makeFileObjects(RuntimeContext context, Object[] data) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("makeFileObjects");
		}
        // A null array gives null and an empty one gives an empty array; null elements stay null
        // at the same index in the result.
        if (data == null) {
            return null;
        }
        if (data.length == 0) {
            return new CSFile[0];
        }

        // The first non-null element decides the record type for the whole array. For example,
        // [null, revData] skips index 0 and sets the flag from index 1, and an all-null array
        // leaves it false. All non-null elements must be of that one type, or the casts below
        // throw ClassCastException.
        boolean revisionDataAvailable = false;
        int check = 0;
        for (; check < data.length; check++) {
            if (data[check] != null) {
                revisionDataAvailable = (data[check] instanceof CSFileRevisionData);
                break;
            }
        }

        CSFile[] fileObjects = new CSFile[data.length];
        for (int i = 0; i < data.length; i++) {
        	
        	CSFileRevisionData fileRevData;
        	//in this case the data is only basic file data and we need to wrap it in file revision data
        	if(!revisionDataAvailable){
        		fileRevData = new CSFileRevisionData();
        		fileRevData.setFileBasicData((CSFileData)data[i]);
        	}else{
        		fileRevData = (CSFileRevisionData)data[i];
        	}
        	
            if (data[i] == null) {
                fileObjects[i] = null;
            } else {
                int kind = fileRevData.getFileBasicData().getKind();
                
                String relPath = fileRevData.getFileBasicData().getAreaRelativePath();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("area relative path : " + relPath);
                    LOGGER.debug("kind : " + kind);
                }
                // The root test runs before the kind switch, so an area root always gets
                // CSAreaRootDirImpl, whatever its kind.
                if (relPath == null || relPath.equals("") || relPath.equals("."))
                {
                	fileObjects[i] = new CSAreaRootDirImpl(context, fileRevData, revisionDataAvailable);
                }
                else
                {
                    // Kinds 1 to 7 map to file classes: kind 2 with relative path docs gives
                    // CSDirImpl, while kind 2 with '.' takes the root branch above. Any other kind
                    // aborts the whole array with IllegalArgumentException.
                    switch (kind)
                    {
                    case 1:
                        fileObjects[i] = new CSSimpleFileImpl(context, fileRevData, revisionDataAvailable);
                        break;
                    case 2:
                        fileObjects[i] = new CSDirImpl(context, fileRevData, revisionDataAvailable);
                        break;
                    case 3:
                        fileObjects[i] = new CSHoleImpl(context, fileRevData, revisionDataAvailable);
                        break;
                    case 4:
                        fileObjects[i] = new CSSymlinkImpl(context, fileRevData, revisionDataAvailable);
                        break;
                    case 5:
                        fileObjects[i] = new CSXMLDocumentImpl(context, fileRevData, revisionDataAvailable);
                        break;
                    case 6:
                        fileObjects[i] = new CSXMLComponentImpl(context, fileRevData, revisionDataAvailable);
                        break;
                    case 7:
                        fileObjects[i] = new CSXMLCategoryImpl(context, fileRevData, revisionDataAvailable);
                        break;
                    default: // should never happen
                        throw new IllegalArgumentException(kind + " is not a CSFile");
                    }
                }
            }
        }

        return fileObjects;
    }
    
    // create the appropriate subclass of CSFile based on the CSFileQueryRecord
    public static CSFile makeFileObjectWithEA(RuntimeContext context,CSFileQueryRecord data)
    {
		// Same dispatch as makeFileObjects, but for query records, whose constructors take the
		// record directly instead of revision data.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("makeFileObjectWithEA");
		}
        if (data == null) {
            return null;
        }

     	// If reading either field fails, an IllegalArgumentException is thrown instead of building
     	// an object.
     	int kind = 0;
     	String relPath = null;
		try {
			kind = data.getKind();
	        relPath = data.getAreaRelativePath();
	        if (LOGGER.isDebugEnabled()) {
	            LOGGER.debug("area relative path : " + relPath);
	            LOGGER.debug("kind : " + kind);
	        }
		} catch (Exception e) {
			// The stack trace goes to standard error before the failure is rethrown with its cause
			// attached.
			e.printStackTrace();
			throw new IllegalArgumentException("Cannot read kind or area relative path of file record", e);
		}

		CSFile file=null;
		
		// The area-root rule comes first here as well, so a root record never reaches the kind
		// switch.
		if (relPath == null || relPath.equals(".") || relPath.equals(""))
		{
			file = new CSAreaRootDirImpl(context, data);
		}
		else
		{
			// Same kind-to-class mapping as makeFileObjects; an unknown kind throws instead of
			// returning null.
			switch ( kind )
			{
			case 1:
				file = new CSSimpleFileImpl(context, data);
				break;
			case 2:
				file = new CSDirImpl(context, data);
				break;
			case 3:
				file = new CSHoleImpl  ( context, data );
				break;
			case 4:
				file = new CSSymlinkImpl( context, data );
				break;
			case 5:
				file = new CSXMLDocumentImpl( context, data );
				break;
			case 6:
				file = new CSXMLComponentImpl( context, data );
				break;
			case 7:
				file = new CSXMLCategoryImpl( context, data );
				break;
			default: // should never happen
				throw new IllegalArgumentException( kind + " is not a CSFile" );
			}
		}		
		return file;
	}

    // create the appropriate subclass of CSFile for each CSFileQueryRecord
    public static CSFile[] makeFileObjectsWithEA(RuntimeContext context, CSFileQueryRecord[] data)
    {
        // Null and empty arrays are handled as in makeFileObjects. Each record is converted on its
        // own, so a null element gives a null entry, while a bad kind stops the whole conversion.
        if( data == null )
        {
        	return null;
		}
        
        if( data.length == 0 )
        {
        	return new CSFile[0];		
		}
		
		boolean revisionDataAvailable = false;
		
		CSFile[] files = new CSFile[data.length];
		
		for (int i = 0; i < data.length; ++i)
		{
			files[i] = makeFileObjectWithEA(context,data[i]); 					
		}
		return files;
	}	
    // create the appropriate subclass of CSFile for each CSQueryRecord
    public static CSFile[] makeFileObjectsWithEA(RuntimeContext context, CSQueryRecord[] data)
    {
        if( data == null )
        {
        	return null;
		}
        
        if( data.length == 0 )
        {
        	return new CSFile[0];		
		}
		
		boolean revisionDataAvailable = false;
		
		CSFile[] files = new CSFile[data.length];
		
		for (int i = 0; i < data.length; ++i)
		{
			// Each generic query record is wrapped as a file query record before the kind and path
			// are read.
			files[i] = makeFileObjectWithEA(context,new CSFileQueryRecord(data[i])); 					
		}
		return files;
	}

    // create a CSWorkarea from a query record
    public static CSWorkarea makeWorkareaObjects(RuntimeContext context, CSQueryRecord data) {
        if (data == null) {
            return null;
        }

        // Single-record variant that goes through the array version; a null record gives null.
        return FileSysUtils.makeWorkareaObjects(context, new CSQueryRecord[]{data})[0];
    }

    // create a CSWorkarea for each query record
    public static CSWorkarea[] makeWorkareaObjects(RuntimeContext context, CSQueryRecord[] data) {
        if (data == null) {
            return null;
        }
        if (data.length == 0) {
            return new CSWorkarea[0];
        }

        CSWorkarea[] workareaObjects = new CSWorkarea[data.length];
        for (int i = 0; i < data.length; i++) {
            // Every record becomes a workarea; the record's kind is not checked.
            workareaObjects[i] = new CSWorkareaImpl(context, new CSWorkareaQueryRecord(data[i]));
        }

        return workareaObjects;
    }

    public static CSBranch[] makeBranchObjects(RuntimeContext context, CSBranchData[] branchData) {
        // Unlike the converters above, a null array is not mapped to null; reading its length
        // throws NullPointerException.
        CSBranch[] returnVal = new CSBranch[branchData.length];
        for (int i = 0; i < branchData.length; i++) {
            returnVal[i] = new CSBranchImpl(context, branchData[i]);
        }
        return returnVal;
    }

    public static String[] getAsStrings(CSVPath[] paths) {
        String[] retVal = null;

        // A null array gives null; each element is converted with toString, so a null element
        // throws, unlike the area-relative overload below.
        if (paths != null) {
            retVal = new String[paths.length];
            for (int i = 0; i < paths.length; i++) {
                retVal[i] = paths[i].toString();
            }
        }

        return retVal;
    }
    
    public static String[] getNodesAsStrings(CSNode[] nodes) {
        String[] retVal = null;

        if (nodes != null) {
            retVal = new String[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
            	retVal[i] = nodes[i].getVPath().toString();
            }
        }

        return retVal;
    }

    public static CSAreaRelativePath[] getAreaRelativePaths(String[] paths) {
        CSAreaRelativePath[] retVal = null;

        // A null array gives null; each string is wrapped in a new CSAreaRelativePath at the same
        // index.
        if (paths != null) {
            retVal = new CSAreaRelativePath[paths.length];
            for (int i = 0; i < paths.length; i++) {
                retVal[i] = new CSAreaRelativePath(paths[i]);
            }
        }

        return retVal;
    }

    public static String[] getAsStrings(CSAreaRelativePath[] paths) {
        String[] retVal = null;

        if (paths != null) {
            retVal = new String[paths.length];
            for (int i = 0; i < paths.length; i++) {
                // Null entries are left as null slots in the result.
                if (paths[i] != null) {
                    retVal[i] = paths[i].toString();
                }
            }
        }

        return retVal;
    }

    // pick the CSArea implementation from the area type of the vpath
    public static CSArea convertAreaVPathToCSArea(RuntimeContext context, CSVPath areaVPath) {
        // Area type 0 gives a workarea, 1 an edition and 2 a staging area, the same order
        // getNodeType uses for kinds 10, 11 and 12.
        switch (areaVPath.getAreaType()) {
        case 0:
            return new CSWorkareaImpl(context, areaVPath.toString());
        case 2:
            return new CSStagingImpl(context, areaVPath.toString());
        case 1:
            return new CSEditionImpl(context, areaVPath.toString());
        default:
            // should never happen
            throw new IllegalArgumentException(areaVPath.toString());
        }
    }
    
    public static CSNode makeCSNode(RuntimeContext context, String path, int nodeKind){
    	// Kind 0 gives null, kinds 3 and 17 both give holes that differ only in the constructor
    	// flag, 13 ignores the path, and any kind outside 0 to 14, 16 and 17 throws, including the
    	// -1 and -2 that getNodeType can return.
    	switch (nodeKind)
        {
	        case 0:
	        	return null;
	        case 1:
	        	return new CSSimpleFileImpl(context, path);
	        case 2:
	        	return new CSDirImpl(context, path);
			case 3:
				return new CSHoleImpl(context, path, true);
			case 4:
				return new CSSymlinkImpl(context, path);
			case 5:
				return new CSXMLDocumentImpl(context, path);
			case 6:
				return new CSXMLComponentImpl(context, path);
			case 7:
				return new CSXMLCategoryImpl(context, path);
			case 8:
	        	return new CSStoreImpl(context, path);
			case 9:
			    return new CSBranchImpl(context, path);
	        case 10:
	            return new CSWorkareaImpl(context, path);
			case 11:
			    return new CSEditionImpl(context, path);
			case 12:
			    return new CSStagingImpl(context, path);
			case 13:
				return new CSRootImpl(context);
			case 14:
			    // The path is first normalized to carry the context's server name; a new branch
			    // object is built from its branch part and wrapped by the place holder.
			    return new CSEditionPlaceHolderImpl(context, new CSBranchImpl(context, makeCSVPath(context, path).getBranch().toString()));
			case 16:
			    return new CSWorkareaPlaceHolderImpl(context, new CSBranchImpl(context, makeCSVPath(context, path).getBranch().toString()));
            case 17:
                return new CSHoleImpl(context, path, false);
			default:
		    throw new IllegalArgumentException("Illegal Node Kind: "+nodeKind);
        }
    }
    
    public static CSDir makeCSDir(RuntimeContext context, CSVPath vpath){
    	// The path alone decides, and nothing is looked up: an area path (10) gives the area root
    	// directory, any path below an area (1) gives CSDirImpl, and every other kind gives null.
    	int nodeType = getNodeType(vpath);
    	if(nodeType == 10){
    		return new CSAreaRootDirImpl(context, vpath.toString());
    	}else if(nodeType == 1){
    		 return new CSDirImpl(context, vpath.toString());
    	}
    	return null;
    }
    
    public static CSVPath makeCSVPath(RuntimeContext context, String path){
    	//Guarantee that it's a path with no server in it
    	CSVPath myPath = new CSVPath(path).getPathNoServer();
    	
    	// An empty path is returned as it is, without a server prefix.
    	if(myPath.isEmpty()) return myPath;
    	
    	//prefix it with the server name of the context
    	if(myPath.getServerName()==null || myPath.getServerName().trim().length()==0){
    		// The context's server name is prepended, so a path with no server becomes
    		// //<server><path>.
    		String serverName = context.csContext.getServerName();
    		myPath = new CSVPath("//"+serverName+myPath.toString());
    	}
    	return myPath;
    }
    
    public static int getNodeType(CSVPath vpath){
    	// Checks run from the widest structure to the narrowest: empty gives -1, no branch 8, the
    	// branch itself 9, a place holder 14, 16 or 12 by its name, an area 10, 11 or 12 by its
    	// area type, and anything deeper 1.
    	if( vpath == null || vpath.toString().length() == 0 ){
			return -1;
        }else if(vpath.getBranch() == null){
        	return 8;
        }else if(vpath.getBranch().equals(vpath)){
        	return 9;
        }else if(vpath.getPlaceHolder().equals(vpath)){
        	String placeholder = vpath.getPlaceHolderName();
        	if(placeholder.equals("EDITION")){
        		return 14;
        	}else if(placeholder.equals("WORKAREA")){
        		return 16;
        	}else{
        		return 12;
        	}
        }else if(vpath.getArea().equals(vpath)){
        	switch (vpath.getAreaType())
            {
				case 0:
					return 10;
				case 1:
					return 11;
				case 2:
					return 12;
				default:
					// An area type outside 0 to 2 gives -2, which makeCSNode rejects.
					return -2;
            }
        }else{
        	return 1;
        }
	}
    
    /**
     * Exact path equality returns at once. Otherwise both contexts need server names, the same
     * server type other than 1, and server names and paths that match under a primary-strength
     * collator in rc1's locale. At that strength many locales ignore case and accents, so paths
     * differing only in letter case can still compare equal.
     */
    public static boolean areNodesEqual(CSNode node1, CSNode node2, RuntimeContext rc1, RuntimeContext rc2)
    {
    	//the nodes have the same vpath
    	if (node1.getVPath().equals(node2.getVPath()))
            return true;
        
        //otherwise need to compare serverName, serverType
        //compare 
        //1. the locale
        //2. server name
        //3. server type
        //4. vpath string

        
        Locale compareLocale = rc1.csContext.getLocale();
        String serverName1 = rc1.csContext.getServerName();
        String serverName2 = rc2.csContext.getServerName();
        
        // -- both context objects must have server information populated
        if ((serverName1 == null) || (serverName2 == null))
            return false;
        
        // server type must match
        if (rc1.serverType != rc2.serverType)
            return false;
        
        // nodes on server type 1 are never equal here
        if (rc1.serverType == 1)
            return false;

         
        // A new collator is created on each call; primary strength compares base letters only.
        Collator collator = Collator.getInstance(compareLocale);
        collator.setStrength(Collator.PRIMARY);
        
        // server names must match
        if (collator.compare(serverName1, serverName2) != 0)
            return false;
        
        // vpaths must match
        return (collator.compare(node1.getVPath().toString(), node2.getVPath().toString()) == 0);
    }

    /**
     * A file counts as existing when the service returns basic data that converts to a non-null
     * node. A CSException, including not found, counts as absent, but an IllegalArgumentException
     * from an unknown kind still reaches the caller.
     */
    public static boolean doesFileExist(RuntimeContext context, CSVPath vpath)
    {
    	Object data = null;
    	CSFile file = null;
    	try {
    		data = context.filesys.getFileBasicData(context.csContext, vpath.toString());
    		file = FileSysUtils.makeFileObject(context, data);
		} catch (CSException e) {
			// file not found or something
		}
    	return (file != null);
    }

	/**
	 * Returns the new association, or null on any CSException. The inner catch covers creating the
	 * association; its error log calls getUAI again, and if that throws, the outer catch handles
	 * it, as it does a getUAI failure in the debug message.
	 */
	public static CSAssociation addLink(CSAssociatable parentAssociatable, String type, CSAssociatable childAssociatable, boolean versionSpecific)
	{
		try
		{
			if (LOGGER.isDebugEnabled()) {LOGGER.debug(
				"addLink: adding " + type + " association" +
				"\n\n\tparent=" + parentAssociatable.getUAI() + 
				"\n\t child=" + childAssociatable.getUAI() + 
				"\n\tversionSpecific = " + versionSpecific);}

			try
			{
				CSAssociation[] links = parentAssociatable.createChildAssociations(new CSAssociatable[]{childAssociatable}, type, versionSpecific);
				// One child is passed in, so the first entry is the association for that child.
				return links[0];
			}
			catch (CSException cse)
            {
            	LOGGER.error(
            		"addLink: error adding " + type + " association" +
            		"\n\tparent=" + parentAssociatable.getUAI() + 
            		"\n\t child=" + childAssociatable.getUAI() + 
            		"\n\tversionSpecific = " + versionSpecific, 
            		cse);
            	return null;
            }
		}
		catch (CSException ex)
		{
			LOGGER.error("addLink: error geting UAI for parent " + parentAssociatable.toString() + " child" + childAssociatable.toString());
			return null;
		}
	}
	
}
