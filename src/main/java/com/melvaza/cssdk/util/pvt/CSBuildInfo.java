package com.melvaza.cssdk.util.pvt;

/**
 * Contains all build information for the current SDK.
 */
public class CSBuildInfo
{

	/** CS Server Version - Major */
	public static final int	SDK_SERVER_VERSION_MJR_NUM			= 16;
	/** CS Server Version - Minor */
	public static final int	SDK_SERVER_VERSION_MNR_NUM			= 6;
	/** CS Server Version - Increment */
	public static final int	SDK_SERVER_VERSION_INC_NUM			= 0;
	/** CS Server Version - Patch */
	public static final int	SDK_SERVER_VERSION_PTC_NUM			= 0;

	/** CS Client Version - Major */
	public static final int	SDK_CLIENT_VERSION_MJR_NUM			= 16;
	/** CS Client Version - Minor */
	public static final int	SDK_CLIENT_VERSION_MNR_NUM			= 6;
	/** CS Client Version - Increment */
	public static final int	SDK_CLIENT_VERSION_INC_NUM			= 0;
	/** CS Client Version - Patch */
	public static final int	SDK_CLIENT_VERSION_PTC_NUM			= 0;

	/** Build number of this client release */
	public static final String	IW_BUILDNUMBER	= "51";
	/** Build date of this client release */
	public static final String	IW_BUILDDATE	= "20190422";
}
