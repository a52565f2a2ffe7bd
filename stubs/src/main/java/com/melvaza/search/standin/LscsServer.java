// Stand-in for the LSCS search service (HTTP + JSON on localhost), answering what the SDK's LSCS client sends.
package com.melvaza.search.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_session_string_info_s;
import com.melvaza.sci.standin.Principals;
import com.melvaza.sci.standin.Server;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The LSCS search service on localhost, over the documents of {@link SearchIndex}. It answers GET
 * requests below any path prefix (the client sends {@code /<context path>/<version>/...}), with the
 * session string in the cookie IWAUTH and the areas in the parameter {@code context} (vpaths
 * separated by ","; none means every area):
 * <ul>
 * <li>{@code .../document/$?lscsText=T&lscsField=F&start=N&max=M}: the documents whose text holds
 * every word of T and that meet every clause of F (see FieldTextQueryTranslator.xsl), best first
 * (most occurrences of the words), as {@code {"total":n,"results":{"assets":[{"id","path","uri",
 * "context","metadata":{name:value}}]}}}, the page from N of at most M;</li>
 * <li>{@code .../metadata-info?[attributeType=FA|TA][&templateType=T][&getAllAttrs=true]}: the
 * attributes the documents have (getAllAttrs: of every area), as {@code {"metadata-info":[{"name",
 * "type","multivalued","facet","internal","attributeType"[,"templateType"]}]}}.</li>
 * </ul>
 * Errors come as {@code {"status":code,"error":text}}: HTTP 401 for an unknown or expired session,
 * 404 for another path, 400 with status 20001 for a query it cannot run.
 */
public final class LscsServer
{
	private final HttpServer http;

	private LscsServer(HttpServer http)
	{
		this.http = http;
	}

	/**
	 * Starts the service.
	 * @param port the port on localhost
	 * @return the running service
	 * @throws IOException if the port cannot be bound
	 */
	public static LscsServer start(int port) throws IOException
	{
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		h.createContext("/", LscsServer::handle);
		h.start();
		return new LscsServer(h);
	}

	/** Stops the service. */
	public void stop()
	{
		http.stop(0);
	}

	/** A request refused with an HTTP code and an error status. */
	private static final class Refusal extends RuntimeException
	{
		private static final long serialVersionUID = 1L;
		final int http;
		final int status;

		Refusal(int http, int status, String message)
		{
			super(message);
			this.http = http;
			this.status = status;
		}
	}

