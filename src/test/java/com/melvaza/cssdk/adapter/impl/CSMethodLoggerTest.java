/*
 * Points the method logger at a temporary file before any test runs. Each test then drives the
 * logger from a new thread through trace and compares only the lines that thread added. Each line
 * is "+ " for a call or "- " for a return, then a context, a tab and the method text. The tests
 * read the context from the first line and build the expected lines from it.
 */
package com.melvaza.cssdk.adapter.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Method tracing into the file named by -Dcssdk.impl.method.logfile.
 */
public class CSMethodLoggerTest {

    private static File logFile;

    @BeforeClass
    public static void nameTheLogFile() throws Exception {
        // The property is set before trace first calls getInstance, so the logger writes to this
        // file.
        logFile = File.createTempFile("methods", ".log");
        System.setProperty("cssdk.impl.method.logfile", logFile.getPath());
    }

    /** Runs the calls on a thread of their own and returns the lines they added to the log file. */
    private static List<String> trace(final boolean hierarchical, final String... calls) throws Exception {
        final CSMethodLogger logger = CSMethodLogger.getInstance();
        // The file is shared by every trace, so its line count beforehand marks where this trace's
        // lines begin.
        int before = FileUtils.readLines(logFile, "UTF-8").size();
        final List<Throwable> failures = new ArrayList<Throwable>();
        Thread thread = new Thread() {
            public void run() {
                try {
                    for (String call : calls) {
                        // A leading minus marks the return of the named method, logged with the
                        // value "value"; any other entry is a call with one argument.
                        if (call.startsWith("-")) {
                            logger.logMethodReturn(call.substring(1), "value");
                        } else {
                            logger.logMethodCall(call, new Object[] { "arg" });
                        }
                    }
                } catch (Throwable t) {
                    // A throwable on the worker thread would not fail the test by itself, so it is
                    // collected and checked to be empty after join.
                    failures.add(t);
                }
            }
        };
        // The mode is set before the thread starts and reset to false after join, so later traces
        // start in flat mode.
        logger.setHierarchical(hierarchical);
        thread.start();
        thread.join();
        logger.setHierarchical(false);
        assertEquals("[]", failures.toString());
        List<String> lines = FileUtils.readLines(logFile, "UTF-8");
        return lines.subList(before, lines.size());
    }

    @Test
    public void writesCallsAndReturnsUnderTheThreadsContext() throws Exception {
        List<String> lines = trace(false, "getStore", "getBranch", "-getBranch", "-getStore");
        // The context is the text between the "+ " prefix and the first tab.
        String ctx = lines.get(0).substring(2, lines.get(0).indexOf('\t'));
        assertEquals("[+ " + ctx + "\tgetStore  , + " + ctx + "\tgetBranch  , - " + ctx + "\tgetBranch returned , - "
                + ctx + "\tgetStore returned ]", lines.toString());
        // another thread logs under a context of its own
        assertEquals(false, trace(false, "getStore").get(0).startsWith("+ " + ctx + "\t"));
    }

    @Test
    public void nestsContextsInHierarchicalMode() throws Exception {
        // In hierarchical mode a nested call's context is "[" plus a child index plus the parent
        // context plus "]". Here b gets [0top] and c gets [1top]. After a returns, d gets a fresh
        // top-level context of the form "[digits]".
        List<String> lines = trace(true, "a", "b", "-b", "c", "-c", "-a", "d", "-d");
        String top = lines.get(0).substring(2, lines.get(0).indexOf('\t'));
        assertEquals("+ " + top + "\ta  ", lines.get(0));
        assertEquals("+ [0" + top + "]\tb  ", lines.get(1));
        assertEquals("- [0" + top + "]\tb returned ", lines.get(2));
        assertEquals("+ [1" + top + "]\tc  ", lines.get(3));
        assertEquals("- " + top + "\ta returned ", lines.get(5));
        // the outermost call has returned: the next one opens a new top-level context
        assertEquals(true, lines.get(6).matches("\\+ \\[\\d+\\]\td  ") && !lines.get(6).startsWith("+ " + top));
    }
}
