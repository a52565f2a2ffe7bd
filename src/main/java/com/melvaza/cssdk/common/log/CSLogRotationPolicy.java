package com.melvaza.cssdk.common.log;

/**
 * The CSLogRotationPolicy class encapsulates an Log Rotation Policy object. The
 * rotation is either based on the size of log files or time. These
 * two criteria are controlled by the rotationBasis member of this
 * class. Other fields that must set depend according to the
 * rotation basis. 
 */
public class CSLogRotationPolicy 
{  
  /** Rotation basis is defined by time */
  public static final String ROTATION_BASIS_TIME    = "TIME";
  
  /** Rotation basis is defined by size */
  public static final String ROTATION_BASIS_SIZE    = "SIZE";
  
  /** Rotation basis is not mentioned, therefore, no rotation of logs */
  public static final String ROTATION_BASIS_NONE    = "NONE";
  
  /** Rotation should happen twice a day at 00:00:00 and 12:00:00 */
  public static final String ROTATE_TWICE_DAILY     = "TWICE_DAILY";
  
  /** Rotation should happen daily at 00:00:00 */
  public static final String ROTATE_DAILY           = "DAILY";
  
  /** Rotation should happen the beginning of each week less at T00:00:00 */
  public static final String ROTATE_WEEKLY          = "WEEKLY";
  
  /** Rotation should happen the beginning of each month at T00:00:00 */ 
  public static final String ROTATE_MONTHLY         = "MONTHLY";

  /** Rotation basis is defined either by time or size, this field controls
   *  the kind of policy used to rotate logs as defined in the following
   *  constants:
   *  - ROTATION_BASIS_TIME
   *  - ROTATION_BASIS_SIZE
   */
  private String  rotationBasis     = ROTATION_BASIS_NONE;

  /** Time of when the logs should be rotated, this field should be used only
    * if the rotationBasis is TIME.
    */
  private String  rotationTime      = null;
  
  /** Size based log rotation basis, this specifies the threshold size of a
    * log file. As soon as a log file grows more than this size it must be
    * rotated. This field should be used only if the rotationBasis is SIZE.
    */
  private long    rotationSize      = 0;
  
  /** Max roll index for log rotation, this is the degree to which log files
    * are aged as per their rotation history.
    * For eg. if maxRollIndex = 5
    *     webd.error.log     >> current log file
    *     webd.error.5.log   >> 5th previous rotated log
    *     webd.error.4.log   >> 4th previous rotated log
    *     webd.error.3.log   >> 3rd previous rotated log
    *     webd.error.2.log   >> 2nd previous rotated log
    *     webd.error.1.log   >> 1st previous rotated log
    */
  private int     maxRollIndex      = 0;

  
  /** Constructor */
  public CSLogRotationPolicy()
  {
    super();

    // rotationTime stays null until it is set directly or the basis becomes TIME.
    rotationTime = null;
  }

  public String getRotationBasis()
  {
    return rotationBasis;
  }

  /**
   * @param rotationBasis  SIZE/TIME/NONE
   */
  public void setRotationBasis(String rotationBasis)
  {
    // Any string is accepted. An unrecognised basis shows as "None" in getPolicyString.
    this.rotationBasis = rotationBasis;

    // DAILY fills in only when no time is set yet, so setRotationTime called first keeps its
    // value. This test is case-sensitive while getPolicyString is not, so "time" gets no default.
    if ( ROTATION_BASIS_TIME.equals(this.rotationBasis) && (rotationTime == null) )
      rotationTime = ROTATE_DAILY;
  }

  public String getRotationTime()
  {
    return rotationTime;
  }

  /**
   * @param rotationTime TWICE_DAILY/DAILY/WEEKLY/MONTHLY
   */
  public void setRotationTime(String rotationTime)
  {
    this.rotationTime = rotationTime;
  }

  public long getRotationSize()
  {
    return rotationSize;
  }

  /**
   * @param rotationSize Size in Bytes
   */
  public void setRotationSize(long rotationSize)
  {
    // Bytes. No range check. Zero or negative values show as byte counts in getPolicyString.
    this.rotationSize = rotationSize;
  }

  public int getMaxRollIndex()
  {
    return maxRollIndex;
  }

  /**
   * maxRollIndex is the degree to which log files are aged as per their
   * rotation history.
   * <p>For eg. if maxRollIndex = 5
   * <pre>
   *     webd.error.log     >> current log file
   *     webd.error.5.log   >> 5th previous rotated log
   *     webd.error.4.log   >> 4th previous rotated log
   *     webd.error.3.log   >> 3rd previous rotated log
   *     webd.error.2.log   >> 2nd previous rotated log
   *     webd.error.1.log   >> 1st previous rotated log
   * </pre>
   * @param maxRollIndex Max roll Index
   */
  public void setMaxRollIndex(int maxRollIndex)
  {
    // No range check is made. The value is stored as given.
    this.maxRollIndex = maxRollIndex;
  }

  /**
   * Converts the rotation policy object into a printable string.
   * @return The string containing the formatted rotation policy
   */
  public String toString()
  {
    // A null rotationTime prints as "null".
    StringBuffer szSB = new StringBuffer();
    
    szSB.append("<<< Log Rotation Policy >>>\n");
    szSB.append("Rotation Basis :: " + rotationBasis + "\n");
    szSB.append("Rotation Time  :: " + rotationTime + "\n");
    szSB.append("Rotation Size  :: " + rotationSize + "\n");
    szSB.append("Max Roll Index :: " + maxRollIndex + "\n");
    
    return szSB.toString();
  }

  /*
   * This method is used to obtain information about the rotation
   * policy that is currently in effect.
   */
  @Deprecated
  public String getPolicyString()
  {
  	String policy = "None";
  	
  	if (ROTATION_BASIS_SIZE.equalsIgnoreCase(rotationBasis))
  	{
  		// Size based
  		policy = "When file size reaches ";
  		// Picks the largest unit with a non-zero quotient and truncates. Example: 1572864 bytes
  		// shows "1 MB", and 1023 shows "1023 bytes".
  		if ( rotationSize / (1024 * 1024 * 1024) > 0)
  			 policy += (rotationSize / (1024 * 1024 * 1024)) + " GB";
  		else if ( rotationSize / (1024 * 1024) > 0)
  			 policy += (rotationSize / (1024 * 1024)) + " MB";
  		else if ( rotationSize / 1024 > 0)
  			 policy += (rotationSize / 1024) + " KB";
  		else 
  	      policy += rotationSize + " bytes";
  	}
  	else if (ROTATION_BASIS_TIME.equalsIgnoreCase(rotationBasis))
  	{
  		// A null or unknown rotationTime gives "None", even though the basis is TIME.
  		if (ROTATE_DAILY.equalsIgnoreCase(rotationTime))
  		{
  			policy = "At mid-night of each day";
  		}
  		else if (ROTATE_TWICE_DAILY.equalsIgnoreCase(rotationTime))
  		{
  			policy = "At mid-night and mid-day of each day";
  		}
  		else if (ROTATE_WEEKLY.equalsIgnoreCase(rotationTime))
  		{
  			policy = "At beginning of the week";
  		}
  		else if (ROTATE_MONTHLY.equalsIgnoreCase(rotationTime))
  		{
  			policy = "At beginning of the month";
  		}
  		else
  		{
  			policy = "None";
  		}
  	}
  	
  	return policy;
  }
}