	private static void handle(HttpExchange x) throws IOException
	{
		int code = 200;
		String body;
		try
		{
			body = answer(x.getRequestURI().getPath(), params(x.getRequestURI().getRawQuery()), session(x));
		}
		catch (Refusal r)
		{
			code = r.http;
			body = new JSONObject().put("status", r.status).put("error", r.getMessage()).toString();
		}
		catch (IllegalArgumentException e)
		{
			code = 400;
			body = new JSONObject().put("status", 400).put("error", "Bad request: " + e.getMessage()).toString();
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		x.sendResponseHeaders(code, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	private static String answer(String path, Map<String, String> q, String ss)
	{
		boolean search = path.endsWith("/document/$");
		if (!search && !path.endsWith("/metadata-info"))
			throw new Refusal(404, 404, "No such resource: " + path);
		String[] out = new String[1];
		try
		{
			Server.run(() -> {
				Server s = Server.get();
				sci_session_string_info_s info = new sci_session_string_info_s();
				Principals.User u;
				try
				{
					s.principals.decode(ss, info);
					if (info.expiration <= Server.now())
						throw new HopiException(5015);
					u = s.principals.user(info.user.str);
				}
				catch (HopiException e)
				{
					throw new Refusal(401, 401, "Not a valid session");
				}
				String context = "true".equals(q.get("getAllAttrs")) ? null : q.get("context");
				List<SearchIndex.Doc> docs = SearchIndex.documents(s, context, u);
				out[0] = (search ? search(docs, q) : attributes(docs, q)).toString();
			});
		}
		catch (HopiException e)
		{
			throw new Refusal(500, e.getId(), e.getMessage());
		}
		return out[0];
	}

	private static JSONObject search(List<SearchIndex.Doc> docs, Map<String, String> q)
	{
		List<String> words = SearchIndex.words(q.getOrDefault("lscsText", ""));
		List<String[]> clauses = clauses(q.getOrDefault("lscsField", "").trim());
		List<Object[]> hits = new ArrayList<Object[]>();
		for (SearchIndex.Doc d : docs)
		{
			int score = score(d.text(), words);
			boolean match = score >= 0;
			for (int i = 0; match && i < clauses.size(); i++)
				match = matches(d, clauses.get(i));
			if (match)
				hits.add(new Object[] {d, score});
		}
		hits.sort((a, b) -> (Integer) b[1] - (Integer) a[1]);
		int start = number(q.get("start"), 0), max = number(q.get("max"), 10);
		JSONArray assets = new JSONArray();
		for (int i = Math.max(start, 0); i < hits.size() && i < start + max; i++)
		{
			SearchIndex.Doc d = (SearchIndex.Doc) hits.get(i)[0];
			JSONObject meta = new JSONObject();
			for (Map.Entry<String, Object> f : d.fields.entrySet())
				meta.put(f.getKey(), String.valueOf(f.getValue()));
			String id = String.valueOf(d.node.id);
			assets.put(new JSONObject().put("id", id).put("path", d.node.rel()).put("uri", "document/" + id)
					.put("context", d.context).put("metadata", meta));
		}
		return new JSONObject().put("total", hits.size()).put("results", new JSONObject().put("assets", assets));
	}

	private static JSONObject attributes(List<SearchIndex.Doc> docs, Map<String, String> q)
	{
		String type = q.get("attributeType"), template = q.get("templateType");
		Map<String, JSONObject> out = new LinkedHashMap<String, JSONObject>();
		for (SearchIndex.Doc d : docs)
			for (String name : d.fields.keySet())
			{
				String kind = d.templating.contains(name) ? "TA" : "FA";
				String tt = kind.equals("TA") ? d.templateType : null;
				if ((type == null || type.equalsIgnoreCase(kind)) && (template == null || template.equals(tt))
						&& !out.containsKey(kind + tt + "/" + name))
					out.put(kind + tt + "/" + name, new JSONObject().put("name", name).put("type", d.type(name))
							.put("multivalued", false).put("facet", false).put("internal", false)
							.put("attributeType", kind).putOpt("templateType", tt));
			}
		return new JSONObject().put("metadata-info", new JSONArray(out.values()));
	}

	/**
	 * @return -1 unless the text holds every word, else the number of times they occur in it
	 */
	private static int score(String text, List<String> words)
	{
		if (words.isEmpty())
			return 0;
		List<String> have = SearchIndex.words(text);
		int score = 0;
		for (String w : new LinkedHashSet<String>(words))
		{
			int c = Collections.frequency(have, w);
			if (c == 0)
				return -1;
			score += c;
		}
		return score;
	}

	/**
	 * @return the clauses {operator, value, attribute} of a field text
	 */
	private static List<String[]> clauses(String f)
	{
		List<String[]> out = new ArrayList<String[]>();
		for (int i = 0, n = f.length(); i < n;)
		{
			int b = f.indexOf('{', i), j = b + 1;
			StringBuilder v = new StringBuilder();
			for (; b >= 0 && j < n && (f.charAt(j) != '}' || (j + 1 < n && f.charAt(j + 1) == '}')); j++)
				v.append(f.charAt(f.charAt(j) == '}' ? j++ : j));
			if (b < 0 || j + 1 >= n || f.charAt(j + 1) != ':')
				throw new Refusal(400, 20001, "Bad field text: " + f);
			int e = f.indexOf(" AND ", j);
			e = e < 0 ? n : e;
			String[] c = {f.substring(i, b).trim(), v.toString(), f.substring(j + 2, e).trim()};
			String type = SearchIndex.FILE_ATTRS.get(c[2]);
			if (!c[0].matches("eq|ne|lt|le|gt|ge|text|like")
					|| (c[0].length() == 2 && type != null && !type.equals("string") && !c[1].trim().matches("-?\\d+")))
				throw new Refusal(400, 20001, "Bad clause: " + c[0] + "{" + c[1] + "}:" + c[2]);
			out.add(c);
			i = e + 5;
		}
		return out;
	}

	private static boolean matches(SearchIndex.Doc d, String[] c)
	{
		Object have = d.fields.get(c[2]);
		if (have == null)
			return false;
		if (c[0].equals("text"))
			return score(have.toString(), SearchIndex.words(c[1])) >= 0;
		if (c[0].equals("like"))
		{
			StringBuilder re = new StringBuilder();
			for (char ch : c[1].toCharArray())
				re.append(ch == '*' ? ".*" : ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
			return have.toString().matches(re.toString());
		}
		int cmp = have instanceof Long ? Long.compare((Long) have, Long.parseLong(c[1].trim())) : have.toString().compareTo(c[1]);
		switch (c[0])
		{
			case "eq": return cmp == 0;
			case "ne": return cmp != 0;
			case "lt": return cmp < 0;
			case "le": return cmp <= 0;
			case "gt": return cmp > 0;
			default: return cmp >= 0;
		}
	}

	private static int number(String v, int def)
	{
		try
		{
			return v == null ? def : Integer.parseInt(v);
		}
		catch (NumberFormatException e)
		{
			throw new Refusal(400, 400, "Not a number: " + v);
		}
	}

	private static Map<String, String> params(String raw) throws UnsupportedEncodingException
	{
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String p : raw.split("&"))
			{
				int e = p.indexOf('=');
				m.put(URLDecoder.decode(e < 0 ? p : p.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(p.substring(e + 1), "UTF-8"));
			}
		return m;
	}

	private static String session(HttpExchange x)
	{
		for (String h : x.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList()))
			for (String c : h.split(";"))
				if (c.trim().startsWith("IWAUTH="))
					return c.trim().substring(7);
		return null;
	}
}
