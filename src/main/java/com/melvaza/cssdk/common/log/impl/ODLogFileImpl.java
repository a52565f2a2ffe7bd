/*
 * Reads and configures one log served by an IWLog service, with an IWLogParms object as the shared
 * request state. The constructor fetches a section once to capture its IWLogStat. readForward,
 * readBackward and tail then each send params, keep the returned stat in curSectionStat and copy
 * it back into params, so the next read continues from the last section. setCursor and setPageSize
 * change only params or the cached stat, so they take effect on the next read. The rotation-policy
 * methods translate CSLogRotationPolicy values to and from the service's policy names and
 * DatePattern, MaxFileSize and MaxBackupIndex properties.
 */
package com.melvaza.cssdk.common.log.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.log.CSInvalidLogOperationException;
import com.melvaza.cssdk.common.log.CSLogRotationPolicy;
import com.melvaza.cssdk.common.log.ODLogFile;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSLogUtils;
import com.melvaza.deployapi.deploy.IWAgentException;
import com.melvaza.deployapi.deploy.IWLog;
import com.melvaza.deployapi.deploy.IWLogException;
import com.melvaza.deployapi.deploy.IWLogParms;
import com.melvaza.deployapi.deploy.IWLogRotationParams;
import com.melvaza.deployapi.deploy.IWLogSection;
import com.melvaza.deployapi.deploy.IWLogStat;
import com.melvaza.deployapi.deploy.IWRequestDeniedException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * OD implementation of LogFile
 *	
 */
public class ODLogFileImpl implements ODLogFile {

	/**
	 * params is changed by every read and by the cursor and page-size setters; curSectionStat is
	 * the stat of the last section fetched, and the size, path and modified-time getters read from
	 * it without asking the service again.
	 */
	IWLogParms params;
	IWLog logService;
	IWLogStat curSectionStat;
	
	private static Log LOGGER = LogFactory.getLog(ODLogFileImpl.class);
	
	/**
	 * Fetches a section only to capture its stat. An IWLogException adds its item to the message,
	 * and any other failure is also wrapped in a CSException with code 0.
	 */
	public ODLogFileImpl(IWLog logService,IWLogParms params) throws CSException
	{
		this.params = params;
		this.logService = logService;
		try {
			curSectionStat = logService.getLog(params).getLogStat();
		} catch (IWLogException e) {
			throw new CSException(0, "Error Occurred. " + e.getItem(), e.getLocalizedMessage());
		} catch (Exception e) {
			throw new CSException(0,"Error occurred", e.getLocalizedMessage());
		}
	}
	
	
	
	/**
	 * Setting readPrevious before getLog selects the section before the current stat. Storing the
	 * new stat in params is what lets repeated calls keep paging backward. Empty content still
	 * gives a one-element list holding an empty string, because split returns the whole string
	 * when no separator is found.
	 */
	public List readBackward() throws CSException {
		
		String content = "";
		IWLogSection section = null;
	    try {
			params.setReadPrevious(true);
			section = logService.getLog(params);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(" << Before reading backward >> ");
				LOGGER.debug("Section's Top Pointer :: " + section.getLogStat().getSectionTopPter());
				LOGGER.debug("Section's Bottom Pointer :: " + section.getLogStat().getSectionBottomPter());	
			}
			content = section.getLogRecords();
			curSectionStat = section.getLogStat();
			params.setLogStat(curSectionStat);
		} catch (Exception e) {
			throw new CSException(0, "Error occurred", e.getLocalizedMessage());
		}

