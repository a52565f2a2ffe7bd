// Stand-in for the vendor's client library connection context (com.melvaza.hopi), the type of sci_hopi_s.context.
package com.melvaza.hopi;

/**
 * The connection to the in-process server: the host name the client named (used as the server part
 * of the vpaths the server writes), the SSL settings, and whether it was disconnected.
 */
public class HopiContext
{
	private String host;
	private String sslDir;
	private boolean https;
	private boolean disconnected;

	/** @param host the server host name */
	public void setServerHostname(String host)
	{
		this.host = host;
	}

	/** @return the server host name, or null if none was set */
	public String getServerHostname()
	{
		return host;
	}

	/** @param dir the directory of the SSL certificates */
	public void setSSLdir(String dir)
	{
		this.sslDir = dir;
	}


	/** Asks for HTTPS. */
	public void useHttps()
	{
		https = true;
	}


	/** Frees the per-call buffers after an error; the connection stays usable. */
	public void dispose()
	{
	}


	/** Closes the connection; later calls through it fail. */
	public void disconnect()
	{
		disconnected = true;
	}

	/** @return true once disconnected */
	public boolean isDisconnected()
	{
		return disconnected;
	}
}
