/*
 * Exercises roles, operations and operation categories with the admin client's role manager,
 * reading results back through fresh lookups on the client. A local name helper flattens the
 * arrays these calls return into name lists so they can be compared in order. The tests also show
 * removals cascading: dropping a category takes its operations out of the role that held them.
 */
package com.melvaza.cssdk.access;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSException;

/**
 * Roles, operations and operation categories through the role manager and the client.
 */
public class RoleTest {

    /**
     * Maps each element to its name by its type; anything that is neither a role nor an operation
     * is cast to a category, and a null array yields an empty list.
     */
    private static List<String> names(Object[] items) throws CSException {
        List<String> out = new ArrayList<String>();
        for (Object o : items == null ? new Object[0] : items)
            out.add(o instanceof CSRole ? ((CSRole) o).getName() : o instanceof CSOperation ? ((CSOperation) o).getName()
                    : ((CSOperationCategory) o).getName());
        return out;
    }

    @Test
    public void listsAndCreatesRolesOperationsAndCategories() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSRoleManager rm = admin.getRoleManager();
        assertTrue(names(rm.getAllRoles()).containsAll(Arrays.asList("administrator", "author", "reviewer")));
        // Kind 1 lists the preloaded operations and categories; every category and operation
        // created below reports kind 2, and getOperations(2) then lists exactly those.
        assertEquals(Arrays.asList("edit", "lock", "manage", "read", "submit"), names(rm.getOperations(1)));
        assertEquals(Arrays.asList("admin", "file"), names(rm.getOperationCategories(1)));

        CSOperationCategory publishing = rm.createOperationCategory("publishing", "Publishing", "Publishing jobs", false);
        assertEquals(2, publishing.getKind());
        CSOperation approve = rm.createUserOperation("approve", "Approve", "Approves pages", "publishing");
        // This form adds a types mask, the required checks and the role-based checks; with null
        // for the latter, the read-back below gives the operation's own name.
        CSOperation deploy = rm.createUserOperation("deploy", "Deploy", "Deploys pages", "publishing", 64, new String[] { "approve" }, null, false);
        CSOperation read = admin.getOperation("deploy", true);
        assertEquals(2, read.getKind());
        assertEquals(64, read.getTypesMask());
        assertArrayEquals(new String[] { "approve" }, read.getRequiredChecks());
        assertArrayEquals(new String[] { "deploy" }, read.getRoleBasedChecks());
        assertEquals("publishing", read.getCategory().getName());
        assertEquals(Arrays.asList("approve", "deploy"), names(rm.getOperations(2)));
        // Read through a second role-manager handle, the new category already lists both
        // operations.
        assertEquals(Arrays.asList("approve", "deploy"), names(admin.getRoleManager().getOperationCategories(2)[0].getOperations()));

        // The fifth argument is what isOverrideWorkareaPermissions reports and the sixth is the
        // locking model; the operations mix the new ones with the built-in read.
        CSRole publisher = rm.createRole("publisher", "Publisher", "Publishes pages", false, true, 1,
                new CSOperation[] { approve, deploy, admin.getOperation("read", false) }, new CSRole[] { admin.getRole("reviewer", false) });
        assertTrue(admin.getRole("publisher", true).isOverrideWorkareaPermissions());
        assertEquals(1, admin.getRole("publisher", true).getLockingModel());
        assertEquals(Arrays.asList("approve", "deploy", "read"), names(publisher.getOperations()));
        assertEquals(Arrays.asList("reviewer"), names(publisher.getDelegableRoles()));

        try {
            rm.removeOperationCategory("publishing", false);
            fail("a category that still holds operations");
        } catch (CSException e) {
            assertEquals(22, e.getErrorCode());
        }
        // With true the category's operations are removed as well, and they drop out of the
        // publisher role, leaving only read.
        rm.removeOperationCategory("publishing", true);
        assertNull(admin.getOperation("deploy", true));
        assertEquals(Arrays.asList("read"), names(publisher.getOperations()));
        try {
            // A built-in operation cannot be removed, even by admin.
            rm.removeUserOperation("read");
            fail("removing a built-in operation");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
    }

    @Test
    public void editsAndDeletesARole() throws Exception {
        CSClient admin = TestClients.login("admin", "admin");
        CSRoleManager rm = admin.getRoleManager();
        CSRole editor = rm.createRole("editor", null, null, false, false, 0, new CSOperation[] { admin.getOperation("read", false) }, null);
        editor.setDisplayName("Editor");
        editor.setDescription("Edits pages");
        editor.setOverrideWorkflowPermissions(true);
        editor.setLockingModel(2);
        // Operations keep the order they were added in, so after submit is removed the read-back
        // expects read, then edit.
        editor.addOperations(new CSOperation[] { admin.getOperation("edit", false), admin.getOperation("submit", false) });
        editor.removeOperations(new CSOperation[] { admin.getOperation("submit", false) });
        editor.setDelegableRoles(new CSRole[] { admin.getRole("reviewer", false), admin.getRole("author", false) });
        editor.removeDelegableRoles(new CSRole[] { admin.getRole("author", false) });

        CSRole read = rm.lookupRole("editor");
        assertEquals("Editor", read.getDisplayName());
        assertEquals("Edits pages", read.getDescription());
        assertTrue(read.isOverrideWorkflowPermissions());
        assertFalse(read.isOverrideWorkareaPermissions());
        assertEquals(2, read.getLockingModel());
        assertEquals(Arrays.asList("read", "edit"), names(read.getOperations()));
        assertEquals(Arrays.asList("reviewer"), names(read.getDelegableRoles()));
        try {
            // getOperation with false returns a handle for the unknown name fly, and the error
            // comes only when addOperations uses it.
            editor.addOperations(new CSOperation[] { admin.getOperation("fly", false) });
            fail("an unknown operation");
        } catch (CSException e) {
            assertEquals(920, e.getErrorCode());
        }
        try {
            TestClients.login("jdoe", "jdoe").getRole("editor", false).setDescription("mine");
            fail("a role changed by a non-master");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }

        editor.delete();
        assertNull(rm.lookupRole("editor"));
        assertNull(admin.getRole("editor", true));
        // With true, lookup of fly returns null, so the failed add created no such operation.
        assertNull(admin.getOperation("fly", true));
    }
}