		return Arrays.asList(content.split("\n"));

	}

	/**
	 * Mirrors readBackward with readPrevious false, so repeated calls page forward from the last
	 * section's stat.
	 */
	public List readForward() throws CSException {
		
		String content = "";
		IWLogSection section = null;
		try{
			params.setReadPrevious(false);
			section = logService.getLog(params);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(" << Before reading forward >> ");
				LOGGER.debug("Section's Top Pointer :: " + section.getLogStat().getSectionTopPter());
				LOGGER.debug("Section's Bottom Pointer :: " + section.getLogStat().getSectionBottomPter());	
			}
			content = section.getLogRecords();
			curSectionStat = section.getLogStat();
			params.setLogStat(curSectionStat);
		}catch (Exception e) {
			throw new CSException(0, "Error occurred", e.getLocalizedMessage());
		}

		return Arrays.asList(content.split("\n"));
		
	}

	/**
	 * Keeps the current page width in bytes and moves the window to position, clamping the bottom
	 * to the file size. For example, top 100 and bottom 600 give a width of 500; in a 1000-byte
	 * file, position 800 gives 1300, so the bottom becomes 1000.
	 */
	public void setCursor(long position) throws CSException {
		
		// Current page size in bytes
		long pageSizeInBytes = curSectionStat.getSectionBottomPter() - curSectionStat.getSectionTopPter();
		try{
			curSectionStat.setSectionTopPter( position);
			if(position + pageSizeInBytes > curSectionStat.getFileSize())
				curSectionStat.setSectionBottomPter(curSectionStat.getFileSize());
			else
				curSectionStat.setSectionBottomPter(position + pageSizeInBytes);
			params.setLogStat(curSectionStat);
			
		}catch (Exception e) {
			throw new CSException(0, "Error occurred", e.getLocalizedMessage());
		}
		
	}

	/**
	 * Changes only the line count used by later reads.
	 */
	public void setPageSize(int numOfLines) throws CSException {
	
		if(numOfLines != DEFAULT_PAGE_SIZE) // the default page size skips validation
			CSLogUtils.validateLogFilePageSize(numOfLines);
	
		params.setNumLines(numOfLines);
	    
	}

	public String getFilePathName() throws CSException {
		
		return curSectionStat.getFilePathName();
	}
	
	public String getDescription() throws CSException {
		
		return null;
	}

	/**
	 * Uses the modified time from the last fetched section's stat, so the value can be older than
	 * the file on disk.
	 */
	public Date getLastModified() throws CSException {
		
		return new Date(curSectionStat.getLastModifiedTime());
	}

	/**
	 * Only AGENT_LOG and OD_LOG map to a logger name that the service knows. Any other requested
	 * log throws before the service is called.
	 */
	public CSLogRotationPolicy getRotationPolicy() throws CSException {
		String loggerName = "";
		IWLogRotationParams rotParams = null;
		
		if("AGENT_LOG".equals(params.getRequestedLog()))
			loggerName = "serverLog";
		else if("OD_LOG".equals(params.getRequestedLog())) 
			loggerName = "odLog";
		else
			throw new CSInvalidLogOperationException(CSErrorCodes.UNRECOGNIZED_OPERATION_ERR,getFilePath() + ": Rotation not supported.", "");
			
		// Every failure from the service is rethrown as a CSException with code 1, with the
		// exception type in the message.
		try {
			// Retrieve the Log Rotation Parameters from OD.
			rotParams = logService.getRotationPolicy(loggerName);

		}
		catch (IWAgentException e) {
				throw new CSException(1, "IWAgentException : " + e.toString());
			}
			catch (IWRequestDeniedException e) {
				throw new CSException(1, "IWRequestDeniedException : " + e.toString());
			}
			catch (IWLogException e) {
				throw new CSException(1, "IWLogException : " + e.toString());
			}
			catch (RemoteException e) {
				throw new CSException(1, "RemoteException : " + e.toString());
			}
			catch (Exception e) {
				throw new CSException(1, "Exception : " + e.toString());
			}

			// noRotate maps to NONE, time to TIME and size to SIZE. Any other policy name returns
			// null. A DatePattern that matches none of the four patterns leaves the rotation time
			// unset.
			CSLogRotationPolicy policy = new CSLogRotationPolicy();
			Properties rotationProperties = null;
			if ("noRotate".equals(rotParams.getRotationPolicy())) 
				policy.setRotationBasis("NONE");
			else if ("time".equals(rotParams.getRotationPolicy())) {
				policy.setRotationBasis("TIME");
				rotationProperties = rotParams.getRotationProperties();
				if(LOGGER.isDebugEnabled())
					LOGGER.debug("Content of rotation properties: "+rotationProperties);
				if ("'.'yyyy-MM-dd-a".equals(rotationProperties.getProperty("DatePattern"))) 
					policy.setRotationTime("TWICE_DAILY");
				else if ("'.'yyyy-MM-dd".equals(rotationProperties.getProperty("DatePattern"))) 
						policy.setRotationTime("DAILY");
					 else if ("'.'yyyy-ww".equals(rotationProperties.getProperty("DatePattern"))) 
						policy.setRotationTime("WEEKLY");
					else if ("'.'yyyy-MM".equals(rotationProperties.getProperty("DatePattern"))) 
						policy.setRotationTime("MONTHLY");
			}
			else if ("size".equals(rotParams.getRotationPolicy())) {
				policy.setRotationBasis("SIZE");
				rotationProperties = rotParams.getRotationProperties();
				if(LOGGER.isDebugEnabled())
					LOGGER.debug("Content of rotation properties: "+rotationProperties);
				// MaxFileSize may carry a KB or MB suffix; MaxBackupIndex must be a plain integer. A
				// missing or non-numeric value throws NumberFormatException, which is not wrapped in CSException.
				String sizeProp = rotationProperties.getProperty("MaxFileSize");
				// For example, "10MB" becomes 10 × 1048576 = 10485760 bytes, "512KB" becomes
				// 524288 and "2048" stays 2048. Only the uppercase suffixes are stripped, so
				// "10mb" reaches parseLong unchanged.
				long sizeFactor = 1;
				if (sizeProp != null && sizeProp.endsWith("KB")) {
					sizeFactor = 1024;
					sizeProp = sizeProp.substring(0, sizeProp.length() - 2);
				} else if (sizeProp != null && sizeProp.endsWith("MB")) {
					sizeFactor = 1024 * 1024;
					sizeProp = sizeProp.substring(0, sizeProp.length() - 2);
				}
				long maxSize = Long.parseLong(sizeProp) * sizeFactor;
				int maxRollIndex = Integer.parseInt(rotationProperties.getProperty("MaxBackupIndex"));
				
				policy.setRotationSize(maxSize);
				policy.setMaxRollIndex(maxRollIndex);
			}	
			else
				policy = null;
			return policy;
	}                                                   

	/**
	 * Reverses getRotationPolicy: it maps the requested log to a logger name, and the basis and
	 * values to a policy name and properties, then sends them to the service.
	 */
	public void setRotationPolicy(CSLogRotationPolicy rotPolicy)
			throws CSException {
		String loggerName = "";
		String rotationPolicy = "";
		Properties rotationProperties = new Properties();

		if("AGENT_LOG".equals(params.getRequestedLog()))
			loggerName = "serverLog";
		else if("OD_LOG".equals(params.getRequestedLog())) 
			loggerName = "odLog";
		else
			throw new CSInvalidLogOperationException(CSErrorCodes.UNRECOGNIZED_OPERATION_ERR,getFilePath() + ": Rotation not supported.", "");
		
		// NONE sends empty properties. A basis that matches none of the three checks sends an
		// empty policy name and empty properties. validateRotation runs before the TIME and SIZE
		// properties are built.
		if ("NONE".equals(rotPolicy.getRotationBasis())) 
			rotationPolicy = "noRotate";
		else if ("TIME".equals(rotPolicy.getRotationBasis())) {
				CSLogUtils.validateRotation(this,"TIME");
				rotationPolicy = "time";
				if("TWICE_DAILY".equals(rotPolicy.getRotationTime()))
					rotationProperties.setProperty("DatePattern", "'.'yyyy-MM-dd-a");
				else if("DAILY".equals(rotPolicy.getRotationTime()))
						rotationProperties.setProperty("DatePattern", "'.'yyyy-MM-dd");
					else if("WEEKLY".equals(rotPolicy.getRotationTime()))
							rotationProperties.setProperty("DatePattern", "'.'yyyy-ww");
						else if("MONTHLY".equals(rotPolicy.getRotationTime()))
								rotationProperties.setProperty("DatePattern", "'.'yyyy-MM");
		}
		else if ("SIZE".equals(rotPolicy.getRotationBasis())) {	
			CSLogUtils.validateRotation(this,"SIZE");
			rotationPolicy = "size";
			long maxSize = rotPolicy.getRotationSize();
		
			//convert size from bytes to KB or MB
			String  sizeUnit="";
			// Integer division rounds down. For example, 5000 bytes gives 4KB, 500 bytes gives 0
			// and is raised to 1KB, and 3000000 bytes gives 2929KB, which then becomes 2MB. A zero
			// size keeps an empty unit and is written as "0". Because of the rounding, reading the
			// policy back can return a smaller byte count than the one that was set.
			if (0 < maxSize)
		    {
				sizeUnit = "KB";
				maxSize = maxSize/1024;
				maxSize = (maxSize==0 ? 1 : maxSize);  // Set minimum size to one KB
		        if (maxSize >= 1024)
		        {
		        	maxSize = maxSize/1024;
		        	sizeUnit = "MB";
		        }
		    }
			rotationProperties.setProperty("MaxFileSize",maxSize+sizeUnit);
			rotationProperties.setProperty("MaxBackupIndex", String.valueOf(rotPolicy.getMaxRollIndex()));
		}
		
		// The change is sent in one call, and failures are wrapped with code 1 in the same way as
		// in getRotationPolicy.
		IWLogRotationParams rotationParams = new IWLogRotationParams(loggerName,rotationPolicy,rotationProperties);
		try {
			logService.changeRotationPolicyOfLogger(rotationParams);
		}
		catch (IWAgentException e) {
			throw new CSException(1, "IWAgentException : " + e.toString());
		}
		catch (IWRequestDeniedException e) {
			throw new CSException(1, "IWRequestDeniedException : " + e.toString());
		}
		catch (IWLogException e) {
			throw new CSException(1, "IWLogException : " + e.toString());
		}
		catch (RemoteException e) {
			throw new CSException(1, "RemoteException : " + e.toString());
		}
		catch (Exception e) {
			throw new CSException(1, "Exception : " + e.toString());
		}
	}

	
	public long getSize() throws CSException {
		// Current log size in bytes
		return curSectionStat.getFileSize();
	}

	/**
	 * from and to serve two purposes: to - from becomes the page size in lines, and from becomes
	 * the byte position of the cursor. For example, from 100 and to 150 read 50 lines starting at
	 * byte 100. The pre-sized list is discarded and replaced by the readForward result.
	 */
	public List read(int from, int to) throws CSException {
		
		CSLogUtils.validateLogLineBoundary(from,to);
		LOGGER.warn("read(from, to) is not fully supported for Open Deploy log files. Use readForward(), readBackward() instead.");
		
		int pageSize = (to - from);
		List retVal = new ArrayList(pageSize);
		int offset = from;
		setPageSize(pageSize);
		setCursor(offset);
		
		retVal = readForward();
		
		return retVal;
	}

	public List readBytes(long offset, long pagesize) throws CSException {
		 throw new CSInvalidLogOperationException(CSErrorCodes.UNRECOGNIZED_OPERATION_ERR, "readBytes() is undefined for Open Deploy logs", "");
	}

	/**
	 * Uses DEFAULT_PAGE_SIZE, which setPageSize and tail(int) exempt from validation.
	 */
	public List tail() throws CSException {

		return tail(DEFAULT_PAGE_SIZE);
	}

	/**
	 * Clearing the stat sends the request without a position. The stat that comes back becomes the
	 * cursor, so a later readBackward or readForward continues from the tail section.
	 */
	public List tail(int numOfLines) throws CSException {
		
		if(numOfLines != DEFAULT_PAGE_SIZE) // the default page size skips validation
			CSLogUtils.validateLogFilePageSize(numOfLines);
		
		IWLogSection section = null;
		
		try{
			params.setLogStat(null);
			params.setNumLines(numOfLines);
			section = logService.getLog(params);
			curSectionStat = section.getLogStat();
			params.setLogStat(curSectionStat);
		}
		catch (Exception e) {
			throw new CSException(0, "Error occurred", e.getLocalizedMessage());
		}
		
		// A null section or null records gives an empty list rather than a list holding one empty
		// string.
		if(section == null || section.getLogRecords() == null)
			return new ArrayList();
		
		String content[] = section.getLogRecords().split("\n");
		return Arrays.asList(content);
	}

	public String getFilePath() throws CSException {
		
		return getFilePathName();
	}

	/**
	 * Both rotation checks return true for every log, so this object does not limit size or time
	 * rotation.
	 */
	public boolean isRotatableBySize() throws CSException {
		return true;
	}

	public boolean isRotatableByTime() throws CSException {
		
		return true;
	}

	// Reads the whole file as one section, then restores the paging state
	public List readFullContent() throws CSException {
		
		// Builds a stat from the cached size and asks for size lines, which covers the file when
		// every line is at least one byte. The int cast wraps for sizes above Integer.MAX_VALUE.
		long size = getSize();
		int oldPageSize = params.getNumLines();
		IWLogStat oldStat = params.getLogStat();
		IWLogSection section = null;
			
		IWLogStat logStat = new IWLogStat(size, 0 , size, null);
		params.setLogStat(logStat);
		params.setNumLines((int)size);
		
		try{
			section = logService.getLog(params);
		}
		catch (Exception e) {
			throw new CSException(0, "Error occurred", e.getMessage());
		}
		finally {
			// Restoring runs whether or not getLog succeeds.
			params.setNumLines(oldPageSize);
			params.setLogStat(oldStat);
		}
		
		// curSectionStat is left unchanged, so paging resumes from where it was before the full
		// read.
		String content[] = section.getLogRecords().split("\n");
		return Arrays.asList(content);

	}
}
