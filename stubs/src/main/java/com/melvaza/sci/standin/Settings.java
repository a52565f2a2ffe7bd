// Stand-in for the content server's installation: seeds the in-process server from a settings file.
package com.melvaza.sci.standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * Reads the settings ({@code sci-standin.properties} on the class path, or the file named by the
 * system property {@value #PROPERTY}) and builds the initial state: users, groups, operation
 * categories, operations, roles, stores, branches, staging files, editions, workareas and their
 * files, permission entries, log policies. The resource file documents the keys.
 */
final class Settings
{
	/** The system property naming another settings file. */
	static final String PROPERTY = "sci.standin.settings";

	private Settings()
	{
	}

	static void seed(Server s)
	{
		Properties p = new Properties();
		String file = System.getProperty(PROPERTY);
		try
		{
			InputStream in = file != null ? new FileInputStream(file) : Settings.class.getResourceAsStream("/sci-standin.properties");
			if (in == null)
				throw new IllegalStateException("no sci-standin.properties on the class path");
			try
			{
				p.load(new InputStreamReader(in, "UTF-8"));
			}
			finally
			{
				in.close();
			}
			build(s, p);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("cannot seed the server from " + (file != null ? file : "sci-standin.properties"), e);
		}
	}

	private static void build(Server s, Properties p) throws Exception
	{
		s.principals.sessionLifetime = Long.parseLong(p.getProperty("session.lifetime", "86400").trim());
		for (String k : keys(p, "log."))
			s.logs.policies.put(k, p.getProperty("log." + k).trim());
		for (String k : keys(p, "user."))
		{
			String[] v = fields(p, "user." + k, 4);
			Principals.User u = new Principals.User();
			u.name = k;
			u.password = v[0];
			u.domain = v[1];
			u.uid = Integer.parseInt(v[2]);
			u.master = v[3].equals("master");
			s.principals.users.put(u.canonical(), u);
		}
		for (String k : keys(p, "group."))
		{
			String[] v = fields(p, "group." + k, 2);
			Principals.Group g = new Principals.Group();
			g.name = k;
			g.gid = Integer.parseInt(v[0]);
			g.members.addAll(list(v[1]));
			s.principals.groups.put(k, g);
		}
		for (String k : keys(p, "category."))
		{
			String[] v = fields(p, "category." + k, 2);
			Perms.Category c = new Perms.Category();
			c.name = k;
			c.displayName = v[0];
			c.description = v[1];
			s.perms.categories.put(k, c);
		}
		for (String k : keys(p, "operation."))
		{
			String[] v = fields(p, "operation." + k, 6);
			Perms.Operation o = new Perms.Operation();
			o.name = k;
			o.displayName = v[0];
			o.description = v[1];
			o.category = v[2];
			List<String> types = list(v[3]);
			o.types = new int[types.size()];
			for (int i = 0; i < o.types.length; i++)
				o.types[i] = Integer.parseInt(types.get(i));
			o.required.addAll(list(v[4]));
			o.roleBased.add(k);
			o.custom = v[5].equals("custom");
			s.perms.operations.put(k, o);
		}
		for (String k : keys(p, "role."))
		{
			String[] v = fields(p, "role." + k, 5);
			Perms.Role r = new Perms.Role();
			r.name = k;
			r.displayName = v[0];
			r.description = v[1];
			r.operations.addAll(list(v[2]));
			List<String> flags = list(v[3]);
			r.delegable = flags.contains("delegable");
			r.workflowOverride = flags.contains("workflow");
			r.workareaOverride = flags.contains("workarea");
			r.lockModel = v[4].length() == 0 ? 0 : Integer.parseInt(v[4]);
			s.perms.roles.put(k, r);
		}
		for (String k : keys(p, "store."))
			s.tree.stores.put(k, new Store(s, k, p.getProperty("store." + k).trim()));
		List<String> files = keys(p, "file.");
		for (String k : keys(p, "branch."))
		{
			String[] v = fields(p, "branch." + k, 4);
			int slash = k.lastIndexOf('/');
			Obj parent = s.tree.resolve("/" + k.substring(0, slash));
			Store st = Tree.storeOf(parent);
			Branch b = new Branch(s, st, parent instanceof Branch ? (Branch) parent : null, k.substring(slash + 1));
			b.owner = b.creator = s.principals.user(v[0]);
			b.group = v[1].length() == 0 ? null : s.principals.group(v[1]);
			b.label = v[2];
			b.lockModel = v[3].length() == 0 ? 0 : Integer.parseInt(v[3]);
			(b.parentBranch != null ? b.parentBranch.children : st.branches).add(b);
			if (b.parentBranch != null && !b.parentBranch.editions.isEmpty())
				b.base = b.parentBranch.editions.get(b.parentBranch.editions.size() - 1);
			b.staging = new Area(s, Area.STAGING, b, "STAGING");
			b.staging.owner = b.staging.creator = b.owner;
			b.staging.group = b.group;
			if (b.base != null)
				for (Node n : b.base.root.below())
					s.tree.copy(n, b.staging, b.owner);
			for (String f : files)
				if (f.startsWith(k + "/STAGING/"))
					file(s, f, p.getProperty("file." + f));
			for (String name : list(p.getProperty("edition." + k, "")))
				s.tree.publish(b, name, b.owner, 0);
		}
		for (String k : keys(p, "workarea."))
		{
			String[] v = fields(p, "workarea." + k, 4);
			int slash = k.lastIndexOf('/');
			Branch b = (Branch) s.tree.resolve("/" + k.substring(0, slash));
			Area w = new Area(s, Area.WORKAREA, b, k.substring(slash + 1));
			w.owner = w.creator = s.principals.user(v[0]);
			w.group = v[1].length() == 0 ? null : s.principals.group(v[1]);
			w.label = v[2];
			w.priv = v[3].equals("private");
			w.base = b.editions.isEmpty() ? null : b.editions.get(b.editions.size() - 1);
			for (Node n : b.staging.root.below())
				s.tree.copy(n, w, w.owner).base = n.rev;
			b.workareas.add(w);
		}
		for (String k : files)
			if (k.contains("/WORKAREA/"))
				file(s, k, p.getProperty("file." + k));
		for (String k : keys(p, "perm."))
		{
			String[] v = fields(p, "perm." + k, 5);
			Perms.Entry e = new Perms.Entry();
			e.group = v[4].equals("group");
			e.principal = e.group ? s.principals.group(v[1]).name : s.principals.user(v[1]).canonical();
			e.role = v[2];
			e.kind = v[3].length() == 0 ? 0 : Integer.parseInt(v[3]);
			s.tree.resolve(v[0]).acl.add(e);
		}
	}

	private static void file(Server s, String key, String content) throws Exception
	{
		boolean staging = key.contains("/STAGING/");
		int at = key.indexOf(staging ? "/STAGING/" : "/WORKAREA/") + (staging ? 8 : 10);
		at = staging ? at : key.indexOf('/', at);
		Area a = (Area) s.tree.resolve("/" + key.substring(0, at));
		Node n = a.root;
		List<String> seg = Tree.segments(key.substring(at));
		for (int i = 0; i < seg.size(); i++)
		{
			Node c = n.child(seg.get(i));
			if (c == null)
			{
				c = new Node(s, a, n, seg.get(i), i < seg.size() - 1);
				c.owner = c.creator = c.modifier = a.owner;
				c.group = a.group;
			}
			n = c;
		}
		n.content = content.getBytes("UTF-8");
		for (Node x = n; !staging && x.parentDir != null; x = x.parentDir)
		{
			Node st = Tree.find(a.branch.staging, x.rel());
			x.modified = st == null || (!x.dir && !java.util.Arrays.equals(st.content, x.content));
		}
	}

	private static List<String> keys(Properties p, String prefix)
	{
		List<String> out = new ArrayList<String>();
		for (String k : p.stringPropertyNames())
			if (k.startsWith(prefix))
				out.add(k.substring(prefix.length()));
		Collections.sort(out, new Comparator<String>()
		{
			public int compare(String a, String b)
			{
				int c = a.split("/").length - b.split("/").length;
				return c != 0 ? c : a.compareTo(b);
			}
		});
		return out;
	}

	private static String[] fields(Properties p, String key, int n)
	{
		String[] v = p.getProperty(key).split("\\|", -1);
		String[] out = new String[n];
		for (int i = 0; i < n; i++)
			out[i] = i < v.length ? v[i].trim() : "";
		return out;
	}

	private static List<String> list(String v)
	{
		List<String> out = new ArrayList<String>();
		for (String x : v.split(","))
			if (x.trim().length() > 0)
				out.add(x.trim());
		return out;
	}
}
