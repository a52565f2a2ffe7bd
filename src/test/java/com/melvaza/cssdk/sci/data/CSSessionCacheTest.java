/*
 * Points the SDK at cssdk.cfg and asks the shared session cache for jdoe's session string,
 * checking the user it resolves to. It then borrows two sessions for one context and checks that
 * they are distinct and busy until released.
 */
package com.melvaza.cssdk.sci.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.melvaza.cssdk.common.CSContext;

/**
 * The session cache opens sessions on the content-server stand-in for a seeded user.
 */
public class CSSessionCacheTest {

    @BeforeClass
    public static void configure() {
        // Set before any test, so the path is in place before the cache instance is first
        // obtained.
        System.setProperty("cssdk.cfg.path", "cssdk.cfg");
    }

    @Test
    public void opensSessionsForASeededUser() throws Exception {
        CSSessionCache cache = CSSessionCache.getInstance();
        CSSessionStringInfo info = cache.getSessionString("jdoe", null, "jdoe", "en_US", null, null);
        assertEquals("CORP\\jdoe", info.getFullyQualifiedUserName());
        assertFalse(info.isExpired());
        assertEquals("CORP\\jdoe", cache.getUserForSession(info.getSessionString()));

        CSContext context = new CSContext(info.getSessionString(), null, "en_US", null, null, null, info.getExpiration());
        // Two requests for the same context, made while the first session is still held, get
        // separate sessions.
        CSSession first = cache.getSession(context), second = cache.getSession(context);
        assertTrue(first.isBusy());
        assertNotSame(first, second);
        cache.releaseSession(first);
        cache.releaseSession(second);
        // Releasing a session marks it idle again.
        assertFalse(first.isBusy());
    }
}
