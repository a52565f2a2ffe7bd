/*
 * Reads the install inventory through a logged-in client: the list of products, one product's
 * details, its modules, its service pack level and the applied patches. Unknown product names give
 * null from each lookup rather than an exception.
 */
package com.melvaza.cssdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melvaza.cssdk.TestClients;
import java.text.SimpleDateFormat;
import org.junit.Test;

/**
 * Installation info: products, modules, service pack and patches of the server's install inventory
 * (stubs/server/inventory.xml, read through utild).
 */
public class InstallationInfoTest {

    @Test
    public void readsTheInventory() throws Exception {
        CSInstallationInfo info = TestClients.login("jdoe", "jdoe").getInstallationInfo();
        // Dates are parsed month first, so the expected Date values are built the same way as in
        // the inventory.
        SimpleDateFormat day = new SimpleDateFormat("MM-dd-yyyy");

        // Products and modules are expected in a fixed order, contentserver before deployserver.
        CSProduct[] products = info.getAllProducts();
        assertEquals(2, products.length);
        assertEquals("contentserver", products[0].getName());
        assertEquals("deployserver", products[1].getName());

        CSProduct cs = info.getProduct("contentserver");
        assertEquals("Content Server", cs.getVisibleName());
        assertEquals("7.4.0", cs.getVersion());
        assertEquals("/opt/contentserver", cs.getInstallHome());
        assertEquals(day.parse("03-14-2023"), cs.getInstallDate());
        assertEquals(day.parse("09-02-2024"), cs.getLastUpdateDate());
        assertEquals("admin", cs.getLastUpdatedBy());
        assertNull(info.getProduct("nosuchproduct"));

        CSModule[] modules = info.getAllModules("contentserver");
        assertEquals("CSSDKSoapServices", modules[0].getName());
        assertEquals("cssdk-services", modules[0].getInstallHome());
        assertEquals("search", modules[1].getName());
        assertEquals(2, modules.length);
        assertEquals("deployagent", info.getAllModules("deployserver")[0].getName());
        assertNull(info.getAllModules("nosuchproduct"));

        CSServicePack sp = info.getServicePackLevel("contentserver");
        assertEquals("SP2", sp.getName());
        assertEquals("contentserver", sp.getProductName());
        // A product without a service pack gives null.
        assertNull(info.getServicePackLevel("deployserver"));

        CSPatch[] patches = info.getAppliedPatches();
        // Patches are expected as one list across products, with an ID, a visible name and an
        // install date.
        assertEquals(2, patches.length);
        assertEquals("1021", patches[0].getID());
        assertEquals("Log rotation fix", patches[1].getVisibleName());
        assertEquals(day.parse("12-05-2024"), patches[1].getInstallDate());
    }
}
