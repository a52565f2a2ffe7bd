/*
 * Creates a file in the test user's workarea and checks that its extended attributes round-trip.
 * Text and binary values are set, then read back after fetching the file again by vpath. They are
 * also listed as name:size pairs, with or without a name pattern, streamed out and in as 70000
 * bytes, and deleted with a status for each name. The content kind follows the DCR attribute.
 * Writes to a file in the admin's workarea and writes with an empty name are refused. The names
 * helper flattens listings into one string that the assertions compare.
 */
package com.melvaza.cssdk.filesys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.melvaza.cssdk.TestClients;
import com.melvaza.cssdk.access.CSAuthorizationException;
import com.melvaza.cssdk.common.CSClient;
import com.melvaza.cssdk.common.CSNameSizePair;
import com.melvaza.cssdk.common.CSNameStatus;
import com.melvaza.cssdk.filesys.pvt.CSFileQueryRecord;

/**
 * Extended attributes of files on the stand-in: text and binary values set, read back (also as
 * streams), listed by name with their sizes, deleted; the content kind follows from them.
 */
public class ExtendedAttributeTest {

    private static final String WA = "/default/main/WORKAREA/jdoe/";

    /**
     * Joins "name:size" tokens with single spaces, in the order returned; trim drops the trailing
     * space, so an empty array gives "".
     */
    private static String names(CSNameSizePair[] pairs) {
        StringBuilder b = new StringBuilder();
        for (CSNameSizePair p : pairs)
            b.append(p.getName()).append(':').append(p.getSize()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void setsReadsListsAndDeletesExtendedAttributes() throws Exception {
        CSClient c = TestClients.login("jdoe", "jdoe");
        CSSimpleFile f = c.getWorkarea(new CSVPath(WA), true).createSimpleFile(new CSAreaRelativePath("ea1.txt"));
        f.setExtendedAttributes(new CSExtendedAttribute[] { new CSExtendedAttribute("colour", "blue\u00e9"), new CSExtendedAttribute("n", "10") });
        byte[] bin = { 0, 1, 2, (byte) 255 };
        f.setBinaryExtendedAttribute(new CSBinaryExtendedAttribute("bin", bin));
        // Fetching the file again makes the reads below see what was stored, not what the local
        // object still holds.
        f = (CSSimpleFile) c.getFile(f.getVPath());
        assertEquals("blue\u00e9", f.getExtendedAttribute("colour").getValue());
        // A null filter returns all three attributes: both text ones and the binary one.
        assertEquals(3, f.getExtendedAttributes(null).length);
        assertArrayEquals(bin, f.getBinaryExtendedAttribute("bin").getValue());
        // A missing binary attribute still comes back as an object, with a null value.
        assertNull(f.getBinaryExtendedAttribute("none").getValue());
        assertEquals("bin:4 colour:6 n:2", names(f.getExtendedAttributeNames(null)));
        // The filter is a regular expression: "c.*" matches colour, which a file-glob reading
        // would not, and n and bin drop out.
        assertEquals("colour:6", names(f.getExtendedAttributeNames("c.*")));

        // Each byte is (i * 7) cut to its low eight bits, so i = 37 gives 259, stored as 3;
        // because 7 is odd the pattern repeats every 256 bytes across all 70000.
        byte[] big = new byte[70000];
        for (int i = 0; i < big.length; i++)
            big[i] = (byte) (i * 7);
        OutputStream out = f.getExtendedAttributeOutputStream("big", false);
        out.write(big);
        out.close();
        assertArrayEquals(big, IOUtils.toByteArray(f.getExtendedAttributeInputStream("big", false)));

        // Statuses come back in request order: 0 for colour, which existed, and 2 for none, which
        // did not.
        CSNameStatus[] st = f.deleteExtendedAttributes(new String[] { "colour", "none" });
        assertEquals(0, st[0].getStatus());
        assertEquals(2, st[1].getStatus());
        assertNull(((CSSimpleFile) c.getFile(f.getVPath())).getExtendedAttribute("colour").getValue());
        // A null value removes n, as the listing below shows only big and bin.
        f.setExtendedAttributes(new CSExtendedAttribute[] { new CSExtendedAttribute("n", null) });
        // An empty pattern lists every name, as null does.
        assertEquals("big:70000 bin:4", names(((CSSimpleFile) c.getFile(f.getVPath())).getExtendedAttributeNames("")));
        // Without a DCR attribute the kind is kGeneral; setting it on the next line turns the kind
        // to kDCR, and its value stays readable.
        assertEquals(CSFileQueryRecord.kGeneral, ((CSSimpleFile) c.getFile(f.getVPath())).getContentKind());
        f.setExtendedAttributes(new CSExtendedAttribute[] { new CSExtendedAttribute(CSFileQueryRecord.DCR, "news") });
        assertEquals(CSFileQueryRecord.kDCR, ((CSSimpleFile) c.getFile(f.getVPath())).getContentKind());
        assertEquals("news", ((CSSimpleFile) c.getFile(f.getVPath())).getExtendedAttribute(CSFileQueryRecord.DCR).getValue());

        // The admin's write to its own file succeeds; the second write, by the test user, must
        // raise code 13, so fail is reached only if both succeed.
        try {
            ((CSSimpleFile) TestClients.login("admin", "admin").getFile(new CSVPath("/default/main/WORKAREA/admin/index.html")))
                    .setExtendedAttributes(new CSExtendedAttribute[] { new CSExtendedAttribute("a", "b") });
            ((CSSimpleFile) c.getFile(new CSVPath("/default/main/WORKAREA/admin/index.html")))
                    .setExtendedAttributes(new CSExtendedAttribute[] { new CSExtendedAttribute("a", "c") });
            fail("an attribute set in another user's workarea");
        } catch (CSAuthorizationException e) {
            assertEquals(13, e.getErrorCode());
        }
        try {
            // An empty attribute name is refused with code 5006.
            f.setExtendedAttributes(new CSExtendedAttribute[] { new CSExtendedAttribute("", "x") });
            fail("an attribute without a name");
        } catch (com.melvaza.cssdk.common.CSException e) {
            assertEquals(5006, e.getErrorCode());
        }
    }
}
