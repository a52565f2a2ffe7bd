// Stand-in for the content server's submit and update jobs and the events they leave.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_bkgjob_s;
import com.melvaza.sci.sci_objid_s;
import com.melvaza.sci.sci_submitentry_s;
import com.melvaza.sci.sci_submitevent_s;
import com.melvaza.sci.sci_updateentry_s;
import com.melvaza.sci.sci_updateevent_s;
import com.melvaza.sci.sci_vpath_status_s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Submit jobs (workarea to staging area) and update jobs (any area to a workarea). A job is
 * prepared, given paths, and run to the end when committed; it then reports state 2, its error
 * type, its per-path errors, and the event it left when at least one file changed.
 */
public final class Jobs
{
	/** A submit or update job. */
	public static final class Job
	{
		/** the id */
		public long id;
		/** true for a submit, false for an update */
		public boolean submit;
		/** the workarea submitted from or updated */
		public Area workarea;
		/** the source area of an update */
		public Area source;
		/** the overwrite (submit) or merge (update) flag, 0 keeps conflicting files */
		public int flag;
		/** the submit comment and additional comment */
		public String comment, info;
		/** the user */
		public Principals.User user;
		/** the area-relative paths with their comments */
		public final List<String[]> paths = new ArrayList<String[]>();
		/** 1 prepared, 2 done */
		public int state = 1;
		/** 0 ok, 2403 nothing updated, 2404 nothing submitted, 1 some paths failed */
		public int errtype;
		/** the event left, 0 if none */
		public long event;
		/** the per-path errors, by vpath */
		public final Map<String, Integer> errors = new LinkedHashMap<String, Integer>();
	}

	/** A submit or update event. */
	public static final class Event
	{
		/** the id */
		public long id;
		/** true for a submit */
		public boolean submit;
		/** the workarea submitted from or updated */
		public Area workarea;
		/** the source area of an update */
		public Area source;
		/** the user */
		public Principals.User user;
		/** when, seconds since the epoch */
		public long date;
		/** the comments of a submit */
		public String comment, info;
		/** the files */
		public final List<Entry> entries = new ArrayList<Entry>();
	}

	/** One file of an event. */
	public static final class Entry
	{
		/** the entry in the target area when the event happened */
		public long fse;
		/** the area-relative path */
		public String rel;
		/** 1 added, 2 changed, 4 deleted, 8 kept */
		public int type;
		/** 1 file, 2 directory, 7 deleted file, 8 deleted directory */
		public int kind;
		/** true if a conflicting change was overwritten */
		public boolean forced;
		/** the comment */
		public String comment;
	}

	/** all events, oldest first */
	public final List<Event> events = new ArrayList<Event>();

	private final Server server;

	Jobs(Server server)
	{
		this.server = server;
	}

	/**
	 * @param u the user
	 * @param workarea the workarea submitted from or updated
	 * @param source the source of an update, null for a submit
	 * @param flag the overwrite or merge flag
	 * @param comment the submit comment
	 * @param info the additional submit comment
	 * @return the job
	 * @throws HopiException 22 for a flag out of 0-3, 30/13 if the user may not change the workarea
	 */
	public Job prepare(Principals.User u, Area workarea, Area source, int flag, String comment, String info) throws HopiException
	{
		if (flag < 0 || flag > 3)
			throw Server.fail(22);
		server.tree.checkWrite(u, workarea);
		Job j = new Job();
		j.id = server.register(j);
		j.submit = source == null;
		j.workarea = workarea;
		j.source = source;
		j.flag = flag;
		j.comment = comment;
		j.info = info;
		j.user = u;
		return j;
	}

	/**
	 * @param oid a job id
	 * @return the job
	 * @throws HopiException 920 if unknown
	 */
	public Job job(sci_objid_s oid) throws HopiException
	{
		return server.find(oid, Job.class);
	}

	/**
	 * Runs a job to its end.
	 * @param j the job
	 * @param host the server part of the vpaths in the errors
	 * @throws HopiException 22 if already run, 30 if the store is frozen
	 */
	public void commit(Job j, String host) throws HopiException
	{
		if (j.state != 1)
			throw Server.fail(22);
		if (Tree.storeOf(j.workarea).frozen())
			throw Server.fail(30);
		Event ev = new Event();
		if (j.submit)
			submit(j, ev);
		else
			update(j, ev, host);
		j.state = 2;
		j.errtype = ev.entries.isEmpty() ? (j.submit ? 2404 : 2403) : j.errors.isEmpty() ? 0 : 1;
		if (!ev.entries.isEmpty())
		{
			ev.id = j.event = server.register(ev);
			ev.submit = j.submit;
			ev.workarea = j.workarea;
			ev.source = j.source;
			ev.user = j.user;
			ev.date = Server.now();
			ev.comment = j.comment;
			ev.info = j.info;
			events.add(ev);
			(j.submit ? j.workarea.branch.staging : j.workarea).moddate = ev.date;
		}
	}

