/*
 * Holds one field of a query result: its raw bytes, a separate length value, kind and info-type
 * numbers, and the key that CSQueryRecord.field matches by equals when looking a field up.
 */
package com.melvaza.cssdk.common.pvt;

/**
 *This is internal Interface, not suppose to be used by third party products/components.
 */
public class CSQueryField
{

  private byte[] fieldValue;
  private int fieldLength;
  private int fieldKind;
  private int infoType;
  private String	fieldKey;


  public byte[]	getFieldValue  () { return fieldValue;}
  public int		getFieldLength () { return fieldLength;}
  public int		getFieldKind   () { return fieldKind;}
  public int		getInfoType    () { return infoType;}
  public String  getFieldKey   () { return fieldKey;}

  public CSQueryField() {}

  /**
   * The byte array is stored as passed, not copied, and length is kept separately rather than
   * taken from v.length.
   */
  public CSQueryField (byte[]v, int length, int kind, int type, String key)
  {
    this.fieldValue  = v;
    this.fieldLength = length;
    this.fieldKind   = kind;
    this.infoType    = type;
    this.fieldKey	 = key;
  }
}
