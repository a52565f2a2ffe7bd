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
	 * @param productLabel (String)
	 * @return String
	 *
	 */
	public String getFilePath(String productLabel) throws CSException;
	
	/**
	 * @param pathToFile (String)
	 * @param key (String)
	 * @param label (String)
	 * @return CSNameValuePair[]
	 *
	 */
	public CSNameValuePair[] getNameValuePair(String pathToFile, String key, String label)throws CSException;
	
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
	 * @param nLineNumberFrom (long)
	 * @param nLineNumberTo (long)
	 * @return String
	 *
	 */
	public String readFileBytes(String relativeFileName, long nLineNumberFrom, long nLineNumberTo) throws CSException;
	
	/**
	 * @param relativeFileName (String)
	 * @param nLineNumberTo (long)
	 * @return String
	 *
	 */
	public String tail(String relativeFileName, long nLineNumberTo) throws CSException;
	
	/**
	 * @param pairs (CSNameValuePair[])
	 *
	 */
	public void setUtildConfig(CSNameValuePair[] pairs) throws CSException;
	
	/**
	 * @param context (CSContext)
	 * @param serverId (String)
	 * @return String
	 *
	 */
	public String getLogRotationPolicy(CSContext context,String serverId) throws CSException;
	
	/**
	 * @param context (CSContext)
	 * @param serverId (String)
	 * @param logName (String)
	 * @param interval (long)
	 * @param scheduleUnit (String)
	 * @param backups (int)
	 * @param archivePath (String)
	 *
	 */
	public void setLogRotationPolicy(CSContext context,String serverId, String logName,long interval,String scheduleUnit, int backups, String archivePath) throws CSException;
	
}
