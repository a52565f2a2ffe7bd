// Stand-in for the content server's authorization: roles, operations, categories and permission entries.
package com.melvaza.sci.standin;

import com.melvaza.hopi.HopiException;
import com.melvaza.sci.sci_errno_list_s;
import com.melvaza.sci.sci_operation_category_s;
import com.melvaza.sci.sci_operation_info_list_s;
import com.melvaza.sci.sci_operation_info_s;
import com.melvaza.sci.sci_perm_entry_list_s;
import com.melvaza.sci.sci_perm_entry_s;
import com.melvaza.sci.sci_perm_info_list_s;
import com.melvaza.sci.sci_role_attr_list_s;
import com.melvaza.sci.sci_small_string_list_s;
import com.melvaza.sci.sci_small_string_s;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Roles (each a set of operations), operations, operation categories, and the permission entries
 * set on objects. A user holds a role on an object when an entry with kind 1 gives it to the user
 * or a group of the user on the object or, while inheritance holds, on an object above it; an
 * entry with another kind withholds the role. Masters may do everything.
 */
public final class Perms
{
	/** A role. */
	public static final class Role
	{
		/** the name */
		public String name;
		/** the display name */
		public String displayName = "";
		/** the description */
		public String description = "";
		/** true if it overrides workflow permissions */
		public boolean workflowOverride;
		/** true if it overrides workarea permissions */
		public boolean workareaOverride;
		/** true if holders may give it to others */
		public boolean delegable;
		/** the lock model */
		public int lockModel;
		/** the operations */
		public final Set<String> operations = new LinkedHashSet<String>();
		/** the roles its holders may give to others */
		public final Set<String> delegates = new LinkedHashSet<String>();
	}

	/** An operation. */
	public static final class Operation
	{
		/** the name */
		public String name;
		/** the display name */
		public String displayName = "";
		/** the description */
		public String description = "";
		/** the category name */
		public String category = "";
		/** true if user-defined */
		public boolean custom;
		/** the object types it applies to */
		public int[] types = new int[0];
		/** the operations also required */
		public final List<String> required = new ArrayList<String>();
		/** the operations checked through roles */
		public final List<String> roleBased = new ArrayList<String>();
	}

	/** An operation category. */
	public static final class Category
	{
		/** the name */
		public String name;
		/** the display name */
		public String displayName = "";
		/** the description */
		public String description = "";
		/** true if user-defined */
		public boolean custom;
	}

	/** A permission entry. */
	public static final class Entry
	{
		/** the user (canonical name) or group */
		public String principal;
		/** the role */
		public String role;
		/** 1 gives the role, another value withholds it */
		public int kind;
		/** true if the principal is a group */
		public boolean group;
	}

	/** the roles by name */
	public final Map<String, Role> roles = new LinkedHashMap<String, Role>();
	/** the operations by name */
	public final Map<String, Operation> operations = new LinkedHashMap<String, Operation>();
	/** the categories by name */
	public final Map<String, Category> categories = new LinkedHashMap<String, Category>();

	private final Server server;

	Perms(Server server)
	{
		this.server = server;
	}

	/**
	 * @param u a user
	 * @param o an object
	 * @return the roles the user holds on the object
	 */
	public Set<String> roles(Principals.User u, Obj o)
	{
		Set<String> given = new LinkedHashSet<String>();
		Set<String> withheld = new LinkedHashSet<String>();
		for (Obj p = o; p != null; p = p.noInherit ? null : p.parent())
			collect(u, p.acl, given, withheld);
		given.removeAll(withheld);
		return given;
	}

	/**
	 * @param u a user
	 * @param objects all objects
	 * @return the roles the user holds anywhere
	 */
	public Set<String> rolesAnywhere(Principals.User u, Collection<Obj> objects)
	{
		Set<String> given = new LinkedHashSet<String>();
		for (Obj o : objects)
			collect(u, o.acl, given, new LinkedHashSet<String>());
		return given;
	}

	private void collect(Principals.User u, List<Entry> acl, Set<String> given, Set<String> withheld)
	{
		for (Entry e : acl)
			if (e.group ? server.principals.member(u, server.principals.groups.get(e.principal))
					: e.principal.equals(u.canonical()))
				(e.kind == 1 ? given : withheld).add(e.role);
	}

