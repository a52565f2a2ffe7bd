// Stand-in for the content server's workflow engine: workflows instantiated from specifications, their tasks, variables, comments, attached files and events.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The workflows. A workflow is instantiated from a specification of this form (flags "t" or "f"):
 * <pre>
 * &lt;workflow name=".." [owner=".."] [description=".."]&gt;
 *   [&lt;variables&gt;&lt;variable key=".." value=".."/&gt;..&lt;/variables&gt;]
 *   &lt;usertask|grouptask|externaltask|cgitask|wftask|submittask|updatetask|locktask|dummytask|endtask name=".."
 *       [owner] [description] [start="t"] [areavpath] [command] [srcareavpath] [jobfile] [jobfiletype]
 *       [readonly|lock|retry|immediate|skipconflicts|savecomments|skiplocked|override|unlock|delete|overwritemod|retainowner]&gt;
 *     [&lt;variables&gt;..&lt;/variables&gt;] [&lt;files&gt;&lt;file path="area-relative path"/&gt;..&lt;/files&gt;]
 *     [&lt;sharedby&gt;&lt;user name=".."/&gt;&lt;group name=".."/&gt;..&lt;/sharedby&gt;]
 *     [&lt;successors&gt;&lt;successorset name="transition"&gt;&lt;succ name="task"/&gt;..&lt;/successorset&gt;..&lt;/successors&gt;]
 *   &lt;/usertask&gt;..
 * &lt;/workflow&gt;
 * </pre>
 * The start tasks (or else the first task) are activated at once. A transition deactivates its
 * task and activates the successors of the chosen set. Dummy tasks pass on at once, lock tasks
 * lock their files, submit and update tasks run a submit or update job of their files in their
 * workarea (needing attention when it fails, until retried), an end task finishes the workflow,
 * and a finished nested workflow moves its waiting sub-workflow task on. Ids, kinds and property
 * bits are those of the client (kinds 1 to 10, flag bits as {@link #FLAGS}). Answers are XML.
 * Errors: 920 no such workflow or task, 5044 bad specification, 2425 bad query, 2426 task not
 * active, 2427 task active, 5059 workflow finished, 5023 not for this kind of task, 5043 file
 * not attached, 13 not involved, 22 invalid.
 */
public final class Workflows
{
	/** Object type code of a workflow. */
	public static final int WORKFLOW = 16420;
	/** Object type code of a task. */
	public static final int TASK = 16419;

	private static final String[] KINDS = { "", "usertask", "grouptask", "externaltask", "cgitask", "wftask", "submittask", "updatetask",
			"locktask", "dummytask", "endtask" };
	/** Task property names: bit i is the flag 1 &lt;&lt; i. */
	private static final String[] FLAGS = { "active", "undoable", "readonly", "", "lock", "retry", "immediate", "waitingforjob",
			"skipconflicts", "savecomments", "skiplocked", "override", "unlock", "delete", "overwritemod", "tryingtolock", "retainowner" };
	/** The flags the engine keeps, not the calls: active, undoable, waiting for job, trying to lock. */
	private static final int STATE = 1 | 2 | 128 | 32768;
	/** The task fields of the answers. */
	private static final List<String> FIELDS = Arrays.asList("name", "description", "owner", "needsattention", "areavpath",
			"activationtime", "completiontime", "timeouttype", "absolutetimeout", "relativetimeout", "command", "srcareavpath", "jobfile",
			"jobfiletype", "wfid", "wfname", "wfdesc", "wfowner", "wfcreator", "wfactive", "wfactivationtime", "wfparenttask");
	private static final String HIT = "#hit";
	private static final Pattern SELECTOR = Pattern.compile("<selector>(.*?)</selector>", Pattern.DOTALL);
	private static final Pattern ATTRIBUTE = Pattern.compile("<attribute>\\s*<name>(.*?)</name>(.*?)</attribute>", Pattern.DOTALL);

	private static final class Workflow
	{
		long id, activated;
		String name, description;
		Principals.User owner, creator;
		boolean active = true;
		Task parent;
		final Map<String, String> vars = new LinkedHashMap<String, String>();
		final List<Task> tasks = new ArrayList<Task>();
		final List<Comment> comments = new ArrayList<Comment>();
		final List<Event> events = new ArrayList<Event>();
	}

	private static final class Task
	{
		long id, activated, completed, absTimeout;
		int kind, flags, timeoutType, relTimeout, jobType;
		Workflow wf;
		String name, description, attention, command, source, jobfile;
		Principals.User owner;
		Area area;
		final Map<String, List<Task>> transitions = new LinkedHashMap<String, List<Task>>();
		final Map<String, String> vars = new LinkedHashMap<String, String>();
		final List<String> files = new ArrayList<String>();
		final List<Principals.User> users = new ArrayList<Principals.User>();
		final List<Principals.Group> groups = new ArrayList<Principals.Group>();
		final List<Workflow> subs = new ArrayList<Workflow>();
		/** the tasks the last transition activated (user and group tasks) */
		List<Task> undo;

		boolean active()
		{
			return (flags & 1) != 0;
		}
	}

	private static final class Comment
	{
		Task task;
		String path, text;
		Principals.User user;
		long date;
	}

	private static final class Event
	{
		String name, role, area, taskName, otherName;
		String[] args;
		long date, task, other;
		Principals.User user;
		final List<Comment> comments = new ArrayList<Comment>();
		final List<String> files = new ArrayList<String>();
	}

	private final Map<Long, Workflow> workflows = new LinkedHashMap<Long, Workflow>();
	private final Map<Long, Task> tasks = new LinkedHashMap<Long, Task>();
	private final Server server;
	private String host = "localhost";
	private long clock;

	Workflows(Server server)
	{
		this.server = server;
	}

	/**
	 * @param host the server part of the vpaths of the answers of this call
	 * @return this
	 */
	public Workflows at(String host)
	{
		this.host = host;
		return this;
	}

	/**
	 * Instantiates a workflow.
	 * @param u the user, its creator
	 * @param spec the specification
	 * @param parentTask the task it is nested under, 0 for none
	 * @return {@code <workflows>} holding the workflow
	 * @throws HopiException 5044 for a bad specification, 925 or 2410 for unknown principals
	 */
	public String create(Principals.User u, String spec, long parentTask) throws HopiException
	{
		Task parent = parentTask == 0 ? null : task(parentTask);
		Element root = parse(spec, 5044);
		Workflow w = new Workflow();
		w.name = root.getAttribute("name");
		if (!root.getTagName().equals("workflow") || w.name.length() == 0)
			throw Server.fail(5044, "workflow name");
		w.description = opt(root, "description");
		w.owner = root.hasAttribute("owner") ? server.principals.user(root.getAttribute("owner")) : u;
		w.creator = u;
		List<Task> start = new ArrayList<Task>();
		List<Element> specs = new ArrayList<Element>();
		try
		{
			for (Element e : kids(root))
			{
				if (e.getTagName().equals("variables"))
				{
					for (Element v : kids(e))
						w.vars.put(v.getAttribute("key"), v.getAttribute("value"));
					continue;
				}
				Task t = new Task();
				t.kind = Arrays.asList(KINDS).indexOf(e.getTagName());
				t.name = e.getAttribute("name");
				if (t.kind < 1 || t.name.length() == 0 || find(w, t.name) != null)
					throw Server.fail(5044, e.getTagName() + " " + t.name);
				t.wf = w;
				t.description = opt(e, "description");
				t.owner = e.hasAttribute("owner") ? server.principals.user(e.getAttribute("owner")) : t.kind == 2 ? null : w.owner;
				t.area = e.hasAttribute("areavpath") ? area(e.getAttribute("areavpath")) : null;
				t.command = opt(e, "command");
				t.source = opt(e, "srcareavpath");
				t.jobfile = opt(e, "jobfile");
				t.jobType = e.hasAttribute("jobfiletype") ? Integer.parseInt(e.getAttribute("jobfiletype")) : 0;
				for (int i = 0; i < FLAGS.length; i++)
					if ((STATE & (1 << i)) == 0 && FLAGS[i].length() > 0 && "t".equals(e.getAttribute(FLAGS[i])))
						t.flags |= 1 << i;
				if ("t".equals(e.getAttribute("start")))
					start.add(t);
				w.tasks.add(t);
				specs.add(e);
			}
		}
		catch (NumberFormatException e)
		{
			throw Server.fail(5044, e.getMessage());
		}
		if (w.tasks.isEmpty())
			throw Server.fail(5044, "no tasks");
		for (int i = 0; i < specs.size(); i++)
			for (Element part : kids(specs.get(i)))
				spec(w.tasks.get(i), part);
		w.id = server.register(w);
		workflows.put(w.id, w);
		for (Task t : w.tasks)
			tasks.put(t.id = server.register(t), t);
		w.activated = clock();
		if (parent != null)
			nest(w, parent);
		event(u, w, "start", null, null, w.name);
		for (Task t : start.isEmpty() ? w.tasks.subList(0, 1) : start)
			if (w.active && !t.active())
				activate(u, t, null);
		return "<workflows>" + xml(w) + "</workflows>";
	}

	private void spec(Task t, Element part) throws HopiException
	{
		String tag = part.getTagName();
		for (Element k : kids(part))
			if (tag.equals("variables"))
				t.vars.put(k.getAttribute("key"), k.getAttribute("value"));
			else if (tag.equals("files") && attach(t, k.getAttribute("path"), true) != 0)
				throw Server.fail(5044, "file " + k.getAttribute("path"));
			else if (tag.equals("sharedby"))
				share(t, k.getAttribute("name"), k.getTagName().equals("group"), true);
			else if (tag.equals("successors"))
			{
				List<Task> to = new ArrayList<Task>();
				for (Element succ : kids(k))
				{
					Task n = find(t.wf, succ.getAttribute("name"));
					if (n == null)
						throw Server.fail(5044, "successor " + succ.getAttribute("name"));
					to.add(n);
				}
				t.transitions.put(k.getAttribute("name"), to);
			}
	}

	/**
	 * @param ids workflow ids, or null for the workflows nested under the parent task
	 * @param parentTask the parent task
	 * @return {@code <workflows>} holding those found
	 * @throws HopiException 920 for an unknown parent task
	 */
	public String workflows(int[] ids, long parentTask) throws HopiException
	{
		StringBuilder b = new StringBuilder("<workflows>");
		if (ids != null)
			for (int id : ids)
				b.append(workflows.containsKey((long) id) ? xml(workflows.get((long) id)) : "");
		else
			for (Workflow w : task(parentTask).subs)
				b.append(xml(w));
		return b.append("</workflows>").toString();
	}

	/**
	 * @param ids task ids, or null for the tasks of the workflow
	 * @param workflow the workflow
	 * @return {@code <tasks>} holding those found, with all fields
	 * @throws HopiException 920 for an unknown workflow
	 */
	public String tasks(int[] ids, long workflow) throws HopiException
	{
		List<Task> found = new ArrayList<Task>();
		for (int id : ids == null ? new int[0] : ids)
			if (tasks.containsKey((long) id))
				found.add(tasks.get((long) id));
		StringBuilder b = new StringBuilder("<tasks>");
		for (Task t : ids == null ? wf(workflow).tasks : found)
			b.append(xml(t, FIELDS, null));
		return b.append("</tasks>").toString();
	}

	/**
	 * Runs a query (see {@link Queries}) over the workflows or the tasks, in creation order unless
	 * the query orders them.
	 * Attributes of a workflow: id, name, description, owner, creator, active, activationtime,
	 * parenttask; of a task: id, kind (its name), active and the task fields; extended ones are
	 * variables. Task rows carry the selected fields and variables; workflow rows all values.
	 * @param xml the query
	 * @param task true for tasks
	 * @param start the first row
	 * @param count the number of rows, -1 for all
	 * @return {@code <workflows total="n">} or {@code <tasks total="n">} with the rows
	 * @throws HopiException 2425 for a query that cannot be read or names an unknown attribute
	 */
	public String query(String xml, final boolean task, int start, int count) throws HopiException
	{
		if (xml == null || !xml.trim().startsWith("<query>") || start < 0)
			throw Server.fail(2425, xml);
		final List<Object> hits = new ArrayList<Object>();
		try
		{
			String q = xml.replaceFirst("<query>", "<query><selector><attribute><name>" + HIT + "</name></attribute></selector>");
			long qid = server.queries.run(q, new ArrayList<Object>(task ? tasks.values() : workflows.values()), (o, n, ext) -> {
				if (n.equals(HIT))
				{
					hits.add(o);
					return null;
				}
				Map<String, String> vars = task ? ((Task) o).vars : ((Workflow) o).vars;
				return ext ? vars.get(n) : task ? attr((Task) o, n) : attr((Workflow) o, n);
			});
			server.queries.discard(qid);
		}
		catch (IllegalArgumentException e)
		{
			throw Server.fail(2425, e.getMessage());
		}
		List<String> fields = new ArrayList<String>(), vars = new ArrayList<String>();
		Matcher sel = SELECTOR.matcher(xml.replaceAll("(?s)<predicate>.*</predicate>", ""));
		for (Matcher m = ATTRIBUTE.matcher(sel.find() ? sel.group(1) : ""); m.find();)
		{
			String n = Principals.decodeXml(m.group(1).trim());
			if (m.group(2).contains("extended"))
				vars.add(n);
			else if (FIELDS.contains(n))
				fields.add(n);
		}
		String tag = task ? "tasks" : "workflows";
		StringBuilder b = new StringBuilder("<" + tag + a("total", hits.size()) + ">");
		int end = count < 0 ? hits.size() : (int) Math.min(hits.size(), (long) start + count);
		for (int i = start; i < end; i++)
			b.append(task ? xml((Task) hits.get(i), fields, vars.isEmpty() ? null : vars) : xml((Workflow) hits.get(i)));
		return b.append("</" + tag + ">").toString();
	}

	/**
	 * Changes a value of a workflow (name, description, owner, parenttask) or a task (name,
	 * description, owner, areavpath, absolutetimeout in milliseconds, relativetimeout in minutes).
	 * A null owner or area clears it; parent task 0 un-nests the workflow.
	 * @param u the user
	 * @param id the workflow or task
	 * @param type {@link #WORKFLOW} or {@link #TASK}
	 * @param name the value's name
	 * @param value the new value
	 * @throws HopiException 22 for an unknown name or bad value, 13 if the user is not involved
	 */
	public void set(Principals.User u, long id, int type, String name, String value) throws HopiException
	{
		Object o = obj(id, type);
		check(u, o);
		if (o instanceof Workflow)
		{
			Workflow w = (Workflow) o;
			if (name.equals("name"))
				w.name = nonEmpty(value);
			else if (name.equals("description"))
				w.description = value;
			else if (name.equals("owner"))
				w.owner = server.principals.user(value);
			else if (name.equals("parenttask"))
				nest(w, num(value) == 0 ? null : task(num(value)));
			else
				throw Server.fail(22, name);
			return;
		}
		Task t = (Task) o;
		if (name.equals("name"))
			t.name = nonEmpty(value);
		else if (name.equals("description"))
			t.description = value;
		else if (name.equals("owner"))
			t.owner = value == null ? null : server.principals.user(value);
		else if (name.equals("areavpath"))
			t.area = value == null ? null : area(value);
		else if (name.equals("absolutetimeout"))
		{
			t.absTimeout = num(value);
			t.timeoutType = 1;
		}
		else if (name.equals("relativetimeout"))
		{
			t.relTimeout = (int) num(value);
			t.timeoutType = 2;
		}
		else
			throw Server.fail(22, name);
	}

	/**
	 * @param id a workflow or task
	 * @param type {@link #WORKFLOW} or {@link #TASK}
	 * @return {@code <variables>} with all its variables
	 * @throws HopiException 920 if unknown
	 */
	public String variables(long id, int type) throws HopiException
	{
		Object o = obj(id, type);
		StringBuilder b = new StringBuilder("<variables>");
		for (Map.Entry<String, String> v : (o instanceof Task ? ((Task) o).vars : ((Workflow) o).vars).entrySet())
			b.append("<variable").append(a("key", v.getKey())).append(a("value", v.getValue())).append("/>");
		return b.append("</variables>").toString();
	}

	/**
	 * Sets variables, or deletes them when values is null.
	 * @param u the user
	 * @param id a workflow or task
	 * @param type {@link #WORKFLOW} or {@link #TASK}
	 * @param names the names
	 * @param values the values, or null
	 * @throws HopiException 22 for missing names, 13 if the user is not involved
	 */
	public void setVariables(Principals.User u, long id, int type, String[] names, String[] values) throws HopiException
	{
		Object o = obj(id, type);
		check(u, o);
		if (names == null || (values != null && values.length != names.length))
			throw Server.fail(22);
		Map<String, String> vars = o instanceof Task ? ((Task) o).vars : ((Workflow) o).vars;
		for (int i = 0; i < names.length; i++)
			if (values == null)
				vars.remove(names[i]);
			else
				vars.put(nonEmpty(names[i]), values[i]);
	}

	/**
	 * @param u the user
	 * @param task the task
	 * @param property a property name of {@link #FLAGS} the calls may set
	 * @param on the new value
	 * @throws HopiException 22 for another name
	 */
	public void setProperty(Principals.User u, long task, String property, boolean on) throws HopiException
	{
		Task t = task(task);
		check(u, t);
		int bit = Arrays.asList(FLAGS).indexOf(property);
		if (bit < 0 || property.length() == 0 || (STATE & (1 << bit)) != 0)
			throw Server.fail(22, property);
		t.flags = on ? t.flags | (1 << bit) : t.flags & ~(1 << bit);
	}

	/**
	 * Takes a transition of an active user, group, external, cgi or sub-workflow task.
	 * @param u the user
	 * @param task the task
	 * @param transition the transition name
	 * @param comment a comment, or null
	 * @return {@code <tasks>} holding the first successor task, if any
	 * @throws HopiException 5023 for another kind, 5059, 2426, 22 for an unknown transition
	 */
	public String transition(Principals.User u, long task, String transition, String comment) throws HopiException
	{
		Task t = task(task);
		check(u, t);
		if (t.kind > 5)
			throw Server.fail(5023, t.name);
		live(t);
		if (transition == null || !t.transitions.containsKey(transition))
			throw Server.fail(22, transition);
		Task n = complete(u, t, transition, comment);
		return "<tasks>" + (n == null ? "" : xml(n, FIELDS, null)) + "</tasks>";
	}

	/**
	 * Undoes the last transition of a user or group task while its successors are still active.
	 * @param u the user
	 * @param task the task
	 * @throws HopiException 5023 for another kind, 5059, 2427 if active, 22 if not undoable
	 */
	public void undo(Principals.User u, long task) throws HopiException
	{
		Task t = task(task);
		check(u, t);
		if (t.kind > 2)
			throw Server.fail(5023, t.name);
		if (!t.wf.active)
			throw Server.fail(5059, t.wf.name);
		if (t.active())
			throw Server.fail(2427, t.name);
		if (!undoable(t))
			throw Server.fail(22, t.name);
		for (Task n : t.undo)
		{
			n.flags &= ~1;
			n.activated = 0;
		}
		t.undo = null;
		t.flags |= 1;
		t.completed = 0;
		event(u, t.wf, "undo", t, null);
	}

	/**
	 * Runs an active submit, update or lock task again.
	 * @param u the user
	 * @param task the task
	 * @throws HopiException 5023 for another kind, 5059, 2426
	 */
	public void retry(Principals.User u, long task) throws HopiException
	{
		Task t = task(task);
		check(u, t);
		if (t.kind < 6 || t.kind > 8)
			throw Server.fail(5023, t.name);
		live(t);
		event(u, t.wf, "retry", t, null);
		run(u, t);
	}

	/**
	 * Takes or releases a group task for a user who shares it.
	 * @param u the user asking: that user or one involved in the workflow
	 * @param task the group task
	 * @param user the user
	 * @param take true to take, false to release
	 * @throws HopiException 5023 if not a group task, 13 if not shared with the user, 22 if the
	 *             user does not own it
	 */
	public void ownership(Principals.User u, long task, String user, boolean take) throws HopiException
	{
		Task t = group(task);
		Principals.User who = server.principals.user(user);
		if (who != u && !involved(u, t.wf))
			throw Server.fail(13, user);
		if (take && !shares(who, t))
			throw Server.fail(13, user);
		if (!take && t.owner != who)
			throw Server.fail(22, user);
		t.owner = take ? who : null;
	}

	/**
	 * Adds or removes a user or group sharing a group task.
	 * @param u the user, involved in the workflow
	 * @param task the group task
	 * @param name the user or group
	 * @param isGroup true for a group
	 * @param add true to add
	 * @throws HopiException 5023 if not a group task, 925/2410 if unknown, 22 when removing one
	 *             that does not share it
	 */
	public void share(Principals.User u, long task, String name, boolean isGroup, boolean add) throws HopiException
	{
		Task t = group(task);
		if (!involved(u, t.wf))
			throw Server.fail(13, t.name);
		share(t, name, isGroup, add);
	}

	private void share(Task t, String name, boolean isGroup, boolean add) throws HopiException
	{
		if (t.kind != 2)
			throw Server.fail(5023, t.name);
		Object p = isGroup ? server.principals.group(name) : server.principals.user(name);
		if (!add && !(isGroup ? t.groups : t.users).contains(p))
			throw Server.fail(22, name);
		if (isGroup)
		{
			t.groups.remove(p);
			if (add)
				t.groups.add((Principals.Group) p);
		}
		else
		{
			t.users.remove(p);
			if (add)
				t.users.add((Principals.User) p);
		}
	}

	/**
	 * @param task a group task
	 * @return {@code <sharedby>} with its {@code <user name>} and {@code <group name>}
	 * @throws HopiException 5023 if not a group task
	 */
	public String sharers(long task) throws HopiException
	{
		Task t = group(task);
		StringBuilder b = new StringBuilder("<sharedby>");
		for (Principals.User p : t.users)
			b.append("<user").append(a("name", p.canonical())).append("/>");
		for (Principals.Group g : t.groups)
			b.append("<group").append(a("name", g.name)).append("/>");
		return b.append("</sharedby>").toString();
	}

	/**
	 * Ends a workflow and removes it, its tasks and the workflows nested under them.
	 * @param u the user, its owner or creator or a master
	 * @param workflow the workflow
	 * @throws HopiException 13 if the user may not
	 */
	public void terminate(Principals.User u, long workflow) throws HopiException
	{
		Workflow w = wf(workflow);
		if (!involved(u, w))
			throw Server.fail(13, w.name);
		drop(w);
	}

	private void drop(Workflow w)
	{
		for (Task t : w.tasks)
		{
			for (Workflow sub : new ArrayList<Workflow>(t.subs))
				drop(sub);
			tasks.remove(t.id);
			server.unregister(t.id);
		}
		if (w.parent != null)
			w.parent.subs.remove(w);
		workflows.remove(w.id);
		server.unregister(w.id);
	}

	/**
	 * Adds a comment to a task, or to one of its files.
	 * @param u the user
	 * @param task the task
	 * @param path the area-relative path of an attached file, or null
	 * @param text the comment
	 * @throws HopiException 5043 if the file is not attached
	 */
	public void comment(Principals.User u, long task, String path, String text) throws HopiException
	{
		Task t = task(task);
		check(u, t);
		String rel = path == null ? null : rel(path);
		if (text == null || (rel != null && !t.files.contains(rel)))
			throw Server.fail(text == null ? 22 : 5043, path);
		comment(u, t, rel, text);
	}

	/**
	 * @param id a workflow or task
	 * @param type {@link #WORKFLOW} (all task comments) or {@link #TASK}
	 * @param vpath the vpath of a file attached to the task for its comments, or null
	 * @return {@code <comments>} with {@code <comment task date(seconds) user>text</comment>}
	 * @throws HopiException 5043 if the file is not attached
	 */
	public String comments(long id, int type, String vpath) throws HopiException
	{
		Object o = obj(id, type);
		String rel = null;
		if (vpath != null)
		{
			Obj n = server.tree.resolve(vpath);
			if (!(o instanceof Task) || !(n instanceof Node) || ((Node) n).area != ((Task) o).area
					|| !((Task) o).files.contains(rel = ((Node) n).rel()))
				throw Server.fail(5043, vpath);
		}
		StringBuilder b = new StringBuilder("<comments>");
		for (Comment c : (o instanceof Task ? ((Task) o).wf : (Workflow) o).comments)
			if ((o instanceof Workflow || c.task == o) && (rel == null ? c.path == null : rel.equals(c.path)))
				xml(b, c);
		return b.append("</comments>").toString();
	}

	/**
	 * Attaches files of the task's area to a task, or detaches them.
	 * @param u the user
	 * @param task the task
	 * @param paths area-relative paths
	 * @param on true to attach
	 * @return {@code <files>} with {@code <file path state>} per path, in order (0 done, 22 no
	 *         area, 2 no such file, 5043 not attached)
	 * @throws HopiException 22 for no paths
	 */
	public String attach(Principals.User u, long task, String[] paths, boolean on) throws HopiException
	{
		Task t = task(task);
		check(u, t);
		if (paths == null)
			throw Server.fail(22);
		StringBuilder b = new StringBuilder("<files>");
		for (String p : paths)
			b.append("<file").append(a("path", p)).append(a("state", attach(t, p, on))).append("/>");
		return b.append("</files>").toString();
	}

	private int attach(Task t, String path, boolean on)
	{
		String rel = rel(path);
		if (!on)
			return t.files.remove(rel) ? 0 : 5043;
		Node n = t.area == null ? null : Tree.find(t.area, rel);
		if (n == null || n.deleted || n.parentDir == null)
			return t.area == null ? 22 : 2;
		if (!t.files.contains(rel))
			t.files.add(rel);
		return 0;
	}

	/**
	 * @param task a task
	 * @return {@code <files>} with a {@code <file path>} per attached file
	 * @throws HopiException 920 if unknown
	 */
	public String files(long task) throws HopiException
	{
		StringBuilder b = new StringBuilder("<files>");
		for (String f : task(task).files)
			b.append("<file").append(a("path", f)).append("/>");
		return b.append("</files>").toString();
	}

	/**
	 * @param vpaths file vpaths
	 * @return {@code <files>} with a {@code <file path>} per vpath, in order, holding a
	 *         {@code <task id>} per task the file is attached to
	 */
	public String taskIds(String[] vpaths)
	{
		StringBuilder b = new StringBuilder("<files>");
		for (String p : vpaths == null ? new String[0] : vpaths)
		{
			b.append("<file").append(a("path", p)).append('>');
			Obj o;
			try
			{
				o = server.tree.resolve(p);
			}
			catch (HopiException e)
			{
				o = null;
			}
			for (Task t : tasks.values())
				if (o instanceof Node && t.area == ((Node) o).area && t.files.contains(((Node) o).rel()))
					b.append("<task").append(a("id", t.id)).append("/>");
			b.append("</file>");
		}
		return b.append("</files>").toString();
	}

	/**
	 * An operation is permitted on a workflow to a user involved in it (its owner, creator, a
	 * master or a holder of a workflow-overriding role), on a task also to its owner and those who
	 * share it, if the operation is known and, for a task with an area, a role of the user there
	 * holds it.
	 * @param u the user
	 * @param ids workflows or tasks
	 * @param type {@link #WORKFLOW} or {@link #TASK}
	 * @param ops operation names
	 * @return "t" or "f" per id and operation, the operations of each id in a row
	 * @throws HopiException 920 for an unknown id
	 */
	public String permissions(Principals.User u, int[] ids, int type, String[] ops) throws HopiException
	{
		if (ids == null || ops == null)
			throw Server.fail(22);
		StringBuilder b = new StringBuilder();
		for (int id : ids)
		{
			Object o = obj(id, type);
			for (String op : ops)
				b.append(permitted(u, o, op) ? "t" : "f");
		}
		return b.toString();
	}

	private boolean permitted(Principals.User u, Object o, String op)
	{
		if (op == null || !server.perms.operations.containsKey(op) || !(o instanceof Task ? involved(u, (Task) o) : involved(u, (Workflow) o)))
			return false;
		Area a = o instanceof Task ? ((Task) o).area : null;
		try
		{
			if (a != null && !override(u))
				server.perms.check(u, op, a);
			return true;
		}
		catch (HopiException e)
		{
			return false;
		}
	}

	/**
	 * @param workflow a workflow, 0 for any
	 * @param name an event name, or null for all events of the workflow
	 * @param date the event's date in milliseconds
	 * @param task the event's task id
	 * @return {@code <events>} with {@code <event name date user rolename task taskname other
	 *         othername areavpath>}, its {@code <arg value>}, {@code <comments>} and {@code <files>}
	 *         (a {@code <file path>} per attached file with its comments)
	 * @throws HopiException 920 if the event or workflow is unknown
	 */
	public String events(long workflow, String name, long date, long task) throws HopiException
	{
		StringBuilder b = new StringBuilder("<events>");
		int found = 0;
		for (Workflow w : workflow == 0 ? workflows.values() : Collections.singleton(wf(workflow)))
			for (Event e : w.events)
				if (name == null || (name.equals(e.name) && e.date == date && e.task == task))
				{
					found++;
					b.append("<event").append(a("name", e.name)).append(a("date", e.date)).append(a("user", name(e.user)))
							.append(a("rolename", e.role)).append(a("task", e.task)).append(a("taskname", e.taskName))
							.append(a("other", e.other)).append(a("othername", e.otherName))
							.append(a("areavpath", e.area == null ? null : "//" + host + e.area)).append('>');
					for (String arg : e.args)
						b.append("<arg").append(a("value", arg)).append("/>");
					b.append("<comments>");
					for (Comment c : e.comments)
						if (c.path == null)
							xml(b, c);
					b.append("</comments><files>");
					for (String f : e.files)
					{
						b.append("<file").append(a("path", f)).append("><comments>");
						for (Comment c : e.comments)
							if (f.equals(c.path))
								xml(b, c);
						b.append("</comments></file>");
					}
					b.append("</files></event>");
				}
		if (name != null && found == 0)
			throw Server.fail(920, name);
		return b.append("</events>").toString();
	}

	// ----- the engine -----

	private void activate(Principals.User u, Task t, Task from) throws HopiException
	{
		t.flags = (t.flags | 1) & ~32768;
		t.activated = clock();
		t.completed = 0;
		t.attention = null;
		event(u, t.wf, "activate", t, from);
		run(u, t);
	}

	/** Runs an automatic task: dummy, lock, submit, update and end tasks. */
	private void run(Principals.User u, Task t) throws HopiException
	{
		t.attention = null;
		if (t.kind == 9)
			complete(u, t, null, null);
		else if (t.kind == 10)
			finish(u, t);
		else if (t.kind == 8)
		{
			for (String f : t.files)
				try
				{
					Node n = Tree.find(t.area, f);
					if (n == null || Tree.tag(n) == null || Tree.tag(n).workarea != t.area)
						server.tree.lock(u, n, t.wf.name);
				}
				catch (Exception e)
				{
					t.attention = "lock failed: " + f;
					t.flags |= 32768;
					return;
				}
			complete(u, t, null, null);
		}
		else if (t.kind == 6 || t.kind == 7)
		{
			String err = t.area == null || t.area.kind != Area.WORKAREA ? "no workarea" : null;
			try
			{
				Obj src = t.kind == 6 || err != null ? null : server.tree.resolve(t.source == null ? "" : t.source);
				if (t.kind == 7 && err == null && !(src instanceof Area))
					err = "no source area";
				if (err == null)
				{
					int flag = (t.flags & (t.kind == 6 ? 2048 : 16384)) != 0 ? 1 : 0;
					Jobs.Job j = server.jobs.prepare(u, t.area, (Area) src, flag, t.description == null ? t.name : t.description, t.wf.name);
					for (String f : t.files)
						j.paths.add(new String[] { f, (t.flags & 512) != 0 ? lastComment(t, f) : null });
					server.jobs.commit(j, host);
					if (j.errtype != 0 && (j.errtype != 1 || (t.flags & (256 | 1024)) == 0))
						err = "error " + j.errtype;
				}
			}
			catch (HopiException e)
			{
				err = "error " + e.getId();
			}
			if (err != null)
				t.attention = KINDS[t.kind] + " failed: " + err;
			else
				complete(u, t, null, null);
		}
	}

	/** Ends a task through a transition (null: its first one) and activates the successors. */
	private Task complete(Principals.User u, Task t, String transition, String comment) throws HopiException
	{
		String name = transition != null || t.transitions.isEmpty() ? transition : t.transitions.keySet().iterator().next();
		List<Task> succ = name == null ? Collections.<Task>emptyList() : t.transitions.get(name);
		t.flags &= ~1;
		t.completed = clock();
		Event e = event(u, t.wf, "transition", t, succ.isEmpty() ? null : succ.get(0), name == null ? "" : name);
		if (comment != null && comment.length() > 0)
			e.comments.add(comment(u, t, null, comment));
		e.files.addAll(t.files);
		for (Comment c : t.wf.comments)
			if (c.task == t && c.path != null)
				e.comments.add(c);
		List<Task> next = new ArrayList<Task>();
		for (Task n : succ)
			if (!n.active() && !next.contains(n))
				next.add(n);
		t.undo = t.kind <= 2 ? next : null;
		for (Task n : next)
			if (t.wf.active)
				activate(u, n, t);
		return succ.isEmpty() ? null : succ.get(0);
	}

	/** Finishes a workflow at its end task; a waiting sub-workflow task above takes its first transition. */
	private void finish(Principals.User u, Task end) throws HopiException
	{
		Workflow w = end.wf;
		w.active = false;
		for (Task t : w.tasks)
			t.flags &= ~1;
		end.completed = clock();
		event(u, w, "finish", end, null);
		Task p = w.parent;
		if (p != null && p.kind == 5 && p.active() && p.wf.active && activeSub(p) == null && !p.transitions.isEmpty())
			complete(u, p, null, null);
	}

	private boolean undoable(Task t)
	{
		if (t.kind > 2 || t.active() || t.undo == null || !t.wf.active)
			return false;
		for (Task n : t.undo)
			if (!n.active())
				return false;
		return true;
	}

	private static Workflow activeSub(Task t)
	{
		for (int i = t.subs.size() - 1; i >= 0; i--)
			if (t.subs.get(i).active)
				return t.subs.get(i);
		return null;
	}

	private void nest(Workflow w, Task p) throws HopiException
	{
		for (Task x = p; x != null; x = x.wf.parent)
			if (x.wf == w)
				throw Server.fail(22, "nesting loop");
		if (w.parent != null)
			w.parent.subs.remove(w);
		w.parent = p;
		if (p != null)
			p.subs.add(w);
	}

	private Event event(Principals.User u, Workflow w, String name, Task t, Task other, String... args)
	{
		Event e = new Event();
		e.name = name;
		e.date = clock();
		e.user = u;
		e.task = t == null ? 0 : t.id;
		e.taskName = t == null ? null : t.name;
		e.other = other == null ? 0 : other.id;
		e.otherName = other == null ? null : other.name;
		e.args = args;
		Area a = t == null ? null : t.area;
		e.area = a == null ? null : a.path();
		Set<String> roles = a == null ? Collections.<String>emptySet() : server.perms.roles(u, a);
		e.role = roles.isEmpty() ? "" : roles.iterator().next();
		w.events.add(e);
		return e;
	}

	private Comment comment(Principals.User u, Task t, String rel, String text)
	{
		Comment c = new Comment();
		c.task = t;
		c.path = rel;
		c.text = text;
		c.user = u;
		c.date = Server.now();
		t.wf.comments.add(c);
		return c;
	}

	private static String lastComment(Task t, String rel)
	{
		String text = null;
		for (Comment c : t.wf.comments)
			if (c.task == t && rel.equals(c.path))
				text = c.text;
		return text;
	}

	/** @return a new date in milliseconds, later than every one before, so events are told apart by it */
	private long clock()
	{
		return clock = Math.max(clock + 1, System.currentTimeMillis());
	}

	// ----- permissions -----

	private boolean override(Principals.User u)
	{
		if (u.master)
			return true;
		for (String r : server.perms.rolesAnywhere(u, server.tree.all()))
			if (server.perms.roles.get(r) != null && server.perms.roles.get(r).workflowOverride)
				return true;
		return false;
	}

	private boolean involved(Principals.User u, Workflow w)
	{
		return u == w.owner || u == w.creator || override(u);
	}

	private boolean involved(Principals.User u, Task t)
	{
		return u == t.owner || shares(u, t) || involved(u, t.wf);
	}

	private boolean shares(Principals.User u, Task t)
	{
		for (Principals.Group g : t.groups)
			if (server.principals.member(u, g))
				return true;
		return t.users.contains(u);
	}

	private void check(Principals.User u, Object o) throws HopiException
	{
		if (!(o instanceof Task ? involved(u, (Task) o) : involved(u, (Workflow) o)))
			throw Server.fail(13, u.canonical());
	}

	// ----- lookups and values -----

	private Workflow wf(long id) throws HopiException
	{
		Workflow w = workflows.get(id);
		if (w == null)
			throw Server.fail(920, "workflow " + id);
		return w;
	}

	private Task task(long id) throws HopiException
	{
		Task t = tasks.get(id);
		if (t == null)
			throw Server.fail(920, "task " + id);
		return t;
	}

	private Task group(long id) throws HopiException
	{
		Task t = task(id);
		if (t.kind != 2)
			throw Server.fail(5023, t.name);
		return t;
	}

	private Object obj(long id, int type) throws HopiException
	{
		if (type != TASK && type != WORKFLOW)
			throw Server.fail(22);
		return type == TASK ? task(id) : wf(id);
	}

	private static void live(Task t) throws HopiException
	{
		if (!t.wf.active)
			throw Server.fail(5059, t.wf.name);
		if (!t.active())
			throw Server.fail(2426, t.name);
	}

	private static Task find(Workflow w, String name)
	{
		for (Task t : w.tasks)
			if (t.name.equals(name))
				return t;
		return null;
	}

	private Area area(String vpath) throws HopiException
	{
		Obj o = server.tree.resolve(vpath);
		if (!(o instanceof Area))
			throw Server.fail(22, vpath);
		return (Area) o;
	}

	private Object attr(Task t, String n)
	{
		switch (n)
		{
		case "id":
			return (int) t.id;
		case "kind":
			return KINDS[t.kind];
		case "active":
			return t.active();
		case "name":
			return t.name;
		case "description":
			return t.description;
		case "owner":
			return name(t.owner);
		case "needsattention":
			return t.attention;
		case "areavpath":
			return t.area == null ? null : t.area.vpath(host);
		case "activationtime":
			return date(t.activated);
		case "completiontime":
			return date(t.completed);
		case "timeouttype":
			return t.timeoutType;
		case "absolutetimeout":
			return date(t.absTimeout);
		case "relativetimeout":
			return t.relTimeout;
		case "command":
			return t.command;
		case "srcareavpath":
			return t.source;
		case "jobfile":
			return t.jobfile;
		case "jobfiletype":
			return t.jobType;
		default:
			if (n.startsWith("wf"))
				return attr(t.wf, n.substring(2));
			throw new IllegalArgumentException(n);
		}
	}

	private static Object attr(Workflow w, String n)
	{
		switch (n)
		{
		case "id":
			return (int) w.id;
		case "name":
			return w.name;
		case "desc":
		case "description":
			return w.description;
		case "owner":
			return name(w.owner);
		case "creator":
			return name(w.creator);
		case "active":
			return w.active;
		case "activationtime":
			return date(w.activated);
		case "parenttask":
			return w.parent == null ? 0 : (int) w.parent.id;
		default:
			throw new IllegalArgumentException(n);
		}
	}

	private String xml(Workflow w)
	{
		StringBuilder b = new StringBuilder("<workflow");
		for (String n : new String[] { "id", "name", "description", "owner", "creator", "active", "activationtime", "parenttask" })
			b.append(a(n, attr(w, n)));
		return b.append("/>").toString();
	}

	private String xml(Task t, List<String> fields, List<String> vars)
	{
		Workflow sub = activeSub(t);
		int mask = t.flags | (undoable(t) ? 2 : 0) | (sub != null ? 128 : 0);
		StringBuilder b = new StringBuilder("<task").append(a("id", t.id)).append(a("kind", t.kind)).append(a("mask", mask))
				.append(a("activejob", sub == null ? 0 : sub.id)).append('>');
		for (String f : fields)
			b.append("<field").append(a("name", f)).append(a("value", attr(t, f))).append("/>");
		for (String k : t.transitions.keySet())
			b.append("<successorset").append(a("name", k)).append("/>");
		for (Workflow w : t.subs)
			b.append("<job").append(a("id", w.id)).append("/>");
		for (String v : vars == null ? Collections.<String>emptyList() : vars)
			b.append("<variable").append(a("key", v)).append(a("value", t.vars.get(v))).append("/>");
		return b.append("</task>").toString();
	}

	private static void xml(StringBuilder b, Comment c)
	{
		b.append("<comment").append(a("task", c.task.id)).append(a("date", c.date)).append(a("user", name(c.user))).append('>')
				.append(esc(c.text)).append("</comment>");
	}

	/** @return the attribute, or "" for a null value (dates in milliseconds) */
	private static String a(String name, Object v)
	{
		return v == null ? "" : " " + name + "=\"" + esc(v instanceof Date ? String.valueOf(((Date) v).getTime()) : v.toString()) + "\"";
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("\n", "&#10;")
				.replace("\r", "&#13;").replace("\t", "&#9;");
	}

	private static String name(Principals.User u)
	{
		return u == null ? null : u.canonical();
	}

	private static Date date(long ms)
	{
		return ms == 0 ? null : new Date(ms);
	}

	private static String opt(Element e, String attr)
	{
		return e.hasAttribute(attr) ? e.getAttribute(attr) : null;
	}

	private static String rel(String path)
	{
		return Tree.join(Tree.segments(path.replace('\\', '/')));
	}

	private static long num(String v) throws HopiException
	{
		try
		{
			return Long.parseLong(v);
		}
		catch (NumberFormatException e)
		{
			throw Server.fail(22, v);
		}
	}

	private static String nonEmpty(String v) throws HopiException
	{
		if (v == null || v.length() == 0)
			throw Server.fail(22);
		return v;
	}

	private static Element parse(String xml, int code) throws HopiException
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		}
		catch (Exception e)
		{
			throw Server.fail(code, e.getMessage());
		}
	}

	private static List<Element> kids(Element e)
	{
		List<Element> out = new ArrayList<Element>();
		for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				out.add((Element) n);
		return out;
	}
}
