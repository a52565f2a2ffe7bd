// Stand-in for the web daemon's log commands (iw.teamsite.log_control and iw.teamsite.get_log, HTTP on localhost).
package com.melvaza.webd.standin;

import com.melvaza.cssdk.common.log.LogControlRequest;
import com.melvaza.cssdk.common.log.LogControlResponse;
import com.melvaza.cssdk.common.log.RotationPolicy;
import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_session_string_info_s;
import com.melvaza.sci.standin.Server;
import com.melvaza.serverutils100.IWConfig;
import com.melvaza.serverutils100.utild.UtildConfigProp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.helpers.OptionConverter;
import org.dom4j.DocumentException;

/**
 * The web daemon's log commands on localhost, over the logs in the "webd" folder of the server-files
 * folder ({@link UtildConfigProp#getServerDir()}). Its {@code logs.properties} names each log's
 * rotation bases ({@code <log>.rotate}) and starting policy ({@code <log>.policy}); policies are then
 * kept in memory. Every request needs the cookie IWAUTH holding a live session string of the
 * content-server stand-in, so this runs in the SDK's JVM.
 * <ul>
 * <li>POST {@code .../iw.teamsite.log_control}, form field {@code request} = a LogControlRequest:
 * answers a LogControlResponse with the log's path, size, last change (ms), rotation bases and
 * policy; head adds lines from..to (1-based), tail the last numLines lines; update sets the policy,
 * or answers "fail" with a message for a user who is not master or a basis the log lacks.</li>
 * <li>POST {@code .../iw.teamsite.get_log}, form field {@code log_id}: the log as text.</li>
 * </ul>
 * HTTP 401 without a live session, 404 for another path, an unknown log or a missing file, 400 for
 * a request that is not XML.
 */
public final class LogControlServer
{
	private final HttpServer http;
	private final Properties settings = new Properties();
	private final Map<String, RotationPolicy> policies = new HashMap<String, RotationPolicy>();

	private LogControlServer(HttpServer http) throws IOException
	{
		this.http = http;
		try (InputStream in = new FileInputStream(new File(dir(), "logs.properties")))
		{
			settings.load(in);
		}
		for (String log : Arrays.asList(LogControlRequest.LOG_SERVLETD_CONTENT_CENTER, LogControlRequest.LOG_WEBD_ACCESS,
				LogControlRequest.LOG_WEBD_ERROR))
		{
			String[] p = settings.getProperty(log + ".policy", "NONE").trim().split("\\s+");
			RotationPolicy policy = p.length == 2 ? new RotationPolicy(OptionConverter.toFileSize(p[0], 0), Integer.parseInt(p[1]))
					: new RotationPolicy();
			if (p.length == 1 && !"NONE".equals(p[0]))
				policy.setRotationTime(p[0]);
			policies.put(log, policy);
		}
	}

	/**
	 * Starts the commands.
	 * @param port the port on localhost (0: any free port)
	 * @return the running server
	 * @throws IOException if the port cannot be bound or logs.properties cannot be read
	 */
	public static LogControlServer start(int port) throws IOException
	{
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		LogControlServer s = new LogControlServer(h);
		h.createContext("/", s::handle);
		h.start();
		return s;
	}

	/** @return the port it listens on */
	public int port()
	{
		return http.getAddress().getPort();
	}

	/** Stops the server. */
	public void stop()
	{
		http.stop(0);
	}

	/**
	 * Starts the server on the port of the system property webd.server.port, or else of iw.cfg
	 * ([iwwebd] port), sets webd.server.host/port for the SDK where unset, then runs the main method
	 * of the class named by the first argument with the other arguments; without arguments, serves
	 * until stopped.
	 * @param args [program class, program arguments...]
	 * @throws Exception as the program throws it
	 */
	public static void main(String[] args) throws Exception
	{
		String port = System.getProperty("webd.server.port", IWConfig.getConfig().getString("iwwebd", "port"));
		LogControlServer s = start(Integer.parseInt(port.trim()));
		System.setProperty("webd.server.port", String.valueOf(s.port()));
		System.setProperty("webd.server.host", System.getProperty("webd.server.host", "localhost"));
		if (args.length == 0)
		{
			System.out.println("Web daemon log control stand-in on localhost:" + s.port());
			Thread.currentThread().join();
		}
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
	}

