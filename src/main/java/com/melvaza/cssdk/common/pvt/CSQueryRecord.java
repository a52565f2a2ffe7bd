package com.melvaza.cssdk.common.pvt;

import com.melvaza.cssdk.workflow.CSFieldNotInQueryException;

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

  /**
   * @param key the key of a field
   * @return the field of that key
   * @throws CSFieldNotInQueryException if the query did not return it
   */
  protected CSQueryField field(String key) throws CSFieldNotInQueryException
  {
    for (int i = 0; fields != null && i < fields.length; i++)
    {
      if (key.equals(fields[i].getFieldKey()))
        return fields[i];
    }
    throw new CSFieldNotInQueryException(null, key);
  }

}
