package com.melvaza.cssdk.soap.interceptors;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the SOAP services' web application (src/main/webapp/WEB-INF/web.xml: the logging
 * listener and the URI interceptor) in Jetty, with a stand-in for the SOAP servlet, which is not
 * part of the project, at /services/cm/2.0/*. From the repository root:
 * {@code mvn -B -q test-compile exec:java -Dexec.mainClass=com.melvaza.cssdk.soap.interceptors.SoapServicesLauncher -Dexec.classpathScope=test [-Dexec.args=PORT]}
 */
public final class SoapServicesLauncher {

    /** The web application's folder, relative to the repository root. */
    public static final String WEBAPP = "src/main/webapp";

    private SoapServicesLauncher() {
    }

    /** Starts the services on the port of the first argument (8080 without one) until stopped. */
    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SOAP services at http://localhost:" + port(server) + "/services/cm/2.0/");
        server.join();
    }

    /** Starts the web application on the port (0 takes a free one) and returns the running server. */
    public static Server start(int port) throws Exception {
        Server server = new Server(port);
        WebAppContext app = new WebAppContext();
        app.setContextPath("/");
        app.setResourceBase(WEBAPP);
        app.setDescriptor(WEBAPP + "/WEB-INF/web.xml");
        app.setParentLoaderPriority(true);
        app.addServlet(new ServletHolder(new SoapServletStandIn()), "/services/cm/2.0/*");
        server.setHandler(app);
        server.start();
        return server;
    }

    /** The port the server listens on. */
    public static int port(Server server) {
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** Stands in for the SOAP servlet: answers with the method, service path, query and SOAPAction it got. */
    static class SoapServletStandIn extends HttpServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
            String query = req.getQueryString();
            String action = req.getHeader("SOAPAction");
            resp.setContentType("text/plain");
            resp.getWriter().print(req.getMethod() + " " + req.getPathInfo() + (query == null ? "" : "?" + query)
                    + (action == null ? "" : " " + action));
        }
    }
}
