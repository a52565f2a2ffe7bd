package com.melvaza.cssdk.adapter.common;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.CSNameValuePair;
import com.melvaza.cssdk.common.pvt.CSInstallationData;

/**
 * Adapter interface for Common service. 
 * Provides methods for installation information, files and server configuration.
 * <br> All methods may throw {@link CSException}
 */
public interface CommonServiceAdapter 
{
	/**
	 * Returns All the products registered to the system
	 * @return CSInstallationData[]
	 *
	 */
	public CSInstallationData[] getAllProducts() throws CSException;
	
	/**
	 * Returns all the patches Applied to the system..
	 * @return CSInstallationData[]
	 *
	 */
	public CSInstallationData[] getAppliedPatches() throws CSException;
	
	/**
	 * @param productName (String)
	 * @return CSInstallationData[]
	 *
	 */
	public CSInstallationData[] getAllModules(String productName)throws CSException;
	
	/**
	 * @param productName (String)
	 * @return CSInstallationData
	 *
	 */
	public CSInstallationData getProduct(String productName) throws CSException;
	
	/**
	 * @param productName (String)
	 * @return CSInstallationData
	 *
	 */
	public CSInstallationData getServicePackLevel(String productName) throws CSException;
	
	
	//Utility methods
	
	/**
	 * @param fileKey (String)
	 * @return String
	 *
	 */
	public String getFilePath(String fileKey) throws CSException;
	
	/**
	 * @param fileName (String)
	 * @param sectionName (String)
	 * @param keyName (String)
	 * @return CSNameValuePair[]
	 *
	 */
	public CSNameValuePair[] getNameValuePair(String fileName, String sectionName, String keyName)throws CSException;
	
	/**
	 * @param absoluteFileName (String)
	 * @return long
	 *
	 */
	public long getFileSize(String absoluteFileName) throws CSException;
	
	/**
	 * @param absoluteFileName (String)
	 * @return long
	 *
	 */
	public long getLastModifiedDate(String absoluteFileName) throws CSException;
	
	/**
	 * @param pathToFile (String)
	 * @return String
	 *
	 */
	public String readFullContent(String pathToFile) throws CSException;
	
	/**
	 * @param relativeFileName (String)
	 * @param nLineNumberFrom (long)
	 * @param nLineNumberTo (long)
	 * @return String
	 *
	 */
	public String readFile(String relativeFileName,long nLineNumberFrom,long nLineNumberTo) throws CSException;
	
	/**
	 * @param relativeFileName (String)
	 * @param nOffset (long)
	 * @param nPageSize (long)
	 * @return String
	 *
	 */
	public String readFileBytes(String relativeFileName, long nOffset, long nPageSize) throws CSException;
	
	/**
	 * @param relativeFileName (String)
	 * @param nLines (long)
	 * @return String
	 *
	 */
	public String tail(String relativeFileName, long nLines) throws CSException;
	
	/**
	 * @param pairs (CSNameValuePair[])
	 *
	 */
	public void setUtildConfig(CSNameValuePair[] pairs) throws CSException;
	
	/**
	 * @param context (CSContext)
	 * @param logFileName (String)
	 * @return String
	 *
	 */
	public String getLogRotationPolicy(CSContext context,String logFileName) throws CSException;
	
	/**
	 * @param context (CSContext)
	 * @param logFileName (String)
	 * @param rotationBasis (String)
	 * @param maxSize (long)
	 * @param sizeUnit (String)
	 * @param maxRollIndex (int)
	 * @param rotationCycle (String)
	 *
	 */
	public void setLogRotationPolicy(CSContext context,String logFileName, String rotationBasis,long maxSize,String sizeUnit, int maxRollIndex, String rotationCycle) throws CSException;
	
}
