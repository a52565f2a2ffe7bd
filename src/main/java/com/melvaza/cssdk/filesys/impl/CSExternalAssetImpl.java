package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSUnsupportedOpException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.query.CSQueryResult;
import com.melvaza.cssdk.filesys.CSAssociatable;
import com.melvaza.cssdk.filesys.CSAssociation;
import com.melvaza.cssdk.filesys.CSExternalAsset;
import com.melvaza.cssdk.filesys.pvt.CSAssetData;
import com.melvaza.cssdk.filesys.pvt.CSAssociationData;

import java.util.ArrayList;

/**
 * Implementation of External Assets.
 */
public class CSExternalAssetImpl implements CSExternalAsset {

	protected final RuntimeContext context;
	/**
	 * Assigned only in the constructor.
	 */
	private CSAssetData data;
	/**
	 * Fixed at true, so isExternal() always returns true.
	 */
	private final boolean isExternal = true;

	/**
	 * Creates a CSExternalAssetImpl object with the specified runtime context and
	 * asset data.
	 * 
	 * @param context   The runtime context
	 * @param data      The asset data
	 */
	public CSExternalAssetImpl(RuntimeContext context, CSAssetData data) {

		// Neither argument is checked; a null data fails only on first use, for example in getUAI.
		this.data = data;
		this.context = context;
	}
	
	/**
	 * This method returns the UAI of the asset.
	 * 
	 * @return   The UAI of the asset
	 * 
	 * @exception CSException Thrown if an unexpected error is encountered
	 */
	@Override
	public String getUAI() throws CSException {

		return data.getUai();
	}

	/**
	 * Returns the held object itself, so changes made by the caller are seen by this asset.
	 */
	public CSAssetData getAssetData() throws CSException {

		return data;
	}

	/**
	 * Retrieves a version number of the asset object. External asset object
	 * is a copy from the repository, this method returns version of internal
	 * copy of CSAsset object but not of repository.
	 * 
	 * @return Version of internal copy of CSAsset object.
	 */
	@Override
	public int getVersion() {
		// Reads the version held in the local CSAssetData, which does not follow later changes in
		// the repository.
		return data.getVersion();
	}	

	/**
	 * Returns the children associated with this asset, the latest version of
	 * the child assets are returned when the latestVersionOnly parameter 
	 * is set to true
	 * 
	 * @param  associationTypeName The association type name
	 * @param  recurse If true, the result includes the child
	 *         assets recursively through all available levels 
	 * @param  versionSpecific If true, all of the associations
	 *         pertaining to this version of the asset will be
	 *         returned; otherwise the associations of the latest
	 *         version are returned
	 * @param  latestVersionOnly If true, the latest version of
	 *         the child assets are returned
	 *
	 * @return CSAssociation[] 
	 * 
	 * @exception CSException If an unexpected error occurs
	 * @see com.melvaza.cssdk.filesys.CSAsset#getChildAssociations(String, boolean, boolean)
	 */
	@Override
	public CSAssociation[] getChildAssociations(String associationTypeName, 
									 boolean recurse, 
									 boolean versionSpecific, 
									 boolean latestVersionOnly) 
									 throws CSException {

		// 2: this asset is the parent of the association
		CSAssociationData[] associationDatas = context.filesys.getAssociations(context.csContext,
																				   this.getAssetData(),
																				   associationTypeName,
																				   CSAssociatable.CHILD,
																				   recurse,
																				   versionSpecific,
																				   latestVersionOnly ? 1 : 0);
		// A null and an empty result both become an empty array, so callers never receive null.
		if (null == associationDatas || associationDatas.length == 0)
			return new CSAssociationImpl[0];

		// The array's runtime type is CSAssociationImpl[], so only CSAssociationImpl instances can
		// be stored in it.
		CSAssociation[] associations = new CSAssociationImpl[associationDatas.length];
		for (int i = 0; i < associationDatas.length; i++) {
			associations[i] = new CSAssociationImpl(context, associationDatas[i]);
		}
		
		return associations;
	}

		 
	/**
	 * Returns the children associated with this asset, with only the latest version of
	 * the child assets returned
	 * 
	 * @param  associationTypeName The association type name
	 * @param  recurse If true, the result includes the child
	 *         assets recursively through all available levels 
	 * @param  versionSpecific If true, all of the associations
	 *         pertaining to this version of the asset will be
	 *         returned; otherwise the associations of the latest
	 *         version are returned
	 *
	 * @return CSAssociation[] 
	 * 
	 * @throws CSException If an unexpected error occurs
	 * @see com.melvaza.cssdk.filesys.CSAsset#getChildAssociations(String, boolean, boolean)
	 */
	@Override
	public CSAssociation[] getChildAssociations(String associationTypeName, 
									 boolean recurse, 
									 boolean versionSpecific) 
									 throws CSException {

		// true reaches the backend as latestVersionOnly 1.
		return getChildAssociations(associationTypeName, recurse, versionSpecific, true);
	}

		 

