package com.melvaza.cssdk.sci.data;

import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_session_s;

import java.util.Date;
import java.util.Locale;

/**
 * One pooled server session: the hopi context and sci session handles, with the time it was last
 * used and whether a caller holds it.
 */
public class CSSession {

	private sci_hopi_s hopiContext;
	private sci_session_s sciSession;
	private Date lastAccessedTime;
	private Locale locale;
	private boolean busy;

	/**
	 * Creates a session; busy is the initial busy flag. The user and server are not kept: the
	 * cache files sessions under the user itself.
	 */
	public CSSession(sci_hopi_s hopiContext, sci_session_s sciSession, String userName,
			String serverName, Date lastAccessedTime, Locale locale, boolean busy) {
		this.hopiContext = hopiContext;
		this.sciSession = sciSession;
		this.lastAccessedTime = lastAccessedTime;
		this.locale = locale;
		this.busy = busy;
	}

	/**
	 * Returns the hopi context handle.
	 */
	public sci_hopi_s getHopiContext() {
		return hopiContext;
	}

	/**
	 * Returns the sci session handle.
	 */
	public sci_session_s getSciSession() {
		return sciSession;
	}

	/**
	 * Returns when the session was last taken or handed back.
	 */
	public Date getLastAccessedTime() {
		return lastAccessedTime;
	}

	/**
	 * Returns the session's locale.
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * Tells whether a caller holds the session.
	 */
	public boolean isBusy() {
		return busy;
	}

	/**
	 * Marks the session taken or free, and records the time as its last access.
	 */
	public void setBusy(boolean busy) {
		this.busy = busy;
		lastAccessedTime = new Date();
	}
}