	/**
	 * @param u a user
	 * @param o an object
	 * @return true if the user may read the object: it is not private, or the user is a master or
	 *         holds a role on it
	 */
	public boolean readable(Principals.User u, Obj o)
	{
		for (Obj p = o; p != null; p = p.parent())
			if (p.priv && !u.master && roles(u, p).isEmpty())
				return false;
		return true;
	}

	/**
	 * @param u a user
	 * @param op an operation name
	 * @param o an object
	 * @throws HopiException 22 for an unknown operation, 13 unless a role of the user holds it and
	 *             the operations it requires
	 */
	public void check(Principals.User u, String op, Obj o) throws HopiException
	{
		if (op == null || !operations.containsKey(op))
			throw Server.fail(22, op);
		if (!u.master && !permitted(roles(u, o), op, 0))
			throw Server.fail(13, op);
	}

	private boolean permitted(Set<String> held, String op, int depth)
	{
		boolean found = false;
		for (String r : held)
			found |= roles.get(r) != null && roles.get(r).operations.contains(op);
		Operation o = operations.get(op);
		if (found && o != null && depth < 16)
			for (String req : o.required)
				found &= permitted(held, req, depth + 1);
		return found;
	}

	/**
	 * @param u a user
	 * @param o an object
	 * @return the roles the user may give on the object: every role for a master, else the
	 *         delegable roles the user holds there and the roles its roles there may delegate
	 */
	public List<String> delegable(Principals.User u, Obj o)
	{
		List<String> out = new ArrayList<String>();
		Set<String> held = roles(u, o), given = new LinkedHashSet<String>();
		for (String h : held)
			if (roles.containsKey(h))
				given.addAll(roles.get(h).delegates);
		for (Role r : roles.values())
			if (u.master || (r.delegable && held.contains(r.name)) || given.contains(r.name))
				out.add(r.name);
		return out;
	}

	/**
	 * Writes role attributes, one per name, and the errors (0, or 2200 for an unknown role).
	 * @param names the role names
	 * @param out the attributes
	 * @param err the errors
	 */
	public void roleAttributes(sci_small_string_list_s names, sci_role_attr_list_s out, sci_errno_list_s err)
	{
		out.array = new sci_role_attr_list_s.RoleAttr[names.count];
		errors(err, names.count);
		out.count = names.count;
		for (int i = 0; i < names.count; i++)
		{
			Role r = roles.get(names.array[i].str);
			sci_role_attr_list_s.RoleAttr a = out.array[i] = new sci_role_attr_list_s.RoleAttr();
			if (r == null)
			{
				err.array[i].error = 2200;
				continue;
			}
			a.display_name.str = r.displayName;
			a.description.str = r.description;
			a.workflow_perm_override = r.workflowOverride;
			a.workarea_perm_override = r.workareaOverride;
			a.locking_model = r.lockModel;
		}
	}

	/**
	 * Writes operation attributes, one per name, and the errors (0, or 920 for an unknown one).
	 * @param names the operation names
	 * @param out the operations
	 * @param err the errors
	 */
	public void operationInfo(sci_small_string_list_s names, sci_operation_info_list_s out, sci_errno_list_s err)
	{
		out.array = new sci_operation_info_s[names.count];
		errors(err, names.count);
		out.count = names.count;
		for (int i = 0; i < names.count; i++)
		{
			Operation o = operations.get(names.array[i].str);
			sci_operation_info_s a = out.array[i] = new sci_operation_info_s();
			a.name.str = names.array[i].str;
			if (o == null)
			{
				err.array[i].error = 920;
				continue;
			}
			a.display_name.str = o.displayName;
			a.description.str = o.description;
			a.category.str = o.category;
			a.iscustom = o.custom;
			a.type_count = o.types.length;
			a.object_types = o.types.clone();
			strings(a.required_checks, o.required);
			strings(a.role_based_checks, o.roleBased);
		}
	}

	/**
	 * @param name a category name
	 * @param out the category
	 * @throws HopiException 920 if unknown
	 */
	public void category(String name, sci_operation_category_s out) throws HopiException
	{
		Category c = name == null ? null : categories.get(name);
		if (c == null)
			throw Server.fail(920, name);
		out.name.str = c.name;
		out.display_name.str = c.displayName;
		out.description.str = c.description;
		out.iscustom = c.custom;
		List<String> ops = new ArrayList<String>();
		for (Operation o : operations.values())
			if (o.category.equals(c.name))
				ops.add(o.name);
		strings(out.oplist, ops);
	}

