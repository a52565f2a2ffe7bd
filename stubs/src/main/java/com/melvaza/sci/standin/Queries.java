// Stand-in for the content server's query engine (workarea and file queries).
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_query_result_s;
import com.melvaza.sci.sci_query_status_s;

import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Queries in the XML form {@code <query><selector><attribute><name>..</name>[<infoType>extended</infoType>]
 * </attribute>..</selector>[<predicate>..</predicate>][<traversal>..</traversal>][<orderBy><attribute>
 * <name>..</name>..<sort>ascending|descending</sort></attribute>..</orderBy>][<postfilter>..</postfilter>]
 * </query>}. The predicate, the traversal and the postfilter may hold {@code attributeComparison} (name,
 * operator EQ, NE, LT, LE, GT, GE or LIKE, value), {@code matches} (name, value with * and ?),
 * {@code and}, {@code or} and {@code not}; each is tested on every object on its own, and an object
 * must pass all three. The rows come in the order of the objects, sorted by the orderBy attributes,
 * the first one sorting first. A query runs to the end when issued; its rows stay until discarded.
 * Values are encoded per column: strings as NUL-terminated UTF-8 (datatype 3), ints as 4 big-endian
 * bytes (1), booleans as one byte (2), dates as 4-byte seconds (6).
 */
public final class Queries
{
	/** Reads an attribute of a queried object. */
	public interface Attributes
	{
		/**
		 * @param o the object
		 * @param name the attribute name
		 * @param extended true for an extended attribute
		 * @return a String, Integer, Boolean or Date, or null if it has none
		 */
		Object get(Object o, String name, boolean extended);
	}

	private static final class Query
	{
		String[] names;
		int[] types;
		int[] infos;
		List<Object[]> rows = new ArrayList<Object[]>();
	}

	private static final Pattern ATTRIBUTE = Pattern.compile("<attribute>\\s*<name>(.*?)</name>(.*?)</attribute>", Pattern.DOTALL);
	private static final Pattern ORDER_BY = Pattern.compile("<orderBy>(.*?)</orderBy>", Pattern.DOTALL);
	private static final Pattern FILTER = Pattern.compile("<(predicate|traversal|postfilter)>.*?</\\1>", Pattern.DOTALL);
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Map<Long, Query> queries = new HashMap<Long, Query>();
	private final Server server;

	Queries(Server server)
	{
		this.server = server;
	}

