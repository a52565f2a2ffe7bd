package com.melvaza.cssdk.filesys.impl;

import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.CSClientImpl;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSAssociatable;
import com.melvaza.cssdk.filesys.CSAssociation;
import com.melvaza.cssdk.filesys.CSFile;
import com.melvaza.cssdk.filesys.CSFileOperationFixUp;
import com.melvaza.cssdk.filesys.CSFixUpResult;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.CSVpathAssociatable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* Tries to fix up node associations when a node is being renamed. In the callback it is 
* given the previous name and the new name of a node. It looks for 
* associations to the previous name, and fixes them up by redirecting the linked asset
 * pointer so it points at the new name. If the linked asset pointer was within the renamed 
 * folder it is also redirected.
 * 
 */
public class CSFileRenameFixUp implements CSFileOperationFixUp {
    
    /**
     * this logger
     */
    static Log LOGGER = LogFactory.getLog(CSFileRenameFixUp.class);

    /**
     * the context
     */
    protected RuntimeContext context = null;

    /**
     * Constructor 
     * @param runtimeContext context
     */
    public CSFileRenameFixUp(RuntimeContext runtimeContext) {
        this.context = runtimeContext;
    }
    
    /**
     * Constructor 
     * @param client
     */
    public CSFileRenameFixUp(CSClient client) {
        // Any CSClient that is not a CSClientImpl fails here with a ClassCastException, because
        // the runtime context is only reachable through the implementation class.
        this.context = ((CSClientImpl) client).getRunTimeContext();
    }
    
    /** 
     * @see com.melvaza.cssdk.filesys.CSFileOperationFixUp#fixUpFile(com.melvaza.cssdk.filesys.CSFile)
     */
    public CSFixUpResult fixUpFile(CSFile oldFile) {
        // Only the old/new pair form of fixUpFile is supported. Both single-argument forms always
        // log and throw.
        String errorMsg = "fixUpFile: operation not supported for single file ";
        LOGGER.error(errorMsg);
        throw new UnsupportedOperationException(errorMsg);
    }

    /**
     * @see com.melvaza.cssdk.filesys.CSFileOperationFixUp#fixUpFile(com.melvaza.cssdk.filesys.CSVPath)
     */
    @Override
    public CSFixUpResult fixUpFile(CSVPath oldFileVpath) {
        String errorMsg = "fixUpFile: operation not supported for single file ";
        LOGGER.error(errorMsg);
        throw new UnsupportedOperationException(errorMsg);
    }
    
