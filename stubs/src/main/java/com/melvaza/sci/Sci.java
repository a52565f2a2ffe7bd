// Stand-in for the vendor's content server client library (com.melvaza.sci.Sci): thin calls into the in-process server of com.melvaza.sci.standin.
package com.melvaza.sci;

import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.StringScalar;
import com.melvaza.hopi.intScalar;
import com.melvaza.hopi.longScalar;
import com.melvaza.sci.standin.Area;
import com.melvaza.sci.standin.Branch;
import com.melvaza.sci.standin.Jobs;
import com.melvaza.sci.standin.Node;
import com.melvaza.sci.standin.Obj;
import com.melvaza.sci.standin.Perms;
import com.melvaza.sci.standin.Principals;
import com.melvaza.sci.standin.Server;
import com.melvaza.sci.standin.Store;
import com.melvaza.sci.standin.Tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The server calls. Each runs under the server lock, checks the session, and fills its
 * out-parameters in place; a failure throws {@link HopiException} with the server error code.
 * {@code h}, {@code s}: the connection and session; {@code srv}, {@code arc}, {@code br},
 * {@code wa}: ids of the server, store, branch and workarea. Iterations end with error 2000.
 */
public final class Sci
{
	private Sci()
	{
	}

	private static Server S()
	{
		return Server.get();
	}

	private static Principals.User me(sci_hopi_s h, sci_session_s s) throws HopiException
	{
		return S().principals.me(h, s);
	}

	/** Checks a server id; nil also names the one server (a client may read its cached id before it is filled). */
	private static void srv(sci_objid_s srv) throws HopiException
	{
		if (srv == null || (Server.id(srv) != S().id && Server.id(srv) != 0))
			throw new HopiException(920, "server");
	}

	private static <T> void iterate(sci_iter_s iter, List<T> items)
	{
		iter.state = new ArrayList<T>(items).iterator();
	}

	private static Object next(sci_iter_s iter) throws HopiException
	{
		Iterator<?> it = (Iterator<?>) iter.state;
		if (it == null || !it.hasNext())
			throw new HopiException(2000);
		return it.next();
	}

	// ----- sessions and principals -----

	/** Opens a session from credentials: {@code <up u= p= d=>} or {@code <ic>session string</ic>}. */
	public static void _StartHopiSession(final sci_hopi_s h, final sci_session_s s, final String cred, String hopiError) throws HopiException
	{
		Server.run(() -> S().principals.start(h, s, cred));
	}

	/** Opens a trusted session for a user, without password. */
	public static void openSession(final sci_hopi_s h, final sci_session_s s, final String user, final String domain, final String server) throws HopiException
	{
		Server.run(() -> S().principals.open(h, s, user, domain, server));
	}

