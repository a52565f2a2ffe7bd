// Stand-in for the search index behind the LSCS search service: the files of the content-server stand-in's areas.
package com.melvaza.search.standin;

import com.melvaza.sci.standin.Area;
import com.melvaza.sci.standin.Node;
import com.melvaza.sci.standin.Obj;
import com.melvaza.sci.standin.Principals;
import com.melvaza.sci.standin.Server;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The indexed documents: every file (not a directory, not a deleted file) of the content-server
 * stand-in's areas that the user may read, read live under the server lock. Each document has the
 * file attributes (attribute type FA) Name, AreaRelativePath, FileExtension, Creator, LastModifier
 * (strings), FileSize (long), CreateDate and LastModifiedDate (dates, in milliseconds), and its
 * extended attributes (strings, FA too) under their own names. A data record, a file at
 * {@code templatedata/<category>/<type>/data/...} holding XML, also has a templating attribute
 * (attribute type TA, template type {@code <category>/<type>}) for each element without child
 * elements (the first of each name).
 */
final class SearchIndex
{
	/** The types of the file attributes, by name. */
	static final Map<String, String> FILE_ATTRS = new LinkedHashMap<String, String>();
	static
	{
		for (String a : new String[] {"Name", "AreaRelativePath", "FileExtension", "Creator", "LastModifier"})
			FILE_ATTRS.put(a, "string");
		FILE_ATTRS.put("FileSize", "long");
		FILE_ATTRS.put("CreateDate", "date");
		FILE_ATTRS.put("LastModifiedDate", "date");
	}

	/** One indexed file. */
	static final class Doc
	{
		/** the area vpath as the caller named it */
		final String context;
		/** the file */
		final Node node;
		/** the attribute values (String, or Long for longs and dates), by name */
		final Map<String, Object> fields = new LinkedHashMap<String, Object>();
		/** the template type of a data record, else null */
		final String templateType;
		/** the names of the templating attributes */
		final Set<String> templating = new HashSet<String>();

		Doc(String context, Node n)
		{
			this.context = context;
			this.node = n;
			String name = n.name;
			fields.put("Name", name);
			fields.put("AreaRelativePath", n.rel());
			fields.put("FileExtension", name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1));
			fields.put("Creator", n.creator == null ? "" : n.creator.canonical());
			fields.put("LastModifier", n.modifier == null ? "" : n.modifier.canonical());
			fields.put("FileSize", (long) n.content.length);
			fields.put("CreateDate", n.crdate * 1000L);
			fields.put("LastModifiedDate", n.moddate * 1000L);
			for (String ea : n.eas.keySet())
				if (!fields.containsKey(ea))
					fields.put(ea, n.eaText(ea));
			String[] seg = n.rel().split("/");
			templateType = seg.length > 4 && seg[0].equals("templatedata") && seg[3].equals("data") ? seg[1] + "/" + seg[2] : null;
			if (templateType != null)
				record(text());
		}

		/** @return the contents as text */
		String text()
		{
			return new String(node.content, StandardCharsets.UTF_8);
		}

		private void record(String xml)
		{
			try
			{
				SAXReader r = new SAXReader();
				r.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				List<Element> todo = new ArrayList<Element>();
				todo.add(r.read(new StringReader(xml)).getRootElement());
				for (int i = 0; i < todo.size(); i++)
				{
					Element e = todo.get(i);
					if (e.elements().isEmpty())
					{
						if (i > 0 && !fields.containsKey(e.getName()))
						{
							fields.put(e.getName(), e.getTextTrim());
							templating.add(e.getName());
						}
					}
					else
						todo.addAll(e.elements());
				}
			}
			catch (Exception e)
			{
				// not XML: no templating attributes
			}
		}

		/**
		 * @param name an attribute name
		 * @return "string", "long" or "date", or null if the document has no such attribute
		 */
		String type(String name)
		{
			return !fields.containsKey(name) ? null : FILE_ATTRS.containsKey(name) ? FILE_ATTRS.get(name) : "string";
		}
	}

	private SearchIndex()
	{
	}

	/**
	 * Collects the documents; call under the server lock.
	 * @param s the server
	 * @param contexts area vpaths separated by ",", in any form the server resolves; null or empty
	 *        for every area of every branch
	 * @param u the user, who must be able to read each file
	 * @return the documents, area by area (each area once) in path order
	 */
	static List<Doc> documents(Server s, String contexts, Principals.User u)
	{
		Map<Area, String> areas = new LinkedHashMap<Area, String>();
		if (contexts == null || contexts.length() == 0)
		{
			for (Obj o : s.tree.all())
				if (o instanceof Area)
					areas.put((Area) o, o.vpath("localhost"));
		}
		else
			for (String c : contexts.split(","))
			{
				try
				{
					Obj o = s.tree.resolve(c);
					if (o instanceof Area && !areas.containsKey(o))
						areas.put((Area) o, c);
				}
				catch (Exception e)
				{
					// an area that is not there holds no documents
				}
			}
		List<Doc> out = new ArrayList<Doc>();
		for (Map.Entry<Area, String> a : areas.entrySet())
			for (Node n : a.getKey().root.below())
				if (!n.dir && !n.deleted && s.perms.readable(u, n))
					out.add(new Doc(a.getValue(), n));
		return out;
	}

	/**
	 * @param text some text
	 * @return its words, in lower case
	 */
	static List<String> words(String text)
	{
		List<String> out = new ArrayList<String>();
		for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}]+"))
			if (w.length() > 0)
				out.add(w);
		return out;
	}
}
