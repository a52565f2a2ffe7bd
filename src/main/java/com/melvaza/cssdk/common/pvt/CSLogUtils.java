/*
 * Static helpers for log-file operations: a lookup of a name in the managed-file list, a formatter
 * that joins that list for messages, and range checks on line numbers, page sizes, byte offsets
 * and rotation mode. Each check throws CSInvalidLogOperationException tagged with a code from
 * CSErrorCodes and an empty third argument. The methods share no state and can be called in any
 * order.
 */
package com.melvaza.cssdk.common.pvt;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.log.CSInvalidLogOperationException;
import com.melvaza.cssdk.common.log.CSLogFile;

public class CSLogUtils {

    /**
     * Returns true when the name is not in the list, so true means invalid. The comparison calls
     * equals on each list entry, so a null entry throws, while a null logFileName simply never
     * matches.
     */
    public static boolean isInvalidLogFile(String logFileName, String[] managedLogFiles) {
        for(int i=0; i<managedLogFiles.length ; i++) {
            if(managedLogFiles[i].equals(logFileName))
                return false;
        }
        return true;
    }

    /**
     * Joins the names with ", " and ends with ".", e.g. {"a","b"} gives "a, b.", and an empty
     * array gives an empty string.
     */
    public static String getCSVOfValidLogFileNames(String[] managedLogFiles) {
        StringBuffer csv = new StringBuffer();
        for(int i=0; i<managedLogFiles.length ; i++) {
            csv.append(managedLogFiles[i]);
            if(i==managedLogFiles.length-1)
                csv.append(".");
            else
                csv.append(", ");
        }
        return csv.toString();
    }

    /**
     * Accepts only 1 <= from <= to, with from equal to to allowed. For example, (5, 3) fails on
     * the order check first, and (0, 4) fails the positivity check.
     */
    public static void validateLogLineBoundary(int from, int to) throws CSInvalidLogOperationException {
        boolean success = false;
        String errorMessage = "";
        if(from > to)
            errorMessage = "'from'("+from+") is greater than 'to'("+to+").";
        else if (0 >= from || 0 >= to)
            errorMessage = "Either 'from'("+from+") or 'to'("+to+") or both is <= 0";
        else
            success = true;

        if(!success) {
            throw new CSInvalidLogOperationException(CSErrorCodes.INVALID_LINE_NUMBER_ERR, errorMessage, "");
        }
    }

    public static void validateLogFilePageSize(int pageSize) throws CSInvalidLogOperationException {
        if(0 >= pageSize)
            throw new CSInvalidLogOperationException(CSErrorCodes.INVALID_PAGE_SIZE_ERR, pageSize+" is a invalid page size.", "");
    }

    /**
     * Both values must be at least 1, so an offset of 0 is rejected too.
     */
    public static void validateOffsetPageBoundary(long offset, long pageSize) throws CSInvalidLogOperationException {
        if(0 >= offset || 0 >= pageSize)
            throw new CSInvalidLogOperationException(CSErrorCodes.INVALID_BYTE_BOUNDARY_ERR, "Either 'offset'("+offset+") or 'pageSize'("+pageSize+") or both is <= 0", "");
    }

    /**
     * Only the exact strings "SIZE" and "TIME" are checked, so any other basis passes without
     * error. A null rotationBasis throws NullPointerException from equals.
     */
    public static void validateRotation(CSLogFile logFile, String rotationBasis) throws CSException {
        if(rotationBasis.equals("SIZE") && !logFile.isRotatableBySize()) {
            throw new CSInvalidLogOperationException(CSErrorCodes.UNRECOGNIZED_OPERATION_ERR, logFile.getFilePath()+" cannot be rotated by size.", "");
        }
        else if(rotationBasis.equals("TIME") && !logFile.isRotatableByTime()) {
            throw new CSInvalidLogOperationException(CSErrorCodes.UNRECOGNIZED_OPERATION_ERR, logFile.getFilePath()+" cannot be rotated by time.", "");
        }
    }
}