    /** 
     * @see com.melvaza.cssdk.filesys.CSFileOperationFixUp#fixUpFile(com.melvaza.cssdk.filesys.CSVPath, com.melvaza.cssdk.filesys.CSVPath)
     */
    public CSFixUpResult fixUpFile(CSVPath origVpath, CSVPath newVPath) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("fixUpFile: fixing renaming  \n\t from " + origVpath
					+ "\n\t   to " + newVPath);
		}
		CSFixUpResult result = CSFixUpResult.nothingToFix;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("fixUpFile: creating VpathAssociatable from original vpath  "
					+ origVpath);
		}
		// Built from the old vpath, which may no longer exist after the rename. It is only used to
		// find associations still aimed at the old location.
		CSVpathAssociatable vpathAssoc = new CSVpathAssociatableImpl(origVpath,
				context, 2); // create associatable
														// object from old vpath

		CSAssociation[] holeAssociations = null;
		// If the associations cannot be listed, the whole fixup reports error and nothing is
		// changed.
		try {
			// find associations where the child is the old vpath meaning that
			// it
			// is a broken node association that needs to be fixed up
			holeAssociations = vpathAssoc.getChildAssociations(null, true,
					false);

		} catch (CSException e) {
			LOGGER.error("fixUpFile: error getting child associations", e);
			return CSFixUpResult.error;
		}
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("fixUpFile: holeAssociations= "
					+ holeAssociations.length);
		}

		// With no matching associations the loop is skipped and the result stays nothingToFix.
		for (CSAssociation holeAssoc : holeAssociations) {

			// what file does the old association point to
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("fixUpFile: fixing hole association "
						+ holeAssoc);
			}

			CSAssociatable parent = null;

			// get the UAI of the parent file of the association
			String parentUAI = null;

			// get the parent and uai of the node holding the association
			try {
				// If the parent or child cannot be read, only that association is skipped. The
				// rest are still processed.
				parent = holeAssoc.getParent(false);
				parentUAI = parent.getUAI();
			} catch (CSException e) {
				// oops can't get the parent asset pointer. abort
				LOGGER.error("fixUpFile: cannot find parent in association, fixup skipped",e);
				continue; // skip this association
			}
			CSAssociatable child = null;
			try {
				child = holeAssoc.getChild(false);
			} catch (CSException e) {
				// oops can't get the child asset pointer. abort
				LOGGER.error("fixUpFile: cannot find child in association, fixup skipped",e);
				continue; // skip this association
			}

			// the old parent node. may need to be replaced with new parent
			// since it may be effected if the over all folder was renamed when
			// it was rename
			CSVPath parentNode = new CSVPath(parentUAI);
			CSVPath newParentNode = replaceVPath(origVpath, newVPath, parentNode);
			// a nested association of the recursive listing whose parent was not renamed is no
			// hole: it stays as it is
			if (newParentNode == parentNode) {
				continue;
			}

			// create an associatable for the parent of the assocation we want
			// to fix up from the vpath. The uai may be a hole
			CSAssociatable newParent = new CSVpathAssociatableImpl(
					newParentNode, context, 1);

			// now add a new link association to the vpath based underlying last
			// resolved vpath which may be different than the old one if it was
			// under the renamed directory
			CSAssociation fixupAssoc = FileSysUtils.addLink(newParent,
					holeAssoc.getType(), child,
					holeAssoc.isVersionSpecific()); 

			// The new link is added before the old association is deleted. If adding fails, the
			// old association is left untouched rather than losing the link.
			if (fixupAssoc!= null) {
				// Only an association whose replacement link was added marks the result fixed.
				result = CSFixUpResult.fixed; // there was at least one fixup, report so to the caller.
				// drop the broken association
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("fixUpRename: fix up successful, dropping old association ");
				}
				try {
					// A failed delete is only logged. The new link stays, so both the new and old
					// associations remain.
					holeAssoc.delete();
				} catch (CSException e) {
					// a problem we report but continue anyway because the
					// fixup was succesful.
					LOGGER.error("fixUpFile: error deleting old association " + holeAssoc);
				}
			}
			
		}
		return result;
	}
	
	/**
	 * replaces oldName at the start of the area relative path of vpath with newName. If vpath's area relative
	 * path does not start with oldName, vpath is return unchanged. The oldFile does not have to exist.
	 * TODO: replace all occurrences of oldName in vpath
	 * @param oldPath path with values to replace with newNAme
	 * @param newPath path to replace oldName with 
	 * @param vpath path to operate on
	 * @return  vpath using the new name if vpath starts with oldName. return vpath
	 * unchanged otherwise
	 */
	protected CSVPath replaceVPath(CSVPath oldPath, CSVPath newPath, CSVPath vpath) {
		// Worked example: old "a/b", new "a/c", vpath "a/b/x.html" gives the new area plus
		// "a/c/x.html". A vpath "d/y.html" is returned as is.
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("replaceVPath: \n\treplacing " + oldPath
					+ "\n\twith      " + newPath + "\n\tin        " + vpath);
		}
		String oldAreaPathString = oldPath.getAreaRelativePath().toString();
		String newAreaPathString = newPath.getAreaRelativePath().toString();
		// A matching vpath is rebuilt on the new path's area. A vpath that does not match keeps
		// its own area.
		CSVPath newWorkAreaVpath = newPath.getArea();

		String vpathAreaPathString = vpath.getAreaRelativePath().toString();
		// if the input vpath does not start with the value to replace
		// then the vpath is not under the renamed folder so just
		// return the vpath unchanged.
		LOGGER.debug("replaceVPath:  (" + vpathAreaPathString
				+ ").startsWith(" + oldAreaPathString + ") = "
				+ vpathAreaPathString.startsWith(oldAreaPathString));

		// Only the area-relative strings are compared, as a prefix ending at a path separator. The
		// areas themselves are never compared.
		if (!vpathAreaPathString.startsWith(oldAreaPathString)
				|| (vpathAreaPathString.length() > oldAreaPathString.length()
						&& !oldAreaPathString.endsWith("/")
						&& vpathAreaPathString.charAt(oldAreaPathString.length()) != '/')) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("replaceVPath: original vpath not in vpath, do nothing");
			}
			return vpath;
		}

		// we have a match in the vpath. Do the replacement. At this point we know that
		// the oldAreaPathString occurs at the front of AreaPathString of the vpath
		CSAreaRelativePath areaVpath = new CSAreaRelativePath(newAreaPathString
				+ vpathAreaPathString.substring(oldAreaPathString.length()));
		CSVPath newVpath = newWorkAreaVpath.concat(areaVpath
				.toString());

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("replaceVPath: returning " + newVpath);
		}
		return newVpath;
	}

    /**
     * @param oldFile 
     * @param newFile 
     * @return result
     * @see com.melvaza.cssdk.filesys.CSFileOperationFixUp#fixUpFile(com.melvaza.cssdk.filesys.CSFile, com.melvaza.cssdk.filesys.CSFile)
     * @throws UnsupportedOperationException
     */
    @Override
    public CSFixUpResult fixUpFile(CSFile oldFile, CSFile newFile) throws UnsupportedOperationException {
        // Delegates using the files' vpaths. Both files must be non-null.
        return fixUpFile (oldFile.getVPath(), newFile.getVPath());
    }

}
