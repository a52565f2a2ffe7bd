package com.melvaza.cssdk.transform;

import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.filesys.CSVPath;

import java.util.ArrayList;

/**
 * Holds the context variables of a compile call, per thread, so that custom
 * extension functions can rely on them.
 * 
 */
public class XSLTExtensionContext {
	
	private static final ThreadLocal THREAD_LOCAL = new ThreadLocal();
	private CSClient client;
	private CSVPath dcr;
	private CSVPath pt;
	private CSVPath outputDir;
	private String outputFileName;
	private CSVPath manifest;
    private boolean preview = false;
	private String oprefix;
	private String umask;
   	private String osEncoding;

    /**
     * Associations in the order they were added; duplicates are kept.
     */
    private ArrayList<Association> associationList = new ArrayList<Association>();

	/**
	 * Constructs an XSLT extension context using a connected CSClient object.
	 * 
	 * @param csc
	 *            the connected CSClient object
	 */
	public XSLTExtensionContext(CSClient csc) {
		// Registering in the constructor means the newest instance on a thread replaces the
		// earlier one for getContext.
		client = csc;
		//make this context available to code running on the same thread
		THREAD_LOCAL.set(this);
	}

	/**
	 * Gives access to the CS Client this context was created with.
	 * 
	 * @return the CSClient object
	 */
	public CSClient getCSClient() {
		return client;
	}

	/**
	 * Sets the DCR being processed.
	 * @param loc
	 * 			  the path to the DCR
	 */
	public void setDcr(CSVPath loc) {
		this.dcr = loc;
	}
	
	/**
	 * Gets the current DCR being processed.
	 * @return
	 * 			  the path to the DCR
	 */
	public CSVPath getDcr() {
		return this.dcr;
	}
	
	/**
	 * Sets the path of the Preview Template.
	 * @param loc
	 * 			  the path of the Preview Template.
	 */
	public void setPt(CSVPath loc) {
		this.pt = loc;
	}
	
	/**
	 * Gets the path of the Preview Template.
	 * @return
	 * 			  the path of the Preview Template.
	 */
	public CSVPath getPt() {
		return this.pt;
	}
	
	/**
	 * Sets the output directory where the files must be generated.
	 * @param loc
     *    the path of the output directory.
	 */
	public void setOutputDirectory(CSVPath loc) {
		this.outputDir = loc;
	}
	
	/**
	 * Gets the output directory where the files must be generated.
	 * @return
     *    the path of the output directory.
	 */
	public CSVPath getOutputDirectory() {
		return this.outputDir;
	}
	
	
	/**
	 * Sets the output filename name.
	 * @param name
     *    the output file name.
	 */
	public void setOutputFileName(String name) {
		this.outputFileName = name;
	}	
	
	/**
	 * Gets the output filename name.
	 * @return
     *    the output file name.
	 */
	public String getOutputFileName() {
		return this.outputFileName;
	}	

  /**
   * The umask is kept as given; nothing here checks its format.
   */
  public void setUmask(String lumask) {
	this.umask = lumask;
  }
	
  /**
	* getUmask - Method to return the umask mode
	* @return umask - Returns umask
	* */
  public String getUmask() {
	return this.umask;
  }
  	  
  /** 
  * setOsEncoding - Method to set osEncoding
  * @param charEncoding - Character encoding of Common Filesystem 
  * */
  public void setOsEncoding(String charEncoding) {
	this.osEncoding = charEncoding;
  }
	  
  
  /**
  * getOsEncoding - Method to return osEncoding
  * @return osEncoding
  * */
  public String getOsEncoding() {
	return this.osEncoding;
  }
  

	
	/**
	 * Set the Boolean to indicate that Preview Generation request is in process
	 * @param preview
     *    true if the Preview Generation request is in process
	 */
	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	/**
	 * Gets the Boolean value which indicates that Preview Generation request is in 
     * process or not.
	 * @return
     *    If the Preview Generation request is in process, it is true, else false
	 */
	public boolean getPreview() {
		return this.preview;
	}

	/**
	 * Gives access to the instance created last on the current thread.
	 * 
	 * @return the current instance
	 */
	public static XSLTExtensionContext getContext() {
		// Null on a thread where no context has been created yet.
		return (XSLTExtensionContext) THREAD_LOCAL.get();
	}

    /**
     * Records one association path; isExternal is stored as given.
     */
    public void addAssociation(final String uaiPath, final boolean isExternal) {
        associationList.add(new Association(uaiPath, isExternal));
    }

    public Association[] getAssociationList() {
        // Copies into a new array, so callers cannot change the stored list through it.
        return associationList.toArray(new Association[associationList.size()]);
    }
	
	  /**
	   * Inner class: it can only be created through an XSLTExtensionContext instance.
	   */
	  public class Association {
	        private String uaiPath;
	        private boolean isExternal;

	        public Association(final String uaiPath, final boolean isExternal) {
	            this.uaiPath = uaiPath;
	            this.isExternal = isExternal;
	        }

	        public String getUaiVPath() {
	            return uaiPath;
	        }

	        /**
	         * Package-private, so only this package can change an association after it is created.
	         */
	        void setUaiVPath(final String uaiPath) {
	            this.uaiPath = uaiPath;
	        }

	        public boolean isExternal() {
	            return isExternal;
	        }

	        void setIsExternal(final boolean isExternal) {
	            this.isExternal = isExternal;
	        }
	    }	

}
