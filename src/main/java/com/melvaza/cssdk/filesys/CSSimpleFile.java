package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameSizePair;
import com.melvaza.cssdk.common.CSNameStatus;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file with contents and extended attributes.
 */
public interface CSSimpleFile extends CSFile
{
	/**
	 * @param threadSafe true for a stream that may be shared between threads
	 * @return a stream over the file contents
	 */
	public InputStream getInputStream(boolean threadSafe) throws CSException;

	/**
	 * @param threadSafe true for a stream that may be shared between threads
	 * @return a buffered stream over the file contents
	 */
	public BufferedInputStream getBufferedInputStream(boolean threadSafe) throws CSException;

	/**
	 * @param threadSafe true for a stream that may be shared between threads
	 * @return a stream that replaces the file contents
	 */
	public OutputStream getOutputStream(boolean threadSafe) throws CSException;

	/**
	 * @param offset the position of the first byte
	 * @param numBytes the most bytes read
	 * @return the bytes read, null at the end of the file
	 */
	public byte[] read(long offset, int numBytes) throws CSException;

	/**
	 * @param fileContents the bytes to write
	 * @param offset the file position to write at
	 * @param numBytes the number of bytes to write
	 * @param truncate true to cut the file after the bytes written
	 */
	public void write(byte[] fileContents, long offset, int numBytes, boolean truncate) throws CSException;

	/** @return the size in bytes */
	public long getSize() throws CSException;

	/** @return the content kind (general, DCR, generated) */
	public int getContentKind() throws CSException;

	/** Reloads the file data from the server. */
	public void refreshData() throws CSException;

	/**
	 * @param name the attribute name
	 * @return the attribute, with a null value if it is not set
	 */
	public CSExtendedAttribute getExtendedAttribute(String name) throws CSException;

	/**
	 * @param names the attribute names, null or empty for all attributes
	 * @return the attributes
	 */
	public CSExtendedAttribute[] getExtendedAttributes(String[] names) throws CSException;

	/** @param attributes the attributes to set */
	public void setExtendedAttributes(CSExtendedAttribute[] attributes) throws CSException;

	/**
	 * @param name the attribute name
	 * @return the binary attribute
	 */
	public CSBinaryExtendedAttribute getBinaryExtendedAttribute(String name) throws CSException;

	/**
	 * @param names the attribute names
	 * @return the binary attributes
	 */
	public CSBinaryExtendedAttribute[] getBinaryExtendedAttributes(String[] names) throws CSException;

	/** @param attribute the binary attribute to set */
	public void setBinaryExtendedAttribute(CSBinaryExtendedAttribute attribute) throws CSException;

	/** @param attributes the binary attributes to set */
	public void setBinaryExtendedAttributes(CSBinaryExtendedAttribute[] attributes) throws CSException;

	/**
	 * @param filter a name filter
	 * @return the names and sizes of the attributes
	 */
	public CSNameSizePair[] getExtendedAttributeNames(String filter) throws CSException;

	/**
	 * @param names the attributes to delete
	 * @return one status per name
	 */
	public CSNameStatus[] deleteExtendedAttributes(String[] names) throws CSException;

	/**
	 * @param name the attribute name
	 * @param threadSafe true for a stream that may be shared between threads
	 * @return a stream over the attribute value
	 */
	public InputStream getExtendedAttributeInputStream(String name, boolean threadSafe) throws CSException;

	/**
	 * @param name the attribute name
	 * @param threadSafe true for a stream that may be shared between threads
	 * @return a stream that replaces the attribute value
	 */
	public OutputStream getExtendedAttributeOutputStream(String name, boolean threadSafe) throws CSException;
}
