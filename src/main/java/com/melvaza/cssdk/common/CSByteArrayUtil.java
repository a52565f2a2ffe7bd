package com.melvaza.cssdk.common;

import com.melvaza.cssdk.common.pvt.CSQueryField;

import java.math.BigInteger;
import java.util.Date;

public class CSByteArrayUtil {
    /**
     * Convert byte array to String
     * 
     * @param data
     * @param length
     * @return String
     */
    public static String toString(byte[] data, int length) {
        if (data == null)
            return null;
        String result = "";
        if (length == 0)
            return result;
        try {
            // Decodes the first length bytes as UTF-8 and falls back to the platform charset.
            // length must not exceed data.length.
            result = new String(data, 0, length, "UTF-8");
        } catch (Exception e) {
            result = new String(data, 0, length);
        }
        return result;
    }

    /**
     * Convert byte array to Date
     * 
     * @param data
     * @return Date
     */
    public static Date toDate(byte[] data) {
        // The bytes are read as a big-endian two's-complement count of seconds. For example,
        // {0x01, 0x00} is 256 s, which becomes 256000 ms. Zero yields null, and an empty array
        // throws NumberFormatException.
        BigInteger bigInt = new BigInteger(data);
        if (bigInt.longValue() == 0)
            return null;
        return new Date(bigInt.longValue() * 1000);
    }

    /**
     * Convert byte array to integer
     * 
     * @param data
     * @return long
     */
    public static long toInteger(byte[] data) {
        BigInteger bigInt = new BigInteger(data);
        // Only the low 64 bits are kept, so arrays longer than 8 bytes are truncated.
        return bigInt.longValue();
    }

    /**
     * Convert byte array to boolean
     * 
     * @param data
     * @return boolean
     */
    public static boolean toBoolean(byte[] data) {
        // Only a one-byte array can yield true.
        return (data.length == 1) ? (data[0] != 0) : false;
    }

    // CSQueryField

    /**
     * Convert CSQueryField to String. Skip the NULL terminator.
     * 
     * @param cqs
     * @return String
     */
    public static String toString(CSQueryField cqs) {
        if (cqs == null || cqs.getFieldValue() == null)
            return null;
        // The field length counts a trailing NUL, so length 1 holds only the terminator. Length 4
        // decodes 3 bytes.
        if (cqs.getFieldLength() == 0 || cqs.getFieldLength() == 1)
            return "";
        return toString(cqs.getFieldValue(), cqs.getFieldLength() - 1);
    }

    /**
     * Convert CSQueryField to String. Don't skip the NULL terminator.
     * 
     * @param cqs
     * @return String
     */
    public static String toStringEA(CSQueryField cqs) {
        if (cqs == null || cqs.getFieldValue() == null)
            return null;
        if (cqs.getFieldLength() == 0)
            return "";
        return toString(cqs.getFieldValue(), cqs.getFieldLength());
    }

    /**
     * Convert CSQueryField to Date
     * 
     * @param cqs
     * @return Date
     */
    public static Date toDate(CSQueryField cqs) {
        return toDate(cqs.getFieldValue());
    }

    /**
     * Convert CSQueryField to long
     * 
     * @param cqs
     * @return long
     */
    public static long toInteger(CSQueryField cqs) {
        return toInteger(cqs.getFieldValue());
    }

    /**
     * Convert CSQueryField to boolean
     * 
     * @param cqs
     * @return boolean
     */
    public static boolean toBoolean(CSQueryField cqs) {
        return toBoolean(cqs.getFieldValue());
    }
}
