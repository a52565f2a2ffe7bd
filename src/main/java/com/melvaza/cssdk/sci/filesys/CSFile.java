package com.melvaza.cssdk.sci.filesys;

import com.melvaza.cssdk.common.pvt.CSQueryField;
import com.melvaza.cssdk.common.pvt.CSQueryRecord;
import com.melvaza.sci.sci_query_result_s;
import com.melvaza.sci.sci_query_status_s;

/**
 * File helpers of the sci layer. Not the API interface com.melvaza.cssdk.filesys.CSFile.
 */
public class CSFile
{
	/**
	 * Turns the rows of a query into query records, one field per column (info type 2 extended,
	 * 3 permission, otherwise 1 standard).
	 */
	public static CSQueryRecord[] extractFileData(sci_query_result_s result, sci_query_status_s status)
	{
		CSQueryRecord[] records = new CSQueryRecord[result.count];
		for (int i = 0; i < result.count; i++)
		{
			CSQueryField[] fields = new CSQueryField[status.queryKeys.count];
			for (int f = 0; f < fields.length; f++)
			{
				sci_query_status_s.Key key = status.queryKeys.array[f];
				int infoType = (key.infotype == 2 || key.infotype == 3) ? key.infotype : 1;
				fields[f] = new CSQueryField(result.rows[i].array[f].array, result.rows[i].array[f].count, key.datatype, infoType, key.name);
			}
			records[i] = new CSQueryRecord(fields);
		}
		return records;
	}
}
