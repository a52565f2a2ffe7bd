package com.melvaza.cssdk.transform;

import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.serverutils100.IWConfig;

/**
 * Base class for the different types of compilers.
 */
public abstract class CSPTCompiler {

	private static final String FILE_DEFAULT_PERM = "file_default_perm";
	//rw-rw-r--
	private static final int DEFAULT_FILE_PERM = 664;
	
	protected CSClient client;
	protected CSVPath dcr;
	protected CSVPath pt;
	protected CSVPath outputDir;
	protected String outputFileName;
	protected boolean preview = false;
	protected String oprefix;
	protected String umask;
   	protected String osEncoding;


	
	public void setCSClient(CSClient csc) {
		this.client = csc;
	}
	
	public void setDcr(CSVPath loc) {
		this.dcr = loc;
	}
	
	public void setPt(CSVPath loc) {
		this.pt = loc;
	}
	
	public void setOutputDirectory(CSVPath loc) {
		this.outputDir = loc;
	}
	
	public void setOutputFileName(String name) {
		this.outputFileName = name;
	}	

	public void setPreview(boolean b) {
		this.preview = b;
	}

	public boolean getPreview() {
		return this.preview;
	}
	
	public void setOprefix(String oprefix) {
		this.oprefix = oprefix;
	}

    public void setUmask(String umask) {
      this.umask = umask;
    }
    
    public void setOsEncoding(String umask) {
      this.osEncoding = umask;
    }

	
	/**
	 * Runs the compilation, writing its output through the given output manager.
	 *   
	 * @throws CSPTCompilerException if anything goes wrong at compilation
	 */
	public abstract void compile(OutputManager ppout) throws CSPTCompilerException;

	    /**
     * Reads the default file permissions from the server configuration.
     *
     * @return the umask matching the default unix permissions for the files to be written
     */
    protected static String getUMask() {
        // Used when the configured value is absent or fails the checks below.
        int filePerm =  DEFAULT_FILE_PERM;
        String permStr =
            IWConfig.getConfig().getString("iwserver", FILE_DEFAULT_PERM);
        if (null != permStr) {
            // Parsed as a decimal number so each digit stands for one permission digit;
            // non-numeric text throws NumberFormatException.
            int perm = Integer.valueOf(permStr);

            // Excludes 777 itself and zero or negative values.
            if (perm > 0 && perm < 777) {
                boolean use_default = false;
                // travel each digit of the unix permission integer representation
                int remNum = perm;
                int lastDigit = remNum % 10;
                // Rejects any digit above 7, so "680" falls back to the default.
                while (remNum > 0) {
                    if (lastDigit < 0 || lastDigit > 7) {
                        use_default = true;
                        break;
                    }
                    remNum = remNum / 10;
                    lastDigit = remNum % 10;
                }
                if (!use_default) {
                    filePerm = perm;
                }
            }
        }
        // Each digit is at most 7, so plain subtraction never borrows and gives the umask digit by
        // digit: 777 - 664 = "113".
        return String.valueOf(777 - filePerm);
    }

}
