// Stand-in for the content server itself: the root of the in-process server state behind com.melvaza.sci.Sci.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_hopi_s;
import com.melvaza.sci.sci_objid_s;

import java.util.HashMap;
import java.util.Map;

/**
 * The in-process server. One instance holds all state, organised by area: {@link Principals} (users,
 * groups, sessions), {@link Perms} (roles, operations, permission entries), {@link Tree} (stores,
 * branches, editions, areas, files), {@link Jobs} (submit and update jobs and events), {@link Queries},
 * {@link Assets} and {@link Logs}. It seeds itself from the settings file at first use (see
 * {@link Settings}). Every call runs under one lock through {@link #run}.
 */
public final class Server
{
	/** Something done under the server lock. */
	public interface Op
	{
		/**
		 * @throws HopiException with the server error code
		 */
		void run() throws HopiException;
	}

	/** The name the server answers to. */
	public static final String NAME = "IWSERVER";

	private static Server instance;

	/** the users, groups and sessions */
	public final Principals principals = new Principals(this);
	/** the roles, operations and permission entries */
	public final Perms perms = new Perms(this);
	/** the stores and everything in them */
	public final Tree tree = new Tree(this);
	/** the submit and update jobs and their events */
	public final Jobs jobs = new Jobs(this);
	/** the queries */
	public final Queries queries = new Queries(this);
	/** the asset associations */
	public final Assets assets = new Assets();
	/** the log rotation policies */
	public final Logs logs = new Logs();
	/** the Windows ACLs and Unix modes of files */
	public final Acls acls = new Acls(this);
	/** the file operations: contents, extended attributes, copies, moves, revisions */
	public final Files files = new Files(this);
	/** the workflows and their tasks */
	public final Workflows workflows = new Workflows(this);
	/** the id of the server object */
	public final long id;

	private final Map<Long, Object> objects = new HashMap<Long, Object>();
	private long nextId = 1;

	private Server()
	{
		id = register(this);
	}

	/**
	 * @return the server, seeded from the settings at first use
	 */
	public static synchronized Server get()
	{
		if (instance == null)
		{
			Server s = new Server();
			Settings.seed(s);
			instance = s;
		}
		return instance;
	}

	/**
	 * Runs an operation under the server lock.
	 * @param op the operation
	 * @throws HopiException as the operation throws it
	 */
	public static void run(Op op) throws HopiException
	{
		Server s = get();
		synchronized (s)
		{
			op.run();
		}
	}

	/**
	 * @param code the server error code
	 * @return an exception to throw
	 */
	public static HopiException fail(int code)
	{
		return new HopiException(code);
	}

	/**
	 * @param code the server error code
	 * @param detail what the error concerns
	 * @return an exception to throw
	 */
	public static HopiException fail(int code, String detail)
	{
		return new HopiException(code, detail);
	}

	/** @return the current time, seconds since the epoch */
	public static long now()
	{
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Gives an object a new id.
	 * @param o the object
	 * @return its id
	 */
	public long register(Object o)
	{
		long i = nextId++;
		objects.put(i, o);
		return i;
	}

	/**
	 * Forgets an object.
	 * @param id its id
	 */
	public void unregister(long id)
	{
		objects.remove(id);
	}

	/**
	 * @param oid an object id
	 * @param type the class expected
	 * @return the object
	 * @throws HopiException 920 if there is no such object of that class
	 */
	public <T> T find(sci_objid_s oid, Class<T> type) throws HopiException
	{
		Object o = oid == null ? null : objects.get(id(oid));
		if (!type.isInstance(o))
			throw fail(920);
		return type.cast(o);
	}

	/**
	 * @param oid an object id
	 * @return the object, or null
	 */
	public Object lookup(sci_objid_s oid)
	{
		return oid == null ? null : objects.get(id(oid));
	}

	/**
	 * @param oid an object id
	 * @return its number, 0 for nil
	 */
	public static long id(sci_objid_s oid)
	{
		long v = 0;
		for (int i = 4; i < 12; i++)
			v = (v << 8) | (oid.value[i] & 0xFF);
		return v;
	}

	/**
	 * Writes an id into an objid in place.
	 * @param oid the objid
	 * @param id the number, 0 for nil
	 */
	public static void set(sci_objid_s oid, long id)
	{
		for (int i = 11; i >= 0; i--, id >>>= 8)
			oid.value[i] = (byte) (i < 4 ? 0 : id);
	}

	/**
	 * @param h the connection
	 * @return the server part of the vpaths written for this connection
	 */
	public static String host(sci_hopi_s h)
	{
		String host = h == null ? null : h.context.getServerHostname();
		return host == null || host.length() == 0 ? "localhost" : host;
	}
}
