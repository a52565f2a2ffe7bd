/*
 * Checks that after a login the SDK configuration is a CSLocalConfig loaded from the file named by
 * cssdk.cfg.path, holding the same properties as that file read independently.
 */
package com.melvaza.cssdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.factory.CSConfig;
import com.melvaza.cssdk.sci.data.CSLocalConfig;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import org.junit.Test;

/**
 * The SDK configuration loaded from the local configuration file the factory was given.
 */
public class LocalConfigTest {

    @Test
    public void loadsTheConfigurationFileTheFactoryNames() throws Exception {
        // The login comes first so that CSConfig.getInstance below returns the configuration the
        // factory loaded.
        TestClients.login("jdoe", "jdoe");
        Properties cfg = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("cssdk.cfg.path"))) {
            cfg.load(in);
        }
        CSConfig config = CSConfig.getInstance();
        assertEquals(CSLocalConfig.class, config.getClass());
        assertTrue(config.isLoadedFromCfg());
        // The equality covers every key and value of the file.
        assertEquals(cfg, config.cloneProperties());
    }
}