	/**
	 * @param out the operation names
	 * @param kind 1 built-in, 2 user-defined, any other value all
	 */
	public void allOperations(sci_small_string_list_s out, int kind)
	{
		List<String> ops = new ArrayList<String>();
		for (Operation o : operations.values())
			if ((kind != 1 && kind != 2) || o.custom == (kind == 2))
				ops.add(o.name);
		strings(out, ops);
	}

	/**
	 * Writes the entries of an object and, with inherited, of the objects above it while it
	 * inherits.
	 * @param o the object
	 * @param objInfo 1 to list the object even without entries
	 * @param inherited 1 to add the objects above
	 * @param host the server part of the vpaths
	 * @param out the entries per object
	 */
	public void info(Obj o, int objInfo, int inherited, String host, sci_perm_info_list_s out)
	{
		List<Obj> list = new ArrayList<Obj>();
		for (Obj p = o; p != null; p = inherited == 1 && !p.noInherit ? p.parent() : null)
			if ((p == o && objInfo == 1) || !p.acl.isEmpty())
				list.add(p);
		out.count = list.size();
		out.array = new sci_perm_info_list_s.PermInfo[list.size()];
		for (int i = 0; i < list.size(); i++)
		{
			sci_perm_info_list_s.PermInfo pi = out.array[i] = new sci_perm_info_list_s.PermInfo();
			pi.object.vpath = list.get(i).vpath(host);
			List<Entry> acl = list.get(i).acl;
			pi.entries.count = acl.size();
			pi.entries.array = new sci_perm_entry_s[acl.size()];
			for (int j = 0; j < acl.size(); j++)
			{
				sci_perm_entry_s e = pi.entries.array[j] = new sci_perm_entry_s();
				e.principal = acl.get(j).principal;
				e.role = acl.get(j).role;
				e.kind = acl.get(j).kind;
				e.isgroup = acl.get(j).group ? 1 : 0;
			}
		}
	}

	/**
	 * Adds or removes permission entries.
	 * @param o the object
	 * @param list the entries
	 * @param add true to add, false to remove
	 * @throws HopiException 925/2410 for an unknown principal, 2200 for an unknown role, 17 if an
	 *             added entry exists, 920 if a removed one does not
	 */
	public void change(Obj o, sci_perm_entry_list_s list, boolean add) throws HopiException
	{
		for (int i = 0; i < list.count; i++)
		{
			sci_perm_entry_s s = list.array[i];
			Entry e = new Entry();
			e.group = s.isgroup == 1;
			e.principal = e.group ? server.principals.group(s.principal).name : server.principals.user(s.principal).canonical();
			if (!roles.containsKey(s.role))
				throw Server.fail(2200, s.role);
			e.role = s.role;
			e.kind = s.kind;
			Entry old = null;
			for (Entry x : o.acl)
				if (x.principal.equals(e.principal) && x.role.equals(e.role) && x.group == e.group && x.kind == e.kind)
					old = x;
			if (add && old != null)
				throw Server.fail(17, s.role);
			if (!add && old == null)
				throw Server.fail(920, s.role);
			if (add)
				o.acl.add(e);
			else
				o.acl.remove(old);
		}
	}

	/**
	 * Fills a string list in place.
	 * @param out the list
	 * @param values the strings
	 */
	public static void strings(sci_small_string_list_s out, Collection<String> values)
	{
		out.count = values.size();
		out.array = new sci_small_string_s[values.size()];
		int i = 0;
		for (String v : values)
		{
			out.array[i] = new sci_small_string_s();
			out.array[i++].str = v;
		}
	}

	/**
	 * Sizes an error list in place, all codes 0.
	 * @param err the list
	 * @param n the size
	 */
	public static void errors(sci_errno_list_s err, int n)
	{
		err.count = n;
		err.array = new sci_errno_list_s.Errno[n];
		for (int i = 0; i < n; i++)
			err.array[i] = new sci_errno_list_s.Errno();
	}

	// ----- administration -----

