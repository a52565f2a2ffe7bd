/*
 * Starts the web application once for the whole class on a free port and then drives it over plain
 * HTTP. Each test goes through call, which reads the port from the shared static server, so every
 * test depends on start having run first; stop runs only after all of them. The tests check the
 * listener's start-up choice of log4j file and SDK configuration, the interceptor's rewriting of
 * WSDL aliases onto the echoing SoapServletStandIn, and the log4j.read reload. The reload test
 * sets system properties and changes the listener's static LOG4J_XML_PATH, then clears them and
 * calls initLog4j again in a finally block.
 */
package com.melvaza.cssdk.soap.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melvaza.cssdk.factory.CSConfig;

/**
 * The SOAP services' web.xml in Jetty: the listener's start-up and the interceptor's handling of
 * requests in front of a stand-in SOAP servlet.
 */
public class SoapServicesTest {

    /**
     * Set once in start and read by every call to find the bound port.
     */
    private static Server server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 makes Jetty pick any free port; SoapServicesLauncher.port reads the real one back
        // from the first connector.
        server = SoapServicesLauncher.start(0);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * The echoing servlet always answers "METHOD pathInfo[?query][ SOAPAction]", which is never
     * empty, so an empty result means the interceptor answered the request itself and the servlet
     * was never reached.
     */
    private static String call(String method, String path, String soapAction) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + SoapServicesLauncher.port(server)
                + "/services/cm/2.0" + path).openConnection();
        c.setRequestMethod(method);
        if (soapAction != null) {
            c.setRequestProperty("SOAPAction", soapAction);
        }
        // HttpURLConnection only allows getOutputStream once doOutput is set, so this order is
        // required for a POST body.
        if ("POST".equals(method)) {
            c.setDoOutput(true);
            c.getOutputStream().write("<Envelope/>".getBytes("UTF-8"));
        }
        // getInputStream throws IOException for a status of 400 or above, so each call here also
        // asserts a success status.
        return IOUtils.toString(c.getInputStream(), "UTF-8").trim();
    }

    @Test
    public void startUpSetsLoggingFromTheInventoryAndConfigurationFromTheRegistry() throws Exception {
        // At start-up the listener has already resolved log4j.xml under the stubs server folder's
        // config and stored it as an absolute path.
        assertEquals(new File("stubs/server/cssdk-services/config/log4j.xml").getAbsolutePath(),
                CSServletContextListener.LOG4J_XML_PATH);
        assertNotNull(Logger.getRootLogger().getAppender("console"));
        // no -Dcssdk.cfg.path: the SDK configuration comes from the registry (ts.server.os=unix there)
        assertTrue(CSConfig.isLoadingConfigFromIR());
        assertEquals("unix", CSConfig.getInstance().getProperty("ts.server.os"));
    }

    @Test
    public void forwardsWsdlAliasesAndPassesOnlySoapCallsDown() throws Exception {
        // Alias matching ignores case ("/Search.WSDL"), and each alias becomes a service path plus
        // ?wsdl, e.g. /contentservices/types.wsdl turns into /types?wsdl; the HTTP method is
        // passed on unchanged, so a POST stays a POST.
        assertEquals("GET /searchservice?wsdl", call("GET", "/Search.WSDL", null));
        assertEquals("GET /types?wsdl", call("GET", "/contentservices/types.wsdl", null));
        assertEquals("POST /fileservice?wsdl", call("POST", "/filesys.wsdl", null));
        // A request that carries a SOAPAction header reaches the servlet as it is, and the echo
        // ends with that header's value.
        assertEquals("POST /accessservice \"urn:getUser\"", call("POST", "/accessservice", "\"urn:getUser\""));
        // An unknown subpath without SOAPAction, or a POST to a path that is no alias, gets an
        // empty success body.
        assertEquals("", call("GET", "/accessservice/unknown", null));
        assertEquals("", call("POST", "/no/alias", null));
    }

    @Test
    public void log4jReadReloadsFromTheServicesHomeFolder() throws Exception {
        // The reload endpoint answers with a text that contains "successful" or "failed".
        assertTrue(call("GET", "/log4j.read", null).contains("successful"));
        File home = Files.createTempDirectory("services").toFile();
        File log = new File(home, "services.log");
        FileUtils.writeStringToFile(new File(home, "config/log4j.xml"),
                "<log4j:configuration xmlns:log4j=\"http://jakarta.apache.org/log4j/\">"
                + "<appender name=\"file\" class=\"org.apache.log4j.FileAppender\">"
                + "<param name=\"File\" value=\"" + log.getPath() + "\"/>"
                + "<layout class=\"org.apache.log4j.SimpleLayout\"/></appender>"
                + "<root><priority value=\"info\"/><appender-ref ref=\"file\"/></root></log4j:configuration>", "UTF-8");
        // no inventory in an empty server folder: the listener falls back to -Dcssdk.services.home.dir
        System.setProperty("cssdk.server.dir", home.getPath());
        try {
            // With the home property set, the mixed-case /LOG4J.read is still recognised and
            // reloads from home/config/log4j.xml.
            System.setProperty("cssdk.services.home.dir", home.getPath());
            assertTrue(call("GET", "/LOG4J.read", null).contains("successful"));
            assertEquals(new File(home, "config/log4j.xml").getPath(), CSServletContextListener.LOG4J_XML_PATH);
            LogFactory.getLog("services").info("reloaded");
            // SimpleLayout writes "LEVEL - message", so the new file appender holds exactly "INFO
            // - reloaded".
            assertEquals("INFO - reloaded", FileUtils.readFileToString(log, "UTF-8").trim());

            System.clearProperty("cssdk.services.home.dir");
            // Without a home folder the reload reports failure, and the stored path stays at the
            // last one that was loaded.
            assertTrue(call("GET", "/log4j.read", null).contains("failed"));
            assertEquals(new File(home, "config/log4j.xml").getPath(), CSServletContextListener.LOG4J_XML_PATH);
        } finally {
            // Both properties are cleared before initLog4j runs, so the re-initialisation no
            // longer sees the temporary folder.
            System.clearProperty("cssdk.server.dir");
            System.clearProperty("cssdk.services.home.dir");
            CSServletContextListener.initLog4j();
        }
    }
}
