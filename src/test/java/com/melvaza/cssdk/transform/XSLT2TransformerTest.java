/*
 * Writes one XSLT 2.0 stylesheet into a workarea file with XSLTransformerTest.write and runs it
 * through XSLT2Transformer twice, expecting both runs to be refused for want of a Saxon licence.
 * The first refusal comes as a RuntimeException with a fixed message that wraps the
 * LicenseException. The second is the LicenseException itself, and the shared output buffer is
 * still empty after both.
 */
package com.melvaza.cssdk.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import net.sf.saxon.trans.LicenseException;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.filesys.CSSimpleFile;

/**
 * XSLT 2.0 transforms need the professional licence, which is never there: they stop at the licence check.
 */
public class XSLT2TransformerTest {

    @Test
    public void stopsAtTheLicenceCheck() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        // string-join is an XPath 2.0 function, so this stylesheet needs a 2.0 processor.
        CSSimpleFile xsl = XSLTransformerTest.write(client, "join.xsl", "<xsl:stylesheet version=\"2.0\""
                + " xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:template match=\"/\">"
                + "<xsl:value-of select=\"string-join(//i, ',')\"/></xsl:template></xsl:stylesheet>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            XSLT2Transformer.transform(new ByteArrayInputStream("<i>a</i>".getBytes()), xsl, out);
            fail("transformed without a licence");
        } catch (RuntimeException e) {
            assertEquals("Saxon license not acivated", e.getMessage());
            assertTrue(e.getCause() instanceof LicenseException);
        }
        // the activator tries once; later transforms are refused by the factory
        try {
            XSLT2Transformer.transform(new ByteArrayInputStream("<i>a</i>".getBytes()), xsl, out);
            fail("transformed without a licence");
        } catch (LicenseException e) {
            // The same buffer took both attempts, so a size of 0 shows that neither wrote any
            // output.
            assertEquals(0, out.size());
        }
    }
}
