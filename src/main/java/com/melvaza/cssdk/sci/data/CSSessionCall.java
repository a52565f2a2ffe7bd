package com.melvaza.cssdk.sci.data;

import com.melvaza.cssdk.common.CSContext;
import com.melvaza.cssdk.common.CSException;
import com.melvaza.cssdk.common.pvt.CSErrorCodes;
import com.melvaza.cssdk.sci.exception.ExceptionHandler;
import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_session_s;

/**
 * Runs server work on a pooled session, as every service call does: the session is borrowed from
 * the {@link CSSessionCache} and released in every case; a HopiException disposes the connection
 * and becomes the CSException of its id.
 */
public final class CSSessionCall
{
	/** Work done with the handles of a borrowed session. */
	public interface Work<T>
	{
		T run(sci_hopi_s h, sci_session_s s) throws Exception;
	}

	private CSSessionCall()
	{
	}

	/**
	 * Runs work in a session of the context's user or, without a context, in the anonymous session.
	 * @param context the caller's context, or null
	 * @param locale the locale of the error messages
	 * @param work the work
	 * @return what the work returns
	 * @throws CSException if the work fails
	 */
	public static <T> T run(CSContext context, String locale, Work<T> work) throws CSException
	{
		CSSessionCache cache = CSSessionCache.getInstance();
		CSSession cs = null;
		try
		{
			cs = context != null ? cache.getSession(context) : cache.getAnonCSSession();
			if (cs == null)
				ExceptionHandler.handleExceptionCSErr(CSErrorCodes.UNAVAILABLE_CSSERVER_ERR, null, locale);
			return work.run(cs.getHopiContext(), cs.getSciSession());
		}
		catch (HopiException e)
		{
			cs.getHopiContext().context.dispose();
			ExceptionHandler.handleException(e, locale);
		}
		catch (Exception e)
		{
			ExceptionHandler.handleGenericException(e);
		}
		finally
		{
			cache.releaseSession(cs);
		}
		return null;
	}

	/**
	 * Runs work in a session of the context's user.
	 * @param context the caller's context
	 * @param work the work
	 * @return what the work returns
	 * @throws CSException if the work fails
	 */
	public static <T> T run(CSContext context, Work<T> work) throws CSException
	{
		return run(context, context.getLocaleStr(), work);
	}
}