	private void submit(Job j, Event ev)
	{
		Area wa = j.workarea, st = wa.branch.staging;
		TreeMap<String, Node> todo = new TreeMap<String, Node>();
		Map<String, String> comments = new LinkedHashMap<String, String>();
		for (String[] p : j.paths)
		{
			Node n = Tree.find(wa, p[0]);
			if (n == null)
			{
				j.errors.put("/" + Tree.join(Tree.segments(p[0])), 2);
				continue;
			}
			List<Node> all = n.below();
			all.add(n);
			for (Node x : all)
				if (x.modified && !x.privateToWa && x.parentDir != null)
				{
					todo.put(x.rel(), x);
					comments.put(x.rel(), p[1] != null ? p[1] : j.comment);
				}
		}
		List<Node> order = new ArrayList<Node>(todo.values());
		for (int pass = 0; pass < 2; pass++)
		{
			if (pass == 1)
				Collections.reverse(order);
			for (Node n : order)
			{
				if (n.deleted != (pass == 1) || (n.deleted && !n.children.isEmpty()))
					continue;
				String rel = n.rel();
				Node s = Tree.find(st, rel);
				Branch.Tag t = wa.branch.tags.get(rel);
				boolean newer = s != null && s.rev != n.base;
				if (t != null && t.workarea != wa)
					j.errors.put("/" + rel, 13);
				else if (newer && j.flag == 0)
					j.errors.put("/" + rel, 2402);
				else
				{
					Entry e = new Entry();
					e.rel = rel;
					e.kind = n.kind();
					e.forced = newer;
					e.comment = comments.get(rel);
					if (n.deleted)
					{
						e.type = 4;
						e.fse = s == null ? 0 : s.id;
						if (s != null)
						{
							s.detach();
							server.unregister(s.id);
						}
						n.detach();
						server.unregister(n.id);
					}
					else
					{
						e.type = s == null ? 1 : 2;
						Node c = server.tree.copy(n, st, j.user);
						c.rev = n.base = (s == null ? 0 : s.rev) + 1;
						n.modified = false;
						e.fse = c.id;
					}
					wa.branch.tags.remove(rel);
					ev.entries.add(e);
				}
			}
		}
	}

	private void update(Job j, Event ev, String host)
	{
		Area wa = j.workarea, src = j.source, st = wa.branch.staging;
		TreeMap<String, Boolean> rels = new TreeMap<String, Boolean>();
		for (String[] p : j.paths)
		{
			Node s = Tree.find(src, p[0]), w = Tree.find(wa, p[0]);
			if (s == null && w == null)
				j.errors.put(wa.vpath(host) + "/" + Tree.join(Tree.segments(p[0])), 2);
			for (Node n : new Node[] { s, w })
				if (n != null)
				{
					List<Node> all = n.below();
					all.add(n);
					for (Node x : all)
						if (x.parentDir != null)
							rels.put(x.rel(), x.dir);
				}
		}
		List<String> order = new ArrayList<String>(rels.keySet());
		Collections.reverse(order);
		for (String rel : rels.keySet())
		{
			Node s = Tree.find(src, rel), w = Tree.find(wa, rel);
			if (s != null && s.deleted)
				s = null;
			if (s == null || (w != null && !w.deleted && w.dir == s.dir && (s.dir || Arrays.equals(w.content, s.content))))
			{
				if (s != null && src == st)
				{
					w.base = s.rev;
					w.modified = false;
				}
				continue;
			}
			if (w != null && w.modified && j.flag == 0)
			{
				j.errors.put(w.vpath(host), 2016);
				continue;
			}
			Entry e = new Entry();
			e.rel = rel;
			e.type = w == null || w.deleted ? 1 : 2;
			e.forced = w != null && w.modified;
			Node c = server.tree.copy(s, wa, j.user);
			Node base = Tree.find(st, rel);
			c.base = base == null ? -1 : base.rev;
			c.modified = !same(c, base);
			e.kind = c.kind();
			e.fse = c.id;
			ev.entries.add(e);
		}
		for (String rel : order)
		{
			Node s = Tree.find(src, rel), w = Tree.find(wa, rel);
			if (w == null || w.deleted || (s != null && !s.deleted) || (w.dir && !w.children.isEmpty()))
				continue;
			if (w.modified && j.flag == 0)
			{
				j.errors.put(w.vpath(host), 2016);
				continue;
			}
			Entry e = new Entry();
			e.rel = rel;
			e.type = 4;
			e.kind = w.kind() + 6;
			e.forced = w.modified;
			w.detach();
			wa.branch.tags.remove(rel);
			server.unregister(w.id);
			ev.entries.add(e);
		}
	}

