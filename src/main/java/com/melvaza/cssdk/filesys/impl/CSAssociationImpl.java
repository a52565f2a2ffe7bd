/*
 * Wraps one CSAssociationData record and turns its primary and secondary asset references into
 * usable objects. An external asset becomes a CSExternalAssetImpl. A UAI whose path kind is store
 * or branch becomes a node through FileSysUtils.makeCSNode. Any other UAI is fetched through
 * context.filesys and may become a path-only placeholder when it no longer exists. getParent and
 * getChild choose between primary and secondary by the record's direction value, and delete sends
 * the record back to filesys for removal.
 */
package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSObjectNotFoundException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSAssociatable;
import com.melvaza.cssdk.filesys.CSAssociation;
import com.melvaza.cssdk.filesys.CSBranch;
import com.melvaza.cssdk.filesys.CSNode;
import com.melvaza.cssdk.filesys.CSStore;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.pvt.CSAssetData;
import com.melvaza.cssdk.filesys.pvt.CSAssociationData;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An implementation of the interface CSAssociation
 *
 */
public class CSAssociationImpl implements CSAssociation {

	/**
	 *  The Log object to write log messages.
	 */
	private static Log LOGGER = LogFactory.getLog(CSAssociationImpl.class);

	/**
	 * The backing record, kept as passed in and read by every accessor.
	 */
	private CSAssociationData data;

	private RuntimeContext context;
	
	public CSAssociationImpl(RuntimeContext context, CSAssociationData data) {
		this.context = context;
		this.data = data;
	}

	/**
	 * Defaults csNodeOnly to false, so a missing primary yields a placeholder instead of an
	 * exception.
	 */
	public CSAssociatable getPrimary() throws CSException {
		return getPrimary(false);
	}

	/**
	 * Resolution order is external check, then path kind, then a filesys lookup; only the last
	 * step can raise CSObjectNotFoundException.
	 */
	public CSAssociatable getPrimary(boolean csNodeOnly) throws CSException {
		CSAssetData pData = data.getPrimaryAsset();
		String uai = pData.getUai();
		boolean isExternal = pData.isExternal();
		CSNode node = null;

		// External assets are not looked up; a fresh CSAssetData is built from the UAI and
		// version, with 0 as the third argument.
		if (isExternal) {
			CSAssetData data = new CSAssetData(uai, pData.getVersion(), 0);
			return new CSExternalAssetImpl(context, data);
		}

		CSVPath vpath = new CSVPath(uai);
		// The node kind is derived from the UAI parsed as a path, without a server call.
		int nodeKind = FileSysUtils.getNodeType(vpath);

		// Uses the non-short-circuit | operator, which evaluates both comparisons but gives the
		// same result as ||.
		if ((nodeKind == CSStore.KIND) | (nodeKind == CSBranch.KIND)) {
			node = FileSysUtils.makeCSNode(context, uai, nodeKind);
		} else {
			try {
				node = FileSysUtils.makeFileObject(context, context.filesys.getFileBasicData(context.csContext, uai));
			} catch (CSObjectNotFoundException e) {
				// With csNodeOnly true the not-found exception propagates to the caller; with
				// false it is replaced by a placeholder.
				if (!csNodeOnly) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getPrimary: CSObject with UAI " + uai
								+ " not found, use VPathAssociatable TYPE_MISSING");
					}
					return new CSVpathAssociatableImpl(vpath, context, 2);
				}
				throw e;
			}
		}

		return node;
	}

	public CSAssociatable getSecondary() throws CSException {
		return getSecondary(false);
	}

	/**
	 * Same resolution as getPrimary(boolean), applied to the secondary asset.
	 */
	public CSAssociatable getSecondary(boolean csNodeOnly) throws CSException {
		CSAssetData sData = data.getSecondaryAsset();
		String uai = sData.getUai();
		boolean isExternal = sData.isExternal();
		CSNode node = null;

		if (isExternal) {
			CSAssetData data = new CSAssetData(uai, sData.getVersion(), 0);
			return new CSExternalAssetImpl(context, data);
		}

		CSVPath vpath = new CSVPath(uai);
		int nodeKind = FileSysUtils.getNodeType(vpath);

		if ((nodeKind == CSStore.KIND) | (nodeKind == CSBranch.KIND)) {
			node = FileSysUtils.makeCSNode(context, uai, nodeKind);
		} else {
			try {
				node = FileSysUtils.makeFileObject(context, context.filesys.getFileBasicData(context.csContext, uai));
			} catch (CSObjectNotFoundException e) {
				if (!csNodeOnly) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("getSecondary: CSObject with UAI " + uai
								+ " not found, use VPathAssociatable TYPE_MISSING");
					}
					return new CSVpathAssociatableImpl(vpath, context, 2);
				}
				throw e;
			}
		}

		return node;
	}

	public String getType() {
		return data.getType();
	}

	public boolean isVersionSpecific() {
		return data.isVersionSpecific();
	}

	public int getDirection() {
		return data.getDirection();
	}

	/**
	 * Unlike getPrimary and getSecondary, this defaults csNodeOnly to true, so a missing parent
	 * throws instead of giving a placeholder.
	 */
	public CSAssociatable getParent() throws CSException {
		return getParent(true);
	}

	/**
	 * Direction 1 makes the secondary the parent; any other value, for example 2, makes the
	 * primary the parent.
	 */
	public CSAssociatable getParent(boolean csNodeOnly) throws CSException {
		if (data.getDirection() == 1) {
			return getSecondary(csNodeOnly);
		} else {
			return getPrimary(csNodeOnly);
		}
	}

	public CSAssociatable getChild() throws CSException {
		return getChild(true);
	}

	/**
	 * Direction 2 makes the secondary the child; any other value makes the primary the child. So
	 * with direction 0, both getParent and getChild resolve the primary.
	 */
	public CSAssociatable getChild(boolean csNodeOnly) throws CSException {
		if (data.getDirection() == 2) {
			return getSecondary(csNodeOnly);
		} else {
			return getPrimary(csNodeOnly);
		}
	}

	/**
	 * deleteAssociations takes an array, so the single record is wrapped in a one-element array.
	 */
	public void delete() throws CSException {
		CSAssociationData[] associations = new CSAssociationData[1];
		associations[0] = data;
		context.filesys.deleteAssociations(context.csContext, associations);
	}

	public boolean isValid() {
		return data.isValid();
	}

	public String toString() {
		// Any exception while reading the record, such as a null asset, is caught and a fixed
		// fallback string is returned instead.
		try {
			StringBuffer buff = new StringBuffer();
			buff.append("\n");
			buff.append("---");
			buff.append("\n");
			buff.append(this.getClass().getName());
			buff.append("{");
			buff.append("\n");
			buff.append("primary = " + data.getPrimaryAsset().getUai() + "\n");
			buff.append("secondary = " + data.getSecondaryAsset().getUai() + "\n");
			buff.append("versionSpecific = " + data.isVersionSpecific() + "\n");
			buff.append("valid = " + data.isValid() + "\n");
			buff.append("direction = " + data.getDirection() + "\n");
			buff.append("}");
			buff.append("\n");
			buff.append("---");
			buff.append("\n");
			return buff.toString();
		} catch (Exception e) {
			return this.getClass().getName() + " : String conversion ERROR : ";
		}
	}
}