	/** The object type codes of the bits of an operation type mask (1, 2, 4 ... 4096). */
	private static final int[] TYPE_CODES = { 16418, 81, 8224, 8784, 8208, 8789, 8448, 4098, 4097, 4356, 16421, 16420, 16419 };

	private static void checkName(String name) throws HopiException
	{
		if (name == null || !name.matches("[^\\s,/\\\\]+"))
			throw Server.fail(2100, name);
	}

	/**
	 * @param name a role name
	 * @return the role
	 * @throws HopiException 2200 if unknown
	 */
	public Role role(String name) throws HopiException
	{
		Role r = name == null ? null : roles.get(name);
		if (r == null)
			throw Server.fail(2200, name);
		return r;
	}

	/**
	 * Creates a role (masters only).
	 * @param by the user asking
	 * @param name the name
	 * @param ops its operations
	 * @param delegates the roles its holders may give
	 * @return the role
	 * @throws HopiException 13 unless by is a master, 2100 for a bad name, 17 if it exists, 920 for
	 *             an unknown operation, 2200 for an unknown role
	 */
	public Role addRole(Principals.User by, String name, List<String> ops, List<String> delegates) throws HopiException
	{
		Principals.master(by);
		checkName(name);
		if (roles.containsKey(name))
			throw Server.fail(17, name);
		Role r = new Role();
		r.name = name;
		change(r, 0, 0, ops);
		change(r, 1, 0, delegates);
		roles.put(name, r);
		return r;
	}

	/**
	 * Deletes a role (masters only), also from the roles that delegate it and from the permission entries.
	 * @param by the user asking
	 * @param r the role
	 * @throws HopiException 13 unless by is a master
	 */
	public void deleteRole(Principals.User by, Role r) throws HopiException
	{
		Principals.master(by);
		roles.remove(r.name);
		for (Role x : roles.values())
			x.delegates.remove(r.name);
		for (Obj o : server.tree.all())
			o.acl.removeIf(e -> e.role.equals(r.name));
	}

	/**
	 * Sets (how 0), adds (1) or removes (2) operations (which 0) or delegable roles (1) of a role;
	 * all names are checked first.
	 * @param r the role
	 * @param which 0 or 1
	 * @param how 0, 1 or 2
	 * @param names the names
	 * @throws HopiException 920 for an unknown operation, 2200 for an unknown role
	 */
	public void change(Role r, int which, int how, List<String> names) throws HopiException
	{
		Set<String> set = which == 0 ? r.operations : r.delegates;
		for (String n : names)
			if (which == 0 ? !operations.containsKey(n) : !roles.containsKey(n) && !n.equals(r.name))
				throw Server.fail(which == 0 ? 920 : 2200, n);
		if (how == 0)
			set.clear();
		for (String n : names)
			if (how == 2)
				set.remove(n);
			else
				set.add(n);
	}

	/**
	 * @param r a role
	 * @param which 0 its operations, 1 the roles it may delegate
	 * @param recursive true to add the operations these require, or the roles these may delegate, and so on
	 * @return the names
	 */
	public List<String> list(Role r, int which, boolean recursive)
	{
		List<String> out = new ArrayList<String>(which == 0 ? r.operations : r.delegates);
		for (int i = 0; recursive && i < out.size(); i++)
		{
			Operation o = operations.get(out.get(i));
			Role d = roles.get(out.get(i));
			for (String m : which == 0 ? (o == null ? new ArrayList<String>() : o.required) : d == null ? new LinkedHashSet<String>() : d.delegates)
				if (!out.contains(m))
					out.add(m);
		}
		return out;
	}

	/**
	 * @param mask 1 built-in, 2 user-defined
	 * @return the names of the categories of those kinds
	 */
	public List<String> categories(int mask)
	{
		List<String> out = new ArrayList<String>();
		for (Category c : categories.values())
			if (((c.custom ? 2 : 1) & mask) != 0)
				out.add(c.name);
		return out;
	}

