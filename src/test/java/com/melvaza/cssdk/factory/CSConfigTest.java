/*
 * Checks that CSConfig.getInstance refuses properties that lack a required key and then reads
 * values with and without defaults and filters keys by a regular expression. The same Properties
 * object is reused, so the second call differs from the first only by the added keys.
 */
package com.melvaza.cssdk.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

import com.melvaza.cssdk.common.CSException;

/**
 * The SDK configuration from properties, and its required keys.
 */
public class CSConfigTest {

    @Test
    public void readsPropertiesAndRefusesAMissingRequiredKey() throws Exception {
        Properties props = new Properties();
        props.setProperty("defaultTSServer", "localhost");
        // ts.server.os is not set yet, so the call must throw with code 5061 and that exact
        // message.
        try {
            CSConfig.getInstance(props);
            fail("a configuration without ts.server.os");
        } catch (CSException e) {
            assertEquals(5061, e.getErrorCode());
            assertEquals("ts.server.os mandatory property not found.", e.getMessage());
        }
        props.setProperty("ts.server.os", "linux");
        props.setProperty("search.server.port", "6715");
        CSConfig config = CSConfig.getInstance(props);
        assertEquals("localhost", config.getProperty("defaultTSServer"));
        // The two-argument getProperty returns the stored value when the key exists ("6715") and
        // the default only when it is absent, as the host lookup shows.
        assertEquals("6715", config.getProperty("search.server.port", "1"));
        assertEquals("1", config.getProperty("search.server.host", "1"));
        // The argument is a regex; "search\\..*" matches only search.server.port, leaving out
        // defaultTSServer and ts.server.os.
        assertEquals("{search.server.port=6715}", config.getPropertiesMatching("search\\..*").toString());
    }
}
