/*
 * Answers every fix-up request, single or paired, by logging its operands at debug level and
 * returning nothingToFix, leaving them unchanged. The factory hands out one shared instance for
 * operations mapped to this class and for fix-ups that fail to load.
 */
package com.melvaza.cssdk.filesys;

import org.apache.log4j.Logger;

public class CSNoOpFixUp implements CSFileOperationFixUp
{
	
	static Logger LOGGER = Logger.getLogger(CSNoOpFixUp.class);

	public CSFixUpResult fixUpFile(CSVPath vpath)
	{
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("fixUpFile: no op for vpath " + vpath);
		return CSFixUpResult.nothingToFix;
	}

	public CSFixUpResult fixUpFile(CSFile file)
	{
		// getVPath is called only when debug logging is on, so a null file is dereferenced only
		// then.
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("fixUpFile: no op for file " + file.getVPath());
		return CSFixUpResult.nothingToFix;
	}

	public CSFixUpResult fixUpFile(CSVPath vpath1, CSVPath vpath2)
		throws UnsupportedOperationException
	{
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("fixUpFile: no op for files " + vpath1 + "\n\t" + vpath2);
		return CSFixUpResult.nothingToFix;
	}

	public CSFixUpResult fixUpFile(CSFile file1, CSFile file2)
			throws UnsupportedOperationException
	{
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("fixUpFile: no op for files " + file1.getVPath() + "\n\t" + file2.getVPath());
		return CSFixUpResult.nothingToFix;
	}

}
