package com.melvaza.cssdk.transform;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.filesys.CSVPath;

import java.io.OutputStream;

/**
 * Where a compile (see CSPTCompiler) writes its output files. Get one from
 * CSClient.getTransformOutputManager.
 */
public interface OutputManager {

	/**
	 * Opens the stream one output file is written to. The caller closes it.
	 *
	 * @param file the vpath of the output file
	 * @return the stream
	 * @throws CSException if the file cannot be opened
	 */
	public OutputStream getOutputStream(CSVPath file) throws CSException;
}
