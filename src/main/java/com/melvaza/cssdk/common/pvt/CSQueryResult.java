/*
 * Carries the records returned by a query together with the query id and a total record count held
 * apart from the array size. The constructor stores all three, and the getters return them as
 * given.
 */
package com.melvaza.cssdk.common.pvt;

/**
 * This is internal Interface, not suppose to be used by third party products/components.
 */
public class CSQueryResult
{

  private CSQueryRecord[] records;
  private long queryId;
  private long totalNumRecords;

  public CSQueryRecord[] getRecords() { return records; }
  /**
   * Returns null when no records array is set. Otherwise it indexes the array directly, so an
   * index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
   */
  public CSQueryRecord   getRecord(int i) 
  {  
      CSQueryRecord[] recs = getRecords();
      if (recs == null)
          return null;
      return recs[i];  
  }
  public long	getQueryId() { return queryId;}
  public long	getTotalNumRecords() { return totalNumRecords;}

  public CSQueryResult() {}

  public CSQueryResult(CSQueryRecord[] records, long queryId, long totalNumRecords)
  {
    this.records = records;
    this.queryId = queryId;
    this.totalNumRecords = totalNumRecords;
  }

}
