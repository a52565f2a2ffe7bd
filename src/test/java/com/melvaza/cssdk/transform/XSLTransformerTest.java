package com.melvaza.cssdk.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.filesys.CSAreaRelativePath;
import com.melvaza.cssdk.filesys.CSSimpleFile;
import com.melvaza.cssdk.filesys.CSVPath;

/**
 * XSLT 1.0 transforms through Xalan, the stylesheet read from a workarea file.
 */
public class XSLTransformerTest {

    private static final String WORKAREA = "//localhost/default/main/WORKAREA/jdoe";
    private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"";

    /** Writes a file of a unique name into jdoe's workarea. */
    static CSSimpleFile write(CSClient client, String name, String text) throws Exception {
        // The nanoTime prefix keeps file names apart across tests and runs, so the created file is
        // new each time; callers get the file back and not its name.
        CSSimpleFile file = client.getWorkarea(new CSVPath(WORKAREA), false)
                .createSimpleFile(new CSAreaRelativePath(System.nanoTime() + "-" + name));
        OutputStream out = file.getOutputStream(false);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * A transform reads its input stream to the end, so each call builds a fresh stream.
     */
    private static InputStream items() {
        return new ByteArrayInputStream("<items><i>a</i><i>b</i></items>".getBytes());
    }

    @Test
    public void transformsWithAWorkareaStylesheetAndTheExtensionContext() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        CSSimpleFile xsl = write(client, "list.xsl", XSL
                + " xmlns:ctx=\"xalan://com.melvaza.cssdk.transform.XSLTExtensionContext\"><xsl:output method=\"text\"/>"
                + "<xsl:template match=\"/\"><xsl:variable name=\"c\" select=\"ctx:getContext()\"/>"
                + "<xsl:for-each select=\"items/i\"><xsl:value-of select=\".\"/>;</xsl:for-each>"
                + "<xsl:value-of select=\"ctx:getDcr($c)\"/> to <xsl:value-of select=\"ctx:getOutputFileName($c)\"/>"
                + "</xsl:template></xsl:stylesheet>");
        XSLTExtensionContext ctx = new XSLTExtensionContext(client);
        ctx.setDcr(new CSVPath(WORKAREA + "/data/news.xml"));
        ctx.setOutputFileName("news.html");
        // Constructing the context is enough for getContext() to return it; the stylesheet depends
        // on this, because it gets the context only through that static call.
        assertSame(ctx, XSLTExtensionContext.getContext());
        assertSame(client, XSLTExtensionContext.getContext().getCSClient());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XSLTransformer.transform(items(), xsl, out);
        // Each item is printed followed by ";", then the DCR path's toString, " to " and the
        // output name, giving "a;b;<vpath> to news.html".
        assertEquals("a;b;" + new CSVPath(WORKAREA + "/data/news.xml") + " to news.html", out.toString("UTF-8"));
    }

    @Test
    public void resolvesIncludesThroughTheGivenResolver() throws Exception {
        CSClient client = TestClients.login("jdoe", "jdoe");
        final CSSimpleFile common = write(client, "common.xsl", XSL
                + "><xsl:template match=\"i\">[<xsl:value-of select=\".\"/>]</xsl:template></xsl:stylesheet>");
        // The stored file is really named "<nanoTime>-common.xsl", so the href "common.xsl" is
        // found only through the resolver passed to transform.
        CSSimpleFile main = write(client, "main.xsl", XSL + "><xsl:include href=\"common.xsl\"/>"
                + "<xsl:output method=\"text\"/><xsl:template match=\"/\"><xsl:apply-templates select=\"items/i\"/>"
                + "</xsl:template></xsl:stylesheet>");
        URIResolver resolver = new URIResolver() {
            public Source resolve(String href, String base) {
                try {
                    // Under the JAXP URIResolver contract, null leaves any other href to the
                    // processor's default resolution; getInputStream's checked exception is
                    // wrapped because this resolve declares none.
                    return "common.xsl".equals(href) ? new StreamSource(common.getInputStream(false)) : null;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XSLTransformer.transform(items(), main, out, resolver);
        // The included template puts brackets around each i, so the two items give "[a][b]".
        assertEquals("[a][b]", out.toString("UTF-8"));
    }
}