	/**
	 * Deletes all the child associations from this asset.
	 * 
	 * @param  associationTypeName The association type name
	 * @param  versionSpecific If true, only the associations pertaining to this version
	 *         of the asset will be deleted; otherwise all the associations of the asset
	 *         will be deleted
	 * 
	 * @throws CSException If an unexpected error occurs
	 * @see com.melvaza.cssdk.filesys.CSAsset#deleteChildAssociations(String, boolean)
	 */
	@Override
	public void deleteChildAssociations(String associationTypeName,
										boolean versionSpecific) 
										throws CSException {

		// Takes no child list; every child association of the given type is removed, with 2 again
		// marking this asset as the parent.
		context.filesys.deleteAllAssociations(context.csContext,
													this.getAssetData(),
													associationTypeName,
													CSAssociatable.CHILD,
													versionSpecific);
	}
	
	 

	 
	/**
	 * Creates a unidirectional association between this asset (the parent) and the specified 
	 * child assets of the specified type. Null entries in childAssets are skipped.
	 * 
	 * The versionSpecific option specifies whether or not the association is specific to the 
	 * child asset's version, or whether the association is to the latest version of the 
	 * child asset. 
	 *
	 * @param  childAssets The child assets
	 * @param  associationTypeName The association type name
	 * @param  versionSpecific If true, the association will be to the child asset's current version.
	 * 
	 * @return CSAssociation[] 
	 * 
	 * @throws CSException If childAssets is null or empty, or an unexpected error occurs
	 * @see com.melvaza.cssdk.filesys.CSAsset#createChildAssociations(CSAsset[], String, boolean)
	 */
	@Override
	public CSAssociation[] createChildAssociations(CSAssociatable[] childAssets,
			 									   String associationTypeName, 
			 									   boolean versionSpecific) 
			 									   throws CSException {

		// Only a null or zero-length array is rejected here. An array whose entries are all null
		// passes and sends an empty asset list to createAssociations.
		if (null == childAssets || childAssets.length == 0) {
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAssets cannot be null or empty", null);
		}
		
		ArrayList<CSAssetData> aList = new ArrayList<CSAssetData>();
		for (int i = 0; i < childAssets.length; i++) {
			if (childAssets[i]==null) continue;
			
			// Only the UAI and asset type are copied from each child; they are all
			// createAssociations receives for it.
			CSAssetData aData = new CSAssetData();
			aData.setUai(childAssets[i].getUAI());
			aData.setType(childAssets[i].getAssetType());
			aList.add(aData);
		}
		
		CSAssetData[] assets = aList.toArray(new CSAssetData[aList.size()]);

		// As in getChildAssociations, 2 places this asset on the parent side of the association.
		CSAssociationData[] associationDatas = context.filesys.createAssociations(context.csContext,
																				   this.getAssetData(),
																				   assets,
																				   CSAssociatable.CHILD,
																				   associationTypeName,
																				   versionSpecific);
		if (null == associationDatas || associationDatas.length == 0)
			return new CSAssociationImpl[0];

		CSAssociation[] associations = new CSAssociationImpl[associationDatas.length];
		for (int i = 0; i < associationDatas.length; i++) {
			associations[i] = new CSAssociationImpl(context, associationDatas[i]);
		}

		return associations;
	}
	
