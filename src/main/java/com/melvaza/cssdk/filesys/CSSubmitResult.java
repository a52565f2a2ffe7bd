package com.melvaza.cssdk.filesys;

/**
 * The outcome of a submit.
 */
public interface CSSubmitResult
{
	/** @return one status per file */
	public CSPathStatus[] getResultOfSubmit();

	/** @return the submit record, or null if nothing was submitted */
	public CSSubmitRecord getSubmitRecord();
}