	/**
	 * Creates or replaces a user-defined operation category (masters only).
	 * @param by the user asking
	 * @param name the name
	 * @param overwrite true to replace a user-defined category of that name
	 * @return the category, to be described by the caller
	 * @throws HopiException 13 unless by is a master or for a built-in category, 2100 for a bad
	 *             name, 17 if it exists and overwrite is false
	 */
	public Category addCategory(Principals.User by, String name, boolean overwrite) throws HopiException
	{
		Principals.master(by);
		checkName(name);
		Category c = categories.get(name);
		if (c != null && (!overwrite || !c.custom))
			throw Server.fail(c.custom ? 17 : 13, name);
		if (c == null)
		{
			c = new Category();
			c.name = name;
			c.custom = true;
			categories.put(name, c);
		}
		return c;
	}

	/**
	 * Removes a user-defined operation category (masters only).
	 * @param by the user asking
	 * @param name the name
	 * @param removeOps true to remove its user-defined operations too
	 * @throws HopiException 13 unless by is a master or for a built-in category, 920 if unknown, 22
	 *             if it still holds operations
	 */
	public void removeCategory(Principals.User by, String name, boolean removeOps) throws HopiException
	{
		Principals.master(by);
		Category c = name == null ? null : categories.get(name);
		if (c == null)
			throw Server.fail(920, name);
		if (!c.custom)
			throw Server.fail(13, name);
		for (Operation o : new ArrayList<Operation>(operations.values()))
			if (o.category.equals(name))
			{
				if (!removeOps || !o.custom)
					throw Server.fail(22, o.name);
				removeOperation(by, o.name);
			}
		categories.remove(name);
	}

	/**
	 * Creates or replaces a user-defined operation (masters only).
	 * @param by the user asking
	 * @param name the name
	 * @param category its category
	 * @param typeMask mask of the object types it applies to (bits as in the client's operation types)
	 * @param required the operations it also requires
	 * @param roleBased the operations checked through roles; empty for the operation itself
	 * @param overwrite true to replace a user-defined operation of that name
	 * @return the operation, to be described by the caller
	 * @throws HopiException 13 unless by is a master or for a built-in operation, 2100 for a bad
	 *             name, 17 if it exists and overwrite is false, 920 for an unknown category or operation
	 */
	public Operation addOperation(Principals.User by, String name, String category, int typeMask, List<String> required, List<String> roleBased,
			boolean overwrite) throws HopiException
	{
		Principals.master(by);
		checkName(name);
		if (category == null || !categories.containsKey(category))
			throw Server.fail(920, category);
		Operation o = operations.get(name);
		if (o != null && (!overwrite || !o.custom))
			throw Server.fail(o.custom ? 17 : 13, name);
		for (String n : required)
			if (!operations.containsKey(n) && !n.equals(name))
				throw Server.fail(920, n);
		for (String n : roleBased)
			if (!operations.containsKey(n) && !n.equals(name))
				throw Server.fail(920, n);
		if (o == null)
		{
			o = new Operation();
			o.name = name;
			o.custom = true;
			operations.put(name, o);
		}
		o.category = category;
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < TYPE_CODES.length; i++)
			if ((typeMask & (1 << i)) != 0)
				types.add(TYPE_CODES[i]);
		o.types = new int[types.size()];
		for (int i = 0; i < o.types.length; i++)
			o.types[i] = types.get(i);
		o.required.clear();
		o.required.addAll(required);
		o.roleBased.clear();
		o.roleBased.addAll(roleBased.isEmpty() ? Arrays.asList(name) : roleBased);
		return o;
	}

	/**
	 * Removes a user-defined operation (masters only) from the roles and operations that name it.
	 * @param by the user asking
	 * @param name the name
	 * @throws HopiException 13 unless by is a master or for a built-in operation, 920 if unknown
	 */
	public void removeOperation(Principals.User by, String name) throws HopiException
	{
		Principals.master(by);
		Operation o = name == null ? null : operations.get(name);
		if (o == null)
			throw Server.fail(920, name);
		if (!o.custom)
			throw Server.fail(13, name);
		operations.remove(name);
		for (Role r : roles.values())
			r.operations.remove(name);
		for (Operation x : operations.values())
		{
			x.required.remove(name);
			x.roleBased.remove(name);
		}
	}

	/**
	 * @param in a string list, or null
	 * @return its strings (empty for null)
	 */
	public static List<String> list(sci_small_string_list_s in)
	{
		List<String> out = new ArrayList<String>();
		for (int i = 0; in != null && i < in.count; i++)
			out.add(in.array[i].str);
		return out;
	}
}