	/**
	 * Runs a query over objects.
	 * @param xml the query
	 * @param objects the objects queried, in result order
	 * @param attrs how to read their attributes
	 * @return the query id
	 * @throws HopiException 2425 for a query that cannot be read
	 */
	public long run(String xml, List<?> objects, Attributes attrs) throws HopiException
	{
		if (xml == null)
			throw Server.fail(2425);
		Query q = new Query();
		List<String> names = new ArrayList<String>();
		List<Integer> infos = new ArrayList<Integer>();
		for (Matcher m = ATTRIBUTE.matcher(xml.replaceAll("(?s)<(predicate|traversal|orderBy|postfilter)>.*?</\\1>", "")); m.find();)
		{
			names.add(Principals.decodeXml(m.group(1).trim()));
			String it = m.group(2);
			infos.add(it.contains("extended") ? 2 : it.contains("permission") ? 3 : 1);
		}
		Element pred = null;
		String filters = "";
		for (Matcher pm = FILTER.matcher(xml); pm.find();)
			filters += pm.group();
		if (filters.length() > 0)
			try
			{
				pred = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new InputSource(new StringReader("<and>" + filters + "</and>"))).getDocumentElement();
			}
			catch (Exception e)
			{
				throw Server.fail(2425, e.getMessage());
			}
		q.names = names.toArray(new String[names.size()]);
		q.infos = new int[q.names.length];
		q.types = new int[q.names.length];
		for (int i = 0; i < q.names.length; i++)
		{
			q.infos[i] = infos.get(i);
			q.types[i] = 3;
		}
		List<Object> found = new ArrayList<Object>();
		for (Object o : objects)
			if (pred == null || test(pred, o, attrs))
				found.add(o);
		Comparator<Object> order = (a, b) -> 0;
		Matcher om = ORDER_BY.matcher(xml);
		for (Matcher m = ATTRIBUTE.matcher(om.find() ? om.group(1) : ""); m.find();)
		{
			String n = Principals.decodeXml(m.group(1).trim());
			boolean ext = m.group(2).contains("extended"), down = m.group(2).contains("descending");
			order = order.thenComparing((a, b) -> (down ? -1 : 1) * compare(value(attrs.get(a, n, ext)), value(attrs.get(b, n, ext))));
		}
		found.sort(order);
		for (Object o : found)
		{
			Object[] row = new Object[q.names.length];
			for (int i = 0; i < row.length; i++)
				row[i] = attrs.get(o, q.names[i], q.infos[i] == 2);
			q.rows.add(row);
		}
		for (int i = 0; i < q.names.length; i++)
			for (Object[] row : q.rows)
				if (row[i] != null)
				{
					q.types[i] = row[i] instanceof Integer ? 1 : row[i] instanceof Boolean ? 2 : row[i] instanceof Date ? 6 : 3;
					break;
				}
		long id = server.register(q);
		queries.put(id, q);
		return id;
	}

	private boolean test(Element e, Object o, Attributes attrs) throws HopiException
	{
		String tag = e.getTagName();
		List<Element> kids = new ArrayList<Element>();
		for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				kids.add((Element) n);
		if (tag.equals("predicate") || tag.equals("traversal") || tag.equals("postfilter") || tag.equals("and") || tag.equals("or"))
		{
			boolean or = tag.equals("or");
			for (Element k : kids)
				if (test(k, o, attrs) == or)
					return or;
			return !or;
		}
		if (tag.equals("not") && kids.size() == 1)
			return !test(kids.get(0), o, attrs);
		String name = text(e, "name");
		if (name == null || !(tag.equals("attributeComparison") || tag.equals("matches")))
			throw Server.fail(2425, tag);
		String info = text(e, "infoType");
		Object v = attrs.get(o, name, info != null && info.contains("extended"));
		String want = text(e, "value");
		String op = tag.equals("matches") ? "LIKE" : text(e, "operator");
		String have = value(v);
		if (v instanceof Boolean && want != null)
			want = String.valueOf(want.equals("1") || want.equalsIgnoreCase("true"));
		if ("LIKE".equals(op))
			return have != null && want != null && have.matches(glob(want));
		int c = compare(have, want);
		if ("EQ".equals(op))
			return c == 0;
		if ("NE".equals(op) || "NEQ".equals(op))
			return c != 0;
		if ("LT".equals(op))
			return c < 0;
		if ("LE".equals(op) || "LTE".equals(op))
			return c <= 0;
		if ("GT".equals(op))
			return c > 0;
		if ("GE".equals(op) || "GTE".equals(op))
			return c >= 0;
		throw Server.fail(2425, op);
	}

	private static String value(Object v)
	{
		return v == null ? null : v instanceof Date ? String.valueOf(((Date) v).getTime() / 1000) : v.toString();
	}

	private static int compare(String a, String b)
	{
		if (a == null || b == null)
			return a == b ? 0 : a == null ? -1 : 1;
		try
		{
			return Long.compare(Long.parseLong(a), Long.parseLong(b));
		}
		catch (NumberFormatException e)
		{
			return a.compareTo(b);
		}
	}

	private static String glob(String g)
	{
		StringBuilder b = new StringBuilder();
		for (char c : g.toCharArray())
			b.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		return b.toString();
	}

	private static String text(Element e, String child)
	{
		for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(child))
				return n.getTextContent().trim();
		return null;
	}

	private Query query(long qid) throws HopiException
	{
		Query q = queries.get(qid);
		if (q == null)
			throw Server.fail(920, "query " + qid);
		return q;
	}

	/**
	 * @param qid a query id
	 * @param out its state (always 2, done), row count and columns
	 * @throws HopiException 920 if unknown
	 */
	public void status(long qid, sci_query_status_s out) throws HopiException
	{
		Query q = query(qid);
		out.state = 2;
		out.resultcount = q.rows.size();
		out.queryKeys.count = q.names.length;
		out.queryKeys.array = new sci_query_status_s.Key[q.names.length];
		for (int i = 0; i < q.names.length; i++)
		{
			sci_query_status_s.Key k = out.queryKeys.array[i] = new sci_query_status_s.Key();
			k.name = q.names[i];
			k.datatype = q.types[i];
			k.infotype = q.infos[i];
		}
	}

	/**
	 * @param qid a query id
	 * @param start the first row
	 * @param count the number of rows wanted
	 * @param out the rows
	 * @throws HopiException 920 if unknown, 2444 if start is past the end
	 */
	public void data(long qid, long start, long count, sci_query_result_s out) throws HopiException
	{
		Query q = query(qid);
		if (start < 0 || start > q.rows.size())
			throw Server.fail(2444);
		int end = (int) Math.min(q.rows.size(), start + Math.max(0, count));
		out.count = end - (int) start;
		out.rows = new sci_query_result_s.Row[out.count];
		for (int r = 0; r < out.count; r++)
		{
			Object[] row = q.rows.get((int) start + r);
			sci_query_result_s.Row o = out.rows[r] = new sci_query_result_s.Row();
			o.array = new sci_query_result_s.Field[row.length];
			for (int i = 0; i < row.length; i++)
			{
				sci_query_result_s.Field f = o.array[i] = new sci_query_result_s.Field();
				f.array = row[i] == null && q.infos[i] == 2 ? null : encode(row[i], q.types[i]);
				f.count = f.array == null ? 0 : f.array.length;
			}
		}
	}

	private static byte[] encode(Object v, int type)
	{
		switch (type)
		{
		case 1:
			return ByteBuffer.allocate(4).putInt(v == null ? 0 : ((Integer) v).intValue()).array();
		case 2:
			return new byte[] { (byte) (Boolean.TRUE.equals(v) ? 1 : 0) };
		case 6:
			return ByteBuffer.allocate(4).putInt(v == null ? 0 : (int) (((Date) v).getTime() / 1000)).array();
		default:
			return ((v == null ? "" : v.toString()) + "\0").getBytes(UTF8);
		}
	}

	/**
	 * @param qid a query id
	 * @throws HopiException 920 if unknown
	 */
	public void discard(long qid) throws HopiException
	{
		query(qid);
		queries.remove(qid);
		server.unregister(qid);
	}

	/**
	 * Queries the workareas of a store for a user: those the user owns or shares through their group,
	 * or all of them for a master asking as master. Attributes: name, vpath, label (or description),
	 * owner, creator, group, creationDate, modificationDate, readable, canEdit, baseEditionName,
	 * isPrivate.
	 * @param me the user asking
	 * @param forUser the user the query is for
	 * @param st the store
	 * @param xml the query
	 * @param asMaster true to ask as master
	 * @param host the server part of the vpaths
	 * @return the query id
	 * @throws HopiException 2425 for a query that cannot be read
	 */
	public long workareas(final Principals.User me, Principals.User forUser, Store st, String xml, boolean asMaster, final String host)
			throws HopiException
	{
		List<Area> list = new ArrayList<Area>();
		List<Branch> todo = new ArrayList<Branch>(st.branches);
		for (int i = 0; i < todo.size(); i++)
		{
			todo.addAll(todo.get(i).children);
			for (Area w : todo.get(i).workareas)
				if ((asMaster && me.master) || w.owner == forUser || (w.group != null && server.principals.member(forUser, w.group)))
					list.add(w);
		}
		return run(xml, list, new Attributes()
		{
			public Object get(Object o, String n, boolean ext)
			{
				Area w = (Area) o;
				return ext ? null : n.equals("name") ? w.name : n.equals("vpath") ? w.vpath(host)
						: n.equals("label") || n.equals("description") ? w.label : n.equals("owner") ? name(w.owner)
						: n.equals("creator") ? name(w.creator) : n.equals("group") ? (w.group == null ? "" : w.group.name)
						: n.equals("creationDate") ? date(w.crdate) : n.equals("modificationDate") ? date(w.moddate)
						: n.equals("readable") ? (Object) server.perms.readable(me, w) : n.equals("canEdit") ? (Object) server.tree.writable(me, w)
						: n.equals("baseEditionName") ? (w.base == null ? "" : w.base.name) : n.equals("isPrivate") ? (Object) w.priv : null;
			}
		});
	}

	/**
	 * Queries files. The scope is a branch (its staging area, or with flag 2 the locked files and
	 * with flag 4 the modified files of its workareas), an area or a directory.
	 * Flags: 1 recurse (into directories; for a branch, into sub-branches), 2 locked files only,
	 * 4 modified files only, 8 with 2 in a workarea: also the locks of other workareas.
	 * Attributes: vpath, areaPath, areaRelativePath, name, kind, size, creationDate,
	 * contentModificationDate, attributeModificationDate, creator, lastModifier, owner, group,
	 * locked, modified, readable, canEdit, privateToWorkarea, lockAreaName (the name of the locking
	 * workarea), lockOwner, lockCreator, lockCreationDate, lockComment.
	 * @param me the user asking
	 * @param scope a branch, area or directory
	 * @param xml the query
	 * @param flags the flags
	 * @param host the server part of the vpaths
	 * @return the query id
	 * @throws HopiException 2425 for a query that cannot be read
	 */
	public long files(final Principals.User me, Obj scope, String xml, int flags, final String host) throws HopiException
	{
		boolean recurse = (flags & 1) != 0, locked = (flags & 2) != 0, modified = (flags & 4) != 0;
		List<Node> dirs = new ArrayList<Node>();
		if (scope instanceof Branch)
		{
			List<Branch> todo = new ArrayList<Branch>();
			todo.add((Branch) scope);
			for (int i = 0; i < todo.size(); i++)
			{
				if (recurse)
					todo.addAll(todo.get(i).children);
				if (modified && !locked)
					for (Area w : todo.get(i).workareas)
						dirs.add(w.root);
				else
					dirs.add(todo.get(i).staging.root);
			}
		}
		else
			dirs.add(scope instanceof Area ? ((Area) scope).root : (Node) scope);
		List<Node> list = new ArrayList<Node>();
		for (Node d : dirs)
		{
			boolean deep = recurse || scope instanceof Branch;
			if (locked)
			{
				for (Map.Entry<String, Branch.Tag> t : d.area.branch.tags.entrySet())
				{
					String rel = t.getKey(), base = d.rel();
					boolean under = base.length() == 0 || rel.startsWith(base + "/");
					if (under && (deep || rel.indexOf('/', base.length() + 1) < 0)
							&& (d.area.kind != Area.WORKAREA || (flags & 8) != 0 || t.getValue().workarea == d.area))
					{
						Node n = Tree.find(t.getValue().workarea, rel);
						if (n != null && !list.contains(n))
							list.add(n);
					}
				}
				continue;
			}
			List<Node> below = d.dir ? d.below(new ArrayList<Node>(), deep) : new ArrayList<Node>();
			if (!d.dir)
				below.add(d);
			for (Node n : below)
				if (modified ? n.modified : !n.deleted)
					list.add(n);
		}
		return nodes(me, list, xml, host);
	}

	/**
	 * Queries given files, with the attributes of {@link #files}.
	 * @param me the user asking
	 * @param list the files
	 * @param xml the query
	 * @param host the server part of the vpaths
	 * @return the query id
	 * @throws HopiException 2425 for a query that cannot be read
	 */
	public long nodes(final Principals.User me, List<Node> list, String xml, final String host) throws HopiException
	{
		return run(xml, list, new Attributes()
		{
			public Object get(Object o, String a, boolean ext)
			{
				Node n = (Node) o;
				Branch.Tag t = Tree.tag(n);
				return ext ? n.eaText(a) : a.equals("vpath") ? n.vpath(host) : a.equals("areaPath") ? n.area.vpath(host)
						: a.equals("areaRelativePath") ? (n.parentDir == null ? "." : n.rel()) : a.equals("name") ? n.name
						: a.equals("kind") ? (Object) n.kind() : a.equals("size") ? (Object) (n.dir ? 0 : n.content.length)
						: a.equals("creationDate") ? date(n.crdate) : a.equals("contentModificationDate") ? date(n.moddate)
						: a.equals("attributeModificationDate") ? date(n.attrdate) : a.equals("creator") ? name(n.creator)
						: a.equals("lastModifier") ? name(n.modifier) : a.equals("owner") ? name(n.owner)
						: a.equals("group") ? (n.group == null ? "" : n.group.name) : a.equals("locked") ? (Object) (t != null)
						: a.equals("modified") ? (Object) n.modified : a.equals("readable") ? (Object) server.perms.readable(me, n)
						: a.equals("canEdit") ? (Object) (server.tree.writable(me, n.area) && !n.deleted)
						: a.equals("privateToWorkarea") ? (Object) n.privateToWa : t == null ? null
						: a.equals("lockAreaName") ? t.workarea.name : a.equals("lockOwner") || a.equals("lockCreator") ? name(t.user)
						: a.equals("lockCreationDate") ? date(t.date) : a.equals("lockComment") ? t.comment : null;
			}
		});
	}

	private static String name(Principals.User u)
	{
		return u == null ? "" : u.canonical();
	}

	/**
	 * @param seconds seconds since the epoch, 0 for none
	 * @return the date, or null
	 */
	public static Date date(long seconds)
	{
		return seconds == 0 ? null : new Date(seconds * 1000);
	}
}
