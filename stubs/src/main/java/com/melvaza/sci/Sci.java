// Stand-in for the vendor's content server client library (com.melvaza.sci.Sci): thin calls into the in-process server of com.melvaza.sci.standin.
package com.melvaza.sci;

import com.melvaza.hopi.HopiException;
import com.melvaza.hopi.StringScalar;
import com.melvaza.hopi.intScalar;
import com.melvaza.hopi.longScalar;
import com.melvaza.sci.standin.Admin;
import com.melvaza.sci.standin.Area;
import com.melvaza.sci.standin.Branch;
import com.melvaza.sci.standin.Files;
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

	// ----- file-system authorisation: Windows ACLs, Unix modes -----

	/** The Windows ACL of a file, directory or area root: own entries first, then inherited ones. */
	public static void GetWindowsACL(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final sci_windows_acl_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().acls.get(S().acls.node(vpath.vpath), out);
		});
	}

	/** Changes the own Windows ACL entries of a file: how 0 adds, 1 replaces all, 2 removes. */
	public static void ChangeWindowsACEs(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final sci_windows_acl_s aces, final int how)
			throws HopiException
	{
		Server.run(() -> S().acls.change(S().acls.writable(me(h, s), vpath.vpath), aces, how));
	}

	/** Turns Windows ACL inheritance on (1) or off (0); turning it off with copy 1 keeps the inherited entries as own ones. */
	public static void SetWindowsACLInheritance(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final int inherit, final int copy)
			throws HopiException
	{
		Server.run(() -> S().acls.inherit(S().acls.writable(me(h, s), vpath.vpath), inherit != 0, copy != 0));
	}

	/** The Unix mode of a file. */
	public static void GetUnixPermissionMode(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final intScalar mode) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			mode.value = S().acls.mode(S().acls.node(vpath.vpath));
		});
	}

	/** Sets the Unix mode of a file (22 for bits outside 07777); the stand-in has no system files for changeSystemFiles to spare. */
	public static void SetUnixPermissionMode(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final int mode,
			final int changeSystemFiles) throws HopiException
	{
		Server.run(() -> S().acls.mode(S().acls.writable(me(h, s), vpath.vpath), mode));
	}

	/** The operations a user may do on some object. */
	public static void GetPermittedOperations(final sci_hopi_s h, final sci_session_s s, final sci_user_id_s user, final sci_small_string_list_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Perms.strings(out, S().acls.permittedOperations(S().principals.user(user)));
		});
	}

	/** The permission entries on an object and below it (vpath null: everywhere), of one user (null: of all), known roles only. */
	public static void GetAllPermissionInfo(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final sci_user_id_s user,
			final sci_perm_info_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			S().acls.all(vpath.vpath == null ? null : S().tree.resolve(vpath.vpath), user == null ? null : S().principals.user(user), Server.host(h), out);
		});
	}

	// ----- users, groups, roles and operations: administration -----

	/** The domains of the server's users. */
	public static void GetDomains(final sci_hopi_s h, final sci_session_s s, final sci_small_string_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Perms.strings(out, S().principals.domains());
		});
	}

	/** The character encoding of the operating system the server runs on. */
	public static void GetServerOSEncoding(final sci_hopi_s h, final sci_session_s s, final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = java.nio.charset.Charset.defaultCharset().name();
		});
	}

	/** Makes the server read its user-database settings again (masters only). */
	public static void ResetServer(final sci_hopi_s h, final sci_session_s s) throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			S().principals.reset();
		});
	}

	/** Ends a session string, one's own or any for a master (22 if unknown). */
	public static void EndSessionString(final sci_hopi_s h, final sci_session_s s, final String ss) throws HopiException
	{
		Server.run(() -> S().principals.end(me(h, s), ss));
	}

	/** The attributes of a user (925 if unknown). */
	public static void GetUserAttributes(final sci_hopi_s h, final sci_session_s s, final String name, final sci_user_attr_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Principals.fill(S().principals.user(name), out);
		});
	}

	/** Changes the attributes of a user the mask names (1 display name, 2 description, 4 master, 8 email, 16 preferred UI). */
	public static void SetUserAttributes(final sci_hopi_s h, final sci_session_s s, final String name, final sci_user_attr_s in, final int mask)
			throws HopiException
	{
		Server.run(() -> S().principals.set(me(h, s), S().principals.user(name), in, mask));
	}

	/** The attribute bits the session user may change on a user (name null: on any user). */
	public static void GetEditableUserAttributes(final sci_hopi_s h, final sci_session_s s, final String name, final intScalar out)
			throws HopiException
	{
		Server.run(() -> {
			Principals.User u = me(h, s);
			out.value = Principals.editable(u, name == null ? null : S().principals.user(name));
		});
	}

	/** Creates a user with the name, kind and attributes given and a password (null: none); masters only. in gets the user. */
	public static void CreateUser(final sci_hopi_s h, final sci_session_s s, final sci_user_attr_s in, final String password) throws HopiException
	{
		Server.run(() -> {
			Principals.User by = me(h, s), u = S().principals.addUser(by, in.name, in.kind, password);
			S().principals.set(by, u, in, 31);
			u.database = in.database == null ? "" : in.database;
			Principals.fill(u, in);
		});
	}

	/** Deletes a user (masters only). */
	public static void DeleteUser(final sci_hopi_s h, final sci_session_s s, final String name) throws HopiException
	{
		Server.run(() -> S().principals.deleteUser(me(h, s), S().principals.user(name)));
	}

	/** The properties of a user that are set, of the names asked (null: all); the user itself or a master. */
	public static void GetUserProperties(final sci_hopi_s h, final sci_session_s s, final String name, final sci_small_string_list_s names,
			final sci_small_string_list_s outNames, final sci_small_string_list_s outValues) throws HopiException
	{
		Server.run(() -> {
			java.util.Map<String, String> p = S().principals.properties(me(h, s), S().principals.user(name));
			List<String> n = new ArrayList<String>(), v = new ArrayList<String>();
			for (String k : names == null ? new ArrayList<String>(p.keySet()) : Perms.list(names))
				if (p.containsKey(k))
				{
					n.add(k);
					v.add(p.get(k));
				}
			Perms.strings(outNames, n);
			Perms.strings(outValues, v);
		});
	}

	/** Sets properties of a user, or removes them when values is null; the user itself or a master. */
	public static void SetUserProperties(final sci_hopi_s h, final sci_session_s s, final String name, final sci_small_string_list_s names,
			final sci_small_string_list_s values) throws HopiException
	{
		Server.run(() -> {
			java.util.Map<String, String> p = S().principals.properties(me(h, s), S().principals.user(name));
			List<String> n = Perms.list(names), v = Perms.list(values);
			for (int i = 0; i < n.size(); i++)
				if (values == null)
					p.remove(n.get(i));
				else
					p.put(n.get(i), v.get(i));
		});
	}

	/** The users that opened a session, the most recent first. */
	public static void GetRecentUsers(final sci_hopi_s h, final sci_session_s s, final sci_small_string_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			List<String> names = new ArrayList<String>();
			for (Principals.User u : S().principals.recent())
				names.add(u.canonical());
			Perms.strings(out, names);
		});
	}

	/** Queries users (see Principals.users and Principals.query); then GetQueryStatus, GetQueryData, DiscardQuery. */
	public static void QueryUsers(final sci_hopi_s h, final sci_session_s s, final int mode, final String group, final sci_xmlquery_s query,
			final longScalar qid) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			qid.value = S().principals.query(S().principals.users(mode, group), query.str);
		});
	}

	/** Queries groups (see Principals.groups and Principals.query); then GetQueryStatus, GetQueryData, DiscardQuery. */
	public static void QueryGroups(final sci_hopi_s h, final sci_session_s s, final int mode, final String name, final int direction,
			final sci_xmlquery_s query, final longScalar qid) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			qid.value = S().principals.query(S().principals.groups(mode, name, direction), query.str);
		});
	}

	/** The attributes of a group (2410 if unknown). */
	public static void GetGroupAttributes(final sci_hopi_s h, final sci_session_s s, final String name, final sci_group_attr_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Principals.Group g = S().principals.group(name);
			out.name = g.name;
			out.display_name = g.displayName;
			out.description = g.description;
			out.kind = g.kind;
			Perms.strings(out.admins, g.admins);
		});
	}

	/** Creates a group with the name, display name, description and administrators of in, and members (masters only). */
	public static void CreateGroup(final sci_hopi_s h, final sci_session_s s, final sci_group_attr_s in, final sci_small_string_list_s users,
			final sci_small_string_list_s groups) throws HopiException
	{
		Server.run(() -> {
			Principals.User by = me(h, s);
			Principals.Group g = S().principals.addGroup(by, in.name);
			g.displayName = in.display_name == null ? "" : in.display_name;
			g.description = in.description == null ? "" : in.description;
			try
			{
				S().principals.change(by, g, 0, true, Perms.list(users));
				S().principals.change(by, g, 1, true, Perms.list(groups));
				S().principals.change(by, g, 2, true, Perms.list(in.admins));
			}
			catch (HopiException e)
			{
				S().principals.groups.remove(g.name);
				throw e;
			}
			in.kind = g.kind;
		});
	}

	/** Deletes a group (masters only). */
	public static void DeleteGroup(final sci_hopi_s h, final sci_session_s s, final String name) throws HopiException
	{
		Server.run(() -> S().principals.deleteGroup(me(h, s), S().principals.group(name)));
	}

	/** Sets the display name and description of a group (null: unchanged); a master or an administrator of the group. */
	public static void SetGroupAttributes(final sci_hopi_s h, final sci_session_s s, final String name, final String displayName,
			final String description) throws HopiException
	{
		Server.run(() -> {
			Principals.Group g = S().principals.group(name);
			S().principals.manage(me(h, s), g);
			g.displayName = displayName == null ? g.displayName : displayName;
			g.description = description == null ? g.description : description;
		});
	}

	/** Adds (add 1) or removes (0) users (which 0), sub-groups (1) or administrators (2) of a group. */
	public static void ChangeGroupMembers(final sci_hopi_s h, final sci_session_s s, final String name, final int which, final int add,
			final sci_small_string_list_s names) throws HopiException
	{
		Server.run(() -> S().principals.change(me(h, s), S().principals.group(name), which, add != 0, Perms.list(names)));
	}

	/** The number of members of a group: recursive 1 with the members of sub-groups, groups 1 counting groups too. */
	public static void GetGroupMemberCount(final sci_hopi_s h, final sci_session_s s, final String name, final int recursive, final int groups,
			final intScalar out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = S().principals.count(S().principals.group(name), recursive != 0, groups != 0);
		});
	}

	/** The names of all roles. */
	public static void GetAllRoles(final sci_hopi_s h, final sci_session_s s, final sci_small_string_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Perms.strings(out, S().perms.roles.keySet());
		});
	}

	/** Creates a role with its operations and the roles its holders may delegate (masters only). */
	public static void CreateRole(final sci_hopi_s h, final sci_session_s s, final String name, final String displayName, final String description,
			final int workflowOverride, final int workareaOverride, final int lockModel, final sci_small_string_list_s ops,
			final sci_small_string_list_s delegates) throws HopiException
	{
		Server.run(() -> {
			Perms.Role r = S().perms.addRole(me(h, s), name, Perms.list(ops), Perms.list(delegates));
			r.displayName = displayName == null ? "" : displayName;
			r.description = description == null ? "" : description;
			r.workflowOverride = workflowOverride != 0;
			r.workareaOverride = workareaOverride != 0;
			r.lockModel = lockModel;
		});
	}

	/** Changes attributes of a role (masters only): null strings and -1 numbers leave them. */
	public static void SetRoleAttributes(final sci_hopi_s h, final sci_session_s s, final String name, final String displayName,
			final String description, final int workflowOverride, final int workareaOverride, final int lockModel) throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			Perms.Role r = S().perms.role(name);
			r.displayName = displayName == null ? r.displayName : displayName;
			r.description = description == null ? r.description : description;
			r.workflowOverride = workflowOverride < 0 ? r.workflowOverride : workflowOverride != 0;
			r.workareaOverride = workareaOverride < 0 ? r.workareaOverride : workareaOverride != 0;
			r.lockModel = lockModel < 0 ? r.lockModel : lockModel;
		});
	}

	/** Deletes a role (masters only). */
	public static void DeleteRole(final sci_hopi_s h, final sci_session_s s, final String name) throws HopiException
	{
		Server.run(() -> S().perms.deleteRole(me(h, s), S().perms.role(name)));
	}

	/** Sets (how 0), adds (1) or removes (2) operations (which 0) or delegable roles (1) of a role (masters only). */
	public static void ChangeRoleList(final sci_hopi_s h, final sci_session_s s, final String name, final int which, final int how,
			final sci_small_string_list_s names) throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			S().perms.change(S().perms.role(name), which, how, Perms.list(names));
		});
	}

	/** The operations (which 0) or delegable roles (1) of a role, with recursive 1 also those they lead to. */
	public static void GetRoleList(final sci_hopi_s h, final sci_session_s s, final String name, final int which, final int recursive,
			final sci_small_string_list_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Perms.strings(out, S().perms.list(S().perms.role(name), which, recursive != 0));
		});
	}

	/** The names of the operation categories of the kinds in the mask (1 built-in, 2 user-defined). */
	public static void GetAllOperationCategories(final sci_hopi_s h, final sci_session_s s, final int mask, final sci_small_string_list_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Perms.strings(out, S().perms.categories(mask));
		});
	}

	/** Creates (or with overwrite 1 replaces) a user-defined operation category (masters only). */
	public static void CreateOperationCategory(final sci_hopi_s h, final sci_session_s s, final String name, final String displayName,
			final String description, final int overwrite) throws HopiException
	{
		Server.run(() -> {
			Perms.Category c = S().perms.addCategory(me(h, s), name, overwrite != 0);
			c.displayName = displayName == null ? "" : displayName;
			c.description = description == null ? "" : description;
		});
	}

	/** Removes a user-defined operation category, with removeOps 1 also its operations (masters only). */
	public static void RemoveOperationCategory(final sci_hopi_s h, final sci_session_s s, final String name, final int removeOps)
			throws HopiException
	{
		Server.run(() -> S().perms.removeCategory(me(h, s), name, removeOps != 0));
	}

	/** Creates (or with overwrite 1 replaces) a user-defined operation (masters only); see Perms.addOperation. */
	public static void CreateOperation(final sci_hopi_s h, final sci_session_s s, final String name, final String displayName,
			final String description, final String category, final int typeMask, final sci_small_string_list_s required,
			final sci_small_string_list_s roleBased, final int overwrite) throws HopiException
	{
		Server.run(() -> {
			Perms.Operation o = S().perms.addOperation(me(h, s), name, category, typeMask, Perms.list(required), Perms.list(roleBased),
					overwrite != 0);
			o.displayName = displayName == null ? "" : displayName;
			o.description = description == null ? "" : description;
		});
	}

	/** Removes a user-defined operation (masters only). */
	public static void RemoveOperation(final sci_hopi_s h, final sci_session_s s, final String name) throws HopiException
	{
		Server.run(() -> S().perms.removeOperation(me(h, s), name));
	}

	/** The names of the user databases of the types in the mask (0: all). */
	public static void GetUserDatabases(final sci_hopi_s h, final sci_session_s s, final int mask, final sci_small_string_list_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			List<String> names = new ArrayList<String>();
			for (java.util.Map.Entry<String, String[]> e : S().principals.databases().entrySet())
				if (mask == 0 || (Integer.parseInt(e.getValue()[0].trim()) & mask) != 0)
					names.add(e.getKey());
			Perms.strings(out, names);
		});
	}

	/** A user database (920 if there is none of that name and, unless 0, type). */
	public static void GetUserDatabase(final sci_hopi_s h, final sci_session_s s, final String name, final int type, final sci_user_db_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			String[] v = name == null ? null : S().principals.databases().get(name);
			if (v == null || (type != 0 && Integer.parseInt(v[0].trim()) != type))
				throw new HopiException(920, name);
			String[] f = new String[v.length];
			for (int i = 0; i < v.length; i++)
				f[i] = v[i] == null ? "" : v[i].trim();
			out.name = name;
			out.type = Integer.parseInt(f[0]);
			out.display_name = f[1];
			out.host = f[2];
			out.port = f[3];
			out.sslport = f[4];
			out.cafile = f[5];
			out.searchkey = f[6];
			out.dnbase = f[7];
			out.account = f[8];
			out.password = f[9];
			out.attremail = f[10];
			out.attrdisplayname = f[11];
			out.attrsyncname = f[12];
			out.attrsyncvalues = f[13];
			out.timeout = f[14].length() == 0 ? 0 : Integer.parseInt(f[14]);
		});
	}

	// ----- files: contents, directories, extended attributes, revisions -----

	/**
	 * Up to len bytes of a file, or of a revision (a staging vpath ending in ";" and its number), from
	 * offset: fewer at the end, none past it (22 for a directory, 13 if not readable).
	 */
	public static void ReadFile(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final long offset, final int len,
			final sci_bytes_s out) throws HopiException
	{
		Server.run(() -> {
			Node n = S().files.readable(me(h, s), Files.node(S().tree.resolve(vpath.vpath)));
			Node.Rev r = Files.named(n, vpath.vpath);
			if (n.dir)
				throw new HopiException(22, n.rel());
			out.value = Files.read(r != null ? r.content : n.content, offset, len);
		});
	}

	/** Writes len bytes of data into a workarea file at offset; truncate 1 cuts the file after them. */
	public static void WriteFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse,
			final byte[] data, final long offset, final int len, final int truncate) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Principals.User u = me(h, s);
			Node n = S().files.writable(u, S().tree.node(fse));
			if (n.dir)
				throw new HopiException(22, n.rel());
			n.content = Files.write(n.content, data, offset, len, truncate != 0);
			Files.changed(n, u, true);
		});
	}

	/** Up to len bytes of an extended attribute of an entry from offset (2 if it has none of that name). */
	public static void GetExtendedAttribute(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc,
			final sci_objid_s fse, final String name, final long offset, final int len, final sci_bytes_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			byte[] v = S().files.readable(me(h, s), S().tree.node(fse)).eas.get(name);
			if (v == null)
				throw new HopiException(2, name);
			out.value = Files.read(v, offset, len);
		});
	}

	/** The names of the extended attributes of an entry, in name order. */
	public static void GetExtendedAttributeNames(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc,
			final sci_objid_s fse, final sci_small_string_list_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Perms.strings(out, S().files.readable(me(h, s), S().tree.node(fse)).eas.keySet());
		});
	}

	/** Writes len bytes of data into an extended attribute of a workarea entry at offset, making it if absent; truncate 1 cuts it after them. */
	public static void SetExtendedAttribute(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc,
			final sci_objid_s fse, final String name, final byte[] data, final long offset, final int len, final int truncate) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Principals.User u = me(h, s);
			Node n = S().files.writable(u, S().tree.node(fse));
			if (name == null || name.length() == 0)
				throw new HopiException(22);
			byte[] v = n.eas.get(name);
			n.eas.put(name, Files.write(v == null ? new byte[0] : v, data, offset, len, truncate != 0));
			Files.changed(n, u, false);
		});
	}

	/** Removes an extended attribute of a workarea entry (2 if it has none of that name). */
	public static void DeleteExtendedAttribute(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc,
			final sci_objid_s fse, final String name) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Principals.User u = me(h, s);
			Node n = S().files.writable(u, S().tree.node(fse));
			if (n.eas.remove(name) == null)
				throw new HopiException(2, name);
			Files.changed(n, u, false);
		});
	}

	/** Makes a workarea entry private to its workarea (1) or not (0). */
	public static void SetFSEPrivate(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse,
			final int priv) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Node n = S().files.writable(me(h, s), S().tree.node(fse));
			n.privateToWa = priv != 0;
			n.attrdate = Server.now();
		});
	}

	/** Gives a workarea entry an owner. */
	public static void SetFSEOwner(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse,
			final sci_user_id_s owner) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Node n = S().files.writable(me(h, s), S().tree.node(fse));
			n.owner = S().principals.user(owner);
			n.attrdate = Server.now();
		});
	}

	/** Gives a workarea entry a group (the invalid id: none). */
	public static void SetFSEGroup(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse,
			final sci_group_id_s group) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Node n = S().files.writable(me(h, s), S().tree.node(fse));
			n.group = S().principals.group(group);
			n.attrdate = Server.now();
		});
	}

	/**
	 * Describes a file or a revision: the vpath of a staging file may end in ";" and a revision
	 * number; a revision string ("number" or "branch path/number") names that revision of the
	 * file's path instead (null: none).
	 */
	public static void GetRevision(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final String revision,
			final sci_revision_s out) throws HopiException
	{
		Server.run(() -> S().files.describe(me(h, s), vpath.vpath, revision, Server.host(h), out));
	}

	/** The revisions of the path of a file, newest first, at most max (0 or less: all). */
	public static void GetRevisionHistory(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final int max,
			final sci_revision_list_s out) throws HopiException
	{
		Server.run(() -> {
			Principals.User u = me(h, s);
			S().files.history(u, S().files.readable(u, Files.node(S().tree.resolve(vpath.vpath))), max, Server.host(h), out);
		});
	}

	/** The predecessors (successors 0) or successors (1) of a file or revision, status 0 for those with the same contents. */
	public static void GetRevisionNeighbours(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final int successors,
			final sci_revision_list_s out) throws HopiException
	{
		Server.run(() -> {
			Principals.User u = me(h, s);
			Node n = S().files.readable(u, Files.node(S().tree.resolve(vpath.vpath)));
			S().files.neighbours(u, n, Files.named(n, vpath.vpath), successors != 0, Server.host(h), out);
		});
	}

	/** The newest revision two files (or revisions) of one path and branch both are or build on; number 0 if none. */
	public static void GetCommonPredecessor(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s a, final sci_vpath_s b,
			final sci_revision_s out) throws HopiException
	{
		Server.run(() -> {
			Principals.User u = me(h, s);
			Node na = S().files.readable(u, Files.node(S().tree.resolve(a.vpath)));
			Node nb = S().files.readable(u, Files.node(S().tree.resolve(b.vpath)));
			Node.Rev r = Files.common(na, Files.named(na, a.vpath), nb, Files.named(nb, b.vpath));
			out.number = 0;
			if (r != null)
				S().files.fill(u, na, r, Server.host(h), out);
		});
	}

	/**
	 * Queries the files related to an entry (the children of its asset); flags 1: also those of the
	 * entries below it, 2: the children of related files in turn. The query is done at once.
	 */
	public static void QueryRelatedAssets(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_vpath_s scope,
			final sci_xmlquery_s query, final int flags, final longScalar qid, final sci_query_error_s err) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Principals.User u = me(h, s);
			try
			{
				Node n = S().files.readable(u, Files.node(S().tree.resolve(scope.vpath)));
				qid.value = S().queries.nodes(u, S().files.related(u, n, (flags & 1) != 0, (flags & 2) != 0), query.str, Server.host(h));
			}
			catch (HopiException e)
			{
				err.code = e.getId();
				err.message = e.getMessage();
				throw e;
			}
		});
	}

	/** Gives a workarea file the contents and extended attributes of another file or revision. */
	public static void RevertFSE(final sci_hopi_s h, final sci_session_s s, final sci_vpath_s vpath, final sci_vpath_s source) throws HopiException
	{
		Server.run(() -> {
			Node src = Files.node(S().tree.resolve(source.vpath));
			S().files.revert(me(h, s), Files.node(S().tree.resolve(vpath.vpath)), src, Files.named(src, source.vpath));
		});
	}

	// ----- branches, editions and files: create, rename, delete -----

	/** Creates a file (kind 1) or directory (kind 2) at a path below a workarea directory; out gets its id. */
	public static void CreateFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s dir,
			final String path, final int kind, final sci_objid_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			if (kind != 1 && kind != 2)
				throw new HopiException(22);
			Server.set(out, S().files.create(me(h, s), S().tree.node(dir), path, kind == 2).id);
		});
	}

	/**
	 * Copies an entry to a vpath or a path in its area (an existing directory there receives it
	 * under its name); overwrite 1 replaces an entry of the same kind. out gets the new vpath.
	 */
	public static void CopyFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse,
			final String target, final int overwrite, final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			out.value = S().files.transfer(me(h, s), S().tree.node(fse), target, overwrite != 0, true).vpath(Server.host(h));
		});
	}

	/** Moves (or renames) a workarea entry, as CopyFSE; the old path is left deleted. */
	public static void MoveFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse,
			final String target, final int overwrite, final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			out.value = S().files.transfer(me(h, s), S().tree.node(fse), target, overwrite != 0, false).vpath(Server.host(h));
		});
	}

	/** Activates a store (masters only); an active store stays active. */
	public static void ActivateArchive(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_objid_s arc) throws HopiException
	{
		Server.run(() -> {
			Principals.master(me(h, s));
			srv(srv);
			S().tree.store(arc).active = true;
		});
	}

	/** The names of all stores, active or not. */
	public static void GetArchiveNames(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, final sci_small_string_list_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Perms.strings(out, S().tree.stores.keySet());
		});
	}

	/**
	 * Makes a sub-branch of br based on an edition of br (nil: its last one); owner null gives the
	 * session user. Its staging area holds the edition's files and its first edition "INITIAL" is
	 * published (13 unless the user administers br, 17 name taken, 2100 bad name, 2003 no edition).
	 */
	public static void CreateBranch(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s br,
			final String name, final sci_objid_s edition, final sci_user_id_s owner, final sci_group_id_s group, final String label,
			final int lockModel, final sci_objid_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Principals.User o = owner == null ? null : S().principals.user(owner);
			Server.set(out, Admin.createBranch(S(), me(h, s), S().tree.branch(br), name, edition, o, S().principals.group(group), label, lockModel).id);
		});
	}

	/** Deletes a branch with its sub-branches, areas and files (13 unless the user administers it). */
	public static void DestroyBranch(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s br)
			throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Admin.delete(S(), me(h, s), S().tree.branch(br));
		});
	}

	/** Renames a branch (17 if the name is taken, 2100 for a bad name). */
	public static void RenameBranch(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s br,
			final String name) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Admin.rename(S(), me(h, s), S().tree.branch(br), name);
		});
	}

	/** Makes a workarea of br holding the files of an edition of br (nil: its last one); owner null gives the session user. */
	public static void CreateWorkarea(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s br,
			final String name, final sci_objid_s edition, final sci_user_id_s owner, final sci_group_id_s group, final String label,
			final sci_objid_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Principals.User o = owner == null ? null : S().principals.user(owner);
			Server.set(out, Admin.createWorkarea(S(), me(h, s), S().tree.branch(br), name, edition, o, S().principals.group(group), label).id);
		});
	}

	/** Publishes an edition of br from its staging area (2424 if nothing was submitted since the last edition, 17 name taken). */
	public static void PublishEdition(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s br,
			final String name, final String label, final sci_objid_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Server.set(out, Admin.publish(S(), me(h, s), S().tree.branch(br), name, label).id);
		});
	}

	/** Deletes an edition (13 unless the user administers its branch). */
	public static void DestroyEdition(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s ed)
			throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Admin.delete(S(), me(h, s), S().tree.area(ed, Area.EDITION));
		});
	}

	/** Renames an edition (17 if the name is taken, 2100 for a bad name). */
	public static void RenameEdition(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s ed,
			final String name) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Admin.rename(S(), me(h, s), S().tree.area(ed, Area.EDITION), name);
		});
	}

	/** A staging area by id. */
	public static void FindStagingAreaByID(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s id,
			final sci_stagingarea_s out) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Area a = S().tree.area(id, Area.STAGING);
			Server.set(out.objid, a.id);
			out.label = a.label;
			Principals.fill(a.creator, out.creator);
			Principals.fill(a.owner, out.owner);
			Principals.fill(a.group, out.group);
			out.crdate = a.crdate;
			out.moddate = a.moddate;
			out.isreadable = S().perms.readable(me(h, s), a) ? 1 : 0;
		});
	}

	/** Sets the owner of a branch or area (a workarea: its owner, group members or branch administrators; otherwise branch administrators). */
	public static void SetBranchOrAreaOwner(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s obj,
			final sci_user_id_s owner) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Admin.set(S(), me(h, s), S().lookup(obj), 0, S().principals.user(owner), null, null);
		});
	}

	/** Sets the group of a branch or area (gid -1: none). */
	public static void SetBranchOrAreaGroup(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s obj,
			final sci_group_id_s group) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Admin.set(S(), me(h, s), S().lookup(obj), 1, null, S().principals.group(group), null);
		});
	}

	/** Sets the description of a branch or area. */
	public static void SetBranchOrAreaLabel(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s obj,
			final String label) throws HopiException
	{
		Server.run(() -> {
			srv(srv);
			Admin.set(S(), me(h, s), S().lookup(obj), 2, null, null, label);
		});
	}

	/** The vpaths of the branches a user may administer. */
	public static void GetAdministrableBranches(final sci_hopi_s h, final sci_session_s s, final sci_user_id_s user, final sci_small_string_list_s out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			Perms.strings(out, Admin.administrable(S(), S().principals.user(user), Server.host(h)));
		});
	}

	/** The latest submit event of an area that holds a file's path (920 if none): for a workarea its own, else its branch's. */
	public static void FindSubmitEventForFSE(final sci_hopi_s h, final sci_session_s s, final sci_objid_s srv, sci_objid_s arc, final sci_objid_s fse,
			final sci_submitevent_s out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			srv(srv);
			Node n = S().tree.node(fse);
			List<Jobs.Event> events = S().jobs.of(n.area, true);
			for (int i = events.size() - 1; i >= 0; i--)
				for (Jobs.Entry e : events.get(i).entries)
					if (e.type != 4 && e.rel.equals(n.rel()))
					{
						S().jobs.fill(events.get(i), out, Server.host(h));
						return;
					}
			throw new HopiException(920, n.rel());
		});
	}

	// ----- workflows and tasks -----

	/** The workflow engine, answering with the vpaths of the connection's host. Type codes: 16420 workflow, 16419 task. */
	private static com.melvaza.sci.standin.Workflows W(sci_hopi_s h)
	{
		return S().workflows.at(Server.host(h));
	}

	/** Instantiates a workflow from its specification, nested under a task unless 0; out: {@code <workflows>} with it. */
	public static void CreateWorkflow(final sci_hopi_s h, final sci_session_s s, final String spec, final int parentTaskId, final StringScalar out)
			throws HopiException
	{
		Server.run(() -> out.value = W(h).create(me(h, s), spec, parentTaskId));
	}

	/** The workflows with these ids (null: those nested under the task); out: {@code <workflows>}. */
	public static void GetWorkflows(final sci_hopi_s h, final sci_session_s s, final int[] ids, final int parentTaskId, final StringScalar out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = W(h).workflows(ids, parentTaskId);
		});
	}

	/** The tasks with these ids (null: those of the workflow); out: {@code <tasks>}. */
	public static void GetTasks(final sci_hopi_s h, final sci_session_s s, final int[] ids, final int workflowId, final StringScalar out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = W(h).tasks(ids, workflowId);
		});
	}

	/** Runs a workflow (task 0) or task (1) query; rows start to start + count (count -1: all); out: the rows and total. */
	public static void QueryWorkflows(final sci_hopi_s h, final sci_session_s s, final String query, final int task, final int start,
			final int count, final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = W(h).query(query, task != 0, start, count);
		});
	}

	/** Changes a named value of a workflow or task (null clears an owner or area). */
	public static void SetWfAttribute(final sci_hopi_s h, final sci_session_s s, final int id, final int type, final String name,
			final String value) throws HopiException
	{
		Server.run(() -> W(h).set(me(h, s), id, type, name, value));
	}

	/** All variables of a workflow or task; out: {@code <variables>}. */
	public static void GetWfVariables(final sci_hopi_s h, final sci_session_s s, final int id, final int type, final StringScalar out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = W(h).variables(id, type);
		});
	}

	/** Sets variables of a workflow or task, or deletes them if values is null. */
	public static void SetWfVariables(final sci_hopi_s h, final sci_session_s s, final int id, final int type, final String[] names,
			final String[] values) throws HopiException
	{
		Server.run(() -> W(h).setVariables(me(h, s), id, type, names, values));
	}

	/** Sets (1) or clears (0) a named property of a task. */
	public static void SetWfTaskProperty(final sci_hopi_s h, final sci_session_s s, final int taskId, final String property, final int value)
			throws HopiException
	{
		Server.run(() -> W(h).setProperty(me(h, s), taskId, property, value != 0));
	}

	/** Takes a transition of a task; out: {@code <tasks>} with the next task. */
	public static void ChooseWfTransition(final sci_hopi_s h, final sci_session_s s, final int taskId, final String transition,
			final String comment, final StringScalar out) throws HopiException
	{
		Server.run(() -> out.value = W(h).transition(me(h, s), taskId, transition, comment));
	}

	/** Undoes the last transition of a user or group task. */
	public static void UndoWfTransition(final sci_hopi_s h, final sci_session_s s, final int taskId) throws HopiException
	{
		Server.run(() -> W(h).undo(me(h, s), taskId));
	}

	/** Runs a submit, update or lock task again. */
	public static void RetryWfTask(final sci_hopi_s h, final sci_session_s s, final int taskId) throws HopiException
	{
		Server.run(() -> W(h).retry(me(h, s), taskId));
	}

	/** Takes (1) or releases (0) a group task for a user. */
	public static void SetWfTaskOwnership(final sci_hopi_s h, final sci_session_s s, final int taskId, final String user, final int take)
			throws HopiException
	{
		Server.run(() -> W(h).ownership(me(h, s), taskId, user, take != 0));
	}

	/** Adds (1) or removes (0) a user or group (isGroup 1) sharing a group task. */
	public static void ShareWfTask(final sci_hopi_s h, final sci_session_s s, final int taskId, final String name, final int isGroup,
			final int add) throws HopiException
	{
		Server.run(() -> W(h).share(me(h, s), taskId, name, isGroup != 0, add != 0));
	}

	/** The users and groups sharing a group task; out: {@code <sharedby>}. */
	public static void GetWfTaskSharers(final sci_hopi_s h, final sci_session_s s, final int taskId, final StringScalar out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = W(h).sharers(taskId);
		});
	}

	/** Ends and removes a workflow. */
	public static void TerminateWorkflow(final sci_hopi_s h, final sci_session_s s, final int workflowId) throws HopiException
	{
		Server.run(() -> W(h).terminate(me(h, s), workflowId));
	}

	/** Adds a comment to a task, or to its attached file (area-relative path). */
	public static void AddWfComment(final sci_hopi_s h, final sci_session_s s, final int taskId, final String path, final String comment)
			throws HopiException
	{
		Server.run(() -> W(h).comment(me(h, s), taskId, path, comment));
	}

	/** The comments of a workflow or task, or of a file (vpath) attached to the task; out: {@code <comments>}. */
	public static void GetWfComments(final sci_hopi_s h, final sci_session_s s, final int id, final int type, final String vpath,
			final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = W(h).comments(id, type, vpath);
		});
	}

	/** Attaches (1) or detaches (0) files (area-relative paths); out: {@code <files>} with the state of each. */
	public static void AttachWfFiles(final sci_hopi_s h, final sci_session_s s, final int taskId, final String[] paths, final int attach,
			final StringScalar out) throws HopiException
	{
		Server.run(() -> out.value = W(h).attach(me(h, s), taskId, paths, attach != 0));
	}

	/** The files attached to a task; out: {@code <files>}. */
	public static void GetWfFiles(final sci_hopi_s h, final sci_session_s s, final int taskId, final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = W(h).files(taskId);
		});
	}

	/** The ids of the tasks each file (vpath) is attached to; out: {@code <files>}. */
	public static void GetWfTaskIdsForFiles(final sci_hopi_s h, final sci_session_s s, final String[] vpaths, final StringScalar out)
			throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = W(h).taskIds(vpaths);
		});
	}

	/** Whether the session user may do the operations on the workflows or tasks; out: "t" or "f" per id and operation. */
	public static void CheckWfPermissions(final sci_hopi_s h, final sci_session_s s, final int[] ids, final int type, final String[] ops,
			final StringScalar out) throws HopiException
	{
		Server.run(() -> out.value = W(h).permissions(me(h, s), ids, type, ops));
	}

	/** The events of a workflow, or the one event (any workflow when 0) of that name, date (ms) and task; out: {@code <events>}. */
	public static void GetWfEvents(final sci_hopi_s h, final sci_session_s s, final int workflowId, final String name, final long date,
			final int taskId, final StringScalar out) throws HopiException
	{
		Server.run(() -> {
			me(h, s);
			out.value = W(h).events(workflowId, name, date, taskId);
		});
	}
}