	private static boolean same(Node a, Node b)
	{
		return b != null && a.dir == b.dir && Arrays.equals(a.content, b.content);
	}

	/**
	 * @param j a job
	 * @param out its state, error type and event
	 */
	public static void fill(Job j, sci_bkgjob_s out)
	{
		out.state = j.state;
		out.errtype = j.errtype;
		Server.set(out.objid, j.event);
	}

	/**
	 * @param j a job
	 * @param after the vpath of the previous error, "" for the first
	 * @param out the next error
	 * @throws HopiException 2000 when there is none
	 */
	public static void nextError(Job j, String after, sci_vpath_status_s out) throws HopiException
	{
		boolean take = after == null || after.length() == 0;
		for (Map.Entry<String, Integer> e : j.errors.entrySet())
		{
			if (take)
			{
				out.vpath = e.getKey();
				out.status = e.getValue();
				return;
			}
			take = e.getKey().equals(after);
		}
		throw Server.fail(2000);
	}

	/**
	 * @param oid an event id
	 * @param submit true for a submit event
	 * @return the event
	 * @throws HopiException 920 if there is none
	 */
	public Event event(sci_objid_s oid, boolean submit) throws HopiException
	{
		Event e = server.find(oid, Event.class);
		if (e.submit != submit)
			throw Server.fail(920);
		return e;
	}

	/**
	 * @param area a workarea, staging area or edition
	 * @param submit true for submit events, false for update events
	 * @return the events of the area, oldest first: for a workarea those it made or received, for a
	 *         staging area the submits of its branch, for an edition the submits it holds
	 */
	public List<Event> of(Area area, boolean submit)
	{
		List<Event> out = new ArrayList<Event>();
		for (Event e : events)
			if (e.submit == submit && (area.kind == Area.WORKAREA ? e.workarea == area : submit && e.workarea.branch == area.branch))
				out.add(e);
		return area.kind == Area.EDITION ? out.subList(0, Math.min(area.submits, out.size())) : out;
	}

	/**
	 * @param e a submit event
	 * @param out the struct to fill
	 * @param host the server part of the vpaths
	 */
	public void fill(Event e, sci_submitevent_s out, String host)
	{
		Server.set(out.objid, e.id);
		Server.set(out.workarea, e.workarea.id);
		Server.set(out.archive, e.workarea.branch.store.id);
		Principals.fill(e.user, out.user);
		out.date = e.date;
		out.comment = e.comment;
		out.infocomment = e.info;
		out.srcvpath = e.workarea.vpath(host);
		out.dstvpath = e.workarea.branch.staging.vpath(host);
		out.edvpath = null;
		int index = of(e.workarea.branch.staging, true).indexOf(e);
		for (Area ed : e.workarea.branch.editions)
			if (out.edvpath == null && ed.submits > index)
				out.edvpath = ed.vpath(host);
		out.entrycount = e.entries.size();
	}

	/**
	 * @param e an update event
	 * @param out the struct to fill
	 * @param host the server part of the vpaths
	 */
	public static void fill(Event e, sci_updateevent_s out, String host)
	{
		Server.set(out.objid, e.id);
		Server.set(out.workarea, e.workarea.id);
		Server.set(out.source, e.source.id);
		Principals.fill(e.user, out.user);
		out.date = e.date;
		out.srcvpath = e.source.vpath(host);
		out.dstvpath = e.workarea.vpath(host);
		out.entrycount = e.entries.size();
	}

	/**
	 * @param e an entry
	 * @param out the struct to fill
	 */
	public static void fill(Entry e, sci_updateentry_s out)
	{
		Server.set(out.fse, e.fse);
		int slash = e.rel.lastIndexOf('/');
		out.path = "/" + e.rel.substring(0, slash + 1);
		out.name = e.rel.substring(slash + 1);
		out.updatetype = e.type;
		out.kind = e.kind;
		out.forced = e.forced ? 1 : 0;
	}

	/**
	 * @param e an entry
	 * @param out the struct to fill
	 */
	public static void fill(Entry e, sci_submitentry_s out)
	{
		Server.set(out.fse, e.fse);
		int slash = e.rel.lastIndexOf('/');
		out.path = "/" + e.rel.substring(0, slash + 1);
		out.name = e.rel.substring(slash + 1);
		out.submittype = e.type;
		out.kind = e.kind;
		out.forced = e.forced ? 1 : 0;
		out.comment = e.comment;
	}
}
