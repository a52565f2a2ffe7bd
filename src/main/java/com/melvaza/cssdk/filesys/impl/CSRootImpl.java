package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.access.CSExpiredSessionException;
import com.melvaza.cssdk.access.CSGroup;
import com.melvaza.cssdk.access.CSOperation;
import com.melvaza.cssdk.access.CSPermissionEntry;
import com.melvaza.cssdk.access.CSPermissionInfo;
import com.melvaza.cssdk.access.CSUser;
import com.melvaza.cssdk.access.impl.CSOperationImpl;
import com.melvaza.cssdk.access.impl.CSPermissionInfoImpl;
import com.melvaza.cssdk.access.pvt.CSOperationData;
import com.melvaza.cssdk.access.pvt.CSPermissionInfoData;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.CSRemoteException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.CSObject;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSEdition;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSInvalidVPathException;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSRoot;
import com.melvaza.cssdk.filesys.CSStaging;
import com.melvaza.cssdk.filesys.CSStore;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSWorkarea;
import com.melvaza.cssdk.filesys.pvt.CSBranchData;
import com.melvaza.cssdk.filesys.pvt.CSEditionData;
import com.melvaza.cssdk.filesys.pvt.CSFileData;
import com.melvaza.cssdk.filesys.pvt.CSStagingData;
import com.melvaza.cssdk.filesys.pvt.CSStoreData;
import com.melvaza.cssdk.filesys.pvt.CSWorkareaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CSRootImpl extends CSNodeImpl implements CSRoot {

	public CSRootImpl(RuntimeContext context) {
		super(context, "/");
		this.lastValidatedTime = System.currentTimeMillis();
	}

	/**
	 * The root holds no data object to reload. Only its vpath "/" and the validation time are set
	 * when it is constructed.
	 */
	protected void refreshData() throws CSException{} //DO NOTHING

	/**
 * @revisit 
 * 	@{inheritDoc}
 */
	public CSStore activateStore(java.lang.String store) throws CSException{
 		CSStoreData storeData = context.filesys.activateStore( context.csContext, store);
		return (new CSStoreImpl (context, storeData));
	}

/**
 * @revisit 
 * 	@{inheritDoc}
 */
	public CSStore[] getStores() throws CSException {
		CSStoreData[] storeData = context.filesys.getStores( context.csContext ) ;
		CSStoreImpl[] stores = new CSStoreImpl[storeData.length];
		for (int i=0; i < storeData.length; i++) {
			stores[i] = new CSStoreImpl( context, storeData[i] );
		}
		return stores;
	}

	/**
 * @revisit 
 * 	@{inheritDoc}
 */
	public CSNode lookupByVPath(CSVPath path) throws CSInvalidVPathException, CSException {
		try {
			// A null or empty path yields null, not an exception.
			if (path == null || path.toString().length() == 0) {
				return null;
			} else if (path.getArea( ) == null) {
				if (path.getPlaceHolder( ) != null) {
					// The branch must be fetched before a placeholder can be built on it. A
					// placeholder name other than WORKAREA or EDITION falls through to the branch
					// and store checks below.
					CSBranchImpl branch = new CSBranchImpl(context, context.filesys.getBranchData(context.csContext, path.getBranch( ).toString( )));
					String placeholderName=path.getPlaceHolderName( );
					if (placeholderName.equals("WORKAREA")) {
						return (new CSWorkareaPlaceHolderImpl(context, branch));
					} else if (placeholderName.equals("EDITION")) {
						return (new CSEditionPlaceHolderImpl(context, branch));
					}
				}
				if (path.getBranchName( ) != null) {
					CSBranchData data = context.filesys.getBranchData(context.csContext,path.toString( ));
					return (new CSBranchImpl(context,data));
				} else if (path.getStoreName( ) != null) {
					CSStoreData data = context.filesys.getStoreData(context.csContext, path.toString( ));
					return (new CSStoreImpl(context,data));
				} else {
					// A path with no area, branch or store goes through the batch lookup as a
					// one-element array.
					return (lookupByVPaths( new CSVPath[] { path } )[0]);
				}
			} else {
				// A path equal to its own area names the workarea, edition or staging area itself.
				// Any longer path is a file inside that area.
				if (path.getArea( ).equals(path)) {
					// area type: 0 workarea, 1 edition, 2 staging
					switch(path.getAreaType( )) {
						case 0:
							CSWorkareaData waData = context.filesys.getWorkareaData(context.csContext, path.toString( ));
							return  new CSWorkareaImpl(context,waData);
						case 1:
							CSEditionData editionData = context.filesys.getEditionData(context.csContext, path.toString( ));
							return  new CSEditionImpl(context, editionData);
						case 2:
							CSStagingData stagingData = context.filesys.getStagingData(context.csContext, path.toString( ));
							return new CSStagingImpl(context, stagingData);
						default:
							// should never happen
							throw new CSInvalidVPathException(CSErrorCodes.INVALID_VPATH_ERR, "", path.toString( ));
					}
				} else {
					CSFileData fileData = context.filesys.getFileBasicData(context.csContext, path.toString( ));
					return (FileSysUtils.makeFileObject( context, fileData) );
				}
			}
		} catch (CSObjectNotFoundException e){
			return null;
		}
	}
	
	public CSNode[] lookupByVPathsOld(CSVPath[] paths)
		throws CSException {
		if ((paths == null) || (paths.length == 0)) {
			return new CSNode[0];
		} else {
			String[] pathStrings = new String[paths.length];
			for (int idx = 0; idx < paths.length; ++idx) {
				if (paths[idx] == null) {
					pathStrings[idx] = null;
				} else {
					pathStrings[idx] = paths[idx].toString();
				}
			}
			int[] nodeKinds = context.filesys.lookupByVPaths(context.csContext, pathStrings);
			CSNode[] nodes = new CSNode[paths.length];
			// Only nodeKinds.length entries are filled. Any remaining slots of the paths.length
			// array stay null.
			for (int i = 0; i < nodeKinds.length; i++) {
				nodes[i] = FileSysUtils.makeCSNode( context, pathStrings[i], nodeKinds[i] );
				if ( nodes[i] != null && nodes[i] instanceof CSObject) {
					((CSObject) nodes[i]).setKnownGood(true);
				}
			}

			return nodes;
		}
		
	}

	
	/**
	 * Groups the paths by kind so that each batch lookup
	 * is called at most once per kind.
	 */	
	public CSNode[] lookupByVPaths(CSVPath[] paths) throws CSException {
		if ((paths == null) || (paths.length == 0)) {
			return new CSNode[0];
		} else {
			// create separate lists for paths of various kinds

			ArrayList branchVPaths = new ArrayList( );
			ArrayList workareaVPaths = new ArrayList( );
			ArrayList editionVPaths = new ArrayList( );
			ArrayList fileVPaths = new ArrayList( );
			ArrayList stagingVPaths = new ArrayList( );
			ArrayList rogueVPaths = new ArrayList( );
			
			// An empty or null vpath is sent as a null string. Its kind is still taken from the
			// original paths[i].
			String[] pathStrings = new String[paths.length];
			int[] kinds  = new int[pathStrings.length];
			
			for (int i = 0; i < paths.length; i++) {
				if ( paths[i] == null || paths[i].toString().length() == 0) { 
					pathStrings[i] = null;
				} else {
					pathStrings[i] = paths[i].toString();		
				}
				
				// now get the ints which represent their kinds
				// and populate the appropriate paths array
				kinds[i] = FileSysUtils.getNodeType( paths[i] );
							
				// The first loop and the second loop must route each kind to the same list, in the
				// same order. Each per-kind pointer below is an index into the batch result built
				// from that list. For example, [branch A, file F, edition placeholder under A,
				// file G] gives branch list [A, A] and file list [F, G]. The result is then
				// [branches[0], files[0], branches[1].getEditionPlaceHolder(), files[1]].
				switch (kinds[i]) {
					case 9: // branch
						branchVPaths.add(pathStrings[i]);
						break;				
					case 1: // file
						fileVPaths.add( pathStrings[i] );
						break;
					// These kinds go through the generic lookup, one kind code per path, and are
					// built by FileSysUtils.makeCSNode.
					case -2:
					case 8:
					case 13: // looked up one by one through the generic lookup
						rogueVPaths.add( pathStrings[i] );
						break;
					case 10: // workarea
						workareaVPaths.add( pathStrings[i] );
						break;
					case 11: // edition
						editionVPaths.add( pathStrings[i] );
						break;
					case 14: // edition placeholder, resolved through its branch
						// Placeholders add their owning branch to the branch list, so the branch
						// pointer counts them too. These kinds need a non-null paths[i].
						branchVPaths.add( paths[i].getBranch( ).toString( ) );
						break;						
					case 16: // workarea placeholder, resolved through its branch
						branchVPaths.add( paths[i].getBranch( ).toString( ) );
						break;		
					case 12: // staging
						stagingVPaths.add( pathStrings[i] );
						break;
					default:						
						break;
				}
			} // end big master for loop
			
						
			// Slots for kind -1 and for any kind not handled above are never assigned, so they
			// stay null. The result has one slot per input path, in input order.
			CSNode[] returnArray = new CSNode[paths.length];// return object
			
			// Each helper returns null when its list is empty. That is only safe because a pointer
			// is read only for kinds that added an entry to that list.
			CSNode[] rogueNodes = getRogueNodes(rogueVPaths);
			
			CSBranch[] branches = getBranchNodes(branchVPaths);
			
			CSWorkarea[] workareas = getWorkareaNodes(workareaVPaths);
			CSEdition[] editions = getEditionNodes(editionVPaths);
			CSStaging[] stagings = getStagingNodes(stagingVPaths);
			CSFile[] files = getFileNodes(fileVPaths);						
			
			int branchPtr = 0;
			int workareaPtr = 0;			
			int stagingPtr = 0;
			int filePtr = 0;
			int editionPtr = 0;
			int roguePtr = 0;
			
			//loop through the kinds array
			//instead of looping through the paths array
			for (int i = 0; i < kinds.length; i++) {
				
				switch (kinds[i]) {
					
					case 9:
						returnArray[i] = branches[branchPtr++];
						break;				
					case 1:
						returnArray[i] = files[ filePtr++ ];
						break;
					case 12:
						returnArray[i] = stagings[ stagingPtr++ ];
						break;
					case 10:
						returnArray[i] = workareas[ workareaPtr++ ];
						break;
					case 11:
						returnArray[i] = editions[ editionPtr++ ];
						break;
					case 14:
						// A missing branch still used one branch slot, so the pointer must advance
						// here too. Otherwise every later branch and placeholder would shift by
						// one.
						if (branches[branchPtr] == null) { // in case the branch doesn't exist
							returnArray[i] = null;
							branchPtr++; 
						} else {
							returnArray[i] = branches[ branchPtr++ ].getEditionPlaceHolder();
						}
						break;
					case 16:
						if (branches[branchPtr] == null) { // in case the branch doesn't exist
							returnArray[i] = null;
							branchPtr++; 
						} else {
							returnArray[i] = branches[ branchPtr++ ].getWorkareaPlaceHolder();
						}
						break;							
					case -2:
					case 8:
					case 13:
						returnArray[i] = rogueNodes[ roguePtr++ ];
						break;
					case -1: // non-existent path
					    returnArray[i] = null;
						break;
					default:						
						break;
				}
				
			} //end loop thru paths 
			
			return returnArray;
			
		}
		
	}
	
	
	private CSFile[] getFileNodes(ArrayList fileVPaths) throws CSException {
		CSFile[] files = null;
		if ( fileVPaths.size() > 0 ) {						
			String[] temp = new String[ fileVPaths.size() ]; //convert to string array for api call
			fileVPaths.toArray( temp );
			
			files = new CSFile[ fileVPaths.size() ];
			
			CSFileData[] data = null;
			
			data = context.filesys.getFilesByVPaths(context.csContext, temp);
			
			files = FileSysUtils.makeFileObjects( context, data );
			
		}
		return files;
	}
	
	
	
	private CSBranch[] getBranchNodes(ArrayList branchVPaths) throws CSException {
		CSBranch[] branches = null;
		if ( branchVPaths.size() > 0 ) {						
			String[] temp = new String[ branchVPaths.size() ]; //convert to  string array for api call
			branchVPaths.toArray( temp );

			branches = new CSBranch[ branchVPaths.size() ];
			
			CSBranchData[] data = null;
			
			data = context.filesys.getBranchesByVPaths(context.csContext, temp);
			
			// The array is sized to the request but filled only up to data.length. If fewer
			// results come back, the trailing slots stay null, and the caller reads them as
			// missing nodes.
			for (int i = 0; i < data.length; i++ ) {
				if (data[i] != null) {					
					branches[i] = new CSBranchImpl( context, data[i]);					
				} else {
					branches[i] = null;
				}
				
			} 
		}
		return branches;
	}
	
	
	
	private CSStaging[] getStagingNodes( ArrayList stagingVPaths ) throws CSException {		
		CSStaging[] stagings = null;
		if ( stagingVPaths.size() > 0 ) {						
			String[] temp = new String[ stagingVPaths.size() ]; //convert to  string array for api call
			stagingVPaths.toArray( temp );

			stagings = new CSStaging[ stagingVPaths.size() ];
			
			CSStagingData[] data = null;
			
			data = context.filesys.getStagingAreasByVPaths( context.csContext, temp);
			
			// Same sizing rule as for branches: slots past data.length stay null.
			for (int i = 0; i < data.length; i++ ) {
				if (data[i] != null) {									
					stagings[i] = new CSStagingImpl( context, data[i] );
				} else {
					stagings[i] = null;
				}
				
			} 
		}
		return stagings;
	}
	
	
	private CSEdition[] getEditionNodes( ArrayList editionVPaths ) throws CSException { 	
		CSEdition[] editions = null;		
		if ( editionVPaths.size() > 0 ) {						
			String[] temp = new String[ editionVPaths.size() ]; //convert to  string array for api call
			editionVPaths.toArray( temp );

			editions = new CSEdition[ editionVPaths.size() ];
			
			CSEditionData[] data = null;
			
			data = context.filesys.getEditionsByVPaths( context.csContext, temp);
			
			// Same sizing rule as for branches: slots past data.length stay null.
			for (int i = 0; i < data.length; i++ ) {
				if (data[i] != null) {									
					editions[i] = new CSEditionImpl( context, data[i]);
				} else {
					editions[i] = null;
				}
				
			} 
		}
		return editions;
	}
	
	
		
	private CSWorkarea[] getWorkareaNodes( ArrayList workareaVPaths ) throws CSException { 	
		CSWorkarea[] workareas = null;		
		if ( workareaVPaths.size() > 0 ) {						
			String[] temp = new String[ workareaVPaths.size() ]; //convert to  string array for api call
			workareaVPaths.toArray( temp );
			
			workareas = new CSWorkarea[ workareaVPaths.size() ];
			
			CSWorkareaData[] data = null;
			
			data = context.filesys.getWorkareasByVPaths( context.csContext, temp);
			
			// Same sizing rule as for branches: slots past data.length stay null.
			for (int i = 0; i < data.length; i++ ) {
				if (data[i] != null) {									
					workareas[i] = new CSWorkareaImpl( context, data[i]);
				} else {
					workareas[i] = null;
				}
				
			} 
		}
		return workareas;
	}
	
	
	private CSNode[] getRogueNodes(ArrayList rogueVPaths) throws CSException { 	
		CSNode[] rogueNodes = null;
		if ( rogueVPaths.size() > 0 ) {						
			String[] temp = new String[ rogueVPaths.size() ]; //convert to regular string array for api call
			rogueVPaths.toArray( temp );

			int[] nodeKinds = context.filesys.lookupByVPaths(context.csContext, temp);
			// Sized from the returned kinds rather than the request. A shorter reply makes the
			// caller's roguePtr run past the end.
			rogueNodes = new CSNode[ nodeKinds.length ];
			for (int i = 0; i < nodeKinds.length; i++) {
				rogueNodes[i] = FileSysUtils.makeCSNode( context, temp[i], nodeKinds[i] );
				if ( rogueNodes[i] != null && rogueNodes[i] instanceof CSObject) {
					((CSObject) rogueNodes[i]).setKnownGood(true);
				}				
			}
		}
		return rogueNodes;
	}
	
	public void setOwner(CSUser owner) throws CSException {
		// Owner and group are not supported on the root. The setters and getters always throw
		// 5029.
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
	}

	public void setGroup(CSGroup group) throws CSException {
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
	}
	
	public int getKind() throws CSObjectNotFoundException, CSException {
		// 13 is also one of the kinds that lookupByVPaths sends through the generic lookup.
		return CSRoot.KIND;

	} 

	public CSNode[] getChildren()
		throws CSException  {
		// The children of the root are the stores.
		return getStores();
	} 


	public CSNode getParent()  { 
		return null;
	} 


	public CSVPath getVPath() { 
		/** no need to forcevalid since no type has an illegal value for csvpath  **/ 
		return nodeVPath;
	} 


	public  CSUser getOwner() throws CSException {
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
	} 


	public CSGroup getGroup() throws CSException { 
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", "");
	} 


	public boolean isReadable() { 
		return true;
	}
	
	/**
	 * equals compares two root nodes with FileSysUtils.areNodesEqual.
	 * The nodes may belong to different contexts and still be equal.
	 */
	public boolean equals(Object other) {
		// Exact class match, so subclasses never compare equal. Any failure while comparing,
		// including one from the other context, counts as not equal.
		if (other != null && other.getClass() == this.getClass()) {
			try {
				return FileSysUtils
					.areNodesEqual(
						this,
						(CSNode) other,
						this.context,
						((CSRootImpl) other).context);

			} catch (Throwable t) {
				//ignore
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * @revisit 
	 * @{inheritDoc}
	 */
	public  CSOperation[] getPermittedOperations(CSUser user) throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException {
		
		CSOperation[] operations = null;
		// user must not be null, since its name is read here. The method returns null, not an
		// empty array, when nothing is permitted.
		CSOperationData[] rt =  context.filesysauth.getPermittedOperations(context.csContext, user.getName( )); 
		if ( !(rt == null || rt.length == 0)) {
			operations = new CSOperation[rt.length];
			for (int i=0; i<rt.length; i++) {
				operations[i] = new CSOperationImpl(context,rt[i]);
			}
		}
		
		return operations;
	}
	
	/**
	 * @revisit 
	 * @{inheritDoc}
	 */
	public  CSPermissionInfo[] getAllPermissionInfo(CSUser user, CSVPath vpath) throws CSAuthorizationException, CSObjectNotFoundException, CSExpiredSessionException, CSRemoteException, CSException {
		
		CSPermissionInfo[] permissionInfo = null;
		// A null vpath or user is passed to the server as null rather than rejected.
		CSPermissionInfoData[] rt = context.filesysauth.getAllPermissionInfo(context.csContext, (vpath==null)?null:vpath.toString( ), (user==null)?null:user.getName( )); 
		if ( !(rt == null || rt.length == 0)) {
			permissionInfo = new CSPermissionInfo[rt.length];
			for (int i=0; i<rt.length; i++) {
				permissionInfo[i] = new CSPermissionInfoImpl(context,rt[i]);
			}
		}
		
		// This is null, not an empty array, when the server reports nothing.
		return permissionInfo;
	}
	
	
	public int hashCode()
	{
	  // The hash uses only the vpath string, which for the root is always "/".
	  return getVPath().toString().hashCode();
	}

	public java.lang.String toString(  )
	{
	  return "\nCSRoot {\nVPath="+getVPath().toString()+"\n}\n---\n";
	}
	
	/**
	 * Returns true if forceValid succeeds, false otherwise.
	 */
	public boolean isValid()
	{
		try{
			// Any CSException from forceValid, including an expired session, is reported as false.
			forceValid();
			return true;
		} catch (CSException e){
			return false;
		}
	}

  /**
   * RM implementation, specific methods: get all permission entries by role
   */
	
	public HashMap<CSVPath, List<CSPermissionEntry>> getAllPermissionEntriesByRole(java.lang.String roleName) throws CSException{
		// The result is null when the server has no permission info at all. It is an empty map
		// when info exists but no entry matches.
		CSPermissionInfo permissionInfo = null;            //temporal holder for permission info
		CSPermissionEntry[] entries = null;               //temporal holder for permission entries
		HashMap<CSVPath, List<CSPermissionEntry>> result = null; //result returned from method
		List<CSPermissionEntry> listOfEntries = null;     //temporal list to hold permission entries for role 
		
		// Both filters are null, so every permission info is fetched and filtered here.
		CSPermissionInfoData[] rt =  context.filesysauth.getAllPermissionInfo(context.csContext, null, null); 
		//if there is any permission infos, process it
		if ( !(rt == null || rt.length == 0)) {
		  //initialize result
			result = new HashMap<CSVPath, List<CSPermissionEntry>>();
			//check all permission infos
			for (int i=0; i<rt.length; i++) {
			  //create permission info from permission info data for easier information extraction
				permissionInfo = new CSPermissionInfoImpl(context,rt[i]);
				//get permission entries
				entries = permissionInfo.getPermissionEntries();
				//if there is any permission entries, process it
				 if ( !(entries == null || entries.length == 0)) {
					 //initialize temporal list
					 listOfEntries = new ArrayList<CSPermissionEntry>();
					 //check all permission entries
					 for (int l=0; l< entries.length; l++ ){
						 //add permission entry to list if it contain searched role
						 if (entries[l].getRole().getName().equalsIgnoreCase(roleName))
							 listOfEntries.add(entries[l]); 
					 }  
					 //if list is not empty add it to result
					 if (listOfEntries.size() > 0)
						 result.put(permissionInfo.getVPath(), listOfEntries);  
				 } //end if (processing permission entries) 
			} //end for (all permission infos)
		} //end if (there is any permission infos)
	 // Role names are matched ignoring case. A null roleName matches nothing, because
	 // equalsIgnoreCase(null) is false. Vpaths without a matching entry are left out, and a
	 // repeated vpath replaces the earlier list.
	 return result;
	}

	//implementation of method to get all permission entries by group name
	public HashMap<CSVPath, List<CSPermissionEntry>> getAllPermissionEntriesByGroup(java.lang.String groupName) throws CSException{
    
    //if group name none then result null
		if (groupName == null)
			return null;

		// Unlike the role lookup, a null groupName returns null before any server call.
		CSPermissionInfo permissionInfo = null;            //temporal holder for permission info
		CSPermissionEntry[] entries = null;               //temporal holder for permission entries
		HashMap<CSVPath, List<CSPermissionEntry>> result = null; //result returned from method
		List<CSPermissionEntry> listOfEntries = null;     //temporal list to hold permission entries for group 
		
		CSPermissionInfoData[] rt =  context.filesysauth.getAllPermissionInfo(context.csContext, null, null); 
		//if there is any permission infos, process it
		if ( !(rt == null || rt.length == 0)) {
		  //initialize result
			result = new HashMap<CSVPath, List<CSPermissionEntry>>();
			//check all permission infos
			for (int i=0; i<rt.length; i++) {
			  //create permission info from permission info data for easier information extraction
				permissionInfo = new CSPermissionInfoImpl(context,rt[i]);
				//get permission entries
				entries = permissionInfo.getPermissionEntries();
				//if there is any permission entries, process it
				if ( !(entries == null || entries.length == 0)) {
					//initialize temporal list
					listOfEntries = new ArrayList<CSPermissionEntry>();
					//check all permission entries
					for (int l=0; l< entries.length; l++ ){
					  //add permission entry to list if it contains searched group name
					  if (entries[l].getPrincipal() instanceof CSGroup)
							  if (entries[l].getPrincipal().getName().equals(groupName))
								    listOfEntries.add(entries[l]); 
					} 
					//if list is not empty add it to result
					if (listOfEntries.size() > 0)
						result.put(permissionInfo.getVPath(), listOfEntries);  
				} //end if (processing permission entries)
			} //end for (all permission infos)
		} //end if (there is any permission infos)
	 // Only group principals count, and their names are matched case-sensitively. As in the role
	 // lookup, vpaths without a match are omitted and a repeated vpath keeps only its last list.
	 return result;
	}
}
