/*
 * Covers the ways a client is obtained from the factory, by password, as a trusted or the current
 * user, or from a saved session string, plus ending a session and the server facts the factory
 * reports. Each failure case pins the exception type and error code a caller would see.
 */
package com.melvaza.cssdk.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.factory.CSFactory;

/**
 * Beginning, resuming and ending sessions, and the facts the factory tells about the server.
 */
public class SessionTest {

    @Test
    public void logsInWithPasswordAndRefusesAWrongOne() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        // Logged in without a domain, the user is still reported under the domain name CORP.
        assertEquals("CORP\\jdoe", client.getCurrentUser().getName());
        assertTrue(client.isValid());
        assertTrue(client.getExpirationDate().getTime() > System.currentTimeMillis());
        assertEquals("CORP\\jdoe", TestClients.factory().getClient("jdoe", "jdoe", "CORP", Locale.US, null, null).getCurrentUser().getName());
        try {
            // A wrong password and an unknown domain fail with the same type and code, so a caller
            // cannot tell them apart from the error.
            TestClients.login("jdoe", "admin");
            fail("a wrong password");
        } catch (CSAuthenticationException e) {
            assertEquals(2419, e.getErrorCode());
        }
        try {
            TestClients.factory().getClient("jdoe", "jdoe", "OTHER", Locale.US, null, null);
            fail("a user of another domain");
        } catch (CSAuthenticationException e) {
            assertEquals(2419, e.getErrorCode());
        }
    }

    @Test
    public void logsInAsTrustedAndAsCurrentUser() throws Exception {
        CSFactory factory = TestClients.factory();
        CSClient trusted = factory.getClientForTrustedUser("jdoe", "CORP", Locale.US, null, null);
        assertEquals("CORP\\jdoe", trusted.getCurrentUser().getName());
        assertEquals("admin", trusted.getUser("admin", true).getName());
        // The current-user login takes no name and resolves to iwui here.
        assertEquals("iwui", factory.getClientForCurrentUser(Locale.US, null, null).getCurrentUser().getName());
        try {
            factory.getClientForTrustedUser("nobody", null, Locale.US, null, null);
            fail("an unknown trusted user");
        } catch (CSInvalidUserException e) {
            assertEquals(925, e.getErrorCode());
        }
    }

    @Test
    public void resumesASessionFromItsString() throws Exception {
        CSClient first = TestClients.login("jdoe", "jdoe");
        // The same expiration date on both clients shows the resumed client continues the first
        // session, and it can still make calls.
        CSClient resumed = TestClients.factory().getClient(first.getContext().getSessionString(), Locale.US, null, null);
        assertEquals("CORP\\jdoe", resumed.getCurrentUser().getName());
        assertEquals(first.getExpirationDate(), resumed.getExpirationDate());
        assertEquals("admin", resumed.getUser("admin", true).getName());
        try {
            // A string the server did not issue is refused with its own exception type.
            TestClients.factory().getClient("0-0", Locale.US, null, null);
            fail("a session string the server never issued");
        } catch (CSInvalidSessionStringException e) {
            assertEquals(5004, e.getErrorCode());
        }
    }

    @Test
    public void endsTheSession() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        client.endSession();
        assertFalse(client.isValid());
        // Ending the session sets the expiration date to the epoch, 0 ms.
        assertEquals(0, client.getExpirationDate().getTime());
        try {
            // Calls after that fail as an expired session.
            client.getUser("admin", true);
            fail("a call after the session ended");
        } catch (CSExpiredSessionException e) {
            assertEquals(5015, e.getErrorCode());
        }
    }

    @Test
    public void tellsServerFacts() throws Exception {
        CSFactory factory = TestClients.factory();
        assertEquals(Arrays.asList("CORP"), Arrays.asList(factory.getDomains(Locale.US, null)));
        assertEquals(CSFactory.OS_TYPE_UNIX, factory.getOSType(Locale.US, null));
        // The encoding name is only checked to be a charset this JVM supports.
        assertTrue(Charset.isSupported(factory.getOSEncoding(Locale.US, null)));
        assertEquals("7.4.2", factory.getServerVersion().toString());
        assertEquals("16.6.0", factory.getClientVersion().toString());
    }
}