	/** Mints a session string for a user and password. */
	public static void GetSessionStringWithDomain(final sci_hopi_s h, final sci_session_s s, final String user, final String domain, int flags,
			final String password, final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = S().principals.mint(S().principals.login(user, domain, password));
		});
	}

	/** Mints a session string without password, for the session user (any user for a master). */
	public static void GetFakeSessionString(final sci_hopi_s h, final sci_session_s s, final String user, int flags, final StringScalar out)
			throws HopiException
	{
		GetFakeSessionStringWithDomain(h, s, user, "", flags, out);
	}

	/** Mints a session string without password for a user of a domain (see GetFakeSessionString). */
	public static void GetFakeSessionStringWithDomain(final sci_hopi_s h, final sci_session_s s, final String user, final String domain, int flags,
			final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			Principals.User u = S().principals.user(domain == null || domain.length() == 0 ? user : domain + "\\" + user), m = me(h, s);
			if (u != m)
				Principals.master(m);
			out.value = S().principals.mint(u);
		});
	}

	/** Reads the user and expiry of a session string (22 if unknown). */
	public static void DecodeSessionString(final sci_hopi_s h, final sci_session_s s, final String ss, int flags, final sci_session_string_info_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().principals.decode(ss, out);
		});
	}

	/** The id of the server ("IWSERVER"). */
	public static void FindServerByName(final sci_hopi_s h, final sci_session_s s, final String name, final sci_objid_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			if (!Server.NAME.equalsIgnoreCase(name))
				throw new HopiException(920, name);
			Server.set(out, S().id);
		});
	}

	/** The id of a user ("domain\\name" or "name"). */
	public static void GetUserIDFromName(final sci_hopi_s h, final sci_session_s s, final String name, final sci_user_id_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Principals.fill(S().principals.user(name), out);
		});
	}

	/** The canonical name of a user. */
	public static void GetUserNameFromID(final sci_hopi_s h, final sci_session_s s, final sci_user_id_s id, long max, final StringScalar out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = S().principals.user(id).canonical();
		});
	}

	/** The id of a group. */
	public static void GetGroupIDFromName(final sci_hopi_s h, final sci_session_s s, final String name, final sci_group_id_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Principals.fill(S().principals.group(name), out);
		});
	}

	/** The name of a group, "&lt;no group&gt;" for the invalid id. */
	public static void GetGroupNameFromID(final sci_hopi_s h, final sci_session_s s, final sci_group_id_s id, long max, final StringScalar out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Principals.Group g = S().principals.group(id);
			out.value = g == null ? "<no group>" : g.name;
		});
	}

	// ----- locating objects -----

	/** Resolves a vpath (2 if nothing is there). */
	public static void ServerLocateObjectWithVersionPath(final sci_hopi_s h, final sci_session_s s, final String vpath, String version, String unused,
			final sci_locator_s out, final intScalar isDir, final intScalar isLink) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().tree.locate(vpath, out, isDir, isLink);
		});
	}

	// ----- stores -----

	/** The name and storage of a store. */
	public static void FindArchiveByID(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_objid_s arc, final sci_archive_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Store st = S().tree.store(arc);
			out.name = st.name;
			out.storage = st.storage;
		});
	}

	/** The freeze and activation state of a store. */
	public static void GetArchiveStatus(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_objid_s arc,
			final sci_archivestatus_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Store st = S().tree.store(arc);
			out.state = st.frozen() ? 1 : 0;
			out.freezeexpiretime = st.frozenUntil;
			out.active = st.active ? 1 : 0;
		});
	}

	/** Freezes a store for some seconds (masters only); out gets the end of the freeze. */
	public static void FreezeArchive(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_objid_s arc, final int seconds,
			final longScalar out) throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			srv(srv);
			if (seconds <= 0)
				throw new HopiException(22);
			out.value = S().tree.store(arc).frozenUntil = Server.now() + seconds;
		});
	}

	/** Ends the freeze of a store (masters only). */
	public static void ThawArchive(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_objid_s arc) throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			srv(srv);
			S().tree.store(arc).frozenUntil = 0;
		});
	}

	/** Deactivates a store (masters only): nothing below it can be reached. */
	public static void DeactivateArchive(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_objid_s arc) throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			srv(srv);
			S().tree.store(arc).active = false;
		});
	}

	// ----- branches -----

	/** Starts an iteration over the sub-branches of parent, or the top branches of the store when null. */
	public static void BeginBranchIter(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_objid_s arc, final sci_objid_s parent,
			sci_predicate_s pred, sci_newiterinfo_s info, final sci_iter_s iter) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Store st = S().tree.store(arc);
			iterate(iter, parent == null ? st.branches : S().tree.branch(parent).children);
		});
	}

	/** The next branch of an iteration (2000 at the end). */
	public static void _NextBranch(final sci_hopi_s h, final sci_session_s s, final sci_iter_s iter, final sci_branch_s out) throws HopiException
	{
		Server.run(() -> S().tree.fill((Branch) next(iter), out, me(h, s)));
	}

	/** A branch by id. */
	public static void FindBranchByID(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_objid_s arc, final sci_objid_s br,
			final sci_branch_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			S().tree.fill(S().tree.branch(br), out, me(h, s));
		});
	}

	/** Up to max sub-branches of br with ids after the given one (nil: from the start); 2000 when none are left. */
	public static void GetNextBranchesByIDBatch(final sci_hopi_s h, final sci_session_s s, sci_objid_s arc, final sci_objid_s br, int flags,
			final sci_objid_s after, final int max, final sci_brancharray_s out) throws HopiException
	{
		Server.run(() -> {
			Principals.User u = me(h, s);
			List<Branch> list = batch(S().tree.branch(br).children, Server.id(after), max);
			out.branches = new sci_branch_s[list.size()];
			out.numberbranches = list.size();
			for (int i = 0; i < list.size(); i++)
				S().tree.fill(list.get(i), out.branches[i] = new sci_branch_s(), u);
			if (list.isEmpty())
				throw new HopiException(2000);
		});
	}

	private static <T extends Obj> List<T> batch(List<T> all, long after, int max)
	{
		List<T> out = new ArrayList<T>();
		for (T o : all)
			if (o.id > after && out.size() < max)
				out.add(o);
		return out;
	}

	/** The branches of a batch of vpaths, in input order; errtype is set for a vpath that is no branch. */
	public static void BatchVpathToBranchInfo(final sci_hopi_s h, final sci_session_s s, final sci_vpath_batch_s in, final sci_branchinfo_batch_s out)
			throws HopiException
	{
		Server.run(() -> {
			Principals.User u = me(h, s);
			out.vpath_count = in.vpath_count;
			for (int k = 0; k < in.vpath_count; k++)
			{
				sci_branchinfo_s b = out.brinfo[k] = new sci_branchinfo_s();
				try
				{
					Obj o = S().tree.resolve(in.vpathentries[k].vpath);
					if (!(o instanceof Branch))
						throw new HopiException(22);
					S().tree.fill((Branch) o, b, u);
				}
				catch (HopiException e)
				{
					b.errtype = e.getId();
				}
			}
		});
	}

	// ----- editions -----

	/** Up to max editions of br with ids after the given one; at the end numbereditions is 0 and 2000 is thrown. */
	public static void GetNextEditionsByIDBatch(final sci_hopi_s h, final sci_session_s s, sci_objid_s arc, final sci_objid_s br, int offline,
			final sci_objid_s after, int extended, final int max, final sci_editionarray_s out) throws HopiException
	{
		Server.run(() -> {
			Principals.User u = me(h, s);
			List<Area> list = batch(S().tree.branch(br).editions, Server.id(after), max);
			out.editions = new sci_edition_s[list.size()];
			out.numbereditions = list.size();
			for (int i = 0; i < list.size(); i++)
				S().tree.fill(list.get(i), out.editions[i] = new sci_edition_s(), u);
			if (list.isEmpty())
				throw new HopiException(2000);
		});
	}

	/** An edition by id. */
	public static void FindEditionByID(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s id,
			final sci_edition_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			S().tree.fill(S().tree.area(id, Area.EDITION), out, me(h, s));
		});
	}

	/** The id of an edition of br by name (920 if none). */
	public static void FindEditionByName(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s br,
			final String name, final sci_objid_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Area e = Branch.named(S().tree.branch(br).editions, name);
			if (e == null)
				throw new HopiException(920, name);
			Server.set(out, e.id);
		});
	}

	// ----- workareas -----

	/** A workarea by id. */
	public static void FindWorkareaByID(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s wa,
			final sci_workarea_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			S().tree.fill(S().tree.area(wa, Area.WORKAREA), out, me(h, s));
		});
	}

	/** Returns if the user may change the workarea; with flag 65536 also that the store is not frozen (13 or 30 otherwise). */
	public static void CanModifyWorkarea(final sci_hopi_s h, final sci_session_s s, final sci_user_id_s user, final int flags, final sci_objid_s srv,
			sci_objid_s arc, final sci_objid_s wa) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Area w = S().tree.area(wa, Area.WORKAREA);
			if (!S().tree.writable(S().principals.user(user), w))
				throw new HopiException(13, w.name);
			if ((flags & 65536) != 0 && Tree.storeOf(w).frozen())
				throw new HopiException(30, w.name);
		});
	}

	/** Deletes a workarea and its locks. */
	public static void DestroyWorkarea(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s wa)
			throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Area w = S().tree.area(wa, Area.WORKAREA);
			S().tree.checkWrite(me(h, s), w);
			w.branch.workareas.remove(w);
			w.branch.tags.values().removeIf(t -> t.workarea == w);
			S().unregister(w.id);
		});
	}

	/** Renames a workarea (17 if the name is taken, 2100 for a bad name). */
	public static void RenameWorkarea(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s wa,
			final String name) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Area w = S().tree.area(wa, Area.WORKAREA);
			S().tree.checkWrite(me(h, s), w);
			if (name == null || name.length() == 0 || name.contains("/") || name.contains("\\") || name.startsWith("."))
				throw new HopiException(2100, name);
			if (Branch.named(w.branch.workareas, name) != null)
				throw new HopiException(17, name);
			w.name = name;
			w.moddate = Server.now();
		});
	}

	/** Up to max workareas of br with ids after the given one; 2000 when none are left. */
	public static void GetNextWorkareasByIDBatch(final sci_hopi_s h, final sci_session_s s, sci_objid_s arc, final sci_objid_s br, int flags,
			final sci_objid_s after, final int max, final sci_workareaarray_s out) throws HopiException
	{
		Server.run(() -> {
			Principals.User u = me(h, s);
			List<Area> list = batch(S().tree.branch(br).workareas, Server.id(after), max);
			out.workareas = new sci_workarea_s[list.size()];
			out.numberworkareas = list.size();
			for (int i = 0; i < list.size(); i++)
				S().tree.fill(list.get(i), out.workareas[i] = new sci_workarea_s(), u);
			if (list.isEmpty())
				throw new HopiException(2000);
		});
	}

	/** Starts an iteration over the workareas of br that match the predicate (null: all). */
	public static void BeginWorkareaIter(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s br,
			final sci_predicate_s pred, sci_newiterinfo_s info, final sci_iter_s iter) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			List<Area> list = new ArrayList<Area>();
			for (Area w : S().tree.branch(br).workareas)
				if (pred == null || S().tree.matches(w, pred))
					list.add(w);
			iterate(iter, list);
		});
	}

	/** The next workarea of an iteration (2000 at the end). */
	public static void _NextWorkarea(final sci_hopi_s h, final sci_session_s s, final sci_iter_s iter, final sci_workarea_s out) throws HopiException
	{
		Server.run(() -> S().tree.fill((Area) next(iter), out, me(h, s)));
	}

	/** Ends a workarea iteration. */
	public static void EndWorkareaIter(sci_hopi_s h, sci_session_s s, sci_iter_s iter) throws HopiException
	{
		iter.state = null;
	}

	/** The workareas of a batch of vpaths, in input order; errtype is set for a vpath that is no workarea. */
	public static void BatchVpathToWorkareaInfo(final sci_hopi_s h, final sci_session_s s, final sci_vpath_batch_s in, final sci_wainfo_batch_s out)
			throws HopiException
	{
		Server.run(() -> {
			Principals.User u = me(h, s);
			out.vpath_count = in.vpath_count;
			for (int k = 0; k < in.vpath_count; k++)
			{
				sci_wainfo_s w = out.wainfo[k] = new sci_wainfo_s();
				try
				{
					Obj o = S().tree.resolve(in.vpathentries[k].vpath);
					if (!(o instanceof Area) || ((Area) o).kind != Area.WORKAREA)
						throw new HopiException(22);
					S().tree.fill((Area) o, w, u);
				}
				catch (HopiException e)
				{
					w.errtype = e.getId();
				}
			}
		});
	}

	// ----- queries -----

	/** Queries the workareas of a store that a user owns or shares (all for a master asking as master); the query is done at once. */
	public static void QueryWorkareasForUser(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_objid_s arc,
			final sci_user_id_s user, final sci_xmlquery_s query, final boolean asMaster, int max, final longScalar qid, final sci_query_error_s err)
			throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			try
			{
				qid.value = S().queries.workareas(me(h, s), S().principals.user(user), S().tree.store(arc), query.str, asMaster, Server.host(h));
			}
			catch (HopiException e)
			{
				err.code = e.getId();
				err.message = e.getMessage();
				throw e;
			}
		});
	}

	/**
	 * Queries files below a branch, area or directory (see {@code Queries.files} for the flags:
	 * 1 recurse, 2 locked only, 4 modified only, 8 locks of all workareas); the query is done at once.
	 */
	public static void QueryFiles(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_vpath_s scope,
			final sci_xmlquery_s query, final int flags, final longScalar qid, final sci_query_error_s err) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			try
			{
				Obj o = S().tree.resolve(scope.vpath);
				if (o instanceof Store)
					throw new HopiException(22, scope.vpath);
				qid.value = S().queries.files(me(h, s), o, query.str, flags, Server.host(h));
			}
			catch (HopiException e)
			{
				err.code = e.getId();
				err.message = e.getMessage();
				throw e;
			}
		});
	}

	/** The state (always 2, done), row count and columns of a query. */
	public static void GetQueryStatus(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final long qid, final sci_query_status_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			S().queries.status(qid, out);
		});
	}

	/** Rows of a query (2444 if start is past the end). */
	public static void GetQueryData(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final long qid, final long start, final long count,
			final sci_query_result_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			S().queries.data(qid, start, count, out);
		});
	}

	/** Forgets a query. */
	public static void DiscardQuery(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final long qid) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			S().queries.discard(qid);
		});
	}

	// ----- files and locks -----

	/** The lock of an area-relative path of a branch (2015 if not locked); out.fse is the locked workarea file. */
	public static void FindTagByRelativePath(final sci_hopi_s h, final sci_session_s s, final sci_objid_s arc, final sci_objid_s br,
			final StringScalar path, final sci_tag_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().tree.findTag(arc, br, path.value, out);
		});
	}

	/** Everything about a file system entry (an area id gives its root directory). */
	public static void GetOpenApiFSEInfo(final sci_hopi_s h, final sci_session_s s, sci_objid_s arc, final sci_objid_s fse, int detail,
			final sci_oafse_s out) throws HopiException
	{
		Server.run(() -> S().tree.fill(S().tree.node(fse), out, me(h, s), Server.host(h)));
	}

	/** The flags and lock state of a file system entry. */
	public static void FindFSEByID(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse,
			final sci_fse_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			S().tree.fill(S().tree.node(fse), out);
		});
	}

	/** Deletes a workarea file or directory. */
	public static void DeleteFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse)
			throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			S().tree.delete(me(h, s), S().tree.node(fse));
		});
	}

	/** Locks a workarea file for its workarea (17 if already locked). */
	public static void TagFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse,
			final String comment) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			S().tree.lock(me(h, s), S().tree.node(fse), comment);
		});
	}

	/** Unlocks a file (920 if not locked). */
	public static void UntagFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse)
			throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			S().tree.unlock(me(h, s), S().tree.node(fse));
		});
	}

	/** The area-relative path of a file system entry ("." for an area root). */
	public static void GetPath(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse, int relative,
			int flags, final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Node n = S().tree.node(fse);
			out.value = n.parentDir == null ? "." : n.rel();
		});
	}

	/**
	 * Compares an area, or an entry of it, with the same paths in another area (dest null or "":
	 * the staging area for a workarea or edition, the last edition for a staging area). Each
	 * difference gives an area-relative path and bits: 1 contents differ, 2 file against directory,
	 * 0x40 only in the first area, 0x80 only in the other.
	 */
	public static void CompareAreaPaths(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s src, final sci_vpath_s dest, final int recurse,
			final sci_vpath_status_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Obj a = S().tree.resolve(src.vpath);
			if (!(a instanceof Area || a instanceof Node))
				throw new HopiException(22, src.vpath);
			Area from = a instanceof Area ? (Area) a : ((Node) a).area, to;
			if (dest != null && dest.vpath != null && dest.vpath.length() > 0)
			{
				Obj d = S().tree.resolve(dest.vpath);
				if (!(d instanceof Area))
					throw new HopiException(5036, dest.vpath);
				to = (Area) d;
			}
			else if (from.kind != Area.STAGING)
				to = from.branch.staging;
			else if (from.branch.editions.isEmpty())
				throw new HopiException(2003, src.vpath);
			else
				to = from.branch.editions.get(from.branch.editions.size() - 1);
			List<sci_vpath_status_s> diffs = new ArrayList<sci_vpath_status_s>();
			Tree.compare(a, to, recurse != 0, diffs);
			Tree.fill(diffs, out);
		});
	}

	// ----- submit and update -----

	/** The staging area of a branch. */
	public static void GetStagingArea(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s br,
			final sci_stagingarea_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Server.set(out.objid, S().tree.branch(br).staging.id);
		});
	}

	/** Prepares an update of a workarea from a source area (merge 0 keeps locally changed files). */
	public static void PrepareUpdate(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s source,
			final sci_objid_s wa, final int merge, int kind, final sci_objid_s job) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Jobs.Job j = S().jobs.prepare(me(h, s), S().tree.area(wa, Area.WORKAREA), S().tree.area(source, 0), merge, null, null);
			Server.set(job, j.id);
		});
	}

	/** Adds area-relative paths ("." for all) to an update job. */
	public static void AddUpdateFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s job,
			final sci_vpath_batch_s paths) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Jobs.Job j = S().jobs.job(job);
			for (int i = 0; i < paths.vpath_count; i++)
				j.paths.add(new String[] { paths.vpathentries[i].vpath, null });
		});
	}

	/** Runs an update job to its end. */
	public static void CommitUpdate(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s job)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			S().jobs.commit(S().jobs.job(job), Server.host(h));
		});
	}

	/** Prepares a submit from a workarea to its staging area (overwrite 0 keeps newer staging files). */
	public static void PrepareSubmit(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s wa,
			final StringScalar comment, final StringScalar info, final int overwrite, int sync, final sci_objid_s job) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Jobs.Job j = S().jobs.prepare(me(h, s), S().tree.area(wa, Area.WORKAREA), null, overwrite, comment == null ? null : comment.value,
					info == null ? null : info.value);
			Server.set(job, j.id);
		});
	}

	/** Adds area-relative paths ("." for all) with their comments to a submit job. */
	public static void AddSubmitFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s job,
			final sci_vpath_comment_batch_s paths) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Jobs.Job j = S().jobs.job(job);
			for (int i = 0; i < paths.vpath_count; i++)
				j.paths.add(new String[] { paths.vpathentries[i].vpath, paths.vpathentries[i].comment });
		});
	}

	/** Runs a submit job to its end. */
	public static void CommitSubmit(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s job)
			throws HopiException
	{
		CommitUpdate(h, s, srv, arc, job);
	}

	/** The state, error type and event of a job. */
	public static void GetBkgJob(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s job,
			final sci_bkgjob_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Jobs.fill(S().jobs.job(job), out);
		});
	}

	/** The per-path error of a job after the given vpath ("" for the first); 2000 when none are left. */
	public static void NextAreaSyncError(final sci_hopi_s h, final sci_session_s s, sci_objid_s arc, final sci_objid_s job, final String after,
			final sci_vpath_status_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Jobs.nextError(S().jobs.job(job), after, out);
		});
	}

	/** An update event (920 if none). */
	public static void FindUpdateEventByID(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s id,
			final sci_updateevent_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Jobs.fill(S().jobs.event(id, false), out, Server.host(h));
		});
	}

	/** A submit event (920 if none). */
	public static void FindSubmitEventByID(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s id,
			final sci_submitevent_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			S().jobs.fill(S().jobs.event(id, true), out, Server.host(h));
		});
	}

	/** Starts an iteration over the files of an update event. */
	public static void BeginUpdateEntryIter(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, sci_objid_s wa,
			final sci_objid_s event, sci_newiterinfo_s info, final sci_iter_s iter) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			iterate(iter, S().jobs.event(event, false).entries);
		});
	}

	/** The next file of an update event (2000 at the end). */
	public static void _NextUpdateEntry(final sci_hopi_s h, final sci_session_s s, final sci_iter_s iter, final sci_updateentry_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Jobs.fill((Jobs.Entry) next(iter), out);
		});
	}

	/** Ends an iteration over the files of an update event. */
	public static void EndUpdateEntryIter(sci_hopi_s h, sci_session_s s, sci_iter_s iter) throws HopiException
	{
		iter.state = null;
	}

	/** Starts an iteration over the update events of a workarea, oldest first. */
	public static void BeginUpdateEventIter(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s wa,
			sci_newiterinfo_s info, final sci_iter_s iter) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			iterate(iter, S().jobs.of(S().tree.area(wa, Area.WORKAREA), false));
		});
	}

	/** The next update event (2000 at the end). */
	public static void _NextUpdateEvent(final sci_hopi_s h, final sci_session_s s, final sci_iter_s iter, final sci_updateevent_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Jobs.fill((Jobs.Event) next(iter), out, Server.host(h));
		});
	}

	/** Ends an iteration over update events. */
	public static void EndUpdateEventIter(sci_hopi_s h, sci_session_s s, sci_iter_s iter) throws HopiException
	{
		iter.state = null;
	}

	/** Starts an iteration over the submit events of an area (workarea: its own; staging: its branch's; edition: those it holds). */
	public static void BeginSubmitEventIter(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s area,
			sci_newiterinfo_s info, final sci_iter_s iter) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			iterate(iter, S().jobs.of(S().tree.area(area, 0), true));
		});
	}

	/** The next submit event (2000 at the end). */
	public static void _NextSubmitEvent(final sci_hopi_s h, final sci_session_s s, final sci_iter_s iter, final sci_submitevent_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().jobs.fill((Jobs.Event) next(iter), out, Server.host(h));
		});
	}

	/** Ends an iteration over submit events. */
	public static void EndSubmitEventIter(sci_hopi_s h, sci_session_s s, sci_iter_s iter) throws HopiException
	{
		iter.state = null;
	}

	/** Starts an iteration over the files of a submit event. */
	public static void BeginSubmitEntryIter(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, sci_objid_s wa,
			final sci_objid_s event, sci_newiterinfo_s info, final sci_iter_s iter) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			iterate(iter, S().jobs.event(event, true).entries);
		});
	}

	/** The next file of a submit event (2000 at the end). */
	public static void _NextSubmitEntry(final sci_hopi_s h, final sci_session_s s, final sci_iter_s iter, final sci_submitentry_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Jobs.fill((Jobs.Entry) next(iter), out);
		});
	}

	/** Ends an iteration over the files of a submit event. */
	public static void EndSubmitEntryIter(sci_hopi_s h, sci_session_s s, sci_iter_s iter) throws HopiException
	{
		iter.state = null;
	}

	// ----- permissions -----

	/** The permission entries of an object and, with inherited 1, of the objects above it. */
	public static void GetPermissionInfo(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final int objInfo, final int inherited,
			final sci_perm_info_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().perms.info(S().tree.resolve(vpath.vpath), objInfo, inherited, Server.host(h), out);
		});
	}

	/** The private and inherit flags of an object. */
	public static void GetPermissionRelatedAttributes(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final sci_perm_attribs_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Obj o = S().tree.resolve(vpath.vpath);
			out.isprivate = o.priv;
			out.inherit = !o.noInherit;
		});
	}

	/** Returns if the user may do the operation on the object (22 for an unknown operation, 13 if not). */
	public static void CheckPermission(final sci_hopi_s h, final sci_session_s s, final sci_user_id_s user, final sci_small_string_s op,
			final sci_vpath_s vpath, final sci_perm_status_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().perms.check(S().principals.user(user), op.str, S().tree.resolve(vpath.vpath));
			out.status = 0;
		});
	}

	/** As CheckPermission; no task grants more than the roles do. */
	public static void CheckPermissionInTaskContext(final sci_hopi_s h, final sci_session_s s, final sci_user_id_s user, final sci_small_string_s op,
			final sci_vpath_s vpath, int taskId, final sci_perm_status_s out) throws HopiException
	{
		CheckPermission(h, s, user, op, vpath, out);
	}

	/** The roles the user may give on the object. */
	public static void GetDelegableRoles(final sci_hopi_s h, final sci_session_s s, final sci_user_id_s user, final sci_vpath_s vpath,
			final sci_small_string_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Perms.strings(out, S().perms.delegable(S().principals.user(user), S().tree.resolve(vpath.vpath)));
		});
	}

	/** The roles the user holds on the object. */
	public static void GetRoles(final sci_hopi_s h, final sci_session_s s, final sci_user_id_s user, final sci_vpath_s vpath,
			final sci_small_string_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Perms.strings(out, S().perms.roles(S().principals.user(user), S().tree.resolve(vpath.vpath)));
		});
	}

	/** The roles the user holds anywhere. */
	public static void GetRolesAnywhere(final sci_hopi_s h, final sci_session_s s, final sci_user_id_s user, final sci_small_string_list_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Perms.strings(out, S().perms.rolesAnywhere(S().principals.user(user), S().tree.all()));
		});
	}

	/** Role attributes, one per name, with errors (2200 for an unknown role). */
	public static void GetRoleAttributes(final sci_hopi_s h, final sci_session_s s, final sci_small_string_list_s names, final sci_role_attr_list_s out,
			final sci_errno_list_s err) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().perms.roleAttributes(names, out, err);
		});
	}

	/** Operations, one per name, with errors (920 for an unknown operation). */
	public static void GetOperationInfo(final sci_hopi_s h, final sci_session_s s, final sci_small_string_list_s names,
			final sci_operation_info_list_s out, final sci_errno_list_s err) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().perms.operationInfo(names, out, err);
		});
	}

	/** An operation category (920 if unknown). */
	public static void GetOperationCategoryInfo(final sci_hopi_s h, final sci_session_s s, final sci_small_string_s name,
			final sci_operation_category_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().perms.category(name.str, out);
		});
	}

	/** The names of the operations of a kind: 1 built-in, 2 user-defined, other values all. */
	public static void GetAllOperations(final sci_hopi_s h, final sci_session_s s, final sci_small_string_list_s out, final int kind)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().perms.allOperations(out, kind);
		});
	}

	/** Adds permission entries to an object (masters only). */
	public static void AddPermissionEntry(final sci_hopi_s h, final sci_session_s s, final sci_perm_entry_list_s list, final sci_vpath_s vpath)
			throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			S().perms.change(S().tree.resolve(vpath.vpath), list, true);
		});
	}

	/** Removes permission entries from an object (masters only). */
	public static void RemovePermissionEntry(final sci_hopi_s h, final sci_session_s s, final sci_perm_entry_list_s list, final sci_vpath_s vpath)
			throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			S().perms.change(S().tree.resolve(vpath.vpath), list, false);
		});
	}

	/** Makes an object private (1) or not (0); masters only. */
	public static void SetPrivate(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final int priv) throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			S().tree.resolve(vpath.vpath).priv = priv != 0;
		});
	}

	/** Makes an object inherit the entries of its parent (1) or not (0); masters only. */
	public static void SetPermissionsInherited(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final int inherit)
			throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			S().tree.resolve(vpath.vpath).noInherit = inherit == 0;
		});
	}

	// ----- asset associations -----

	/** Associates assets with an asset; err gets 0, or 17 for an existing association, per asset. */
	public static void CreateAssociations(final sci_hopi_s h, final sci_session_s s, final sci_asset_s asset, final sci_asset_list_s others,
			final int direction, final sci_small_string_s category, final int versions, final sci_errno_list_s err) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().assets.create(asset, others, direction, category == null ? null : category.str, versions, err);
		});
	}

	/** Removes an association (920 if none). */
	public static void DeleteAssociation(final sci_hopi_s h, final sci_session_s s, final sci_association_s association) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().assets.delete(association);
		});
	}

	/** The associations of an asset in a direction (category null: any). */
	public static void GetAssociations(final sci_hopi_s h, final sci_session_s s, final sci_asset_s asset, final int direction, final int versions,
			final sci_small_string_s category, int anyType, int flags, final sci_association_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().assets.list(asset, direction, versions, category == null ? null : category.str, out);
		});
	}

	// ----- server logs -----

	/** Sets the rotation of server logs (iwtrace.log, iwevents.log); masters only. */
	public static void ChangeLogRotationBasis(final sci_hopi_s h, final sci_session_s s, final sci_small_string_list_s logs, final String type,
			final String size, final String unit, String keep, final String time) throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			for (int i = 0; i < logs.count; i++)
				S().logs.set(logs.array[i].str, type, size, unit, time);
		});
	}

	/** The rotation policies of the trace and event logs. */
	public static void GetIWServerRotationPolicies(final sci_hopi_s h, final sci_session_s s, final StringScalar trace, final StringScalar events)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			trace.value = S().logs.policies.get("iwtrace.log");
			events.value = S().logs.policies.get("iwevents.log");
		});
	}

	// ----- ids -----

	/** Copies the value of an objid into another. */
	public static void ObjidAssign(sci_objid_s dest, sci_objid_s src)
	{
		System.arraycopy(src.value, 0, dest.value, 0, dest.value.length);
	}

	// ----- users, groups, roles and operations: administration -----

	// ----- files: contents, directories, extended attributes, revisions -----

	// ----- branches, editions and files: create, rename, delete -----

	// ----- workflows and tasks -----
}
