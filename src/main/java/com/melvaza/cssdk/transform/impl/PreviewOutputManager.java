package com.melvaza.cssdk.transform.impl;

import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.filesys.CSArea;
import com.melvaza.cssdk.filesys.CSVPath;
import com.melvaza.cssdk.transform.OutputManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the output files of a preview in memory, so nothing is written to the area being
 * previewed. Read them back with getOutput.
 */
public class PreviewOutputManager implements OutputManager {

	protected RuntimeContext context;

	/** The area being previewed. */
	private CSArea area;

	/** Output file vpath to the bytes written for it. */
	private Map<String, ByteArrayOutputStream> outputs = new HashMap<String, ByteArrayOutputStream>();

	/**
	 * @param context the runtime context
	 * @param area    the area being previewed
	 */
	public PreviewOutputManager(RuntimeContext context, CSArea area) {
		this.context = context;
		this.area = area;
	}

	/**
	 * Returns an in-memory stream for the file; a second call for the same file starts it anew.
	 */
	public OutputStream getOutputStream(CSVPath file) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		outputs.put(file.toString(), out);
		return out;
	}

	/**
	 * Returns the bytes written for the file, or null if nothing was written for it.
	 */
	public byte[] getOutput(CSVPath file) {
		ByteArrayOutputStream out = outputs.get(file.toString());
		return (out == null) ? null : out.toByteArray();
	}

	/**
	 * Returns the area being previewed.
	 */
	public CSArea getArea() {
		return area;
	}
}
