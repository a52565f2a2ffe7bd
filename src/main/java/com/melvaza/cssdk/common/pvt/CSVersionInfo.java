package com.melvaza.cssdk.common.pvt;

import com.melvaza.cssdk.common.CSVersion;

/**
 * This is internal Interface, not suppose to be used by third party products/components.
 * Holds a version as major, minor and increment numbers.
 */
public class CSVersionInfo implements CSVersion
{
  private int major;
  private int minor;
  private int increment;

  /**
   * @param major the major number
   * @param minor the minor number
   * @param increment the increment number
   */
  public CSVersionInfo(int major, int minor, int increment)
  {
    this.major = major;
    this.minor = minor;
    this.increment = increment;
  }

  /** @return the major number */
  public int getMajorNumber() { return major; }

  /** @return the minor number */
  public int getMinorNumber() { return minor; }

  /** @return the increment number */
  public int getIncrementNumber() { return increment; }

  /**
   * Returns "major.minor.increment", for example "16.6.0".
   */
  public String toString()
  {
    return major + "." + minor + "." + increment;
  }
}
