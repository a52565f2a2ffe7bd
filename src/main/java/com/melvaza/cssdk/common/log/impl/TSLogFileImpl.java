/*
 * Represents one server log file by delegating all I/O and rotation settings to
 * context.commonservice. The constructor derives fileKey from the file name, and size,
 * modification date, reads, the file path and full content all use that key, while rotation policy
 * and tail calls use the raw logFileName. Text returned by the service is split on newlines into a
 * List. setRotationPolicy turns a CSLogRotationPolicy into basis, size, unit, roll index and cycle
 * values for the service, and getRotationPolicy parses the service's policy string back into a
 * CSLogRotationPolicy.
 */
package com.melvaza.cssdk.common.log.impl;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.impl.RuntimeContext;
import com.melvaza.cssdk.common.log.CSLogFile;
import com.melvaza.cssdk.common.log.CSLogRotationPolicy;
import com.melvaza.cssdk.common.pvt.CSLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TSLogFileImpl implements CSLogFile
{
    /*
     * Key variables
     */

    protected long pageSize;

    /**
     * Raw file name as given, used for rotation policy, tail and the rotatability checks.
     */
    protected String logFileName;

    protected RuntimeContext context;
    
    /**
     * Service key derived from logFileName in the constructor; it stays null when logFileName is
     * null.
     */
    protected String fileKey;

    private static Log LOGGER = LogFactory.getLog( TSLogFileImpl.class );

    /**
     * Lazily filled cache for getFilePath.
     */
    private String filePath = null;

    public TSLogFileImpl( String logFileName, long pageSize,
            RuntimeContext context )
    {
        this.logFileName = logFileName;
        this.pageSize = pageSize;
        this.context = context;
        
        if( LOGGER.isDebugEnabled() )
        {
            LOGGER.debug( "Getting log file instance for TeamSite..." );
            LOGGER.debug( "logFileName :: " + this.logFileName );
            LOGGER.debug( "pageSize :: " + this.pageSize );
        }
        
        if( logFileName != null )
        {
            // The file key is the file name without its last dot
            StringBuffer utildFileKey = new StringBuffer( logFileName );
            // Only the last dot is removed: "iwserver.log" gives "iwserverlog" and "a.b.log" gives
            // "a.blog"; a name without a dot is used unchanged.
            int dotIndex = logFileName.lastIndexOf( '.' );
            if( dotIndex != -1 )
            {
                utildFileKey.deleteCharAt( dotIndex );
            }
            fileKey = utildFileKey.toString();
        }
    }

    /*
     * @see com.melvaza.cssdk.common.log.CSLogFile#getSize()
     */
    @Override
    public long getSize() throws CSException
    {
        return context.commonservice.getFileSize( fileKey );
    }

    /**
     * @see com.melvaza.cssdk.common.log.CSLogFile#getLastModified()
     */
    @Override
    public Date getLastModified() throws CSException
    {
        // The multiplication treats the service value as seconds and converts it to the
        // milliseconds Date expects; the long literal keeps the arithmetic in long.
        return new Date( context.commonservice.getLastModifiedDate( fileKey ) * 1000L );
    }

    @Override
    public String getDescription() throws CSException
    {
        throw new CSException( 1,
                "Not Yet Implemented" );
    }

    /**
     * Reads Line-by-Line from a given log file from a start marker to a end
     * marker
     */
    @Override
    public List read( int from, int to ) throws CSException
    {
        // Line bounds are validated before the service is called.
        CSLogUtils.validateLogLineBoundary( from, to );
        
        String data = context.commonservice.readFile( fileKey, from, to );
        List lines = new ArrayList();
        // A null result gives an empty ArrayList; otherwise Arrays.asList returns a fixed-size
        // list, and split drops trailing empty strings, so "a\nb\n" becomes ["a", "b"].
        if( data != null )
        {
            lines = Arrays.asList( data.split( "\n" ) );
        }
        return lines;
    }

    /**
     * Reads a page of data starting at the given byte offset
     */
    @Override
    public List readBytes( long offset, long pagesize ) throws CSException
    {
        // Same as read, but the range is a byte offset and page size, checked by
        // validateOffsetPageBoundary.
        CSLogUtils.validateOffsetPageBoundary( offset, pagesize );
        
        String data = context.commonservice.readFileBytes( fileKey, offset,
                pagesize );
        List lines = new ArrayList();
        if( data != null )
        {
            lines = Arrays.asList( data.split( "\n" ) );
        }
        return lines;
    }

    /**
     * Use to set the rotation policy.
     */
    @Override
    public void setRotationPolicy( CSLogRotationPolicy csPolicy )
            throws CSException
    {
        // These defaults are what the service receives for a NONE basis: size 0, empty unit, roll
        // index 0 and empty cycle.
        String rotationBasis     = "NONE";
        long maxSize           = 0;
        String sizeUnit           = "";
        String rotationCycle     = "";
        String strPolicy         = "";
        int maxRollIndex          = 0;

        if( csPolicy == null )
        {
            throw new CSException( 1,
                    "CSLogRotationPolicy is null" );
        }
        rotationBasis = csPolicy.getRotationBasis();
        if( "TIME".equals( rotationBasis ) )
        {
            // validateRotation checks this file against the requested basis before any value is
            // taken from the policy.
            CSLogUtils.validateRotation( this, "TIME" );
            rotationCycle = csPolicy.getRotationTime();
        }
        else if( "SIZE".equals( rotationBasis ) )
        {
            CSLogUtils.validateRotation( this, "SIZE" );
            maxSize = csPolicy.getRotationSize();
            maxRollIndex = csPolicy.getMaxRollIndex();
            // Bytes become KB, rounding up to at least 1 KB, then MB from 1024 KB on, with integer
            // division truncating: 500 bytes gives 1 KB, 5242880 gives 5120 KB and then 5 MB, and
            // 1572864 gives 1536 KB and then 1 MB. A size of 0 or less is sent unchanged with an
            // empty unit.
            if( 0 < maxSize )
            {
                // Convert bytes to KB, or to MB when it reaches 1024 KB
                rotationBasis = "SIZE";
                sizeUnit = "KB";
                maxSize = ( maxSize / 1024 );
                maxSize = ( maxSize == 0 ) ? 1 : maxSize;
                if( maxSize >= 1024 )
                {
                    maxSize = ( maxSize / 1024 );
                    sizeUnit = "MB";
                }
            }
        }
        else if( !"NONE".equals( rotationBasis ) )
        {
            throw new CSException( 1,
                    "CSLogRotationPolicy is invalid" );
        }
        if( LOGGER.isDebugEnabled() )
        {
            LOGGER.debug("LogfileName\t: " + logFileName ); 
            LOGGER.debug("rotationBasis : " + rotationBasis );
            LOGGER.debug("maxSize\t\t: " + maxSize );
            LOGGER.debug("sizeUnit\t\t: " + sizeUnit );
            LOGGER.debug("maxRollIndex\t: " + maxRollIndex );
            LOGGER.debug("rotationCycle : " + rotationCycle );
        }
        
        // The policy is stored under logFileName, not fileKey.
        context.commonservice.setLogRotationPolicy( context.csContext, logFileName, 
        rotationBasis, maxSize, sizeUnit, maxRollIndex, rotationCycle );

    }
    
    /**
     * Use to get the corresponding rotation policy object.
     */
    @Override
    public CSLogRotationPolicy getRotationPolicy() throws CSException
    {
        CSLogRotationPolicy policy = new CSLogRotationPolicy();
        String rotationPolicy         = "";
        
        
        rotationPolicy = context.commonservice.getLogRotationPolicy( context.csContext, logFileName );
        if(LOGGER.isDebugEnabled() )
        {
            LOGGER.debug( "Rotation Policy: " + rotationPolicy );
        }
        // Parses the service string: "NONE" maps to NONE, the four named cycles to TIME, and any
        // other non-null value to SIZE; a null string returns null.
        if(rotationPolicy !=null && rotationPolicy.equals("NONE"))
        {
            policy.setRotationBasis( "NONE" );
        }
        else if(rotationPolicy !=null && (rotationPolicy.equals("TWICE_DAILY") 
                || rotationPolicy.equals("DAILY")
                ||rotationPolicy.equals("WEEKLY")
                ||rotationPolicy.equals("MONTHLY")))   
        {
            policy.setRotationBasis( "TIME" );
            policy.setRotationTime( rotationPolicy );
        }
        else if(rotationPolicy != null )    
        {
            long maxSize = 0;
            // A size string such as "100KB" gives 102400 bytes and "5MB" gives 5242880. A string
            // with neither unit leaves the size at 0, and a non-numeric prefix makes Long.valueOf
            // throw NumberFormatException.
            if( rotationPolicy.indexOf( "KB" ) != -1 )
            {
                maxSize = Long.valueOf( rotationPolicy.substring( 0, rotationPolicy.indexOf( "KB" ) ) );
                maxSize = maxSize*1024;
            }
            else if( rotationPolicy.indexOf( "MB" ) != -1 )
            {
                maxSize = Long.valueOf( rotationPolicy.substring( 0, rotationPolicy.indexOf( "MB" ) ) );
                maxSize = maxSize*1048576;
            }
            policy.setRotationBasis( "SIZE" );
            policy.setRotationSize( maxSize );
            // The policy string carries no roll index, so it is always reported as 0.
            policy.setMaxRollIndex( 0 );
        }
        else
        {
            policy = null;
        }

        return policy;
    }

    /**
     * Access the content of the file from the last line
     */
    @Override
    public List tail() throws CSException
    {
        // Delegates with CSLogFile.DEFAULT_PAGE_SIZE, which the overload then accepts without
        // validation.
        return tail(DEFAULT_PAGE_SIZE);
    }
    
    /**
     * Access the content of the file from the last line
     */
    @Override
    public List tail(int numOfLines) throws CSException
    {
        // Only non-default counts are validated, so DEFAULT_PAGE_SIZE is always accepted; the
        // service is then asked by logFileName, not fileKey.
        if( numOfLines != DEFAULT_PAGE_SIZE )
        {
            CSLogUtils.validateLogFilePageSize( numOfLines );
        }
        
        List content = null;
        String strContent = context.commonservice.tail(logFileName, numOfLines);
        content = Arrays.asList( strContent.split( "\n" ) );
        return content;
    }

    @Override
    public String getFilePath() throws CSException
    {
        // The path is fetched on first use and reused afterwards; a null result is not cached, so
        // the next call asks the service again.
        if(filePath == null)
        {
            filePath = context.commonservice.getFilePath( fileKey );
        }
        return filePath;
    }
    
    /**
     * This checks whether the log file rotatable by size.
     */
    @Override
    public boolean isRotatableBySize() throws CSException
    {
        boolean rotate = true;
        
        // Only "iwserver.log" is excluded; every other name reports true, and isRotatableByTime
        // applies the same rule.
        if( logFileName.equals("iwserver.log") )
        {
            rotate = false;
        }
        return rotate;
    }

    /**
     * This checks whether the log file rotatable by time.
     */
    @Override
    public boolean isRotatableByTime() throws CSException
    {
        boolean rotate = true;
        
        if( logFileName.equals("iwserver.log") )
        {
            rotate = false;
        }
        return rotate;
    }
    
    @Override
    public List readFullContent() throws CSException
    {
        List content = null;
        // Reads the whole file by fileKey and splits it into lines as read does.
        String strContent = context.commonservice.readFullContent( fileKey );
        content = Arrays.asList( strContent.split( "\n" ) );
        return content;
    }
}
