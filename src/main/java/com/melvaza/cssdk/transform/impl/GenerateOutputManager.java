package com.melvaza.cssdk.transform.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.filesys.impl.CSSimpleFileImpl;
import com.melvaza.cssdk.filesys.impl.CSWorkareaImpl;
import com.melvaza.cssdk.filesys.impl.FileSysUtils;
import com.melvaza.cssdk.transform.OutputManager;

import java.io.OutputStream;

/**
 * Writes the output files into their workarea on the server, creating the files that do not
 * exist yet and overwriting the ones that do.
 */
public class GenerateOutputManager implements OutputManager {

	protected RuntimeContext context;

	/**
	 * @param context the runtime context the files are written through
	 */
	public GenerateOutputManager(RuntimeContext context) {
		this.context = context;
	}

	/**
	 * Opens the file in its workarea, creating it when it does not exist.
	 *
	 * @param file the vpath of the output file, inside a workarea
	 * @return a stream that writes the file content
	 * @throws CSException if the file cannot be created or written
	 */
	public OutputStream getOutputStream(CSVPath file) throws CSException {
		CSSimpleFile target;
		if (FileSysUtils.doesFileExist(context, file)) {
			target = new CSSimpleFileImpl(context, file.toString());
		} else {
			target = new CSWorkareaImpl(context, file.getArea().toString())
					.createSimpleFile(file.getAreaRelativePath());
		}
		return target.getOutputStream(true);
	}
}
