/*
 * Copies the stub server folder to a temporary folder and lowers max_sessions in its iw.cfg to 12.
 * It then writes a registry copy with SessionCache.maxSize at 42 and the utild server folder
 * pointing at the copy, names it in cssdk.registry.file, and switches CSConfig to loading from the
 * registry before logging in. The test checks that the loaded configuration is a CSIRConfig and
 * that values from both edited files come back.
 */
package com.melvaza.cssdk.common;

import static org.junit.Assert.assertEquals;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.factory.CSConfig;
import com.melvaza.cssdk.sci.data.CSIRConfig;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The SDK configuration loaded from the registry, including the utild configuration naming the
 * server-files folder.
 */
public class ConfigTest {

    @Test
    public void loadsTheConfigurationFromTheRegistry() throws Exception {
        File dir = Files.createTempDirectory("server").toFile();
        FileUtils.copyDirectory(new File("stubs/server"), dir);
        File cfg = new File(dir, "iw.cfg");
        FileUtils.writeStringToFile(cfg, FileUtils.readFileToString(cfg, StandardCharsets.UTF_8)
                .replace("max_sessions=64", "max_sessions=12"), StandardCharsets.UTF_8);
        File registry = File.createTempFile("registry", ".properties");
        FileUtils.writeStringToFile(registry, FileUtils.readFileToString(new File("stubs/registry.properties"), StandardCharsets.UTF_8)
                .replace("SessionCache.maxSize=100", "SessionCache.maxSize=42")
                .replace("utild.cssdk.server.dir=stubs/server", "utild.cssdk.server.dir=" + dir.getPath().replace('\\', '/')),
                StandardCharsets.UTF_8);
        System.setProperty("cssdk.registry.file", registry.getPath());
        // Both the registry property and the loading mode are set before the login below.
        CSConfig.setLoadingConfigFromIR(true);

        CSClient client = TestClients.login("jdoe", "jdoe");
        CSConfig config = CSConfig.getInstance();
        assertEquals(CSIRConfig.class, config.getClass());
        assertEquals("unix", config.getProperty("ts.server.os"));
        assertEquals("42", config.getProperty("SessionCache.maxSize"));
        // Getting 12 rather than the stub's 64 shows that iw.cfg is read from the folder the
        // registry names.
        assertEquals("12", client.getFileParser().getNameValuePair("iw.cfg", "iwserver", "max_sessions")[0].getValue());
    }
}