	/** A request refused with an HTTP code. */
	private static final class Refusal extends Exception
	{
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}

	private void handle(HttpExchange x) throws IOException
	{
		int code = 200;
		String type = "text/xml";
		String body;
		try
		{
			boolean master = master(x);
			Map<String, String> form = form(IOUtils.toString(x.getRequestBody(), StandardCharsets.UTF_8));
			String path = x.getRequestURI().getPath();
			if (path.endsWith("/iw.teamsite.get_log"))
			{
				body = new String(Files.readAllBytes(file(form.get("log_id")).toPath()), StandardCharsets.UTF_8);
				type = "text/plain";
			}
			else if (path.endsWith("/iw.teamsite.log_control"))
				body = answer(new LogControlRequest(form.get("request")), master).toCompactString();
			else
				throw new Refusal(404, "No such command: " + path);
		}
		catch (Refusal r)
		{
			code = r.code;
			body = r.getMessage();
			type = "text/plain";
		}
		catch (DocumentException e)
		{
			code = 400;
			body = "Not a LogControlRequest: " + e.getMessage();
			type = "text/plain";
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	private LogControlResponse answer(LogControlRequest q, boolean master) throws Refusal, IOException
	{
		String log = q.getLogId();
		File f = file(log);
		boolean bySize = can(log, "size"), byTime = can(log, "time");
		String status = null;
		List<String> messages = null, lines = null;
		RotationPolicy policy;
		synchronized (policies)
		{
			if (q.isUpdateAction())
			{
				RotationPolicy p = q.getRotationPolicy() == null ? new RotationPolicy() : q.getRotationPolicy();
				String error = !master ? "Only a master user may change the rotation of " + log
						: p.getRotationSize() > 0 && !bySize ? log + " cannot be rotated by size"
						: p.getRotationTime() != null && !byTime ? log + " cannot be rotated by time" : null;
				status = error == null ? LogControlResponse.UPDATE_STATUS_SUCCESS : LogControlResponse.UPDATE_STATUS_FAIL;
				if (error == null)
					policies.put(log, p);
				else
					messages = Collections.singletonList(error);
			}
			policy = policies.get(log);
		}
		if (q.isHeadAction() || q.isTailAction())
		{
			List<String> all = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
			int n = all.size(), from = Math.min(n, Math.max(0, q.getHeadFrom() - 1));
			lines = q.isTailAction() ? all.subList(Math.max(0, n - q.getNumTailLines()), n)
					: all.subList(from, Math.max(from, Math.min(n, q.getHeadTo())));
		}
		return new LogControlResponse(status, q.getAction(), log, f.getAbsolutePath(), bySize, byTime, f.length(), f.lastModified(),
				policy, lines, messages);
	}

	private boolean can(String log, String basis)
	{
		return Arrays.asList(settings.getProperty(log + ".rotate", "").split("\\s*,\\s*")).contains(basis);
	}

	/** The folder of the web daemon's logs. */
	private static File dir()
	{
		return new File(UtildConfigProp.getInstance().getServerDir(), "webd");
	}

	/** The file of a log the daemon keeps, which must exist. */
	private File file(String log) throws Refusal
	{
		File f = new File(dir(), String.valueOf(log));
		if (!settings.containsKey(log + ".rotate") || !f.isFile())
			throw new Refusal(404, "Log not found: " + log);
		return f;
	}

	/** Whether the IWAUTH cookie holds a live session string, and of a master user. */
	private static boolean master(HttpExchange x) throws Refusal
	{
		String ss = null;
		for (String h : x.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList()))
			for (String c : h.split(";"))
				if (c.trim().startsWith("IWAUTH="))
					ss = c.trim().substring(7);
		sci_session_string_info_s info = new sci_session_string_info_s();
		boolean[] master = new boolean[1];
		try
		{
			String s = ss;
			Server.run(() -> {
				Server.get().principals.decode(s, info);
				master[0] = info.expiration > Server.now() && Server.get().principals.user(info.user.str).master;
			});
		}
		catch (HopiException e)
		{
			info.expiration = 0;
		}
		if (info.expiration <= Server.now())
			throw new Refusal(401, "Not a valid session");
		return master[0];
	}

	private static Map<String, String> form(String body) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}
}
