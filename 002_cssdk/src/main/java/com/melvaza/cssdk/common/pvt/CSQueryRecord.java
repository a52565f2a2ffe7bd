package com.melvaza.cssdk.common.pvt;

/**
 * This is internal Interface, not suppose to be used by third party products/components.
 */
public class CSQueryRecord
{
  protected CSQueryField[] fields;

  public CSQueryField[] getFields() { return fields; }

  public CSQueryRecord() {}

  public CSQueryRecord(CSQueryField[] fields)
  {
    // Stores the caller's array itself, and getFields returns that same array.
    this.fields  = fields;
  }

}
