// Starts the stand-ins for the search servers (LSCS search service, index server) in this JVM.
package com.melvaza.search.standin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * Starts {@link IndexServer} and {@link LscsServer} on the ports of an SDK configuration file
 * ({@code search.server.port}, {@code lscs.server.port}). They read the content-server stand-in,
 * which lives in the SDK's JVM, so they must run in the program's JVM: call {@link #start(String)}
 * before searching and {@link #stop()} at the end (the HTTP service keeps the JVM running), or run
 * the program through {@link #main(String[])}.
 */
public final class SearchStandIns
{
	private static IndexServer index;
	private static LscsServer lscs;

	private SearchStandIns()
	{
	}

	/**
	 * Starts the servers that are not running.
	 * @param cfg the path of the configuration file (e.g. "cssdk.cfg")
	 * @throws IOException if the file cannot be read or a port cannot be bound
	 */
	public static synchronized void start(String cfg) throws IOException
	{
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(cfg))
		{
			p.load(in);
		}
		if (index == null)
			index = IndexServer.start(Integer.parseInt(p.getProperty("search.server.port", "6715").trim()));
		if (lscs == null)
			lscs = LscsServer.start(Integer.parseInt(p.getProperty("lscs.server.port", "8080").trim()));
	}

	/** Stops the servers. */
	public static synchronized void stop()
	{
		if (index != null)
			index.stop();
		if (lscs != null)
			lscs.stop();
		index = null;
		lscs = null;
	}

	/**
	 * Starts the servers on the ports of ./cssdk.cfg, then runs the main method of the class named
	 * by the first argument with the other arguments and stops them; without arguments, serves
	 * until the JVM is stopped.
	 * @param args [program class, program arguments...]
	 * @throws Exception as the program throws it
	 */
	public static void main(String[] args) throws Exception
	{
		start("cssdk.cfg");
		if (args.length > 0)
		{
			try
			{
				Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
			}
			finally
			{
				stop();
			}
		}
		else
		{
			System.out.println("Search stand-ins running (index server and LSCS service, ports of cssdk.cfg)");
			Thread.currentThread().join();
		}
	}
}
