// Stand-in for the content server's log rotation settings (iwtrace.log and iwevents.log).
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rotation policy of each server log: "NONE", a cycle such as "DAILY", or a size such as "10MB".
 */
public final class Logs
{
	/** the policies by log file name */
	public final Map<String, String> policies = new LinkedHashMap<String, String>();

	Logs()
	{
		policies.put("iwtrace.log", "NONE");
		policies.put("iwevents.log", "NONE");
	}

	/**
	 * @param log the log file name
	 * @param type NONE, TIME or SIZE
	 * @param size the size (SIZE)
	 * @param unit the size unit, KB or MB (SIZE)
	 * @param time the cycle (TIME)
	 * @throws HopiException 22 for an unknown log or type
	 */
	public void set(String log, String type, String size, String unit, String time) throws HopiException
	{
		if (!policies.containsKey(log))
			throw Server.fail(22, log);
		if ("NONE".equals(type))
			policies.put(log, "NONE");
		else if ("TIME".equals(type) && time != null && time.length() > 0)
			policies.put(log, time);
		else if ("SIZE".equals(type))
			policies.put(log, size + (unit == null ? "" : unit));
		else
			throw Server.fail(22, type);
	}
}
