/*
 * Checks the two failure paths of CSFactory.getFactory: properties that name no implementation
 * class, and a named class that cannot be loaded. Both must surface as
 * CSFactoryInitializationException.
 */
package com.melvaza.cssdk.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

import com.melvaza.cssdk.common.pvt.CSErrorCodes;

/**
 * Getting a factory from properties, and its errors.
 */
public class CSFactoryTest {

    @Test
    public void refusesPropertiesThatNameNoImplementation() {
        try {
            CSFactory.getFactory(new Properties());
            fail("a factory without an implementation name");
        } catch (CSFactoryInitializationException e) {
            assertEquals("No factory implementation specified", e.getMessage());
        }
    }

    @Test
    public void refusesAnImplementationThatCannotBeLoaded() {
        Properties props = new Properties();
        // The lookup key is the factory's own fully qualified class name; its value names a class
        // that is not on the classpath.
        props.setProperty("com.melvaza.cssdk.factory.CSFactory", "com.melvaza.cssdk.factory.NoSuchFactory");
        try {
            CSFactory.getFactory(props);
            fail("a factory from a class that does not exist");
        } catch (CSFactoryInitializationException e) {
            // Loading fails inside getFactory, and the ClassNotFoundException is kept as the cause
            // while the error code is FACTORY_INIT_ERR.
            assertEquals(CSErrorCodes.FACTORY_INIT_ERR, e.getErrorCode());
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
    }
}
