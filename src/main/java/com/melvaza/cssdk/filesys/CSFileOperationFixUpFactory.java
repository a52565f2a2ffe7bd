package com.melvaza.cssdk.filesys;

import com.melvaza.cssdk.common.CSClient;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Implements a factory for building fix up objects for CS-Enabled file operations.
 */
public class CSFileOperationFixUpFactory
{
	private static Logger LOGGER = Logger.getLogger(CSFileOperationFixUpFactory.class);

	/**
	 * Used for every mapped operation except rename. An operation with no map entry gets
	 * DEFAULT_FIXUP directly.
	 */
	static String DEFAULT_FIXUP_CLASS_NAME = CSNoOpFixUp.class.getCanonicalName();
	/**
	 * One shared instance is returned for every unmapped operation and for every failed
	 * construction. It holds no per-client state.
	 */
	static CSFileOperationFixUp DEFAULT_FIXUP = new CSNoOpFixUp();

	/**
	 * Loaded by name through reflection. If the class is absent or has no public (CSClient)
	 * constructor, getFixUp logs an error and returns the no-op fix-up.
	 */
	static String DEFAULT_RENAME_FIXUP_CLASS_NAME = "com.melvaza.cssdk.filesys.impl.CSFileRenameFixUp";

	// fix up class names keyed by file operation
	private static Map<CSFileOperation, String> fixUpsByOp = null;

	CSClient client;

	private CSFileOperationFixUpFactory()
	{
		// to avoid instantiation
	}

	/**
	 * Provides a new instance of this factory, initializing the
	 * fix up mappings on first use.
	 * @return - the factory
	 */
	public static synchronized CSFileOperationFixUpFactory getInstance()
	{
		// The map is built on the first call only; later factories reuse it.
		if (fixUpsByOp == null)
			initializeFixUps();
		return new CSFileOperationFixUpFactory();
	}

	protected static void initializeFixUps()
	{
		fixUpsByOp = new HashMap<CSFileOperation, String>();

		fixUpsByOp.put(CSFileOperation.delete, DEFAULT_FIXUP_CLASS_NAME);
		fixUpsByOp.put(CSFileOperation.rename, DEFAULT_RENAME_FIXUP_CLASS_NAME);
		fixUpsByOp.put(CSFileOperation.move, DEFAULT_FIXUP_CLASS_NAME);
		fixUpsByOp.put(CSFileOperation.copy, DEFAULT_FIXUP_CLASS_NAME);
		fixUpsByOp.put(CSFileOperation.copyTo, DEFAULT_FIXUP_CLASS_NAME);
	}

	/**
	 * Access the appropriate fix up for the given file operation.
	 * @param operation - the file operation requiring fix up, e.g., move, copy, delete, etc.
	 * @param client - the client passed to the fix up's constructor
	 * @return fixUp constructed for the given operation
	 */
	public CSFileOperationFixUp getFixUp(CSFileOperation operation, CSClient client)
	{
		CSFileOperationFixUp fixUp = null;

		// fixUpsByOp is non-null here because the private constructor means instances come only
		// from getInstance, which builds the map first.
		String fixUpClassName = fixUpsByOp.get(operation);
		if (fixUpClassName == null || fixUpClassName.equals(DEFAULT_FIXUP_CLASS_NAME))
			fixUp = DEFAULT_FIXUP;
		else
		{
			try 
			{
				Class<?> fixUpClass = Class.forName(fixUpClassName);
				// The class needs a public constructor taking exactly one CSClient.
				Constructor<?> fixUpConst = fixUpClass.getConstructor(CSClient.class);
				fixUp = (CSFileOperationFixUp)fixUpConst.newInstance(client);
			} catch (Exception e) {
				// Any failure here (missing class, no matching constructor, failed instantiation
				// or cast) is logged and falls through to the default below.
				LOGGER.error("getFixUp: error getting fix up for " + operation, e);
			}
		}

		// getFixUp never returns null.
		if (fixUp == null)
			fixUp = DEFAULT_FIXUP;
		
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("getFixUp: for " + operation + " returns " + fixUp.getClass().getName());
		
		return fixUp;
	}
}
