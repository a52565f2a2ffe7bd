package com.melvaza.cssdk.sci.exception;

import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.common.pvt.CSExceptionID;
import com.melvaza.hopi.HopiException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Turns server (sci) and client (5000+) error codes into thrown CSExceptions. Every handle*
 * method always throws; the exception class is the one CSExceptionID names for the code's
 * primary code.
 */
public class ExceptionHandler
{
    private static Log log = LogFactory.getLog(ExceptionHandler.class);

    /** Pairs of (error code, CSExceptionID) for the codes that have a specific exception. */
    private static final int[] CODE_TO_ID = {
        0, 0,
        480, 2, 980, 2, 2419, 2, 2433, 2, 2434, 2, 2435, 2, 2436, 2, 2437, 2, 2438, 2,
        13, 3, 301, 3, 981, 3, 2150, 3, 2418, 3,
        5009, 4, 5010, 4, 5033, 4, 5034, 4, 5035, 4, 5061, 4,
        5015, 5,
        5042, 6,
        5031, 7,
        5043, 8,
        2423, 9, 5027, 9,
        2015, 10,
        2300, 11, 5023, 11, 5024, 11, 5025, 11, 5026, 11,
        2426, 12,
        2003, 13,
        2410, 14,
        2100, 15,
        2425, 16,
        2200, 17,
        5004, 18,
        5044, 19,
        925, 20,
        5012, 21, 5030, 21, 5036, 21, 5041, 21, 5047, 21,
        17, 22,
        2, 23, 920, 23, 2001, 23,
        5017, 24,
        930, 25, 5048, 25, 5057, 25,
        30, 26, 2428, 26, 5037, 26, 5046, 26,
        2016, 27,
        11, 28,
        2424, 29,
        48, 30, 905, 30, 5018, 30, 5028, 30, 5029, 30,
        5059, 31,
        5062, 32, 5063, 32, 5064, 32, 5065, 32, 5066, 32,
    };

    /** Error code to message, built from the constant names of CSErrorCodes. */
    private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>();

    static
    {
        for (Field f : CSErrorCodes.class.getFields())
        {
            try
            {
                Integer code = Integer.valueOf(f.getInt(null));
                String name = f.getName().toLowerCase(Locale.ENGLISH).replaceAll("_err$", "").replace('_', ' ');
                if (!MESSAGES.containsKey(code))
                {
                    MESSAGES.put(code, Character.toUpperCase(name.charAt(0)) + name.substring(1));
                }
            }
            catch (IllegalAccessException e)
            {
                log.debug("Skipping error code " + f.getName(), e);
            }
        }
    }

    /**
     * Throws the CSException for a server error carried by a HopiException.
     */
    public static void handleException(HopiException e, Locale locale) throws CSException
    {
        throw build(e.getId(), e.getMessage(), locale);
    }

    /**
     * Same as {@link #handleException(HopiException, Locale)} with the locale as a string.
     */
    public static void handleException(HopiException e, String locale) throws CSException
    {
        handleException(e, toLocale(locale));
    }

    /**
     * Throws the CSException for a client error code (5000+), with detail as auxiliary data.
     */
    public static void handleExceptionCSErr(int csErr, String detail, Locale locale) throws CSException
    {
        throw build(csErr, detail, locale);
    }

    /**
     * Same as {@link #handleExceptionCSErr(int, String, Locale)} with the locale as a string.
     */
    public static void handleExceptionCSErr(int csErr, String detail, String locale) throws CSException
    {
        handleExceptionCSErr(csErr, detail, toLocale(locale));
    }

    /**
     * Throws the CSException for a server error code, with msg as auxiliary data.
     */
    public static void handleExceptionSci(int sciErr, String msg, Locale locale) throws CSException
    {
        throw build(sciErr, msg, locale);
    }

    /**
     * Rethrows a CSException as it is, a HopiException as its error, and anything else wrapped
     * in a CSException.
     */
    public static void handleGenericException(Exception e) throws CSException
    {
        if (e instanceof CSException)
        {
            throw (CSException) e;
        }
        if (e instanceof HopiException)
        {
            handleException((HopiException) e, Locale.getDefault());
        }
        log.debug("Wrapping exception", e);
        throw new CSException(e);
    }

    /**
     * Returns the message text for an error code: its CSErrorCodes name in words, and the code.
     */
    public static String getErrorMessage(Locale locale, int code)
    {
        String msg = MESSAGES.get(Integer.valueOf(code));
        return (msg != null ? msg + " (error " : "Error (") + code + ")";
    }

    /**
     * Returns the CSExceptionID that stands for an error code: 0 for success, 1 (CSException)
     * for a code with no specific exception.
     */
    public static int getPrimaryCode(int sciErr, Locale locale)
    {
        for (int i = 0; i < CODE_TO_ID.length; i += 2)
        {
            if (CODE_TO_ID[i] == sciErr)
            {
                return CODE_TO_ID[i + 1];
            }
        }
        return CSExceptionID.ExceptionID;
    }

    private static Locale toLocale(String locale)
    {
        return (locale == null || locale.length() == 0) ? Locale.getDefault() : new Locale(locale);
    }

    private static CSException build(int code, String detail, Locale locale)
    {
        String msg = getErrorMessage(locale, code);
        int id = getPrimaryCode(code, locale);
        Class<?> type = CSExceptionID.getMappedExceptionClass(CSExceptionID.isErrorCodeInRange(id) ? id : CSExceptionID.ExceptionID);
        if (log.isDebugEnabled())
        {
            log.debug("Error " + code + " (" + msg + ", " + detail + ") as " + type.getName());
        }
        try
        {
            return (CSException) type.getConstructor(int.class, String.class, String.class).newInstance(code, msg, detail);
        }
        catch (Exception e)
        {
            return new CSException(code, msg, detail);
        }
    }
}