	/**
	 * Unsupported method for external asset. {@link CSUnsupportedOpException} 
	 * is thrown when executed.
	 */
	@Override
	public CSAssociation[] createParentAssociations(CSAssociatable[] parentAssets,
			 String associationTypeName, 
			 boolean versionSpecific) throws CSException {
		
		// Parent-side operations are not available on an external asset; every one of them throws
		// with code 5029 and empty message arguments.
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", ""); //$NON-NLS-1$ //$NLS-2$
	}
		 

		 
	/**
	 * Deletes the specified child associations for this asset.
	 *
	 * @param  childAssets The child assets
	 * @param  associationTypeName The association type name. If a null or
	 *         blank string is supplied, associations are matched ignoring their type.
	 * @param  versionSpecific If true, only the association to the child asset's current version
	 *         will be deleted; otherwise the association to the latest version of the child asset
	 *         will be deleted
	 * 
	 * @throws CSException If childAssets is null, empty or contains null, or an unexpected error occurs
	 * @see com.melvaza.cssdk.filesys.CSAsset#deleteChildAssociations(CSAsset[], String, boolean)
	 */
	@Override
	public void deleteChildAssociations(CSAssociatable[] childAssets, 
													  String associationTypeName,
													  boolean versionSpecific) 
													  throws CSException {

		if (null == childAssets || childAssets.length == 0) {
			throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAssets cannot be null or empty", null);
		}

		// Fetches every child association of this asset, recursing and with latestVersionOnly
		// passed as 0, so that each requested child can be matched against what exists. Children
		// with no matching association add nothing to the delete list.
		CSAssociationData[] associationDatas = context.filesys.getAssociations(context.csContext,
				 													this.getAssetData(),
				 													associationTypeName,
				 													CSAssociatable.CHILD,
				 													true,
				 													versionSpecific,
				 													0);
		ArrayList<CSAssociationData> aList = new ArrayList<CSAssociationData>();	 													
		for (int i = 0; i < childAssets.length; i++) {
			
			if (childAssets[i] != null) {
				CSAssetData pData = new CSAssetData();
				pData.setUai(childAssets[i].getUAI());
				pData.setType(childAssets[i].getAssetType());
				// The delete list holds this request-built key (this asset, the child's UAI and
				// type, the given type name, 2, versionSpecific), not the fetched association
				// object.
				CSAssociationData aData = new CSAssociationData(this.getAssetData(),
																pData,
																associationTypeName,
																2, versionSpecific);
				for (int j=0; associationDatas != null && j < associationDatas.length; j++) {
					if (associationTypeName == null || associationTypeName.trim().length() == 0) {
						if (associationDatas[j].equalsIgnoreType(aData)) {
							// No break on this path, so aData is added again for each existing
							// association that matches it ignoring type.
							aList.add(aData);
						}
					} else {
						// With a named type, the first equal association ends the inner scan, so
						// each child is added at most once.
						if (associationDatas[j].equals(aData)) {
							aList.add(aData);
							break;
						}
					}
				}
			} else {
				// Nothing has been deleted yet when this is thrown, because deleteAssociations
				// runs only after the whole loop, so one null entry cancels the entire request.
				throw new CSException(CSErrorCodes.INVALID_INPUT_ERR, "childAsset cannot be null", null);
			}
		}
		
		// May be empty when no child matched; it is still passed to deleteAssociations.
		CSAssociationData[] delAssociations = aList.toArray(new CSAssociationData[aList.size()]);
		context.filesys.deleteAssociations(context.csContext, delAssociations);

	}

	/**
	 * Unsupported method for external asset. {@link CSUnsupportedOpException} 
	 * is thrown when executed.
	 */
	@Override
	public CSAssociation[] getParentAssociations(String associationTypeName) 
									 throws CSException {
		
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", ""); //$NON-NLS-1$ //$NLS-2$
	}
		 

	/**
	 * Unsupported method for external asset. {@link CSUnsupportedOpException} 
	 * is thrown when executed.
	 */
	@Override
	public void deleteParentAssociations(CSAssociatable[] parentAssets, 
													  String associationTypeName,
													  boolean versionSpecific) 
													  throws CSException {
		
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", ""); //$NON-NLS-1$ //$NLS-2$
	}
		 

	/**
	 * Unsupported method for external asset. {@link CSUnsupportedOpException} 
	 * is thrown when executed.
	 */
	@Override
	public void deleteParentAssociations(String associationTypeName) 
									 throws CSException {
		
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", ""); //$NON-NLS-1$ //$NLS-2$
	}

	/**
	 * Returns true if this asset object is an external asset.
	 * 
	 * @return true
	 */
	@Override
	public boolean isExternal() {
		return isExternal;
	}

	/**
	 * Asset type specific for external asset. Always return 0.
	 */
	@Override
	public int getAssetType() {
		// Constant for every external asset, whatever its data holds.
		return 0;
	}

	 
	/**
	 * Unsupported method for external asset. {@link CSUnsupportedOpException} 
	 * is thrown when executed.
	 */
	@Override
	public CSQueryResult queryAssociations(String queryExpression, int offset, int chunksize, boolean recurse_associations) throws CSException {

		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", ""); //$NON-NLS-1$ //$NLS-2$
	}


	/**
	 * Unsupported method for external asset. {@link CSUnsupportedOpException} 
	 * is thrown when executed.
	 */
	@Override
	public CSQueryResult queryAssociations(long queryId, int offset, int chunksize) throws CSException {
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", ""); //$NON-NLS-1$ //$NLS-2$
	}
	
	/**
	 * Unsupported method for external asset. {@link CSUnsupportedOpException} 
	 * is thrown when executed.
	 */
	@Override
    public CSQueryResult getRelatedAssets(String queryExpression, int offset, int chunksize, boolean associatedFSEsOnly, boolean recurse_associations) throws CSException {
	
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", ""); //$NON-NLS-1$ //$NLS-2$
	}

	 
	/**
	 * Unsupported method for external asset. {@link CSUnsupportedOpException} 
	 * is thrown when executed.
	 */
	@Override
	public CSQueryResult getRelatedAssets(long queryId, int offset, int chunksize) throws CSException {
		
		throw new CSUnsupportedOpException(CSErrorCodes.UNSUPPORTED_OP_ERR, "", ""); //$NON-NLS-1$ //$NLS-2$
	}
	
}
