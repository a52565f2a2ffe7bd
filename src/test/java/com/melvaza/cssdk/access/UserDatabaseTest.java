/*
 * Starts an in-memory LDAP directory with a base domain, an editors unit holding a nested web
 * unit, and one person in each. It then writes a temporary copy of the bundled settings with one
 * extra user-database line that points at the directory's port, and names that copy in a system
 * property before the test's first login. The single test finds that database through the
 * principal manager and reads its connection details back. It then walks the editors group with
 * and without nested units and searches users by name. The directory is shut down once all tests
 * of the class have run.
 */
package com.melvaza.cssdk.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * User databases of the server and, over JNDI, the groups and users of its LDAP directory (an
 * in-memory directory on a free port; a copy of the stand-in's settings points at it).
 */
public class UserDatabaseTest {

    private static InMemoryDirectoryServer ldap;

    private static void person(String uid, String cn, String sn, String parent) throws Exception {
        ldap.add("dn: uid=" + uid + "," + parent, "objectClass: inetOrgPerson", "uid: " + uid, "cn: " + cn, "sn: " + sn,
                "displayName: " + cn, "mail: " + uid + "@example.com");
    }

    @BeforeClass
    public static void startDirectory() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        cfg.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        // Port 0 lets the listener take any free port; the port actually bound is read later with
        // getListenPort.
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        ldap = new InMemoryDirectoryServer(cfg);
        // Entries go in parent first, since each DN below names an entry that must already be
        // present above it.
        ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        ldap.add("dn: ou=editors,dc=example,dc=com", "objectClass: organizationalUnit", "ou: editors");
        ldap.add("dn: ou=web,ou=editors,dc=example,dc=com", "objectClass: organizationalUnit", "ou: web");
        person("alice", "Alice Archer", "Archer", "ou=editors,dc=example,dc=com");
        person("bob", "Bob Baker", "Baker", "ou=web,ou=editors,dc=example,dc=com");
        // Listening must start before getListenPort is read on the next line, or the port to write
        // into the settings would not yet be known.
        ldap.startListening();
        // The new line starts with a newline so it cannot run on from the resource's last line;
        // the test later reads back its name corpdir, its display name, localhost, the listening
        // port and the timeout 30.
        String settings = IOUtils.toString(UserDatabaseTest.class.getResourceAsStream("/sci-standin.properties"), "UTF-8")
                + "\nuserdb.corpdir=1|Corporate directory|localhost|" + ldap.getListenPort()
                + "|||uid|dc=example,dc=com|cn=Directory Manager|secret|mail|displayName|||30\n";
        File file = File.createTempFile("sci-standin", ".properties");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(settings.getBytes("UTF-8"));
        }
        // The property names the temporary copy, so the logins in the test see the corpdir line.
        System.setProperty("sci.standin.settings", file.getPath());
    }

    @AfterClass
    public static void stopDirectory() {
        // Passing true also closes any connections still open to the directory.
        ldap.shutDown(true);
    }

    /**
     * Returns sorted names so the assertions don't depend on the order the iterator yields.
     * Anything that is not a CSNewUser is cast to CSLDAPGroup.
     */
    private static List<String> names(Iterator<?> it) {
        List<String> out = new ArrayList<String>();
        while (it.hasNext()) {
            Object o = it.next();
            out.add(o instanceof CSNewUser ? ((CSNewUser) o).getName() : ((CSLDAPGroup) o).getName());
        }
        Collections.sort(out);
        return out;
    }

    @Test
    public void readsTheLdapDirectoryOfAUserDatabase() throws Exception {
        CSPrincipalManager pm = TestClients.login("jdoe", "jdoe").getPrincipalManager();
        // Only the corpdir line is expected to be of the LDAP type, so exactly one database comes
        // back and none of the external-source type.
        CSUserDatabase[] dbs = pm.searchDatabases(CSUserDatabase.DB_LDAP);
        assertEquals(1, dbs.length);
        assertEquals("corpdir", dbs[0].getName());
        assertEquals("Corporate directory", dbs[0].getDisplayName());
        assertEquals(0, pm.searchDatabases(CSUserDatabase.DB_EXTERNAL_SOURCE).length);
        assertNull(dbs[0].getExternalDatabaseDetails());
        CSLDAPDatabase db = dbs[0].getLDAPDatabaseDetails();
        assertEquals("localhost", db.getServerName());
        // The port comes back as a string, so the number from the directory is converted before
        // comparing.
        assertEquals(String.valueOf(ldap.getListenPort()), db.getPort());
        assertEquals(30, db.getTimeout());

        // Without subgroups the editors unit yields only alice. With them it also yields bob from
        // ou=web, and that nested unit is reported by its full DN.
        CSLDAPGroup editors = pm.makeCSLDAPGroup(db, "ou=editors,dc=example,dc=com");
        assertEquals("editors", editors.getDisplayName());
        assertEquals(Arrays.asList("alice"), names(editors.getUsers(false)));
        assertEquals(Arrays.asList("alice", "bob"), names(editors.getUsers(true)));
        assertEquals(Arrays.asList("ou=web,ou=editors,dc=example,dc=com"), names(editors.getSubGroups()));

        // The first match for bob carries the display name and mail taken from the directory entry
        // and names corpdir as its database.
        CSNewUser bob = (CSNewUser) pm.searchUsers(dbs, "bob", 0, -1).next();
        assertEquals("Bob Baker", bob.getDisplayName());
        assertEquals("bob@example.com", bob.getEmailAddress());
        assertEquals("corpdir", bob.getDatabase());
        // Arch matches only part of Alice's name Archer, so the search takes partial matches; a
        // name with no entry gives an empty result, not null.
        assertEquals(Arrays.asList("alice"), names(pm.searchUsers(dbs, "Arch", 0, -1)));
        assertEquals(Arrays.asList(), names(pm.searchUsers(dbs, "carol", 0, -1)));
    }
}
